/*
 * Sends files and form fields to one URL as a multipart POST, or downloads that URL to a file,
 * each on a new thread. upload runs post, which can shrink images through compress, then parses
 * the reply with JsonAnalytical. downFile streams into a temp file and renames it. Both paths end
 * in retu, which posts to the main-thread Handler to dismiss the optional dialog and call
 * uploadCont with the result. url, isCom, savePath and uploadCont are read by the worker threads
 * when they run.
 */
package com.sy.mobile.picture;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sy.moblie.json.JsonAnalytical;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * 文件上传(multipart/form-data POST)和下载，在子线程里请求，结果回到主线程的 UploadCont。
 * 上传的回调参数是服务器返回的 json 解析成的 Map，失败时为 null；下载的回调参数是保存的路径，失败时为 null。
 */
public class UploadAndDownload {
	/**
	 * Separates the parts of the body: each part starts with "--" plus this value, and the body
	 * ends with it followed by "--".
	 */
	private static final String BOUNDARY = "----UploadAndDownload7d4a6d158c9";
	private static final int MAX_SIDE = 1280;// 压缩后图片最长边(px)
	String url;
	boolean isCom;// 上传前是否压缩图片
	String savePath = "";// 下载保存目录
	UploadCont uploadCont;
	/**
	 * Bound to the main looper, so callbacks and dialog dismissal run on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	JsonAnalytical jsonAnalytical = new JsonAnalytical();

	public UploadAndDownload(String url) {
		this.url = url;
	}

	public void setIsCom(boolean isCom) {
		this.isCom = isCom;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setOnReturn(UploadCont uploadCont) {
		this.uploadCont = uploadCont;
	}

	public interface UploadCont {
		void content(Object object);
	}

	/**
	 * 上传文件
	 *
	 * @param tag    日志标识
	 * @param dialog 已显示的加载框，完成后关闭
	 * @param files  表单名 → File
	 * @param params 其他表单字段
	 */
	public void upload(final String tag, final Dialog dialog, final Map<String, ?> files,
			final Map<String, String> params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null if the request or the parsing throws, so the callback gets null on
				// failure.
				Object re = null;
				try {
					String body = post(files, params);
					Log.i(tag, body);
					// JsonRe returns an empty map for text that is not JSON, so such a 200 reply
					// gives an empty map rather than null.
					re = jsonAnalytical.JsonRe(body);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Called outside the try, so the dialog is dismissed on failure too.
				retu(dialog, re);
			}
		}).start();
	}

	/**
	 * 下载构造时的地址，保存为 savePath+fileName
	 */
	public void downFile(final String fileName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String re = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(40000);
						conn.setReadTimeout(40000);
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							// 先写临时文件，下完再改名，中途失败不会留下半个文件
							File tmp = new File(savePath + fileName + ".tmp");
							InputStream in = conn.getInputStream();
							try {
								OutputStream out = new FileOutputStream(tmp);
								try {
									copy(in, out);
								} finally {
									out.close();
								}
							} finally {
								in.close();
							}
							// An existing target is deleted first because renameTo may fail when
							// the target exists. If the rename still fails, re stays null.
							File file = new File(savePath + fileName);
							file.delete();
							if (tmp.renameTo(file)) {
								re = file.getAbsolutePath();
							}
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Downloads have no dialog; the callback gets the absolute path or null.
				retu(null, re);
			}
		}).start();
	}

	private void retu(final Dialog dialog, final Object re) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (uploadCont != null) {
					uploadCont.content(re);
				}
			}
		});
	}

	private String post(Map<String, ?> files, Map<String, String> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(40000);
			conn.setReadTimeout(40000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// Declares the boundary so the server can split the parts written below.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			// Plain fields go first, each as its own part: boundary line, Content-Disposition with
			// the name, a blank line, then the value.
			if (params != null) {
				for (String key : params.keySet()) {
					write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key
							+ "\"\r\n\r\n" + params.get(key) + "\r\n");
				}
			}
			for (String key : files.keySet()) {
				// Every value in files is cast to File. Any other type throws ClassCastException,
				// which upload reports as null.
				File file = (File) files.get(key);
				File send = isCom ? compress(file) : file;
				try {
					// The type is guessed from send's name, so a compressed image goes out as
					// image/jpeg while the part keeps the original filename.
					String type = URLConnection.guessContentTypeFromName(send.getName());
					write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key
							+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
							+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
					InputStream in = new FileInputStream(send);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
				} finally {
					// Temp files made by compress are deleted even if copying fails; the caller's
					// original file is left alone.
					if (send != file) {
						send.delete();
					}
				}
				// CRLF ends the file data before the next boundary line.
				write(out, "\r\n");
			}
			write(out, "--" + BOUNDARY + "--\r\n");
			out.close();
			// Any status other than 200 becomes an IOException, so upload passes null to the
			// callback.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("返回:" + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(in, body);
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 最长边超过 MAX_SIDE 的图片缩小后存成 jpg 临时文件；不是图片或不用缩小时原样返回
	 */
	private File compress(File file) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// With inJustDecodeBounds only the size is read. For a file that cannot be decoded both
		// sizes are -1, so side is below MAX_SIDE and the file is sent unchanged.
		int side = Math.max(options.outWidth, options.outHeight);
		if (side <= MAX_SIDE) {
			return file;
		}
		int sample = 1;
		// Finds the smallest power of two that brings the long side to MAX_SIDE or below, e.g.
		// 4000px: 4000/2=2000, 4000/4=1000, so sample is 4.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (bitmap == null) {
			return file;
		}
		// Created in the default temp directory; post deletes it after sending.
		File out = File.createTempFile("upload", ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		// Written as JPEG at quality 80 whatever the source format was.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		fos.close();
		bitmap.recycle();
		return out;
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}
}
