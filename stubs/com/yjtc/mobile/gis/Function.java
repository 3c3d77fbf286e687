// Stand-in for the app's Baidu location helper: the fix is the address in R.string.stub_location_address (no fix when it is empty).
package com.yjtc.mobile.gis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.galderel.kaiyuan.activity.R;

/**
 * 定位工具：getl() 定位一次，结果在主线程交给 huidiao 设的回调
 */
public class Function {
	private Context context;
	private CallBack callBack;

	/**
	 * 只记下 Context（在 Activity 的字段初始化里构造，那时还不能用它）
	 */
	public Function(Context context) {
		this.context = context;
	}

	/**
	 * 开始一次定位（要地址），定到后自己停。回调在主线程，取的是送达时设好的回调。
	 */
	public void getl() {
		String addr = context.getString(R.string.stub_location_address);
		if (addr.length() == 0) {
			return;// 定不到位置
		}
		final BDLocation location = new BDLocation();
		location.setAddrStr(addr);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.solve(location);
				}
			}
		});
	}

	/**
	 * 设置定位回调
	 */
	public void huidiao(CallBack callBack) {
		this.callBack = callBack;
	}

	public interface CallBack {
		void solve(BDLocation bdLocation);
	}
}
