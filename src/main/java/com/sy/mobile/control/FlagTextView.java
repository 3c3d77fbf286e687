/*
 * TextView that adds strike-through and anti-aliasing to its paint flags in every constructor.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带删除线的文字（显示原价）
 */
public class FlagTextView extends TextView {

	public FlagTextView(Context context) {
		super(context);
		init();
	}

	public FlagTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FlagTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// OR-ing adds the two flags while keeping any flags the paint already has.
		setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
