/*
 * Shows a mapsforge map for a patrol vehicle: a switchable base layer (local vector map files, OSM
 * tiles or WMS tiles), overlay layers read from SQL/SQLite data files, a GPS marker and trace, and
 * a cascading search from commune to axis to PLO or particular point. onCreate builds everything
 * in a fixed order: first the base layer, then the overlays. lancerEvenementManager then calls
 * chargerCouches, which adds the event, PR, trace, VH and bassin layers and finally the position
 * marker. Every overlay is also registered under a title in layerManager, so the "Couches" dialog
 * and LayerManagerFragment can toggle its visibility. Position fixes arrive through
 * PrismLocationManager, either via notificationPositionChanged or directly, and always end in
 * onLocationChanged. That method moves the marker, recentres the map and extends the trace. The
 * static fields traceGps, circuitVH and searchLoc are shared by every instance of this activity.
 */
package com.normetec.prismandroid.vue.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import symelin.Enregistrement;
import symelin.android.CartoInfo;
import symelin.donctr.FichierDonContSql;
import symelin.donctr.FichierDonContSqlite;
import symelin.donctr.IFichierDonContSql;
import symelin.layer.BarreauVHLayerSQL;
import symelin.layer.BassinOrageLayerSQL;
import symelin.layer.CircuitLayerSQL;
import symelin.layer.EvenementsLayerSqlite;
import symelin.layer.LinearLayer;
import symelin.layer.LinearStylesLayerSQL;
import symelin.layer.PointLayer;
import symelin.layer.PointPassageLayer;
import symelin.layer.PolygonLayerSQL;
import symelin.layer.PrismLayerSQL;
import symelin.layer.RoadLayerSQL;
import symelin.layer.RoadLayerWithLabelSQL;
import symelin.localisation.MetierLocalisation;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.TronconMapMatching;
import com.normetec.prismandroid.logs.PrismLogs;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.PrismLocationManager;
import com.normetec.prismandroid.service.evenement.EvenementManagerFacade;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.service.preferences.ConfigurationControleurFactory;
import com.normetec.prismandroid.vue.util.MySpinnerAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.util.SearchableSpinner;
import com.normetec.prismandroid.vue.vh.BarreauManagerFactory;
import com.normetec.prismcentral.beans.BarreauVH;
import com.tallevio.prismandroid.R;

import commun.UnPoint;

import gls.outils.GLS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.android.graphics.AndroidBitmap;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.datastore.MultiMapDataStore;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.download.TileDownloadLayer;
import org.mapsforge.map.layer.download.tilesource.OpenStreetMapMapnik;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.overlay.Polyline;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.model.MapViewPosition;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.ThemeCallback;
import org.mapsforge.map.rendertheme.internal.MapsforgeThemes;
import org.mapsforge.map.rendertheme.renderinstruction.RenderInstruction;

/**
 * Implements both the app's PrismLocationListener and the Android LocationListener. Both position
 * paths funnel into onLocationChanged, and the three provider callbacks are left empty.
 */
public class PrismMapsActivity extends Activity implements PrismLocationListener, LocationListener {

	private static final String LOGCAT_TAG = "PrismMapsActivity";
	/**
	 * When true, each changed fix animates the map to the new position. The GPS track button flips
	 * it through activateGpsTracking, and activerAstreinteMode forces it off.
	 */
	private boolean gpsTracking = true;
	/**
	 * Holds the current visibility of the trace polyline, as last set by activeTraceGps.
	 */
	private boolean gpsTraceShowing = true;
	/**
	 * Set from configuration in onCreate. When false, ajouterPointTrace drops every point, so the
	 * polyline stops growing even while it is shown.
	 */
	private boolean traceGpsActive = true;
	/**
	 * Read by chargerCouches to choose between RotateMarker and Marker, and by onLocationChanged
	 * to decide whether to rotate the view.
	 */
	private boolean gpsRotating = false;
	private RotateView mRotateView = null;

	/**
	 * Static, so the on/off state of the search panel is shared by all instances.
	 * searchLocalisation(View) inverts it.
	 */
	private static boolean searchLoc;
	private boolean creationInterventionAstreinte;
	/**
	 * A single polyline shared by every instance of the activity. Its points stay in memory while
	 * the class is loaded, even after removeTraceGps takes it off a map.
	 */
	private static Polyline traceGps;
	private static boolean traceGpsAjoutee;
	/**
	 * Static circuit layer. It is created once, and each new activity adds the same instance to
	 * its own map.
	 */
	private static CircuitLayerSQL circuitVH;
	private MapView mapView;
	private MapViewPosition mapViewPosition;
	private Location derniereLocation;
	private Marker marker;
	/**
	 * One flag shared by both circuit buttons. Under the circuit-state button it means the circuit
	 * layer is shown; under the colour-state button, true means the WMS layer is shown and the
	 * circuit layer is hidden.
	 */
	private boolean enCours = true;
	private LayerManager layerManager = null;
	/**
	 * Id of the troncon that updateInstructionCircuit matched most recently; it is replaced only
	 * when the match changes.
	 */
	private String scrollPositionId;

	/**
	 * Creates the shared trace only if no earlier instance has done so: a green stroke 15 px wide
	 * with a 50/1 dash pattern, which draws as an almost continuous line.
	 */
	public PrismMapsActivity() {
		if (traceGps == null) {
			traceGps = new Polyline(Utils.createPaint(
					AndroidGraphicFactory.INSTANCE.createColor(
							Color.GREEN),
					15, Style.STROKE, new float[] { 50, 1 }),
					AndroidGraphicFactory.INSTANCE);
		}
	}

	private MapFile mapDataStore;
	/**
	 * When mapView is already set, this tears down all its layers and resources through
	 * destroyAll, logging any failure, and then returns the same view. Otherwise it looks the view
	 * up in the inflated layout.
	 */
	private MapView getMapView() {
		if (mapView != null) {
			try {
				mapView.destroyAll();
			} catch (Throwable e) {
				Log.e(LOGCAT_TAG, "ERR DESTROY CREATE MAPVIEW", e);
			}
			return mapView;
		}
		return (MapView) this.findViewById(R.id.mapView);
	}

