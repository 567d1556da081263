/*
 * Checks start-up on the headless backend. A fresh start must reach the menu with its buttons and
 * load every asset without logging an error. Progress and settings saved to preferences must also
 * be read back by a new game instance.
 */
package pl.selbenex.bacteriainthejar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import pl.selbenex.bacteriainthejar.game.Assets;
import pl.selbenex.bacteriainthejar.util.Constants;
import pl.selbenex.bacteriainthejar.util.GamePreferences;
import pl.selbenex.bacteriainthejar.util.GameStorage;
import pl.selbenex.bacteriainthejar.util.IPlatformStuff;

public class StartTest {

    @Test
    public void startLoadsProgressAndEveryResourceThenShowsTheMenu() {
        Headless.startGame(mock(IPlatformStuff.class));

        assertTrue(Headless.texts(Headless.stage()).containsAll(Array.with("Play", "Rate", "Share"), false));
        // Gdx.app is a Mockito spy, so this proves no three-argument error was logged during
        // start-up.
        verify(Gdx.app, never()).error(anyString(), anyString(), any(Exception.class));
        Assets assets = Assets.instance;
        for (Object region : new Object[] {assets.game.background, assets.game.bacteria, assets.game.bacteriaDead,
                assets.game.bubble, assets.gameGUI.statsHealth, assets.gameGUI.statsHealthBorder}) {
            assertNotNull(region);
        }
        // Each named region must be in the skin atlas. The name is the failure message, so a
        // missing region is identified.
        for (String name : new String[] {"ui-window", "ui-white", "background", "logo", "icon_share_rate", "sound-on-up",
                "sound-off-up", "sound-off-dn", "music-on-up", "music-off-up", "music-off-dn"}) {
            assertNotNull(name, assets.skin.skin.getAtlas().findRegion(name));
        }
        assertNotNull(assets.sounds.bubblePop);
        assertNotNull(assets.music.music_01);
        assertNotNull(assets.fonts.impactBig);
    }

    @Test
    public void startReadsStoredProgressAndSettings() {
        Headless.startGame(mock(IPlatformStuff.class));
        // Values are set on the shared singletons and saved, as play would leave them.
        GameStorage.instance.levelNumber = 7;
        GameStorage.instance.isRated = true;
        GameStorage.instance.rateDialogCounter = 4;
        GameStorage.instance.save();
        GamePreferences.instance.musicOn = false;
        GamePreferences.instance.save();

        // what a restart reads is on disk
        assertEquals(7, new HeadlessPreferences(Constants.GAME_STORAGE, ".prefs/").getInteger("level_number"));
        assertFalse(new HeadlessPreferences(Constants.PREFERENCES, ".prefs/").getBoolean("musicOn"));
        // Uses run rather than startGame, because startGame clears both preference files first.
        Headless.run(new BacteriaInTheJar(mock(IPlatformStuff.class)));

        assertEquals(7, GameStorage.instance.levelNumber);
        assertTrue(GameStorage.instance.isRated);
        assertEquals(4, GameStorage.instance.rateDialogCounter);
        assertFalse(GamePreferences.instance.musicOn);
        // soundOn was never changed and still reads true after the restart.
        assertTrue(GamePreferences.instance.soundOn);
    }
}
