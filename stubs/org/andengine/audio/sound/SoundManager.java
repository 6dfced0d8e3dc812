/* Stand-in for the game engine (org.andengine), written for this project: it draws nothing and runs the project's code. */
package org.andengine.audio.sound;

import android.media.SoundPool;

/** Holds the platform's SoundPool that the sounds play through. */
public class SoundManager {

	private final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(5).build();

	public SoundPool getSoundPool() {
		return this.mSoundPool;
	}
}
