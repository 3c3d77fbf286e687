/*
 * Lists class timetables, each row showing the class name with a suffix and the timetable image,
 * or a placeholder when there is none. Rows whose `canEdit` is "0" hide the upload button. On
 * other rows, tapping upload reports `gradeClassId` and the row position to the `AdapterInterface`
 * set through `setAdapterOp`, after a replace confirmation when a picture already exists. Tapping
 * the image opens `ImagePagerActivity` on that single picture.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.picture.ImagePagerActivity;
import com.galderel.kaiyuan.Interface.AdapterInterface;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.data.Data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleAdapter extends MyBaseAdapter<Map<String, String>> {
    /**
     * When this is null, upload taps do nothing, apart from showing and leaving open the
     * confirmation dialog.
     */
    AdapterInterface clickListener;

    /**
     * Maps a position to the `ImageView` it was last bound to, and is overwritten on each bind.
     * Because rows are recycled, the same `ImageView` can sit under several positions.
     */
    Map<Integer, ImageView> imageMap = new HashMap<Integer, ImageView>();

    public ScheduleAdapter(Activity c, List<Map<String, String>> list) {
        this.mInf = LayoutInflater.from(c);
        this.list = list;
        this.context = c;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {

        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convert, ViewGroup parent) {
        final Map<String, String> map = list.get(position);
        Holder h = null;
        if (convert == null) {
            h = new Holder();
            convert = mInf.inflate(R.layout.schedule_item, null);
            h.name = (TextView) convert.findViewById(R.id.name);
            h.upload = (Button) convert.findViewById(R.id.upload);
            h.images = (ImageView) convert.findViewById(R.id.images);
            convert.setTag(h);
        } else {
            h = (Holder) convert.getTag();
        }
        // Visibility is set in both branches so that a recycled row does not keep the previous
        // row's button state.
        if (map.get("canEdit").equals("0")) {
            h.upload.setVisibility(View.GONE);
        } else {
            h.upload.setVisibility(View.VISIBLE);
        }
        imageMap.put(position, h.images);
        h.name.setText(map.get("gradeClassName") + "课表");
        // Needs a value longer than one character to load the image. A one-character
        // `schedulePicture` shows the placeholder here but still counts as existing in the upload
        // check below.
        if (map.get("schedulePicture").length() > 1) {
            ImageLoader.getInstance().displayImage(Data.url + map.get("schedulePicture"), h.images);
        } else {
            h.images.setImageResource(R.drawable.zwkb);
        }

        h.upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.get("schedulePicture") != null && map.get("schedulePicture").length() > 0) {
                    // The positive-button listener forwards the row to `clickListener` and then
                    // closes the dialog itself. Declining leaves the stored picture untouched.
                    MyDialog.createChoiceDialog(context, "已有课表,需要替换吗?", null, null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (clickListener != null)
                                        clickListener.Click(map.get("gradeClassId"), position);
                                    MyDialog.closeDialog();
                                }
                            });
                } else {
                    if (clickListener != null)
                        clickListener.Click(map.get("gradeClassId"), position);
                }

            }
        });
        // Opens the viewer with whatever `schedulePicture` holds, prefixed by `Data.url`,
        // including when the placeholder is showing.
        h.images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPic(map.get("schedulePicture"), 0);
            }
        });
        return convert;
    }

    class Holder {
        ImageView images;
        TextView name;
        Button upload;
    }

    public void setAdapterOp(AdapterInterface clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Wraps the single URL in a one-element array under `image_urls` and passes `index` as
     * `image_index`. Callers here always pass 0, the only valid index.
     */
    private void showPic(String pic, int index) {
        String[] images = new String[1];
        images[0] = Data.url + pic;
        Intent intent = new Intent();
        intent.setClass(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", images);
        intent.putExtra("image_index", index);
        context.startActivity(intent);
    }
}
