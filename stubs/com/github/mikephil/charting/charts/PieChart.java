// Stand-in for MPAndroidChart v2's PieChart: a plain View that draws the slices, the hole, the centre text, the description and the legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * 饼图。尺寸类的设置（文字大小、间距、外移距离）都按 dp 计。
 */
public class PieChart extends View {
	private PieData mData;
	private Legend mLegend = new Legend();
	private boolean mDrawHole = true;
	private boolean mHoleTransparent = false;
	private float mHoleRadius = 50f;// 占半径的百分比
	private boolean mDrawCenterText = true;
	private CharSequence mCenterText;
	private String mDescription = "Description";
	private float mRotationAngle = 270f;
	private float mDensity;
	private Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextPaint mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mHolePaint.setColor(Color.WHITE);
		mCenterTextPaint.setColor(Color.BLACK);
		mCenterTextPaint.setTextSize(12f * mDensity);
		mLegendPaint.setColor(Color.BLACK);
		mDescPaint.setColor(Color.BLACK);
		mDescPaint.setTextSize(9f * mDensity);
		mDescPaint.setTextAlign(Paint.Align.RIGHT);
	}

	public void setData(PieData data) {
		mData = data;
		invalidate();
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	/**
	 * true：中间空心透出背景；false：空心涂白
	 */
	public void setHoleColorTransparent(boolean enable) {
		mHoleTransparent = enable;
	}

	/**
	 * 空心半径，占饼图半径的百分比
	 */
	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setCenterText(CharSequence text) {
		mCenterText = text;
	}

	public void setCenterTextSize(float sizeDp) {
		mCenterTextPaint.setTextSize(sizeDp * mDensity);
	}

	public void setCenterTextColor(int color) {
		mCenterTextPaint.setColor(color);
	}

	/**
	 * 右下角的描述文字，空串不画
	 */
	public void setDescription(String desc) {
		mDescription = desc;
	}

	/**
	 * 第一块扇区开始的角度（度，0 为三点钟方向，顺时针）
	 */
	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}

	/**
	 * 替身不支持手势旋转
	 */
	public void setRotationEnabled(boolean enabled) {
	}

	/**
	 * 替身不在扇区上画数值，百分比与否无从体现
	 */
	public void setUsePercentValues(boolean enabled) {
	}

	/**
	 * 替身不在扇区上画名字
	 */
	public void setDrawSliceText(boolean enabled) {
	}

	/**
	 * 替身不做动画，直接画出结果
	 */
	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null) {
			return;
		}
		List<String> labels = mData.getXVals();
		PieDataSet set = mData.getDataSet();
		float left = getPaddingLeft(), top = getPaddingTop();
		float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
		if (mDescription != null && mDescription.length() > 0) {
			canvas.drawText(mDescription, right - 10f * mDensity, bottom - 10f * mDensity, mDescPaint);
		}
		if (mLegend.isEnabled() && labels.size() > 0) {
			mLegendPaint.setTextSize(mLegend.getTextSize() * mDensity);
			Paint.FontMetrics fm = mLegendPaint.getFontMetrics();
			float line = fm.descent - fm.ascent;
			float box = mLegendPaint.getTextSize() * 0.8f;
			float formSpace = 5f * mDensity;
			float gapX = mLegend.getXEntrySpace() * mDensity, gapY = mLegend.getYEntrySpace() * mDensity;
			// Only RIGHT_OF_CHART_CENTER is told apart; every other position is drawn as one
			// centred row below, while the library places each position as named.
			if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER) {
				// 一列，竖直居中在饼图右边
				float w = 0;
				for (String s : labels) {
					w = Math.max(w, box + formSpace + mLegendPaint.measureText(s));
				}
				float x = right - w;
				float y = (top + bottom - labels.size() * (line + gapY) + gapY) / 2;
				for (int i = 0; i < labels.size(); i++) {
					drawLegendEntry(canvas, set.getColor(i), labels.get(i), x, y, box, formSpace, line, fm);
					y += line + gapY;
				}
				right = x - gapX;
			} else {
				// 一行，水平居中在饼图下面
				float w = -gapX;
				for (String s : labels) {
					w += box + formSpace + mLegendPaint.measureText(s) + gapX;
				}
				float x = (left + right - w) / 2;
				float y = bottom - line;
				for (int i = 0; i < labels.size(); i++) {
					drawLegendEntry(canvas, set.getColor(i), labels.get(i), x, y, box, formSpace, line, fm);
					x += box + formSpace + mLegendPaint.measureText(labels.get(i)) + gapX;
				}
				bottom = y - gapY;
			}
		}
		float total = 0;
		for (Entry e : set.getYVals()) {
			total += e.getVal();
		}
		// The selection-shift margin is always left free, though this stub has no touch handling
		// and never shifts a slice out; the library's chart highlights a tapped slice.
		float radius = Math.min(right - left, bottom - top) / 2f - set.getSelectionShift() * mDensity;
		if (radius <= 0) {
			return;
		}
		float cx = (left + right) / 2, cy = (top + bottom) / 2;
		float inner = mDrawHole ? radius * mHoleRadius / 100f : 0f;
		if (total > 0) {
			float angle = mRotationAngle;
			float space = set.getSliceSpace();
			List<Entry> entries = set.getYVals();
			for (int i = 0; i < entries.size(); i++) {
				float sweep = entries.get(i).getVal() / total * 360f;
				if (sweep > space) {
					mSlicePaint.setColor(set.getColor(i));
					if (mDrawHole) {
						// 空心时画成圆环：描边宽度是外半径减空心半径
						float mid = (radius + inner) / 2;
						mRect.set(cx - mid, cy - mid, cx + mid, cy + mid);
						mSlicePaint.setStyle(Paint.Style.STROKE);
						mSlicePaint.setStrokeWidth(radius - inner);
						canvas.drawArc(mRect, angle + space / 2, sweep - space, false, mSlicePaint);
					} else {
						mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
						mSlicePaint.setStyle(Paint.Style.FILL);
						canvas.drawArc(mRect, angle + space / 2, sweep - space, true, mSlicePaint);
					}
				}
				angle += sweep;
			}
		}
		if (mDrawHole && !mHoleTransparent) {
			canvas.drawCircle(cx, cy, inner, mHolePaint);
		}
		if (mDrawCenterText && mCenterText != null && mCenterText.length() > 0) {
			int width = (int) ((mDrawHole ? inner : radius) * 2 * 0.9f);
			if (width > 0) {
				StaticLayout layout = StaticLayout.Builder
						.obtain(mCenterText, 0, mCenterText.length(), mCenterTextPaint, width)
						.setAlignment(Layout.Alignment.ALIGN_CENTER).build();
				canvas.save();
				canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
				layout.draw(canvas);
				canvas.restore();
			}
		}
	}

	private void drawLegendEntry(Canvas canvas, int color, String label, float x, float y, float box,
			float formSpace, float line, Paint.FontMetrics fm) {
		mSlicePaint.setColor(color);
		mSlicePaint.setStyle(Paint.Style.FILL);
		mRect.set(x, y + (line - box) / 2, x + box, y + (line + box) / 2);
		canvas.drawRect(mRect, mSlicePaint);
		canvas.drawText(label, x + box + formSpace, y - fm.ascent, mLegendPaint);
	}
}
