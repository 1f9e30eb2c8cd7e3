/*
 * Draws a road strip beside an aisle strip and paints colored zone blocks into the aisle. Each
 * zone's start and end distances are clamped to the -100..1000 m window and mapped onto the view
 * height, with far distances at the top. Zones arrive through updateView, either as a flat list
 * that becomes one single-entry column per item, or as a map whose integer keys give the column
 * index. onDraw computes padded bounds and hands them to draw, which lays out the road and aisle
 * rectangles and picks the list or map variant of drawData. It then paints two triangular side
 * markers and two dashed lines at 10/11 of the height. Paints and scratch rectangles are built
 * once in initialize and reused on every pass, so drawData depends on draw having filled roadRect
 * and aislelanesRect first.
 */
package com.normetec.prismandroid.vue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom view holding the zone data in two forms, a list and a column-keyed map; the map takes
 * precedence in draw whenever it is non-empty.
 */
public class ZoneSensibleFauchageView extends View {

    /**
     * Log tag used by the warnings emitted when a clamped zone has no length.
     */
    private static final String TAG = "ZoneSensibleFauchageView.java";

    // distance in meters from the cursor on witch zones are considered the closest (-100 means "just
    // before the cursor")
    private static final int CLOSEST_DISTANCE = -100;

    // distance in meters from the cursor on witch zones are considered the farthest (1000 means "1000
    // meters after the cursor, or more")
    private static final int FARTHEST_DISTANCE = 1000;

    // default dimension of the aisle
    private static final int AISLE_DIMENSION = 200;

    // display size (fraction of the drawing bounds width)
    private static final float DISPLAY_SIZE_PERCENTAGE = 0.9f;

    // padding inside the view
    private static final int HORIZONTAL_PADDING_DP = 12;
    private static final int VERTICAL_PADDING_DP = 12;

    // size of the margin on each side for the color
    private static final int LANE_COLOR_BLOCK_MARGIN_DP = 12;

    // margin between the outer edge of the road and the actual lanes (leave enough space to draw them)
    private static final int OUTER_LANE_MARGIN = 8;

    // lane separators
    private static final int LANE_SEPARATOR_COLOR = Color.WHITE;
    private static final int LANE_SEPARATOR_WIDTH = 4;

    // road
    private static final int ROAD_FILL_COLOR = Color.rgb(125, 125, 125);
    // aisle
    private static final int AISLE_FILL_COLOR = Color.rgb(125, 125, 0);
    private static final int AISLE_INFO_FILL_COLOR = Color.rgb(185, 122, 87);

    // side position indicators
    private static final int SIDE_POSITION_INDICATOR_FILL_COLOR = Color.WHITE;
    private static final int SIDE_POSITION_INDICATOR_STROKE_COLOR = Color.BLACK;
    private static final int SIDE_POSITION_INDICATOR_STROKE_WIDTH = 4;

    // horizontal position indicator lines
    private static final int HORIZONTAL_POSITION_INDICATOR_COLOR = Color.WHITE;
    private static final int POSITION_INDICATOR_STROKE_WIDTH = 2;

    // distance text
    private static final int DISTANCE_TEXT_PADDING_DP = 10;
    private static final int DISTANCE_TEXT_COLOR = Color.WHITE;

    /**
     * Stays 1.0 when the context reports no display metrics, so every dp-based size then falls
     * back to raw pixels.
     */
    private float density = 1.0f;
    private float scaledDensity = 1.0f;

    /**
     * Recomputed at the start of each onDraw and passed to draw as displayRect.
     */
    private final Rect drawingBounds = new Rect();
    /**
     * Layout rectangles rewritten by draw on every pass; drawData reads aislelanesRect and
     * roadRect, so their values come from the same pass.
     */
    private final Rect roadRect = new Rect();
    private final Rect aisleRect = new Rect();
    private final Rect aisleInfoRect = new Rect();
    private final Rect roadlanesRect = new Rect();
    private final Rect aislelanesRect = new Rect();

    /**
     * Scratch rectangles mutated per zone inside drawData; their contents are only meaningful
     * during that loop iteration.
     */
    private final Rect laneClip = new Rect();
    private final Rect colorRect = new Rect();
    private final Rect textBounds = new Rect();

    /**
     * Reset and rebuilt on each draw so the triangle follows the current layout.
     */
    private final Path leftSidePositionIndicatorPath = new Path();
    private final Path rightSidePositionIndicatorPath = new Path();

