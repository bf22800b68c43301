package com.elmetia.tools;

import android.content.Context;
import android.media.AudioManager;

import com.elmetia.core.AppContext;
import com.lanvotec.util.PreferenceUtil;

/**
 * The SDK's sound: the user's on/off setting (pref "kt_sound") and the device audio state the
 * SDK sets around voice and image previews.
 */
public class SoundSettings {
	public static void setEnabled(boolean enabled) {
		PreferenceUtil.putBoolean(AppContext.getContext(), "kt_sound", enabled);
	}

	public static void setMuted(boolean muted) {
		audio().adjustStreamVolume(AudioManager.STREAM_MUSIC,
				muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
	}

	/** An AudioManager mode (0 normal, 1 ringtone, 2 in call, 3 in communication). */
	public static void setMode(int mode) {
		audio().setMode(mode);
	}

	private static AudioManager audio() {
		return (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
	}
}
