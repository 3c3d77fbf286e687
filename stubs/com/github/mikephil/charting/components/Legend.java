// Stand-in for MPAndroidChart v2's Legend: the settings PieChart draws its legend with.
package com.github.mikephil.charting.components;

public class Legend {
	/**
	 * Just two positions; the library's LegendPosition also has left, above and inside placements.
	 */
	public enum LegendPosition {
		RIGHT_OF_CHART_CENTER, BELOW_CHART_CENTER
	}

	private boolean mEnabled = true;
	private LegendPosition mPosition = LegendPosition.BELOW_CHART_CENTER;
	private float mXEntrySpace = 6f;
	private float mYEntrySpace = 0f;
	private float mTextSize = 10f;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	public LegendPosition getPosition() {
		return mPosition;
	}

	/** 图例项水平间距（dp） */
	public void setXEntrySpace(float space) {
		mXEntrySpace = space;
	}

	public float getXEntrySpace() {
		return mXEntrySpace;
	}

	/** 图例项竖直间距（dp） */
	public void setYEntrySpace(float space) {
		mYEntrySpace = space;
	}

	public float getYEntrySpace() {
		return mYEntrySpace;
	}

	/** 文字大小（dp，6 到 24） */
	public void setTextSize(float size) {
		mTextSize = Math.min(Math.max(size, 6f), 24f);
	}

	public float getTextSize() {
		return mTextSize;
	}
}