	/**
	 * Builds the whole screen. It wires the buttons, picks the base layer and then adds overlays
	 * in dependency order. Later steps read fields that earlier steps fill: path, mapDataStore,
	 * layerManager and mapView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "Initialisation cartographique en cours...", Toast.LENGTH_LONG).show();
		// The graphic factory must exist before setContentView inflates the MapView and before any
		// mapsforge Paint or Bitmap is created below.
		AndroidGraphicFactory
				.createInstance(this.getApplication());

		setContentView(R.layout.activity_map);
		RelativeLayout ecran = (RelativeLayout) findViewById(R.id.rlMap);

		mapView = (MapView) findViewById(R.id.mapView);
		mRotateView = findViewById(R.id.rotateView);
		ImageView buttonGPSTrack = (ImageView) findViewById(R.id.buttonGPSTrack);

		// listener sur le bouton GPS
		buttonGPSTrack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activateGpsTracking(!gpsTracking);
			}
		});
		View search = findViewById(R.id.search);
		if (PrismUtils.estEnAstreinte() || PrismUtils.getBooleanConfig("mce.carte.recherche", false)) {
			search.setVisibility(View.VISIBLE);
			TextView searchLabel = (TextView) findViewById(R.id.search_layout_result_tv);
			searchLabel.setOnClickListener(view -> activerVisuRecherche(view, null));
		} else {
			search.setVisibility(View.GONE);
		}
		layerManager = new LayerManager();
		ImageView buttonLayerManager = (ImageView) findViewById(R.id.button_layer_manager);
		// listener sur lebouton pour choisir quelle couche s'affiche
		buttonLayerManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three structures are filled in a single pass over the registry's key order:
				// layersTitle, layersVisibility and the layers list. Because they share that
				// order, the `which` index given to the dialog callbacks maps straight back to a
				// layer title.
				Map<String, Layer> mLayers = layerManager.getLayers();

				ArrayList<String> layers = new ArrayList<String>();
				ArrayList<String> selectedLayers = new ArrayList<String>();
				String[] layersTitle = new String[mLayers.size()];
				boolean[] layersVisibility = new boolean[mLayers.size()];
				int i = 0;
				for(String layerTitle: mLayers.keySet()) {
					Layer currentLayer = mLayers.get(layerTitle);
					layers.add(layerTitle);
					layersTitle[i] = layerTitle;
					layersVisibility[i] = currentLayer.isVisible();
					if (currentLayer.isVisible()) {
						// selectedLayers starts as the set of currently visible layers; checking
						// or unchecking only edits this list.
						selectedLayers.add(layerTitle);
					}
					i++;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(PrismUtils.getPrismContext());
				builder.setTitle("Couches")
						.setMultiChoiceItems(layersTitle, layersVisibility,
								new DialogInterface.OnMultiChoiceClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which, boolean isChecked) {
										// Checking an item adds its title to the selection, and
										// unchecking removes it. Nothing changes on the map until
										// OK is pressed.
										if (isChecked) {
											// If the user checked the item, add it to the selected items
											selectedLayers.add(layers.get(which));
										} else if (selectedLayers.contains(layers.get(which))) {
											// Else, if the item is already in the array, remove it
											selectedLayers.remove(layers.get(which));
										}
									}
								})
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On OK, each registered layer becomes visible exactly when its title
							// is in the selection. Cancel does nothing, so the earlier
							// visibilities remain.
							for (String layerTitle: layers) {
								Layer currentLayer = mLayers.get(layerTitle);
								currentLayer.setVisible(selectedLayers.contains(layerTitle));
							}
							mapView.repaint();
						}
					})
							.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
				builder.create();
				builder.show();
			}
		});

		// Zoom level and bounds come from configuration. Some WMS/OSM paths later widen the bounds
		// to the OSM Mapnik range.
		mapView.setZoomLevel((byte)PrismUtils.getZoomLevel());
		mapView.setClickable(true);
		mapView.setZoomLevelMin((byte) PrismUtils.getZoomLevelMin());
		mapView.setZoomLevelMax((byte) PrismUtils.getZoomLevelMax());
		// The WMS server's availability selects the base: 0 (local vector, which also sets path
		// and mapDataStore) or 1 (OSM tiles). If estServerWMSBase is set, 1 is applied again.
		// Since setBaseLayer hides all bases and then reuses an existing downloadLayer, the second
		// call only re-shows OSM. For example, with no WMS server but the flag set, vector is
		// built first, then hidden, and OSM is shown.
		if (!PrismUtils.estServerWMSAvailable()) {
			setBaseLayer(0);
		} else {
			setBaseLayer(1);
		}
		if (PrismUtils.estServerWMSBase()) {
			setBaseLayer(1);
		}
		// In grey-scale mode, a theme callback converts every theme bitmap and colour. The bitmap
		// is copied into a mutable ARGB_8888 bitmap and drawn through a paint with zero
		// saturation.
		if (PrismUtils.estFondCartoNiveauGris()) {
			final ColorMatrix colorMatrix = new ColorMatrix();
			colorMatrix.setSaturation(0);
			final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

			final Paint paint = new Paint();
			paint.setColorFilter(filter);
			mapView.getModel().displayModel.setThemeCallback(new ThemeCallback() {
				@Override
				public Bitmap getBitmap(Bitmap bitmap) {
					final android.graphics.Bitmap androidBitmap = AndroidGraphicFactory.getBitmap(bitmap);
					android.graphics.Bitmap monochromeBitmap = androidBitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
					Canvas canvas = new Canvas(monochromeBitmap);
					canvas.drawBitmap(monochromeBitmap, 0, 0, paint);
					return new AndroidBitmap(monochromeBitmap);
				}

				@Override
				public int getColor(RenderInstruction renderInstruction, int i) {
					// grey-scale coloring
					int greyCoefficient = (int)(((0x00ff0000 & i) >> 16) * 0.213f + ((0x0000ff00 & i) >> 8) * 0.715f + (0x000000ff & i) * 0.072f);
					// The luminance weights 0.213/0.715/0.072 are applied to R/G/B, and the alpha
					// byte is kept as it is. For example, opaque red 0xFFFF0000 gives
					// (int)(255×0.213)=54=0x36, so the result is 0xFF363636.
					return (0xff000000 & i) >>> 24 << 24 | greyCoefficient << 16 |
							greyCoefficient << 8 | greyCoefficient;
				}
			});
		}
		// The layer order matters here: addVisuLayer and creationLayerRoutes read the path field.
		// setBaseLayerLocale fills it in for the vector base; otherwise it is set here.
		if (path == null) {
			path = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE, "_v"+PrismUtils.getCartoVectorielleVersion());
		}
		// lancerEvenementManager does more than start the event manager: it calls chargerCouches
		// synchronously, so the PR, event, trace, VH and bassin layers and the marker are added
		// here, above the visu and road layers.
		addVisuLayer(mapView);
		creationLayerRoutes();
		lancerEvenementManager();

		// Registers for fixes. They come back through notificationPositionChanged and
		// onLocationChanged.
		PrismLocationManager.getInstance().requestLocationUpdates(this);

		try {
			// The circuit overlay is built only when a circuit with troncons exists; any failure
			// is only logged. The static circuitVH is reused across instances but added to this
			// map's layers each time.
			Circuit en = IdentificationControleurFactory.getInstance().getCircuit();
			if (en != null) {
				List<Troncon> troncons = en.getTroncons();
				if (troncons != null) {
					if (circuitVH == null) {
						circuitVH = new CircuitLayerSQL(
								Utils.createPaint(
										AndroidGraphicFactory.INSTANCE
												.createColor(
														Color.BLUE),
										6, Style.STROKE, new float[] { 50, 20 }),
								AndroidGraphicFactory.INSTANCE, getResources());
					}
					mapView.getLayerManager().getLayers().add(circuitVH);
					layerManager.addLayer("Circuits VH", circuitVH);

					circuitVH.setTroncons(troncons);

					final ImageView gpsCircuitShow = (ImageView) findViewById(R.id.buttonCircuitState);
					gpsCircuitShow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each tap inverts enCours and applies it directly as the circuit
							// layer's visibility, with the matching icon.
							enCours = !enCours;
							gpsCircuitShow.setImageResource(enCours ? R.drawable.gps_circuit_on : R.drawable.gps_circuit_off);
							circuitVH.setVisible(enCours);
						}
					});
				}
			}
		} catch (Exception e) {
			PrismLogs.log("ERREUR CREATION AFFICHAGE CIRCUIT", e);
		}


		//Ajout du WMS basé sur la patrouille
		if (PrismUtils.aSchemaRoutierWMS() && IdentificationControleurFactory.getInstance().getCircuit() != null) {
			// This runs only when a circuit is set, as checked in the condition above.
			addPatrouilleWMSLayer(mapView, IdentificationControleurFactory.getInstance().getCircuit().getId());
			//Si on a la couche WMS de patrouillage, on cache la couche derivée du circuit BarreauVHLayerSQL/CircuitLayerSQL
			ImageView gpsCircuitShow = (ImageView) findViewById(R.id.buttonCircuitState);
			// The WMS patrol layer replaces the circuit overlay toggle, so the circuit-state
			// button is hidden and the colour-state button takes its place.
			gpsCircuitShow.setVisibility(View.GONE);
			//Ajout du bouton qui cache/montre la couche de patrouillage selon le circuit choisi
			final ImageView circuitColorStateButton = (ImageView) findViewById(R.id.buttonCircuitColorState);
			circuitColorStateButton.setVisibility(View.VISIBLE);

			circuitColorStateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// enCours starts as true. So the first tap sets it to false, showing circuitVH
					// and hiding the WMS layer; the second tap sets it to true, showing the WMS
					// layer again and hiding circuitVH.
					enCours = !enCours;
					if (enCours) {
						if (circuitVH != null) {
							circuitVH.setVisible(false, true);
						}
						// The cache is purged before the source is re-parameterised with the
						// current circuit id. Without this, tiles cached for a previous circuit
						// would be shown.
						if (cacheWMS != null) cacheWMS.purge();
						if (tileSourceWMS != null) updateSchemaRoutierWmsTileSource(tileSourceWMS, IdentificationControleurFactory.getInstance().getCircuit().getId());
						if (schemaRoutierWMSLayer != null) schemaRoutierWMSLayer.setVisible(true, true);
						mapView.repaint();
					} else {
						if (circuitVH != null) {
							circuitVH.setVisible(true, true);
						}
						if (schemaRoutierWMSLayer != null) schemaRoutierWMSLayer.setVisible(false, true);
						mapView.repaint();
					}
				}
			});
		}
		// The schema routier layer is added, then updated with resetStatus=true. Every axis status
		// is therefore set back to 0 before the validated zones are marked 1.
		addSchemaRoutierLayer(mapView);
		updateSchemaRoutier(IdentificationControleurFactory.getInstance().getMapZonesSensiblesValidees(), true);
		addCouchePointPassage(mapView);

		// The mowing WMS layer is filtered on the current circuit id. This path expects a circuit
		// to be set.
		if (PrismUtils.estModuleMetierFauchage()) {
			setBaseLayerWMSFauchage(IdentificationControleurFactory.getInstance().getCircuit().getId());
		}
		// Depth -1 makes addWMSLayer append the layer on top instead of replacing the base.
		if (PrismUtils.estEnMM(8)) {
			Layer layer = addWMSLayer(PrismUtils.getServeurWMSPrism(), PrismUtils.getServeurWMSPrismMap(), "EPSG:4326", "travauxNeufs", "TravauxNeuf", false, -1);
			layerManager.addLayer("travauxNeufs", layer);
		}

		//listener sur le bouton trace GPS, seulement s'il est autorisé en config de carto
		final ImageView bttonGPSTrace = (ImageView) findViewById(R.id.buttonGPSTrace);
		// The assignment stores the configuration value in traceGpsActive and also tests it. When
		// it is false, the trace is hidden and its button removed.
		if (traceGpsActive = PrismUtils.afficheTraceGpsCarto()) {
			bttonGPSTrace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activeTraceGps(!gpsTraceShowing);
				}
			});
		} else {
			activeTraceGps(false);
			bttonGPSTrace.setVisibility(View.GONE);
		}
		// The rotation button only appears when configuration allows rotation. Turning rotation
		// off resets the view heading to 0, that is north up.
		if (ConfigurationControleurFactory.getInstance().isRotationCartoAutorisee()) {
			final ImageView bttonGPSRotate = findViewById(R.id.buttonGPSRotate);
			bttonGPSRotate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gpsRotating = !gpsRotating;
					if (!gpsRotating) {
						mRotateView.setHeading(0);
						mRotateView.invalidate();
					}

					bttonGPSRotate.setImageResource(gpsRotating ? R.drawable.gps_rotate_on : R.drawable.gps_rotate_off);
				}
			});
			bttonGPSRotate.setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.tvMapVersion)).setText("v" + PrismUtils.getCartoVectorielleVersion());

		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		@SuppressWarnings("unused")
		float diagonale = (float) Math.hypot(size.x, size.y);

		// This is a third condition that can make the search bar visible; it never hides it.
		if(ConfigurationControleurFactory.getInstance().isRechercheAvailable()) {
			findViewById(R.id.search).setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Builds the search summary from the two spinners. Position 0 is always the placeholder, so
	 * only positions above 0 count. For example, city "A" alone gives "A", road "D1" alone gives
	 * "D1", and both give "A / D1", shown in bold.
	 */
	private void miseAJourLibelleRecherche() {
		SearchableSpinner ploTV = (SearchableSpinner) findViewById(R.id.valeurDropListeCity);
		SearchableSpinner ppTV = (SearchableSpinner) findViewById(R.id.valeurDropListeRoad);
		TextView result = (TextView) findViewById(R.id.search_layout_result_tv);

		StringBuffer resultSb = new StringBuffer();
		String cityLabel = "";
		String roadLabel = "";
		if (ploTV.getSelectedItemPosition()>0) {
			cityLabel=ploTV.getSelectedItem().toString();
			resultSb.append(cityLabel);
		}
		if (ppTV.getSelectedItemPosition()>0) {
			roadLabel=ppTV.getSelectedItem().toString();
			if (!cityLabel.isEmpty()) {
				resultSb.append(" / ");
			}
			resultSb.append(roadLabel);
		}
		result.setText(resultSb.toString());
		result.setTypeface(null, Typeface.BOLD);
	}

	/**
	 * Toggles both spinners only when they share the same visibility; a mixed state is left
	 * unchanged. It returns true so that a touch event would be reported as handled.
	 */
	private boolean activerVisuRecherche(View v, MotionEvent event) {

		final SearchableSpinner ploTV = (SearchableSpinner) findViewById(R.id.valeurDropListeCity);
		final SearchableSpinner ppTV = (SearchableSpinner) findViewById(R.id.valeurDropListeRoad);
		if (ploTV.getVisibility()==View.GONE && ppTV.getVisibility()==View.GONE) {
			ploTV.setVisibility(View.VISIBLE);
			ppTV.setVisibility(View.VISIBLE);
		} else if(ploTV.getVisibility()==View.VISIBLE && ppTV.getVisibility()==View.VISIBLE){
			ploTV.setVisibility(View.GONE);
			ppTV.setVisibility(View.GONE);
		}
		return true;
	}

	/**
	 * Stores the tracking flag and swaps the button icon. Recentring itself happens in
	 * onLocationChanged.
	 */
	public void activateGpsTracking(boolean gpsTrackingStatus) {
		gpsTracking = gpsTrackingStatus;
		// mise à jour icone
		ImageView bttonGPSTrack = (ImageView) findViewById(R.id.buttonGPSTrack);
		bttonGPSTrack.setImageResource(gpsTracking ? R.drawable.gps_track_on : R.drawable.gps_track_off);
	}

	/**
	 * Cache du WMS
	 */
	private TileCache cacheWMS;
	/**
	 * Couche contenant le WMS des cercuits
	 */
	private TileDownloadLayer schemaRoutierWMSLayer;

	private WMSTileSource tileSourceWMS;

