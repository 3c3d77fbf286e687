/*
 * Hosts a single EinfomationFragment in R.id.container and closes when the back control is tapped;
 * the class is marked deprecated.
 */
package com.galderel.kaiyuan.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.fragment.EinfomationFragment;

/**
 * @deprecated
 * 描述: 信息简略Activity
 */
@Deprecated
@SuppressLint("NewApi")
public class Information extends FragmentActivity {
    EinfomationFragment shopping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information);
        Data.addActivity(this);
        setView();
    }

    private void setView() {
        shopping = new EinfomationFragment();
        // The fragment is added to R.id.container rather than replacing what is there, and the
        // transaction is committed at once.
        getSupportFragmentManager().beginTransaction().add(R.id.container, shopping).commit();
        findViewById(R.id.retu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
