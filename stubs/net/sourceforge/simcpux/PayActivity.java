// Stand-in for the app's WeChat Pay wrapper (no WeChat SDK here): every payment ends unpaid, as when the user cancels in WeChat (errCode "-2").
package net.sourceforge.simcpux;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 微信支付。pay 之后结果在主线程交给 setPayResultCont 设的回调，errCode "0" 才是支付成功。
 */
public class PayActivity {
	private WXPayResultCont payResultCont;

	/**
	 * 在 Activity 的字段初始化里构造，不碰 Activity
	 */
	public PayActivity(Activity activity) {
	}

	public void setPayResultCont(WXPayResultCont payResultCont) {
		this.payResultCont = payResultCont;
	}

	/**
	 * 参数是服务器下单后给的预支付信息
	 */
	public void pay(String appId, String prepayId, String partnerId, String nonceStr, String timeStamp,
			String packageValue, String sign) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				payResultCont.payResult("-2", "用户取消");
			}
		});
	}

	public interface WXPayResultCont {
		void payResult(String errCode, String errStr);
	}
}
