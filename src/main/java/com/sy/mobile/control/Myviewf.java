/*
 * ViewPager subclass that only forwards the two standard constructors and adds no behaviour of its
 * own.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPageAddBottom 使用的 ViewPager
 */
public class Myviewf extends ViewPager {

	public Myviewf(Context context) {
		super(context);
	}

	public Myviewf(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
