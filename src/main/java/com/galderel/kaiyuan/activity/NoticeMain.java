/*
 * Shows school notices in a three-page ViewPager, one ReadNoticeFragment per type in the order
 * all, read, unread, matching the three labels by index. Swiping or tapping a label moves the
 * pager and recolours the labels. A permission request decides whether the title bar's right
 * button, which opens AlreadyRelease, appears. The public static isre flag makes the next onStart
 * reload the pages already created.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galderel.kaiyuan.adapter.MyFragmentPagerAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.UrlData;
import com.galderel.kaiyuan.fragment.ReadNoticeFragment;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 学校通知: all, read and unread notices, one tab each; a user who may publish also sees the notices sent.
 */
public class NoticeMain extends BaseActivity {
	public static final int TYPE_ALL = 0;
	public static final int TYPE_READ = 1;
	public static final int TYPE_UNREAD = 2;
	/**
	 * Set when a notice was read: the next onStart reloads every tab made so far and clears it.
	 */
	public static boolean isre = false;
	ViewPager mViewPager;
	ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	TextView[] textviews;

	@Override
	protected void setView() {
		setContentViewBase(R.layout.noticemain);
		mViewPager = findViewByIdBase(R.id.id_viewpager);
		// Label order must match the page order built in init, because shouButton and onClickBase
		// map indexes 0, 1 and 2 to all, read and unread.
		textviews = new TextView[]{findViewByIdBase(R.id.all), findViewByIdBase(R.id.read), findViewByIdBase(R.id.unread)};
		for (TextView t : textviews) t.setOnClickListener(this);
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.notice_main_title));
		// Each page is a new fragment given its type before it goes into the pager.
		for (int type : new int[]{TYPE_ALL, TYPE_READ, TYPE_UNREAD}) {
			ReadNoticeFragment f = new ReadNoticeFragment();
			f.setType(type);
			pagerItemList.add(f);
		}
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), pagerItemList));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				shouButton(i);
			}
		});
		// The pager starts on page 0, so its label is highlighted here before any page change
		// fires.
		shouButton(0);
		// 已发布: only for a user who may publish notices
		title_bar.setRightText(getString(R.string.notice_main_sent));
		title_bar.setRightLayoutClickListener(this);
		// Stays hidden until the permission reply allows adding notices.
		title_bar.setRightLayoutVisibility(View.GONE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Data.uid);
		map.put("menuAuthKey", getIntent().getStringExtra("menuAuthKey"));
		http.getData("findOperateAuth", UrlData.schoolNotice_findOperateAuth, map, 1, null, 1);
	}

	@Override
	public void getDataCallback(Map<String, Object> json, int status) {
		Map<String, String> data = (Map<String, String>) json.get("data");
		// Only the string "1" under addSchoolNotice shows the button; any other value leaves it
		// hidden as init set it.
		if (MyData.equals(data.get("addSchoolNotice"), "1")) title_bar.setRightLayoutVisibility(View.VISIBLE);
	}

	private void shouButton(int index) {
		for (int i = 0; i < textviews.length; i++) {
			// The label at the selected index gets the app colour and every other label the plain
			// text colour.
			textviews[i].setTextColor(getResources().getColor(i == index ? R.color.appbackGroundColor : R.color.typeface));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isre) {
			// Cleared before reloading, so one set of the flag causes one reload.
			isre = false;
			// Pages the pager has not made yet load their list when they are first shown.
			for (Fragment f : pagerItemList) if (f.isAdded()) ((ReadNoticeFragment) f).readRefresh();
		}
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
			case R.id.all:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.read:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.unread:
				mViewPager.setCurrentItem(2);
				break;
			case R.id.right_layout:
				// The right layout is the button that getDataCallback shows only to users allowed
				// to publish.
				startActivity(new Intent(this, AlreadyRelease.class));
				break;
		}
	}
}
