/*
 * Screen transition contract: a duration, and drawing the current and next screen textures at a
 * given alpha.
 */
package pl.selbenex.bacteriainthejar.screen.transition;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface ScreenTransition {
    float getDuration();
    void render(SpriteBatch batch, Texture currScreen, Texture nextScreen, float alpha);
}
