/*
 * Serves pages straight from the list given to the constructor: position n is element n and the
 * page count is its size, so the list must already hold every page.
 */
package com.example.g;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 按给定顺序展示 Fragment 的适配器，页面就是传入的那些实例。
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragmentList;

	public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