	/**
	 * Builds the patrol statistics WMS layer from the configured server (port 443) and map path.
	 * The layer gets its own non-persistent tile cache, "patrouillage_stats", and is appended
	 * above existing layers. onResume starts its tile downloads. The zoom bounds are then reset to
	 * the OSM Mapnik range, replacing the configured ones.
	 */
	private void addPatrouilleWMSLayer(MapView mapView, String circuitId) {
		tileSourceWMS = new WMSTileSource(new String[] { PrismUtils.getServeurWMSPrism() }, 443);
		tileSourceWMS.setBaseUrl(PrismUtils.getServeurWMSPrismMap());
		updateSchemaRoutierWmsTileSource(tileSourceWMS, circuitId);
		List<TileCache> caches = new ArrayList<>();
		cacheWMS = AndroidUtil.createTileCache(this, "patrouillage_stats",
				this.mapView.getModel().displayModel.getTileSize(), 1f, this.mapView.getModel().frameBufferModel.getOverdrawFactor(), false);
		caches.add(cacheWMS);

		schemaRoutierWMSLayer = new TileDownloadLayer(caches.get(0),
				this.mapView.getModel().mapViewPosition, tileSourceWMS, AndroidGraphicFactory.INSTANCE);

		mapView.getLayerManager().getLayers().add(schemaRoutierWMSLayer);
		layerManager.addLayer("Circuits 3 couleurs", schemaRoutierWMSLayer);
		schemaRoutierWMSLayer.onResume();

		mapView.setZoomLevelMin(OpenStreetMapMapnik.INSTANCE.getZoomLevelMin());
		mapView.setZoomLevelMax(OpenStreetMapMapnik.INSTANCE.getZoomLevelMax());
	}

	/**
	 * Circuit ids "0" and "-1" select the global layer "patrouillage_stats". Any other id selects
	 * "patrouillage_stats_circuit" plus a flat key/value parameter list, for example ["circuit",
	 * "42"] for circuit 42.
	 */
	private void updateSchemaRoutierWmsTileSource(WMSTileSource tileSource, String circuitId) {
		if (circuitId.equals("0") || circuitId.equals("-1")) {
			tileSource.setLayer("patrouillage_stats");
			tileSource.setUserAgent("PRISM_ANDROID");
		} else {
			tileSource.setLayer("patrouillage_stats_circuit");
			List<String> params = new ArrayList<>();
			params.add("circuit");
			params.add(circuitId);
			tileSource.setParam(params);
		}
	}

	/**
	 * When the launching intent carries "background"=true, PrismUtils turns the activity invisible
	 * on each resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (intent.getBooleanExtra("background", false)) {
			PrismUtils.passerActiviteInvisible(this);
		}
	}

	/**
	 * Création de la couche des routes
	 */
	private void creationLayerRoutes() {
		// Opens two tables from the vector database path: "zonecommune" (commune zones) and
		// "class2" (roads). It uses the old SQL reader or the SQLite reader depending on
		// estAncienneCarto. The road table is kept in fDonCont for getFichierDonContSQL. The two
		// tables feed one RoadLayerSQL, shown from the configured class2 zoom level.
		List<String> attributsNoms = new Vector<String>();
		attributsNoms.add("id");
		IFichierDonContSql fDonCommune = PrismUtils.estAncienneCarto() ? new FichierDonContSql(path,
				"zonecommune", PrismUtils.getEpsg(),
				"PK_UID", attributsNoms)
				: new FichierDonContSqlite(path,
						"zonecommune", PrismUtils.getEpsg(),
						"PK_UID", attributsNoms);
		if (PrismUtils.estAncienneCarto()) {
			fDonCont = new FichierDonContSql(path,
					"class2", PrismUtils.getEpsg(),
					"PK_UID", attributsNoms);
		} else {
			fDonCont = new FichierDonContSqlite(path,
					"class2", PrismUtils.getEpsg(),
					"PK_UID", attributsNoms);
		}
		// A grey stroke 5 px wide with alpha 200, so the roads are slightly transparent.
		org.mapsforge.core.graphics.Paint preto = Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(200, 125, 125, 125), 5, Style.STROKE, null);


		RoadLayerSQL j = new RoadLayerSQL(preto, AndroidGraphicFactory.INSTANCE, getResources());

		j.setContext(this);
		j.setfCont(fDonCont, fDonCommune);
		j.setVisible(true);
		j.setZoomLevel(PrismUtils.getZoomClass2Level());


