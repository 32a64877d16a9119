/*
 * Lazily builds a single shared instance on the first getInstance call and keeps that call's
 * AudioManager, ignoring later contexts. playKeyDown asks the system to play its standard
 * key-click effect.
 */
package net.zenlarel.scutgPen.IM;

import android.content.Context;
import android.media.AudioManager;

/**
 * Plays the key sounds through the system's sound effects.
 */
public class SoundManager {
	private static SoundManager mInstance = null;
	private AudioManager mAudioManager;

	private SoundManager(Context context) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static SoundManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SoundManager(context);
		}
		return mInstance;
	}

	public void playKeyDown() {
		mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
	}
}
