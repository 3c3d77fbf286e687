/*
 * Shows two lists of books on swipeable pages under a pair of tab labels: the first page is built
 * with NOT_RETURN and the second with HISTORY. setView finds the tabs and the pager. init reads
 * those tab fields, so it needs setView to have run first. Tab taps and page swipes both go
 * through shouButton, which moves the tab highlight and the page together.
 */
package com.galderel.kaiyuan.activity;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galderel.kaiyuan.adapter.MyFragmentPagerAdapter;
import com.galderel.kaiyuan.fragment.BooksFragment;

import java.util.ArrayList;

public class Bookstore extends BaseActivity {
	/**
	 * Type codes handed to BooksFragment.setType; they differ from the page positions 0 and 1 that
	 * shouButton works with.
	 */
	public static final int NOT_RETURN = 1;
	public static final int HISTORY = 2;
	ViewPager mViewPager;
	TextView not_return, history;
	TextView[] textviews;
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	/**
	 * Position of the highlighted tab, starting at 0, the unreturned page.
	 */
	int index;
	@Override
	protected void setView() {
		setContentViewBase(R.layout.bookstore);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		not_return = (TextView) findViewByIdBase(R.id.not_return);
		history = (TextView) findViewByIdBase(R.id.history);

		findViewByIdBase(R.id.not_return).setOnClickListener(this);
		findViewByIdBase(R.id.history).setOnClickListener(this);
	}

	@Override
	protected void init() {
		BooksFragment bf = new BooksFragment();
		bf.setType(NOT_RETURN);
		BooksFragment fs = new BooksFragment();
		fs.setType(HISTORY);
		pagerItemList.add(bf);
		pagerItemList.add(fs);
		MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), pagerItemList);
		mViewPager.setAdapter(mAdapter);
		// The array order must match pagerItemList, since one index picks both a tab and a page.
		textviews = new TextView[] { not_return, history };
		
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			

			@Override
			public void onPageSelected(int arg0) {
				shouButton(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.not_return:
			shouButton(0);
			
			break;
		case R.id.history:
			shouButton(1);
			
			break;

		}
		
	}
	private void shouButton(int index) {
		// The previous tab is reset before index is overwritten; e.g. moving from 0 to 1 recolors
		// not_return, highlights history, then shows page 1.
		textviews[this.index].setTextColor(getResources().getColor(R.color.typeface));
		textviews[this.index].setBackgroundDrawable(null);
		this.index = index;
		textviews[this.index].setTextColor(getResources().getColor(R.color.appbackGroundColor));
		textviews[this.index].setBackgroundResource(R.drawable.tool_titbom);
		mViewPager.setCurrentItem(index,true);
	}

}
