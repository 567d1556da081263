package pl.selbenex.bacteriainthejar.util;

public class Constants {

	//start screen skin resource
	public static final String TEXTURE_ATLAS_SKIN = "images/itj-ui.pack";

	//objects textures resources
	public static final String TEXTURE_ATLAS_OBJECTS = "images/itj.pack";

	// world viewport params
	public static final float VIEWPORT_WIDTH = 12f;
	/**
	 * 12 x 20 world units keeps the 3:5 shape of the 480 x 800 GUI viewport.
	 */
	public static final float VIEWPORT_HEIGHT = 20f;

	//GUI viewport
	public static final float VIEWPORT_GUI_WIDTH = 480.0f;
	public static final float VIEWPORT_GUI_HEIGHT = 800.0f;

	public static final String PREFERENCES = "bint.prefs";
	/**
	 * A separate file, so GameStorage.clear wipes progress while the sound settings survive.
	 */
	public static final String GAME_STORAGE = "bint-game.prefs";


	public static final float TRANSITION_FADE_TIME = 0.5f;

	//In debug view show grid lines in world mapping (world units) over textures
	public static final boolean DEBUG_GFX = false;

	//In debug mode show memory usage on screen
	public static final boolean DEBUG_MEM = false;

}
