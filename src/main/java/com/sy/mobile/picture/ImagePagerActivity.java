/*
 * A full-screen image viewer built in code: a black FrameLayout holds a ViewPager, with a page
 * counter pinned to the bottom center. onCreate reads the URL array and the start index from the
 * Intent. The adapter creates one ImageView per page and hands loading to Universal Image Loader.
 * A page-change listener keeps the counter in step, and tapping any image finishes the activity.
 */
package com.sy.mobile.picture;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏查看图片，左右滑动切换，点击图片关闭。
 * Intent 参数："image_urls" 图片地址数组(http 或 file://)，"image_index" 起始位置。
 */
public class ImagePagerActivity extends Activity {
	private String[] urls;
	private TextView indicator;// 页码，如 2/5

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urls = getIntent().getStringArrayExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		indicator.setTextSize(16);
		// Bottom padding of 20dp converted to pixels with the display density, e.g. 40px at
		// density 2.0, so the counter sits above the screen edge.
		indicator.setPadding(0, 0, 0, (int) (20 * getResources().getDisplayMetrics().density));
		root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		pager.setCurrentItem(index);
		// The counter is set explicitly from getCurrentItem, which covers the start page whether
		// or not the listener fired. It also reflects ViewPager clamping an out-of-range index
		// into the page range.
		showIndicator(pager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// Shows a 1-based position, e.g. position 1 with 5 urls gives "2/5".
		indicator.setText((position + 1) + "/" + urls.length);
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, so identity matches what instantiateItem
			// returned.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImagePagerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// displayImage loads asynchronously, so the view is added and returned before the
			// picture arrives.
			ImageLoader.getInstance().displayImage(urls[position], image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view on destroy keeps only the pages the ViewPager still retains
			// attached to the container.
			container.removeView((View) object);
		}
	}
}
