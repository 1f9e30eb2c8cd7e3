// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only by JitPack): the X axis and
// where its labels go.
package com.github.mikephil.charting.components;

public class XAxis {

	/**
	 * The library's enum also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
	 */
	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition position = XAxisPosition.TOP;
	private int labelCount = 6;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public XAxisPosition getPosition() {
		return position;
	}

	public void setLabelCount(int labelCount) {
		this.labelCount = Math.max(2, Math.min(25, labelCount));
	}

	public int getLabelCount() {
		return labelCount;
	}
}
