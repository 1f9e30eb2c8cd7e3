/*
 * Draws events stored in a local SQLite database as an overlay on a mapsforge map, and reacts to
 * taps and long presses on it. draw queries the evenement table for rows whose localisation falls
 * inside the visible bounding box, groups them by nature code in entitiesByNature, and paints each
 * one as a red polyline with its nature icon at its first point. Each drawn entity records the
 * canvas, zoom level and top-left pixel, and onTap reuses them to paint a larger selection icon.
 * Taps and long presses turn the touched position into PR lookups and open event menus or creation
 * dialogs through PrismUtils. setDbEvent must be called before anything is drawn, and setContext
 * and setMapViewPosition before taps can open dialogs or move the view.
 */
package symelin.layer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Base64;
import android.util.Log;

import symelin.Enregistrement;
import symelin.entgeo.EntGeoSQL;
import symelin.localisation.LocalisationTempsReel;
import symelin.localisation.MetierLocalisation;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.ValeurSens;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.service.HttpCommunication.RetourLocalisationPr;
import com.normetec.prismandroid.service.evenement.EvenementAvecDistance;
import com.normetec.prismandroid.service.evenement.EvenementManagerFactory;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.menu.EvenementContextMenuListAdapter;
import com.normetec.prismandroid.vue.menu.MenuListAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.normetec.prismandroid.vue.visu.VisuEvenementsActivity;
import com.tallevio.prismandroid.R;

import gls.outils.GLS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Color;
import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Path;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rotation;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidBitmap;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.model.MapViewPosition;

public class EvenementsLayerSqlite extends Layer {

	private static final String TAG = "EvenementsLayer";

	/**
	 * Held in a copy-on-write list so getLatLongs can hand it out while the map thread iterates
	 * it; no method here adds points to it.
	 */
	private final List<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();

	/**
	 * When true, each stroke shifts the paint's bitmap shader to the current top-left pixel, so a
	 * patterned stroke stays fixed to the map while it scrolls.
	 */
	private final boolean keepAligned;
	private Paint paintStroke;
	private SQLiteDatabase dbEvent;
	private final GraphicFactory graphicFactory;
	/**
	 * Cache of 100x100 icons keyed by nature code, or by "defaut" for codes with no known nature;
	 * filled lazily by draw so each image is decoded and scaled only once.
	 */
	private Map<String, Bitmap> mapIcon;
	/**
	 * Same keys as mapIcon but scaled to 130x130; onTap reads it to paint the tapped event larger
	 * than the normal icon.
	 */
	private Map<String, Bitmap> mapIconSelection;

	private Activity context;
	
	private MapView mapView; 
	private MapViewPosition mapViewPosition;
	
	/**
	 * The next three fields hold the drawing state of the most recent entity painted. onTap needs
	 * them to project the selected event to screen pixels, so they stay null until at least one
	 * entity has been drawn.
	 */
	private Canvas canvas;
	private byte zoomLevel;
	private Point topLeftPoint;
	private Resources res;

	/**
	 * Time and view of the last database query; draw compares them with the current frame to
	 * decide whether to query again.
	 */
	private long timeLastDraw = 0;
	private BoundingBox lastBoundingBox = null;
	private Map<String, List<List<double[]>>> entities = null;
	/**
	 * Last query result, keyed by nature code; each value lists the events of that nature with
	 * their coordinates.
	 */
	private Map<String, List<EvenementEntity>> entitiesByNature = null;
	
	/**
	 * @param paintStroke the paint used for stroking the way.
	 */
	public EvenementsLayerSqlite(Paint paintStroke, GraphicFactory graphicFactory, boolean b,Resources res) {
		super();
		  // b becomes keepAligned; the icon caches start empty and are filled by draw.
		  this.keepAligned = b;
		  this.paintStroke = paintStroke;
		  this.graphicFactory = graphicFactory;
		  this.res = res;
		  this.mapIcon = new HashMap<String, Bitmap>();
		  this.mapIconSelection = new HashMap<String, Bitmap>();
	}


	/**
	 * @param paintStroke the paint used for stroking the way.
	 */
	public EvenementsLayerSqlite(Paint paintStroke, GraphicFactory graphicFactory, Resources res) {
		// Same as the four-argument constructor with keepAligned set to false.
		this(paintStroke, graphicFactory, false,res);
	}


