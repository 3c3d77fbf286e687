/*
 * Shows one row per user id string. EaseUserUtil fills in the avatar and name, and a relieve
 * button reports that user id to the OnClickItem callback. If no callback is registered, tapping
 * relieve does nothing. mInf, list and context come from MyBaseAdapter.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.config.EaseUserUtil;

import java.util.List;

public class GroupExcuseAdapter extends MyBaseAdapter<String> {
    EaseUserUtil easeUserUtil;
    OnClickItem onClickItem;

    public GroupExcuseAdapter(Activity getForumInfo, List<String> list2) {
        this.mInf = LayoutInflater.from(getForumInfo);
        this.list = list2;
        this.context = getForumInfo;
        // One EaseUserUtil is made per adapter and used for every row lookup.
        this.easeUserUtil = new EaseUserUtil(getForumInfo);
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    /**
     * Receives the user id of the row whose relieve button was tapped.
     */
    public interface OnClickItem {
        void onClickItem(String userId);
    }


    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return this.list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        final String userId = this.list.get(position);
        Holder holder = null;
        if (v == null) {
            holder = new Holder();
            v = this.mInf.inflate(R.layout.group_excuse_item, null);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.head = (ImageView) v.findViewById(R.id.head);
            holder.relieve = (TextView) v.findViewById(R.id.relieve);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        // Runs on every bind with the current id, so a recycled row's avatar and name are
        // overwritten for the user it now shows.
        easeUserUtil.getUser(userId, holder.head, holder.name);
        holder.relieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is read when tapped, so it may be registered after the list is
                // already displayed.
                if (onClickItem != null)
                    onClickItem.onClickItem(userId);
            }
        });
        return v;
    }

    class Holder {
        ImageView head;
        TextView name;
        TextView relieve;
    }
}
