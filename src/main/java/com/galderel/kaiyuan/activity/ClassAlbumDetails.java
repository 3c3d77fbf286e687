/*
 * Shows a grid of album pictures passed in through the intent and lets the user add more or delete
 * a selection. The picture list arrives as a SeriaMap under "data" and is shown through
 * ClassAlbumDetailsAdapter. The lin_content button opens ClassAlbumAdd in normal mode; in
 * selection mode, which a long press enters, it asks for confirmation and sends the delete request
 * instead. Adding or deleting sets isS. Both back paths go through out(), which first leaves
 * selection mode and only then finishes, returning result 1 when isS is set.
 */
package com.galderel.kaiyuan.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.adapter.ClassAlbumDetailsAdapter;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassAlbumDetails extends BaseActivity {

    /**
     * Replaced in init by the list from the intent and handed to the adapter; bgShow reads its
     * size, and returned pictures are appended to it.
     */
    List<String> dataList = new ArrayList<String>();

    GridView gridView;

    TextView text_pic;

    String titleString;

    String pId;

    ClassAlbumDetailsAdapter classAlbumDetailsAdapter;

    LinearLayout lin_content;

    /**
     * Becomes true after pictures are added or a delete succeeds, so that out() returns result
     * code 1 with a "data" extra when the screen closes.
     */
    boolean isS;

    LinearLayout not_bg;

    @Override
    protected void setView() {

        setContentViewBase(R.layout.class_album_details);
        gridView = (GridView) findViewByIdBase(R.id.gridView);
        lin_content = (LinearLayout) findViewByIdBase(R.id.lin_content);
        lin_content.setOnClickListener(this);
        text_pic = (TextView) findViewByIdBase(R.id.text_pic);
        not_bg = (LinearLayout) findViewByIdBase(R.id.not_bg);
    }

    @Override
    protected void init() {

        titleString = getIntent().getStringExtra("title");
        pId = getIntent().getStringExtra("pId");
        // The starting intent must carry a SeriaMap under "data"; its string list becomes the
        // pictures shown.
        dataList = ((SeriaMap) getIntent().getSerializableExtra("data")).getListString();
        setTitle(titleString);
        title_bar.setRightLayoutClickListener(this);
        // Chooses between the empty placeholder and the grid before the adapter is attached.
        bgShow();
        classAlbumDetailsAdapter = new ClassAlbumDetailsAdapter(this, dataList);
        gridView.setAdapter(classAlbumDetailsAdapter);


        // The add/delete button is shown only when the inherited choice_type is 0, and hidden for
        // any other value.
        if (choice_type == 0) {
            lin_content.setVisibility(View.VISIBLE);

        } else {
            lin_content.setVisibility(View.GONE);
        }

        classAlbumDetailsAdapter.setOnViewLongClick(new ClassAlbumDetailsAdapter.OnViewLongClick() {
            @Override
            public void viewLong() {

                // A long press enters selection mode only if it is not already active, so repeated
                // long presses change nothing.
                if (!classAlbumDetailsAdapter.isSel()) {

                    showSel(true);
                }
            }
        });

        // The title-bar back action uses the same two-step exit as the hardware back key.
        onBack = new OnBack() {
            @Override
            public void onBack() {
                out();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked, so any returned intent with data has its
        // SeriaMap list appended, and the placeholder is rechecked.
        if (data != null) {
            SeriaMap sm = (SeriaMap) data.getSerializableExtra("data");
            dataList.addAll(sm.getListString());
            classAlbumDetailsAdapter.notifyDataSetChanged();
            isS = true;
            bgShow();
        }
    }

    private void bgShow() {

        if (dataList.size() == 0) {

            not_bg.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {

            not_bg.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Sends the album id together with the selected pictures' id string from the adapter; the
     * final argument 1 is the request code passed back to getDataCallback.
     */
    private void setDelete(String string) {


        Map<String, String> pMap = new HashMap<String, String>();
        pMap.put("id", pId);
        pMap.put("bodyPics", string);

        http.getData("delete", "/aedu/ebrandPic/delete.json", pMap, 1, MyDialog.createLoadingDialog(this), 1);

    }

    @Override
    public void getDataCallback(Map<String, Object> result, int requestCode) {
        super.getDataCallback(result, requestCode);
        String bool = MyData.mToString(result.get("boolCode"));
        // A boolCode of "0" counts as success; on any other value the server's errorMsg is shown
        // as a toast and selection mode stays on.
        if (MyData.equals(bool, "0")) {

            // After a successful delete, listDe is called on the adapter, selection mode is left
            // and the placeholder is rechecked.
            classAlbumDetailsAdapter.listDe();
            isS = true;
            showSel(false);
            bgShow();

        } else {

            MyDialog.showTextToast(MyData.mToString(result.get("errorMsg")), this);

        }
    }

    /**
     * The title bar's right layout takes visibility 0 (VISIBLE) in selection mode and 8 (GONE)
     * otherwise, and the button text switches between the delete label and the CA_pic string.
     */
    private void showSel(boolean sel) {


        if (sel) {

            title_bar.setRightText("返回");
            title_bar.setRightLayoutVisibility(0);
            text_pic.setText("删除");
            classAlbumDetailsAdapter.setSel(true);

        } else {

            title_bar.setRightText("");
            title_bar.setRightLayoutVisibility(8);
            text_pic.setText(getString(R.string.CA_pic));
            classAlbumDetailsAdapter.setSel(false);
        }

    }

    @Override
    public void onBackPressed() {
        out();
    }

    private void out() {

        // When selection mode is on, back only leaves selection mode and a second back finishes
        // the screen.
        if (classAlbumDetailsAdapter.isSel()) {

            showSel(false);

        } else {

            if (isS) {
                setResult(1,
                        new Intent().putExtra("data", "data"));
            }

            finish();
        }
    }

    @Override
    protected void onClickBase(int id) {

        switch (id) {
            case R.id.lin_content:

                // The same button deletes while selecting; otherwise it opens ClassAlbumAdd with
                // this album's id and type 2 under request code 1.
                if (classAlbumDetailsAdapter.isSel()) {

                    MyDialog.createChoiceDialog(this, "确定删除吗?", null, null, null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyDialog.closeDialog();
                            setDelete(classAlbumDetailsAdapter.getIsSelMapStringIds());

                        }
                    });
                } else {


                    startActivityForResult(new Intent(this, ClassAlbumAdd.class)
                            .putExtra("id",pId)
                            .putExtra("type",2)
                            , 1);
                }
                break;
            case R.id.right_layout:

                showSel(false);

                break;
            default:

                break;
        }

    }

}
