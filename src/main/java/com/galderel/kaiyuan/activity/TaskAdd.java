/*
 * Screen for composing a homework item from text, pictures and up to maxVoice recorded voice
 * clips. It either adds a new item for a class or updates one passed in through the orderinfo
 * extra. Publishing runs as a chain of callbacks: new pictures go to imageUploader first, then
 * local voice files go to uadf, and only then does getData send the add or update request. picUrl,
 * lopic and voicePath carry results between these steps; voicePath holds bare file names for local
 * clips under fileL and full URLs for clips already on the server.
 */
package com.galderel.kaiyuan.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.g.SoundMeter;
import com.google.gson.Gson;
import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.control.SelectPicShow;
import com.sy.mobile.net.HttpDream;
import com.sy.mobile.picture.UploadAndDownload;
import com.galderel.kaiyuan.config.VoiceUtil;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskAdd extends BaseActivity {
    /**
     * Shared by add and update, which both use request number 1; its callback, set in init,
     * finishes the activity with result 100 when statusCode is 0.
     */
    HttpDream httpGet = new HttpDream(Data.url, this);

    EditText cent;
    SelectPicShow gridView1;
    String gradeClassId = "";
    Gson gson = new Gson();
    /**
     * Receives newly picked pictures on publish; its callback appends the returned entries to
     * picUrl before voice upload or submission.
     */
    UploadAndDownload imageUploader = new UploadAndDownload(Data.url + "/aedu/fileud/upAndThumbImgs.json");
    /**
     * Receives local voice files; its callback replaces the local names in voicePath with the
     * returned entries.
     */
    UploadAndDownload uadf = new UploadAndDownload(Data.url + "/aedu/fileud/upload.json");

    RelativeLayout voicegon;
    LinearLayout voice_lin;

    private SoundMeter mSensor = new SoundMeter();
    LinearLayout voice_button;
    /**
     * Directory prefix set in init; joined with a bare name from voicePath it gives a local clip's
     * file path.
     */
    String fileL = "";
    /**
     * Holds at most maxVoice entries, and their order decides the voiceUrl, voiceUrl2 and
     * voiceUrl3 keys sent by getData.
     */
    List<String> voicePath = new ArrayList<>();
    int maxVoice = 3;
    /**
     * JSON of picUrl sent as the pictures field; in add mode it changes only when an image upload
     * returns data.
     */
    String lopic = "";

    /**
     * Non-empty only in edit mode; its size is what each add-versus-update branch checks.
     */
    Map<String, Object> sreMap = new HashMap<>();
    /**
     * Reassigned from the grid's already-uploaded pictures on each publish, before new upload
     * results are appended.
     */
    List<Map<String, String>> picUrl = new ArrayList<>();
    VoiceUtil voiceUtil = new VoiceUtil(this);

    LinearLayout overlayIcon;
    ImageView volume;

    private Handler mHandler = new Handler();

    private static final int POLL_INTERVAL = 300;

    /**
     * True from a discarded clip until 500 ms after release; while it is true the delayed overlay
     * show is skipped.
     */
    private boolean isShosrt = false;
    /**
     * Reposts itself every POLL_INTERVAL ms, so the volume icon refreshes about three times a
     * second until ACTION_UP or ACTION_CANCEL removes it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);

        }
    };

    @Override
    protected void setView() {
        setContentViewBase(R.layout.taskadd);
        cent = (EditText) findViewByIdBase(R.id.cent);
        gridView1 = (SelectPicShow) findViewByIdBase(R.id.gridView1);
        voicegon = (RelativeLayout) findViewByIdBase(R.id.voicegon);
        voice_lin = (LinearLayout) findViewByIdBase(R.id.voice_lin);
        voice_button = (LinearLayout) findViewByIdBase(R.id.voice_button);
        overlayIcon = (LinearLayout) findViewByIdBase(R.id.ov_ioc);
        volume = (ImageView) findViewByIdBase(R.id.volume);
        // Every touch on the voice button goes to handleVoiceTouch, whose return value decides
        // whether the gesture is consumed.
        voice_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return handleVoiceTouch(motionEvent);
            }
        });
    }

    @Override
    protected void init() {
        setTitle(getString(R.string.task_add));
        title_bar.setRightText(getString(R.string.task_release));

        title_bar.setRightLayoutClickListener(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        gradeClassId = getIntent().getStringExtra("gradeClassId");

        // orderinfo is the SeriaMap that TaskMage builds when an existing homework is tapped; its
        // presence switches this screen to edit mode.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("orderinfo") != null) {
                sreMap = ((SeriaMap) getIntent().getExtras().get("orderinfo")).getMapObj();
            }
        }

        httpGet.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object json, int requestNumber) {
                if (null != json) {
                    Map<String, Object> result = (Map<String, Object>) json;
                    // Result 100 with a non-null Intent lets TaskMage's onActivityResult see data
                    // and reload its list.
                    if (MyData.mToString(result.get("statusCode")).equals("0")) {
                        setResult(100, new Intent());
                        finish();
                        if (requestNumber == 1) {
                            if (sreMap.size() > 0) {
                                MyDialog.showTextToast("作业修改成功", TaskAdd.this);
                            } else {
                                MyDialog.showTextToast("作业添加成功", TaskAdd.this);
                            }
                        }
                    } else {
                        MyDialog.showTextToast(MyData.mToString(result.get("errorMsg")), TaskAdd.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", TaskAdd.this);
                }
            }
        });
        gridView1.inten(this, 6);
        gridView1.setdeleteIoc(R.drawable.buttondelete);
        gridView1.addIoc(R.drawable.addphotos);
        gridView1.setImageWH(80, 80);

        imageUploader.setIsCom(true);
        imageUploader.setOnReturn(new UploadAndDownload.UploadCont() {
            @Override
            public void content(Object json) {
                if (null != json) {
                    Log.i("daas", json.toString());
                    Map<String, Object> result = (Map<String, Object>) json;
                    if (MyData.mToString(result.get("statusCode")).equals("0")) {
                        // Appending keeps pictures already on the server ahead of the new ones in
                        // the JSON.
                        List<Map<String, String>> data = (List<Map<String, String>>) result.get("data");
                        if (data.size() > 0) {
                            picUrl.addAll(data);
                            lopic = gson.toJson(picUrl);
                        }
                        // Voice upload runs only if a local clip is pending; otherwise the
                        // homework is submitted right away.
                        if (getIsVo()) {
                            upPicf();
                        } else {
                            getData();
                        }
                    } else {
                        MyDialog.showTextToast("上传图片失败", TaskAdd.this);
                    }
                } else {
                    MyDialog.showTextToast("上传图片失败", TaskAdd.this);
                }
            }
        });

        uadf.setIsCom(false);
        uadf.setOnReturn(new UploadAndDownload.UploadCont() {
            @Override
            public void content(Object json) {
                if (null != json) {
                    Log.i("daas", json.toString());
                    Map<String, Object> result = (Map<String, Object>) json;
                    if (MyData.mToString(result.get("statusCode")).equals("0")) {
                        // addData swaps the local names for the returned strings before getData
                        // reads voicePath.
                        addData((List<String>) result.get("data"));
                        getData();
                    } else {
                        MyDialog.showTextToast("上传文件失败", TaskAdd.this);
                    }
                } else {
                    MyDialog.showTextToast("上传文件失败", TaskAdd.this);
                }
            }
        });

        mSensor.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        fileL = Environment.getExternalStorageDirectory() + "/luyin/";
        // Edit mode prefills the text, pictures and voice URLs; empty voiceUrl fields are skipped,
        // so voicePath holds only real clips.
        if (sreMap.size() > 0) {
            cent.setText(MyData.mToString(sreMap.get("content")));
            gridView1.setUrl(Data.url);
            gridView1.setrlName("originUrl");
            gridView1.addUrlPicList((List<Map<String, String>>) sreMap.get("pictures"));
            if (MyData.mToString(sreMap.get("voiceUrl")).length() > 0)
                voicePath.add(MyData.mToString(sreMap.get("voiceUrl")));
            if (MyData.mToString(sreMap.get("voiceUrl2")).length() > 0)
                voicePath.add(MyData.mToString(sreMap.get("voiceUrl2")));
            if (MyData.mToString(sreMap.get("voiceUrl3")).length() > 0)
                voicePath.add(MyData.mToString(sreMap.get("voiceUrl3")));
        }
        checkDevicePermissions();
        // Draws the prefilled server clips, or an empty list for a new homework.
        showVoView();

    }

    @Override
    protected void onClickBase(int id) {
        // picUrl is reset to the pictures already uploaded, then the chain starts at the first
        // step with work: pictures, then voice, then the final request.
        if (id == R.id.right_layout) {
            picUrl = gridView1.getUrlPicList();
            if (gridView1.getPicList().size() > 0) {
                upPic(gridView1.getPicList());
            } else {
                if (getIsVo()) {
                    upPicf();
                } else {
                    getData();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each returned result and its request code to the picture grid.
        gridView1.addPicList(data, requestCode);
    }


    @Override
    protected void onStop() {
        // Stops any clip playing from the list when the screen leaves view.
        if (voiceUtil != null) voiceUtil.stopP();
        super.onStop();

    }

    /**
     * Builds the submit request. Voice keys come from the index: i=0 gives voiceUrl, i=1
     * voiceUrl2, i=2 voiceUrl3. Edit mode re-serializes picUrl and sends the homework id. Add mode
     * sends the class and user ids and the lopic left by the image upload.
     */
    private void getData() {
        if (sreMap.size() > 0) {
            lopic = gson.toJson(picUrl);
            Map<String, String> d = new HashMap<>();
            d.put("content", cent.getText().toString());
            d.put("pictures", lopic);
            for (int i = 0; i < voicePath.size(); i++) {
                d.put("voiceUrl" + ((i + 1) == 1 ? "" : i + 1), voicePath.get(i));
            }
            d.put("id", MyData.mToString(sreMap.get("id")));
            httpGet.getData("homeadd", "aedu/homework/update.json", d, 1, MyDialog.createLoadingDialog(this), 1);
        } else {
            Map<String, String> d = new HashMap<>();
            d.put("content", cent.getText().toString());
            d.put("gradeClassId", gradeClassId);
            d.put("pictures", lopic);
            for (int i = 0; i < voicePath.size(); i++) {
                d.put("voiceUrl" + ((i + 1) == 1 ? "" : i + 1), voicePath.get(i));
            }
            d.put("userId", Data.uid);
            httpGet.getData("homeadd", "aedu/homework/add.json", d, 1, MyDialog.createLoadingDialog(this), 1);
        }
    }

    /**
     * A press starts recording and the volume poll, and a release keeps, discards or cancels the
     * clip. The check for external storage runs on every event, not only on the press.
     */
    private boolean handleVoiceTouch(MotionEvent event) {
        if (!Environment.getExternalStorageDirectory().exists()) {
            Toast.makeText(this, "没有sd卡,请插入sd卡", Toast.LENGTH_LONG).show();
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // With maxVoice clips already held, the press is refused before any file is
                    // named.
                    if (voicePath.size() == maxVoice) {
                        MyDialog.showTextToast(String.format(getString(R.string.task_max), "" + maxVoice), this);
                        return false;
                    }
                    // The name is added before recording starts, so the last entry is always the
                    // clip in progress. The catch, the too-short path and a cancelled gesture
                    // remove that last entry.
                    voicePath.add((SystemClock.currentThreadTimeMillis() + ".acc"));
                    mSensor.start(voicePath.get(voicePath.size() - 1), null);
                    // If the release comes before this fires and stop() failed, isShosrt is
                    // already true and the overlay stays hidden.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isShosrt)
                                overlayIcon.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                    mHandler.postDelayed(mPollTask, POLL_INTERVAL);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Resets the meter and drops the name just added, so the list never keeps a
                    // clip whose recording did not start.
                    mSensor.setIssto();
                    voicePath.remove(voicePath.size() - 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears isShosrt after 500 ms, later than the 300 ms overlay task, so that task
                // still sees the flag.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShosrt = false;
                    }
                }, 500);
                // The poll stops before the recorder does, so no amplitude read follows stop().
                mHandler.removeCallbacks(mPollTask);
                overlayIcon.setVisibility(View.GONE);
                // stop() returning false deletes the file and shows task_too_short; a cancel
                // deletes a good clip without a message; only a normal release keeps it and
                // redraws the list.
                if (!mSensor.stop()) {
                    isShosrt = true;
                    MyData.deleteFile(fileL + voicePath.get(voicePath.size() - 1));
                    voicePath.remove(voicePath.size() - 1);
                    MyDialog.showTextToast(getString(R.string.task_too_short), this);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    MyData.deleteFile(fileL + voicePath.get(voicePath.size() - 1));
                    voicePath.remove(voicePath.size() - 1);
                } else {
                    showVoView();
                }
                break;
        }
        return true;
    }

    /**
     * Truncates the amplitude and maps each pair of whole values to one icon, from 0-1 for amp1 up
     * to 10-11 for amp6. For example, 5.8 becomes 5 and shows amp3, while 12 or more falls to
     * amp7.
     */
    private void updateDisplay(double signalEMA) {
        switch ((int) signalEMA) {
            case 0:
            case 1:
                volume.setImageResource(R.drawable.amp1);
                break;
            case 2:
            case 3:
                volume.setImageResource(R.drawable.amp2);
                break;
            case 4:
            case 5:
                volume.setImageResource(R.drawable.amp3);
                break;
            case 6:
            case 7:
                volume.setImageResource(R.drawable.amp4);
                break;
            case 8:
            case 9:
                volume.setImageResource(R.drawable.amp5);
                break;
            case 10:
            case 11:
                volume.setImageResource(R.drawable.amp6);
                break;
            default:
                volume.setImageResource(R.drawable.amp7);
                break;
        }
    }

    /**
     * Removes every local entry (non-empty, without http) and then appends the upload result.
     * Resetting i to -1 restarts the scan after each removal, so no shifted entry is skipped. For
     * example, [url, a.acc, b.acc] with two returned strings becomes [url, r1, r2].
     */
    private void addData(List<String> data) {
        for (int i = 0; i < voicePath.size(); i++) {
            if (voicePath.get(i) != null) {
                if (voicePath.get(i).length() > 0 && !voicePath.get(i).contains("http")) {
                    voicePath.remove(i);
                    i = -1;
                }
            }
        }
        voicePath.addAll(data);
    }

    /**
     * True when at least one entry is a local clip still to upload; null, empty and http entries
     * don't count.
     */
    private boolean getIsVo() {
        for (int i = 0; i < voicePath.size(); i++) {
            if (voicePath.get(i) != null) {
                if (voicePath.get(i).length() > 0 && !voicePath.get(i).contains("http"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the clip list from voicePath, resolving local names against fileL. Each row plays
     * its clip on tap and deletes it after confirmation; local clips are also deleted from
     * storage, while URL entries are only removed from the list.
     */
    private void showVoView() {
        if (voicePath == null) return;
        voice_lin.removeAllViews();

        for (int i = 0; i < voicePath.size(); i++) {
            if (voicePath.get(i) != null) {
                if (voicePath.get(i).length() > 0) {

                    final String ss = voicePath.get(i).contains("http") ? voicePath.get(i) : fileL + voicePath.get(i);
                    // Captured index used by delete; it stays valid because every deletion redraws
                    // the whole list.
                    final int test = i;
                    View v = LayoutInflater.from(this).inflate(R.layout.task_voice_item, null);
                    LinearLayout layout = (LinearLayout) v.findViewById(R.id.voice_lin);
                    final TextView ioc = (TextView) v.findViewById(R.id.ioc);
                    TextView time = (TextView) v.findViewById(R.id.time);
                    Button delete = (Button) v.findViewById(R.id.delete);
                    mSensor.getMaxTime(ss, time, layout, this);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            voiceUtil.play(ioc, ss);
                        }
                    });
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyDialog.createChoiceDialog(TaskAdd.this, getString(R.string.task_de_vo), null, null, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MyDialog.closeDialog();
                                    if (!voicePath.get(test).contains("http"))
                                        MyData.deleteFile(ss);
                                    voicePath.remove(test);
                                    showVoView();
                                }
                            });
                        }
                    });
                    voice_lin.addView(v);
                }
            }
        }
    }

    /**
     * When the serial number is null or empty, the voice section is hidden and no permissions are
     * requested. Otherwise audio, storage and camera permissions are requested with code 1.
     */
    private void checkDevicePermissions() {
        String serNo = getSerialNumber();
        if (serNo == null || serNo.length() == 0) {
            voicegon.setVisibility(View.GONE);
        } else {
            requestRuntimePermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        }

    }

    @Override
    public void denied(List<String> permission, int requestCode) {
        super.denied(permission, requestCode);
        finish();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /**
     * Calls SystemProperties.get for ro.serialno through reflection; any failure yields null.
     */
    private String getSerialNumber() {
        String serialNumber;

        try {

            Class c = Class.forName("android.os.SystemProperties");

            Method get = c.getMethod("get", String.class);

            serialNumber = (String) get.invoke(c, "ro.serialno");

        } catch (Exception e) {
            e.printStackTrace();

            serialNumber = null;
        }

        return serialNumber;
    }


    //压缩并上传图片
    private void upPic(List<Map<String, String>> list) {
        // Each picked file is sent under the keys fil0, fil1 and so on, with width and height
        // parameters of 300.
        Map<String, String> d = new HashMap<>();
        d.put("width", "300");
        d.put("height", "300");
        Map<String, File> y = new HashMap();
        for (int i = 0; i < list.size(); i++) {
            y.put("fil" + i, new File(list.get(i).get("name")));
        }
        imageUploader.upload("uppic", MyDialog.createLoadingDialog(this), y, d);
    }

    //上传语音
    private void upPicf() {
        // Sends only local clips. Keys keep the voicePath index, so with [url, a.acc] the single
        // file goes as fil1.
        Map<String, String> d = new HashMap<>();
        d.put("multi", "1");
        Map<String, File> y = new HashMap();
        for (int i = 0; i < voicePath.size(); i++) {
            if (voicePath.get(i) != null) {
                if (voicePath.get(i).length() > 0 && !voicePath.get(i).contains("http"))
                    y.put("fil" + i, new File(fileL + voicePath.get(i)));
            }
        }
        uadf.upload("filup", MyDialog.createLoadingDialog(this), y, d);
    }


    //隐藏
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive() && getCurrentFocus() != null) {

            if (getCurrentFocus().getWindowToken() != null) {

                imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

            }

        }

    }
}
