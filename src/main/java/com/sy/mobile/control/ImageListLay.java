/*
 * Vertical layout that shows a list of image urls as rows of square, centre-cropped thumbnails,
 * loaded through the shared ImageLoader. A single image gets a larger square unless setNotSingle
 * was called. Each thumbnail opens ImagePagerActivity with the whole url array and its own index.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.picture.ImagePagerActivity;

import java.util.List;

/**
 * 图片列表：每行三张缩略图，只有一张时显示大图；点击打开大图浏览
 */
public class ImageListLay extends LinearLayout {
	private static final int COLUMNS = 3;// 每行数目
	private static final int CELL_DP = 90;// 缩略图边长
	private static final int SINGLE_DP = 180;// 单张大图边长
	private static final int MARGIN_DP = 3;
	/**
	 * Read only inside inten, so setNotSingle must come before it.
	 */
	boolean single = true;// 一张图片时是否显示大图

	public ImageListLay(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public ImageListLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** 一张图片时也按普通格子显示 */
	public void setNotSingle() {
		single = false;
	}

	/**
	 * 显示图片，列表复用时会先清掉旧的图片
	 * @param urls 完整的图片地址
	 */
	public void inten(List<String> urls, final Context context) {
		// Clears the previous thumbnails so the layout can be filled again when it is reused.
		removeAllViews();
		// This one array is shared by every click listener and passed whole to the pager.
		final String[] urlArr = urls.toArray(new String[0]);
		// Example: one url gives a 180dp square; two urls, or one after setNotSingle, give 90dp
		// cells.
		int size = dp(single && urlArr.length == 1 ? SINGLE_DP : CELL_DP);
		LinearLayout row = null;
		for (int i = 0; i < urlArr.length; i++) {
			// A new row starts every third image, so 7 urls give rows of 3, 3 and 1.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(context);
				addView(row);
			}
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(dp(MARGIN_DP), dp(MARGIN_DP), dp(MARGIN_DP), dp(MARGIN_DP));
			row.addView(iv, lp);
			ImageLoader.getInstance().displayImage(urlArr[i], iv);
			// Copied to a final local so each listener keeps its own position.
			final int index = i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ImagePagerActivity.class);
					intent.putExtra("image_urls", urlArr);
					intent.putExtra("image_index", index);
					context.startActivity(intent);
				}
			});
		}
	}

	private int dp(int dp) {
		// Rounded to the nearest pixel: at density 2.0, 90dp gives 180px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
