// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only by JitPack): a Y axis, its
// range (fixed, or the data's widened by the top and bottom spaces, in percent) and its lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	private int axisLineColor = Color.GRAY;
	private boolean drawZeroLine;
	private boolean drawGridLines = true;
	private float spaceTop = 10f;
	private float spaceBottom = 10f;
	private Float axisMaximum;
	private Float axisMinimum;
	/** The range of the last drawing. */
	private float min;
	private float max;

	public void setAxisLineColor(int axisLineColor) {
		this.axisLineColor = axisLineColor;
	}

	public int getAxisLineColor() {
		return axisLineColor;
	}

	public void setDrawZeroLine(boolean drawZeroLine) {
		this.drawZeroLine = drawZeroLine;
	}

	public boolean isDrawZeroLineEnabled() {
		return drawZeroLine;
	}

	public void setDrawGridLines(boolean drawGridLines) {
		this.drawGridLines = drawGridLines;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setSpaceTop(float percent) {
		this.spaceTop = percent;
	}

	public void setSpaceBottom(float percent) {
		this.spaceBottom = percent;
	}

	public void setAxisMaximum(float max) {
		this.axisMaximum = max;
		this.max = max;
	}

	public void setAxisMinimum(float min) {
		this.axisMinimum = min;
		this.min = min;
	}

	public float getAxisMinimum() {
		return min;
	}

	public float getAxisMaximum() {
		return max;
	}

	/** Sets the range from the data's, where no fixed bound is set. */
	public void calculate(float dataMin, float dataMax) {
		float range = Math.abs(dataMax - dataMin);
		if (range == 0f) {
			dataMax += 1f;
			dataMin -= 1f;
			range = 2f;
		}
		min = axisMinimum != null ? axisMinimum : dataMin - range / 100f * spaceBottom;
		max = axisMaximum != null ? axisMaximum : dataMax + range / 100f * spaceTop;
	}
}
