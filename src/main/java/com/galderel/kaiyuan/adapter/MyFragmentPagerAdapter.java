package com.galderel.kaiyuan.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.g.MyFragmentAdapter;

import java.util.List;

/**
 * The app's name for the helper library's pager of fragments.
 */
public class MyFragmentPagerAdapter extends MyFragmentAdapter {

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm, list);
	}
}
