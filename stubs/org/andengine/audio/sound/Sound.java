/* Stand-in for the game engine (org.andengine), written for this project: it draws nothing and runs the project's code. */
package org.andengine.audio.sound;

/** One sound loaded into the sound manager's SoundPool. */
public class Sound {

	private final SoundManager mSoundManager;
	private final int mSoundID;

	Sound(final SoundManager pSoundManager, final int pSoundID) {
		this.mSoundManager = pSoundManager;
		this.mSoundID = pSoundID;
	}

	public void play() {
		this.mSoundManager.getSoundPool().play(this.mSoundID, 1, 1, 1, 0, 1);
	}
}
