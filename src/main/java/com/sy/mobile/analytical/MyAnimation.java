/*
 * Animates a view frame by frame from 0 to a target, either its layout height or a TextView's
 * number, by posting delayed runnables on the main looper every speed milliseconds. The step is
 * the target divided by STEPS, at least 1, and each frame is clamped to the target, so the last
 * frame lands on it exactly. setHeigth has to be called before animationT.
 */
package com.sy.mobile.analytical;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 简单的逐帧动画：柱子高度从0长到目标高度，或数字从0数到目标值。
 * 每 speed 毫秒走一步，共约 STEPS 步，最后一步正好停在目标值上。
 */
public class MyAnimation {
	private static final int STEPS = 30;// 步数
	View view;
	int heigth;// 目标高度(px)
	int speed = 10;// 每步间隔(毫秒)
	Handler handler = new Handler(Looper.getMainLooper());

	public MyAnimation(View view) {
		this.view = view;
	}

	public void setHeigth(int heigth) {
		this.heigth = heigth;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * @param type 1：高度从0增长到 heigth
	 */
	public void animationT(int type) {
		if (type == 1) {
			// Example: heigth 100 gives step 3 and frames 0, 3, …, 99, then 102 clamped to 100,
			// which is 35 frames.
			growHeight(0, Math.max(1, heigth / STEPS));
		}
	}

	private void growHeight(final int h, final int step) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = Math.min(h, heigth);
		view.setLayoutParams(lp);
		if (h < heigth) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					growHeight(h + step, step);
				}
			}, speed);
		}
	}

	/**
	 * 文字从0数到 sum
	 */
	public void animationSum(int sum) {
		// The view is cast to TextView; a sum of 0 shows 0 with no further frames.
		countUp(0, sum, Math.max(1, sum / STEPS));
	}

	private void countUp(final int n, final int sum, final int step) {
		((TextView) view).setText(String.valueOf(Math.min(n, sum)));
		if (n < sum) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					countUp(n + step, sum, step);
				}
			}, speed);
		}
	}
}
