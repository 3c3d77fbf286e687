/*
 * Renders leave requests as rows with the student, start and end times, leave type, who started
 * the request, an optional weekday time, a status icon and action buttons. Per-row flags in the
 * map decide whether the two audit buttons and the comeback confirm are visible. The two audit
 * buttons, the confirm and a tap on the whole row are each sent to a Clock listener with the
 * request's "id". Row taps also pass the list position.
 */
package com.galderel.kaiyuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.g.MyBaseAdapter;
import com.galderel.kaiyuan.activity.R;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class LeaveManagAdapter extends MyBaseAdapter<Map<String,String>>{
	int type;
	/**
	 * Null until setOnclockButton is called, and every button and row tap is ignored until then.
	 */
	Clock clock;
	/**
	 * Callback for row actions. onClockYse comes from the syes button, onClockNo from sno,
	 * onConfirmComeback from confirm, and onContact from a tap on the row itself.
	 */
	public interface Clock{
        void onClockYse(String id);
        void onClockNo(String id);
        void onConfirmComeback(String id);
        void onContact(String id, int position);
	}

    public void setOnclockButton(Clock clock){
        this.clock=clock;
    }
	public LeaveManagAdapter(Activity context,List<Map<String, String>> list,int type){
		mInf = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.type=type;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String,String> map=list.get(position);
		View view=null;
		Holder holder=null;
		if (convertView==null) {
			holder=new Holder();
			view=mInf.inflate(R.layout.leavemanagnew_item, null);
			holder.name=(TextView) view.findViewById(R.id.name);
			holder.timeName = (TextView) view.findViewById(R.id.timeName);
			holder.people=(TextView) view.findViewById(R.id.people);
			holder.agreelinear=(LinearLayout) view.findViewById(R.id.agreelinear);
            holder.syes = (Button) view.findViewById(R.id.syes);
			holder.sno=(Button) view.findViewById(R.id.sno);
            holder.state=(ImageView) view.findViewById(R.id.state);
            holder.confirm=(TextView) view.findViewById(R.id.confirm);
            holder.timeLin=(RelativeLayout) view.findViewById(R.id.timeLin);
            holder.time=(TextView) view.findViewById(R.id.time);
            holder.timeNameEnd=(TextView) view.findViewById(R.id.timeNameEnd);
            holder.lev_type=(TextView) view.findViewById(R.id.lev_type);
			view.setTag(holder);
		}else{
			view=convertView;
			holder=(Holder) view.getTag();
		}
        // The leave_stu resource is formatted with the student's name, then the student number.
        holder.name.setText(String.format(context.getString(R.string.leave_stu), map.get("studentName"), map.get("studentNo")));
        holder.timeName.setText(map.get("beginTime"));
        holder.timeNameEnd.setText(map.get("endTime"));
		// A "leaveType" of "0" shows leave_yes. Any other value, or a missing key, shows leave_no.
		holder.lev_type.setText(MyData.equals(map.get("leaveType"), "0") ? context.getString(R.string.leave_yes) : context.getString(R.string.leave_no));
        // A "startType" of "0" marks the request as started by a teacher (button3 background).
        // Anything else is labelled as started by a parent, with a green background.
        if (MyData.equals(map.get("startType"), "0")){
            holder.people.setBackgroundResource(R.drawable.button3);
            holder.people.setText(context.getString(R.string.leave_teacher));
        }
        else{
            holder.people.setBackgroundResource(R.drawable.button3_green);
            holder.people.setText(context.getString(R.string.leave_parent));
        }

        // The weekday block is shown only for a non-empty "chsWeekTime". Otherwise it is hidden
        // and its text cleared, so a recycled row does not keep stale text.
        if (map.get("chsWeekTime") != null && map.get("chsWeekTime").length() > 0){
            holder.time.setText(map.get("chsWeekTime"));
            holder.timeLin.setVisibility(View.VISIBLE);
        }else {
            holder.timeLin.setVisibility(View.GONE);
            holder.time.setText("");
        }
        // A "showAuditBtn" of "1" shows the syes/sno pair, and any other value hides it.
        if (MyData.equals(map.get("showAuditBtn"), "1"))
            holder.agreelinear.setVisibility(View.VISIBLE);
        else
            holder.agreelinear.setVisibility(View.GONE);
		
		// A "showComebackBtn" of "1" shows the confirm view.
		if (MyData.equals(map.get("showComebackBtn"), "1"))
			holder.confirm.setVisibility(View.VISIBLE);
		else
			holder.confirm.setVisibility(View.GONE);
        // States "0" to "4" each pick one status icon. Any other value leaves whatever icon a
        // recycled view last showed. "state" must be present, since equals is called on it.
        if (map.get("state").equals("0"))
            holder.state.setImageResource(R.drawable.stay);
        else if (map.get("state").equals("1"))
            holder.state.setImageResource(R.drawable.aagree);
        else if (map.get("state").equals("2"))
            holder.state.setImageResource(R.drawable.disagree);
        else if (map.get("state").equals("3"))
            holder.state.setImageResource(R.drawable.outschool);
        else if (map.get("state").equals("4"))
            holder.state.setImageResource(R.drawable.backschool);
        // All four listeners are set again on every bind so they capture this row's map and final
        // position rather than a recycled row's.
        holder.syes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clock!=null) {
                    clock.onClockYse(map.get("id"));
                }
            }
        });
        holder.sno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clock!=null) {
                    clock.onClockNo(map.get("id"));
                }
            }
        });
		
		holder.confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clock != null) {
					clock.onConfirmComeback(map.get("id"));
				}
			}
		});
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clock != null) {
                    clock.onContact(map.get("id"), position);
                }
            }
        });
		return view;
	}

	class Holder{
		TextView name;
		TextView timeName;
		TextView timeNameEnd;
		TextView people;
		TextView confirm;
        TextView time;
        TextView lev_type;
		LinearLayout agreelinear;
        RelativeLayout timeLin;
        Button syes,sno;
        ImageView state;

	}

}
