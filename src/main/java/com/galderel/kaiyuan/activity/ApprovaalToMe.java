/*
 * Hosts a ViewPager holding one fragment, chosen by the menuKey extra. "my_audit_teacher" shows
 * items awaiting this user's approval, and any other key shows items already approved. The title
 * text comes from the title extra.
 */
package com.galderel.kaiyuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.MyFragmentPagerAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.fragment.AlreadyApprovalFragment;
import com.galderel.kaiyuan.fragment.ApprovalToMeFragment;

import java.util.ArrayList;

public class ApprovaalToMe extends FragmentActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	/**
	 * The list ends up holding exactly one fragment, so the pager has a single page.
	 */
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private boolean ismeto;
	private TextView title;
	String titleString;
	String menuKey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approvaltome);
		Data.addActivity(this);
		titleString=getIntent().getStringExtra("title");
		menuKey=getIntent().getStringExtra("menuKey");
		setView();
	}
	private void setView() {
		findViewById(R.id.back).setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		title=(TextView) findViewById(R.id.title);
		title.setText(titleString);
		// menuKey must be present in the intent, because equals is called on it directly and a
		// null would throw.
		if(menuKey.equals("my_audit_teacher")){
			//待审
			ApprovalToMeFragment approvalToMeFragment2 = new ApprovalToMeFragment();
			pagerItemList.add(approvalToMeFragment2);
			
		}else{
			//已审
			AlreadyApprovalFragment alreadyApprovalFragment = new AlreadyApprovalFragment();
			pagerItemList.add(alreadyApprovalFragment);
		}
		
		// The adapter receives the list after the one fragment has been added.
		MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), pagerItemList);
		mViewPager.setAdapter(mAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	

}
