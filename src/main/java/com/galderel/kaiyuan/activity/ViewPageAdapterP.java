/*
 * A ViewPager adapter over a fixed list of prebuilt views. Each page's key object is the view
 * itself, which is added to the container when instantiated and removed when destroyed. That is
 * why isViewFromObject is a plain identity check.
 */
package com.galderel.kaiyuan.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPageAdapterP extends PagerAdapter {
    private List<View> list_view;

    public ViewPageAdapterP(List<View> list_view) {
        this.list_view = list_view;
    }

    @Override
    public int getCount() {
        return list_view.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(list_view.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(list_view.get(position), 0);
        return list_view.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == arg1);
    }


}
