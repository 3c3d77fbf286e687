/*
 * Collects one text entry and returns it as the "data" extra with result code 1. It does this only
 * when MyData.isNull returns true for the field; otherwise the screen stays open.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.widget.EditText;

import com.wxample.data.MyData;

public class ModifiedGroup extends BaseActivity {

EditText content;

@Override
protected void setView() {
    setContentViewBase(R.layout.modified);
    content=(EditText) findViewByIdBase(R.id.content);
    findViewByIdBase(R.id.oncl).setOnClickListener(this);
}

@Override
protected void init() {
    setTitle(getString(R.string.chat_modified));
}

@Override
protected void onClickBase(int id) {
    switch (id) {
        case R.id.oncl:
            if(MyData.isNull(this, new EditText[]{content})){
                setResult(1, new Intent().putExtra("data", content.getText().toString()));
                finish();
            }
            break;
    }
}

}
