/*
 * Tab bar that inflates one equally weighted R.layout.bottom_item per entry and tracks one
 * selected tab. init builds the images, textviews and homesums arrays, all indexed by tab. A click
 * reports the tab to the listener and, unless setJump(false) was called, moves the selection
 * through shouButton, which swaps icons and text colours between the old and new tab. setTextColor
 * must come before init to colour the first layout.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.tools.R;

public class BottomBar extends LinearLayout {
	/**
	 * Icons for the selected state, indexed by tab; iocno holds the unselected ones.
	 */
	int[] iocis;
	int[] iocno;
	/**
	 * Tab currently shown as selected; init resets it to 0.
	 */
	int index;
	ImageView[] images;
	TextView[] textviews;
	TextView[] homesums;

	public interface ViewOnclick {
		void viewOnclick(int index);
	}

	ViewOnclick viewOnclick;
	boolean isJump = true;

	public BottomBar(Context context) {
		super(context);
	}

	public BottomBar(final Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomBar(final Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 0 means the text colour from the layout is left untouched.
	 */
	int sel_color = 0;
	int not_color = 0;

	public void init(final Context context, int[] iocis, int[] iocno,
			String[] bottobut) {
		removeAllViews();
		index = 0;
		this.iocis = iocis;
		this.iocno = iocno;
		// Null or mismatched input leaves the bar empty, and the view arrays are not rebuilt.
		if (iocis == null || iocno == null || bottobut == null
				|| iocis.length != iocno.length
				|| iocno.length != bottobut.length) {
			return;
		}
		images = new ImageView[iocis.length];
		textviews = new TextView[iocis.length];
		homesums = new TextView[iocis.length];
		for (int i = 0; i < iocis.length; i++) {
			View v = LayoutInflater.from(context).inflate(R.layout.bottom_item,
					null);
			ImageView images = (ImageView) v.findViewById(R.id.homeioc);
			TextView textview = (TextView) v.findViewById(R.id.homemess);
			final TextView homesum = (TextView) v.findViewById(R.id.homesum);
			if (i == 0) {
				images.setImageResource(iocis[i]);
				if (sel_color != 0)
					textview.setTextColor(sel_color);
			} else {
				images.setImageResource(iocno[i]);
				if (not_color != 0)
					textview.setTextColor(not_color);
			}
			textview.setText(bottobut[i]);

			// Width 0 with weight 1 splits the bar's width evenly among the tabs.
			LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			final int finalI = i;
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before the selection changes, so this.index still holds
					// the previous tab at that point.
					if (viewOnclick != null) {
						viewOnclick.viewOnclick(finalI);
					}
					if (isJump) {
						shouButton(finalI);
					}
				}
			});

			// The local images shadows the field, hence this.images.
			this.images[i] = images;
			this.textviews[i] = textview;
			this.homesums[i] = homesum;

			v.setLayoutParams(layoutParams);

			addView(v);
		}
	}


	public void setJump(boolean isJump) {
		this.isJump = isJump;
	}

	public void setRedNumber(int index,int number){
		// Counts below 1 hide the badge; any other count is shown as text.
		if(number<1){
			homesums[index].setVisibility(View.GONE);
		}else{
			homesums[index].setText(number+"");
			homesums[index].setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Entry i goes to tab i; an array longer than the tab count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setRedNumber(int[] totalNumber){
		for(int i=0;i<totalNumber.length;i++){
			setRedNumber(i,totalNumber[i]);
		}
	}

	public void setViewOnclick(ViewOnclick viewOnclick) {
		this.viewOnclick = viewOnclick;
	}

	public void setTextColor(int selColor, int notColor) {
		sel_color = selColor;
		not_color = notColor;
	}

	public void shouButton(int index) {
		// Resets the previously selected tab before moving index, so only one tab shows the
		// selected icon.
		images[this.index].setImageResource(iocno[this.index]);
		if (not_color != 0)
			textviews[this.index].setTextColor(not_color);
		this.index = index;
		images[this.index].setImageResource(iocis[this.index]);
		if (sel_color != 0)
			textviews[this.index].setTextColor(sel_color);
	}
}