    private Paint roadFillPaint;
    private Paint aisleFillPaint;
    /**
     * Public colors intended for the color field of ZoneSensibleFauchageInfo entries.
     */
    public static final int ZONE_GRISE = Color.rgb(180, 180, 180);
    public static final int ZONE_ROUGE = Color.rgb(230, 0, 0);
    public static final int ZONE_ORANGE = Color.rgb(230, 115, 0);
    public static final int ZONE_BLEUE = Color.rgb(0, 0, 255);
    public static final int ZONE_GREEN = Color.rgb(60, 200, 60);
    private Paint roadColorPaint;
    private Paint aisleColorPaint;
    private Paint sidePositionIndicatorsFillPaint;
    private Paint sidePositionIndicatorsStrokePaint;
    private Paint solidLaneSeparatorPaint;
    private Paint dashedLaneSeparatorPaint;
    private Paint positionIndicatorPaint;
    private Paint distanceTextPaint;
    /**
     * Flat zone list; draw uses it only when dataMap is null or empty.
     */
    public List<ZoneSensibleFauchageInfo> data;
    /**
     * Column index to zones in that column; a key k draws in the k-th slice of the aisle, so keys
     * are expected to run from 0 to size minus one.
     */
    private Map<Integer, List<ZoneSensibleFauchageInfo>> dataMap;

    public ZoneSensibleFauchageView(Context context) {
        super(context);

        initialize(context);
    }

    public ZoneSensibleFauchageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    /**
     * Shared by both constructors: reads density, builds every Paint, then seeds the zone data.
     */
    private void initialize(Context context) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if(displayMetrics != null) {
            density = displayMetrics.density;
            scaledDensity = displayMetrics.scaledDensity;
        }

