/*
 * Exercises the game world directly through WorldController and its Level, without screens,
 * stepping updates at a fixed 1/60 s. Each test starts a fresh game to reset preferences. It sets
 * the stored level number before building the controller, so the level belongs to that number. The
 * tests cover bubble growth and cost, bacteria deaths, winning, losing and the screen-to-world
 * mapping. Tests that end a level then render real game frames so the change to the game over
 * screen finishes.
 */
package pl.selbenex.bacteriainthejar.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Test;

import pl.selbenex.bacteriainthejar.BacteriaInTheJar;
import pl.selbenex.bacteriainthejar.Headless;
import pl.selbenex.bacteriainthejar.game.object.AbstractGameObject;
import pl.selbenex.bacteriainthejar.game.object.Bacteria;
import pl.selbenex.bacteriainthejar.game.object.Bubble;
import pl.selbenex.bacteriainthejar.util.GameStorage;
import pl.selbenex.bacteriainthejar.util.IPlatformStuff;

public class WorldTest {
    private static final float DT = 1 / 60f;

    private BacteriaInTheJar game;
    private WorldController world;
    private Level level;

    /**
     * The level number is set before the controller is built, and the controller's level exists
     * right after construction.
     */
    private void startLevel(int levelNumber) {
        game = Headless.startGame(mock(IPlatformStuff.class));
        GameStorage.instance.levelNumber = levelNumber;
        world = new WorldController(game);
        level = world.level;
    }

    @After
    public void restoreWindow() {
        // Some tests resize the mocked window; the 480 by 800 size Headless starts with is put
        // back for later tests.
        Headless.setWindowSize(480, 800);
    }

    private Array<Bacteria> bacteria() {
        Array<Bacteria> all = new Array<>();
        // Bacteria are picked out of all game objects by type, in gameObjects order.
        for (AbstractGameObject object : level.gameObjects) {
            if (object instanceof Bacteria) all.add((Bacteria) object);
        }
        return all;
    }

    private void update(int frames) {
        for (int i = 0; i < frames; i++) world.update(DT);
    }

    @Test
    public void aBubbleStartsInsideTheJarGrowsWhileHeldAndCostsFourTimesItsRadius() {
        startLevel(1);
        // x 5.5 lies outside the jar, so no bubble is added and the last object is not a Bubble.
        level.createBubble(5.5f, 0);
        assertFalse(level.gameObjects.peek() instanceof Bubble);

        level.createBubble(2.5f, -5);
        Bubble bubble = (Bubble) level.gameObjects.peek();
        // Ten frames of growth while held give radius 0.6.
        update(10);
        assertEquals(0.6f, bubble.getRadius(), 1e-4f);
        level.bubbleDragged(2, -5.5f);
        assertEquals(-5.5f, bubble.getBody().getPosition().y, 1e-4f);

        // On release the bubble stops growing and rises. Air drops by four times the final radius:
        // 100 − 4 × 0.6 = 97.6.
        level.bubbleCreated();
        update(30);
        assertSame(Bubble.BubbleState.NORMAL, bubble.getState());
        assertEquals(0.6f, bubble.getRadius(), 1e-4f);
        assertTrue(bubble.getBody().getPosition().y > -5.5f);
        assertEquals(100 - 4 * 0.6f, level.getAir(), 1e-3f);
    }

    @Test
    public void aBubbleLeftOutsideTheJarDiesFree() {
        startLevel(1);
        level.createBubble(2.5f, -5);
        Bubble bubble = (Bubble) level.gameObjects.peek();
        // The bubble is moved outside the jar before release, so it is removed without costing air
        // and air stays at 100.
        bubble.getBody().setTransform(5.5f, 0, 0);
        level.bubbleCreated();
        update(2);
        assertFalse(level.gameObjects.contains(bubble, true));
        assertEquals(100, level.getAir(), 0);
    }

    @Test
    public void aRisingBubbleTouchedByABacteriumPopsAndItsAirIsLost() {
        startLevel(1);
        Bacteria bacteria = bacteria().first();
        // The bubble grows for four frames on a bacterium's position and is then released. The
        // contact pops it at once, flags it isDeadForAir, and its air cost is still taken.
        level.createBubble(bacteria.getBody().getPosition().x, bacteria.getBody().getPosition().y);
        Bubble bubble = (Bubble) level.gameObjects.peek();
        update(4);
        level.bubbleCreated();
        assertFalse(level.gameObjects.contains(bubble, true));
        assertTrue(bubble.isDeadForAir);
        assertEquals(100 - 4 * bubble.getRadius(), level.getAir(), 1e-3f);
    }

