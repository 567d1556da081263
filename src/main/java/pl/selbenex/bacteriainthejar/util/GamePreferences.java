/*
 * Keeps the sound and music switches in memory and stores them in the platform preferences file;
 * load reads them, with both defaulting to on, and save writes them back and flushes.
 */
package pl.selbenex.bacteriainthejar.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GamePreferences {
	public static final GamePreferences instance = new GamePreferences();

	public boolean soundOn;
	public boolean musicOn;

	private Preferences prefs;

	//singleton: prevent from instantiation
	private GamePreferences(){
		prefs = Gdx.app.getPreferences(Constants.PREFERENCES);
	}

	public void load(){
		soundOn = prefs.getBoolean("soundOn", true);
		musicOn = prefs.getBoolean("musicOn", true);
	}

	public void save(){
		prefs.putBoolean("soundOn", soundOn);
		prefs.putBoolean("musicOn", musicOn);
		prefs.flush();
	}
}
