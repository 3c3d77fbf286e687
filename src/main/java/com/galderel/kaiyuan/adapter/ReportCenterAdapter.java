/*
 * Shows report entries, each with a name and an icon picked from a fixed table by the row's
 * `imageIdx`. Tapping a row with `forwardType` "1" hands `iocMap` and the row's `forwardMenuKey`
 * to `ViewJumpUtil`. Any other `forwardType` opens `WebViewStatistics` with a URL and a title
 * taken from the row. `mInf`, `list` and `context` are inherited from `MyBaseAdapter` and set in
 * the constructor.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.activity.WebViewStatistics;
import com.galderel.kaiyuan.config.ViewJumpUtil;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.entity.PageDisplay;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class ReportCenterAdapter extends MyBaseAdapter<Map<String, String>> {
    /**
     * Passed unchanged to `ViewJumpUtil.viewOnclick` when a row forwards by menu key. It is not
     * read anywhere else here.
     */
    Map<String, PageDisplay> iocMap;
    ViewJumpUtil viewJumpUtil;

    public ReportCenterAdapter(Activity c, List<Map<String, String>> list, Map<String, PageDisplay> iocMap) {
        this.mInf = LayoutInflater.from(c);
        this.list = list;
        this.context = c;
        this.iocMap = iocMap;
        viewJumpUtil = new ViewJumpUtil(c);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {

        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Holds eleven icons at indexes 0 to 10, selected by the row's `imageIdx`.
     */
    Integer imas[] = {R.drawable.re_0, R.drawable.re_1, R.drawable.re_2, R.drawable.re_3, R.drawable.re_4,
            R.drawable.re_5, R.drawable.re_6, R.drawable.re_7, R.drawable.re_8, R.drawable.re_9, R.drawable.re_10};

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        final Map<String, String> map = list.get(position);
        Holder h = null;
        if (convert == null) {
            h = new Holder();
            convert = mInf.inflate(R.layout.report_item, null);
            h.ioc = (ImageView) convert.findViewById(R.id.ioc);
            h.name = (TextView) convert.findViewById(R.id.name);
            convert.setTag(h);
        } else {
            h = (Holder) convert.getTag();
        }
        h.name.setText(map.get("reportName"));
        // An `imageIdx` of "3" shows `re_3`. A value such as 12 or -1 fails the range check and
        // falls back to `re_0`.
        int idx = MyData.mToInt(map.get("imageIdx"));
        if (idx >= 0 && idx < imas.length) {
            h.ioc.setImageResource(imas[idx]);
        } else {
            h.ioc.setImageResource(imas[0]);
        }
        // The listener is replaced on every bind, because a recycled row would otherwise keep the
        // previous row's map.
        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls `equals` on `forwardType` directly, so every row must carry that key.
                if (map.get("forwardType").equals("1")) {
                    viewJumpUtil.viewOnclick(iocMap, map.get("forwardMenuKey"));
                } else {
                    // `forwardUrl` is treated as a path appended to `Data.url`. The report name is
                    // passed on as the page title.
                    context.startActivity(new Intent(context, WebViewStatistics.class)
                            .putExtra("url", Data.url + map.get("forwardUrl"))
                            .putExtra("title", map.get("reportName")));
                }
            }
        });
        return convert;
    }

    class Holder {
        ImageView ioc;
        TextView name;
    }

}