    @Test
    public void aBacteriumDiesWhenItLeavesTheJarOrStaysStuck() {
        // Level 3 starts with three bacteria.
        startLevel(3);
        Array<Bacteria> all = bacteria();
        level.update(DT);

        // Moving the first to y 9, outside the jar, kills it. Stopping the second makes it
        // TO_SLOW, and the count falls to 2.
        all.get(0).getBody().setTransform(0, 9, 0);
        all.get(1).getBody().setLinearVelocity(0, 0);
        all.get(2).getBody().setLinearVelocity(0, 0);
        level.update(DT);
        assertSame(Bacteria.BacteriaState.DEAD, all.get(0).getState());
        assertSame(Bacteria.BacteriaState.TO_SLOW, all.get(1).getState());
        assertEquals(2, Bacteria.CURRENT_BACTERIA_COUNT);

        // the second stays where it slowed down, the third is pushed on by a unit
        all.get(2).getBody().setTransform(all.get(2).getBody().getPosition().add(1, 0), 0);
        all.get(2).getBody().setLinearVelocity(1, 0);
        // After 32 more steps, the second, still stopped, dies. The third was moved a unit and
        // given speed 1, and is NORMAL again. One bacterium remains.
        for (int i = 0; i < 32; i++) level.update(DT);
        assertSame(Bacteria.BacteriaState.DEAD, all.get(1).getState());
        assertSame(Bacteria.BacteriaState.NORMAL, all.get(2).getState());
        assertEquals(1, Bacteria.CURRENT_BACTERIA_COUNT);
    }

    @Test
    public void theLastBacteriumDyingWinsTheLevel() {
        startLevel(4);
        // With every bacterium dying, one world update and 40 rendered frames let them die and the
        // victory screen take over.
        for (Bacteria bacteria : bacteria()) bacteria.setState(Bacteria.BacteriaState.DYING);
        update(1);
        Headless.frames(game, 40);

        // Winning level 4 stores level 5 and offers it.
        assertEquals(5, GameStorage.instance.levelNumber);
        assertTrue(Headless.texts(Headless.stage()).containsAll(Array.with("Victory", "Now try with 5"), false));
    }

    @Test
    public void runningOutOfAirLosesTheLevel() {
        startLevel(3);
        exhaustAir();
        // Losing level 3 steps the stored level back to 2.
        assertEquals(2, GameStorage.instance.levelNumber);
        assertTrue(Headless.texts(Headless.stage()).containsAll(Array.with("Failure", "Back to 2"), false));

        startLevel(1);
        exhaustAir();
        // Losing level 1 keeps it at 1 and offers the same level again.
        assertEquals(1, GameStorage.instance.levelNumber);
        assertTrue(Headless.texts(Headless.stage()).containsAll(Array.with("Failure", "Try again"), false));
    }

    private void exhaustAir() {
        // Grown without world steps, so no bubble touches anything.
        while (level.getAir() > 0) {
            // Each round holds a bubble low in the jar for 150 level updates and releases it,
            // spending its air, until none is left.
            level.createBubble(0, -5);
            for (int i = 0; i < 150; i++) level.update(DT);
            level.bubbleCreated();
        }
        // One controller update then acts on the empty air, and 40 frames carry out the change to
        // the game over screen.
        update(1);
        Headless.frames(game, 40);
    }

    @Test
    public void theWindowCornersMapToTheViewCorners() {
        // Checked at two window sizes. The view spans x −6 to 6 and y 10 to −10 whatever the pixel
        // size, with screen y growing downward. For example, pixel x 480 of a 480 wide window maps
        // to 6.
        for (int[] size : new int[][] {{480, 800}, {960, 1280}}) {
            Headless.setWindowSize(size[0], size[1]);
            assertEquals(-6, WorldRenderer.screenToWorldX(0), 1e-4f);
            assertEquals(6, WorldRenderer.screenToWorldX(size[0]), 1e-4f);
            assertEquals(10, WorldRenderer.screenToWorldY(0), 1e-4f);
            assertEquals(-10, WorldRenderer.screenToWorldY(size[1]), 1e-4f);
        }
    }
}
