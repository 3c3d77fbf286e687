/*
 * Hosts a single contact-picking fragment in a ViewPager and returns the picked ids to the caller.
 * BaseActivity drives the hooks: setView builds the layout and wires the title bar's right action,
 * and init adds the fragment. onClickBase routes that right action to getData.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.adapter.MyFragmentPagerAdapter;
import com.galderel.kaiyuan.fragment.SelectContactsFragment;

import java.util.ArrayList;

public class SelectContact extends BaseActivity {
	private MyFragmentPagerAdapter mAdapter;
	private ViewPager mViewPager;
	// 用来存放Fragment的数据源
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();

	@Override
	protected void setView() {
		setContentViewBase(R.layout.viewpager_view);
		// The keyboard starts hidden, and the layout resizes when it appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mViewPager = (ViewPager) findViewByIdBase(R.id.id_viewpager);
		title_bar.setRightText(getString(R.string.universal_complete));
		title_bar.setRightLayoutClickListener(this);
	}

	@Override
	protected void init() {
		setTitle(getString(R.string.mailList_select_contacts));// 选择联系人

		SelectContactsFragment title = new SelectContactsFragment();
		pagerItemList.add(title);
		mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), pagerItemList);
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	protected void onClickBase(int id) {
		switch (id) {
		case R.id.right_layout:
			getData();
			break;
		default:
			break;
		}
	}

	private void getData() {
		// Index 0 is the one fragment added in init.
		SelectContactsFragment fragment = (SelectContactsFragment) pagerItemList.get(0);
		String ids = fragment.getSelectIds();
		// A null or empty selection keeps the screen open with a prompt. Otherwise the ids string
		// is returned with result code 1, which callers must check for instead of RESULT_OK.
		if (ids != null && ids.length() > 0) {
			Intent data = new Intent();
			data.putExtra("ids", ids);
			setResult(1, data);
			finish();
		} else {
			MyDialog.showTextToast(getString(R.string.mailList_select_contacts_prompt), this);
		}
	}
}
