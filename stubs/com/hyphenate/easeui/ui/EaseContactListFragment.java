// Stand-in for the EaseUI kit's contact list (com.hyphenate.easeui.ui.EaseContactListFragment), an androidx Fragment built in code.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表：标题栏和按昵称排序的联系人
 */
public class EaseContactListFragment extends Fragment {
	protected EaseTitleBar titleBar;
	protected ListView listView;
	protected Map<String, EaseUser> contactsMap = new HashMap<>();
	protected List<EaseUser> contactList = new ArrayList<>();
	protected BaseAdapter adapter;
	protected EaseContactListItemClickListener listItemClickListener;
	protected EaseContactInen easeContactInit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new EaseTitleBar(context, null);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listView = new ListView(context);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listItemClickListener != null) listItemClickListener.onListItemClicked(contactList.get(position));
			}
		});
		if (easeContactInit != null) easeContactInit.init();
		refresh();
	}

	public void setContactsMap(Map<String, EaseUser> contactsMap) {
		this.contactsMap = contactsMap;
	}

	/** 按联系人表重排列表 */
	public void refresh() {
		if (adapter == null) return;
		contactList = new ArrayList<>(contactsMap.values());
		// Contacts are sorted here by plain string order of nickname or username, unlike EaseUI's
		// contact list, which groups them by initial letter first.
		Collections.sort(contactList, new Comparator<EaseUser>() {
			@Override
			public int compare(EaseUser a, EaseUser b) {
				return nick(a).compareTo(nick(b));
			}
		});
		adapter.notifyDataSetChanged();
	}

	static String nick(EaseUser user) {
		return user.getNickname() != null ? user.getNickname() : user.getUsername();
	}

	public EaseTitleBar getEaseTitleBar() {
		return titleBar;
	}

	public void setContactListItemClickListener(EaseContactListItemClickListener listItemClickListener) {
		this.listItemClickListener = listItemClickListener;
	}

	public void setEaseContactInit(EaseContactInen easeContactInit) {
		this.easeContactInit = easeContactInit;
	}

	class ContactAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return contactList.size();
		}

		@Override
		public EaseUser getItem(int position) {
			return contactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setPadding(pad, pad, pad, pad);
			row.setGravity(Gravity.CENTER_VERTICAL);
			ImageView avatar = new ImageView(context);
			EaseUserUtils.setAvatar(getItem(position), avatar);
			row.addView(avatar, new LinearLayout.LayoutParams(pad * 5, pad * 5));
			TextView name = new TextView(context);
			name.setTextColor(Color.BLACK);
			name.setPadding(pad, 0, 0, 0);
			name.setText(nick(getItem(position)));
			row.addView(name);
			return row;
		}
	}

	public interface EaseContactListItemClickListener {
		void onListItemClicked(EaseUser user);
	}

	/** 界面建好后调用，宿主在这里设置标题栏 */
	public interface EaseContactInen {
		void init();
	}
}
