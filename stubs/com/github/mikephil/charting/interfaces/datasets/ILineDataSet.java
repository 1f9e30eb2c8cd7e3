// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only by JitPack): the data set
// type the fill formatter is given; LineDataSet is the only one.
package com.github.mikephil.charting.interfaces.datasets;

/**
 * Empty here, where the library's interface declares the line's getters, such as getFillFormatter.
 */
public interface ILineDataSet {
}
