/*
 * Keeps a ListView's rows in a working list and, when deep copy is on, in a serialized backup list
 * that search and restore read from. getView inflates the layout from setViewId once per row view,
 * stores the holder from setViewNew as the view tag, and hands row, holder and item to getViewNew.
 * The add, insert, replace and remove methods change the working list, mirror the change into the
 * backup while deep copy is on, then call notifyDataSetChanged. In this class only assLie assigns
 * the backup list, so deep copy should be turned on before data is first loaded.
 */
package com.example.g;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sy.mobile.control.MyDialog;
import com.wxample.data.MyData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MyBaseAdapter<E> extends BaseAdapter {
    public Activity context;// 上下文
    public List<E> list;// 数据集合
    public LayoutInflater mInf;// 布局填充
    /**
     * Backup of loaded data; assLie and addLie fill it with serialized copies, and searchrList and
     * initList read from it.
     */
    public List<E> testList;// 备份集合
    /**
     * List view scrolled by showTop; showTop returns at once while it is null.
     */
    ListView cainilv;
    /**
     * Gates every backup update; while false, testList is left untouched and searchrList and
     * initList do nothing.
     */
    private boolean isDeepCopy = false;// 是否进行拷贝
    /**
     * When false, assLie and assTemLie skip the empty-data toast; addLie ignores it and shows its
     * toast on any empty input.
     */
    public boolean isTos = true; // 是否提示无数据

    /**
     * A subclass using this constructor must set list and mInf itself, since getCount and getView
     * read them.
     */
    public MyBaseAdapter() {
        super();
    }

    public MyBaseAdapter(Activity context) {
        super();
        this.context = context;
        // Starts empty so getCount returns 0 before any data is loaded.
        list = new ArrayList<E>();
        mInf = LayoutInflater.from(context);
    }

    public void setIsDeepCopy(boolean isDeepCopy) {
        this.isDeepCopy = isDeepCopy;
    }

    /**
     * 返回数据长度
     */
    public int getCount() {
        return list.size();
    }


    /**
     * 返回对应的item
     */
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    /**
     * 返回id号
     */
    public long getItemId(int arg0) {
        // Position doubles as the id, so an item's id changes when rows above it are inserted or
        // removed.
        return arg0;
    }

    /**
     * 设置视图界面id
     */
    public int setViewId() {
        // Default layout id 0; subclasses override it with a real layout, and NewBaseAdapter makes
        // that mandatory.
        return 0;
    }

    public void getViewNew(int poaitin, View v, ViewGroup vg, Object holder, E se) {
    }


    /**
     * 指定视图控件
     */
    public Object setViewNew(View v) {
        return null;
    }

    public View getView(int po, View v, ViewGroup vg) {
        View view = null;
        Object hold = null;
        // A null convertView means no recycled row: inflate once and build the holder; otherwise
        // reuse the holder kept in the tag, so setViewNew runs once per row view.
        if (v == null) {
            view = mInf.inflate(setViewId(), null);// 初始化视图
            hold = setViewNew(view);
            view.setTag(hold);
        } else {
            view = v;
            hold = view.getTag();
        }
        // Binding runs on both paths, so getViewNew must set every holder field from se or values
        // from the recycled row stay visible.
        getViewNew(po, view, vg, hold, list.get(po));

        return view;
    }

    /**
     * Appends a page of data; null or empty input only shows a no-more-data toast and leaves both
     * lists and the view unchanged.
     */
    public void addLie(List<E> re) {
        if (re == null || re.size() == 0) {
            MyDialog.showTextToast("暂无更多数据", context);
        } else {
            if (isDeepCopy) {
                try {
                    // The backup gets serialized copies while list gets the same objects from re;
                    // if copying fails the error is only printed and list is still appended, so
                    // the two lists can differ in length.
                    testList.addAll(deepCopy(re));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            list.addAll(re);
            notifyDataSetChanged();
        }

    }


    /**
     * Replaces the data set: a null re keeps the old list, an empty re replaces it. The given list
     * is kept by reference, so later edits by the caller reach the adapter.
     */
    public void assLie(List<E> re) {
        if (re == null || re.size() == 0) {
            if (isTos)
                MyDialog.showTextToast("暂无数据", context);
        }
        if (re != null) {
            list = re;
        }
        if (re != null) {
            if (isDeepCopy) {
                try {
                    // A fresh copy of re becomes the backup, replacing whatever addLie or addMap
                    // had added.
                    testList = deepCopy(re);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after the new list and backup are in place and before the refresh.
        assLieComplete();
        notifyDataSetChanged();
    }

    protected void assLieComplete() {
    }

    /**
     * 显示数据
     *
     * @param re 显示所有数据
     */
    public void assTemLie(List<E> re) {
        // Like assLie but the backup and assLieComplete are left alone, so a later initList or
        // search brings back the data set loaded before.
        if (re == null || re.size() == 0) {
            if (isTos)
                MyDialog.showTextToast("暂无数据", context);
        }
        if (re != null) {
            list = re;
        }
        notifyDataSetChanged();
    }

    /**
     * 从备份集合恢复数据
     */
    public void initList() {
        // & binds tighter than &&, so the null check still guards both size() and isDeepCopy;
        // restore runs only with a non-empty backup and deep copy on. List gets a copy, so edits
        // to restored rows leave the backup as it was.
        if (testList != null && testList.size() > 0 & isDeepCopy) {
            try {
                list = deepCopy(testList);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
    }

    /***
     * 设置没有内容是否提示
     */
    public void setIsTos(boolean bo) {
        isTos = bo;
    }

    /***
     * 获取实际数据
     */
    public List<E> getList() {
        // Returns the live list, not a copy; changes made to it show only after
        // notifyDataSetChanged.
        return list;
    }

    /**
     * 清除数据
     */
    public void revem() {
        list.clear();
        if (isDeepCopy) {
            testList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 添加集合数据
     */
    public void addMap(E re, int po) {
        // Inserts into list at po but appends to the backup, so the backup keeps load order rather
        // than display order.
        list.add(po, re);
        if (isDeepCopy) {
            testList.add(re);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加集合数据
     */
    public void addMap(E re) {
        list.add(re);
        if (isDeepCopy) {
            testList.add(re);
        }
        notifyDataSetChanged();
    }

    /**
     * 替换指定位置的数据
     *
     * @param info 新数据
     * @param po   位置
     */
    public void modifyMap(E info, int po) {
        // Inserting then removing the shifted old item at po + 1 replaces position po; po must be
        // in 0..size-1. Example: [A,B,C], po 1, X gives [A,X,B,C] then [A,X,C].
        list.add(po, info);
        list.remove(po + 1);
        if (isDeepCopy) {
            // The backup is changed at the same index as list, which matches the same item only
            // while both hold the same order.
            testList.add(po, info);
            testList.remove(po + 1);
        }
        notifyDataSetChanged();

    }

    /**
     * 删除集合数据
     *
     * @param po 位置
     */
    public void revem(int po) {
        // The backup entry is removed by equals, not by index, so the first backup entry equal to
        // the removed item goes.
        E item = list.remove(po);
        if (isDeepCopy) {
            testList.remove(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 数据词搜索
     */
    public void searchrList(String str, String key, int type) {
        // Needs deep copy on and a non-empty backup; otherwise list is left as it is.
        if (list == null || testList == null || testList.size() == 0 || !isDeepCopy) {
            return;
        }
        // The live list is cleared and refilled in place, so a reference taken from getList sees
        // the filtered result.
        list.clear();
        for (int i = 0; i < testList.size(); i++) {
            // type picks the cast for each backup item: MyAdapterType.mapSS as Map<String,String>,
            // mapSO as Map<String,Object>; any other type leaves list empty.
            if (type == MyAdapterType.mapSS) {
                // Empty maps always pass and maps lacking key are dropped. Example: key "name",
                // str "ab": {name=cab} and {} are kept, {name=xy} and {id=1} are dropped.
                if (((Map<String, String>) testList.get(i)).size() == 0) {
                    list.add(testList.get(i));
                } else if (((Map<String, String>) testList.get(i)).get(key) != null
                        && ((Map<String, String>) testList.get(i)).get(key).contains(str)) {//判断将要查询的内容是否在该元素里面
                    list.add(testList.get(i));
                }
            } else if (type == MyAdapterType.mapSO) {
                if (((Map<String, Object>) testList.get(i)).size() == 0) {
                    list.add(testList.get(i));
                } else if (((Map<String, Object>) testList.get(i)).get(key) != null
                        && MyData.mToString(((Map<String, Object>) testList.get(i)).get(key)).contains(str)) {
                    list.add(testList.get(i));
                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies by writing src through Java serialization and reading it back, so the list and every
     * element must be Serializable or a NotSerializableException, an IOException, is thrown; the
     * result shares no objects with src.
     */
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        @SuppressWarnings("unchecked")
        List<T> dest = (List<T>) in.readObject();
        return dest;
    }

    /**
     * List view used by showSelection, set through setListView.
     */
    private ListView baseList;

    public void setListView(ListView lv) {
        baseList = lv;
    }

    /**
     * 选中某个item
     * 延迟300毫秒后在主线程执行
     */
    public void showSelection(final int po) {
        // Waits 300 ms on a new thread, then selects on the UI thread, where views must be
        // changed. ListView positions count header views, so po 2 with one header selects position
        // 3.
        if (baseList == null) return;
        new Thread() {

            @Override
            public void run() {
                SystemClock.sleep(300);
                context.runOnUiThread(new Runnable() {// 回到主线程更新界面
                    @Override
                    public void run() {
                        baseList.setSelection(po + baseList.getHeaderViewsCount());
                    }
                });
            }

        }.start();
    }

    /**
     * 置顶某个item
     * 延迟300毫秒后在主线程执行
     */
    public void showTop(final int po) {
        // Same delay as showSelection but on cainilv: it takes touch focus, then smooth-scrolls
        // and selects the row offset by the header count.
        if (cainilv == null) return;
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(300);
                context.runOnUiThread(new Runnable() {// 回到主线程更新界面
                    @Override
                    public void run() {
                        cainilv.requestFocusFromTouch();
                        cainilv.smoothScrollToPosition(po + cainilv.getHeaderViewsCount());
                        cainilv.setSelection(po + cainilv.getHeaderViewsCount());
                    }
                });
            }
        }.start();
    }


}
