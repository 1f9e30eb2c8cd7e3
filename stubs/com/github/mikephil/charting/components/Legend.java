// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only by JitPack): the legend, one
// mark and label per line under the chart.
package com.github.mikephil.charting.components;

public class Legend {

	/**
	 * Only two forms here; the library's enum also has NONE, EMPTY, DEFAULT and CIRCLE.
	 */
	public enum LegendForm {
		SQUARE, LINE
	}

	private LegendForm form = LegendForm.SQUARE;

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public LegendForm getForm() {
		return form;
	}
}
