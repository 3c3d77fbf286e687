/*
 * Asks the user to update, then downloads the package on a background thread while an ongoing
 * notification shows progress. On success it opens the system installer for the file.
 * showNoticeNotDialog builds the dialog from title, message and isNo. download creates the
 * channel, posts the notification, streams into the app's external Downloads directory, then
 * cancels the notification. The result goes back to the main thread through handler, where install
 * or a failure toast runs.
 */
package com.sy.mobile.upgrade;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 版本更新：提示有新版本，确认后在通知栏显示下载进度，下载完成后打开安装。
 */
public class UpdateManager {
	/**
	 * Channel used on API 26 and above; it is created before the first notification is posted.
	 */
	private static final String CHANNEL_ID = "lib2_update";
	/**
	 * notify and cancel use the same id, so progress updates replace one notification and cancel
	 * removes it.
	 */
	private static final int NOTIFY_ID = 0x1d2;
	Context context;
	/**
	 * Only setIsNo turns this on; otherwise the dialog has no negative button.
	 */
	boolean isNo;// 非强制更新：提示框带"以后再说"
	/**
	 * 0 means unset, and download then falls back to the system download icon.
	 */
	int ioc;// 通知栏图标
	String title = "发现新版本";
	String message = "";
	Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void setIsNo() {
		isNo = true;
	}

	public void setIoc(int ioc) {
		this.ioc = ioc;
	}

	public void setStringTitle(String title, String message) {
		this.title = title;
		this.message = message;
	}

	/**
	 * 提示更新，确认后在通知栏下载
	 *
	 * @param map "url" 安装包地址，"name" 保存的文件名
	 */
	public void showNoticeNotDialog(final Map<String, String> map) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(context, "正在后台下载新版本", Toast.LENGTH_SHORT).show();
						// The "url" and "name" keys are read from map when the button is clicked,
						// not when the dialog is shown.
						download(map.get("url"), map.get("name"));
					}
				});
		if (isNo) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	private void download(final String url, String name) {
		// Saved under the app-specific external Downloads directory with the given name;
		// FileOutputStream overwrites an existing file of that name.
		final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist from API 26; creating a channel again with the same id is
		// allowed.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
		}
		final NotificationCompat.Builder notify = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(ioc != 0 ? ioc : android.R.drawable.stat_sys_download)
				.setContentTitle("正在下载新版本")
				.setOngoing(true)
				.setProgress(100, 0, false);
		manager.notify(NOTIFY_ID, notify.build());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(40000);
						conn.setReadTimeout(40000);
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							// This is -1 when the server sends no length. progress then stays 0
							// and the bar does not advance.
							int length = conn.getContentLength();
							InputStream in = conn.getInputStream();
							try {
								OutputStream out = new FileOutputStream(file);
								try {
									byte[] buf = new byte[8192];
									int len, count = 0, lastProgress = 0;
									while ((len = in.read(buf)) != -1) {
										out.write(buf, 0, len);
										count += len;
										// The long arithmetic keeps count*100 from overflowing for
										// files over about 21MB, e.g. 5,000,000 of 20,000,000
										// bytes gives 25.
										int progress = length > 0 ? (int) (count * 100L / length) : 0;
										// 每涨5%刷新一次通知
										if (progress >= lastProgress + 5) {
											// The actual value is stored rather than
											// lastProgress+5, e.g. a jump from 3 to 12 sets the
											// next threshold at 17.
											lastProgress = progress;
											manager.notify(NOTIFY_ID, notify.setProgress(100, progress, false)
													.setContentText(progress + "%").build());
										}
									}
								} finally {
									out.close();
								}
							} finally {
								in.close();
							}
							// Set only after the whole stream was copied and the output closed
							// without an exception.
							ok = true;
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Cancelled on success and failure alike, before switching threads.
				manager.cancel(NOTIFY_ID);
				final boolean success = ok;
				// install and Toast need the main thread, so they are posted to handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							install(file);
						} else {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		// On API 24 and above the installer gets a FileProvider URI with the same ".lib2.provider"
		// authority SelectPicture uses, plus read permission.
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".lib2.provider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets the activity start from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 当前版本名，取不到时为 null
	 */
	public String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
