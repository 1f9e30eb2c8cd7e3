// Stand-in for MPAndroidChart (com.github.mikephil.charting, served only by JitPack): the lines of a
// chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;
import java.util.List;

/**
 * notifyDataChanged has an empty body here, where the library's version recomputes the data's
 * minimum and maximum.
 */
public class LineData {

	private final List<ILineDataSet> dataSets;

	public LineData(ILineDataSet... dataSets) {
		this.dataSets = Arrays.asList(dataSets);
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	public ILineDataSet getDataSetByIndex(int index) {
		return dataSets.get(index);
	}

	/**
	 * The chart reads the values each time it draws, so there is nothing to recompute here.
	 */
	public void notifyDataChanged() {
	}
}
