// Stand-in for the EaseUI kit's title bar (com.hyphenate.easeui.widget.EaseTitleBar), built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：左边一个按钮区，中间标题，右边图片和文字组成的按钮区
 */
public class EaseTitleBar extends LinearLayout {
	protected LinearLayout leftLayout;
	protected ImageView leftImage;
	protected TextView titleView;
	protected LinearLayout rightLayout;
	protected ImageView rightImage;
	protected TextView rightText;

	public EaseTitleBar(Context context, AttributeSet attrs) {
		// The custom title-bar attributes in attrs go only to the LinearLayout constructor and are
		// never read, so a title, images or background set in layout XML do not show here, unlike
		// EaseUI, which reads them from its styleable attributes.
		super(context, attrs);
		int height = dp(48);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.parseColor("#393A3F"));
		setMinimumHeight(height);

		leftLayout = new LinearLayout(context);
		leftLayout.setGravity(Gravity.CENTER);
		leftImage = new ImageView(context);
		leftLayout.addView(leftImage);
		addView(leftLayout, new LayoutParams(height, height));

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		rightLayout = new LinearLayout(context);
		rightLayout.setGravity(Gravity.CENTER);
		rightLayout.setMinimumWidth(height);
		rightImage = new ImageView(context);
		rightImage.setVisibility(View.GONE);
		rightLayout.addView(rightImage);
		rightText = new TextView(context);
		rightText.setTextColor(Color.WHITE);
		rightText.setPadding(dp(8), 0, dp(8), 0);
		rightText.setVisibility(View.GONE);
		rightLayout.addView(rightText);
		addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public String getTitle() {
		return titleView.getText().toString();
	}

	public void setLeftImageResource(int resId) {
		leftImage.setImageResource(resId);
	}

	public void setRightImageResource(int resId) {
		rightImage.setImageResource(resId);
		rightImage.setVisibility(View.VISIBLE);
	}

	public void setRightText(String text) {
		rightText.setText(text);
		rightText.setVisibility(View.VISIBLE);
	}

	public void setLeftLayoutClickListener(OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	public void setRightLayoutClickListener(OnClickListener listener) {
		rightLayout.setOnClickListener(listener);
	}
}
