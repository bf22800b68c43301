/*
 * Preloads sounds from the sound/ asset folder into a SoundPool of at most 10 streams and plays
 * them by bare file name. loadSound must run for a name before playSound uses it.
 */
package app.game;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

public final class SoundPlayer2 {

	SoundPool soundPool;
	HashMap soundIds = new HashMap();
	AssetManager assets;

	public SoundPlayer2(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.assets = activity.getAssets();

		this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}

	public final void playSound(String sound, float volume) {
		// A name that was never loaded gives null here, and unboxing it throws
		// NullPointerException.
		int id = (Integer)this.soundIds.get(sound);
		this.soundPool.play(id, volume, volume, 0, 0, 1);
	}

	public final void loadSound(String sound, int priority) {
		try {
			AssetFileDescriptor afd = this.assets.openFd("sound/" + sound);
			int id = this.soundPool.load(afd, priority);
			afd.close();
			// The key is the name without the sound/ prefix, matching what playSound looks up.
			this.soundIds.put(sound, id);
		}
		catch(IOException e) {
			throw new RuntimeException("Couldn't load sound '" + sound + "'");
		}
	}

	public final void pauseAll() {
		this.soundPool.autoPause();
	}

	public final void resumeAll() {
		this.soundPool.autoResume();
	}
}
