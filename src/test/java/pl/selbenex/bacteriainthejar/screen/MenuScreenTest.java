/*
 * Checks each menu control on a freshly started game. Play opens the how-to, and Rate and Share
 * call the mocked platform and store the rated flag. The two switches turn sound and music off and
 * on through preferences and AudioManager. Escape opens a quit dialog only once. Settings are
 * checked both in stored preferences and in the singletons the game reads, so a flag that was set
 * but not saved would fail.
 */
package pl.selbenex.bacteriainthejar.screen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.Test;

import pl.selbenex.bacteriainthejar.BacteriaInTheJar;
import pl.selbenex.bacteriainthejar.Headless;
import pl.selbenex.bacteriainthejar.util.AudioManager;
import pl.selbenex.bacteriainthejar.util.Constants;
import pl.selbenex.bacteriainthejar.util.GamePreferences;
import pl.selbenex.bacteriainthejar.util.GameStorage;
import pl.selbenex.bacteriainthejar.util.IPlatformStuff;

public class MenuScreenTest {
    private final IPlatformStuff platform = mock(IPlatformStuff.class);
    private BacteriaInTheJar game;

    @Before
    public void start() {
        game = Headless.startGame(platform);
    }

    /** The sound switch, then the music switch. */
    private Array<Actor> switches() {
        Array<Actor> switches = new Array<>();
        for (Actor actor : Headless.actors(Headless.stage())) {
            // Only actors whose class is exactly Button count, so text buttons and other
            // subclasses are skipped.
            if (actor.getClass() == Button.class) switches.add(actor);
        }
        return switches;
    }

    @Test
    public void playOpensTheHowTo() {
        Headless.click(game, "Play");
        Headless.frames(game, 40);
        assertTrue(Headless.texts(Headless.stage()).contains("How-to", false));
    }

    @Test
    public void rateAsksThePlatformAndStoresRated() {
        Headless.click(game, "Rate");
        verify(platform).rateApp();
        // Read from stored preferences, so the flag must have been saved, not only set.
        assertTrue(Gdx.app.getPreferences(Constants.GAME_STORAGE).getBoolean("is_rated"));
    }

    @Test
    public void shareOpensThePlatformDialogAndStoresRated() {
        Headless.click(game, "Share");
        verify(platform).showShareDialog();
        assertTrue(Gdx.app.getPreferences(Constants.GAME_STORAGE).getBoolean("is_rated"));
    }

    @Test
    public void theSoundSwitchSilencesEffects() {
        Sound sound = mock(Sound.class);
        // The first switch turns sound off, so AudioManager must not play an effect at volume 0.9,
        // pitch 1, pan 0.
        Headless.click(game, switches().get(0));
        assertFalse(Gdx.app.getPreferences(Constants.PREFERENCES).getBoolean("soundOn"));
        AudioManager.instance.play(sound);
        verify(sound, never()).play(0.9f, 1, 0);

        // A second click turns sound back on, and the same call then plays.
        Headless.click(game, switches().get(0));
        assertTrue(GamePreferences.instance.soundOn);
        AudioManager.instance.play(sound);
        verify(sound).play(0.9f, 1, 0);
    }

    @Test
    public void theMusicSwitchPausesAndResumesTheMusic() {
        Music music = mock(Music.class);
        // The music is started first so there is something to pause. Switching back plays it
        // again, two play calls in all.
        AudioManager.instance.play(music);
        Headless.click(game, switches().get(1));
        assertFalse(Gdx.app.getPreferences(Constants.PREFERENCES).getBoolean("musicOn"));
        verify(music).pause();

        Headless.click(game, switches().get(1));
        assertTrue(GamePreferences.instance.musicOn);
        verify(music, times(2)).play();
    }

    @Test
    public void escapeAsksOnceWhetherToQuit() {
        // Escape is pressed twice. After one copy of the question is removed, none remains and the
        // list is shorter, so exactly one dialog opened.
        Headless.stage().keyUp(Input.Keys.ESCAPE);
        Headless.stage().keyUp(Input.Keys.ESCAPE);
        Array<String> texts = Headless.texts(Headless.stage());
        texts.removeValue("Do you really want to quit?", false);
        assertFalse(texts.contains("Do you really want to quit?", false));
        assertTrue(texts.size < Headless.texts(Headless.stage()).size);

        // No closes the dialog within 30 frames without exiting.
        Headless.click(game, "No");
        Headless.frames(game, 30);
        assertFalse(Headless.texts(Headless.stage()).contains("Do you really want to quit?", false));
        verify(Gdx.app, never()).exit();

        // Escape reopens the dialog, and Yes calls exit on the spied Gdx.app.
        Headless.stage().keyUp(Input.Keys.ESCAPE);
        Headless.click(game, "Yes");
        verify(Gdx.app).exit();
    }
}
