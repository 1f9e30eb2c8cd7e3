// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only by JitPack): one line, its
// points and how LineChart draws it.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

	private List<Entry> values;
	private final String label;
	private AxisDependency axisDependency = AxisDependency.LEFT;
	private int color = Color.rgb(140, 234, 255);
	private int circleColor = Color.rgb(140, 234, 255);
	/** In dp. */
	private float lineWidth = 2.5f;
	private float circleRadius = 8f;
	private int fillAlpha = 85;
	private int fillColor = Color.rgb(140, 234, 255);
	private int highLightColor = Color.rgb(255, 187, 115);
	private boolean drawCircleHole = true;
	private boolean drawFilled;
	private IFillFormatter fillFormatter;
	private Drawable fillDrawable;

	public LineDataSet(List<Entry> values, String label) {
		this.values = values;
		this.label = label;
	}

	public void setValues(List<Entry> values) {
		this.values = values;
	}

	public void setAxisDependency(AxisDependency axisDependency) {
		this.axisDependency = axisDependency;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = Math.max(0.2f, Math.min(10f, lineWidth));
	}

	public void setCircleRadius(float circleRadius) {
		// Any radius is stored as given, where the library's setter converts dp to pixels and
		// ignores a radius below 1 with a logged error.
		this.circleRadius = circleRadius;
	}

	public void setFillAlpha(int fillAlpha) {
		this.fillAlpha = fillAlpha;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
		this.fillDrawable = null;
	}

	public void setHighLightColor(int highLightColor) {
		this.highLightColor = highLightColor;
	}

	public void setDrawCircleHole(boolean drawCircleHole) {
		this.drawCircleHole = drawCircleHole;
	}

	public void setDrawFilled(boolean drawFilled) {
		this.drawFilled = drawFilled;
	}

	public void setFillFormatter(IFillFormatter fillFormatter) {
		// A null formatter stays null here, and the field starts null, where the library's
		// LineDataSet starts with a DefaultFillFormatter and sets one again when given null.
		this.fillFormatter = fillFormatter;
	}

	public void setFillDrawable(Drawable fillDrawable) {
		this.fillDrawable = fillDrawable;
	}

	public List<Entry> getValues() {
		return values;
	}

	public String getLabel() {
		return label;
	}

	public AxisDependency getAxisDependency() {
		return axisDependency;
	}

	public int getColor() {
		return color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public float getCircleRadius() {
		return circleRadius;
	}

	public int getFillAlpha() {
		return fillAlpha;
	}

	public int getFillColor() {
		return fillColor;
	}

	public boolean isDrawCircleHoleEnabled() {
		return drawCircleHole;
	}

	public boolean isDrawFilledEnabled() {
		return drawFilled;
	}

	public IFillFormatter getFillFormatter() {
		return fillFormatter;
	}

	public Drawable getFillDrawable() {
		return fillDrawable;
	}
}
