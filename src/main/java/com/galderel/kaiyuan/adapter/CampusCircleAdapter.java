/*
 * Backs a feed list where each item is a map holding publisher fields, content, "pictures", a
 * "userFavours" like list and a "userComments" list. getView fills each row and wires the click
 * handlers. Those handlers only report actions to the AdapterInterface given to setAdapterOp and
 * do not change the data. The owner then applies the change through setList, revem or addLie,
 * using indexes found with getListIndex, getListComIndex or getListFavoursIndex. Every mutator
 * except the no-argument revem calls notifyDataSetChanged. An empty map in the list is drawn with
 * the fixed View passed to the constructor rather than an inflated row.
 */
package com.galderel.kaiyuan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.lin.mobile.emo.EmojiParser;
import com.sy.mobile.control.ImageListLay;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.picture.ImagePagerActivity;
import com.galderel.kaiyuan.Interface.AdapterInterface;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CampusCircleAdapter extends BaseAdapter {

    /**
     * One popup helper shared by all rows: a row's sendcheck click opens it with that row's menu,
     * and the like and comment buttons close it with dismissPop.
     */
    MyDialog myDialog = new MyDialog(); //弹出评论
    /**
     * Null until setAdapterOp is called; every callback checks for null, so clicks before then do
     * nothing.
     */
    AdapterInterface listener;
    LayoutInflater inflater;
    List<Map<String, Object>> list;
    Context context;
    /**
     * The single View returned for every position whose map is empty; all such positions share
     * this same instance.
     */
    View view;

    /**
     * Caches the child views of classcircle_item and is stored as the row's tag, so recycled rows
     * skip findViewById.
     */
    class Holder {
        TextView name, centen, timers, zanname,dele;
        LinearLayout zanlie, commentlie;
        ImageListLay imalist;
        ImageView headima,sendcheck;
        View xian;
    }

    public CampusCircleAdapter(Context context, List<Map<String, Object>> list, View view) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.view = view;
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
    public int getItemViewType(int position) {
        // An empty map gives type 0 and is drawn with the constructor's view; any non-empty map
        // gives type 1 and gets a full row.
        return list.get(position).size() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep ListView from handing a recycled type-1 row to a type-0 position, or the
        // reverse.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This local view shadows the field; the field is reached as this.view.
        View view = null;
        Holder holder = null;
        final Map<String, Object> map = list.get(position);
        if (convertView == null) {
            if (getItemViewType(position) != 0) {
                holder = new Holder();
                view = inflater.inflate(R.layout.classcircle_item, null);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.centen = (TextView) view.findViewById(R.id.centen);
                holder.timers = (TextView) view.findViewById(com.hyphenate.easeui.R.id.timers);
                holder.headima = (ImageView) view.findViewById(R.id.headima);
                holder.zanlie = (LinearLayout) view.findViewById(R.id.zanlie);
                holder.commentlie = (LinearLayout) view.findViewById(R.id.commentlie);
                holder.zanname = (TextView) view.findViewById(R.id.zanname);
                holder.xian = view.findViewById(com.example.tools.R.id.xian);
                holder.dele = (TextView) view.findViewById(R.id.dele);
                holder.sendcheck = (ImageView) view.findViewById(R.id.sendcheck);
                holder.imalist = (ImageListLay) view.findViewById(R.id.imalist);
                view.setTag(holder);
            } else {
                // For type 0 the holder stays null, and the fill block below is skipped.
                view = this.view;
            }
        } else {
            if (getItemViewType(position) != 0) {
                holder = (Holder) convertView.getTag();
                view = convertView;
            } else {
                view = this.view;
            }
        }
        // Everything in this block uses holder, which is only set for type 1.
        if (getItemViewType(position) != 0) {
            //数据填充
            if (Method.mToInt(map.get("publishUserType")) == 6) {//家长
                holder.headima.setImageResource(R.drawable.jiazhanghead);
            } else if (Method.mToInt(map.get("publishUserType")) == 1) {
                holder.headima.setImageResource(R.drawable.xiaozhanghead);
            } else {
                holder.headima.setImageResource(R.drawable.laoshihead);
            }
            holder.name.setText(Method.mToString(map.get("publishUserName")));
            holder.centen.setText(EmojiParser.parseToUnicode(Method.mToString(map.get("content"))));
            holder.timers.setText(Method.mToString(map.get("hasGoneTime")));
            // "pictures" must hold a list, which may be empty. Each full URL is Data.url followed
            // by originUrl; for example, an originUrl of "/a.jpg" becomes Data.url + "/a.jpg".
            List<Map<String, String>> urllist = (List<Map<String, String>>) map.get("pictures");
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < urllist.size(); i++) {
                urls.add(Data.url + urllist.get(i).get("originUrl"));
            }
            holder.imalist.inten(urls, context);
            //填充点赞数据
            String zname = "";
            // testis and testint record whether the current user is among the likers and at which
            // index in userFavours; testint stays 0 when the user has not liked the post.
            int testint = 0;
            Boolean testis = false;
            final List<Map<String, String>> zanllist = (List<Map<String, String>>) map.get("userFavours");
            if (zanllist.size() > 0) {
                holder.zanlie.setVisibility(view.VISIBLE);
                for (int i = 0; i < zanllist.size(); i++) {
                    Map<String, String> zmap = zanllist.get(i);
                    zname += zmap.get("favourUserName") + ",";
                    // If the current user's id appears more than once, the last matching index
                    // wins.
                    if (zmap.get("favourUserId").equals(Data.uid)) {//当前用户是否点过赞
                        testis = true;
                        testint = i;
                    }
                }
                // Removes the trailing comma: likers "A" and "B" build "A,B," and end as "A,B".
                if (zname.length() > 0) {
                    zname = zname.substring(0, zname.length() - 1);
                }
                holder.zanname.setText(zname);
            } else {
                holder.zanlie.setVisibility(view.GONE);
            }
            //填充评论数据
            final int testvint = testint;
            final Boolean testvis = testis;
            final List<Map<String, String>> commentlist = (List<Map<String, String>>) map.get("userComments");
            // Recycled rows still hold the previous post's comment views; without this they would
            // pile up.
            holder.commentlie.removeAllViews();
            if (commentlist.size() > 0) {
                holder.commentlie.setVisibility(view.VISIBLE);
                for (int i = 0; i < commentlist.size(); i++) {
                    final Map<String, String> cMap = commentlist.get(i);
                    View vie = inflater.inflate(R.layout.classcretext, null);
                    TextView cenReply = (TextView) vie.findViewById(com.hyphenate.easeui.R.id.cenReply);
                    Spanned reply;
                    // A non-empty replyUserName renders as "commenter回复replied : comment",
                    // otherwise as "commenter : comment". Names and text are HTML-escaped before
                    // Html.fromHtml, so markup characters typed by users show literally.
                    // replyUserName must not be null here.
                    if (cMap.get("replyUserName").length() > 0) {
                        reply = Html.fromHtml("<font color=\"#576B95\">" + TextUtils.htmlEncode(MyData.mToString(cMap.get("commentUserName")))//回复人
                                + "</font>回复<font color=\"#576B95\">"
                                + TextUtils.htmlEncode(MyData.mToString(cMap.get("replyUserName"))) + " : </font><font color=\"#000000\">"//被回复人
                                + EmojiParser.parseToUnicode(TextUtils.htmlEncode(MyData.mToString(cMap.get("comment"))) + "</font>"));
                    } else {
                        reply = Html.fromHtml("<font color=\"#576B95\">" + TextUtils.htmlEncode(MyData.mToString(cMap.get("commentUserName"))) + " : </font>" +//回复人
                                "<font color=\"#000000\">" + EmojiParser.parseToUnicode(TextUtils.htmlEncode(MyData.mToString(cMap.get("comment")))) + "</font>");
                    }
                    cenReply.setText(EaseSmileUtils.getSmiledText(context, reply));
                    //增加评论事件
                    final String comid = cMap.get("id");
                    // This is the index within userComments, reported back so the owner can remove
                    // the comment with revem(position, comindex).
                    final int comindex = i;//评论下标 ,用于点击删除时回调给主类刷新
                    final String comusername = cMap.get("commentUserName");
                    final String commentUserId = cMap.get("commentUserId");
                    vie.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//自己的评论可删除,别人的可回复
                            // Tapping your own comment asks for confirmation and then sends the
                            // three-argument Click with the comment id. Tapping anyone else's
                            // comment sends a reply request naming that commenter.
                            if (commentUserId.equals(Data.uid)) {//点击的是自己的评论
                                new AlertDialog.Builder(context)
                                        .setTitle("提示")
                                        .setIcon(android.R.drawable.ic_dialog_info)
                                        .setMessage("确定删除这条评论吗?")
                                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (listener != null) {
                                                    // Pressing the positive button closes the
                                                    // AlertDialog by itself, so only the negative branch
                                                    // calls dismiss.
                                                    listener.Click(comid, position, comindex);
                                                }
                                            }
                                        })
                                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                            } else {//点击的是别人的评论
                                if (listener != null) {
                                    // This uses the same four-argument overload as the comment
                                    // button, which passes empty strings instead; a non-empty user
                                    // id and name therefore mark a reply.
                                    listener.Click(Method.mToString(map.get("id")), commentUserId, comusername, position);
                                }
                            }
                        }
                    });

                    holder.commentlie.addView(vie);
                }
            } else {
                holder.commentlie.setVisibility(View.GONE);
            }
            // The divider is shown only when the post has both likes and comments.
            if (commentlist.size() > 0 && zanllist.size() > 0) {
                holder.xian.setVisibility(View.VISIBLE);
            } else {
                holder.xian.setVisibility(View.GONE);
            }
            // Only posts published by the current user show the delete control. The listener is
            // attached anyway, but a GONE view receives no clicks.
            if (Method.mToString(map.get("publishUserId")).equals(Data.uid)) {//自己发的消息可以删除
                holder.dele.setVisibility(View.VISIBLE);
            } else {
                holder.dele.setVisibility(View.GONE);
            }
            holder.dele.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage("确定删除这条消息吗?")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (listener != null) {
                                        // Reports the post id and row position; the owner can then
                                        // drop the row with revem(position).
                                        listener.Click(Method.mToString(map.get("id")), position);
                                    }
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            });

            //增加点击弹出事件
            final View ww = inflater.inflate(R.layout.comm, null);
            // The popup menu is inflated fresh on every bind, so each row's menu carries its own
            // captured post, position and like state.
            final TextView zanv = (TextView) ww.findViewById(R.id.zan);
            final TextView commit = (TextView) ww.findViewById(R.id.comment);
            // When the current user has already liked the post, the like button reads "取消" and
            // acts as an unlike.
            if (testis) {//当前用户点过赞
                zanv.setText("取消");
            } else {
                zanv.setText("赞");
            }
            zanv.setOnClickListener(new View.OnClickListener() {//点赞
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // testvis tells the owner whether this is an unlike. testvint is the
                        // user's index in userFavours, which suits setList(position, testvint) for
                        // removal.
                        listener.Click(Method.mToString(map.get("id")), testvis, position, testvint);
                    }
                    myDialog.dismissPop();
                }
            });
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Empty reply-target strings mean a plain comment on the post.
                        listener.Click(Method.mToString(map.get("id")), "", "", position);
                    }
                    myDialog.dismissPop();
                }
            });
            // This final copy anchors the shared popup to this row's button.
            final ImageView sendCheck = holder.sendcheck;
            holder.sendcheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    myDialog.createPopupWindow(context, sendCheck, ww);
                }
            });
        }
        return view;
    }

    //添加数据
    public void addLie(List<Map<String, Object>> data) {
        // Appends to the held list, which is the caller's own list object, since the constructor
        // keeps the reference.
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void addLie(Map<String, Object> map, int position) {
        // position must lie between 0 and size inclusive.
        list.add(position, map);
        notifyDataSetChanged();
    }

    //刷新加载数据
    public void assLie(List<Map<String, Object>> items) {
        // Replaces the held reference, so later mutations change items itself. An empty list shows
        // the "暂无数据" toast but still refreshes.
        this.list = items;
        if (items == null || items.size() == 0) {
            MyDialog.showTextToast("暂无数据", context);
        }
        notifyDataSetChanged();
    }

    public void revem(){
        // Does not notify; the caller must refresh afterwards, for example through addLie or
        // assLie.
        list.clear();
    }
    //删除数据并刷新
    public void revem(int index) {
        // Later posts shift down by one. Listeners capture positions at bind time, and the refresh
        // rebinds them.
        list.remove(index);
        notifyDataSetChanged();
    }
    public void revem(int index, int id) {
        // Here id is an index into userComments, not a comment id.
        List<Map<String, String>> liebb = (List<Map<String, String>>) list.get(index).get("userComments");
        liebb.remove(id);
        notifyDataSetChanged();
    }
    public String getId(int index) {//获取列表项id
        // Returns "" for -1. An out-of-range index or a failed lookup is caught and printed, and
        // "" is returned as well.
        String rest = "";
        if (index == -1) {
            return rest;
        } else {
            try {
                rest = Method.mToString(list.get(index).get("id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rest;
    }

    /**
     * 获取评论id
     */
    public String getComId(int index, int id) {
        String rest = "";
        if (index == -1) {
            return rest;
        } else {
            try {
                // Uses the same -1 and failure handling as getId, but reads the "id" of the
                // comment at position id.
                List<Map<String, String>> liebb = (List<Map<String, String>>) list.get(index).get("userComments");
                rest = liebb.get(id).get("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rest;
    }
    /**
     * 获取点赞id
     */
    public String getFavoursId(int index, int id) {
        String rest = "";
        if (index == -1) {
            return rest;
        } else {
            try {
                // A like added by either setList(int) or setList(int, String, String) has no "id"
                // key, so this returns null for it.
                List<Map<String, String>> liebb = (List<Map<String, String>>) list.get(index).get("userFavours");
                rest = liebb.get(id).get("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rest;
    }
    /**
     * 根据下标删除点赞
     */
    public void setList(int idx, int idy) {
        // A -1 for either index is ignored; it matches the -1 returned by getListIndex or
        // getListFavoursIndex when nothing is found.
        if (idx == -1 || idy == -1) {
            return;
        }
        List<Map<String, String>> liebb = (List<Map<String, String>>) list.get(idx).get("userFavours");
        liebb.remove(idy);
        notifyDataSetChanged();
    }
    public Map<String,Object> getMap(int index){
        return list.get(index);
    }
    /**
     * 添加当前用户的赞
     */
    public void setList(int index) {
        if (index == -1) {
            return;
        }
        // The added like map holds only a user id and name, with no "id".
        List<Map<String, String>> liebb = (List<Map<String, String>>) list.get(index).get("userFavours");
        Map<String, String> map = new HashMap<String, String>();
        map.put("favourUserId", Data.uid);
        map.put("favourUserName", Data.name);
        liebb.add(map);
        notifyDataSetChanged();
    }
    public void setList(int index,String id,String name) {
        if (index == -1) {
            return;
        }
        List<Map<String, String>> liebb = (List<Map<String, String>>) list.get(index).get("userFavours");
        Map<String, String> map = new HashMap<String, String>();
        map.put("favourUserId", id);
        map.put("favourUserName", name);
        liebb.add(map);
        notifyDataSetChanged();
    }
    /**
     * 根据下标添加评论
     */
    public void setList(int index, Map<String, String> map) {
        if (index == -1) {
            return;
        }
        // The map needs the keys getView reads: replyUserName (non-null), commentUserName,
        // comment, id and commentUserId.
        List<Map<String, String>> liebb = (List<Map<String, String>>) list.get(index).get("userComments");
        liebb.add(map);
        notifyDataSetChanged();
    }

    /**
     * 根据id获取下标
     *
     * @param id id
     */
    public int getListIndex(String id) {
        // Linear scan that returns the first post whose "id" matches, or -1 if none does.
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            String ids = Method.mToString(list.get(i).get("id"));
            if (ids.equals(id)) {
                return i;
            }
        }
        return index;
    }

    /**
     * 根据评论列表中的id获取下标
     *
     * @param index 列表中的下标
     * @param id    id
     */
    public int getListComIndex(int index, String id) {
        int rindex = -1;
        // Unlike getId, this has no -1 guard; index must be a valid post position.
        List<Map<String, String>> list1 = (List<Map<String, String>>) list.get(index).get("userComments");
        for (int i = 0; i < list1.size(); i++) {
            Map<String, String> map = list1.get(i);
            String str = Method.mToString(map.get("id"));
            if (str.equals(id)) {
                return i;
            }
        }
        return rindex;
    }
    /**
     * 根据点赞列表中的id获取下标
     *
     * @param index 列表中的下标
     * @param id    id
     */
    public int getListFavoursIndex(int index, String id) {
        int rindex = -1;
        List<Map<String, String>> list1 = (List<Map<String, String>>) list.get(index).get("userFavours");
        for (int i = 0; i < list1.size(); i++) {
            Map<String, String> map = list1.get(i);
            // Matches on favourUserId rather than the like's own id. For example,
            // getListFavoursIndex(i, Data.uid) finds the current user's like for setList(i,
            // result).
            String str = Method.mToString(map.get("favourUserId"));
            if (str.equals(id)) {
                return i;
            }
        }
        return rindex;
    }

    public void setAdapterOp(AdapterInterface aint) {
        listener = aint;
    }

    /**
     * Collects the publisher, commenters and likers other than Data.uid. The HashSet removes
     * duplicates and does not keep order. For example, publisher A, comments by B and by the
     * current user, and likes by B and C give A, B and C in set order.
     */
    public List<String> getOfId(int index) {//获取相关用户id(不含当前用户)
        List<String> userIds = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        Map<String, Object> map = list.get(index);
        String id = Method.mToString(map.get("publishUserId"));
        if (!id.equals(Data.uid))
            userIds.add(id);
        List<Map<String, String>> commlist = (List<Map<String, String>>) map.get("userComments");
        for (int i = 0; i < commlist.size(); i++) {
            String cid = commlist.get(i).get("commentUserId");
            if (!cid.equals(Data.uid))
                userIds.add(cid);
        }
        List<Map<String, String>> favoulist = (List<Map<String, String>>) map.get("userFavours");
        for (int i = 0; i < favoulist.size(); i++) {
            String fid = favoulist.get(i).get("favourUserId");
            if (!fid.equals(Data.uid))
                userIds.add(fid);
        }
        if (userIds.size() > 0) {
            ids.addAll(userIds);
        }
        return new ArrayList<String>(ids);
    }
    //查看大图
    private void showPic(List<Map<String, String>> list, int position) {
        // Builds full URLs as in getView and opens ImagePagerActivity at the given start index
        // through the "image_urls" and "image_index" extras.
        String[] flist = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            flist[i] = Data.url + list.get(i).get("originUrl");
        }
        Intent intent = new Intent();
        intent.setClass(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", flist);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }
}
