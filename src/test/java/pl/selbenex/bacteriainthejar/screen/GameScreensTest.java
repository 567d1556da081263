/*
 * Drives the real game as a player would, with clicks, touches and the back key. It renders 40
 * frames after each change so the fade completes. Screens are recognised by the label texts on the
 * stage that takes input. The game screen is recognised by its stage class being nested in
 * GameScreen. The platform is a mock, so rating calls can be verified.
 */
package pl.selbenex.bacteriainthejar.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.Test;

import pl.selbenex.bacteriainthejar.BacteriaInTheJar;
import pl.selbenex.bacteriainthejar.Headless;
import pl.selbenex.bacteriainthejar.game.LevelResults;
import pl.selbenex.bacteriainthejar.game.object.Bacteria;
import pl.selbenex.bacteriainthejar.screen.transition.ScreenTransitionFade;
import pl.selbenex.bacteriainthejar.util.GameStorage;
import pl.selbenex.bacteriainthejar.util.IPlatformStuff;

/** The how-to, game and game over screens, reached as the player reaches them. */
public class GameScreensTest {
    /**
     * Passed to keyUp wherever these tests press back.
     */
    private static final int BACK = 131;

    private final IPlatformStuff platform = mock(IPlatformStuff.class);
    private BacteriaInTheJar game;

    @Before
    public void start() {
        game = Headless.startGame(platform);
    }

    private boolean shows(String... texts) {
        return Headless.texts(Headless.stage()).containsAll(Array.with(texts), false);
    }

    private boolean showsGame() {
        // The game screen's stage class is declared inside GameScreen, so its enclosing class
        // identifies that screen.
        return Headless.stage().getClass().getEnclosingClass() == GameScreen.class;
    }

    private void toGame() {
        Headless.click(game, "Play");
        Headless.frames(game, 40);
        Headless.click(game, "Start");
        Headless.frames(game, 40);
    }

    private void showGameOver(boolean victory) {
        // The result carries the stored level, so the texts on the screen refer to that number.
        game.setScreen(new GameOverScreen(game, new LevelResults(victory, GameStorage.instance.levelNumber)),
                ScreenTransitionFade.init(0.5f));
        // 40 frames, about 0.67 s, outlast the 0.5 s fade, so the game over screen takes input.
        Headless.frames(game, 40);
    }

    @Test
    public void aTouchOnTheHowToStartsTheStoredLevelAndBackReturnsToTheMenu() {
        Headless.click(game, "Play");
        Headless.frames(game, 40);
        Headless.stage().keyUp(BACK);
        Headless.frames(game, 40);
        assertTrue(shows("Play", "Rate"));

        GameStorage.instance.levelNumber = 3;
        Headless.click(game, "Play");
        Headless.frames(game, 40);
        // A touch anywhere on the how-to starts the stored level 3, which has three bacteria.
        Headless.stage().touchUp(100, 700, 0, 0);
        Headless.frames(game, 40);
        assertTrue(showsGame());
        assertEquals(3, Bacteria.CURRENT_BACTERIA_COUNT);
    }

    @Test
    public void backPausesTheGameUntilResumeAndExitGoesToTheMenu() {
        toGame();
        // Back opens the pause dialog, and Exit from it returns to the menu.
        Headless.stage().keyUp(BACK);
        Headless.frames(game, 30);
        Headless.click(game, "Exit");
        Headless.frames(game, 40);
        assertTrue(shows("Play", "Rate"));

        toGame();
        Headless.stage().keyUp(BACK);
        // Clearing the bacteria while paused must not end the game; after 40 frames the pause
        // dialog and game screen remain.
        Bacteria.CURRENT_BACTERIA_COUNT = 0;
        Headless.frames(game, 40);
        assertTrue(shows("Game paused"));
        assertTrue(showsGame());

        // Resuming lets the game see the win and fade to the victory screen.
        Headless.click(game, "Resume");
        Headless.frames(game, 40);
        assertTrue(shows("Victory"));
    }

    @Test
    public void gameOverPlaysTheStoredLevelOrGoesBackToTheMenu() {
        showGameOver(true);
        // After winning level 1 the stored level is 2, and Play starts it with two bacteria.
        assertTrue(shows("Victory", "Now try with 2"));
        Headless.click(game, "Play");
        Headless.frames(game, 40);
        assertTrue(showsGame());
        assertEquals(2, Bacteria.CURRENT_BACTERIA_COUNT);

        showGameOver(false);
        // A lost level 1 offers the same level. Both Exit and back return to the menu.
        assertTrue(shows("Failure", "Try again"));
        Headless.click(game, "Exit");
        Headless.frames(game, 40);
        assertTrue(shows("Play", "Rate"));

        showGameOver(false);
        Headless.stage().keyUp(BACK);
        Headless.frames(game, 40);
        assertTrue(shows("Play", "Rate"));
    }

    @Test
    public void theRateDialogOpensOnTheTenthResultWithoutRating() {
        GameStorage.instance.rateDialogCounter = 8;
        // The counter starts at 8. The first result raises it to 9 without the dialog, and the
        // second to 10 and opens it. Later resets it to 0.
        showGameOver(true);
        assertFalse(shows("Later"));

        showGameOver(true);
        Headless.click(game, "Later");
        assertEquals(0, GameStorage.instance.rateDialogCounter);

        GameStorage.instance.rateDialogCounter = 9;
        showGameOver(true);
        // Rate in the dialog calls the platform and marks the game rated.
        Headless.click(game, "Rate");
        verify(platform).rateApp();
        assertTrue(GameStorage.instance.isRated);

        GameStorage.instance.isRated = false;
        GameStorage.instance.rateDialogCounter = 9;
        showGameOver(true);
        // Never marks the game rated but leaves the counter at 10.
        Headless.click(game, "Never");
        assertTrue(GameStorage.instance.isRated);
        assertEquals(10, GameStorage.instance.rateDialogCounter);
    }
}
