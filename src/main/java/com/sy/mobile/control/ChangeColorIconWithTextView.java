/*
 * Draws an icon with a label below it, fading both from a plain look to a tint in mColor as
 * setIconAlpha moves from 0 to 1. Attributes from R.styleable.ChangeColorIconView set the icon,
 * colour, text and size. onMeasure fits a square icon rect above the text, and onDraw paints the
 * plain icon, then an offscreen tinted copy over it, then the label twice with complementary
 * alphas. Without an icon bitmap a coloured bar along the bottom edge is drawn instead of the
 * tint. The fade level is kept across recreation in a saved Bundle.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.example.tools.R;

public class ChangeColorIconWithTextView extends View{

	@SuppressWarnings("deprecation")
	public ChangeColorIconWithTextView(Context context) {
		this(context, null);
	}
	private int mColor = 0xa2c9;
	
	/**
	 * Fade level, 0 for the plain look and 1 for fully tinted; onDraw scales it to 0 to 255.
	 */
	private float mAlpha = 0;
	
	private String mText = "微信";
	
	private int mTextSize = (int) TypedValue.applyDimension
			(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
	
	private Bitmap mIconBitmap;
	
	private Rect mIconRect;
	
	/**
	 * Filled once from mText in the constructor; used to centre the text and to reserve height
	 * below the icon.
	 */
	private Rect mTextBound = new Rect();
	
	private Paint mTextPaint;
	
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Paint mPaint;
	private Paint icobut;
	
	private static final String INSTANCE_STATE = "instance_state";
	private static final String STATE_ALPHA = "state_alpha";

	public ChangeColorIconWithTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 获取自定义属性
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorIconView);
		
		int n = ta.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = ta.getIndex(i);
			if (attr == R.styleable.ChangeColorIconView_icon) {
				// The icon attribute must resolve to a BitmapDrawable, or the cast throws
				// ClassCastException.
				BitmapDrawable drawable = (BitmapDrawable) ta.getDrawable(attr);
				mIconBitmap = drawable.getBitmap();
			} else if (attr == R.styleable.ChangeColorIconView_color) {
				mColor = ta.getColor(attr, 0x45c01a);
			} else if (attr == R.styleable.ChangeColorIconView_text) {
				mText = ta.getString(attr);
			} else if (attr == R.styleable.ChangeColorIconView_text_size) {
				mTextSize = (int) ta.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
						10, getResources().getDisplayMetrics()));
			}
		}
		ta.recycle();
		mTextPaint = new Paint();
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setFakeBoldText(true);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(0xff555555);
		mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
	}
	public void setStyl(String color,String text){
		this.mColor=Color.parseColor(color);
		this.mText=text;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Icon side is the smaller of the content width and the content height left after the
		// text. Example: 100x120 with no padding and text 20 high gives side 100, left 0 and top
		// (120-20)/2-50 = 0, so the text baseline sits at 120.
		int iconWidth = Math.min(getMeasuredWidth()
				- getPaddingLeft() - getPaddingRight(), 
				getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
				- mTextBound.height());
		
		int left = getMeasuredWidth() / 2 - iconWidth / 2;
		int top = (getMeasuredHeight() - mTextBound.height()) / 2 - iconWidth / 2;
		
		mIconRect = new Rect(left, top, left + iconWidth, top + iconWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Ceil turns a fade of 0.5 into 128, leaving 127 for the plain text.
		int alpha = (int) Math.ceil((255 * mAlpha));
		if(mIconBitmap!=null){
			canvas.drawBitmap(mIconBitmap, null, mIconRect, null);
			setupTargetBitmap(alpha);
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}else{
			drawIocbut(canvas,alpha);
		}
		
		drawSourceText(canvas, alpha);
		drawTargetText(canvas, alpha);
	}
	
	private void setupTargetBitmap(int alpha) {
		// Rebuilt at full size on each draw: the rect is filled with mColor at the fade alpha,
		// then DST_IN with the icon keeps that colour only where the icon has pixels, giving a
		// tinted icon drawn over the plain one.
		mBitmap = Bitmap.createBitmap(getMeasuredWidth(), 
				getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mPaint = new Paint();
		mPaint.setColor(mColor);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setAlpha(alpha);
		
		mCanvas.drawRect(mIconRect, mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setAlpha(255);
		mCanvas.drawBitmap(mIconBitmap, null, mIconRect, mPaint);
	}
	
	private void drawSourceText(Canvas canvas, int alpha) {
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setColor(0xff333333);
		mTextPaint.setAlpha(255 - alpha);
		// With an icon the text sits one text height below the icon; without one it is centred
		// vertically. X centres the text under mIconRect in both cases, so onMeasure must have set
		// mIconRect before drawing.
		int y;
		if(mIconBitmap!=null)
			y=mIconRect.bottom + mTextBound.height();
		else
			y=getHeight()/2+mTextBound.height()/2;
		canvas.drawText(mText, 
				mIconRect.left + mIconRect.width() / 2 - mTextBound.width() / 2, 
				y, mTextPaint);
	}
	
	private void drawIocbut(Canvas canvas, int alpha) {
		icobut=new Paint();
		icobut.setColor(mColor);
		icobut.setStrokeWidth(10);
		icobut.setAlpha(alpha);
		canvas.drawLine(0, getHeight()-3, getWidth(), getHeight()-3, icobut);
	}
	
	private void drawTargetText(Canvas canvas, int alpha) {
		mTextPaint.setColor(mColor);
		mTextPaint.setAlpha(alpha);
		
		int y;
		if(mIconBitmap!=null)
			y=mIconRect.bottom + mTextBound.height();
		else
			y=getHeight()/2+mTextBound.height()/2;
		canvas.drawText(mText, 
				mIconRect.left + mIconRect.width() / 2 - mTextBound.width() / 2, 
				y, 
				mTextPaint);
	}
	public void setIconAlpha(float alpha) {
		this.mAlpha = alpha;
		invalidateView();
	}
	
	private void invalidateView() {
		// invalidate must be called on the UI thread, so calls from other threads go through
		// postInvalidate.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}
	public void setIconColor(int color) {
		// Takes effect on the next redraw; this method does not invalidate.
		this.mColor = color;
	}
	
	public void setIcon(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		this.mIconBitmap = bitmap;
		// Before the first measure mIconRect is null, and the first draw after layout uses the new
		// icon.
		if (mIconRect != null) {
			invalidateView();
		}
	}
	
	public void setIcon(Bitmap bitmap) {
		this.mIconBitmap = bitmap;
		if (mIconRect != null) {
			invalidateView();
		}
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// The parent state is nested under INSTANCE_STATE so onRestoreInstanceState can unwrap it
		// and pass it back to super.
		bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
		bundle.putFloat(STATE_ALPHA, mAlpha);
		return bundle;
	}
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			mAlpha = bundle.getFloat(STATE_ALPHA);
			super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE));
		} else {
			// Any state that is not a Bundle goes to super unchanged.
			super.onRestoreInstanceState(state);
		}
	}
}