	@Override
	public synchronized void draw(BoundingBox boundingBox, byte zoomLevel,
			final Canvas canvas, Point topLeftPoint, Rotation rotation) {
		// test if there is anything to do
		if (this.paintStroke == null) {
			return;
		}

		// Below the zoom threshold from PrismUtils nothing is drawn, and the cached query result
		// is neither used nor refreshed.
		if (zoomLevel < PrismUtils.getZoomEvtsLevel()) {
			return;
		}
		if (dbEvent == null) {
			Log.d(TAG, "Database event null");
			return;
		}

		try {

			long now = GregorianCalendar.getInstance().getTimeInMillis();

			// Queries run at most once per second while the view stays the same; frames drawn in
			// between reuse the cached entitiesByNature. A changed bounding box queries at once.
			if ((now - this.timeLastDraw) > 1000 || !boundingBox.equals(this.lastBoundingBox)) {
				this.timeLastDraw = now;
				this.lastBoundingBox = boundingBox;
				// The box corners are passed as lon1, lat1, lon2, lat2, and the current filter
				// from VisuEvenementsActivity restricts the rows to one code_mm unless it is -1.
				this.entitiesByNature = getEntitesInBBoxByNature(
						boundingBox.minLongitude,
						boundingBox.minLatitude,
						boundingBox.maxLongitude,
						boundingBox.maxLatitude,
						4326, VisuEvenementsActivity.getFiltreMm());
			}

			if (this.entitiesByNature != null) {
				for (String natureEntite : this.entitiesByNature.keySet()) {

					if (natureEntite != null) {						
						Nature n = IdentificationControleurFactory
								.getInstance().natureForCode(natureEntite);
						List<EvenementEntity> lstPos = this.entitiesByNature
								.get(natureEntite);											
						// Natures unknown to the identification controller share the "defaut" key,
						// so they all get the same fallback icon.
						String icon = (n != null ? n.getCode():"defaut");
						Bitmap mIcon = this.mapIcon.get(icon);																			
						if(mIcon==null){
							// A known nature's icon is decoded from its image bytes; otherwise the
							// bundled mm_autres drawable is used. The selection icon is scaled
							// from the already scaled 100x100 bitmap.
							mIcon = Bitmap.createScaledBitmap((n != null ? BitmapFactory.decodeByteArray(n.getImage(), 0, n.getImage().length):	BitmapFactory.decodeResource(this.res, R.drawable.mm_autres)),100,100,true);
							this.mapIcon.put(icon,mIcon);
							this.mapIconSelection.put(icon,Bitmap.createScaledBitmap(mIcon,130,130,true));
						}
						
						for (EvenementEntity entity : lstPos) {							
							this.drawEntiteByNature(zoomLevel,
									canvas, topLeftPoint, entity, mIcon);
						}
					}

				}
			}

		} catch (Exception e) {
			// Any failure while querying or drawing is logged and the rest of the frame is
			// skipped, so one bad row never stops the map from rendering.
			Log.e("", "erreur affichage carto", e);
		}

	}

	/**
	 * Reverses a Base64 string into a Java-serialized object. Decoding or class-loading errors are
	 * thrown to the caller; convertToEvenement catches them.
	 */
	private static Object fromString(String s) throws IOException,
			ClassNotFoundException {
		byte[] data = Base64.decode(s, Base64.DEFAULT);
		ObjectInputStream ois = new ObjectInputStream(
				new ByteArrayInputStream(data));
		Object o = ois.readObject();
		ois.close();
		return o;
	}

	/**
	 * Paints one coordinate list the same way drawEntiteByNature does, except that the icon is
	 * always turned to grey.
	 */
	private void drawEntite(byte zoomLevel, Canvas canvas, Point topLeftPoint,
			List<double[]> c, Bitmap bmp) {

		Iterator<double[]> it = c.iterator();

		if (it.hasNext()) {
			// The first point both starts the path and anchors the icon's top-left corner. A list
			// with one point gives a path with no segments, so only the icon shows.
			double[] pos = it.next();
			// mapSize is the full map width in pixels at this zoom, for example 256 * 2^10 =
			// 262144 at zoom 10 with 256-pixel tiles; subtracting the top-left pixel turns world
			// pixels into canvas pixels.
			long mapSize = MercatorProjection.getMapSize(zoomLevel,
					this.displayModel.getTileSize());
			float x = (float) (MercatorProjection.longitudeToPixelX(pos[0],
					mapSize) - topLeftPoint.x);
			float y = (float) (MercatorProjection.latitudeToPixelY(pos[1],
					mapSize) - topLeftPoint.y);
			int xx = Float.valueOf(x).intValue();
			int yy = Float.valueOf(y).intValue();
			Path path = this.graphicFactory.createPath();
			path.moveTo(x, y);

			while (it.hasNext()) {
				pos = it.next();
				x = (float) (MercatorProjection.longitudeToPixelX(pos[0],
						mapSize) - topLeftPoint.x);
				y = (float) (MercatorProjection.latitudeToPixelY(pos[1],
						mapSize) - topLeftPoint.y);
				path.lineTo(x, y);
			}

			if (this.keepAligned) {
				this.paintStroke.setBitmapShaderShift(topLeftPoint);
			}

			this.paintStroke.setColor(Color.RED);

			this.paintStroke.setStrokeWidth(5.0f);

			this.paintStroke.setStyle(Style.STROKE);

			canvas.drawPath(path, this.paintStroke);
			
			AndroidBitmap aBmp = new AndroidBitmap(bmp);
			Bitmap b =	toGrayscale(bmp);		
            aBmp = new AndroidBitmap(b); 
			
			canvas.drawBitmap(aBmp, xx, yy);

			this.canvas = canvas;

			this.zoomLevel = zoomLevel;

			this.topLeftPoint = topLeftPoint;
		}

	}

