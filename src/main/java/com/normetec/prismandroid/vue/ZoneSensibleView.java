/*
 * Draws a top-down road whose lanes each show one coloured distance zone, mapping the span from
 * -100 m at the bottom edge to +1000 m at the top edge onto the lane height. Callers pass one
 * ZoneSensibleInfo per lane through updateView, which stores the list and schedules a redraw.
 * onDraw then shrinks the view area into drawingBounds, and draw paints the road, each lane's
 * clamped zone rectangle and its distance labels, the side triangles and the dashed cross lines.
 * The Paint, Rect and Path objects are built once and then overwritten on every frame instead of
 * being reallocated.
 */
package com.normetec.prismandroid.vue;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view that keeps no state besides the lane list and its reusable drawing objects, so every
 * frame is recomputed from the current size and data.
 */
public class ZoneSensibleView extends View {
    private static final String TAG = "ZoneSensibleView.java";
    /**
     * Lane list read by draw on each frame, where index i is lane i from left to right. A null or
     * empty list draws a single dashed centre line instead of lanes.
     */
    public List<ZoneSensibleInfo> data;
    //==============================================================================================
    // Constants
    //==============================================================================================
    private static final float DISPLAY_SIZE_PERCENTAGE = 0.9f;
    /**
     * Together with CLOSEST_DISTANCE this gives a 1100 m span that fills the whole lane height, so
     * one pixel stands for 1100 / laneHeight metres.
     */
    private static final int FARTHEST_DISTANCE = 1000; // in meters
    private static final int CLOSEST_DISTANCE = -100; // in meters
    //==============================================================================================
    // Sizes
    //==============================================================================================
    private static final int HORIZONTAL_PADDING_DP = 12;
    private static final int VERTICAL_PADDING_DP = 12;
    private static final int OUTER_LANE_MARGIN = 8;
    private static final int LANE_SEPARATOR_WIDTH = 4;
    private static final int POSITION_INDICATOR_STROKE_WIDTH = 2;
    private static final int SIDE_POSITION_INDICATOR_STROKE_WIDTH = 4;
    private static final int LANE_COLOR_BLOCK_MARGIN_DP = 12;
    private static final int DISTANCE_TEXT_PADDING_DP = 10;
    //==============================================================================================
    // Colors
    //==============================================================================================
    private static final int ROAD_FILL_COLOR = Color.rgb(60, 60, 60);
    private static final int SIDE_POSITION_INDICATOR_FILL_COLOR = 0xFFFFFFFF;
    private static final int SIDE_POSITION_INDICATOR_STROKE_COLOR = 0xFF000000;
    private static final int HORIZONTAL_POSITION_INDICATOR_COLOR = 0xFFFFFFFF;
    private static final int LANE_SEPARATOR_COLOR = 0xFFFFFFFF;
    private static final int DISTANCE_TEXT_COLOR = 0xFFFFFFFF;
    /**
     * Public ARGB zone colours that callers can put in ZoneSensibleInfo.color.
     */
    static public final int ZONE_GRISE = Color.rgb(180, 180, 180);
    static public final int ZONE_ROUGE = Color.rgb(230, 0, 0);
    static public final int ZONE_ORANGE = Color.rgb(230, 115, 0);
    static public final int ZONE_VERTE = Color.rgb(100, 200, 100);
    static public final int ZONE_BLEUE = Color.rgb(0, 0, 255);
    //==============================================================================================
    // Paints
    //==============================================================================================
    private float density = 1.0f;
    /**
     * Multiplies text sizes, so labels follow the user font scale while other dp sizes follow
     * density only.
     */
    private float scaledDensity = 1.0f;
    private Paint roadFillPaint;
    private Paint roadColorPaint;
    private Paint sidePositionIndicatorsFillPaint;
    private Paint sidePositionIndicatorsStrokePaint;
    private Paint solidLaneSeparatorPaint;
    private Paint dashedLaneSeparatorPaint;
    private Paint positionIndicatorPaint;
    private Paint distanceTextPaint;
    //==============================================================================================
    // Util items (to avoid creating the same thing every frame in onDraw)
    //==============================================================================================
    private final Rect drawingBounds = new Rect();
    private final Rect roadRect = new Rect();
    private final Rect lanesRect = new Rect();
    private final Rect laneClip = new Rect();
    private final Rect colorRect = new Rect();
    private final android.graphics.Rect textBounds = new Rect();
    private final Path leftSidePositionIndicatorPath = new Path();
    private final Path rightSidePositionIndicatorPath = new Path();
    //==============================================================================================
//                                      Constructors
//==============================================================================================
    public ZoneSensibleView(Context context) {
        super(context);
        initialize(context);
    }

