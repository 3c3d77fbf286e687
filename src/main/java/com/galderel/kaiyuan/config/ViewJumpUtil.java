/*
 * Opens the page behind a menu key. jump looks up the key's PageDisplay, deletes the local message
 * records it names, and starts its activity with the node's auth key, name and, when non-empty,
 * the node itself as extras. viewOnclick first fetches the node from Jurisdiction.
 */
package com.galderel.kaiyuan.config;

import android.app.Activity;
import android.content.Intent;

import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Jurisdiction;
import com.galderel.kaiyuan.entity.PageDisplay;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按菜单key打开页面, with the extras a menu tile passes.
 */
public class ViewJumpUtil {
	Activity context;

	public ViewJumpUtil(Activity context) {
		this.context = context;
	}

	/**
	 * The menu node is looked up in the user's menu tree.
	 */
	public void viewOnclick(Map<String, PageDisplay> iocMap, String menuKey) {
		jump(iocMap, new Jurisdiction(context).getMapById(menuKey), menuKey);
	}

	/**
	 * Opens the page of menu node; its unread records are removed first.
	 */
	public void jump(Map<String, PageDisplay> iocMap, Map<String, Object> node, String menuKey) {
		PageDisplay pd = iocMap.get(menuKey);
		// 没有此菜单
		if (pd == null) {
			MyDialog.showTextToast(context.getString(R.string.news_not), context);
			return;
		}
		// messageId is a comma-separated id list, so "4,9" deletes records 4 and 9; a null or
		// empty value skips the database.
		if (pd.getMessageId() != null && pd.getMessageId().length() > 0) {
			ChitChatSQL sql = new ChitChatSQL(context);
			for (String id : pd.getMessageId().split(",")) sql.messageDeleteById(id);
		}
		Intent intent = new Intent(context, pd.getIntent());
		// node must not be null, since its values are read here even when it is empty.
		intent.putExtra("menuAuthKey", MyData.mToString(node.get("menuAuthKey")));
		intent.putExtra("menuKey", menuKey);
		intent.putExtra("choice_type", pd.getMenuAuth());
		intent.putExtra("title", MyData.mToString(node.get("menuName")));
		// An empty node adds no viewData extra.
		if (node.size() > 0) {
			// 菜单页(HSPass, SchooleOA, Notice)读取点中的节点
			List<Map<String, Object>> viewData = new ArrayList<Map<String, Object>>();
			viewData.add(node);
			SeriaMap seriaMap = new SeriaMap();
			seriaMap.setListMapobj(viewData);
			intent.putExtra("viewData", seriaMap);
		}
		// The url extra is added only when the PageDisplay has one.
		if (pd.getUrl() != null) intent.putExtra("url", pd.getUrl());
		context.startActivity(intent);
	}
}