	/**
	 * Projects one event's coordinates to canvas pixels, strokes them as a 5-pixel red line, and
	 * draws the nature icon at the first point. It also stores the canvas, zoom and top-left pixel
	 * that onTap reuses.
	 */
	private void drawEntiteByNature(byte zoomLevel, Canvas canvas,
			Point topLeftPoint, EvenementEntity e, Bitmap bmp) {

		Iterator<double[]> it = e.coord.iterator();

		if (it.hasNext()) {
			double[] pos = it.next();
			long mapSize = MercatorProjection.getMapSize(zoomLevel,this.displayModel.getTileSize());
			// pos[0] is the longitude and pos[1] the latitude, matching how
			// getEntitesInBBoxByNature fills each pair. At zoom 10 with 256-pixel tiles, longitude
			// 0 maps to world pixel 131072 before the top-left shift.
			float x = (float) (MercatorProjection.longitudeToPixelX(pos[0],mapSize) - topLeftPoint.x);
			float y = (float) (MercatorProjection.latitudeToPixelY(pos[1],mapSize) - topLeftPoint.y);
			// intValue truncates toward zero, so an icon at x = -3.7 is drawn at -3 rather than
			// -4.
			int xx = Float.valueOf(x).intValue();
			int yy = Float.valueOf(y).intValue();
			Path path = this.graphicFactory.createPath();
			path.moveTo(x, y);

			while (it.hasNext()) {
				pos = it.next();
				x = (float) (MercatorProjection.longitudeToPixelX(pos[0],	mapSize) - topLeftPoint.x);
				y = (float) (MercatorProjection.latitudeToPixelY(pos[1],mapSize) - topLeftPoint.y);
				path.lineTo(x, y);
			}

			if (this.keepAligned) {
				this.paintStroke.setBitmapShaderShift(topLeftPoint);
			}

			// Colour, width and style are set on the shared paint before every path, so whatever
			// paint setPaintStroke installs is overwritten with these values.
			this.paintStroke.setColor(Color.RED);
			this.paintStroke.setStrokeWidth(5.0f);
			this.paintStroke.setStyle(Style.STROKE);
			canvas.drawPath(path, this.paintStroke);
			
			AndroidBitmap aBmp = new AndroidBitmap(bmp);
			// Events marked as programmed are shown with a grey copy of the icon; others use the
			// coloured cached bitmap as is.
			if(e.evenement.isProgramme()){
			  Bitmap b =	this.toGrayscale(bmp);		
              aBmp = new AndroidBitmap(b); 
			}
			
			canvas.drawBitmap(aBmp, xx, yy);

			this.canvas = canvas;

			this.zoomLevel = zoomLevel;

			this.topLeftPoint = topLeftPoint;

		}

	}

	/**
	 * @return a List of all route points (may be empty, but not null).
	 */
	public List<LatLong> getLatLongs() {
		return this.latLongs;
	}

	/**
	 * @return the Paint used for stroking the way.
	 */
	public synchronized Paint getPaintStroke() {
		return this.paintStroke;
	}

	/**
	 * @return true if the bitmap shader of the stroke paint is shifted to the
	 *         top left point, false otherwise.
	 */
	public boolean isKeepAligned() {
		return this.keepAligned;
	}

	/**
	 * Replaces the paint which is stroked around the way.
	 * 
	 * @param paintStroke
	 *            the paint used for stroking the way.
	 */
	public synchronized void setPaintStroke(Paint paintStroke) {
		this.paintStroke = paintStroke;
	}

	
	@Override
	public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
		
		// The tap is converted to a Position with x as longitude and y as latitude, as the event
		// manager expects.
		Position pge = new Position();
		pge.setX(new Float(tapLatLong.longitude));
		pge.setY(new Float(tapLatLong.latitude));	
		
