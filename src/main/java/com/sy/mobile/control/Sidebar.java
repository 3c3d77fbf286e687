/*
 * Draws a vertical strip of letters, A to Z plus #, in equal bands. Touching or dragging maps the
 * finger's y to a band and scrolls the attached ListView to the section whose label equals that
 * letter. The jump needs setListView to have been called and an adapter, possibly wrapped for
 * headers, that implements SectionIndexer. Otherwise a touch only tints the background.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 通讯录右侧字母索引条，按住字母时列表跳到该字母的分组
 * （列表的适配器实现 SectionIndexer 时才能跳转）
 */
public class Sidebar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public Sidebar(Context context) {
		super(context);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each band is height divided by 27; with a 270px height and 8px text, A's baseline sits
		// at 10 - (10 - 8) / 2 = 9.
		float h = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++)
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 1) - (h - paint.getTextSize()) / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Example: height 540 and y 110 give 110 / 540 * 27 = 5.5, truncated to 5, which is F;
			// a finger dragged outside the view gives an index the bound check rejects.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (index >= 0 && index < LETTERS.length)
				jump(LETTERS[index]);
			// Tinted while pressed and cleared on up or cancel; returning true keeps the rest of
			// the gesture coming here.
			setBackgroundColor(Color.parseColor("#22000000"));
			return true;
		default:
			setBackgroundColor(Color.TRANSPARENT);
			return true;
		}
	}

	private void jump(String letter) {
		if (listView == null)
			return;
		Adapter adapter = listView.getAdapter();
		// A ListView with header or footer views wraps its adapter, so the inner adapter is
		// unwrapped before the SectionIndexer check.
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		if (!(adapter instanceof SectionIndexer))
			return;
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		for (int i = 0; sections != null && i < sections.length; i++) {
			// Sections are compared by their string form; a letter with no matching section leaves
			// the list where it is.
			if (letter.equals(String.valueOf(sections[i]))) {
				// The header count is added because the indexer's positions do not include header
				// rows.
				listView.setSelection(indexer.getPositionForSection(i) + listView.getHeaderViewsCount());
				return;
			}
		}
	}
}
