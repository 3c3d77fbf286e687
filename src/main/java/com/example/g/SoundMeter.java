/*
 * Wraps MediaRecorder for voice notes. start records the microphone into a 3GPP file and notes the
 * start time, getAmplitude reads the level while recording, and stop or setIssto release the
 * recorder and null it. stop reports success only when a recorder exists, at least MIN_TIME has
 * passed and MediaRecorder.stop did not throw. getMaxTime works apart from these: it prepares a
 * MediaPlayer on a clip just to read its length.
 */
package com.example.g;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * 录音：开始、音量、结束，以及读取一段语音的时长。
 */
public class SoundMeter {
	private static final int MIN_TIME = 1000;// 最短录音时长(毫秒)
	private MediaRecorder mRecorder;
	private int audioEncoder = MediaRecorder.AudioEncoder.AMR_NB;
	private long startTime;

	public void setAudioEncoder(int audioEncoder) {
		this.audioEncoder = audioEncoder;
	}

	/**
	 * 开始录音
	 *
	 * @param name 文件名
	 * @param path 目录，null 时为 存储卡/luyin/
	 */
	public void start(String name, String path) throws IOException {
		// A null path falls back to a luyin folder on external storage; mkdirs creates any missing
		// parents and leaves an existing folder alone.
		if (path == null) {
			path = Environment.getExternalStorageDirectory() + "/luyin/";
		}
		new File(path).mkdirs();
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(audioEncoder);
		mRecorder.setOutputFile(new File(path, name).getAbsolutePath());
		// If prepare throws, mRecorder already holds the new recorder, and setIssto is what
		// releases it.
		mRecorder.prepare();
		mRecorder.start();
		startTime = SystemClock.elapsedRealtime();
	}

	/**
	 * 开始失败后复位，之后的 stop 返回 false
	 */
	public void setIssto() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 结束录音
	 *
	 * @return false 表示录音太短或没录成
	 */
	public boolean stop() {
		if (mRecorder == null) {
			return false;
		}
		// Measured before stopping, so a stop 800 ms after start gives false even when the
		// recorder stops cleanly.
		boolean ok = SystemClock.elapsedRealtime() - startTime >= MIN_TIME;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 录音太短时 stop 会抛出异常
			ok = false;
		}
		mRecorder.release();
		mRecorder = null;
		return ok;
	}

	/**
	 * 当前音量，约 0~12
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			// getMaxAmplitude peaks at 32767, so the level tops out near 12.1; with no recorder
			// the level is 0.
			return mRecorder.getMaxAmplitude() / 2700.0;
		}
		return 0;
	}

	/**
	 * 读取语音时长，显示秒数并按时长设置语音条宽度
	 *
	 * @param path 本地路径或网络地址
	 */
	public void getMaxTime(String path, final TextView time, final LinearLayout layout, final Activity context) {
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Rounds to the nearest second: 2499 ms gives 2, 2500 ms gives 3.
					final int second = (mp.getDuration() + 500) / 1000;
					mp.release();
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							time.setText(second + "\"");
							float density = context.getResources().getDisplayMetrics().density;
							ViewGroup.LayoutParams lp = layout.getLayoutParams();
							// 60dp 起，每秒加 4dp，最长 200dp
							lp.width = (int) (Math.min(60 + second * 4, 200) * density);
							layout.setLayoutParams(lp);
						}
					});
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.release();
					return true;
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
		}
	}
}
