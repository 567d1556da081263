/*
 * Blends two screen textures. The current one is drawn opaque over the whole window, then the next
 * one on top with the given alpha as its opacity. One shared instance is used. init sets its
 * duration and returns it, so each init changes the duration seen by every caller holding it.
 */
package pl.selbenex.bacteriainthejar.screen.transition;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Fades the next screen in over the current one.
 */
public class ScreenTransitionFade implements ScreenTransition {

    private static final ScreenTransitionFade instance = new ScreenTransitionFade();

    private float duration;

    public static ScreenTransitionFade init(float duration) {
        instance.duration = duration;
        return instance;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    @Override
    public void render(SpriteBatch batch, Texture currScreen, Texture nextScreen, float alpha) {
        // Both textures are stretched to the window size at draw time, so buffers made at another
        // size still fill it.
        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The projection is reset to window pixels on each call, so a w by h rectangle covers the
        // window exactly.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, w, h);
        batch.begin();
        // Frame buffer textures are upside down, so both are drawn flipped on y.
        batch.setColor(1, 1, 1, 1);
        batch.draw(currScreen, 0, 0, w, h, 0, 0, currScreen.getWidth(), currScreen.getHeight(), false, true);
        // At alpha 0 only the current screen shows; at 0.5 both weigh equally.
        batch.setColor(1, 1, 1, alpha);
        batch.draw(nextScreen, 0, 0, w, h, 0, 0, nextScreen.getWidth(), nextScreen.getHeight(), false, true);
        batch.end();
    }
}