    public ZoneSensibleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Both constructors end here, so a view built from code or from XML gets the same paints and
     * starting data. The dp constants are turned into pixels once, here, which means a density
     * change needs a new view.
     */
    private void initialize(Context context) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // If the display metrics are missing, density and scaledDensity keep 1.0, so dp sizes are
        // used as raw pixels.
        if (dm != null) {
            density = dm.density;
            scaledDensity = dm.scaledDensity;
        }

        // Software layer so that the dash path effects are rendered
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        roadFillPaint = new Paint();
        roadFillPaint.setColor(ROAD_FILL_COLOR);
        roadFillPaint.setStyle(Paint.Style.FILL);

        roadColorPaint = new Paint();
        roadColorPaint.setStyle(Paint.Style.FILL);

        sidePositionIndicatorsFillPaint = new Paint();
        sidePositionIndicatorsFillPaint.setColor(SIDE_POSITION_INDICATOR_FILL_COLOR);
        sidePositionIndicatorsFillPaint.setStyle(Paint.Style.FILL);

        sidePositionIndicatorsStrokePaint = new Paint();
        sidePositionIndicatorsStrokePaint.setColor(SIDE_POSITION_INDICATOR_STROKE_COLOR);
        sidePositionIndicatorsStrokePaint.setStyle(Paint.Style.STROKE);
        // The stroke is drawn over the white fill of the side triangles, and round caps and joins
        // soften the triangle tips.
        sidePositionIndicatorsStrokePaint.setStrokeWidth(SIDE_POSITION_INDICATOR_STROKE_WIDTH * density);
        sidePositionIndicatorsStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        sidePositionIndicatorsStrokePaint.setStrokeJoin(Paint.Join.ROUND);

        solidLaneSeparatorPaint = new Paint();
        solidLaneSeparatorPaint.setColor(LANE_SEPARATOR_COLOR);
        solidLaneSeparatorPaint.setStyle(Paint.Style.STROKE);
        solidLaneSeparatorPaint.setStrokeWidth(LANE_SEPARATOR_WIDTH * density);

        dashedLaneSeparatorPaint = new Paint();
        dashedLaneSeparatorPaint.setColor(LANE_SEPARATOR_COLOR);
        dashedLaneSeparatorPaint.setStyle(Paint.Style.STROKE);
        dashedLaneSeparatorPaint.setStrokeWidth(LANE_SEPARATOR_WIDTH * density);
        // Dash pattern of 24 dp drawn and 48 dp skipped, used between lanes and for the empty-data
        // centre line.
        dashedLaneSeparatorPaint.setPathEffect(new DashPathEffect(new float[]{24 * density, 48 * density}, 0));

        positionIndicatorPaint = new Paint();
        positionIndicatorPaint.setColor(HORIZONTAL_POSITION_INDICATOR_COLOR);
        positionIndicatorPaint.setStyle(Paint.Style.STROKE);
        positionIndicatorPaint.setStrokeWidth(POSITION_INDICATOR_STROKE_WIDTH * density);
        // Short gaps (12 dp on, 3 dp off) keep the cross lines close to solid.
        positionIndicatorPaint.setPathEffect(new DashPathEffect(new float[]{12 * density, 3 * density}, 0));

