/*
 * Keeps a RecyclerView adapter's data in a working list and, when deep copy is on, in a serialized
 * backup list used for search and restore, with the same load, edit and search calls as
 * MyBaseAdapter. View creation and binding are left to subclasses. Nothing here sets context or
 * mInf, and list stays null until assLie or a subclass assigns it, so addLie, addMap and revem
 * need it set first. Each change calls notifyDataSetChanged, so the whole list is rebound.
 */
package com.example.g;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.sy.mobile.control.MyDialog;
import com.wxample.data.MyData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

public abstract class MyBaseRecyclerAdapter<E> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity context;// 上下文
    public List<E> list;// 数据集合
    public LayoutInflater mInf;// 布局填充
    public List<E> testList;// 备份集合
    /**
     * Gates every backup update; while false, testList is left untouched and initList does
     * nothing.
     */
    private boolean isDeepCopy = false;// 是否进行拷贝


    /**
     * 是否进行拷贝 进行拷贝会将数据备份到 testList 中方便取值
     */
    public void setIsDeepCopy(boolean isDeepCopy) {
        this.isDeepCopy = isDeepCopy;
    }


    /**
     * Null or empty input only shows the no-more-data toast; there is no isTos switch in this
     * class.
     */
    public void addLie(List<E> re) {
        if (re == null || re.size() == 0) {
            MyDialog.showTextToast("暂无更多数据", context);
        } else {
            if (isDeepCopy) {
                try {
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
     * A null re keeps the old list; the toast shows for any null or empty re.
     */
    public void assLie(List<E> re) {
        if (re == null || re.size() == 0) {
            MyDialog.showTextToast("暂无数据", context);
        }
        if (re != null) {
            list = re;
        }
        if (re != null) {
            if (isDeepCopy) {
                try {
                    // A fresh copy of re becomes the backup, replacing earlier additions.
                    testList = deepCopy(re);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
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
        // Like assLie but the backup and assLieComplete are left alone, so initList or a search
        // returns to the earlier data.
        if (re == null || re.size() == 0) {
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
        // & binds tighter than &&, so the null check guards both tests; restore needs a non-empty
        // backup and deep copy on.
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
     * 获取实际数据
     */
    public List<E> getList() {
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
        list.add(po, re);
        if (isDeepCopy) {
            // The backup gets the item at the same index as list.
            testList.add(po, re);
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
        // The old item is read first so its backup slot can be found by equals; if the backup has
        // no equal entry it keeps its old contents. Example: [A,B,C], po 1, X: list becomes
        // [A,X,C] and the backup's B becomes X.
        E old = list.get(po);
        list.add(po, info);
        list.remove(po + 1);
        if (isDeepCopy) {
            int i = testList.indexOf(old);
            if (i >= 0) {
                testList.set(i, info);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * 删除集合数据
     *
     * @param po 位置
     */
    public void revem(int po) {
        // The backup entry is removed by equals, so the first entry equal to the removed item
        // goes.
        E old = list.remove(po);
        if (isDeepCopy) {
            testList.remove(old);
        }
        notifyDataSetChanged();
    }

    /**
     * 数据词搜索
     */
    public void searchrList(String str, String key, int type) {
        // & binds tighter than ||, so this returns only when list or backup is null, or when the
        // backup is empty and deep copy is off; a non-empty backup is searched even with deep copy
        // off.
        if (list == null || testList == null || (testList.size() == 0 & !isDeepCopy)) {
            return;
        }
        list.clear();
        for (int i = 0; i < testList.size(); i++) {
            if (type == MyAdapterType.mapSS) {
                // Keeps maps whose value under key contains str; empty maps get no special case
                // here.
                if (((Map<String, String>) testList.get(i)).get(key).contains(str)) {//判断将要查询的内容是否在该元素里面
                    list.add(testList.get(i));
                }
            } else if (type == MyAdapterType.mapSO) {
                if (MyData.mToString(((Map<String, Object>) testList.get(i)).get(key)).contains(str)) {
                    list.add(testList.get(i));
                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * Serializes src and reads it back, so every element must be Serializable; the copy shares no
     * objects with src.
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

}
