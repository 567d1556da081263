/*
 * Checks screen changes on the real game. A direct change shows and sizes the new screen and hands
 * it input at once. A 0.5 s fade keeps input off and the old screen unhidden until it ends. It
 * also checks that a won level, though the game screen keeps rendering during the fade, advances
 * the level and the rate counter only once.
 */
package pl.selbenex.bacteriainthejar.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import org.junit.Test;

import pl.selbenex.bacteriainthejar.BacteriaInTheJar;
import pl.selbenex.bacteriainthejar.Headless;
import pl.selbenex.bacteriainthejar.game.object.Bacteria;
import pl.selbenex.bacteriainthejar.screen.transition.ScreenTransitionFade;
import pl.selbenex.bacteriainthejar.util.GameStorage;
import pl.selbenex.bacteriainthejar.util.IPlatformStuff;

public class DirectedGameTest {

    @Test
    public void aChangeHidesTheOldScreenShowsAndSizesTheNewOneAndHandsOverInput() {
        BacteriaInTheJar game = Headless.startGame(mock(IPlatformStuff.class));
        // Spies keep the real screen behaviour while recording lifecycle calls.
        MenuScreen menu = spy(new MenuScreen(game));
        game.setScreen(menu);
        verify(menu).show();
        verify(menu).resize(480, 800);
        assertSame(menu.getInputProcessor(), Headless.stage());

        HowToPlayScreen howTo = spy(new HowToPlayScreen(game));
        game.setScreen(howTo, ScreenTransitionFade.init(0.5f));
        verify(howTo).resize(480, 800);
        // 25 frames at 1/60 s is about 0.42 s, short of 0.5, so the fade still runs and no stage
        // takes input.
        Headless.frames(game, 25);
        assertNull(Headless.stage());
        verify(menu, never()).hide();
        verify(howTo, never()).resume();

        // Ten more frames pass 0.5 s, so the old screen is hidden and the new one resumed with
        // input.
        Headless.frames(game, 10);
        verify(menu).hide();
        verify(howTo).resume();
        assertSame(howTo.getInputProcessor(), Headless.stage());
    }

    @Test
    public void aWonGameRecordsItsResultOnceWhileTheFadeRuns() {
        BacteriaInTheJar game = Headless.startGame(mock(IPlatformStuff.class));
        Headless.click(game, "Play");
        Headless.frames(game, 40);
        Headless.click(game, "Start");
        Headless.frames(game, 40);

        // Zero bacteria is the win the game screen sees on its next frames.
        Bacteria.CURRENT_BACTERIA_COUNT = 0;
        Headless.frames(game, 40);

        assertTrue(Headless.texts(Headless.stage()).contains("Victory", false));
        // One win moves level 1 to 2 and the counter from 0 to 1, not once per frame of the fade.
        assertEquals(2, GameStorage.instance.levelNumber);
        assertEquals(1, GameStorage.instance.rateDialogCounter);
    }
}
