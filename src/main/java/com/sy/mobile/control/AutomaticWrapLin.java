/*
 * Builds a vertical stack of rows, each inflated from R.layout.automaticlie, and puts up to cot
 * items into each row's R.id.lie1 container; each call appends to any rows already present.
 */
package com.sy.mobile.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tools.R;

import java.util.List;

/**
 * @ClassName: AutomaticWrapLin
 * @Description: 按每行 cot 个子项换行的布局（已弃用）
 */
@Deprecated
public class AutomaticWrapLin extends LinearLayout{

	public AutomaticWrapLin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutomaticWrapLin(Context context) {
		super(context);
	}
	@SuppressLint("NewApi")
	public AutomaticWrapLin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void inten(String[] value,int cot,Context context){
		this.setOrientation(LinearLayout.VERTICAL);
		View lout=null;
		for(int i=0;i<value.length;i++){
			// A row is started when i is a multiple of cot and added once it fills ((i+1)%cot is
			// 0) or at the last item. For cot 3 and 7 items, rows start at 0, 3 and 6 and are
			// added at 2, 5 and 6. cot must not be 0, as the modulo would throw.
			int cout=(i+1)%cot;
			if(i%cot==0)
				lout=LayoutInflater.from(context).inflate(R.layout.automaticlie, null);
			LinearLayout lout2=(LinearLayout) lout.findViewById(R.id.lie1);
			// Each string gets its own R.layout.neweoomtext view with the text set in R.id.name.
			View view2=LayoutInflater.from(context).inflate(R.layout.neweoomtext, null);
			TextView text=(TextView) view2.findViewById(R.id.name);
			text.setText(value[i]);
			lout2.addView(view2);
			if((i+2>cot&&cout==0)||i==value.length-1){
				this.addView(lout);
			}
		}
	}

	public void inten(List<View> value,int cot,Context context){
		this.setOrientation(LinearLayout.VERTICAL);
		View lout=null;
		for(int i=0;i<value.size();i++){
			int cout=(i+1)%cot;
			if(i%cot==0)
				lout=LayoutInflater.from(context).inflate(R.layout.automaticlie, null);
			LinearLayout lout2=(LinearLayout) lout.findViewById(R.id.lie1);
			// Views are added as given, so none may already have a parent.
			lout2.addView(value.get(i));
			if((i+2>cot&&cout==0)||i==value.size()-1){
				this.addView(lout);
			}
		}
	}
}
