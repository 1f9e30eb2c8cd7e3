// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only by JitPack): the description
// text of a chart, which the code only switches off.
package com.github.mikephil.charting.components;

public class Description {

	boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
