/*
 * Draws storm-basin entities from an SQL-backed data container as labelled dots with an optional
 * icon on a mapsforge map, and reacts to taps on them. draw asks the container, set through
 * setfCont, for the entities inside the visible box and hands each one to drawEntite. A tap picks
 * a search radius from the map zoom and looks up nearby entity numbers. With one hit, a tap writes
 * the entity's hex-encoded PDF to storage and opens it, and a long press starts navigation. With
 * several hits, both open a list dialog. setContext and setfCont must be called before any tap
 * reaches the layer.
 */
package symelin.layer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import symelin.Enregistrement;
import symelin.donctr.IFichierDonContSql;
import symelin.entgeo.EntGeoSQL;

import com.normetec.prismandroid.vue.PrismAndroidActivity;
import com.normetec.prismandroid.vue.menu.MenuListAdapter;
import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.model.Rotation;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidBitmap;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.model.MapViewPosition;

public class BassinOrageLayerSQL extends Layer {
    /**
     * Log tag; the methods below log under their own literal tags instead.
     */
    private static final String TAG = "PointLayer";
    /**
     * Returned by getLatLongs; nothing in this class adds to it.
     */
    private final List<LatLong> latLongs = new CopyOnWriteArrayList<LatLong>();
    private final boolean keepAligned;
    private Paint paintStroke;

    private IFichierDonContSql fDonCont;
    /**
     * Minimum map zoom at which draw renders anything; defaults to 14 and can be changed with
     * setZoomLevelShow.
     */
    private byte zoomLevelShow;
    /**
     * Used for toasts, dialogs, the FileProvider URI and launching the PDF viewer.
     */
    private Activity context;
    private Bitmap icon;
    private String labelName;
    /**
     * Optional; when set, tap handling reads the current zoom from its model to size the search
     * radius.
     */
    private MapView mapView;

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * @param paintStroke
     * @param keepAligned true si le shader bitmap doit rester aligné sur la carte
     */
    public BassinOrageLayerSQL(Paint paintStroke, boolean keepAligned) {
        this.keepAligned = keepAligned;
        this.paintStroke = paintStroke;
        this.zoomLevelShow = 14;
    }