        // Forces this view onto a software layer, so its drawing goes through software rendering
        // instead of the hardware pipeline.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        roadFillPaint = new Paint();
        roadFillPaint.setColor(ROAD_FILL_COLOR);
        roadFillPaint.setStyle(Paint.Style.FILL);
        roadColorPaint = new Paint();
        roadColorPaint.setStyle(Paint.Style.FILL);
        aisleFillPaint = new Paint();
        aisleFillPaint.setColor(AISLE_FILL_COLOR);
        aisleFillPaint.setStyle(Paint.Style.FILL);
        aisleColorPaint = new Paint();
        aisleColorPaint.setStyle(Paint.Style.FILL);
        sidePositionIndicatorsFillPaint = new Paint();
        sidePositionIndicatorsFillPaint.setColor(SIDE_POSITION_INDICATOR_FILL_COLOR);
        sidePositionIndicatorsFillPaint.setStyle(Paint.Style.FILL);
        sidePositionIndicatorsStrokePaint = new Paint();
        sidePositionIndicatorsStrokePaint.setColor(SIDE_POSITION_INDICATOR_STROKE_COLOR);
        sidePositionIndicatorsStrokePaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are multiplied by density so a width of 4 means 4 dp, e.g. 8 px on a
        // density 2.0 screen.
        sidePositionIndicatorsStrokePaint.setStrokeWidth(density * SIDE_POSITION_INDICATOR_STROKE_WIDTH);
        sidePositionIndicatorsStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        sidePositionIndicatorsStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        solidLaneSeparatorPaint = new Paint();
        solidLaneSeparatorPaint.setColor(LANE_SEPARATOR_COLOR);
        solidLaneSeparatorPaint.setStyle(Paint.Style.STROKE);
        solidLaneSeparatorPaint.setStrokeWidth(density * LANE_SEPARATOR_WIDTH);
        dashedLaneSeparatorPaint = new Paint();
        dashedLaneSeparatorPaint.setColor(LANE_SEPARATOR_COLOR);
        dashedLaneSeparatorPaint.setStyle(Paint.Style.STROKE);
        dashedLaneSeparatorPaint.setStrokeWidth(density * LANE_SEPARATOR_WIDTH);
        // Dash pattern for the middle road separator: 24 dp drawn, 48 dp gap.
        dashedLaneSeparatorPaint.setPathEffect(new DashPathEffect(new float[]{density * 24f, density * 48f}, 0f));
        positionIndicatorPaint = new Paint();
        positionIndicatorPaint.setColor(HORIZONTAL_POSITION_INDICATOR_COLOR);
        positionIndicatorPaint.setStyle(Paint.Style.STROKE);
        positionIndicatorPaint.setStrokeWidth(density * POSITION_INDICATOR_STROKE_WIDTH);
        // Finer dash, 12 dp on and 3 dp off, for the two horizontal lines that frame the position
        // indicator.
        positionIndicatorPaint.setPathEffect(new DashPathEffect(new float[]{density * 12f, density * 3f},
                0f));
        distanceTextPaint = new Paint();
        distanceTextPaint.setColor(DISTANCE_TEXT_COLOR);
        distanceTextPaint.setStyle(Paint.Style.FILL);
        distanceTextPaint.setTypeface(Typeface.DEFAULT);
        // Center alignment makes every drawText x coordinate the horizontal middle of the label,
        // which is why callers pass colorRect.exactCenterX().
        distanceTextPaint.setTextAlign(Paint.Align.CENTER);
        // Scaled pixels
        distanceTextPaint.setTextSize(22 * scaledDensity);
        // Two sample zones are placed in data here; initView, called next, passes a new list to
        // updateView, which replaces data and rebuilds dataMap.
        data = new ArrayList<>();
        ZoneSensibleFauchageInfo grisZone = new ZoneSensibleFauchageInfo();
        grisZone.startDistance =  -900;
        grisZone.endDistance = 720;
        grisZone.color = ZONE_GREEN;
        ZoneSensibleFauchageInfo orangeZone = new ZoneSensibleFauchageInfo();
        orangeZone.startDistance =  520;
        orangeZone.endDistance = 1820;
        orangeZone.color = ZONE_ROUGE;
        data.add(grisZone);
        data.add(orangeZone);
        invalidate();
        initView();
    }

    /**
     * Converts a flat list into the map form: entry i becomes the sole member of column i, so the
     * map variant of drawData paints it.
     */
    public void updateView(List<ZoneSensibleFauchageInfo> data) {
        // The list is kept as well, but onDraw paints the list path only while dataMap is empty.
        this.data = data;
        // répartition des couleurs suivant les voies
        dataMap = new HashMap<>();
        // For a null or empty list the map is left empty, so draw falls back to the list check and
        // then to the plain middle separator.
        if(data!=null && !data.isEmpty()){
            for(int i = 0; i < data.size(); i++) {
                List<ZoneSensibleFauchageInfo> nl = new ArrayList<>();
                nl.add(data.get(i));
                dataMap.put(i,nl);
            }
        }
        invalidate();
    }

    /**
     * Replaces only the map; the list field keeps its previous value and is painted only if this
     * map is empty or null.
     */
    public void updateView(Map<Integer, List<ZoneSensibleFauchageInfo>> data) {
        this.dataMap = data;
        invalidate();
    }

    /**
     * Loads the list from getDataInit through the list form of updateView, which resets both data
     * and dataMap.
     */
    public void initView(){
        List<ZoneSensibleFauchageInfo> dataInit = getDataInit();
        updateView(dataInit);
    }

    public ArrayList<ZoneSensibleFauchageInfo> getDataInit(){
        ArrayList<ZoneSensibleFauchageInfo> dataInit = new ArrayList<>();

        // A zone spanning -10000 to 10000 m is clamped in drawData to -100..1000, fills the whole
        // column height and takes the bottom-anchored branch.
        ZoneSensibleFauchageInfo grisZone = new ZoneSensibleFauchageInfo();
        grisZone.startDistance =  -10000;
        grisZone.endDistance = 10000;
        grisZone.color = ZONE_GRISE;

        ZoneSensibleFauchageInfo grisZone2 = new ZoneSensibleFauchageInfo();
        grisZone2.startDistance =  -10000;
        grisZone2.endDistance = 10000;
        grisZone2.color = grisZone.color;
        return dataInit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Measured size is used as is; the view draws from its own origin and ignores
        // getPaddingLeft and the like.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // the default padding
        drawingBounds.left = (int) (HORIZONTAL_PADDING_DP * density);
        // Worked example at width 1000 and density 1: left becomes 12 and right becomes 1000 - 24
        // = 976, so the inner width is 964.
        drawingBounds.right = width - ((int) (HORIZONTAL_PADDING_DP * density)) * 2;
        drawingBounds.top = (int) (VERTICAL_PADDING_DP * density);
        drawingBounds.bottom = height - ((int) (VERTICAL_PADDING_DP * density)) * 2;

        // Continuing the example: displayWidth is (int)(0.9 * 964) = 867.
        int displayWidth = (int) (DISPLAY_SIZE_PERCENTAGE * drawingBounds.width());

        // measured width minus displayed width divided by two gives the padding on each side
        int sidePadding = (width - displayWidth) / 2;
        // sidePadding is (1000 - 867) / 2 = 66, giving left 78 and right 910, an inner width of
        // 832.
        drawingBounds.left += sidePadding;
        drawingBounds.right -= sidePadding;

        draw(canvas, drawingBounds);
    }

    /**
     * Lays out the road on the left half and the aisle on the right half, then draws zones and
     * position indicators over them; draw order sets the layering.
     */
    private void draw(Canvas canvas, Rect displayRect) {
        // With an 832 px width, commonPadding is 83 and hypothenuse is (int)(83 / cos 30°) = 95;
        // this sets the triangle height of the side markers.
        int commonPadding = (int) (displayRect.width() * 0.1f);
        int hypothenuse = (int) (commonPadding / Math.cos(Math.PI / 6));

        // Marker line sits 10/11 of the way down, e.g. at top + 909 for a 1000 px tall rect.
        int positionIndicatorY = displayRect.top + (int) (displayRect.height() * 10f / 11f);

        roadRect.left = displayRect.left + commonPadding;
        roadRect.top = displayRect.top;
        // Subtracting half the width keeps the road in the left half: with left 78 and right 910,
        // the road spans 161 to 411.
        roadRect.right = displayRect.right - commonPadding - (displayRect.width() / 2);
        roadRect.bottom = displayRect.bottom;

        // Inner lane bounds sit 8 dp inside each road edge so the 4 dp solid separators fit inside
        // the fill.
        roadlanesRect.left = roadRect.left + (int) (OUTER_LANE_MARGIN * density);
        roadlanesRect.top = roadRect.top;
        roadlanesRect.right = roadRect.right - (int) (OUTER_LANE_MARGIN * density);
        roadlanesRect.bottom = roadRect.bottom;

        canvas.drawRect(roadRect, roadFillPaint);

        // The aisle starts exactly where the road ends, spanning 411 to 827 in the running
        // example.
        aisleRect.left =  roadRect.right;
        aisleRect.top = displayRect.top;
        aisleRect.right = displayRect.right - commonPadding;
        aisleRect.bottom = displayRect.bottom;

        canvas.drawRect(aisleRect, aisleFillPaint);

        // Solid white border lines on both inner edges of the road.
        canvas.drawLine(roadlanesRect.left, roadlanesRect.top,
                roadlanesRect.left, roadlanesRect.bottom, solidLaneSeparatorPaint);
        canvas.drawLine(roadlanesRect.right, roadlanesRect.top,
                roadlanesRect.right, roadlanesRect.bottom, solidLaneSeparatorPaint);

        // Same 8 dp inset for the aisle; drawData splits this rectangle into one column per zone
        // group.
        aislelanesRect.left = aisleRect.left + (int) (OUTER_LANE_MARGIN * density);
        aislelanesRect.top = aisleRect.top;
        aislelanesRect.right = aisleRect.right - (int) (OUTER_LANE_MARGIN * density);
        aislelanesRect.bottom  = aisleRect.bottom;

        canvas.drawLine(aislelanesRect.left, aislelanesRect.top,
                aislelanesRect.left, aislelanesRect.bottom, solidLaneSeparatorPaint);
        canvas.drawLine(aislelanesRect.right, aislelanesRect.top,
                aislelanesRect.right, aislelanesRect.bottom, solidLaneSeparatorPaint);

        // The list path is drawn only while dataMap is empty. Both branches can draw the middle
        // separator, so it can be painted twice.
        if(data!=null && !data.isEmpty() && (dataMap==null || dataMap.isEmpty())) {
            drawData(data, canvas, displayRect);
        } else {
            // Middle separator
            canvas.drawLine((roadRect.left + roadRect.right) / 2, displayRect.top, (roadRect.left + roadRect.right) / 2,
                    displayRect.bottom, dashedLaneSeparatorPaint);
        }

        // The map path draws the middle separator itself for every key other than 0, so the else
        // branch covers only the case with no map data.
        if(dataMap!=null && !dataMap.isEmpty()) {
            drawData(dataMap, canvas, displayRect);
        } else {
            // Middle separator
            canvas.drawLine((roadRect.left + roadRect.right) / 2, displayRect.top, (roadRect.left + roadRect.right) / 2,
                    displayRect.bottom, dashedLaneSeparatorPaint);
        }

        // the horizontal position indicator for the left side
        leftSidePositionIndicatorPath.reset();
        // Left marker is a triangle pointing right: apex on the road edge, base on the display
        // edge, base height equal to hypothenuse.
        leftSidePositionIndicatorPath.moveTo(roadRect.left, positionIndicatorY);
        leftSidePositionIndicatorPath.lineTo(displayRect.left, positionIndicatorY - hypothenuse / 2);
        leftSidePositionIndicatorPath.lineTo(displayRect.left, positionIndicatorY + hypothenuse / 2);
        leftSidePositionIndicatorPath.close();

        // Fill first, then the round-capped black stroke, so the outline stays visible on top of
        // the white fill.
        canvas.drawPath(leftSidePositionIndicatorPath, sidePositionIndicatorsFillPaint);
        canvas.drawPath(leftSidePositionIndicatorPath, sidePositionIndicatorsStrokePaint);

        // the horizontal position indicator for the right side
        rightSidePositionIndicatorPath.reset();
        // Mirror image on the right, apex on the aisle edge and base on the display's right edge.
        rightSidePositionIndicatorPath.moveTo(aisleRect.right, positionIndicatorY);
        rightSidePositionIndicatorPath.lineTo(displayRect.right, positionIndicatorY - hypothenuse / 2);
        rightSidePositionIndicatorPath.lineTo(displayRect.right, positionIndicatorY + hypothenuse / 2);
        rightSidePositionIndicatorPath.close();

        canvas.drawPath(rightSidePositionIndicatorPath, sidePositionIndicatorsFillPaint);
        canvas.drawPath(rightSidePositionIndicatorPath, sidePositionIndicatorsStrokePaint);

        // the upper horizontal position indicator line
        canvas.drawLine(roadRect.left, positionIndicatorY - hypothenuse / 4,
                aisleRect.right, positionIndicatorY - hypothenuse / 4, positionIndicatorPaint);
        // the lower horizontal position indicator line
        canvas.drawLine(roadRect.left, positionIndicatorY + hypothenuse / 4,
                aisleRect.right, positionIndicatorY + hypothenuse / 4, positionIndicatorPaint);
    }

    /**
     * List variant: each index is a column of the aisle; columns 0 and 1 get their own labels and
     * icons, any later column only its colored block.
     */
    private void drawData(List<ZoneSensibleFauchageInfo> dataList, Canvas canvas, Rect displayRect) {
        for(int i = 0; i < data.size(); i++) {
            ZoneSensibleFauchageInfo info = dataList.get(i);

            laneClip.top = aislelanesRect.top;
            laneClip.bottom  = aislelanesRect.bottom;

            // Integer division sets the column width, e.g. a 400 px aisle lane with two entries
            // gives 200 px columns at offsets 0 and 200.
            laneClip.left = aislelanesRect.left + (aislelanesRect.width() / dataList.size()) * i;
            laneClip.right = laneClip.left + (aislelanesRect.width() / dataList.size());

            // Redraws the road's middle separator for each column after the first; the line
            // position depends on roadRect only, not on the column.
            if(i!=0) {
                // Middle separator
                canvas.drawLine((roadRect.left + roadRect.right) / 2, displayRect.top, (roadRect.left + roadRect.right) / 2,
                        displayRect.bottom, dashedLaneSeparatorPaint);
            }
            // clamp the zone to the displayed distance range
            int startDistance= Math.max(info.startDistance,CLOSEST_DISTANCE);
            int endDistance = Math.min(info.endDistance,FARTHEST_DISTANCE);
            // A zone lying wholly outside the window, or with end not after start, collapses here
            // and is skipped with a warning, e.g. 1200..1500 clamps to 1200..1000.
            if(startDistance>=endDistance) {
                Log.w(TAG, "startDistance of the zone is further than endDistance (lane n\u00b0" + i
                        + ") not drawing zone");
                continue;
            }
            int driftDistance = endDistance - startDistance;
            // Zone length scaled to pixels over the 1100 m window: a 300 m zone in a 1100 px
            // column is 300 px tall.
            int width = ((driftDistance) * laneClip.height()) / (FARTHEST_DISTANCE - CLOSEST_DISTANCE);
            // A 12 dp margin on each side keeps the colored block narrower than its column.
            colorRect.left = laneClip.left + (int) (LANE_COLOR_BLOCK_MARGIN_DP * density);
            colorRect.right = laneClip.right - (int) (LANE_COLOR_BLOCK_MARGIN_DP * density);

            boolean hasLabelBegin = false;
            boolean hasLabelEnd = false;
            // A zone reaching back to -100 m is anchored to the bottom, since the bottom edge
            // stands for the nearest distance.
            if(startDistance == CLOSEST_DISTANCE) {
                colorRect.bottom = laneClip.bottom;
                colorRect.top = laneClip.bottom - width;
                hasLabelBegin = true;
            } else if(endDistance == FARTHEST_DISTANCE) {
                colorRect.top = laneClip.top;
                colorRect.bottom = laneClip.top + width;
                hasLabelEnd = true;
            } else {
                // Offset from the top equals the distance beyond the zone's end: for 200..500 m in
                // 1100 px, ending is 500, so the block spans 500 to 800.
                int ending = ((FARTHEST_DISTANCE - endDistance) * laneClip.height())
                        / (FARTHEST_DISTANCE - CLOSEST_DISTANCE);
                colorRect.top = laneClip.top + ending;
                colorRect.bottom = colorRect.top + width;
                // Interior zones get both labels, one at each edge of the block.
                hasLabelBegin = hasLabelEnd = true;
            }
            // One paint is recolored per zone, so the color must be set just before each drawRect.
            roadColorPaint.setColor(info.color);
            canvas.drawRect(colorRect,roadColorPaint);

            Paint.FontMetrics fm =  distanceTextPaint.getFontMetrics();
            // Column 0 shows the end distance inside the top edge and the start distance plus icon
            // inside the bottom edge.
            if(i==0) {
                if(hasLabelBegin) {
                    // Fin zone
                    String textEnd = (endDistance < 0 ? "-" : "+") + endDistance + " m";
                    distanceTextPaint.getTextBounds(textEnd, 0, textEnd.length(), textBounds);
                    // Subtracting half of ascent plus descent centres the glyphs on the y line;
                    // half the text height plus the dp padding then pushes the label just inside
                    // the block's top edge.
                    int y = colorRect.top - (int) ((fm.ascent + fm.descent) / 2f) + textBounds.height() / 2
                            + (int) (DISTANCE_TEXT_PADDING_DP * density);
                    canvas.drawText(textEnd, colorRect.exactCenterX(),
                            y, distanceTextPaint);
                }
                if(hasLabelEnd) {
                    // Debut zone
                    String textBegin = (startDistance < 0 ? "-" : "+") + startDistance + " m";
                    distanceTextPaint.getTextBounds(textBegin, 0, textBegin.length(), textBounds);
                    // Mirror of the top label: the same centring, shifted upward so the text sits
                    // just inside the bottom edge.
                    int y = colorRect.bottom - (int) ((fm.ascent + fm.descent) / 2f) - textBounds.height() / 2
                            - (int) (DISTANCE_TEXT_PADDING_DP * density);
                    canvas.drawText(textBegin, colorRect.exactCenterX(),
                            y, distanceTextPaint);
                }
                if(hasLabelEnd) {
                    // Icone fauchage
                    String textBegin = "m";
                    // The single letter is measured only to obtain a text height for positioning
                    // the icon.
                    distanceTextPaint.getTextBounds(textBegin, 0, 1, textBounds);
                    int y = colorRect.bottom - (int) ((fm.ascent + fm.descent) / 2f) - textBounds.height() / 2
                            - (int) (DISTANCE_TEXT_PADDING_DP * density);
                    // The bitmap is decoded and rescaled on every pass; the 100 x 100 size is in
                    // pixels, not dp.
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.fauchage_on);
                    bmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                    // The icon is centred on the column and placed above the start label by one
                    // text height plus 50 px.
                    canvas.drawBitmap(bmp, colorRect.exactCenterX() - bmp.getWidth() / 2,
                            y - textBounds.height() - bmp.getHeight() - 50, distanceTextPaint);
                }
            }
            // Column 1 shows its start distance at the bottom of the block plus an alert icon and
            // the zone's libelle above it.
            if(i==1) {
                if(hasLabelEnd) {
                    String textBegin = (startDistance>=0?"+":"-") + startDistance + " m";
                    distanceTextPaint.getTextBounds(textBegin, 0, textBegin.length(), textBounds);
                    int y = colorRect.bottom - (int) ((fm.ascent + fm.descent) / 2f) - textBounds.height() / 2
                            - (int) (DISTANCE_TEXT_PADDING_DP * density);
                    canvas.drawText(textBegin, colorRect.exactCenterX(),
                            y, distanceTextPaint);

                }
                if(hasLabelEnd) {
                    // Icone alerte
                    String textBegin = dataList.get(1).libelle;
                    // libelle is measured and drawn directly, so column 1 needs a non-null libelle
                    // whenever it has a bottom label.
                    distanceTextPaint.getTextBounds(textBegin, 0, textBegin.length(), textBounds);
                    int y = colorRect.bottom - (int) ((fm.ascent + fm.descent) / 2f) - textBounds.height() / 2
                            - (int) (DISTANCE_TEXT_PADDING_DP * density);
                    // Unlike the column 0 icon, this bitmap is drawn at its decoded size.
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.alerte2);
                    canvas.drawBitmap(bmp, colorRect.exactCenterX() - bmp.getWidth() / 2,
                            y - textBounds.height() - bmp.getHeight() - 50, distanceTextPaint);

                    // The label goes one text height above the start-distance line, between that
                    // line and the icon.
                    canvas.drawText(textBegin, colorRect.exactCenterX(),
                            y - textBounds.height(), distanceTextPaint);
                }
            }
        }

    }

    /**
     * Map variant: each key is a column, and every zone in that key's list is painted into the
     * same column, later zones over earlier ones.
     */
    private void drawData (Map<Integer,List<ZoneSensibleFauchageInfo>> dataList, Canvas canvas, Rect displayRect){

        // HashMap iteration order is unspecified, but each column's x position comes from the key
        // value, so the layout does not depend on that order.
        for(Integer key : dataList.keySet()){
            for(int i = 0; i < dataList.get(key).size(); i++) {
                ZoneSensibleFauchageInfo info = dataList.get(key).get(i);

                laneClip.top = aislelanesRect.top;
                laneClip.bottom  = aislelanesRect.bottom;

                // Columns are sized by the key count and placed by key, e.g. keys 0 and 1 over 400
                // px give slices starting at 0 and 200.
                laneClip.left = aislelanesRect.left + key * (aislelanesRect.width() / dataList.keySet().size());
                laneClip.right = laneClip.left + (aislelanesRect.width() / dataList.keySet().size());

                // Repeats the road middle separator for every zone in every non-zero key; it is
                // the same line, so repeats only overpaint.
                if(key!=0) {
                    // Middle separator
                    canvas.drawLine((roadRect.left + roadRect.right) / 2, displayRect.top, (roadRect.left + roadRect.right) / 2,
                            displayRect.bottom, dashedLaneSeparatorPaint);
                }
                // clamp the zone to the displayed distance range
                int startDistance= Math.max(info.startDistance,CLOSEST_DISTANCE);
                int endDistance = Math.min(info.endDistance,FARTHEST_DISTANCE);
                // Same clamp-and-skip rule as the list variant; the warning names the key instead
                // of the list index.
                if(startDistance>=endDistance) {
                    Log.w(TAG, "startDistance of the zone is further than endDistance (lane n\u00b0" + key
                            + ") not drawing zone");
                    continue;
                }
                int driftDistance = endDistance - startDistance;
                // Block height scales the clamped length over the 1100 m window, exactly as in the
                // list variant.
                int width = ((driftDistance) * laneClip.height()) / (FARTHEST_DISTANCE - CLOSEST_DISTANCE);
                colorRect.left = laneClip.left + (int) (LANE_COLOR_BLOCK_MARGIN_DP * density);
                colorRect.right = laneClip.right - (int) (LANE_COLOR_BLOCK_MARGIN_DP * density);

                boolean hasLabelBegin = false;
                boolean hasLabelEnd = false;
                // Same three anchoring cases: bottom when it reaches -100, top when it reaches
                // 1000, otherwise positioned from the far edge.
                if(startDistance == CLOSEST_DISTANCE) {
                    colorRect.bottom = laneClip.bottom;
                    colorRect.top = laneClip.bottom - width;
                    hasLabelBegin = true;
                } else if(endDistance == FARTHEST_DISTANCE) {
                    colorRect.top = laneClip.top;
                    colorRect.bottom = laneClip.top + width;
                    hasLabelEnd = true;
                } else {
                    int ending = ((FARTHEST_DISTANCE - endDistance) * laneClip.height())
                            / (FARTHEST_DISTANCE - CLOSEST_DISTANCE);
                    colorRect.top = laneClip.top + ending;
                    colorRect.bottom = colorRect.top + width;
                    hasLabelBegin = hasLabelEnd = true;
                }
                roadColorPaint.setColor(info.color);
                canvas.drawRect(colorRect,roadColorPaint);

                Paint.FontMetrics fm =  distanceTextPaint.getFontMetrics();
                // Column 0 labels and icon are drawn only when
                // PrismUtils.aAffichageDistanceZoneFauchage() returns true; the colored block
                // above is drawn either way.
                if(key ==0 && PrismUtils.aAffichageDistanceZoneFauchage()) {
                    if(hasLabelBegin) {
                        // Fin zone
                        String textEnd = (endDistance < 0 ? "-" : "+") + endDistance + " m";
                        distanceTextPaint.getTextBounds(textEnd, 0, textEnd.length(), textBounds);
                        // Top-edge label centred with the font metrics, then offset inward by half
                        // its height plus 10 dp.
                        int y = colorRect.top - (int) ((fm.ascent + fm.descent) / 2f) + textBounds.height() / 2
                                + (int) (DISTANCE_TEXT_PADDING_DP * density);
                        canvas.drawText(textEnd, colorRect.exactCenterX(),
                                y, distanceTextPaint);
                    }
                    if(hasLabelEnd) {
                        // Debut zone
                        String textBegin = (startDistance < 0 ? "-" : "+") + startDistance + " m";
                        distanceTextPaint.getTextBounds(textBegin, 0, textBegin.length(), textBounds);
                        int y = colorRect.bottom - (int) ((fm.ascent + fm.descent) / 2f) - textBounds.height() / 2
                                - (int) (DISTANCE_TEXT_PADDING_DP * density);
                        canvas.drawText(textBegin, colorRect.exactCenterX(),
                                y, distanceTextPaint);
                    }
                    if(hasLabelEnd) {
                        // Icone fauchage
                        String textBegin = "m";
                        distanceTextPaint.getTextBounds(textBegin, 0, 1, textBounds);
                        int y = colorRect.bottom - (int) ((fm.ascent + fm.descent) / 2f) - textBounds.height() / 2
                                - (int) (DISTANCE_TEXT_PADDING_DP * density);
                        // Decoded and scaled to 100 x 100 px on every pass, like the list variant.
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.fauchage_on);
                        bmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                        canvas.drawBitmap(bmp, colorRect.exactCenterX() - bmp.getWidth() / 2,
                                y - textBounds.height() - bmp.getHeight() - 50, distanceTextPaint);
                    }
                }
                // Column 1 always gets its labels here, with no check on the display setting.
                if(key ==1) {
                    if(hasLabelEnd) {
                        String textBegin = (startDistance>=0?"+":"-") + startDistance + " m";
                        distanceTextPaint.getTextBounds(textBegin, 0, textBegin.length(), textBounds);
                        int y = colorRect.bottom - (int) ((fm.ascent + fm.descent) / 2f) - textBounds.height() / 2
                                - (int) (DISTANCE_TEXT_PADDING_DP * density);
                        canvas.drawText(textBegin, colorRect.exactCenterX(),
                                y, distanceTextPaint);

                    }
                    if(hasLabelEnd) {
                        // Icone alerte
                        String textBegin = dataList.get(key).get(i).libelle;
                        // The label is measured whole, so every line below uses that full string's
                        // height as its line step.
                        distanceTextPaint.getTextBounds(textBegin, 0, textBegin.length(), textBounds);
                        int y = colorRect.bottom - (int) ((fm.ascent + fm.descent) / 2f) - textBounds.height() / 2
                                - (int) (DISTANCE_TEXT_PADDING_DP * density);
                        // Splitting on " - " turns a label such as "A - B - C" into three lines
                        // stacked upward.
                        String[] list = textBegin.split(" - ");
                        int nb = list.length;
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.alerte2);
                        // The icon rises by one text height per line, e.g. three lines lift it
                        // three text heights plus its own height plus 50 px above y.
                        canvas.drawBitmap(bmp, colorRect.exactCenterX() - bmp.getWidth() / 2,
                                y - textBounds.height() * nb - bmp.getHeight() - 50, distanceTextPaint);

                        // count starts at 1 for the first line, so the first piece sits one text
                        // height above y and each later piece one step higher.
                        int count = 0;
                        for(String l : list){
                            count++;
                            canvas.drawText(l, colorRect.exactCenterX(),
                                    y - textBounds.height() * count, distanceTextPaint);
                        }
                    }
                }
            }
        }

    }

    /**
     * Inner class: distances are meters relative to the cursor, color is an ARGB int such as the
     * ZONE_ constants, and libelle is the text shown in column 1.
     */
    class ZoneSensibleFauchageInfo {
        /**
         * Only the span from start to end inside -100..1000 is painted; start must be below end
         * after clamping or the zone is skipped.
         */
        public int startDistance = 0;
        public int endDistance = 0;
        public String type;
        public int color;
        public String libelle;
    }

}
