// Stand-in for MPAndroidChart v2's PieDataSet: the slices' values, colours and spacing.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
	private List<Entry> mYVals;
	private String mLabel;
	private List<Integer> mColors = new ArrayList<Integer>();
	private float mSliceSpace = 0f;
	private float mShift = 12f;

	public PieDataSet(List<Entry> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
		mColors.add(Color.rgb(140, 234, 255));
	}

	public List<Entry> getYVals() {
		return mYVals;
	}

	/**
	 * 扇区之间空出的角度（度，最多 45）
	 */
	public void setSliceSpace(float degrees) {
		mSliceSpace = Math.min(Math.max(degrees, 0f), 45f);
	}

	public float getSliceSpace() {
		return mSliceSpace;
	}

	/**
	 * 数值不画在扇区上（替身不画数值，调用方也都关掉）
	 */
	public void setDrawValues(boolean enabled) {
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	/**
	 * 第 index 块的颜色，颜色不够时循环使用
	 */
	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	/**
	 * 选中时扇区外移的距离（dp），饼图为它留出边距
	 */
	public void setSelectionShift(float shift) {
		// The stub stores the shift exactly as passed, unlike MPAndroidChart's PieDataSet, which
		// converts the dp value to pixels.
		mShift = shift;
	}

	public float getSelectionShift() {
		return mShift;
	}
}
