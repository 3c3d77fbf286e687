/*
 * Shows contacts with name, phone, appellation and an avatar. The avatar is loaded from the server
 * when the map has an image path; otherwise a default is chosen by user type. The sms icon opens
 * ChatActivity for the contact's "id". The dial icon passes the phone number to a ViewOnclick
 * listener instead of dialling itself.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.CircleImageview;
import com.galderel.kaiyuan.activity.ChatActivity;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.config.EaseUserUtil;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class MailListAdapter extends MyBaseAdapter<Map<String,String>>{
    public interface ViewOnclick{
        void viewOnPhoneClick(String phone);
    }

    public void setViewOnclick(ViewOnclick viewOnclick){
        this.viewOnclick=viewOnclick;
    }

    /**
     * Null until setViewOnclick is called, and dial taps do nothing until then.
     */
    ViewOnclick viewOnclick;
    /**
     * Created once in the constructor and used only to pick a default avatar resource from the
     * numeric "userType".
     */
    EaseUserUtil easeUserUtil;
	public MailListAdapter(Activity context, List<Map<String, String>> list){
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
        easeUserUtil = new EaseUserUtil(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String,String> map=list.get(position);
		View view=null;
		Holder holder=null;
		if (convertView==null) {
			holder=new Holder();
			view=mInf.inflate(R.layout.mail_item, null);
			holder.name=(TextView) view.findViewById(R.id.name);
			holder.phone=(TextView) view.findViewById(R.id.phone);
			holder.head = (CircleImageview) view.findViewById(R.id.head);
			holder.appellation = (TextView) view.findViewById(R.id.appellation);
			holder.sms = (ImageView) view.findViewById(R.id.sms);
			holder.phoneDial = (ImageView) view.findViewById(R.id.phoneDial);
			view.setTag(holder);
		}else{
			view=convertView;
			holder=(Holder) view.getTag();
		}
		holder.name.setText(map.get("userName"));
		holder.phone.setText(map.get("telephone"));
		holder.appellation.setText(map.get("appellation"));
        // A non-empty path is appended to Data.url and loaded into the view through Universal
        // Image Loader. Otherwise a local avatar is set. Setting an image in both branches
        // replaces the picture a recycled row still shows.
        if (map.get("headerImageUrl") != null && map.get("headerImageUrl").length() > 0)
            ImageLoader.getInstance().displayImage(Data.url + map.get("headerImageUrl"), holder.head);
        else
            holder.head.setImageResource(easeUserUtil.getAvatar(MyData.mToInt(map.get("userType"))));

		holder.sms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The contact's "id" is passed to the chat screen in a Bundle under "userId".
				Intent sms=new Intent(context,ChatActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("userId", map.get("id"));
                sms.putExtras(bundle);
				context.startActivity(sms);
			}
		});
		// Dialling is left to the listener, which receives this row's "telephone" value.
		holder.phoneDial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (viewOnclick!=null)
                    viewOnclick.viewOnPhoneClick(map.get("telephone"));
			}
		});
		return view;
	}
	
	class Holder{
		TextView name;
		TextView phone;
		TextView appellation;
		CircleImageview head;
		ImageView sms;
		ImageView phoneDial;
	}

}