        distanceTextPaint = new Paint();
        distanceTextPaint.setColor(DISTANCE_TEXT_COLOR);
        distanceTextPaint.setStyle(Paint.Style.FILL);
        distanceTextPaint.setTypeface(Typeface.DEFAULT);
        distanceTextPaint.setTextAlign(Paint.Align.CENTER);
        // Labels are centred horizontally on the x passed to drawText, which draw sets to the
        // centre of the zone block.
        distanceTextPaint.setTextSize(22 * scaledDensity);
        initView();
    }

    /**
     * Stores the given reference as is and only calls invalidate, so later changes to the list
     * appear at the next redraw.
     */
    public void updateView(List<ZoneSensibleInfo> data) {
        this.data = data;
        invalidate();
    }

    /**
     * Runs from initialize, so data is set before the first frame is drawn.
     */
    public void initView() {
        List<ZoneSensibleInfo> zoneInit = getDataInit();
        updateView(zoneInit);
    }
    /**
     * Builds a new ArrayList on each call. Only the returned list is used by initView.
     */
    public ArrayList<ZoneSensibleInfo> getDataInit() {
        ArrayList<ZoneSensibleInfo> dataInit = new ArrayList<ZoneSensibleInfo>();

        ZoneSensibleInfo init1 = new ZoneSensibleInfo();
        init1.startDistance = - 10000;
        init1.endDistance = 10000;
        init1.color = ZONE_GRISE;

        ZoneSensibleInfo init2 = new ZoneSensibleInfo();
        init2.startDistance = - 10000;
        init2.endDistance = 10000;
        init2.color = init1.color;

        return dataInit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Measured size is used, so this runs after layout. Example with width 1000 px and density
        // 2: left 24, right 1000 - 48 = 952, width 928.
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        drawingBounds.left = (int) (HORIZONTAL_PADDING_DP * density);
        drawingBounds.right = viewWidth - (int) (HORIZONTAL_PADDING_DP * density) * 2;
        drawingBounds.top = (int) (VERTICAL_PADDING_DP * density);
        drawingBounds.bottom = viewHeight - (int) (VERTICAL_PADDING_DP * density) * 2;
        // Reduce the width of the drawing bounds based on the display size
        // percentage
        final int paddingsWidth = viewWidth -
                (int) (drawingBounds.width() * DISPLAY_SIZE_PERCENTAGE);
        // Continuing the example: 928 * 0.9 = 835, paddingsWidth = 1000 - 835 = 165, so left
        // becomes 24 + 82 = 106 and right becomes 952 - 82 = 870. Integer halving drops one pixel
        // of an odd total.
        drawingBounds.left += paddingsWidth / 2;
        drawingBounds.right -= paddingsWidth / 2;
        draw(canvas, drawingBounds);
    }

    //==============================================================================================
    // Drawing
    //==============================================================================================
    private void draw(Canvas canvas, Rect drawingBounds) {
        //==========================================================================================
        // Pre-calculate geometry of the road to use during drawing
        //==========================================================================================
        // 30 degrees (in radians)
        final double angle = 0.5235987755982988;
        // Each side triangle takes 10% of the drawing width and is cut out of the road's sides.
        // Example: width 764 gives triangleWidth 76 and 76 / 0.866 = 87 (truncated), so
        // triangleHalfHeight is 43.
        final int triangleWidth = (int) (drawingBounds.width() * 0.1f);
        final int triangleHalfHeight = (int) ((double) triangleWidth / Math.cos(angle)) / 2;
        // The road spans the full drawingBounds height, so 10/11 of it maps to 1000 - 10/11 * 1100
        // = 0 m. The triangles and cross lines therefore mark the zero distance.
        final int triangleCenterY = drawingBounds.top +
                (int) (drawingBounds.height() * 10.0f / 11.0f);
        roadRect.left = drawingBounds.left + triangleWidth;
        roadRect.top = drawingBounds.top;
        roadRect.right = drawingBounds.right - triangleWidth;
        roadRect.bottom = drawingBounds.bottom;
        // Lanes sit OUTER_LANE_MARGIN dp inside the grey road, which leaves a strip of road
        // outside each solid edge line.
        lanesRect.left = roadRect.left + (int) (OUTER_LANE_MARGIN * density);
        lanesRect.top = roadRect.top;
        lanesRect.right = roadRect.right - (int) (OUTER_LANE_MARGIN * density);
        lanesRect.bottom = roadRect.bottom;
        //==========================================================================================
        // Draw the road (and lane separators)
        //==========================================================================================
        canvas.drawRect(roadRect, roadFillPaint);
        // draw the edges of the lanes
        canvas.drawLine(lanesRect.left, lanesRect.top, lanesRect.left, lanesRect.bottom,
                solidLaneSeparatorPaint);
        canvas.drawLine(lanesRect.right, lanesRect.top, lanesRect.right, lanesRect.bottom,
                solidLaneSeparatorPaint);
        //==========================================================================================
        // Draw the lanes
        //==========================================================================================
        // if we have some data to print then print it, else print the standard view
        if (data != null && !data.isEmpty()) {
            // for each lane
            for (int laneNumber = 0; laneNumber < data.size(); laneNumber++) {
                // Lane widths use integer division, so with a width of 703 px and 3 lanes each
                // lane is 234 px wide and the last pixel on the right stays unused.
                ZoneSensibleInfo laneData = data.get(laneNumber);
                laneClip.top = lanesRect.top;
                laneClip.bottom = lanesRect.bottom;
                laneClip.left = lanesRect.left + lanesRect.width() / data.size() * laneNumber;
                laneClip.right = laneClip.left + lanesRect.width() / data.size();
                // draw lane separators
                if (laneNumber != 0)
                    canvas.drawLine(laneClip.left, laneClip.top, laneClip.left, laneClip.bottom,
                            dashedLaneSeparatorPaint);
                // set the distances between the limit values when needed
                int startDistance = Math.max(laneData.startDistance, CLOSEST_DISTANCE);
                int endDistance = Math.min(laneData.endDistance, FARTHEST_DISTANCE);
                // if given range is inverted something is wrong
                if (startDistance >= endDistance) {
                    Log.w(TAG, "startDistance of the zone is further than endDistance (lane n\u00b0" + laneNumber + ") not drawing zone");
                    continue;
                }
                // get the size of the rectangle in pixels
                int bulletHeight = (int) (((double)(endDistance - startDistance) * (double) laneClip.height()) /
                        (double) (FARTHEST_DISTANCE - CLOSEST_DISTANCE));
                // set the color zone position and size
                colorRect.left = laneClip.left + (int) (LANE_COLOR_BLOCK_MARGIN_DP * density);
                colorRect.right = laneClip.right - (int) (LANE_COLOR_BLOCK_MARGIN_DP * density);
                boolean onBottomOfTheLane = false;
                boolean onTopOfTheLane = false;
                // set the zone size based on his position in the lane
                if (startDistance == CLOSEST_DISTANCE) {
                    // set the color at the very bottom of the lane
                    onBottomOfTheLane = true;
                    colorRect.bottom = laneClip.bottom;
                    colorRect.top = laneClip.bottom - bulletHeight;
                }
                else if (endDistance == FARTHEST_DISTANCE) {
                    // set the color at the very top of the lane
                    onTopOfTheLane = true;
                    colorRect.top = laneClip.top;
                    colorRect.bottom = laneClip.top + bulletHeight;
                }
                else {
                    // set the color somewhere in the middle of the lane
                    int elementSpaceOffset = (int) ((FARTHEST_DISTANCE - endDistance) *
                            (double) laneClip.height() / (FARTHEST_DISTANCE - CLOSEST_DISTANCE));
                    colorRect.top = laneClip.top + elementSpaceOffset;
                    colorRect.bottom = colorRect.top + bulletHeight;
                }
                // get the color of the current lane state
                roadColorPaint.setColor(laneData.color);
                // draw element on the road
                canvas.drawRect(colorRect, roadColorPaint);
                //==================================================================================
                // put text for distance value at the edges of the element
                //==================================================================================
                Paint.FontMetrics fontMetrics = distanceTextPaint.getFontMetrics();
                // Labels get a "+" only for zero or positive values. Negative values already carry
                // their minus sign from the int conversion, so -50 shows as "-50 m" and 0 as "+0
                // m".
                String text = "";
                if(onTopOfTheLane){
                    //give the value of the start distance
                    text = (0 > startDistance ? "" : "+") + startDistance + " m";
                    distanceTextPaint.getTextBounds(text, 0, text.length(), textBounds);
                    // Subtracting (ascent + descent) / 2 centres the text vertically on the given
                    // y. The half text height and the padding then move it up so that it sits
                    // inside the block, just above its bottom edge, which is the start distance of
                    // a zone anchored at the top.
                    canvas.drawText(text, colorRect.exactCenterX(), colorRect.bottom -
                            (int) ((fontMetrics.ascent + fontMetrics.descent) / 2) -
                            textBounds.height() / 2 - (int) (DISTANCE_TEXT_PADDING_DP * density),
                            distanceTextPaint);
                }
                else if (onBottomOfTheLane) {
                    //give the value of the end distance
                    text = (0 > endDistance ? "" : "+") + endDistance + " m";
                    distanceTextPaint.getTextBounds(text, 0, text.length(), textBounds);
                    // Mirror of the top case: the label is centred half a text height plus padding
                    // below the block's top edge. This keeps it inside a block that is anchored to
                    // the bottom of the lane.
                    canvas.drawText(text, colorRect.exactCenterX(), colorRect.top -
                            (int) ((fontMetrics.ascent + fontMetrics.descent) / 2) +
                            textBounds.height() / 2 + (int) (DISTANCE_TEXT_PADDING_DP * density),
                            distanceTextPaint);
                }
                else {
                    //give both values, above and below the color rectangle
                    //top
                    text = (0 > endDistance ? "" : "+") + endDistance + " m";
                    distanceTextPaint.getTextBounds(text, 0, text.length(), textBounds);
                    // The end distance goes near the upper edge and the start distance near the
                    // lower edge, both inside the block. On a short block the two labels can
                    // overlap.
                    canvas.drawText(text, colorRect.exactCenterX(), colorRect.top -
                            (int) ((fontMetrics.ascent + fontMetrics.descent) / 2) +
                            textBounds.height() / 2 + (int) (DISTANCE_TEXT_PADDING_DP * density),
                            distanceTextPaint);
                    //bottom
                    text = (0 > startDistance ? "" : "+") + startDistance + " m";
                    distanceTextPaint.getTextBounds(text, 0, text.length(), textBounds);
                    canvas.drawText(text, colorRect.exactCenterX(), colorRect.bottom -
                            (int) ((fontMetrics.ascent + fontMetrics.descent) / 2) -
                            textBounds.height() / 2 - (int) (DISTANCE_TEXT_PADDING_DP * density),
                            distanceTextPaint);
                }
            }
        }
        // empty data, the road can have one lane only, for the view we draw one normal lane
        else {
            // Centred on the whole drawingBounds rather than on lanesRect, which is the same x
            // because the road is symmetric.
            canvas.drawLine(drawingBounds.exactCenterX(), drawingBounds.top,
                    drawingBounds.exactCenterX(), drawingBounds.bottom, dashedLaneSeparatorPaint);
        }
        //==========================================================================================
        // Side indicators
        //==========================================================================================
        // left
        leftSidePositionIndicatorPath.reset();
        // Each triangle points inward: its tip touches the road edge at triangleCenterY, and its
        // vertical base lies on the drawingBounds edge inside the strip cut from the road.
        leftSidePositionIndicatorPath.moveTo(roadRect.left, triangleCenterY);
        leftSidePositionIndicatorPath.lineTo(drawingBounds.left, triangleCenterY - triangleHalfHeight);
        leftSidePositionIndicatorPath.lineTo(drawingBounds.left, triangleCenterY + triangleHalfHeight);
        leftSidePositionIndicatorPath.close();
        // Fill first, then stroke, so the black outline stays visible on top of the white body.
        canvas.drawPath(leftSidePositionIndicatorPath, sidePositionIndicatorsFillPaint);
        canvas.drawPath(leftSidePositionIndicatorPath, sidePositionIndicatorsStrokePaint);
        // right
        rightSidePositionIndicatorPath.reset();
        rightSidePositionIndicatorPath.moveTo(roadRect.right, triangleCenterY);
        rightSidePositionIndicatorPath.lineTo(drawingBounds.right, triangleCenterY - triangleHalfHeight);
        rightSidePositionIndicatorPath.lineTo(drawingBounds.right, triangleCenterY + triangleHalfHeight);
        rightSidePositionIndicatorPath.close();
        canvas.drawPath(rightSidePositionIndicatorPath, sidePositionIndicatorsFillPaint);
        canvas.drawPath(rightSidePositionIndicatorPath, sidePositionIndicatorsStrokePaint);
        //==========================================================================================
        // Vanishing lines indicators
        //==========================================================================================
        canvas.drawLine(roadRect.left, triangleCenterY - triangleHalfHeight / 2,
                roadRect.right, triangleCenterY - triangleHalfHeight / 2, positionIndicatorPaint);
        canvas.drawLine(roadRect.left, triangleCenterY + triangleHalfHeight / 2,
                roadRect.right, triangleCenterY + triangleHalfHeight / 2, positionIndicatorPaint);
        //==========================================================================================
    }

    /**
     * Inner (non-static) class, so instances can only be created through a ZoneSensibleView
     * instance. Distances are in metres along the lane, and color is an ARGB int given to
     * roadColorPaint.
     */
    class ZoneSensibleInfo {
        public int startDistance = 0; // in meters
        public int endDistance = 0; // in meters
        public int color;
    }

}
