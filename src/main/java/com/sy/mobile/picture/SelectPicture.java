package com.sy.mobile.picture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：拍照(1001)、系统相册单选(1002)、相册多选(1003, setAlbums(true) 时)。
 * 调用方在 onActivityResult 里用 getStrImgPath 取本地路径，多张时用","连接。
 */
public class SelectPicture {
	public static final int CAMERA = 1001;// 拍照
	public static final int PHOTO = 1002;// 相册单选
	public static final int ALBUMS = 1003;// 相册多选
	/**
	 * Read only by pickPhoto: true sends a GET_CONTENT intent that allows several images.
	 */
	boolean albums;// 是否多选
	/**
	 * Caps how many returned URIs are converted; extra ones are dropped, e.g. 12 picked with the
	 * default 9 gives at most 9 paths.
	 */
	int maxNumber = 9;// 多选最多张数
	/**
	 * Set before the camera starts and checked when the CAMERA result comes back.
	 */
	String cameraPath;// 拍照保存的路径
	Activity activity;
	OnChoosePictureListener listener;

	public void setAlbums(boolean albums) {
		this.albums = albums;
	}

	public void setMaxNumber(int maxNumber) {
		this.maxNumber = maxNumber;
	}

	public void setOnChoosePictureListener(OnChoosePictureListener listener) {
		this.listener = listener;
	}

	/**
	 * 弹出选择：拍照或从相册选择，结果回到 activity 的 onActivityResult
	 */
	public void showPictureSelect(final Activity activity) {
		this.activity = activity;
		new AlertDialog.Builder(activity)
				.setTitle("选择图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							takePhoto();
						} else {
							pickPhoto();
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private void takePhoto() {
		// The file is named after the current time in milliseconds inside the app's external
		// Pictures directory, so each shot gets a new file.
		File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				System.currentTimeMillis() + ".jpg");
		cameraPath = file.getAbsolutePath();
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".lib2.provider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Lets the camera app write the photo to the given URI.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, CAMERA);
	}

	private void pickPhoto() {
		if (albums) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			activity.startActivityForResult(intent, ALBUMS);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, PHOTO);
		}
	}

	/**
	 * 取选中图片的本地路径
	 *
	 * @param data        返回的 Intent，拍照时可为 null
	 * @param requestCode 1001/1002/1003
	 * @return 路径，多张用","连接；没有选到图片时为 null
	 */
	public String getStrImgPath(Intent data, int requestCode) {
		String path = null;
		if (requestCode == CAMERA) {
			// A missing or zero-length file counts as no photo, e.g. when the camera returns
			// without writing to the chosen path.
			if (cameraPath != null && new File(cameraPath).length() > 0) {
				path = cameraPath;
			}
		} else if ((requestCode == PHOTO || requestCode == ALBUMS) && data != null) {
			List<Uri> uris = new ArrayList<Uri>();
			// Multiple selection returns ClipData, while single selection may only set getData, so
			// ClipData is checked first and getData second.
			ClipData clip = data.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					uris.add(clip.getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			String paths = "";
			for (int i = 0; i < uris.size() && i < maxNumber; i++) {
				// The index i is passed down so cache copies made in the same millisecond still
				// get distinct names.
				String one = uriToPath(uris.get(i), i);
				if (one != null) {
					// Only successful conversions are joined, e.g. "a.jpg,b.jpg"; a failed one is
					// skipped without leaving an empty slot.
					paths += (paths.length() > 0 ? "," : "") + one;
				}
			}
			if (paths.length() > 0) {
				path = paths;
			}
		}
		// The listener is called only with a non-null result, and before the value is returned to
		// the caller.
		if (path != null && listener != null) {
			listener.choose(path);
		}
		return path;
	}

	/**
	 * file:// 直接取路径；content:// 复制到缓存目录再返回该文件路径
	 */
	private String uriToPath(Uri uri, int i) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Other schemes are copied into the cache directory, named by millis, the index and .jpg,
		// e.g. <millis>_2.jpg for the third image.
		File file = new File(activity.getCacheDir(), System.currentTimeMillis() + "_" + i + ".jpg");
		try (InputStream in = activity.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface OnChoosePictureListener {
		/**
		 * Receives the same comma-joined string that getStrImgPath returns.
		 */
		void choose(String paths);
	}
}
