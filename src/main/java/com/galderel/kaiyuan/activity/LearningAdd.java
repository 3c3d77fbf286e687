/*
 * Adds a learning record for one or more students. The caller may pass a student id and name,
 * which fixes the student and disables the picker. Otherwise the picker (`SelectStu`) returns a
 * `SelStu`, and `showView` takes its ids and shows a coloured summary. `init` uses views found in
 * `setView`, so `setView` has to run first. Save asks for confirmation and then posts the content,
 * user id and student ids. On success the screen sets a result and finishes.
 */
package com.galderel.kaiyuan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.galderel.kaiyuan.entity.SelStu;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加学习记录
 */
@SuppressLint("NewApi") public class LearningAdd extends BaseActivity {
    EditText content;
    TextView selectName;
    HttpDream httpGet = new HttpDream(Data.url, this);
    /**
     * Student id string sent as "studentIds". It comes from the intent extra, or it is replaced by
     * the picker's `getIds()`.
     */
    String id;
    String studentName;
    /**
     * Passed on to the picker so that it can use the class id.
     */
    String gradeClassId;


    @Override protected void setView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentViewBase(R.layout.learningadd);
        id = getIntent().getStringExtra("id");
        studentName = getIntent().getStringExtra("studentName");
        gradeClassId = getIntent().getStringExtra("gradeClassId");
        findViewByIdBase(R.id.seve).setOnClickListener(this);
        findViewByIdBase(R.id.selectClick).setOnClickListener(this);
        content = (EditText) findViewByIdBase(R.id.content);
        selectName = (TextView) findViewByIdBase(R.id.selectName);
    }

    @Override protected void init() {
        setTitle(getString(R.string.LR_title));

        // A single request code is used, so the callback does not switch on it. A record counts as
        // added only when `statusCode` and `boolCode` are both "0".
        httpGet.setOnTheReturnValue(new HttpDream.Cont() {
            @Override public void content(Object obj, int requestCode) {
                if (obj != null) {
                    Map<String, Object> mp = (Map<String, Object>) obj;
                    if (Method.mToString(mp.get("statusCode")).equals("0")) {
                        if (mp.get("boolCode").equals("0")) {
                            MyDialog.showTextToast(getString(R.string.LR_success), LearningAdd.this);
                            // Result code 11 with a non-null data `Intent` marks a successful add
                            // for the calling screen.
                            setResult(11, new Intent().putExtra("datac", "datac"));
                            finish();
                        } else {
                            MyDialog.showTextToast(Method.mToString(mp.get("errorMsg")), LearningAdd.this);
                        }
                    } else {
                        MyDialog.showTextToast(Method.mToString(mp.get("errorMsg")), LearningAdd.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", LearningAdd.this);
                }
            }
        });

        // When a student was preset, their name is shown and the picker is disabled, so `id`
        // cannot be changed.
        if (id != null && id.length() > 0) {
            selectName.setText(studentName);
            findViewByIdBase(R.id.selectClick).setEnabled(false);
        }

    }

    @Override protected void onClickBase(int v) {
        switch (v) {
            case R.id.seve:
                // Once the content check passes, a confirmation dialog appears before anything is
                // sent; the request goes out only after the user confirms.
                if (MyData.isNull(this, content)) {
                    MyDialog.createChoiceDialog(this, getString(R.string.LR_confirm), null,
                            null, null, new OnClickListener() {
                                @Override public void onClick(View v) {
                                    MyDialog.closeDialog();
                                    getData();
                                }
                            });
                }
                break;
            case R.id.selectClick:
                // Request code 1 is the case handled in `onActivityResult`.
                startActivityForResult(new Intent(this, SelectStu.class).putExtra("gradeClassId", gradeClassId), 1);
                break;
        }
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // `data` is null when the picker closes without returning a result, and the
                // current selection is then kept.
                if (data != null) {
                    SelStu ss = (SelStu) data.getSerializableExtra("ser");
                    showView(ss);
                }
                break;
        }

    }

    private void getData() {
        // Guards against saving with no student, for example when none was preset and the picker
        // was never used.
        if (id == null || id.length() == 0) {
            MyDialog.showTextToast(getString(R.string.LR_choice_stu_please), this);
            return;
        }
        Map<String, String> mp = new HashMap<String, String>();
        mp.put("content", content.getText().toString());
        mp.put("userId", Data.uid);
        mp.put("studentIds", id);
        httpGet.getData("studyRecord_add", "/aedu/studyRecord/teacher/add.json", mp, 1, MyDialog.createLoadingDialog(this), 1);
    }


    private void showView(SelStu ss) {
        // An empty selection leaves both the previous `id` and its label unchanged.
        if (ss.getSelList() == null || ss.getSelList().size() == 0) {
            return;
        }

        // Formats the label with the selected names and the count of selected students.
        String st = String.format(getString(R.string.LR_choice_person),ss.getNames(),""+ss.getSelList().size());

        int start = st.indexOf(getString(R.string.LR_etc));
        SpannableString spannableString = new SpannableString(st);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#52BB6D"));
        // Colours the text from index 3 up to the position where the `LR_etc` string begins in the
        // formatted label. For example, if it begins at index 10, characters 3–9 are coloured.
        spannableString.setSpan(foregroundColorSpan, 3, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        selectName.setText(spannableString);

        // The picker's ids replace any earlier value and are what `getData` sends.
        id = ss.getIds();
    }

}
