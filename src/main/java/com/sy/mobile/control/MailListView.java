/*
 * Compound view that inflates the contact_list layout into itself and keeps its ListView and
 * Sidebar. Once setAdapter is called, the adapter is attached to that list and the sidebar is
 * given the same list.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.g.MyBaseAdapter;
import com.example.tools.R;

import java.util.List;
import java.util.Map;

public class MailListView extends RelativeLayout {
	protected ListView listView;
	protected Context context;
	protected Sidebar sidebar;
	protected MyBaseAdapter adapter;
	protected List<Map<String, Object>> contactList;

	public MailListView(Context context) {
		super(context);
		init(context, null);
	}

	public MailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null);
	}

	public MailListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, null);
	}

	/**
	 * All three constructors route here. The inflated layout must hold a ListView with id list and
	 * a Sidebar with id sidebar, or setAdapter later fails on a null view.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.contact_list, this); 
		listView = (ListView) findViewById(R.id.list); 
		sidebar = (Sidebar) findViewById(R.id.sidebar); 
	}

	public void setAdapter(MyBaseAdapter buildllListFriendsitAdapter) {
		this.adapter = buildllListFriendsitAdapter;
		listView.setAdapter(adapter);
		sidebar.setListView(listView);
	}

}
