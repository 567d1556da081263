/*
 * Shows a centred logo and a loading bar while the shared AssetManager loads in steps, then
 * initialises Assets, starts music and switches to MenuScreen. The constructor draws the bar's two
 * textures, show builds the stage with the logo, render advances loading once per frame and draws
 * the bar over the stage, and hide disposes the stage and both textures. The screen takes no
 * input.
 */
package pl.selbenex.bacteriainthejar.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import pl.selbenex.bacteriainthejar.game.Assets;
import pl.selbenex.bacteriainthejar.util.AudioManager;
import pl.selbenex.bacteriainthejar.util.Constants;

/**
 * PreloaderScreen - initial screen of the application that only displays loading progress bar before continuing
 * loading more resources in the next screen
 */
public class PreloaderScreen extends AbstractGameScreen {
    /**
     * Bar outline size and lower-left position in GUI viewport units; the fill is drawn one unit
     * inside on each side.
     */
    private static final int STRIP_WIDTH = 300;
    private static final int STRIP_HEIGHT = 20;
    private static final float STRIP_POS_X = 90;
    private static final float STRIP_POS_Y = 270;
    private Stage stage;
    /**
     * Set when loading completes, so Assets.init, the music start and the screen switch run only
     * once.
     */
    private boolean isLoaded = false;
    private Texture txLoadingStrip;
    private Texture txLoadingBorder;

    /**
     * creates all components
     *
     * @param game main game reference
     */
    public PreloaderScreen(DirectedGame game) {
        super(game);

        Color stripColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
        // A one-pixel-wide white strip, stretched at draw time to the current progress width.
        Pixmap pixmap = new Pixmap(1, STRIP_HEIGHT, Pixmap.Format.RGB888);
        pixmap.setColor(stripColor);
        pixmap.fill();
        txLoadingStrip = new Texture(pixmap);
        // The pixmap is disposed once uploaded, since the texture holds its own copy.
        pixmap.dispose();
        pixmap = new Pixmap(STRIP_WIDTH, STRIP_HEIGHT, Pixmap.Format.RGB888);
        pixmap.setColor(stripColor);
        pixmap.drawRectangle(0, 0, STRIP_WIDTH, STRIP_HEIGHT);
        txLoadingBorder = new Texture(pixmap);
        pixmap.dispose();
    }

    @Override
    public void render(float deltaTime) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (!isLoaded) {
            // update loads a slice of the queue each call and returns true once everything is
            // loaded.
            if (Assets.instance.assetManager.update()) {
                isLoaded = true;
                Assets.instance.init();
                // Assets.init runs first because the music field read here comes from the loaded
                // assets.
                AudioManager.instance.play(Assets.instance.music.music_01);
                game.setScreen(new MenuScreen(game));
            } else {
                stage.act(deltaTime);
                stage.draw();
                // A second batch pass after stage.draw puts the bar above the logo.
                stage.getBatch().begin();

                stage.getBatch().draw(txLoadingBorder, STRIP_POS_X, STRIP_POS_Y);
                // The fill width is progress times 298; for example progress 0.5 gives 149 units,
                // inside the 300 by 20 border at one unit in and 18 units tall.
                stage.getBatch().draw(txLoadingStrip, STRIP_POS_X + 1, STRIP_POS_Y + 1, Assets.instance.assetManager.getProgress() * (STRIP_WIDTH - 2), STRIP_HEIGHT - 2);

                stage.getBatch().end();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        stage = new Stage(new StretchViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT));
        stage.clear();

        Image imgLogo = new Image(Assets.instance.getPreloaderImage());
        // Centred on the stage using its world width and height.
        imgLogo.setPosition(stage.getWidth() / 2 - imgLogo.getWidth() / 2, stage.getHeight() / 2 - imgLogo.getHeight() / 2);
        stage.addActor(imgLogo);
    }

    @Override
    public void hide() {
        if (stage != null) {
            stage.dispose();
        }

        stage = null;

        // The textures made in the constructor are released here along with the stage.
        txLoadingBorder.dispose();
        txLoadingBorder = null;

        txLoadingStrip.dispose();
        txLoadingStrip = null;
    }

    @Override
    public void pause() {
    }

    @Override
    public InputProcessor getInputProcessor() {
        return null;
    }
}
