/*
 * Links a view interface and a model: the constructor registers itself as the model's callback,
 * and onDestroy drops the view and destroys the model. The four callbacks are empty, for
 * subclasses to override.
 */
package com.example.g;

import android.app.Activity;

import java.util.Map;

public class PresenterBase<V extends ViewInterface,M extends ModelBase> implements ModelBase.OnCallback {
    protected V viewInterface;
    protected M modelBase;
    protected Activity context;//上下文

    public PresenterBase(M m,V v,Activity context){
        viewInterface = v;
        modelBase = m;
        this.context = context;
        // A null model is allowed; no callback is registered then.
        if (m!=null)
            m.setOnCallback(this);
    }
    //释放视图引用并销毁Model
    public void onDestroy() {
        viewInterface = null;
        if (modelBase!=null)
            modelBase.onDestroy();
    }

    @Override
    public void getDataCallback(Map<String, Object> m, int i) {

    }

    @Override
    public void getDataAll(Object object, int biao) {

    }

    @Override
    public void getDataNetFail(int i) {

    }

    @Override
    public void getDataCallbackNot(int i) {

    }
}
