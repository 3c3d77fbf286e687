// Stand-in for the app's Alipay wrapper (no Alipay SDK here): every payment ends unpaid, as when the user leaves the cashier ("6001").
package com.tool.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 支付宝支付。pay 之后结果在主线程交给 setPayResultCont 设的回调，"9000" 才是支付成功。
 */
public class PayDemoActivity {
	private PayResultCont payResultCont;

	/**
	 * 在 Activity 的字段初始化里构造，不碰 Activity
	 */
	public PayDemoActivity(Activity activity) {
	}

	public void setPayResultCont(PayResultCont payResultCont) {
		this.payResultCont = payResultCont;
	}

	/**
	 * @param orderInfo 服务器签好名的订单串
	 */
	public void pay(String orderInfo) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				payResultCont.payResult("6001", "用户中途取消");
			}
		});
	}

	public interface PayResultCont {
		void payResult(String resultStatus, String memo);
	}
}
