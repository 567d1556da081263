/*
 * Runs a level frame by frame. It owns the physics world and the level built on it, updates the
 * level, steps the physics, moves the camera, and ends the level by switching with a fade to the
 * game over screen. A win is recorded when no bacteria remain, a loss when the level's air has run
 * out.
 */
package pl.selbenex.bacteriainthejar.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

import pl.selbenex.bacteriainthejar.game.object.Bacteria;
import pl.selbenex.bacteriainthejar.screen.DirectedGame;
import pl.selbenex.bacteriainthejar.screen.GameOverScreen;
import pl.selbenex.bacteriainthejar.screen.transition.ScreenTransitionFade;
import pl.selbenex.bacteriainthejar.util.CameraHelper;
import pl.selbenex.bacteriainthejar.util.Constants;
import pl.selbenex.bacteriainthejar.util.GameStorage;

public class WorldController implements Disposable {

    public CameraHelper cameraHelper;

    public World b2world;
    public Level level;
    private DirectedGame game;

    public WorldController(DirectedGame game) {
        this.game = game;
        cameraHelper = new CameraHelper();
        initLevel();
    }

    private void initLevel() {
        if (b2world != null) {
            b2world.dispose();
        }
        // A gravity of 2 pulls downward; the second argument lets resting bodies sleep.
        b2world = new World(new Vector2(0, -2), true);

        level = new Level(b2world);
    }

    public void update(float deltaTime) {
        // The level is updated before the world step, so the win and loss checks below see the
        // state after both.
        level.update(deltaTime);

        // step with 8 velocity and 3 position iterations
        b2world.step(deltaTime, 8, 3);

        cameraHelper.update(deltaTime);

        // The bacteria count is a static field on Bacteria, not part of this level.
        if(Bacteria.CURRENT_BACTERIA_COUNT == 0) {
            gameOver(new LevelResults(true, GameStorage.instance.levelNumber));
        }
        if(level.getAir() <= 0.0f) {
            gameOver(new LevelResults(false, GameStorage.instance.levelNumber));
        }
    }

    private void gameOver(LevelResults levelResults) {
        game.setScreen(new GameOverScreen(game, levelResults), ScreenTransitionFade.init(Constants.TRANSITION_FADE_TIME));
    }

    @Override
    public void dispose() {
        this.cameraHelper = null;
        // The level goes first, since its objects are handed the world in preDispose.
        if (this.level != null) {
            this.level.dispose();
        }
        this.level = null;

        if (this.b2world != null) {
            b2world.dispose();
        }
        this.b2world = null;
    }
}
