// Stand-in for the Mob SMSSDK: issues a code per phone number, "sends" it to the log (tag SMSSDK) and checks submitted codes.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 短信验证码。结果异步回到每个已注册的 EventHandler（在主线程）。
 */
public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	/** 国家码+手机号 → 最后发出的验证码 */
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	public static void registerEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.add(handler);
		}
	}

	public static void unregisterEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	/**
	 * 给手机号发一条验证码短信（4 位数字，新码顶替旧码）；短信内容写进日志。
	 */
	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		synchronized (codes) {
			codes.put(country + phone, code);
		}
		// The code stays in this process and is only logged; the real SDK sends an SMS through its
		// service and checks submitted codes there.
		Log.i("SMSSDK", "+" + country + " " + phone + "：您的验证码是" + code + "，请勿告诉他人。");
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);// false：不是智能验证
	}

	/**
	 * 核对验证码：与该号码最后收到的一致即通过
	 */
	public static void submitVerificationCode(String country, String phone, String code) {
		String sent;
		synchronized (codes) {
			sent = codes.get(country + phone);
		}
		if (sent != null && sent.equals(code)) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("country", country);
			res.put("phone", phone);
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, res);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
		}
	}

	private static void afterEvent(final int event, final int result, final Object data) {
		final List<EventHandler> list;
		synchronized (handlers) {
			list = new ArrayList<EventHandler>(handlers);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventHandler h : list) {
					h.afterEvent(event, result, data);
				}
			}
		});
	}
}
