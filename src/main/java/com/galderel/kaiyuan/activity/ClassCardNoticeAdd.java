/*
 * Form that creates a notice for the gradeClassId passed in by ClassCardNotice. The title and
 * content are typed in, and the start and end times are picked through the Wheel control into the
 * two TextViews. The confirm button submits only when both MyData.isNull checks pass. A successful
 * save returns result 1 with a "data" extra and finishes, which makes ClassCardNotice reload its
 * list.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.Wheel;
import com.galderel.kaiyuan.R;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class ClassCardNoticeAdd extends BaseActivity {

    TextView startimer,endtimer;

    EditText titleEd,reason;

    String gradeClassId;

    Wheel wheel = new Wheel(this);

    @Override
    protected void setView() {
        setContentViewBase(R.layout.class_card_notice_add);
        findViewByIdBase(R.id.determine).setOnClickListener(this);
        titleEd = (EditText) findViewByIdBase(R.id.title);
        reason = (EditText) findViewByIdBase(R.id.reason);
        startimer = (TextView) findViewByIdBase(R.id.startimer);
        endtimer = (TextView) findViewByIdBase(R.id.endtimer);

        startimer.setOnClickListener(this);
        endtimer.setOnClickListener(this);


    }

    @Override
    protected void init() {

        gradeClassId = getIntent().getStringExtra("gradeClassId");
        setTitle(getString(R.string.CC_add));


    }

    @Override
    protected void onClickBase(int id) {

        switch (id){

            case R.id.determine:

                // Both checks must return true; && short-circuits, so the time fields are checked
                // only after the text fields pass.
                if(MyData.isNull(ClassCardNoticeAdd.this,new EditText[]{titleEd,reason}) && MyData.isNull(ClassCardNoticeAdd.this,startimer,endtimer )){
                    getData();
                }

                break;

            case R.id.startimer:
                // The chosen time is written into the tapped TextView, and getData later reads it
                // from there.
                wheel.showTime(startimer, true);
                break;
            case R.id.endtimer:
                wheel.showTime(endtimer, true);
                break;

            default:

                break;
        }

    }

    private void getData() {

        Map<String, String> pMap = new HashMap<String, String>();
        pMap.put("gradeClassId", gradeClassId);
        // noticeType is always "1" for notices created here.
        pMap.put("noticeType", "1");
        pMap.put("title", titleEd.getText().toString());
        pMap.put("content", reason.getText().toString());
        // The times are sent exactly as the Wheel wrote them into the TextViews.
        pMap.put("timeStart", startimer.getText().toString());
        pMap.put("timeEnd",endtimer.getText().toString());
        http.getData("addOrEdit", "/aedu/ebrandNotice/addOrEdit.json", pMap, 1, MyDialog.createLoadingDialog(this), 1);
    }

    @Override
    public void getDataCallback(Map<String, Object> result, int requestCode) {
        super.getDataCallback(result, requestCode);

        // A boolCode of "0" means the notice was saved; on failure the screen stays open and shows
        // the server's errorMsg.
        if(result.get("boolCode").equals("0")){
            setResult(1,
                    new Intent().putExtra("data", "data"));
            finish();
        }else {
            MyDialog.showTextToast(MyData.mToString(result.get("errorMsg")),ClassCardNoticeAdd.this);
        }
    }
}