		mapView.getLayerManager().getLayers().add(j);
		layerManager.addLayer("Routes", j);

	}

	/**
	 * The passage-point layer is added only when the tour returns a non-null list.
	 */
	private void addCouchePointPassage(MapView mapView) {
		List<ZoneSensible> listePointPassage = PrismUtils
				.getPointsPassageTournee();
		Map<String, ZoneSensible> listeZoneSensible = IdentificationControleurFactory
				.getInstance().getMapZonesSensibles();
		if (listePointPassage != null) {
			PointPassageLayer pointPassageLayer = new PointPassageLayer(
					Utils.createPaint(
							AndroidGraphicFactory.INSTANCE
									.createColor(
											org.mapsforge.core.graphics.Color.BLUE),
							6, Style.STROKE, new float[] { 50, 20 }),
							AndroidGraphicFactory.INSTANCE, getResources());
			mapView.getLayerManager().getLayers().add(pointPassageLayer);
			layerManager.addLayer("Points de Passage", pointPassageLayer);

			pointPassageLayer.setPointsPassage(listePointPassage);
		}
	}

	/**
	 * Mise à jour des statut des axes dans les schema routier
	 * @param mapZonesSensibles
	 */
	public void updateSchemaRoutier(Map<String, Long> mapZonesSensibles) {
		updateSchemaRoutier(mapZonesSensibles, false);
	}
	/**
	 * Mise à jour des statut des axes dans les schema routier
	 * @param mapZonesSensibles
	 */
	public void updateSchemaRoutier(Map<String, Long> mapZonesSensibles, boolean resetStatus) {
		// Resolves the versioned schema routier SQLite file and returns silently if it is missing.
		// The data source is opened lazily and shared with addSchemaRoutierLayer. For each zone id
		// in the map, the zone's description is looked up, and every row with that description
		// gets status "1". With resetStatus, all rows are first set to 0. So after a reset,
		// validated axes draw green and all others semi-transparent red.
		File path = MetierLocalisation.getDatabaseName(
				"schema_routier_",
				CartoInfo.VECTORIELLE,
				"_v" + PrismUtils.getSQLSchemaRoutierVersion(),
				false);

		if (!path.exists()) {
			return;
		}
		List<String> attributsNoms = new Vector<String>();
		attributsNoms.add("id");

		if (fDonContSchemaRoutier == null) {
			fDonContSchemaRoutier = new FichierDonContSqlite(path,
					"schema_routier", 4326,
					"PK_UID", attributsNoms);

		}
		if (fDonContSchemaRoutier != null) {
			try {
				// A failed reset is only logged; the marking below still runs on the old statuses.
				if (resetStatus) fDonContSchemaRoutier.miseAJour("status", 0);
			} catch (Exception e) {
				Log.d(LOGCAT_TAG, "Error updating: ", e);
			}

			Map<String, ZoneSensible> listeZoneSensible = IdentificationControleurFactory
					.getInstance().getMapZonesSensibles();

				int descNumVar = fDonContSchemaRoutier.getNumVar("description");
				int statusNumVar = fDonContSchemaRoutier.getNumVar("status");
				// getNumVar gives -1 for a missing column. Both "description" and "status" must
				// exist, or nothing is updated.
				if (descNumVar != -1 && statusNumVar != -1) {
					for (String id : mapZonesSensibles.keySet()) {
						// Each key of the input map must also exist in the full sensitive-zone
						// map, because its description is read from there.
						String desc  = listeZoneSensible.get(id).getDescription();
						Enregistrement[] updated = fDonContSchemaRoutier.getEnreg(descNumVar, desc);
						for(Enregistrement enregistrement : updated) {
							enregistrement.getValeurs()[statusNumVar] = "1";
							fDonContSchemaRoutier.modifieEnreg(enregistrement);
						}
					}
				}  else {
					Log.d(LOGCAT_TAG, "Error no column found for schema_routier ->  descirption: " + descNumVar + " -- status: " + statusNumVar);
				}
		}
	}

	/**
	 * Created by whichever of addSchemaRoutierLayer or updateSchemaRoutier runs first; both build
	 * it from the same file, table and SRID 4326.
	 */
	private IFichierDonContSql fDonContSchemaRoutier;

	/**
	 * Obtention de la couche schema routier
	 */
	private void addSchemaRoutierLayer(MapView mapView) {
		// Draws the schema_routier table from zoom 8, styling each line by its "status" column.
		// The same data source serves as both the geometry and the commune source. Nothing is
		// added when the file is absent.
		File path = MetierLocalisation.getDatabaseName(
				"schema_routier_",
				CartoInfo.VECTORIELLE,
				"_v" + PrismUtils.getSQLSchemaRoutierVersion(),
				false);

		if (!path.exists()) {
			return;
		}
		List<String> attributsNoms = new Vector<String>();
		attributsNoms.add("id");

		if (fDonContSchemaRoutier == null) {
			fDonContSchemaRoutier = new FichierDonContSqlite(path,
								"schema_routier", 4326,
								"PK_UID", attributsNoms);
		}

			org.mapsforge.core.graphics.Paint contour = Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 5, Style.STROKE, null);

			LinearStylesLayerSQL j = new LinearStylesLayerSQL(contour, AndroidGraphicFactory.INSTANCE, getResources());

			j.setContext(this);
			j.setfCont(fDonContSchemaRoutier, fDonContSchemaRoutier);
			j.setZoomLevel(8);
			j.setColumnName("status");
			// Status styles: "-1" is opaque red 5 px; "0" is red with alpha 125 at 8 px; "1" is
			// green with alpha 125 at 6 px.
			j.addStyle("-1", Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.RED), 5, Style.STROKE, null));
			j.addStyle("0", Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(125, 255, 0, 0), 8, Style.STROKE, null));
			j.addStyle("1", Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(125, 0, 255, 0), 6, Style.STROKE, null));


			mapView.getLayerManager().getLayers().add(j);
			layerManager.addLayer("Schéma routier", j);
	}

	/**
	 * Reads the text file "layer_v<version>", one layer per line in the form
	 * table;r,g,b[,a];minZoom. For example, "rivers;0,0,255;12" becomes an opaque blue layer
	 * (alpha 255) drawn from zoom 12. Lines without exactly three fields are skipped. Fewer than
	 * three colour parts keep the default black with alpha 100.
	 */
	private void addVisuLayer(MapView mapView) {
		File path = MetierLocalisation.getDatabaseName("layer",
				"_v"+PrismUtils.getCartoVectorielleVersion(), false);
		if (!path.exists()) {
			return;
		}
		BufferedReader in;
		// A single catch wraps the whole loop. A non-numeric colour or zoom therefore silently
		// stops the reading of all later lines.
		try {
			in = new BufferedReader(new FileReader(path));
			String ligne= "";
			while ((ligne = in.readLine()) != null) {
				String[] layerLine = ligne.split(";");
				if (layerLine.length == 3) {
					String[] color = layerLine[1].split(",");
					int colorLayer = AndroidGraphicFactory.INSTANCE.createColor(100, 0, 0, 0);
					if (color.length >= 3) {
						int alpha = color.length==4 ? Integer.valueOf(color[3]) : 255;
						colorLayer = AndroidGraphicFactory.INSTANCE.createColor(alpha, Integer.valueOf(color[0]), Integer.valueOf(color[1]), Integer.valueOf(color[2]));
					}
					createVisu(layerLine[0], colorLayer, Integer.valueOf(layerLine[2]), mapView);
				}
			}
		} catch (Exception e) { }
	}
	/**
	 * Reads a table from the vector database in path. Type 's' gives a polygon layer whose stroke
	 * and fill share the colour; any other type is drawn as lines. The table name is also the
	 * layer's title in layerManager.
	 */
	private void createVisu(String fichier, int color, int zoomLevel, MapView mapView) {
		List<String> attributsNoms = new Vector<String>();
		attributsNoms.add("id");

		FichierDonContSql fDonLayer = new FichierDonContSql(path,
					fichier, PrismUtils.getEpsg(),
					"PK_UID", attributsNoms);
		PrismLayerSQL j;
		if (fDonLayer.getType() == 's') {
			j = new PolygonLayerSQL(Utils.createPaint(color, 5, Style.STROKE, null), Utils.createPaint(color, 5, Style.FILL, null),
					AndroidGraphicFactory.INSTANCE, getResources());
		} else {
			j = new RoadLayerSQL(Utils.createPaint(color, 5, Style.STROKE, null),
					AndroidGraphicFactory.INSTANCE, getResources());
		}
		j.setContext(this);
		j.setfCont(fDonLayer, fDonLayer);
		j.setZoomLevel(zoomLevel);
		mapView.getLayerManager().getLayers().add(j);
		layerManager.addLayer(fichier, j);
	}
	/**
	 * Same as above, but always draws lines and labels each feature with the value of column
	 * labelName.
	 */
	private void createVisu(String fichier, int color, int zoomLevel, String labelName, MapView mapView) {
		List<String> attributsNoms = new Vector<String>();
		attributsNoms.add("id");

		FichierDonContSql fDonLayer = new FichierDonContSql(path,
					fichier, PrismUtils.getEpsg(),
					"PK_UID", attributsNoms);

		RoadLayerWithLabelSQL j = new RoadLayerWithLabelSQL(Utils.createPaint(color, 5, Style.STROKE, null),
					AndroidGraphicFactory.INSTANCE, getResources());
		j.setContext(this);
		j.setfCont(fDonLayer, fDonLayer);
		j.setZoomLevel(zoomLevel);
		j.setLabelName(labelName);
		mapView.getLayerManager().getLayers().add(j);
		layerManager.addLayer(fichier, j);
	}
	/**
	 * Each step has its own try, so a failed removal still lets destroyAll run. Resetting
	 * traceGpsAjoutee lets chargerCouches add the shared trace again later.
	 */
	public void removeTraceGps() {
		try {
			if (mapView != null) {
				mapView.getLayerManager().getLayers().remove(traceGps);
			}
		} catch (Exception e) {
			PrismLogs.log("ERR SUPPR LAYER GPS", e);
		}
		try {
			mapView.destroyAll();
		} catch (Throwable e) {
			PrismLogs.log("ERR SUPPR DESTROY ALL", e);
		}
		traceGpsAjoutee = false;
	}

	/**
	 * Layer order here is draw order: events, PR, GPS trace, VH bars, bassins, and last the
	 * position marker, which therefore draws on top. The map is then centred on the local map
	 * file's bounding box.
	 */
	private void chargerCouches() {
		creationLayerEvenement();
		creationLayerPR();
		if (traceGps == null) {
			traceGps = new Polyline(Utils.createPaint(
					AndroidGraphicFactory.INSTANCE.createColor(
							Color.GREEN),
					15, Style.STROKE, new float[] { 50, 1 }),
					AndroidGraphicFactory.INSTANCE);
		}
		try {
			// The contains check keeps the shared static polyline from being added twice to the
			// same map.
			if (!mapView.getLayerManager().getLayers().contains(traceGps)) {
				mapView.getLayerManager().getLayers().add(traceGps);
				traceGpsAjoutee = true;

			}
		} catch (Exception e) {
			Log.e(LOGCAT_TAG, "calque gps erreur", e);
		}

		creationLayerBarreauxVH();
		creationLayerBassinOrage();
		LatLong center = null;

		// mapDataStore is set only by setBaseLayerLocale. With an OSM or WMS base it stays null,
		// and the map is not centred here.
		if (mapDataStore != null) {
			center = mapDataStore.boundingBox().getCenterPoint();
			mapView.setCenter(center);
			mapView.setZoomLevel((byte)PrismUtils.getZoomLevel());
		} else {
			Log.e(LOGCAT_TAG, "ERR MAPDATASTORE MAP NULL");
		}
		mapViewPosition = mapView.getModel().mapViewPosition;
		mapViewPosition.setZoomLevelMin((byte) PrismUtils.getZoomLevelMin());
		mapViewPosition.setZoomLevelMax((byte) PrismUtils.getZoomLevelMax());
		if (center != null)
			mapViewPosition.setCenter(center);
		mapViewPosition.setZoomLevel((byte)PrismUtils.getZoomLevel());

		// The default icon is the platform compass. If a string resource named "ico_loc" exists
		// (getIdentifier returns non-zero), the drawable "marker_gps_postition" is used instead.
		Drawable old = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_compass, null);

		int resId = getResources().getIdentifier("ico_loc", "string", this.getPackageName());
		if (resId != 0) {
			old = ResourcesCompat.getDrawable(getResources(), getResources().getIdentifier("marker_gps_postition", "drawable", this.getPackageName()), null);
		}
		Bitmap defaultMarker = AndroidGraphicFactory.convertToBitmap(old);

		// gpsRotating is read only here, so the marker's class is fixed when the layers load.
		// Heading updates later reach it only if it is a RotateMarker.
		if (gpsRotating) {
			// A vertical offset of minus half the height lifts the icon so that its bottom edge
			// sits on the position; a 64 px icon, for example, is shifted up 32 px.
			marker = new RotateMarker(mapViewPosition.getCenter(), defaultMarker, 0, defaultMarker.getHeight() / -2);
		} else {
			marker = new Marker(mapViewPosition.getCenter(), defaultMarker, 0, defaultMarker.getHeight() / -2);
		}

		mapView.getLayerManager().getLayers().add(marker);

	}

	/**
	 * Barreaux VH
	 */
	private void creationLayerBarreauxVH() {
		// VH bars are drawn only when configuration allows. The bars come from the BarreauManager
		// singleton of the Prism context, with a 17 px grey outline under a 15 px green stroke.
		if (PrismUtils.peutAfficherBarreauxVHCarto()) {
			BarreauVHLayerSQL j = new BarreauVHLayerSQL(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.GREEN), 15, Style.STROKE, null), AndroidGraphicFactory.INSTANCE, getResources());
			j.setPaintContour(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(255, 125, 125, 125), 17, Style.STROKE, null));
			j.setBarreauManager(BarreauManagerFactory.getInstance(PrismUtils.getPrismContext()));
			if (!mapView.getLayerManager().getLayers().contains(j)) {
				mapView.getLayerManager().getLayers().add(j);
				layerManager.addLayer("Barreaux VH", j);
			}
		}
	}

	private void creationLayerEvenement() {
		// The event layer reads the SQLite database held by the event manager facade. Getting that
		// database may create the manager here, before the timer in lancerEvenementManager fires.
		// The layer also receives the map view and its position model.
		EvenementsLayerSqlite evenementsLayer = new EvenementsLayerSqlite(AndroidGraphicFactory.INSTANCE.createPaint(), AndroidGraphicFactory.INSTANCE, getResources());
		evenementsLayer.setContext(this);
		evenementsLayer.setDbEvent(((EvenementManagerFacade) EvenementManagerFactory
				.getInstance(this)).getDatabase());
		mapView.getLayerManager().getLayers().add(evenementsLayer);
		layerManager.addLayer("Evénement", evenementsLayer);

		evenementsLayer.setMapView(mapView);
		evenementsLayer.setMapViewPosition(mapView.getModel().mapViewPosition);
	}

	/**
	 * Obtention de la couche PR
	 */
	private void creationLayerPR() {
		// With the old cartography, the PR table is read without an attribute list; otherwise "id"
		// and "Geometry" are requested.
		IFichierDonContSql fDonCont;
		if (PrismUtils.estAncienneCarto()) {
			fDonCont = new FichierDonContSql(path, "pr",
					PrismUtils.getEpsg(), "PK_UID",
					null);
		} else {
			List<String> attributsNoms = new Vector<String>();
			attributsNoms.add("id");
			attributsNoms.add("Geometry");

			fDonCont = new FichierDonContSqlite(path, "pr",
					PrismUtils.getEpsg(), "PK_UID",
					attributsNoms);
		}
		org.mapsforge.core.graphics.Paint p = AndroidGraphicFactory.INSTANCE.createPaint();
		p.setColor(Color.BLACK);
		p.setStrokeWidth(6);
		p.setTextSize(36);

		PointLayer j = new PointLayer(p);
		j.setContext(this);
		j.setfCont(fDonCont);
		j.setLabelName("libelle");
		// PR labels come from column "libelle". They are drawn in black 36 px text from the
		// configured PR zoom level, with no icon.
		j.setZoomLevelShow((byte)PrismUtils.getZoomPrLevel());
		j.setIcon(null);
		mapView.getLayerManager().getLayers().add(j);
		layerManager.addLayer("Bornes", j);
	}

	/**
	 * Création des bassins d'orage
	 */
	private void creationLayerBassinOrage() {
		// Opens "bassin_orage_<road zone>.sqlite" under the storage "carto" folder (SRID 4326, key
		// "_id"). Bassins are shown from zoom 14 with an 80×80 icon and labelled by "numero".
		if (PrismUtils.isSQLBassinOrageEnable()) {
			String nomFichier = "bassin_orage_" + ConfigurationControleurFactory.getInstance().getZoneRoutiere().concat(".sqlite");
			String chemin = PrismUtils.getCheminStockageSystem() + File.separator + "carto"+File.separator;
			File f = new File(chemin, nomFichier);
			List<String> attributsNoms = new ArrayList<String>();
			attributsNoms.add("Geometry");
			FichierDonContSqlite fDonCont = new FichierDonContSqlite(f, "bassin_orage", 4326, "_id", attributsNoms);

			org.mapsforge.core.graphics.Paint mP = AndroidGraphicFactory.INSTANCE.createPaint();
			mP.setColor(Color.BLACK);
			mP.setStrokeWidth(6);
			mP.setTextSize(36);
			BassinOrageLayerSQL j = new BassinOrageLayerSQL(mP);
			j.setContext(this);
			j.setfCont(fDonCont);
			j.setLabelName("numero");
			j.setZoomLevelShow((byte)14);
			j.setMapView(mapView);
			android.graphics.Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bassin_orage);
			bmp = android.graphics.Bitmap.createScaledBitmap(bmp, 80, 80, true);
			j.setIcon(bmp);
			if (!mapView.getLayerManager().getLayers().contains(j)) {
				mapView.getLayerManager().getLayers().add(j);
				layerManager.addLayer("Bassins d'Orage", j);
			}
		}
	}

	/**
	 * Event manager initialisation runs on a Timer thread 100 ms later, but chargerCouches runs at
	 * once on the calling thread. An initialisation failure on the timer thread is only logged.
	 */
	private void lancerEvenementManager() {
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {

				try {
					EvenementManagerFactory.getInstance(PrismMapsActivity.this);
				} catch (Exception e) {
					Log.e("PrismMapsActivity", "err_init_evt_carto", e);
				}

			}
		}, 100);
		chargerCouches();
	}

	/**
	 * Updates the flag, the button icon and the shared polyline's visibility together, so they
	 * always match.
	 */
	protected void activeTraceGps(boolean activer) {
		gpsTraceShowing = activer;

		final ImageView bttonGPSTrace = (ImageView) findViewById(R.id.buttonGPSTrace);
		bttonGPSTrace.setImageResource(gpsTraceShowing ? R.drawable.gps_trace_on : R.drawable.gps_trace_off1);
		traceGps.setVisible(gpsTraceShowing);
	}
	/**
	 * Mise à jour du tracé du circuit.
	 */
	public void miseAJourTraceCircuit() {
		// Re-reads the circuit from identification and pushes its troncons into circuitVH, then
		// asks for a redraw. If the static layer does not exist yet, it is created, added to the
		// map and registered as "Circuit VH". Errors are logged, not thrown.
		try {
			Circuit en = IdentificationControleurFactory.getInstance().getCircuit();
			if (en != null) {
				List<Troncon> troncons = en.getTroncons();
				if (troncons != null) {
					if (circuitVH == null) {
						Log.d(LOGCAT_TAG, "miseAJourTraceCircuit - circuitVH null");
						circuitVH = new CircuitLayerSQL(
								Utils.createPaint(
										AndroidGraphicFactory.INSTANCE
												.createColor(
														Color.BLUE),
										6, Style.STROKE, new float[] { 50, 20 }),
										AndroidGraphicFactory.INSTANCE, getResources());
						mapView.getLayerManager().getLayers().add(circuitVH);
						layerManager.addLayer("Circuit VH", circuitVH);
					}
					circuitVH.setTroncons(troncons);
					circuitVH.requestRedraw();
				}
			}
		} catch (Exception e) {
			PrismLogs.log("ERREUR CREATION AFFICHAGE CIRCUIT", e);
		}
	}

	/**
	 * Both overloads do nothing before chargerCouches has created the marker.
	 */
	private void updateMarker(LatLong newPoint) {
		if (marker != null)
			marker.setLatLong(newPoint);
	}

	private void updateMarker(LatLong newPoint, float heading) {
		if (marker != null) {
			marker.setLatLong(newPoint);
			if (marker instanceof RotateMarker) {
				((RotateMarker) marker).setHeading(heading);
			}
		}
	}

	/**
	 * A point is appended only when tracing is enabled in configuration and the user is not in a
	 * voluntary stop. The list is never trimmed here.
	 */
	private void ajouterPointTrace(LatLong newPoint) {
		if (traceGpsActive && !PrismUtils.estEnArretVolontaire()) {
			traceGps.getLatLongs().add(newPoint);
		}
	}

	/**
	 * Position du patrouilleur, utilisée principal pour le map matching
	 */
	private Position dernierePosition = new Position();

	/**
	 * listener sur la location, si on a tracking GPS coché recentrage map
	 */
	@Override
	public void onLocationChanged(Location location) {
		// The first fix places the marker and records it. After that, a fix is processed only if
		// its latitude or longitude differs from the last one, so repeated identical fixes cause
		// no redraw. Each processed fix updates dernierePosition (x = longitude, y = latitude, as
		// floats) and derniereLocation.
		Log.d(LOGCAT_TAG, "onLocationChanged");
		final LatLong newPoint = new LatLong(location.getLatitude(),
				location.getLongitude());
		// On the very first fix, the marker moves only if tracking is on. With tracking off, the
		// marker first appears at the next changed fix.
		if (location != null && derniereLocation == null) {
			// premier point
			if (gpsTracking && mapViewPosition != null) {
				updateMarker(newPoint);
				mapViewPosition.animateTo(newPoint);
			}
			ajouterPointTrace(newPoint);
			dernierePosition.setY((float) location.getLatitude());
			dernierePosition.setX((float) location.getLongitude());
			derniereLocation = location;
		} else if (location != null
				&& (location.getLatitude() != derniereLocation
				.getLatitude() || location.getLongitude() != derniereLocation
				.getLongitude())) {

			// anim map
			updateMarker(newPoint);
			// A new animation is not started while one is still running, so fast fixes do not
			// queue up map moves.
			if (gpsTracking && mapViewPosition != null
					&& !mapViewPosition.animationInProgress()) {
				mapViewPosition.animateTo(newPoint);
			}
			if (gpsRotating && derniereLocation != null) {
				// bearingTo returns degrees east of true north. For example, moving due east gives
				// about 90, which both the view and a RotateMarker then use as heading.
				float rotation = derniereLocation.bearingTo(location);
				mRotateView.setHeading(rotation);
				mRotateView.invalidate();
				if (marker instanceof RotateMarker) {
					((RotateMarker) marker).setHeading(rotation);
				}
				marker.requestRedraw();
			}

			ajouterPointTrace(newPoint);
			dernierePosition.setY((float) location.getLatitude());
			dernierePosition.setX((float) location.getLongitude());
			derniereLocation = location;
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * The "class2" roads source created by creationLayerRoutes; it stays null until that has run.
	 */
	private IFichierDonContSql fDonCont;

	public IFichierDonContSql getFichierDonContSQL() {
		return fDonCont;
	}

	@Override
	protected void onDestroy() {
		// Detaches the shared trace and destroys the map's layers, then frees the mapsforge
		// resource cache before the framework teardown.
		removeTraceGps();
		AndroidGraphicFactory.clearResourceMemoryCache();

		super.onDestroy();
	}

	/**
	 * An orientation change only shows a toast; the map is not rebuilt.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Circuit troncons converted to UTM, used by NavigationCircuitUtil to compute the next
	 * instruction.
	 */
	private List<TronconMapMatching.TronconUtm<Troncon>> tronconsCircuit = new ArrayList<>();
	private HashMap<String, TextView> labelsTroncons = new HashMap<>();

	private void initTroncon(List<BarreauVH> barreauxVH) {
		if (barreauxVH != null) {
			tronconsCircuit = getTronconUtmCircuit(barreauxVH);
		}
		initListTroncon();
		// Starts at once and repeats every 1000 ms, posting each update to the UI thread because
		// updateInstructionCircuit touches views.
		final Timer timer2 = new Timer();
		timer2.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateInstructionCircuit();
					}
				});
			}
		}, new Date(), 1000);
	}

	/**
	 * Builds one TextView per troncon showing its description, keyed by troncon id.
	 */
	private void initListTroncon() {
		for (TronconMapMatching.TronconUtm t : tronconsCircuit) {
			TextView tv = new TextView(this);
			tv.setText(((Troncon) t.object).getDescription());
			new TextView(this).setText(((Troncon) t.object).getAxe() + " : " + ((Troncon) t.object).getPrDebut() + "+"
					+ ((Troncon) t.object).getAbscissePrDebut() + " -> " + ((Troncon) t.object).getPrFin() + "+"
					+ ((Troncon) t.object).getAbscissePrFin());
			labelsTroncons.put(((Troncon) t.object).getId(), tv);
		}
	}

	private void updateInstructionCircuit() {
		// Uses the last recorded position, which onLocationChanged refreshes. A null instruction
		// leaves the display as it is.
		NavigationCircuitUtil.NavigationInstruction ni = NavigationCircuitUtil.getNextAction(tronconsCircuit, dernierePosition);
		Log.d(LOGCAT_TAG, "instruction circuit : " + ni);
		if (ni != null) {
			update(ni);
			String idCurrent = ni.match.getLane().object.getId();
			for (String id : labelsTroncons.keySet()) {
				id.equals(idCurrent);
			}
			if (!idCurrent.equals(scrollPositionId)) {
				scrollPositionId = idCurrent;
			}
		}
	}

	public void update(NavigationCircuitUtil.NavigationInstruction i) {
		double dist = i.distanceTo;
		TextView distanceTv = this.distance;
		// Above 1000 m the distance is shown in km with one decimal ("#0.0"), so 1530 gives "1.5
		// km". Otherwise it is truncated to whole metres, so 999.7 gives "999 m".
		if (dist > 1000) {
			distanceTv.setText(formatter.format(i.distanceTo / 1000) + " km");
		} else {
			distanceTv.setText((int) i.distanceTo + " m");
		}
		int resId;
		// FINISH, LEFT and RIGHT have their own icons; any other direction shows the
		// straight-ahead icon.
		switch (i.direction) {
			case FINISH:
				resId = R.drawable.nav_f;
				break;
			case LEFT:
				resId = R.drawable.nav_l;
				break;
			case RIGHT:
				resId = R.drawable.nav_r;
				break;
			default:
				resId = R.drawable.nav_s;
				break;
		}
		direction.setImageResource(resId);
		nextRoad.setText(i.nextRoad);
	}

	/**
	 * The layer held at index 0 as the base. addWMSLayer with depth 0 and
	 * setBaseLayerLocaleVectorielle remove it before inserting its replacement.
	 */
	private Layer layerFond;
	/**
	 * Lazily created base layers that setBaseLayer hides and shows. downloadLayerWMS is also set
	 * by the mowing WMS layer.
	 */
	TileDownloadLayer downloadLayer = null;
	TileRendererLayer tileRendererLayer = null;
	TileDownloadLayer downloadLayerWMS = null;
	TileDownloadLayer downloadLayerOrtho = null;

	public static List<TronconMapMatching.TronconUtm<Troncon>> getTronconUtmCircuit(List<BarreauVH> barreauxVH) {
		List<TronconMapMatching.TronconUtm<Troncon>> listTroncons = new ArrayList<>();
		// Each BarreauVH is used as a Troncon. Bars without X coordinates are logged and skipped,
		// so the result can be shorter than the input.
		for (Troncon t : barreauxVH) {
			if (t.getX() != null) {
				float[][] utm = toUtm(t.getX(), t.getY());
				listTroncons.add(new TronconMapMatching.TronconUtm(utm[0], utm[1], t));
			} else {
				Log.d(LOGCAT_TAG, "Troncon sans coordonnées : " + t.getDescription());
			}
		}
		return listTroncons;
	}

	private NumberFormat formatter = new DecimalFormat("#0.0");
	private LinearLayout navigationLayout;
	private LinearLayout navigationLayoutInstruction;
	private TextView nextRoad;
	private ImageView direction;
	private TextView distance;

	/**
	 * Back is delegated to the parent activity, so this relies on the activity being hosted inside
	 * one.
	 */
	@Override
	public void onBackPressed() {
		getParent().onBackPressed();
	}

	/**
	 * Converts point by point into the UTM zone from configuration and returns {x[], y[]}. lat
	 * must have at least as many entries as lon.
	 */
	public static float[][] toUtm(float[] lon, float[] lat) {

		float[] x = new float[lon.length];
		float[] y = new float[lon.length];
		float[][] result = new float[][] { x, y };
		for (int i = 0 ; i < lon.length; i++) {
			UnPoint point = new UnPoint(lon[i], lat[i]);
			point = point.toUTM(ConfigurationControleurFactory.getInstance().getZoneUtm());
			x[i] = point.x;
			y[i] = point.y;
		}
		return result;
	}

	/**
	 * The app's own location path reuses the Android callback, so both sources follow the same
	 * logic.
	 */
	@Override
	public void notificationPositionChanged(Location location) {
		Log.d(LOGCAT_TAG, "notificationPositionChanged");
		onLocationChanged(location);
	}

	/**
	 * Opens the search and stops GPS recentring, so the map stays where the user navigates. It
	 * also marks the session as on-call intervention creation and hides the PLO spinner.
	 */
	public void activerAstreinteMode() {
		searchLocalisation(true);
		activateGpsTracking(false);
		creationInterventionAstreinte = true;
		findViewById(R.id.valeurDropListePLO).setVisibility(View.GONE);
	}

	public boolean isCreationInterventionAstreinte() {
		return creationInterventionAstreinte;
	}


	/**
	 * Makes sure both highlight layers exist and clears them. It leaves creation mode and
	 * refreshes the summary label. Both spinners are repopulated with their unfiltered lists (null
	 * arguments). Only the city and road spinners remain visible.
	 */
	public void resetSearchLocalisation(View v) {
		if (selectionLayerCommune == null) {
			selectionLayerCommune = new LinearLayer(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 10,
					Style.STROKE, null), AndroidGraphicFactory.INSTANCE,
					getResources());
			mapView.addLayer(selectionLayerCommune);
		}

		if (selectionLayerRoute == null) {
			selectionLayerRoute = new LinearLayer(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 10,
					Style.STROKE, null), AndroidGraphicFactory.INSTANCE,
					getResources());
			mapView.addLayer(selectionLayerRoute);
		}
		creationInterventionAstreinte = false;

		selectionLayerCommune.setEntities(null);
		selectionLayerRoute.setEntities(null);

		miseAJourLibelleRecherche();
		searchLocalisationCity(null);
		searchLocalisationRoad(null);

		findViewById(R.id.valeurDropListeCity).setVisibility(View.VISIBLE);
		findViewById(R.id.valeurDropListeRoad).setVisibility(View.VISIBLE);
		findViewById(R.id.valeurDropListePLO).setVisibility(View.GONE);
		findViewById(R.id.valeurDropListePP).setVisibility(View.GONE);
	}

	public void searchLocalisation(View v) {
		// Inverts the shared static flag and applies it.
		searchLocalisation(!searchLoc);
	}

	public void searchLocalisation(boolean actif) {
		// In every case the highlight layers are created if needed and emptied. Turning the search
		// on shows the city/road spinners and reloads the city list; turning it off hides all four
		// spinners and the result line.
		searchLoc = actif;
		if (selectionLayerCommune == null) {
			selectionLayerCommune = new LinearLayer(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 10,
					Style.STROKE, null), AndroidGraphicFactory.INSTANCE,
					getResources());
			mapView.addLayer(selectionLayerCommune);
		}

		if (selectionLayerRoute == null) {
			selectionLayerRoute = new LinearLayer(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 10,
					Style.STROKE, null), AndroidGraphicFactory.INSTANCE,
					getResources());
			mapView.addLayer(selectionLayerRoute);
		}
		selectionLayerCommune.setEntities(null);
		selectionLayerRoute.setEntities(null);

		ImageView searchButton = (ImageView) findViewById(R.id.search_layout_button);
		searchButton.setImageResource(searchLoc ? R.drawable.search_loc_on : R.drawable.search_loc_off);
		final SearchableSpinner ploTV = (SearchableSpinner) findViewById(R.id.valeurDropListeCity);
		if (searchLoc) {
			ploTV.setVisibility(View.VISIBLE);
			findViewById(R.id.valeurDropListeRoad).setVisibility(View.VISIBLE);
			findViewById(R.id.search_layout_result).setVisibility(View.VISIBLE);
			searchLocalisationCity(null);
		} else {
			ploTV.setVisibility(View.GONE);
			findViewById(R.id.valeurDropListeRoad).setVisibility(View.GONE);
			findViewById(R.id.valeurDropListePLO).setVisibility(View.GONE);
			findViewById(R.id.valeurDropListePP).setVisibility(View.GONE);
			findViewById(R.id.search_layout_result).setVisibility(View.GONE);
		}

	}

	private void searchLocalisationText(EditText locEdit, View v) {
		String adresseCompl = locEdit.getText().toString();
		geolocalisation(adresseCompl);
	}

	/**
	 * Highlight geometry for the chosen commune and axis. MetierLocalisation fills them during the
	 * bounds lookups.
	 */
	private LinearLayer selectionLayerCommune;
	private LinearLayer selectionLayerRoute;

	/**
	 * @param axe Axe pour lequel rechercher les communes
	 */
	public void searchLocalisationCity(final String axe) {
		// Index 0 is a placeholder such as "<commune>", which is why the selection handlers act
		// only on positions above 0. With an axis, the list holds only communes crossed by that
		// axis; without one, it holds all communes containing an axis.
		final SearchableSpinner ploTV = (SearchableSpinner) findViewById(R.id.valeurDropListeCity);
		List<String> plos = new ArrayList<>();
		plos.add(0, "<" + PrismUtils.getString(R.string.libelleSearchCommune) + ">");
		if (!GLS.estVide(axe)) {
			plos.addAll(MetierLocalisation.getListeCommune(axe));
		} else {
			plos.addAll(MetierLocalisation.getListeCommunesContenantAxe());
		}
		ploTV.setAdapter(new MySpinnerAdapter(this, ploTV, plos
				.toArray(new String[0])));
		ploTV.activerRecherche(true);
		ploTV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			private boolean firstFireDone = false;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String lib = "";
				if (position > 0) {
					ploTV.getSelectedView().setBackgroundColor(
							MySpinnerAdapter.COULEUR_LIGNE_BASE);
					ploTV.setVisibility(View.GONE);
					try {
						if (ploTV.getSelectedItem() != null) {
							lib = ploTV.getSelectedItem().toString();
							if (lib != null && !lib.equals("")) {
								if (selectionLayerCommune == null) {
									selectionLayerCommune = new LinearLayer(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 10,
											Style.STROKE, null), AndroidGraphicFactory.INSTANCE,
											getResources());
									mapView.addLayer(selectionLayerCommune);
								}

								// The bounds array is read as {minLon, minLat, maxLon, maxLat}.
								// The BoundingBox constructor wants (minLat, minLon, maxLat,
								// maxLon), hence the index order 1, 0, 3, 2.
								Double[] minMax = MetierLocalisation
										.getCommuneBounds(lib,
												4326,
												selectionLayerCommune);
								if (minMax != null) {
									BoundingBox boundingBox = new BoundingBox(
											minMax[1].doubleValue(), minMax[0]
													.doubleValue(), minMax[3]
													.doubleValue(), minMax[2]
													.doubleValue());
									LatLong centerPoint = boundingBox
											.getCenterPoint();
									mapView.setCenter(centerPoint);
									View searchTV = findViewById(R.id.valeurDropListeRoad);
									// If an axis was chosen first, the road spinner stays hidden.
									// Otherwise it is reopened and filtered to the roads of this
									// commune.
									if (axe != null && !axe.equals("")) {
										searchTV.setVisibility(View.GONE);
									} else {
										searchTV.setVisibility(View.VISIBLE);
										searchLocalisationRoad(lib);
									}

								} else {
									Toast.makeText(getApplicationContext(),
											"BBOx pour " + lib + " est nulle",
											Toast.LENGTH_LONG).show();
								}
							} else if (lib != null && lib.equals("")) {
								// An empty label resets the road list, but only when the city list
								// was not already filtered by an axis.
								if (axe == null || axe.equals("")) {
									searchLocalisationRoad(null);
								}
							}
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								lib + " Not found", Toast.LENGTH_LONG).show();
					}
					miseAJourLibelleRecherche();
				} else {
					// Re-selecting the placeholder reloads the full road list in the same case.
					if (axe == null || axe.equals("")) {
						searchLocalisationRoad(null);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		ploTV.setEnabled(true);
	}

	/**
	 * @param commune Commune pour laquelle rechercher les axes
	 */
	public void searchLocalisationRoad(final String commune) {
		// With a commune, the list holds that commune's axes; otherwise it holds all axes passed
		// through PrismUtils' filter. The list is sorted by MetierCommun.trier, which is assumed
		// to keep the placeholder at index 0.
		final SearchableSpinner ploTV = (SearchableSpinner) findViewById(R.id.valeurDropListeRoad);
		List<String> plos = new ArrayList<String>();
		plos.add(0, "<" + PrismUtils.getString(R.string.libelleSearchAxe) + ">");
		if (!GLS.estVide(commune)) {
			plos.addAll(MetierLocalisation.getListeAxe(commune));
		} else {
			plos.addAll(PrismUtils.getAxesFiltres(MetierLocalisation.getListeAxe()));
		}
		ploTV.setAdapter(new MySpinnerAdapter(this, ploTV, MetierCommun.trier(plos)));
		ploTV.activerRecherche(true);
		// Returning false leaves the long press unconsumed.
		ploTV.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		ploTV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			private boolean firstFireDone = false;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String road = "";
				if (position > 0) {
					ploTV.getSelectedView().setBackgroundColor(
							MySpinnerAdapter.COULEUR_LIGNE_BASE);
					ploTV.setVisibility(View.GONE);
					if (ploTV.getSelectedItem() != null) {
						road = ploTV.getSelectedItem().toString();
					}
					try {
						if (!MetierCommun.estVide(road)) {
							if (selectionLayerRoute == null) {
								selectionLayerRoute = new LinearLayer(Utils.createPaint(AndroidGraphicFactory.INSTANCE.createColor(Color.BLUE), 10,
										Style.STROKE, null), AndroidGraphicFactory.INSTANCE,
										getResources());
								mapView.addLayer(selectionLayerRoute);
							}
							// Fills the road highlight for this commune/axis pair and returns its
							// bounds, with the same index layout as the commune bounds.
							Double[] minMax = MetierLocalisation.getAxeBounds(
									commune, road, 4326,
									selectionLayerRoute);
							// When no commune was chosen yet, the city spinner is refilled with
							// the communes on this road, and the map is centred on the whole road.
							if (commune == null || commune.equals("")) {
								searchLocalisationCity(road);
								if (minMax != null) {
									BoundingBox boundingBox = new BoundingBox(
											minMax[1].doubleValue(), minMax[0]
													.doubleValue(), minMax[3]
													.doubleValue(), minMax[2]
													.doubleValue());
									LatLong centerPoint = boundingBox
											.getCenterPoint();
									mapView.setCenter(centerPoint);
								} else {
									Toast.makeText(
											getApplicationContext(),
											"BBOx pour " + commune + "/" + road
													+ " est nulle",
											Toast.LENGTH_LONG).show();
								}
							}
							// Whatever the commune, choosing a road opens the PLO step and loads
							// the particular points of that road, if it has any.
							findViewById(R.id.valeurDropListePLO).setVisibility(View.VISIBLE);
							List<ZoneSensible> pps = PrismUtils
									.getPointsParticuliers(road);
							if (!GLS.estVide(pps)) {
								searchLocalisationPointParticulier(commune,
										road, pps);
							}
							searchLocalisationPLO(commune, road);
						}
					} catch (Exception e) {
						Toast.makeText(
								getApplicationContext(),
								commune + "/" + road
										+ " Not found", Toast.LENGTH_LONG)
								.show();
					}
				}
				miseAJourLibelleRecherche();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		ploTV.setEnabled(true);
	}

	/**
	 * Inserts a placeholder ZoneSensible at index 0 of the caller's list before binding it. The
	 * selection handler then works with zone objects rather than strings.
	 */
	protected void searchLocalisationPointParticulier(String commune, String axe,
			List<ZoneSensible> pps) {
		final SearchableSpinner ploTV = (SearchableSpinner) findViewById(R.id.valeurDropListePP);
		if (!GLS.estVide(pps)) {
			ZoneSensible zLabel = new ZoneSensible();
			zLabel.setDescription(null);
			zLabel.setAxe("<" + getString(R.string.mapSearchPP) + ">");
			pps.add(0, zLabel);
			ploTV.setAdapter(new MySpinnerAdapter(this, ploTV, pps));
			ploTV.activerRecherche(false);
			ploTV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				private boolean firstFireDone = false;

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					final SearchableSpinner ploTV2 = ploTV;
					// The placeholder re-shows the PLO spinner, but only if it holds more than its
					// own placeholder.
					if (ploTV2 == null || position <= 0) {
						final SearchableSpinner ploPLOTV = (SearchableSpinner) findViewById(R.id.valeurDropListePLO);
						int size = ploPLOTV.getSize();
						if (size > 1) {
							ploPLOTV.setVisibility(View.VISIBLE);
						}
						return;
					}

					ploTV2.getSelectedView().setBackgroundColor(
							MySpinnerAdapter.COULEUR_LIGNE_BASE);
					ZoneSensible pp = null;
					try {
						if (ploTV.getSelectedItem() != null) {
							pp = (ZoneSensible) ploTV.getSelectedItem();
							if (pp != null) {
								String searchCommune = commune;
								// Without a commune, the commune is found from the point's first
								// vertex, converted to UTM zone 30, and is then written into the
								// summary label.
								if (GLS.estVide(searchCommune)) {
									UnPoint pUtm = new UnPoint(pp.getX()[0], pp.getY()[0]);
									pUtm = pUtm.toUTM(30);
									searchCommune = MetierLocalisation
											.getCommune(pUtm.x, pUtm.y,
													1);
									findViewById(R.id.valeurDropListeCity).setVisibility(View.GONE);
									TextView tv = (TextView) findViewById(R.id.search_layout_result_tv);
									tv.setText(searchCommune + " / " + axe);
								}
								Double[] minMax = MetierLocalisation
										.getPointParticulierBounds(
												searchCommune, axe, pp,
												4326);
								// Centres on the point's minimum corner (index 1 = latitude, 0 =
								// longitude) at the PLO zoom level. If the auto-creation flag is
								// set, it opens event creation there.
								if (minMax != null) {
									LatLong center = new LatLong(
											minMax[1].doubleValue(), minMax[0]
											.doubleValue());
									mapView.setZoomLevel((byte) PrismUtils.getZoomPloLevel());
									mapView.setCenter(center);
									if (PrismUtils.getBooleanConfig("mce.intervention.astreinte.creationauto", false)) {
										creerEvenementAuto(center);
									}
								} else {
									Toast.makeText(
											getApplicationContext(),
											"BBOx pour " + commune + "/" + axe
											+ "/" + pp + " est nulle",
											Toast.LENGTH_LONG).show();
								}
								// A particular point supersedes the PLO choice, so the PLO spinner
								// is hidden and reset to its placeholder.
								SearchableSpinner ploPLOTV = (SearchableSpinner) findViewById(R.id.valeurDropListePLO);
								ploPLOTV.setVisibility(View.GONE);
								ploPLOTV.setSelection(0);
							}
						}
					} catch (Exception e) {
						Toast.makeText(
								getApplicationContext(),
								commune + "/" + axe + "/" + pp
										+ " Not found", Toast.LENGTH_LONG)
										.show();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});
			ploTV.setVisibility(View.VISIBLE);
			ploTV.setEnabled(true);
		} else {
			ploTV.setVisibility(View.GONE);
		}
	}

	protected void searchLocalisationPLO(final String commune, final String axe) {
		// The PLO list is sorted numerically through sortPR. When it is empty, the spinner is
		// hidden and no handler is installed.
		final SearchableSpinner ploPLOTV = (SearchableSpinner) findViewById(R.id.valeurDropListePLO);
		List<String> plos = sortPR(MetierLocalisation.getListePLO(
				commune, axe));
		if (!GLS.estVide(plos)) {
			plos.add(0, "<" + PrismUtils.getString(R.string.libelleChoixPlo) + ">");
			ploPLOTV.setAdapter(new MySpinnerAdapter(this, ploPLOTV, plos
					.toArray(new String[0])));
			ploPLOTV.activerRecherche(false);
			ploPLOTV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				private boolean firstFireDone = false;

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					String plo = "";
					final SearchableSpinner ploPLOTV2 = ploPLOTV;

					if (ploPLOTV2 != null && position > 0) {
						ploPLOTV2.getSelectedView().setBackgroundColor(
								MySpinnerAdapter.COULEUR_LIGNE_BASE);
						try {
							if (ploPLOTV.getSelectedItem() != null) {
								plo = ploPLOTV.getSelectedItem().toString();
								if (plo != null && !plo.equals("")) {
									((SearchableSpinner) findViewById(R.id.valeurDropListePP)).setVisibility(View.GONE);
									// Uses the same bounds layout as the particular points: the
									// map is centred on (minMax[1], minMax[0]) at the PLO zoom,
									// with optional automatic event creation.
									Double[] minMax = MetierLocalisation
											.getPLOBounds(commune, axe, plo,
													4326);
									if (minMax != null) {
										LatLong center = new LatLong(
												minMax[1].doubleValue(),
												minMax[0].doubleValue());
										mapView.setCenter(center);
										mapView.setZoomLevel((byte) PrismUtils.getZoomPloLevel());
										if (PrismUtils.getBooleanConfig("mce.intervention.astreinte.creationauto", false)) {
											creerEvenementAuto(center);
										}
									} else {
										Toast.makeText(
												getApplicationContext(),
												"BBOx pour " + commune + "/" + axe
												+ "/" + plo + " est nulle",
												Toast.LENGTH_LONG).show();
									}
									findViewById(R.id.valeurDropListeCity).setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							Toast.makeText(
									getApplicationContext(),
									commune + "/" + axe + "/" + plo
									+ " Not found", Toast.LENGTH_LONG)
									.show();
						}
					} else {
						// The placeholder re-shows the particular-points spinner, only when
						// passage points are displayed and it holds more than its placeholder.
						if (PrismUtils.affichePointPassage()) {
							final SearchableSpinner ploPPTV = (SearchableSpinner) findViewById(R.id.valeurDropListePP);
							if (ploPPTV.getSize() > 1) {
								ploPPTV.setVisibility(View.VISIBLE);
							}
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});

			ploPLOTV.setVisibility(View.VISIBLE);
			ploPLOTV.setEnabled(true);
		} else {
			ploPLOTV.setVisibility(View.GONE);
		}
	}

	/**
	 * Sorts PR labels numerically through a TreeMap keyed by the zero-padded number plus any "(…)"
	 * suffix. For example, "12(A)" keys as "00012(A)" and "3" as "00003", so 3 comes before 12.
	 * Labels with the same key collapse, and only the last one kept.
	 */
	private List<String> sortPR(List<String> liste) {
		Map<String, String> map = new TreeMap<String, String>();
		for (String s : liste) {
			String[] tmp = s.split("\\(");
			if (tmp.length == 1) {
				map.put(formatPr(s), s);
			} else {
				map.put(formatPr(s.split("\\(")[0]) + "(" + s.split("\\(")[1], s);

			}
		}
		Iterator<String> i = map.values().iterator();
		List<String> liste2 = new ArrayList<String>();
		while (i.hasNext()) {
			liste2.add(i.next());
		}
		return liste2;
	}

	/**
	 * Parses the leading integer with GLS.getInt and pads it to at least 5 digits with no
	 * grouping. For example, "7" gives "00007", while longer numbers keep all their digits.
	 */
	private String formatPr(String nOrigin) {
		NumberFormat formatter2 = NumberFormat.getIntegerInstance();
		formatter2.setMinimumIntegerDigits(5);
		formatter2.setMaximumFractionDigits(0);
		formatter2.setGroupingUsed(false);
		return formatter2.format(GLS.getInt(nOrigin));
	}

	/**
	 * Création automatique d'un événement à la position donnée
	 * @param center
	 */
	private void creerEvenementAuto(LatLong center) {
		// Looks up the PRs at the given point. In rapid mode (the default), the quick-tap dialog
		// opens with the first PR or null. Otherwise the long-tap dialog opens with the whole
		// list.
		Position clic = new Position();
		clic.setX((float)center.longitude);
		clic.setY((float)center.latitude);
		List<HttpCommunication.RetourLocalisationPr> prs = MetierLocalisation.getPrsAtClic(clic, true);
		HttpCommunication.RetourLocalisationPr retour = null;
		if (!GLS.estVide(prs)) {
			retour = prs.get(0);
		}
		if(PrismUtils.getBooleanConfig("mce.intervention.astreinte.creationauto.rapide", true)) {
			PrismUtils.afficherCreerEvenementTapAuto(this, center.latitude, center.longitude, retour);
		} else {
			PrismUtils.afficherCreerEvenementLongTap(this, center.latitude, center.longitude, prs);
		}
	}


	public void onMoreUseCaseClick(View view){
		// Opens the fragment dialog over the same layer registry that the "Couches" button uses.
		new LayerManagerFragment(this, layerManager).showDialog();
	}

	/**
	 * Positionne la base layer sélectionnée, en la créant si elle n'existe pas encore
	 * @param baseLayer
	 */
	public void setBaseLayer(int baseLayer) {
		// Hides every base first and then shows the requested one, creating it on first use: 0 is
		// local vector, 1 is OSM, 2 is WMS, and any other value is ortho. setBaseLayerWMS and
		// setBaseLayerOrtho do not store their layer in downloadLayerWMS or downloadLayerOrtho, so
		// those branches go through addWMSLayer each time, which swaps layerFond at index 0.
		if (downloadLayer != null) {
			downloadLayer.setVisible(false);
		}
		if (downloadLayerWMS != null) {
			downloadLayerWMS.setVisible(false);
		}
		if (downloadLayerOrtho != null) {
			downloadLayerOrtho.setVisible(false);
		}
		if (tileRendererLayer != null) {
			tileRendererLayer.setVisible(false);
		}
		if (baseLayer == 0) {
			// couche vectorielle
			if (tileRendererLayer != null) {
				tileRendererLayer.setVisible(true);
			} else {
				setBaseLayerLocale();
			}
		} else if (baseLayer == 1) {
			// couche OSM
			if (downloadLayer != null) {
				downloadLayer.setVisible(true);
			} else {
				setBaseLayerOSM();
			}
		} else if (baseLayer == 2) {
			// couche WMS
			if (downloadLayerWMS != null) {
				downloadLayerWMS.setVisible(true);
			} else {
				setBaseLayerWMS();
			}
		} else {
			// couche ortho
			if (downloadLayerOrtho != null) {
				downloadLayerOrtho.setVisible(true);
			} else {
				setBaseLayerOrtho();
			}
		}

	}

	/**
	 * Création d'un vectoriel
	 */
	private void setBaseLayerLocale() {
		// Sets path, which the overlay readers use later, then builds the local base. Its tile
		// cache is "mapcache". A RETURN_ALL multi-store merges the main "map" file with "map_1",
		// "map_2" and so on. If the main file fails to open, the error is only logged and the
		// numbered files are still added.
		path = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE, "_v"+PrismUtils.getCartoVectorielleVersion());
		TileCache cache = AndroidUtil.createTileCache(this,
				"mapcache",
				mapView.getModel().displayModel.getTileSize(), 1.0f,
				mapView.getModel().frameBufferModel.getOverdrawFactor());
		MultiMapDataStore dataStore = new MultiMapDataStore(MultiMapDataStore.DataPolicy.RETURN_ALL);
		try {
			mapDataStore = new MapFile(MetierLocalisation.getDatabaseName("map"));
			dataStore.addMapDataStore(mapDataStore, false, false);
		} catch (Throwable e1) {
			Log.e(LOGCAT_TAG, "ERR CHGT MAP", e1);
		}
		boolean loop = true;
		int idx = 1;
		while (loop) {
			// The post-increment checks "_1" first. For example, if map_1 and map_2 exist, the
			// loop stops when it finds map_3 missing.
			File tmp = MetierLocalisation.getDatabaseName("map", "_"+(idx++), false);
			loop = tmp.exists();
			if (loop) {
				dataStore.addMapDataStore(new MapFile(tmp), false, false);
			}
		}

		this.tileRendererLayer = new TileRendererLayer(cache, dataStore,
				this.mapView.getModel().mapViewPosition,
				AndroidGraphicFactory.INSTANCE);
		this.tileRendererLayer.setXmlRenderTheme(MapsforgeThemes.OSMARENDER);

		this.mapView.getLayerManager().getLayers().add(this.tileRendererLayer);
	}

	private void setBaseLayerOSM() {
		// Tiles use a persistent cache ("osm"). The layer is inserted at index 0 so that every
		// overlay draws above it, and onResume starts its downloads. The zoom bounds are widened
		// to the Mapnik range.
		OpenStreetMapMapnik osma = OpenStreetMapMapnik.INSTANCE;
		osma.setUserAgent("mapsforge-android");

		List<TileCache> caches = new ArrayList<TileCache>();
		TileCache cache = AndroidUtil.createTileCache(this, "osm",
				this.mapView.getModel().displayModel.getTileSize(), 1f,
				this.mapView.getModel().frameBufferModel
						.getOverdrawFactor(), true);
		caches.add(cache);
		this.downloadLayer = new TileDownloadLayer(caches.get(0),
				this.mapView.getModel().mapViewPosition, osma,
				AndroidGraphicFactory.INSTANCE);

		this.mapView.getLayerManager().getLayers().add(0, this.downloadLayer);

		downloadLayer.onResume();
		this.mapView.setZoomLevelMin(OpenStreetMapMapnik.INSTANCE
				.getZoomLevelMin());
		this.mapView.setZoomLevelMax(OpenStreetMapMapnik.INSTANCE
				.getZoomLevelMax());
	}

	/**
	 * Création du WMS pour fauchage
	 * @param idParcours
	 */
	private void setBaseLayerWMSFauchage(String idParcours) {
		// Builds the mowing WMS for the given circuit (parameter "circuit"=idParcours) with its
		// own non-persistent cache. The layer is stored in downloadLayerWMS and appended on top of
		// the existing layers.
		WMSTileSource tileSourceIGN = new WMSTileSource(new String[] { "wms-fauchage.example" }, 443);
		tileSourceIGN.setBaseUrl("/cgi-bin/mapserv?MAP=/prism_data/carto/departement_fauchage_wms.map&");
		tileSourceIGN.setLayer("fauchage_wms_circuit_passe");
		tileSourceIGN.setUserAgent("PRISM_ANDROID");
		List<String> params = new ArrayList<>();
		params.add("circuit");
		params.add(idParcours);
		tileSourceIGN.setParam(params);
		List<TileCache> caches = new ArrayList<>();
		TileCache cache = AndroidUtil
				.createTileCache(
						this,
						"fauchage_wms",
						this.mapView.getModel().displayModel.getTileSize(), 1f,
						this.mapView.getModel().frameBufferModel
								.getOverdrawFactor(), false);
		caches.add(cache);

		this.downloadLayerWMS = new TileDownloadLayer(caches.get(0),
				this.mapView.getModel().mapViewPosition, tileSourceIGN,
				AndroidGraphicFactory.INSTANCE);

		this.mapView.getLayerManager().getLayers().add(this.downloadLayerWMS);

		downloadLayerWMS.onResume();
		this.mapView.setZoomLevelMin(OpenStreetMapMapnik.INSTANCE
				.getZoomLevelMin());
		this.mapView.setZoomLevelMax(OpenStreetMapMapnik.INSTANCE
				.getZoomLevelMax());
	}

	private void setBaseLayerWMS() {
		// Outside MM 8 this uses the public plan layer at the national geoplatform; otherwise it
		// uses the Prism WMS server. Either way the layer replaces the base at depth 0.
		if (!PrismUtils.estEnMM(8)) {
			addWMSLayer("data.geopf.fr", "/wms-r/wms?", "EPSG:4326",
					"GEOGRAPHICALGRIDSYSTEMS.PLANIGNV2", "GEOGRAPHICALGRIDSYSTEMS.PLANIGNV2", false, 0);
		} else {
			addWMSLayer(PrismUtils.getServeurWMSPrism(), PrismUtils.getServeurWMSPrismMap(), "EPSG:4326", "wms-ign", "Plan IGN v2", false, 0);
		}
	}

	private void setBaseLayerOrtho() {
		// Same choice as setBaseLayerWMS, but for the orthophoto layers.
		if(!PrismUtils.estEnMM(8)) {
			addWMSLayer("data.geopf.fr", "/wms-r/wms?", "EPSG:4326",
					"ORTHOIMAGERY.ORTHOPHOTOS", "ORTHOIMAGERY.ORTHOPHOTOS", false, 0);
		}else {
			addWMSLayer(PrismUtils.getServeurWMSPrism(), PrismUtils.getServeurWMSPrismMap(), "EPSG:4326", "ortho-ign", "OrthoPhoto", false, 0);
		}
	}

	/**
	 * The vector database file that every SQL overlay opens. It is set by setBaseLayerLocale or
	 * setBaseLayerLocaleVectorielle, or in onCreate when still null.
	 */
	private File path;

	private void setBaseLayerLocaleVectorielle() {
		// Builds a vector renderer over an empty multi-store and puts it at index 0 as layerFond,
		// after removing the previous base.
		path = MetierLocalisation.getDatabaseName(CartoInfo.VECTORIELLE, "_v"+PrismUtils.getCartoVectorielleVersion());

		TileCache cache = AndroidUtil.createTileCache(this,
				"mapcache",
				mapView.getModel().displayModel.getTileSize(), 1.0f,
				mapView.getModel().frameBufferModel.getOverdrawFactor());
		MultiMapDataStore dataStore = new MultiMapDataStore(MultiMapDataStore.DataPolicy.RETURN_ALL);
		tileRendererLayer = new TileRendererLayer(cache, dataStore,
				this.mapView.getModel().mapViewPosition,
				AndroidGraphicFactory.INSTANCE);
		tileRendererLayer.setXmlRenderTheme(MapsforgeThemes.OSMARENDER);

		if (layerFond != null)
			this.mapView.getLayerManager().getLayers().remove(layerFond);
		layerFond = tileRendererLayer;
		this.mapView.getLayerManager().getLayers().add(0, layerFond);
	}

	/**
	 * The WMS source always uses port 443 and user agent "PRISM_ANDROID", with the tile cache
	 * named after layerTitle. depth -1 appends the layer on top; 0 replaces layerFond at the
	 * bottom; any other value inserts it at that index without touching layerFond. The zoom bounds
	 * are widened to the Mapnik range.
	 */
	private Layer addWMSLayer(String serveurWMS, String baseUrl, String encoding, String layerName, String layerTitle, boolean externalCache, int depth) {
		WMSTileSource tileSourceIGN = new WMSTileSource(new String[] { serveurWMS }, 443);
		tileSourceIGN.setBaseUrl(baseUrl);
		tileSourceIGN.setCrs(encoding);
		tileSourceIGN.setLayer(layerName);
		tileSourceIGN.setUserAgent("PRISM_ANDROID");
		List<TileCache> caches = new ArrayList<>();
		TileCache cache = AndroidUtil
				.createTileCache(
						this,
						layerTitle,
						this.mapView.getModel().displayModel.getTileSize(), 1f,
						this.mapView.getModel().frameBufferModel
								.getOverdrawFactor(), externalCache);
		caches.add(cache);
		TileDownloadLayer downloadLayer = new TileDownloadLayer(caches.get(0),
				this.mapView.getModel().mapViewPosition, tileSourceIGN,
				AndroidGraphicFactory.INSTANCE);
		if (depth != -1) {
			if (depth == 0) {
				if (layerFond != null)
					this.mapView.getLayerManager().getLayers().remove(layerFond);
				layerFond = downloadLayer;
				mapView.getLayerManager().getLayers().add(depth, layerFond);
			} else {
				mapView.getLayerManager().getLayers().add(depth, downloadLayer);
			}
		} else {
			mapView.getLayerManager().getLayers().add(downloadLayer);
		}

		downloadLayer.onResume();
		this.mapView.setZoomLevelMin(OpenStreetMapMapnik.INSTANCE
				.getZoomLevelMin());
		this.mapView.setZoomLevelMax(OpenStreetMapMapnik.INSTANCE
				.getZoomLevelMax());
		return downloadLayer;
	}

	private void geolocalisation(String address_full) {
	        try {
	            // The whole address is URL-encoded into the q parameter. Only a 200 response is
	            // parsed; any other status, or any exception, leaves the map where it is.
	            String addr = URLEncoder.encode(address_full, "UTF-8");
	            // The request uses plain HTTP with a 10 s connect timeout. An empty "features"
	            // array throws and is only logged.
	            // The geocoder address comes from the configuration (mce.geocodeur.url).
	            String url = PrismUtils.getString("mce.geocodeur.url", "http://203.0.113.10:2322") + "//api?q=" + addr;
	            URL obj = new URL(url);
	            HttpURLConnection urlConnection = (HttpURLConnection) obj
	                    .openConnection();
	            urlConnection.setConnectTimeout(10000);
	            int responseCode = urlConnection.getResponseCode();
	            if (responseCode == HttpURLConnection.HTTP_OK) {
	                InputStream is = urlConnection.getInputStream();
	                BufferedReader in = new BufferedReader(new InputStreamReader(
	                        is));
	                String inputLine;
	                StringBuffer sb = new StringBuffer();
	                while ((inputLine = in.readLine()) != null) {
	                    sb.append(inputLine);
	                }
	                in.close();
	                is.close();

	                JSONObject json = new JSONObject(sb.toString());
	                JSONArray tables = json.getJSONArray("features");
	               		JSONObject t = (JSONObject) tables.get(0);
	               		t = t.getJSONObject("geometry");
	               		tables = t.getJSONArray("coordinates");
	               		// GeoJSON stores coordinates as [longitude, latitude], so index 1 is the
	               		// latitude; for example, [1.5, 45.0] becomes LatLong(45.0, 1.5).
	               		LatLong ll = new LatLong (tables.getDouble(1), tables.getDouble(0));
	               		mapViewPosition.animateTo(ll);
	            }
	        } catch (Exception exception) {
	         	Log.e("", exception.toString());
	        }
	}

}
