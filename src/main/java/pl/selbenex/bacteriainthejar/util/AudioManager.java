/*
 * Plays sound effects and one looping background track, each only when its flag in GamePreferences
 * is on, so load must run on GamePreferences first. The current track is kept in playingMusic, and
 * onSettingsUpdated resumes or pauses it after the flags change.
 */
package pl.selbenex.bacteriainthejar.util;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;

public class AudioManager implements Disposable {

	public static final AudioManager instance = new AudioManager();

	private Music playingMusic;

	private static final float VOLUME_SOUND = 0.9f;
	private static final float VOLUME_MUSIC = 0.7f;

	// singleton: private to prevent instantiation
	private AudioManager() { }

	//play or stop sound effect
	public void play(Sound sound) {
		if(GamePreferences.instance.soundOn) sound.play(VOLUME_SOUND, 1, 0);
	}

	public void stop(Sound sound, long soundId) {
		sound.stop(soundId);
	}

	//play looping background music
	public void play(Music music) {
		// Stopping the old track first keeps two tracks from overlapping.
		stopMusic();
		playingMusic = music;

		if(GamePreferences.instance.musicOn){
			music.setLooping(true);
			music.setVolume(VOLUME_MUSIC);
			playingMusic.play();
		}
	}

	public void stopMusic() {
		if(playingMusic!=null) playingMusic.stop();
	}

	public void onSettingsUpdated() {
		if(playingMusic!=null) {
			playingMusic.setLooping(true);
			playingMusic.setVolume(VOLUME_MUSIC);

			if(GamePreferences.instance.musicOn) {
				if(!playingMusic.isPlaying()) playingMusic.play();
			} else {
				// Pause keeps the playback position, so turning music back on resumes the track
				// rather than restarting it.
				playingMusic.pause();
			}
		}
	}

	@Override
	public void dispose() {
		if(playingMusic!=null) playingMusic.dispose();
		playingMusic = null;
	}
}
