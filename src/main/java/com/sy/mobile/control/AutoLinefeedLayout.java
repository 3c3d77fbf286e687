/*
 * Arranges visible children left to right in rows, starting a new row whenever the next child is
 * wider than the space left in the current one. onMeasure measures every child first, then, when
 * the height is not fixed, runs getDesiredHeight over the same wrapping rule to size the view.
 * onLayout then repeats that rule with the measured width to place each child. Both passes skip
 * GONE children, so the row breaks they compute match.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoLinefeedLayout extends ViewGroup { 
    public AutoLinefeedLayout(Context context, AttributeSet attrs, int defStyle) { 
        super(context, attrs, defStyle); 
    } 
     
    public AutoLinefeedLayout(Context context, AttributeSet attrs) { 
        this(context, attrs, 0); 
    } 
     
    public AutoLinefeedLayout(Context context) { 
        this(context, null); 
    } 
     
    @Override 
    protected void onLayout(boolean changed, int l, int t, int r, int b) { 
    	layoutHorizontal();
    }
    /** 
     *  流式布局 
     */ 
    private void layoutHorizontal() { 
    	// 子组件数量 
    	int chile = getChildCount(); 
    	
    	// Content width available to a row; w counts down from it as children are placed, and hi
    	// holds the tallest child of the current row.
    	int klr = getMeasuredWidth()-getPaddingLeft()-getPaddingRight();
    	
    	int hi = 0;
    	int w = klr; 
    	int l = getPaddingTop(); 
    	int x = getPaddingLeft(); 
    	for(int i = 0; i < chile; i++) { 
    		View v = getChildAt(i); 
    		if(v == null || v.getVisibility() == View.GONE) continue; 
    		int width = v.getMeasuredWidth(); 
    		int height = v.getMeasuredHeight(); 

    		// Wrap: the next row's top moves down by the finished row's tallest height. A child
    		// wider than a fresh row still gets a row of its own and is laid out at its full
    		// measured width.
    		if(w<width){
    			w=klr;
    			l+=hi;
    			hi=height;
    			x = getPaddingLeft(); 
    		}

    		setChildFrame(v, x, l, width, height); 
    		w-=width;
    		x += width; 

    		hi=Math.max(hi, height);
    	} 

    } 

    private void setChildFrame(View child, int left, int top, int width, int height) { 
    	child.layout(left, top, width+left, height+top); 
    } 

    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 


    	// 当前组件的高度模式 
    	int mode = MeasureSpec.getMode(heightMeasureSpec);
    	int chile = getChildCount(); 
    	for(int i = 0; i < chile; i++) { 
    		View child = getChildAt(i); 

    		measureChild(child, widthMeasureSpec, heightMeasureSpec); 
    	} 
    	// With an AT_MOST or UNSPECIFIED height, the height spec is replaced by an EXACTLY spec
    	// from getDesiredHeight, computed from the width spec's size; an EXACTLY height is passed
    	// through unchanged.
    	if((mode==MeasureSpec.AT_MOST) ||(mode == MeasureSpec.UNSPECIFIED)) { 
    			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getDesiredHeight(MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.EXACTLY)); 
    	} else { 
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
    	} 
    } 

    //Defining a method to get the calculated height 

    private int getDesiredHeight(int width){ 
    	// Example with content width 300 and children 120x40, 120x50, 100x30: after two children w
    	// is 60 and hi is 50. The third does not fit, so l grows by 50 and hi becomes 30,
    	// returning the paddings plus 80. A width size of 0 leaves w negative, so each child
    	// starts its own row.
    	int wid = width-getPaddingLeft()-getPaddingRight();
    	int heig = getPaddingTop()+getPaddingBottom();
    	int w = wid; 
    	int hi = 0;
    	int l = heig;
    	for(int i = 0; i < getChildCount(); i++) { 
    		View v = getChildAt(i); 
    		if(v == null || v.getVisibility() == View.GONE) continue; 
    		int width1 = v.getMeasuredWidth(); 
    		int height = v.getMeasuredHeight(); 

    		if(w<width1){
    			l +=hi;
    			hi= height;
    			w = wid; 
    		} else{
    			hi=Math.max(height, hi);
    		}
    		w -= width1;
    	} 
    	return l += hi; 
    } 
}
