// Stand-in for MPAndroidChart v2's PieData: the x labels and the one data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
	private List<String> mXVals;
	private PieDataSet mDataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		mXVals = xVals;
		mDataSet = dataSet;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public PieDataSet getDataSet() {
		return mDataSet;
	}
}
