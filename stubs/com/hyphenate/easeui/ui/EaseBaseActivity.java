// Stand-in for the EaseUI kit's base activity (com.hyphenate.easeui.ui.EaseBaseActivity), on androidx FragmentActivity.
package com.hyphenate.easeui.ui;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class EaseBaseActivity extends FragmentActivity {

	/**
	 * 申请运行时权限；都已有时直接 granted，否则结果到 granted 或 denied
	 */
	protected void requestRuntimePermissions(String[] permissions, int requestCode) {
		List<String> need = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				need.add(permission);
			}
		}
		if (need.isEmpty()) {
			granted(requestCode);
		} else {
			ActivityCompat.requestPermissions(this, need.toArray(new String[0]), requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length == 0) return;
		List<String> denied = new ArrayList<>();
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
		}
		if (denied.isEmpty()) granted(requestCode);
		else denied(denied, requestCode);
	}

	/** 权限都已获得 */
	public void granted(int requestCode) {
	}

	/** 有权限被拒绝 */
	public void denied(List<String> deniedPermissions, int requestCode) {
	}
}
