/*
 * Draws map events as red polylines, with the event's nature icon at each polyline's first vertex,
 * and opens an action menu when an event is tapped. draw asks the data source set through setfCont
 * for the entities in the visible bounding box. Each result key is a Base64-serialized nature
 * value, which draw decodes to pick a cached icon or build one, and it then strokes each
 * coordinate list through drawEntite. drawEntite records the last canvas, zoom level and top-left
 * point, and onTap reuses them to paint an enlarged selection icon over the nearest event. Tapping
 * also relies on setContext and, for moving the map, setMapViewPosition.
 */
package symelin.layer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import symelin.Enregistrement;
import symelin.donctr.IFichierDonContSql;
import symelin.entgeo.EntGeoSQL;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.service.HttpCommunication;
import com.normetec.prismandroid.service.identification.IdentificationControleurFactory;
import com.normetec.prismandroid.vue.evenements.CreerEvenementActivity;
import com.normetec.prismandroid.vue.menu.EvenementContextMenuListAdapter;
import com.normetec.prismandroid.vue.menu.MenuListAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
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

public class EvenementsLayer extends Layer {

    private final static String TAG = "EvenementsLayer"; 
    
    private final List<LatLong> latLongs = new CopyOnWriteArrayList<>();
    private final GraphicFactory graphicFactory;
    /**
     * When true, drawEntite shifts the paint's bitmap shader by the current top-left point before
     * each stroke.
     */
    private final boolean keepAligned;
    private Paint paintStroke;
    private IFichierDonContSql fDonCont;
    private Activity context;
    /**
     * Together with lastBoundingBox, this throttles queries: draw refetches when more than 1000 ms
     * have passed or the bounding box differs from the last fetch.
     */
    private long timeLastDraw = 0;
    private BoundingBox lastBoundingBox = null;
    private MapView mapView;
    private MapViewPosition mapViewPosition;
    private Resources res;
    /**
     * Normal icons are 100x100 and keyed by nature code, or by "defaut" when no nature is found;
     * mapIconSelection holds 130x130 copies under the same keys for the tap highlight.
     */
    private Map<String, Bitmap> mapIcon;
    private Map<String, Bitmap> mapIconSelection;

    /**
     * canvas, zoomLevel and topLeftPoint are captured by the most recent drawEntite call so that
     * onTap can draw outside a draw pass; zoomLevel stays 0 until the first entity is drawn.
     */
    private Canvas canvas;
    private byte zoomLevel;

    private Point topLeftPoint;

    /**
     * @param paintStroke
     *            the {@link Paint} used to stroke the lines on the map.
     * @param graphicFactory
     *            the GraphicFactory used to create path objects.
     */
    public EvenementsLayer(Paint paintStroke, GraphicFactory graphicFactory, Resources res) {
        // Delegates with keepAligned set to false.
        this(paintStroke, graphicFactory, false, res);
    }

    /**
     * Maps a Base64-serialized nature value to that nature's entities, each a list of [longitude,
     * latitude] pairs; it survives between draws so throttled passes redraw the last result.
     */
    private Map<String, List<List<double[]>>> entities = null;

