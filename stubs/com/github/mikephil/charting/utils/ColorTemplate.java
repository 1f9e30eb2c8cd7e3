// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only by JitPack): colour helpers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

	public static int getHoloBlue() {
		return Color.rgb(51, 181, 229);
	}

	public static int colorWithAlpha(int color, int alpha) {
		return (color & 0xffffff) | ((alpha & 0xff) << 24);
	}
}
