/*
 * Makes MyBaseAdapter's three row hooks abstract, so each subclass must supply the layout id,
 * holder builder and binding step.
 */
package com.example.g;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class NewBaseAdapter<E>  extends MyBaseAdapter<E> {

    public NewBaseAdapter(Activity context) {
        super(context);
    }

    /**
     * 设置视图界面id
     */
    public abstract int setViewId();

    /**
     * 指定视图控件
     */
    public abstract Object setViewNew(View v);

    public abstract void getViewNew(int poaitin, View v, ViewGroup vg, Object holder, E se);

}
