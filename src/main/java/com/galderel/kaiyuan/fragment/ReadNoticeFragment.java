package com.galderel.kaiyuan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.activity.NoticeMain;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.adapter.NoticeAdapter;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadNoticeFragment extends Fragment implements View.OnClickListener {

    LinearLayout iocshow;
    DragListView cainilv;
    HttpDream http;
    ImageView im;
    TextView te;
    NoticeAdapter na;
    int type=0;
    public void setType(int type) {
        this.type = type;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.listviewss,null);
        cainilv=view.findViewById(com.example.tools.R.id.cainilv);
        cainilv.setPullLoadEnable(true);
        cainilv.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                cainilv.onLoad();
                page=1;
                getData();
            }

            @Override
            public void onLoadMore() {
                cainilv.onLoad();
                page++;
                getData();
            }
        },900+type);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inten();
        getData();
    }
    private void inten(){
        http=new HttpDream(Data.url,getActivity());
        http.setOnTheReturnValue(new HttpDream.Cont() {
            @Override
            public void content(Object obj, int num) {
                if(obj!=null) {
                    Map<String, Object> map = (Map<String, Object>) obj;
                    if (MyData.mToString(map.get("statusCode")).equals("0")) {
                        Map<String,Object> map1=(Map<String,Object>)map.get("data");
                        switch (num) {
                            case 1:
                                List<Map<String,Object>> list=(List<Map<String,Object>>)map1.get("rows");
                                if(page==1){
                                    na.assLie((List)list);
                                }else {
                                    na.addLie((List)list);
                                }
                                break;
                        }
                    } else {
                        if (page > 1) page--;
                        MyDialog.showTextToast(MyData.mToString(map.get("errorMsg")), getActivity());
                    }
                }else {
                    if (page > 1) page--;
                    MyDialog.showTextToast("获取信息失败", getActivity());
                }
            }
        });
        na=new NoticeAdapter(getActivity(),new ArrayList<Map<String, String>>());
        cainilv.setAdapter(na);
    }
    int page=1;
    private void getData(){
        Map<String,String> map=new HashMap<>();
        map.put("page",""+page);
        map.put("userId",Data.uid);

        if(type== NoticeMain.TYPE_ALL){
            http.getData("all","aedu/schoolNotice/myList/all.json",map,1, MyDialog.createLoadingDialog(getActivity()),1);
        }else if(type== NoticeMain.TYPE_READ){
            http.getData("read","aedu/schoolNotice/myList/read.json",map,1, MyDialog.createLoadingDialog(getActivity()),1);
        }else {
            http.getData("unread","aedu/schoolNotice/myList/unread.json",map,1, MyDialog.createLoadingDialog(getActivity()),1);
        }
    }
    public void readRefresh(){
        page=1;
        getData();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