		// The events come back in list order and only the first is taken as the tapped one; 20 is
		// the search argument passed to the manager.
		List<EvenementAvecDistance> evts = EvenementManagerFactory.getInstance(this.context).listerEvenements( pge , 20);			
		Evenement evt = (evts.size() >0? evts.get(0).e:null);
		
		if(evt!=null){		
			try{
			 ValeurChampLocalisation localisation = evt.getValeurNature().getLocalisation();
			
		 	 // The view is zoomed to at least level 18 before it animates to the event's first
		 	 // localisation point. The check uses zoomLevel recorded by the last draw, not the
		 	 // live view position.
		 	 if(this.mapViewPosition!=null){
			   if(this.zoomLevel < 18){
				 this.mapViewPosition.setZoomLevel((byte) 18, false);
			   }
			   
			   LatLong ll = new LatLong(localisation.getY()[0], localisation.getX()[0]);
			   this.mapViewPosition.animateTo(ll);			   
		     }
			 
			 // affichage de l'evenement en selection
			 long mapSize = MercatorProjection.getMapSize(this.zoomLevel,this.displayModel.getTileSize());			 
			 float x = (float) (MercatorProjection.longitudeToPixelX(localisation.getX()[0],mapSize)- topLeftPoint.x);
			 float y = (float) (MercatorProjection.latitudeToPixelY(localisation.getY()[0], mapSize) - topLeftPoint.y);				 
			 int xx = Float.valueOf(x).intValue();
			 int yy = Float.valueOf(y).intValue();
			
			 Bitmap bmp = mapIconSelection.get(evt.getValeurNature().getCode());
			 AndroidBitmap aBmp = new AndroidBitmap(bmp);
			
			 this.canvas.drawBitmap(aBmp, xx, yy);
			}catch(Exception e){
			 Log.e("EVTLYRSQLITE","ERRIR ANIMATE ON TAP EVT SEL TOPLEFT " + this.topLeftPoint,e);	
			}
		 }
		
		   try{
			   	// In on-call mode, or when the activity is in on-call creation mode, a tap always
			   	// offers automatic creation at the tapped point, with the first PR found or with
			   	// null when none is found.
			   	if(PrismUtils.estEnAstreinte() || PrismUtils.estActiviteMapModeCreationAstreinte(this.context) ){
			   	 Position position = new Position();
				 position.setX((float)tapLatLong.longitude);
				 position.setY((float)tapLatLong.latitude);
				 List<RetourLocalisationPr> prs = MetierLocalisation.getPrsAtClic(position,true);		
							
					if(!GLS.estVide(prs)){	
					  afficherCreerEvenementTapAuto(tapLatLong.latitude, tapLatLong.longitude, prs.get(0));															
					}else{
					  afficherCreerEvenementTapAuto(tapLatLong.latitude, tapLatLong.longitude, null);
					}
			   	 
   }else {
			   	 Position position = new Position();
				 position.setX((float)tapLatLong.longitude);
				 position.setY((float)tapLatLong.latitude);
				 // Outside on-call mode the PR lookup is called with false. A tap on an existing
				 // event opens its context menu; a tap on empty map opens the creation dialog with
				 // every PR found.
				 List<RetourLocalisationPr> prs = MetierLocalisation.getPrsAtClic(position,false);		
				 RetourLocalisationPr pr = (!GLS.estVide(prs) ? prs.get(0) : null);
							
                     if(!GLS.estVide(evts)){
					  this.afficherEvenementTap(evt, tapLatLong.latitude, tapLatLong.longitude,pr);														
                     }else{	
                      this.afficherCreerEvenementLongTap(tapLatLong.latitude, tapLatLong.longitude,prs);	 					
                     }						  
			   	 
			   }		
			   
		   }catch(Throwable e){
			 Log.e(TAG, "onTap -- " + e.getMessage(),e);
		   }			
	
