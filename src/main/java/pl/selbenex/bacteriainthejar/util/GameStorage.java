/*
 * Keeps the level number, rating state, rate-dialog counter and a user id in their own preferences
 * file. load fills the fields and save writes them back, while clear wipes the stored data but
 * leaves the fields as they are.
 */
package pl.selbenex.bacteriainthejar.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.UUID;

public class GameStorage {
	public static final GameStorage instance = new GameStorage();

	public static final int SHOW_RATE_SHARE_DIALOG_AFTER_X_GAMES = 10;
	public static final int SHOW_RATE_SHARE_CLOUD_AFTER_X_SHOWS = 10;

	public int levelNumber;
	public boolean isRated;
	public int rateDialogCounter;

	public String userUUID;

	private Preferences prefs;

	//singleton: prevent from instantiation
	private GameStorage(){
		prefs = Gdx.app.getPreferences(Constants.GAME_STORAGE);
	}

	public void load(){
		levelNumber = prefs.getInteger("level_number", 1);
		isRated = prefs.getBoolean("is_rated", false);
		rateDialogCounter = prefs.getInteger("rate_dialog_counter", 0);
		// Each load makes a new random id until save stores one, so the id only stays the same
		// across runs once it has been saved.
		userUUID = prefs.getString("user_uuid", UUID.randomUUID().toString());
	}

	public void save(){
		prefs.putInteger("level_number", levelNumber);
		prefs.putBoolean("is_rated", isRated);
		prefs.putInteger("rate_dialog_counter", rateDialogCounter);
		prefs.putString("user_uuid", userUUID);
		prefs.flush();
	}

	//Clear game data
	public void clear(){
		prefs.clear();
		prefs.flush();
	}
}
