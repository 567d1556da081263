/*
 * Drives which screen is drawn each frame. Without a transition, render forwards to the current
 * screen. A transitioned setScreen parks the new screen in nextScreen. Render then draws both
 * screens into two frame buffers and lets the transition blend them by elapsed time over its
 * duration. When time runs out, the new screen replaces the old one and gets input. The buffers
 * and batch are made on the first transition and reused after it. The transitioned form pauses the
 * current screen, so a plain setScreen must have set one before.
 */
package pl.selbenex.bacteriainthejar.screen;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import pl.selbenex.bacteriainthejar.screen.transition.ScreenTransition;

/**
 * The game's application listener. It holds the current screen and changes screens, either at
 * once or through a transition that blends both screens drawn off-screen.
 */
public abstract class DirectedGame implements ApplicationListener {

    private AbstractGameScreen currScreen;
    /**
     * Non-null only while a transition runs; render tests it to choose between direct and blended
     * drawing.
     */
    private AbstractGameScreen nextScreen;
    private ScreenTransition screenTransition;
    /**
     * Seconds elapsed in the running transition, clamped to its duration.
     */
    private float t;

    private FrameBuffer currFbo;
    private FrameBuffer nextFbo;
    private SpriteBatch batch;

    /**
     * The change takes effect at once. The previous screen is hidden, the new one shown and sized
     * to the window, and its input processor handed to libGDX.
     */
    public void setScreen(AbstractGameScreen screen) {
        if (currScreen != null) currScreen.hide();
        currScreen = screen;
        currScreen.show();
        currScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.input.setInputProcessor(currScreen.getInputProcessor());
    }

    /**
     * Both screens stay paused and no screen takes input until the transition ends.
     */
    public void setScreen(AbstractGameScreen screen, ScreenTransition screenTransition) {
        if (batch == null) {
            // The buffers keep the window size they were made at; the transition stretches them
            // over the window.
            currFbo = new FrameBuffer(Pixmap.Format.RGB888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
            nextFbo = new FrameBuffer(Pixmap.Format.RGB888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
            batch = new SpriteBatch();
        }
        Gdx.input.setInputProcessor(null);
        currScreen.pause();
        nextScreen = screen;
        nextScreen.show();
        nextScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        nextScreen.pause();
        this.screenTransition = screenTransition;
        // Restarting at 0 makes the blend begin fully on the current screen.
        t = 0;
    }

    @Override
    public void render() {
        float deltaTime = Gdx.graphics.getDeltaTime();
        if (nextScreen == null) {
            currScreen.render(deltaTime);
            return;
        }
        // Clamping makes the last step land exactly on the duration. With a 0.5 s fade and 1/60 s
        // frames, this happens after about 30 frames.
        t = Math.min(t + deltaTime, screenTransition.getDuration());
        if (t >= screenTransition.getDuration()) {
            // On completion the old screen is hidden and the new one resumed and given input. It
            // is also rendered straight to the window in the same frame, so that frame is not
            // skipped.
            currScreen.hide();
            currScreen = nextScreen;
            nextScreen = null;
            currScreen.resume();
            Gdx.input.setInputProcessor(currScreen.getInputProcessor());
            currScreen.render(deltaTime);
            return;
        }
        // Both screens render with the same delta, so both keep animating during the blend.
        currFbo.begin();
        currScreen.render(deltaTime);
        currFbo.end();
        nextFbo.begin();
        nextScreen.render(deltaTime);
        nextFbo.end();
        // Progress passed on stays below 1, because the finished case returned earlier. For
        // example, 0.25 s into a 0.5 s fade gives 0.5.
        screenTransition.render(batch, currFbo.getColorBufferTexture(), nextFbo.getColorBufferTexture(),
                t / screenTransition.getDuration());
    }

    @Override
    public void resize(int width, int height) {
        if (currScreen != null) currScreen.resize(width, height);
        // The waiting screen is resized too, so it matches the window when it takes over.
        if (nextScreen != null) nextScreen.resize(width, height);
    }

    @Override
    public void pause() {
        if (currScreen != null) currScreen.pause();
    }

    @Override
    public void resume() {
        if (currScreen != null) currScreen.resume();
    }

    @Override
    public void dispose() {
        // Screens release what they hold in hide.
        if (currScreen != null) currScreen.hide();
        if (nextScreen != null) nextScreen.hide();
        // The batch is created together with both buffers, so its presence shows the buffers exist
        // as well.
        if (batch != null) {
            currFbo.dispose();
            nextFbo.dispose();
            batch.dispose();
        }
    }
}
