/*
 * A ListView that measures itself to the full height of its rows instead of scrolling inside a
 * bounded height.
 */
package com.pelretia.Listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class Zhenglistview extends ListView {
	/**
	 * 在代码中使用的构造
	 * @param context
	 */
	public Zhenglistview(Context context) {
		super(context);
	}
	/**
	 * 在xml布局文件中使用时自动调用的构造
	 * @param context
	 * @param attrs
	 */
	public Zhenglistview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Zhenglistview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	// 高度不受限制，展开显示全部条目（用于嵌套在滚动视图中）
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Measure specs keep the mode in the top two bits, so the size is shifted to fit below
		// them; AT_MOST with 536,870,911 lets the list grow as tall as its rows need.
		int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightSpec);
	}


}
