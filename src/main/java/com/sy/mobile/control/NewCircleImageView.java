/*
 * Reuses CircleImageview's circular clipping unchanged, adding only the three constructors that
 * forward to it.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（相册封面），与 CircleImageview 相同
 */
public class NewCircleImageView extends CircleImageview {

	public NewCircleImageView(Context context) {
		super(context);
	}

	public NewCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