    public BassinOrageLayerSQL(Paint paintStroke) {
        this(paintStroke, false);
    }

    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint,
                                  Rotation rotation) {
        if (this.paintStroke == null) {
            return;
        }

        if (zoomLevel < this.zoomLevelShow) {
            return;
        }

        if (this.fDonCont == null) {
            Log.d("BassinOrage","Fichier don/ctr null");
            return;
        }

        try {
            // The -1 argument and labelName go unchanged to the container query. An exception
            // thrown for one entity ends drawing for the whole frame and is only logged.
            List<EntGeoSQL> listPoints = this.fDonCont.getEntitesInBBox(boundingBox.minLongitude, boundingBox.minLatitude, boundingBox.maxLongitude, boundingBox.maxLatitude, -1, this.labelName);
            for (EntGeoSQL p : listPoints) {
                this.drawEntite(zoomLevel, canvas, topLeftPoint, p, icon);
            }
        } catch (Exception e) {
            Log.e("", "erreur affichage carto", e);
        }
    }

    private static Object fromString(String s) throws IOException,
            ClassNotFoundException {
        byte[] data = Base64.decode(s, Base64.DEFAULT);
        ObjectInputStream ois = new ObjectInputStream(
                new ByteArrayInputStream(data));
        Object o = ois.readObject();
        ois.close();
        return o;
    }

    private void drawEntite(byte zoomLevel, Canvas canvas, Point topLeftPoint,
                            EntGeoSQL p, Bitmap icon) {
        // Only the first coordinate of each entity is projected, so every entity is drawn as a
        // point at pixel offsets from the visible top-left corner.
        long mapSize = MercatorProjection.getMapSize(zoomLevel, this.displayModel.getTileSize());
        float pixelX = (float) (MercatorProjection.longitudeToPixelX(p.getX()[0], mapSize) - topLeftPoint.x);
        float pixelY = (float) (MercatorProjection.latitudeToPixelY(p.getY()[0], mapSize) - topLeftPoint.y);
        // intValue truncates toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
        int intX = Float.valueOf(pixelX).intValue();
        int intY = Float.valueOf(pixelY).intValue();
        Paint paintBassinOrage = getPaintStroke();
        // + 4 pour montrer le texte sous l'icône de position
        canvas.drawText(p.getLabel(), intX - (paintBassinOrage.getTextWidth(p.getLabel()) / 2), intY + 4 + paintBassinOrage.getTextHeight(p.getLabel()), paintBassinOrage);
        canvas.drawCircle(intX, intY, 6, paintBassinOrage);
        if (icon != null) {
            // The icon is centred horizontally with its bottom edge 10 px above the point. For a
            // 20x30 icon at (100,200), it is drawn at (90,160).
            canvas.drawBitmap(new AndroidBitmap(icon), intX - icon.getWidth() / 2, intY - icon.getHeight() - 10);
        }
    }

    public List<LatLong> getLatLongs() {
        return this.latLongs;
    }

    /**
     * @return the currently set stroke paint (might be null).
     */
    public synchronized Paint getPaintStroke() {
        return this.paintStroke;
    }

    /**
     * @return whether the bitmap shader is keep aligned.
     */
    public boolean isKeepAligned() {
        return this.keepAligned;
    }

    /**
     * @param paintStroke the new stroke paint (may be null to hide the stroke).
     */
    public synchronized void setPaintStroke(Paint paintStroke) {
        this.paintStroke = paintStroke;
    }

    public IFichierDonContSql getfCont() {
        return this.fDonCont;
    }

    public void setfCont(IFichierDonContSql fDonCont) {
        this.fDonCont = fDonCont;
    }

    @Override
    public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
        // Returns true only when a PDF was opened or a choice list was shown.
        return this.onTapClose(tapLatLong);
    }

    @SuppressWarnings("unused")
    private void onTapFirstFound(LatLong tapLatLong) {
        // Uses a fixed 0.005 radius and takes only the first match. The double coordinates are
        // narrowed to float first.
        int[] numEnts = this.fDonCont.getAllNumEntXY(new Float(tapLatLong.longitude).floatValue(), new Float(tapLatLong.latitude).floatValue(), 0.005);
        if (numEnts.length > 0) {
            Enregistrement e = this.fDonCont.getEnreg(numEnts[0]);
            // Opens a document only when values 5 and 3 are both present. Value 3 is the hex PDF
            // and value 2 is the label.
            if (e.getValeur(5) != null && e.getValeur(3) != null) {
                openWindowPDF(numEnts[0], e.getValeur(3), e.getValeur(2));
            } else {
                Toast.makeText(this.context, R.string.bassinorage_nodocument, Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean onTapClose(LatLong tapLatLong) {
        // Rayon de recherche selon le niveau de zoom
        final float ZOOM_FACTOR_DEFAULT = 0.005F;
        final float ZOOM_FACTOR_16_17 = 0.001F;
        final float ZOOM_FACTOR_18_19 = 0.0005F;
        final float ZOOM_FACTOR_20_PLUS = 0.0001F;
        float zoom_factor = ZOOM_FACTOR_DEFAULT;
        // Without a map view, the zoom check is skipped and the 0.005 default radius is used.
        if (this.mapView != null) {
            MapViewPosition mvp = this.mapView.getModel().mapViewPosition;
            byte level = mvp.getZoomLevel();

            // Worked cases: level 13 returns false without any lookup, level 15 keeps 0.005, level
            // 17 uses 0.001, level 19 uses 0.0005, and level 21 uses 0.0001.
            if (level < 14) {
                return false; // Zoom trop éloigné
            }
            if (level >= 16) {
                if (level < 18) {
                    zoom_factor = ZOOM_FACTOR_16_17;
                } else if (level < 20) {
                    zoom_factor = ZOOM_FACTOR_18_19;
                } else {
                    zoom_factor = ZOOM_FACTOR_20_PLUS;
                }
            }
        }

        int[] numEntuplets = this.fDonCont.getAllNumEntXY(
                new Float(tapLatLong.longitude).floatValue(),
                new Float(tapLatLong.latitude).floatValue(), zoom_factor);
        // With several hits the user picks from a list, so no record is read here.
        if (numEntuplets.length > 1) {
            // Afficher liste
            afficherListeTap(numEntuplets);
            return true;
        }

        if (numEntuplets.length == 1) {
            Enregistrement e = this.fDonCont.getEnreg(numEntuplets[0]);
            if (e.getValeur(5) != null && e.getValeur(3) != null) {
                openWindowPDF(numEntuplets[0], e.getValeur(3), e.getValeur(2));
                return true;
            }
            // A single hit without a document shows a toast but still returns false.
            Toast.makeText(this.context, R.string.bassinorage_nodocument, Toast.LENGTH_LONG).show();
        }
        return false;
    }

    private void afficherListeTap(final int[] numEnts) {
        // The adapter adds one row per entity in the order of numEnts, so the clicked position
        // which indexes straight into numEnts.
        final BassinOrageContextMenuListAdapter adapter = new BassinOrageContextMenuListAdapter(numEnts, this.context);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MenuListAdapter.MenuItem clickedItem = (MenuListAdapter.MenuItem) adapter.getItem(which);

                Enregistrement e = BassinOrageLayerSQL.this.fDonCont.getEnreg(numEnts[which]);
                if (e.getValeur(5) != null && e.getValeur(3) != null) {
                    openWindowPDF(numEnts[0], e.getValeur(3), e.getValeur(2));
                } else {
                    Toast.makeText(BassinOrageLayerSQL.this.context, R.string.bassinorage_nodocument, Toast.LENGTH_LONG).show();
                }
            }
        });
        PrismUtils.afficherDialog(builder);
    }

    /**
     * Every two hex characters form one byte, high nibble first. For "4A0F", '4' gives 4<<4=64 and
     * 'A' gives 10, so the first byte is 74 (0x4A) and the second is 0x0F. An odd length makes
     * charAt(i + 1) throw on the last pair.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    private void openWindowPDF(int numEnt, String hexaPdf, String libelle) {
        try {
            // Each call overwrites the same bassin_orage.pdf in the carto folder. The folder is
            // not created here, so if it is missing the stream opening throws an IOException,
            // which is caught and printed.
            final String path = PrismUtils.getCheminStockageSystem() + File.separator + "carto";
            File file = new File(path);
            File file2 = new File(file + "/" + "bassin_orage.pdf");
            FileOutputStream o = new FileOutputStream(file2);
            o.write(hexStringToByteArray(hexaPdf));
            o.close();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The file is shared through the app's FileProvider authority with a read grant, so
            // the external viewer can open it. An exception other than IOException, for example
            // when no activity handles the intent, is not caught here.
            Uri photoURI = FileProvider.getUriForFile(
                    context, PrismUtils.PROVIDER,
                    file2);
            intent.setDataAndType(photoURI, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.context.startActivity(intent);
        } catch (IOException e) {
            e.toString();
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return this.context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setLabelName(String val) {
        labelName = val;
    }

    public byte getZoomLevelShow() {
        return zoomLevelShow;
    }

    public void setZoomLevelShow(byte zoomLevelShow) {
        this.zoomLevelShow = zoomLevelShow;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public boolean onLongPress(LatLong tapLatLong, Point layerXY, Point tapXY) {
        // Returns true whenever at least one entity is found near the press.
        return onLongTapClose(tapLatLong);
    }

    private boolean onLongTapClose(LatLong tapLatLong) {
        // Rayon de recherche selon le niveau de zoom
        final float ZOOM_FACTOR_DEFAULT = 0.005F;
        final float ZOOM_FACTOR_16_17 = 0.001F;
        final float ZOOM_FACTOR_18_19 = 0.0005F;
        final float ZOOM_FACTOR_20_PLUS = 0.0001F;
        float zoom_factor = ZOOM_FACTOR_DEFAULT;
        if (this.mapView != null) {
            MapViewPosition mvp = this.mapView.getModel().mapViewPosition;
            byte level = mvp.getZoomLevel();

            if (level < 14) {
                return false; // Zoom trop éloigné
            }
            if (level >= 16) {
                if (level < 18) {
                    zoom_factor = ZOOM_FACTOR_16_17;
                } else if (level < 20) {
                    zoom_factor = ZOOM_FACTOR_18_19;
                } else {
                    zoom_factor = ZOOM_FACTOR_20_PLUS;
                }
            }
        }

        int[] numEntuplets = this.fDonCont.getAllNumEntXY(
                new Float(tapLatLong.longitude).floatValue(),
                new Float(tapLatLong.latitude).floatValue(), zoom_factor);
        if (numEntuplets.length > 1) {
            // Afficher liste
            afficherListeLongTap(numEntuplets);
            return true;
        }

        // A single hit navigates straight away, with no check that the coordinate values are
        // present.
        if (numEntuplets.length == 1) {

            Enregistrement e = this.fDonCont.getEnreg(numEntuplets[0]);
            navigate(e);
            return true;
        }
        return false;
    }

    private void afficherListeLongTap(final int[] numEnts) {
        // The three-argument constructor adds navigation rows instead of edit rows.
        final BassinOrageContextMenuListAdapter adapter = new BassinOrageContextMenuListAdapter(
                numEnts, this.context, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MenuListAdapter.MenuItem clickedItem = (MenuListAdapter.MenuItem) adapter.getItem(which);

                Enregistrement e = BassinOrageLayerSQL.this.fDonCont.getEnreg(numEnts[which]);

                navigate(e);
            }
        });
        PrismUtils.afficherDialog(builder);
    }

    protected void navigate(Enregistrement e) {
        // Value 5 and then value 4 become the destination coordinates of a directions URL with an
        // empty start address. The activity is launched through the PrismAndroidActivity
        // singleton, not through context.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr=&daddr="
                        + e.getValeur(5) + "," + e.getValeur(4)));
        PrismAndroidActivity.getInstance().startActivity(intent);
    }

    /**
     * Inner, non-static class so that it can read the enclosing layer's fDonCont when building its
     * rows.
     */
    public class BassinOrageContextMenuListAdapter extends MenuListAdapter {

        public BassinOrageContextMenuListAdapter(int[] numEnts, Activity context) {
            super(context);
            for (int numEnt : numEnts) {
                // Each row is labelled "value0 - value1" with an edit icon and the modify-event
                // menu id.
                Enregistrement e = fDonCont.getEnreg(numEnt);
                this.items.add(new MenuItemString(e.getValeur(0) + " - "
                        + e.getValeur(1), android.R.drawable.ic_menu_edit, R.id.menuItemModifierEvt));
            }
        }

        /**
         * The nav flag is never read; it only selects this overload.
         */
        public BassinOrageContextMenuListAdapter(int[] numEnts, Activity context, boolean nav) {
            super(context);
            for (int numEnt : numEnts) {
                Enregistrement e = fDonCont.getEnreg(numEnt);
                // Rows end in "- Navigate" and carry the navigation icon and menu id.
                this.items.add(new MenuItemString(e.getValeur(0) + " - "
                        + e.getValeur(1) + "- Navigate", R.drawable.nav, R.id.menuItemNavigation));
            }
        }
    }
}
