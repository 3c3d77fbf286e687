/*
 * Renders a menu grid in which each list row is a titled group whose "children" maps become icon
 * tiles. The tiles are filtered and decorated by the PageDisplay entries in iocMap, keyed by each
 * child's "menuKey". The constructor and assLieComplete both run showType, which scans the
 * top-level rows and may set isDualType; getView then uses that flag to put an auth marker on a
 * group title. Tile taps go out through the ViewOnclick callback registered with setViewOnclick,
 * if any.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.entity.PageDisplay;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class FcardFragmentApter extends MyBaseAdapter<Map<String, Object>> {
    /**
     * Optional tap listener; while it is null, tile taps do nothing.
     */
    ViewOnclick viewOnclick;
    /**
     * Display settings per menu key; a child whose key has no entry here gets no tile at all.
     */
    Map<String, PageDisplay> iocMap;
    /**
     * Set by showType and only ever assigned true, so once set it stays set for this adapter.
     */
    boolean isDualType;

    public FcardFragmentApter(Activity context, List<Map<String, Object>> list,
                              Map<String, PageDisplay> iocMap) {
        mInf = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.iocMap = iocMap;
        showType();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Map<String, Object> map = list.get(position);
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInf.inflate(R.layout.viewshowlist, null);
            holder.context = (TextView) convertView.findViewById(R.id.context);
            holder.conlist = (LinearLayout) convertView
                    .findViewById(R.id.conlist);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.context.setText(MyData.mToString(map.get("menuName")));
        // Clears any marker left by the row this recycled view showed before; only the first child
        // below may set a new one.
        holder.context.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Tiles are rebuilt from scratch on every bind, so the old row's tiles must be removed
        // first.
        holder.conlist.removeAllViews();
        // Each row must carry a non-null "children" list, since its size is read without a check.
        final List<Map<String, Object>> conlist = (List<Map<String, Object>>) map
                .get("children");
        for (int x = 0; x < conlist.size(); x++) {
            final Map<String, Object> conMap = conlist.get(x);
            // The skip happens before the x == 0 test, so if the first child has no iocMap entry
            // the title gets no marker, even when later children do.
            if ((iocMap.get(MyData.mToString(conMap.get("menuKey")))) == null) {
                continue;
            }
            View view = LayoutInflater.from(context).inflate(
                    R.layout.viewshow_itme, null);
            TextView itemname = (TextView) view.findViewById(R.id.itemname);
            ImageView ioc = (ImageView) view.findViewById(R.id.ioc);
            TextView hongdian = (TextView) view.findViewById(R.id.hongdian);
            // Only the first child's getMenuAuth decides the group's marker: 0 gives title_l, 1
            // gives title_j, and any other value leaves the title plain.
            if (x == 0 && isDualType) {

                if (iocMap.get(MyData.mToString(conMap.get("menuKey")))
                        .getMenuAuth() == 0) {
                    holder.context.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.title_l, 0);
                } else if (iocMap.get(MyData.mToString(conMap.get("menuKey")))
                        .getMenuAuth() == 1) {
                    holder.context.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.title_j, 0);
                } else {
                    holder.context.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            0, 0);
                }
            }
            itemname.setText(MyData.mToString(conMap.get("menuName")));
            ioc.setImageResource(iocMap.get(
                    MyData.mToString(conMap.get("menuKey"))).getIocn());
            // A count of 3 shows "3" in the badge; zero or a negative count hides it with GONE, so
            // it takes no space.
            if ((iocMap.get(MyData.mToString(conMap.get("menuKey"))))
                    .getRedNumber() > 0) {
                hongdian.setText(""
                        + (iocMap.get(MyData.mToString(conMap.get("menuKey"))))
                        .getRedNumber());
                hongdian.setVisibility(View.VISIBLE);
            } else {
                hongdian.setVisibility(View.GONE);
            }
            // The listener captures conMap, so each tile reports its own child map and its
            // "menuKey" as a string.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (viewOnclick != null) {
                        viewOnclick.viewOnclick(
                                conMap,
                                MyData.mToString((conMap.get("menuKey"))));
                    }
                }

            });
            holder.conlist.addView(view);

        }
        return convertView;
    }

    @Override
    protected void assLieComplete() {
        super.assLieComplete();
        // Reruns the scan after the base class's hook, so newly assigned rows can turn isDualType
        // on; it never turns it off.
        showType();
    }

    // The auth marker is shown only when both teacher and parent menus are present
    private void showType() {
        boolean isTeacherType = false;
        boolean isParentType = false;
        // Each top-level row must have a non-null "menuKey", since equals is called on it
        // directly.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("menuKey").equals("school_safety_teacher") ||
                    list.get(i).get("menuKey").equals("school_oa_teacher") ||
                    list.get(i).get("menuKey").equals("school_study_teacher")) {
                isTeacherType = true;
            }
            if (list.get(i).get("menuKey").equals("school_study_parent") ||
                    list.get(i).get("menuKey").equals("school_life_teacher") ||
                    list.get(i).get("menuKey").equals("school_safety_parent")) {
                isParentType = true;
            }
        }
        if (isTeacherType && isParentType) {
            isDualType = true;
        }
    }

    /**
     * Cached row views: the group title and the container that receives the tiles.
     */
    class Holder {
        TextView context;
        LinearLayout conlist;
    }

    public void setViewOnclick(ViewOnclick viewOnclick) {
        this.viewOnclick = viewOnclick;
    }

    /**
     * Receives the tapped child's map and its "menuKey" converted with MyData.mToString.
     */
    public interface ViewOnclick {
        void viewOnclick(Map<String, Object> map, String key);
    }

}