		// The superclass result is returned whatever happened above, so the tap is not reported as
		// consumed by this layer.
		return super.onTap(tapLatLong, layerXY, tapXY);
	}

	@Override	
	public boolean onLongPress(LatLong tapLatLong, Point layerXY, Point tapXY) {
		
		try{

				 Position position = new Position();
				 position.setX((float)tapLatLong.longitude);
				 position.setY((float)tapLatLong.latitude);
				 // Long presses always look PRs up with true. In on-call mode the creation dialog
				 // opens even with no PR; otherwise it opens only when at least one PR was found.
				 List<RetourLocalisationPr> prs = MetierLocalisation.getPrsAtClic(position,true);					

				 if(PrismUtils.estEnAstreinte()){
					 this.afficherCreerEvenementLongTap(tapLatLong.latitude, tapLatLong.longitude, prs);									  
				 }else{
					if(!GLS.estVide(prs)){	
					  this.afficherCreerEvenementLongTap(tapLatLong.latitude, tapLatLong.longitude, prs);									  
					}							
				 }				
							
			
		}catch(Throwable e){
			  Log.e(TAG, "onTap -- " + e.getMessage(),e);
		}
	
		return super.onLongPress(tapLatLong, layerXY, tapXY);
	}

	
	
	/**
	 * Builds an Evenement from a record whose values are read by position: 7 holds the serialized
	 * nature and 8 the serialized photo list, both as Base64 strings, and the rest are plain
	 * fields. A null record gives null.
	 */
	private Evenement convertToEvenement(Enregistrement enreg){
		if(enreg!=null){
		ValeurNature nature = null;
      
        try {
			// If the nature cannot be decoded the stack trace is printed and the event is built
			// with a null nature rather than failing.
			nature = (ValeurNature)fromString(enreg.getValeur(7));
		} catch (Throwable ee) {       			  
			ee.printStackTrace();
		}
	    
		Evenement e = new Evenement(nature);
		 e.setIdSituation(enreg.getValeur(0));
	     e.setIdReference(enreg.getValeur(1));
	     // These parses throw NumberFormatException on a missing or non-numeric value, and it is
	     // not caught here.
	     e.setNumVersion(Integer.parseInt(enreg.getValeur(2)));
	     e.setDateCreation(Long.parseLong(enreg.getValeur(3)));
	     e.setEtat(Integer.parseInt(enreg.getValeur(4)));
	     if(!Boolean.getBoolean(enreg.getValeur(5)))
	      e.setErreur(enreg.getValeur(5));
	     
	    try {
			 // Photos that cannot be decoded are replaced by an empty list, so callers always get
			 // a non-null photo list.
			 e.setPhotos((List)fromString(enreg.getValeur(8)));
		} catch (Exception ee) {
			 e.setPhotos(new Vector<>());
		}
	    
	     e.setCodeUtilisateur(enreg.getValeur(9));
         // Flags are stored as integers; only the value 1 counts as true, so 0, 2 or any other
         // number reads as false.
         e.setLu(Integer.parseInt(enreg.getValeur(10)) == 1);
         
         e.setProgramme(Integer.parseInt(enreg.getValeur(11)) == 1);
         e.setPrevisionnel(Integer.parseInt(enreg.getValeur(12)) == 1);
         e.setUrgence(Integer.parseInt(enreg.getValeur(13)));
		 
		
		return e;
		}else{
		 return null;
		}
	}

	/**
	 * Returns null on any failure; not every caller checks the result.
	 */
	private Object deserialiser(byte[] bytes) {
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		try {
			bais = new ByteArrayInputStream(bytes);
			ois = new ObjectInputStream(bais);
			return ois.readObject();
		} catch (Exception e) {
			Log.e(TAG, "Impossible de deserialiser cet objet", e);
			return null;
		}
	}	
	
	/**
	 * Builds a blank Nature whose localisation is the single point and road reference of one PR
	 * result, ready to prefill a creation form. prs.x and prs.y must be parseable floats or
	 * NumberFormatException is thrown.
	 */
	private Nature getNatureLoc(RetourLocalisationPr prs){
		Nature n = new Nature();	
				n.setDescription(new ChampDropListe("description"));	
				ChampLocalisation champ = new ChampLocalisation();
				n.setLocalisation(champ);
				n.setChamps(new ArrayList<>());
				ValeurChampLocalisation v = n.getLocalisation().getValeurChamp();
				Position pge = new Position();
				pge.setX(Float.parseFloat(prs.x));
				pge.setY(Float.parseFloat(prs.y));
				float[] positionsX = new float[1];
				positionsX[0] = pge.getX();
				v.setX(positionsX);
				float[] positionsY = new float[1];
				positionsY[0] = pge.getY();
				v.setY(positionsY);	
				v.setPositionDebut(pge);	
				v.setCommune(prs.commune);
				v.setAxe(prs.axe);
					
				v.setComplementLocalisation(prs.complement);
				v.setPrDebut(GLS.getInt(prs.pr));
				v.setAbsPrDebut(GLS.getInt(prs.abscissepr));
				v.setVoie(prs.couche);
				v.setDeptDebut(prs.departementpr);
				int codeSensPr;
				// The direction of travel comes from real-time location when it may be shown and
				// is known; -1 means unknown, and 1 is used instead. For example a real-time code
				// of 2 gives sensPr 2, while -1 gives 1.
				if (PrismUtils.peutAfficherLocalisationTempsReel()  && LocalisationTempsReel.getInstance().getCodeSensPr() != -1) {
					codeSensPr =  LocalisationTempsReel.getInstance().getCodeSensPr();
				} else {
					codeSensPr = 1;
				}
				v.setSensPr(codeSensPr);
				// When a Direction is found for the localisation, the label of the entry matching
				// sensPr is stored; otherwise the direction is left as an empty string.
				Direction dir = PrismUtils.getDirection(v);
				if (dir != null) {
					int indiceSens = MetierCommun.getIndiceSens(dir.getListeSens(), v.getSensPr());
					v.setDirection(dir.getListeSens().get(indiceSens).getLibelle());
				} else 
					v.setDirection("");
		
		return n;
	}
	/**
	 * Opens event creation prefilled from the first PR only when the list is non-empty; evt,
	 * latitude and longitude are not used.
	 */
	private void afficherEvenementLongTapAuto(Evenement evt, double latitude, double longitude,List<RetourLocalisationPr> prs) {
            if (!GLS.estVide(prs)) {
                // récupération des données nécessaires à la création de l'évènement
            	Nature n = getNatureLoc(prs.get(0));							
				PrismUtils.ajouterEvenement(context,null, n, null, false,true);
				 
		      } 
               
	}
	
	/**
	 * Like the PR-based getNatureLoc but with only the point set, and no commune, axis, PR or
	 * direction.
	 */
	private Nature getNatureLoc(float x,float y){
		Nature n = new Nature();	
				n.setDescription(new ChampDropListe("description"));	
				ChampLocalisation champ = new ChampLocalisation();
				n.setLocalisation(champ);
				n.setChamps(new ArrayList<>());
				ValeurChampLocalisation v = n.getLocalisation().getValeurChamp();
				Position pge = new Position();
				pge.setX(x);
				pge.setY(y);
					
				v.setPositionDebut(pge);	
				float[] positionsX = new float[1];
				positionsX[0] = pge.getX();
				v.setX(positionsX);
				float[] positionsY = new float[1];
				positionsY[0] = pge.getY();
				v.setY(positionsY);	
		return n;
	}	
	
	private void afficherCreerEvenementLongTap(double latitude, double longitude,List<RetourLocalisationPr> prs) {
		  PrismUtils.afficherCreerEvenementLongTap(context, latitude, longitude, prs);
    }
	
	private void afficherCreerEvenementTapAuto(double latitude, double longitude,RetourLocalisationPr prs) {				
		PrismUtils.afficherCreerEvenementTapAuto(context, latitude, longitude, prs);						
	}
	
	
	private void afficherEvenementTap(Evenement evt, double latitude,double longitude, RetourLocalisationPr prs) {

		// The menu opens only when PrismUtils allows creating events while driving; otherwise the
		// tap does nothing further.
		if (!PrismUtils.dialogPeutCreerDesEvenementsEnRoulant()) {
			return;
		}		
		
		EvenementContextMenuListAdapter adapter = null;
				
		// When a PR is known it is passed to the adapter; otherwise the adapter is built from the
		// event alone.
		if(prs!=null)
		   adapter = new EvenementContextMenuListAdapter(evt, this.context,prs);
		else
		   adapter = new EvenementContextMenuListAdapter(evt, this.context);

		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		// The adapter is copied to a final local so the anonymous listener can read it.
		final EvenementContextMenuListAdapter adapt = adapter; 
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				// code appelé lorsque l'utilisateur choisit un élément du menu
				MenuListAdapter.MenuItem menu = (MenuListAdapter.MenuItem) adapt.getItem(item);
				switch (menu.action) {
				case R.id.menuItemCreerEvt:

					// Choosing create starts from a new empty event rather than from the tapped
					// one.
					Evenement e = new Evenement();

					PrismUtils.ajouterEvenement(context, e, null,false);

					break;
				case R.id.menuItemAssocierEvt:
					break;
				case R.id.menuItemModifierEvt:
					

					ValeurNature valNature = evt.getValeurNature();
					// The nature definition is deep-copied before chargerValeurs fills it, so
					// loading this event's values leaves the shared definition from the
					// identification controller untouched. Both the event and the filled nature go
					// to CreerEvenementActivity as extras.
					Nature n = DeepCopy.copy(IdentificationControleurFactory
							.getInstance().natureForCode(valNature.getCode()));
					n.chargerValeurs(valNature);

					Intent intentCreationEvenement = new Intent(context,
							CreerEvenementActivity.class);
					intentCreationEvenement.putExtra("EVENEMENT_MODIF_EXTRA",
							evt);
					intentCreationEvenement.putExtra("nature", n);

					context.startActivity(intentCreationEvenement);
					break;
				case R.id.menuItemCloturerEvt:

					break;
				default:
					new RuntimeException("bad menu !");
				}

			}
		});

		PrismUtils.afficherDialog(builder);
	}
	

	
	public Context getContext() {
		return this.context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;		
	}
	
	public void setMapViewPosition(MapViewPosition mapViewPosition){
		this.mapViewPosition = mapViewPosition;
	}

	public void setDbEvent(SQLiteDatabase database) {
		this.dbEvent = database;		
	}
	
	// non implemente : retourne toujours un tableau vide
    private int[] getAllNumEntXYPlusProche(Float x, Float y, double distance, int nb) {
    	
    	return new int[0];
    }	

	/**
	 * Same query as getEntitesInBBoxByNature, but it keeps only coordinate lists grouped by nature
	 * code, without the events themselves.
	 */
	private Map<String, List<List<double[]>>> getEntitesInBBox(double lon1,
			double lat1, double lon2, double lat2, int srid, int nummm) {
		Log.d(TAG,"Début recherche événements BBox");
		Map<String, List<List<double[]>>> res = new HashMap<String, List<List<double[]>>>();
	    long start = System.currentTimeMillis();
		  		
	    String[] args = null;	 
	    StringBuilder sql = new StringBuilder();
		  	
		sql
				.append("SELECT id_situation, id_reference, version, date_creation, etat, erreur, nb_positions, nature, photos, code_utilisateur,lu,programme,previsionnel,urgent,publie,code_evenement,code_mm,type,traite ")
				.append("FROM evenement ")				
				.append("WHERE _id IN (SELECT DISTINCT id_evenement FROM localisation WHERE ? < x AND ? <y AND ? > x AND ? > y) ");

		if (nummm == -1) {			
			args =  new String[] { String.valueOf(lon1), String.valueOf(lat1),String.valueOf(lon2), String.valueOf(lat2)};
		} else {			
			sql.append("AND code_mm = ?");
			args = new String[] { String.valueOf(lon1), String.valueOf(lat1),String.valueOf(lon2), String.valueOf(lat2), String.valueOf(nummm) };
		}

		Cursor cursor = dbEvent.rawQuery(sql.toString(), args);
		boolean continu = cursor.moveToFirst();

		while (continu) {
			
			ValeurNature val = (ValeurNature) deserialiser(cursor.getBlob(7));
						 
            Evenement evt = new Evenement(val);
            evt.setIdSituation(cursor.getString(0));
            evt.setIdReference(cursor.getString(1));
            evt.setNumVersion(cursor.getInt(2)); 
            evt.setDateCreation(cursor.getLong(3));
            evt.setEtat(cursor.getInt(4));
            evt.setCodeEvenement(cursor.getString(15));
  
            evt.setProgramme(cursor.getInt(11) == 1);
            
			String nummodel = val.getCode();
			float[] tX = val.getLocalisation().getX();
			float[] tY = val.getLocalisation().getY();

			List<double[]> coord = new Vector<double[]>();

			for (int i = 0; i < tX.length; i++) {
				double[] pos = new double[2];
				pos[0] = new Double(tX[i]);
				pos[1] = new Double(tY[i]);
				coord.add(pos);
			}

			List<List<double[]>> positions = res.get(nummodel);

			if (res.get(nummodel) == null) {
				positions = new Vector<List<double[]>>();
				res.put(nummodel, positions);
			}
			positions.add(coord);

			continu = cursor.moveToNext();
		}

		// Make sure to close the cursor
	    try{ cursor.close(); }catch(Exception e){Log.e(TAG,"erreur close cursor lister evenement",e);}
		
		long duration = System.currentTimeMillis() - start;
		Log.d(TAG,"Chargement des événements terminé en " + duration + "ms");
			
		return res;
	}
	
	
	/**
	 * Returns the events whose localisation lies strictly inside the box, grouped by nature code.
	 * A row matches when one of its localisation points has lon1 < x < lon2 and lat1 < y < lat2;
	 * for a box from (2.0, 48.0) to (2.5, 48.5), a point at x = 2.0 is left out. When nummm is not
	 * -1, only rows with that code_mm are kept.
	 */
	private Map<String, List<EvenementEntity>> getEntitesInBBoxByNature(double lon1,double lat1, double lon2, double lat2, int srid, int nummm) {
		Log.d(TAG,"Début recherche événements BBox");
		Map<String, List<EvenementEntity>> res = new HashMap<String, List<EvenementEntity>>();
	    long start = System.currentTimeMillis();
		  		
	    String[] args = null;	 
	    StringBuilder sql = new StringBuilder();
		  	
		sql
				.append("SELECT id_situation, id_reference, version, date_creation, etat, erreur, nb_positions, nature, photos, code_utilisateur,lu,programme,previsionnel,urgent,publie,code_evenement,code_mm,type,traite ")
				.append("FROM evenement ")				
				.append("WHERE _id IN (SELECT DISTINCT id_evenement FROM localisation WHERE ? < x AND ? <y AND ? > x AND ? > y) ");

		// The four bounds are bound in the same order as the placeholders: min x, min y, max x,
		// max y.
		if (nummm == -1) {			
			args =  new String[] { String.valueOf(lon1), String.valueOf(lat1),String.valueOf(lon2), String.valueOf(lat2)};
		} else {			
			sql.append("AND code_mm = ?");
			args = new String[] { String.valueOf(lon1), String.valueOf(lat1),String.valueOf(lon2), String.valueOf(lat2), String.valueOf(nummm) };
		}

		// Requires setDbEvent to have supplied an open database; draw checks for null before
		// calling.
		Cursor cursor = dbEvent.rawQuery(sql.toString(), args);
		boolean continu = cursor.moveToFirst();

		while (continu) {
			
			// A blob that fails to deserialize gives null; that row is skipped and the rest of
			// the load goes on.
			ValeurNature val = (ValeurNature) deserialiser(cursor.getBlob(7));
			if (val == null) {
				continu = cursor.moveToNext();
				continue;
			}
						 
            // Only the columns the overlay needs are copied onto the event; indexes follow the
            // SELECT list, with 11 being programme and 15 code_evenement.
            Evenement evt = new Evenement(val);
            evt.setIdSituation(cursor.getString(0));
            evt.setIdReference(cursor.getString(1));
            evt.setNumVersion(cursor.getInt(2)); 
            evt.setDateCreation(cursor.getLong(3));
            evt.setEtat(cursor.getInt(4));
            evt.setCodeEvenement(cursor.getString(15));
  
            evt.setProgramme(cursor.getInt(11) == 1);
            
			String nummodel = val.getCode();
			float[] tX = val.getLocalisation().getX();
			float[] tY = val.getLocalisation().getY();

			List<double[]> coord = new Vector<double[]>();

			// tX holds longitudes and tY latitudes, read pairwise by index, so tY must be at least
			// as long as tX.
			for (int i = 0; i < tX.length; i++) {
				double[] pos = new double[2];
				pos[0] = new Double(tX[i]);
				pos[1] = new Double(tY[i]);
				coord.add(pos);
			}

			List<EvenementEntity> positions = res.get(nummodel);

			// A group list is created the first time a nature code appears. Rows with codes A, B,
			// A give {A: [first, third], B: [second]}, in cursor order within each group.
			if (res.get(nummodel) == null) {
				positions = new Vector<EvenementEntity>();
				res.put(nummodel, positions);
			}			
			
			EvenementEntity ff = new EvenementEntity();
			ff.evenement = evt;
			ff.coord = coord;
			
			positions.add(ff);
			

			continu = cursor.moveToNext();
		}

		// Make sure to close the cursor
	    try{ cursor.close(); }catch(Exception e){Log.e(TAG,"erreur close cursor lister evenement",e);}
		
		long duration = System.currentTimeMillis() - start;
		Log.d(TAG,"Chargement des événements terminé en " + duration + "ms");
			
		return res;
	}	
	
	 /**
	  * Makes a new bitmap of the same size and config, then draws the original through a colour
	  * matrix with saturation 0, which keeps brightness and removes colour. A new bitmap is
	  * allocated on every call, which happens for each programmed event drawn.
	  */
	 public Bitmap toGrayscale(Bitmap bmpOriginal) {        
		    int width, height;
		    height = bmpOriginal.getHeight();
		    width = bmpOriginal.getWidth();    

		    Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, bmpOriginal.getConfig());
		    android.graphics.Canvas c = new android.graphics.Canvas(bmpGrayscale);
		    android.graphics.Paint paint = new android.graphics.Paint();
		    ColorMatrix cm = new ColorMatrix();
		    cm.setSaturation(0);
		    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		    paint.setColorFilter(f);
		    c.drawBitmap(bmpOriginal, 0, 0, paint);		      

		    return bmpGrayscale;
		}

	private Enregistrement getEnreg(int numevt){
		 return null;
	}
	
	private EntGeoSQL getEntGeoSQL(int numEnt){
		return null;
	}
	
	/**
	 * Pairs an event with its localisation converted to [longitude, latitude] double pairs, the
	 * form that drawEntiteByNature projects.
	 */
	private class EvenementEntity{
		List<double[]> coord;
		Evenement evenement;
	}
	
}
