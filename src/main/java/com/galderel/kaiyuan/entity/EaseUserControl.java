package com.galderel.kaiyuan.entity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * One queued user-info fetch: the user's id and the views to fill when the reply arrives.
 */
public class EaseUserControl {
	String id;
	TextView name;
	ImageView head;

	public EaseUserControl(String id, TextView name, ImageView head) {
		this.id = id;
		this.name = name;
		this.head = head;
	}

	public String getId() {
		return id;
	}

	public TextView getName() {
		return name;
	}

	public ImageView getHead() {
		return head;
	}
}
