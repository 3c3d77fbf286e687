/*
 * Page transformer for a ViewPager that shrinks each page as it moves away from the center, never
 * below 85% of full size.
 */
package com.sy.mobile.control;

import android.annotation.TargetApi;
import android.graphics.Camera;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager切换效果
 */
@TargetApi(11)
public class MyTransformation implements ViewPager.PageTransformer {
    public MyTransformation() {
    }

    private static final float MIN_SCALE = 0.85f;

    private Camera camera = new Camera();

    @Override
    public void transformPage(View view, float position) {
        // Example: position 0.1 gives 0.9, and position 0.5 gives max(0.85, 0.5)=0.85, so any page
        // more than 0.15 from center is drawn at 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));

        // Pages beyond -1 keep whatever scale they last had; every other range applies the same
        // scale.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
        } else if (position < 0) { // [-1,0)
            view.setScaleX(scale);
            view.setScaleY(scale);
        } else if (position >= 0 && position < 1) { // [0,1)
            view.setScaleX(scale);
            view.setScaleY(scale);
        } else if (position >= 1) { // [1,+Infinity)
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

}
