/*
 * Lists voting jobs one per row from string maps. Each row shows the job name, its detail rendered
 * as HTML, a rule line with the candidate count and voting start and end times, and an optional
 * strip of pictures. Tapping the row opens VotingActivities with the row's map, and the dev text
 * opens WebViewStatistics with the detail as its "url". addLie and assLie ignore null or empty
 * batches: they keep the current list and only show a toast.
 */
package com.galderel.kaiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lin.mobile.entity.SeriaMap;
import com.sy.mobile.control.ImageListLay;
import com.sy.mobile.control.MyDialog;
import com.galderel.kaiyuan.activity.R;
import com.galderel.kaiyuan.activity.VotingActivities;
import com.galderel.kaiyuan.activity.WebViewStatistics;
import com.galderel.kaiyuan.data.Data;
import com.wxample.data.MyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VotingActivitiesListAdapter extends BaseAdapter{
	   List<Map<String,String>> list;
		Context context;
	   LayoutInflater mInf;
	   class Holder{
		   TextView name,centen,rule,dev;//详情
		   ImageListLay imalist;
	    
	   }
	   
	   public VotingActivitiesListAdapter(Context context, List<Map<String,String>> list){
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
		   final Map<String,String> map=list.get(position);
		   Holder holder=null;
		   if(convertView==null){
		          
			   holder=new Holder();
		       convertView=mInf.inflate(R.layout.votingactivitieeslist_item, null);
		       holder.name=(TextView) convertView.findViewById(R.id.name);
		       holder.centen=(TextView) convertView.findViewById(R.id.centen);
		       holder.imalist=(ImageListLay) convertView.findViewById(R.id.imalist);
		       holder.rule=(TextView) convertView.findViewById(R.id.rule);
		       holder.dev=(TextView) convertView.findViewById(R.id.dev);
		       convertView.setTag(holder);
		   }else{
			   holder=(Holder) convertView.getTag();
		   }
		   holder.name.setText(MyData.mToString(map.get("jobName")));
		   holder.centen.setText(Html.fromHtml(MyData.mToString(map.get("jobDetail"))));
		   holder.rule.setText("候选人数:"+map.get("joinNum")+"\n投票开始时间:"+map.get("voteStartTime")+"\n投票结束时间:"+map.get("voteEndTime"));
		   // pictures holds comma-separated relative paths, so "a.jpg,b.jpg" becomes two URLs,
		   // Data.url + "a.jpg" and Data.url + "b.jpg". Without the key the strip is hidden, so a
		   // recycled row drops the previous pictures.
		   if(map.get("pictures")!=null){
			   holder.imalist.setVisibility(View.VISIBLE);
			   String[] s=map.get("pictures").split(",");
			   // This local list shadows the adapter's field for the rest of the block.
			   List<String> list=new ArrayList<String>();
			   for (int i = 0; i < s.length; i++) {
				   list.add(Data.url+s[i]);
			   }
			   holder.imalist.inten(list,context);
		   }else{
			   holder.imalist.setVisibility(View.GONE);
		   }
		   convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The map is wrapped in a SeriaMap so it can be sent as the "cont" extra.
				SeriaMap serialHashList = new SeriaMap();
				serialHashList.setMap(map);
				context.startActivity(new Intent(context, VotingActivities.class).
						putExtra("cont", serialHashList));
				
			}
		});
		   holder.dev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, WebViewStatistics.class).putExtra("url", MyData.mToString(map.get("jobDetail"))).putExtra("title", "投票详情"));
			}
		});
		   return convertView;
	   }
	   
	   public void addLie(List<Map<String,String>> list){
		   if(list!=null&&list.size()!=0){
			   this.list.addAll(list);
			   this.notifyDataSetChanged();
		   }else{
			   MyDialog.showTextToast("暂无更多数据", context);
		   }
	   }
	 
	   public void assLie(List<Map<String,String>> list){
		   if(list!=null&&list.size()!=0){
			   // Stores the caller's list itself, so a later revem clears that list, and revem
			   // does not refresh the view.
			   this.list=list;  
			   this.notifyDataSetChanged();
		   }else{
			   MyDialog.showTextToast("暂无数据", context);
		   }
	   }
	   
	   public void revem(){
		   this.list.clear();
	   }
	   
   
}
