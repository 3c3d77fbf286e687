package com.galderel.kaiyuan.config;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.TextView;

/**
 * 语音播放: one clip at a time; the icon of the clip that plays is selected, tapping it again stops it.
 */
public class VoiceUtil {
	Context context;
	MediaPlayer player;
	TextView playIoc;

	/**
	 * Only keeps the context: TaskAdd builds this in a field initialiser.
	 */
	public VoiceUtil(Context context) {
		this.context = context;
	}

	public void play(TextView ioc, String path) {
		boolean same = ioc == playIoc;
		stopP();
		if (same) return;
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopP();
				}
			});
			player.prepareAsync();
			playIoc = ioc;
			ioc.setSelected(true);
		} catch (Exception e) {
			e.printStackTrace();
			stopP();
		}
	}

	/**
	 * 停止播放
	 */
	public void stopP() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (playIoc != null) {
			playIoc.setSelected(false);
			playIoc = null;
		}
	}
}
