/*
 * A title bar that inflates lib_titlebar into itself. It keeps references to the left area, the
 * centered title, the right text, the right image and the bottom divider, so callers can change
 * them through setters. Every constructor calls init, so these references are set before any
 * setter can run. Each setter acts directly on one of those child views.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tools.R;

/**
 * 标题栏：左侧返回（id left_layout）、居中标题、右侧文字或图标（id right_layout）、底部分割线
 */
public class TitleBar extends RelativeLayout {
	/**
	 * Container found by the left_layout id in init; setLeftLayoutClickListener attaches its
	 * listener here.
	 */
	View leftLayout;
	View rightLayout;
	TextView title;
	TextView rightText;
	ImageView rightImage;
	View bottomView;

	public TitleBar(Context context) {
		super(context);
		init(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Passing this as the root attaches the inflated children directly under this
		// RelativeLayout, which is why the findViewById calls below can reach them.
		LayoutInflater.from(context).inflate(R.layout.lib_titlebar, this);
		leftLayout = findViewById(R.id.left_layout);
		rightLayout = findViewById(R.id.right_layout);
		title = (TextView) findViewById(R.id.lib_titlebar_title);
		rightText = (TextView) findViewById(R.id.lib_titlebar_right_text);
		rightImage = (ImageView) findViewById(R.id.lib_titlebar_right_image);
		bottomView = findViewById(R.id.lib_titlebar_bottom);
		// 布局里没给背景时用默认的主题色
		if (getBackground() == null)
			setBackgroundResource(R.color.lib_titlebar_bg);
	}

	public void setLeftLayoutClickListener(OnClickListener l) {
		// The listener covers the whole left container, so any tap inside it triggers the click.
		leftLayout.setOnClickListener(l);
	}

	/** null 去掉点击 */
	public void setRightLayoutClickListener(OnClickListener l) {
		rightLayout.setOnClickListener(l);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setTitleColor(int color) {
		title.setTextColor(color);
	}

	public void setBottomViewVisibility(int visibility) {
		bottomView.setVisibility(visibility);
	}

	/** 设置右侧文字并显示，返回该文字控件 */
	public TextView setRightText(String text) {
		rightText.setText(text);
		rightText.setVisibility(View.VISIBLE);
		return rightText;
	}

	public void setRightTextColor(int color) {
		rightText.setTextColor(color);
	}

	/** 右侧图标，0 表示去掉 */
	public void setRightImageResource(int resId) {
		// Zero is treated as "no image": clearing the drawable drops the previous image, and GONE
		// removes its space from the layout.
		if (resId == 0) {
			rightImage.setImageDrawable(null);
			rightImage.setVisibility(View.GONE);
		} else {
			rightImage.setImageResource(resId);
			rightImage.setVisibility(View.VISIBLE);
		}
	}

	public void setRightLayoutVisibility(int visibility) {
		// Controls the whole right container, so the text and the image are shown or hidden
		// together.
		rightLayout.setVisibility(visibility);
	}

	public View getRightLayout() {
		return rightLayout;
	}
}
