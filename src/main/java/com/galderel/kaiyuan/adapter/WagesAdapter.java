/*
 * Shows key and value pairs, one per row from the wages_item layout. Each map's "key" and "value"
 * entries go through MyData.mToString for display. addLie appends and refreshes with no empty
 * check. assLie replaces the list and shows a toast when the new one is null or empty, and revem
 * clears it without refreshing.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class WagesAdapter extends BaseAdapter{
	   /**
	    * Values are typed Object, so they go through mToString rather than straight into setText.
	    */
	   List<Map<String,Object>> list;
		Context context;
	   LayoutInflater mInf; 
	
	   class Holder{
		   TextView pri,name;//详情

	   }
	   
	   public WagesAdapter(Context context, List<Map<String,Object>> list){
	       mInf=LayoutInflater.from(context);
	       this.list=list;
	       this.context=context;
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
		   Map<String,Object> map=list.get(position);
		   Holder holder=null;
		   if(convertView==null){
		          
			   holder=new Holder();
		       convertView=mInf.inflate(R.layout.wages_item, null);
		       holder.name=(TextView) convertView.findViewById(R.id.name);
		       holder.pri=(TextView) convertView.findViewById(R.id.pri);
		       convertView.setTag(holder);
		   }else{
			   holder=(Holder) convertView.getTag();
		   }
		   holder.name.setText(MyData.mToString(map.get("key")));
		   holder.pri.setText(MyData.mToString(map.get("value")));
		   return convertView;
	   }
	   
	   public void addLie(List<Map<String,Object>> list){
			   this.list.addAll(list);  
			   this.notifyDataSetChanged();
	   }
	 
	   public void assLie(List<Map<String,Object>> list){
		   // The caller's list is kept by reference, so later addLie and revem calls change it.
		   this.list=list;
		   if( list==null||list.size()==0){
			   MyDialog.showTextToast("暂无数据", context);
		   }
		   this.notifyDataSetChanged();
	   }
	   
	   public void revem(){
		   this.list.clear();
	   }
	   
   
}
