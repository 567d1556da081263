package pl.selbenex.bacteriainthejar.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.Disposable;

import pl.selbenex.bacteriainthejar.util.Constants;
import pl.selbenex.bacteriainthejar.util.GameStorage;

/**
 * Render data of {@link WorldController} in window
 */
public class WorldRenderer implements Disposable{
    /**
     * Grey levels on a 0–255 scale, one per pixel row from the top; the 22 entries match the 1x22
     * pixmap. Keep the array float so the division by 255 below stays fractional.
     */
    private  static final float[] gradient = {191, 186, 181, 177, 172, 168, 164, 159, 154, 150, 146, 141, 137, 133, 130, 125, 121, 117, 114, 110, 106, 102};

    private Texture healthStripTexture;
    private OrthographicCamera camera;
    private OrthographicCamera cameraGUI;
    private SpriteBatch batch;
    private WorldController worldController;
    private Box2DDebugRenderer b2debugRenderer;

    private int actualLevelNumber;

    public WorldRenderer(WorldController worldController){
        this.worldController = worldController;

        init();
    }

    /**
     * Set up camera for rendering world, create health strip texture, and set actual level number
     */
    private void init(){
        batch = new SpriteBatch();
        // The world view is 12 by 20 units centred on the origin; screenToWorldX/Y map touches onto
        // the same view.
        camera = new OrthographicCamera(Constants.VIEWPORT_WIDTH, Constants.VIEWPORT_HEIGHT);
        camera.position.set(0, 0, 0);
        camera.update();

        // The GUI camera works in a fixed 480x800 space whatever the window size, because resize
        // never changes these viewport sizes.
        cameraGUI = new OrthographicCamera(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT);
        cameraGUI.position.set(0, 0, 0);
        cameraGUI.update();

        Pixmap pixmap = new Pixmap(1, 22, Pixmap.Format.RGBA8888);
        for(int i = 0; i < gradient.length; i++){
            // Each row gets equal red, green and blue, so the strip is a vertical grey gradient at
            // full opacity.
            pixmap.drawPixel(0, i, Color.rgba8888(gradient[i] / 255, gradient[i] / 255, gradient[i] / 255, 1));
        }
        healthStripTexture = new Texture(pixmap);
        pixmap.dispose();

        b2debugRenderer = new Box2DDebugRenderer();

        actualLevelNumber = GameStorage.instance.levelNumber;
    }

    public void render(){
        renderWorld(batch);
        renderGui(batch);
    }

    /**
     * Update the world camera and re-centre the GUI camera
     */
    public void resize(int width, int height){
        camera.update();
        // Before the first resize the GUI camera is centred on (0,0); after it, (0,0) is the
        // bottom-left corner, which the GUI drawing offsets assume.
        cameraGUI.position.set(cameraGUI.viewportWidth / 2, cameraGUI.viewportHeight / 2, 0);
        cameraGUI.update();
    }

    /**
     * Render game world
     * @param batch - The SpriteBatch that is used to batch draw calls
     */
    private void renderWorld(SpriteBatch batch){
        worldController.cameraHelper.applyTo(camera);
        batch.setProjectionMatrix(camera.combined);
        worldController.level.render(batch, camera);
    }

    /**
     * Render GUI game elements
     * @param batch - The SpriteBatch that is used to batch draw calls
     */
    private void renderGui(SpriteBatch batch){
        // The GUI is drawn after the world so it lands on top.
        batch.setProjectionMatrix(cameraGUI.combined);
        batch.begin();
            renderGuiHealthCounter(batch);
            renderGuiLevelNumber(batch);
        batch.end();
    }

    /**
     * Render actual level number in the left upper corner of the screen
     * @param batch - The SpriteBatch that is used to batch draw calls
     */
    private void renderGuiLevelNumber(SpriteBatch batch){
        Assets.instance.fonts.impactBig.setColor(Color.BLACK);
        // Two-digit levels start at x=10 instead of 30 so the wider text still fits in the corner.
        Assets.instance.fonts.impactBig.draw(batch, "" + actualLevelNumber, actualLevelNumber > 9 ? 10 : 30, cameraGUI.viewportHeight - 20);
    }

    /**
     * Render actual air level in the level
     * @param batch - The SpriteBatch that is used to batch draw calls
     */
    private void renderGuiHealthCounter(SpriteBatch batch){
        batch.draw(Assets.instance.gameGUI.statsHealthBorder, cameraGUI.viewportWidth - Assets.instance.gameGUI.statsHealthBorder.getRegionWidth() - 14, cameraGUI.viewportHeight - 45);
        // Negative air is clamped to 0, then scaled so 100 gives 368 px (e.g. air 50 gives 184
        // px). The strip sits 2 px right of and 3 px above the border's position.
        batch.draw(healthStripTexture, cameraGUI.viewportWidth - Assets.instance.gameGUI.statsHealthBorder.getRegionWidth() - 12, cameraGUI.viewportHeight - 42, (int)((worldController.level.getAir() >= 0 ? worldController.level.getAir() : 0)* 368 / 100), 22);
    }

    /**
     * Render FPS amount in the left lower corner
     * @param batch - The SpriteBatch that is used to batch draw calls
     */
    private void renderGuiFpsCounter(SpriteBatch batch){
        float x = 4;
        float y = 120;
        int fps = Gdx.graphics.getFramesPerSecond();
        BitmapFont fontForFps = Assets.instance.fonts.impactSmall;
        // 45 fps and above is green, 30–44 yellow, below 30 red.
        if (fps >= 45) {
            fontForFps.setColor(0, 1, 0, 1);
        } else if (fps >= 30) {
            fontForFps.setColor(1, 1, 0, 1);
        } else {
            fontForFps.setColor(1, 0, 0, 1);
        }
        fontForFps.draw(batch, "FPS: " + fps, x, y);
        // The font is shared, so its colour goes back to white for later text.
        fontForFps.setColor(1, 1, 1, 1);
    }

    @Override
    public void dispose(){
        camera = null;
        cameraGUI = null;
        if(batch != null){
            batch.dispose();
        }
        batch = null;
        if(healthStripTexture != null){
            healthStripTexture.dispose();
        }
        healthStripTexture = null;
        if(b2debugRenderer != null){
            b2debugRenderer.dispose();
        }
        b2debugRenderer = null;
    }

    public static float screenToWorldX(float x){
        // Maps window pixels onto the 12-unit-wide view: x=0 gives -6, half the width gives 0.
        return Constants.VIEWPORT_WIDTH / Gdx.graphics.getWidth() * x - Constants.VIEWPORT_WIDTH / 2;
    }

    public static float screenToWorldY(float y){
        // Screen y grows downward, so it is flipped: y=0 gives 10, the full height gives -10.
        return -1 * (Constants.VIEWPORT_HEIGHT / Gdx.graphics.getHeight() * y - Constants.VIEWPORT_HEIGHT / 2);
    }
}