    /**
     * @param paintStroke
     *            the {@link Paint} used to stroke the lines on the map.
     * @param graphicFactory
     *            the {@link GraphicFactory} used to create path objects.
     * @param keepAligned
     *            whether the polyline should stay aligned to the underlying map.
     */
    public EvenementsLayer(Paint paintStroke, GraphicFactory graphicFactory, boolean keepAligned, Resources res) {
        this.keepAligned = keepAligned;
        this.paintStroke = paintStroke;
        this.graphicFactory = graphicFactory;
        this.res = res;
        this.mapIcon = new HashMap<>();
        this.mapIconSelection = new HashMap<>();
    }

    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint,
            Rotation rotation) {
        if (this.paintStroke == null) {
            return;
        }

        // Nothing is drawn or queried below zoom 14.
        if (zoomLevel < 14) {
            return;
        }

        if (fDonCont == null) {
            Log.d(TAG, "Fichier don/ctr null");
            return;
        }

        try {
            long millis = GregorianCalendar.getInstance().getTimeInMillis();
            // On the first pass timeLastDraw is 0, so the query runs. Later, an identical bounding
            // box redrawn 400 ms after a fetch reuses entities, while a panned box refetches
            // immediately.
            if (millis - timeLastDraw > 1000 || !boundingBox.equals(lastBoundingBox)) {
                timeLastDraw = millis;
                lastBoundingBox = boundingBox;

                // The query is also filtered by the code of the current business module from the
                // identification controller.
                this.entities = fDonCont.getEntitesInBBox(boundingBox.minLongitude, boundingBox.minLatitude,
                        boundingBox.maxLongitude, boundingBox.maxLatitude, 4326, IdentificationControleurFactory
                                .getInstance().getModuleMetier().getCode());
            }

            if (entities != null) {
                for (String libelle : this.entities.keySet()) {
                    ValeurNature valeur = null;
                    try {
                        // If any key fails to decode, draw returns, leaving the remaining keys
                        // undrawn for this pass.
                        valeur = (ValeurNature)EvenementsLayer.fromString(libelle);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (valeur != null){
                        // A null nature falls back to the "defaut" cache key and the bundled
                        // mm_autres drawable.
                        Nature nat = IdentificationControleurFactory.getInstance().natureForCode(valeur.getCode());
                        List<List<double[]>> enList = this.entities.get(libelle);
                        Bitmap icon = this.mapIcon.get(nat != null ? nat.getCode() : "defaut");
                        // The icon is built once per key, either from the nature's image bytes or
                        // from the resource, and then cached. The selection copy is scaled up from
                        // the already scaled 100x100 bitmap.
                        if (icon == null) {
                            icon = nat != null ? BitmapFactory.decodeByteArray(nat.getImage(), 0, nat.getImage().length)
                                    : BitmapFactory.decodeResource(this.res, R.drawable.mm_autres);
                            icon = Bitmap.createScaledBitmap(icon, 100, 100, true);

                            mapIcon.put(nat != null ? nat.getCode() : "defaut", icon);
                            mapIconSelection.put(nat != null ? nat.getCode() : "defaut",
                                    Bitmap.createScaledBitmap(icon, 130, 130, true));
                        }
                        // Every coordinate list of this nature is drawn as its own polyline with
                        // the same icon.
                        for (List<double[]> coordList : enList) {
                            this.drawEntite(zoomLevel, canvas, topLeftPoint, coordList, icon);
                        }
                    }
                }
            }
        } catch (Exception e1) {
            // Any other exception is logged and ends this pass, so the map simply shows fewer
            // events.
            Log.e("", "erreur affichage carto", e1);
        }
    }

    // Decodes a Base64 string and deserializes the object it contains
    private static Object fromString(String s) throws IOException, ClassNotFoundException {
        // Malformed Base64 raises IllegalArgumentException, which is not one of the declared
        // exceptions; in draw it reaches the outer catch.
        byte[] data = Base64.decode(s, Base64.DEFAULT);
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
        Object o = ois.readObject();
        ois.close();
        return o;
    }

    /**
     * Projects each [longitude, latitude] vertex to canvas pixels at the given zoom, joins them
     * into one path and strokes it. The icon's top-left corner is placed on the first vertex. An
     * empty list draws nothing and records no state.
     */
    private void drawEntite(byte zoomLevel, Canvas canvas, Point topLeftPoint, List<double[]> coordList, Bitmap icon) {
        Iterator<double[]> it = coordList.iterator();
        if (!it.hasNext()) {
            return;
        }
        double[] point0 = it.next();
        // World size in pixels for this zoom; with 256-pixel tiles at zoom 14 it is 256·2^14 =
        // 4,194,304.
        long mapSize = MercatorProjection.getMapSize(zoomLevel, displayModel.getTileSize());
        // Subtracting the top-left point turns absolute world pixels into coordinates on this
        // canvas.
        float x = (float) (MercatorProjection.longitudeToPixelX(point0[0], mapSize) - topLeftPoint.x);
        float y = (float) (MercatorProjection.latitudeToPixelY(point0[1], mapSize) - topLeftPoint.y);

        Path path = this.graphicFactory.createPath();
        path.moveTo(Float.valueOf(x), Float.valueOf(y));
        while (it.hasNext()) {
            point0 = it.next();
            float x1 = (float) (MercatorProjection.longitudeToPixelX(point0[0], mapSize) - topLeftPoint.x);
            float y1 = (float) (MercatorProjection.latitudeToPixelY(point0[1], mapSize) - topLeftPoint.y);
            path.lineTo(Float.valueOf(x1), Float.valueOf(y1));
        }

        if (this.keepAligned) {
            this.paintStroke.setBitmapShaderShift(topLeftPoint);
        }

        // The shared paint is set to red, width 5 and stroke style on every call, so any colour
        // supplied through setPaintStroke is replaced at the first drawn entity.
        paintStroke.setColor(Color.RED);
        paintStroke.setStrokeWidth(5);
        paintStroke.setStyle(Style.STROKE);

        canvas.drawPath(path, this.paintStroke);
        
        // The bitmap is anchored by its top-left corner, not centred, at the truncated pixel
        // position of the first vertex.
        canvas.drawBitmap(new AndroidBitmap(icon), Float.valueOf(x).intValue(), Float.valueOf(y).intValue());

        // Recorded for onTap, which draws the selection icon with these values.
        this.canvas = canvas;
        this.zoomLevel = zoomLevel;
        this.topLeftPoint = topLeftPoint;
    }

    /**
     * @return the geographic coordinates of the polyline.
     */
    public List<LatLong> getLatLongs() {
        return this.latLongs;
    }

    /**
     * @return the {@link Paint} used to stroke the lines.
     */
    public synchronized Paint getPaintStroke() {
        return this.paintStroke;
    }

    /**
     * @return true if the polyline should stay aligned to the underlying map.
     */
    public boolean isKeepAligned() {
        return this.keepAligned;
    }

    /**
     * @param paint
     *            the {@link Paint} used to stroke the lines.
     */
    public synchronized void setPaintStroke(Paint paint) {
        this.paintStroke = paint;
    }

    public IFichierDonContSql getfCont() {
        return fDonCont;
    }

    public void setfCont(IFichierDonContSql fCarto) {
        this.fDonCont = fCarto;
    }

    @Override
    public boolean onTap(LatLong ll, Point layerXY, Point tapXY) {

        // --- Ouvrir une fenetre de menu ---
        int[] lisId = this.fDonCont.getAllNumEntXYPlusProche(new Float(ll.longitude), new Float(ll.latitude), 0.005D,
                IdentificationControleurFactory.getInstance().getModuleMetier().getCode());

        Evenement evt = null;

        // With no id, evt stays null and afficherEvenementTap returns at once, but the tap still
        // reaches super.
        if (lisId.length > 0) {
            evt = this.convertToEvenement(fDonCont.getEnreg(lisId[0]));
        }

        if (evt != null) {
            EntGeoSQL entSql = this.fDonCont.getEntGeoSQL(lisId[0]);

            // Zooms to at least 18 without animation, then animates the centre to the entity's
            // first vertex; X holds the longitude and Y the latitude.
            if (this.mapViewPosition != null) {
                if (this.zoomLevel < 18) {
                    this.mapViewPosition.setZoomLevel(Byte.valueOf((byte) 18), false);
                }
                this.mapViewPosition.animateTo(new LatLong(entSql.getY()[0], entSql.getX()[0]));
            }

            // These values only exist after a draw pass has recorded them. The highlight is
            // painted on that last canvas using the recorded zoom, and no highlight is drawn if no
            // selection icon is cached under the event's nature code.
            if (this.topLeftPoint != null && this.canvas != null) {
            long mapSize = MercatorProjection.getMapSize(zoomLevel, displayModel.getTileSize());
            float x = (float) (MercatorProjection.longitudeToPixelX(entSql.getX()[0], mapSize) - this.topLeftPoint.x);
            float y = (float) (MercatorProjection.latitudeToPixelY(entSql.getY()[0], mapSize) - this.topLeftPoint.y);

            Bitmap icon = this.mapIconSelection
                    .get(evt.getValeurNature().getCode());
            if (icon != null) {
                canvas.drawBitmap(new AndroidBitmap(icon), Float.valueOf(x).intValue(), Float.valueOf(y).intValue());
            }
            }
        }

        // Menu errors are logged rather than thrown, so the base layer still receives the tap.
        try {
            afficherEvenementTap(evt, ll.latitude, ll.longitude, null);
        } catch (Throwable e) {
            Log.e(TAG, "onTap -- " + e.getMessage(), e);
        }

        return super.onTap(ll, layerXY, tapXY);
    }

    /**
     * Builds an event from fixed record columns: 0 situation id, 1 reference id, 2 version, 3
     * creation time, 4 state, 5 error text, 7 serialized nature value, 8 serialized photo list, 9
     * user code, 10–12 flags where 1 means true, and 13 urgency. A null record gives null, and
     * non-numeric text in a numeric column throws NumberFormatException to the caller.
     */
    private Evenement convertToEvenement(Enregistrement enr) {
        ValeurNature valNat = null;
        if (enr != null) {
            try {
                // If decoding fails, the event is still created, with a null nature value.
                valNat = (ValeurNature)EvenementsLayer.fromString(enr.getValeur(7));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Evenement e = new Evenement(valNat);
            e.setIdSituation(enr.getValeur(0));
            e.setIdReference(enr.getValeur(1));
            e.setNumVersion(Integer.parseInt(enr.getValeur(2)));
            e.setDateCreation(Long.parseLong(enr.getValeur(3)));
            e.setEtat(Integer.parseInt(enr.getValeur(4)));
            boolean isOk = (Boolean.getBoolean(enr.getValeur(5)));
            if (!isOk) {
                e.setErreur(enr.getValeur(5));
            }
            try {
                // When the photo list cannot be decoded, the event gets an empty Vector, so its
                // photos are non-null on this path.
                e.setPhotos((List) EvenementsLayer.fromString(enr.getValeur(8)));
            } catch (Exception e1) {
                e.setPhotos(new Vector<>());
            }
            e.setCodeUtilisateur(enr.getValeur(9));
            e.setLu(Integer.parseInt(enr.getValeur(10)) == 1);
            e.setProgramme(Integer.parseInt(enr.getValeur(11)) == 1);
            e.setPrevisionnel(Integer.parseInt(enr.getValeur(12)) == 1);
            e.setUrgence(Integer.parseInt(enr.getValeur(13)));
            
            return e;
        }
        return null;
    }

    /**
     * Reads Java-serialized bytes directly, without Base64; any failure is logged and returns null
     * instead of throwing.
     */
    private Object deserialiser(byte[] data) {
        try {
            ByteArrayInputStream b = new ByteArrayInputStream(data);
            ObjectInputStream o = new ObjectInputStream(b);
            return o.readObject();
        } catch (Exception e) {
            Log.e(TAG, "Impossible de deserialiser cet objet", e);
            return null;
        }
    }

    /**
     * Shows the event's action menu in a dialog, but only when the PrismUtils check allows it; a
     * null event does nothing. A non-null retour selects the adapter constructor that takes it,
     * and onTap passes null.
     */
    private void afficherEvenementTap(final Evenement evenement, double latitude, double longitude,
            final HttpCommunication.RetourLocalisationPr retour) {

        if (evenement == null){
            return;
        }
        
        if (PrismUtils.dialogPeutCreerDesEvenementsEnRoulant()) {
            final EvenementContextMenuListAdapter adapter;
            if (retour != null) {
                adapter = new EvenementContextMenuListAdapter(evenement, context, retour);
            } else {
                adapter = new EvenementContextMenuListAdapter(evenement, context);
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface d, int i) {
                    MenuListAdapter.MenuItem item = (MenuListAdapter.MenuItem) adapter.getItem(i);

                    // Create starts a new blank event through PrismUtils, while close and
                    // associate take no action here.
                    switch (item.action) {
                        case R.id.menuItemCreerEvt:
                            Evenement evenementCreation = new Evenement();
                            PrismUtils.ajouterEvenement(context, evenementCreation, null, false);
                            break;

                        case R.id.menuItemCloturerEvt:
                            break;

                        case R.id.menuItemAssocierEvt:
                            break;

                        case R.id.menuItemModifierEvt:
                            // Modify looks up the nature for the event's nature code and passes it
                            // through DeepCopy.copy before chargerValeurs loads the event's values
                            // into it. It then starts CreerEvenementActivity with the event and
                            // the nature as extras.
                            ValeurNature valNat = evenement.getValeurNature();
                            Nature nat = IdentificationControleurFactory.getInstance().natureForCode(
                                    valNat.getCode());
                            nat = DeepCopy
                                    .copy(nat);
                            nat.chargerValeurs(valNat);
                            Intent intentModifierEvenement = new Intent(context,
                                    CreerEvenementActivity.class);
                            intentModifierEvenement
                                    .putExtra("EVENEMENT_MODIF_EXTRA", evenement);
                            intentModifierEvenement.putExtra("nature", nat);
                            EvenementsLayer.this.context.startActivity(intentModifierEvenement);
                            break;

                        default:
                            new RuntimeException("bad menu !");
                    }
                }
            });
            PrismUtils.afficherDialog(builder);
        }
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * @param context
     *            the context to set
     */
    public void setContext(Activity context) {
        // This Activity serves as the context for the menu adapter and dialog and for starting the
        // edit activity, so it must be set before a tap opens the menu.
        this.context = context;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapViewPosition(MapViewPosition mapViewPosition) {
        // Optional; while it is null, onTap leaves the map position unchanged.
        this.mapViewPosition = mapViewPosition;
    }

}
