package com.zalrenia.ise.demo;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

/**
 * the class plays the beep and the vibration of a scan
 *
 */
public class SoundManager {
	private Context context;
	private SoundPool soundPool;
	private int beepId;

	public SoundManager(Context context) {
		this.context = context;
	}

	/**
	 * 加载提示音
	 */
	public void initSound() {
		if (soundPool == null) {
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			beepId = soundPool.load(context, R.raw.beep, 1);
		}
	}

	/**
	 * 播放提示音和振动
	 *
	 * @param sound   true表示播放提示音
	 * @param vibrate true表示振动
	 */
	public void playSoundAndVibrate(boolean sound, boolean vibrate) {
		if (sound && soundPool != null) {
			soundPool.play(beepId, 1.0f, 1.0f, 1, 0, 1.0f);
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
	}
}
