// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only by JitPack): the chart as
// the fill formatter is given it; LineChart is the only one.
package com.github.mikephil.charting.interfaces.dataprovider;

/**
 * Empty here, where the library's interface declares getLineData and getAxis.
 */
public interface LineDataProvider {
}
