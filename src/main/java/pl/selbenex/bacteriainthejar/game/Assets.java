/*
 * Owns the single asset manager and turns its contents into ready-to-use groups of atlas regions,
 * fonts, skin styles, sounds and music. preLoad must run first: it blocks until the preloader
 * image is ready and then queues two atlases, three sounds and one music track. Once the manager
 * has finished that queue, init fetches the assets, applies linear filtering and builds the group
 * holders, which the rest of the game reads through the shared instance. Fonts are either read
 * from a cache written on an earlier run or generated and cached for the current screen size.
 */
package pl.selbenex.bacteriainthejar.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import pl.selbenex.bacteriainthejar.util.Constants;
import pl.selbenex.bacteriainthejar.util.FontGenerator;

public class Assets implements Disposable, AssetErrorListener {

    /**
     * Each path is both the key queued in preLoad and the key fetched by the holders, so a change
     * must keep the two in step.
     */
    public static final String SOUNDS_BACTERIA_DEAD = "sounds/bacteria_dead.mp3";
    public static final String SOUNDS_BUBBLE_RISING = "sounds/bubble_rising.mp3";
    public static final String SOUNDS_BUBBLE_POP = "sounds/bubble_pop.mp3";
    public static final String MUSIC_01 = "music/music_01.mp3";

    /**
     * Eager shared instance; its fields stay null until preLoad and init have run.
     */
    public static final Assets instance = new Assets();

    public AssetManager assetManager;

    public AssetGame game;
    public AssetGameGUI gameGUI;
    public AssetFonts fonts;
    public AssetSkin skin;
    public AssetSounds sounds;
    public AssetMusic music;

    /**
     * singleton: prevent instantiation from other classes
     */
    private Assets() {
    }

    /**
     * Load the preloader image immediately and queue the remaining assets
     */
    public void preLoad(AssetManager assetManager) {
        // A second preLoad releases everything held so far, including the previous manager, before
        // taking on the new one.
        if (this.assetManager != null) {
            dispose();
        }

        this.assetManager = assetManager;
        this.assetManager.setErrorListener(this);

        // finishLoading blocks until only this texture is ready, so the preloader screen can show
        // it while the remaining queue loads.
        this.assetManager.load("images/preloader.png", Texture.class);
        this.assetManager.finishLoading();

        // Only queued here; these are not usable until the manager reports that loading is
        // complete.
        assetManager.load(Constants.TEXTURE_ATLAS_OBJECTS, TextureAtlas.class);
        assetManager.load(Constants.TEXTURE_ATLAS_SKIN, TextureAtlas.class);
        assetManager.load(SOUNDS_BACTERIA_DEAD, Sound.class);
        assetManager.load(SOUNDS_BUBBLE_RISING, Sound.class);
        assetManager.load(SOUNDS_BUBBLE_POP, Sound.class);
        assetManager.load(MUSIC_01, Music.class);
    }

    public Texture getPreloaderImage() {
        // Valid only after preLoad; the filter is reapplied on every call, which changes nothing
        // after the first.
        Texture tx = assetManager.get("images/preloader.png", Texture.class);
        tx.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return tx;
    }

    /**
     * init Assets
     */
    public void init() {
        TextureAtlas atlas; // items atlas
        TextureAtlas atlasSkin; // skin atlas

        // get throws if the atlas is not loaded yet, so init must follow the completed queue.
        atlas = assetManager.get(Constants.TEXTURE_ATLAS_OBJECTS);
        for (Texture t : atlas.getTextures()) {
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        atlasSkin = assetManager.get(Constants.TEXTURE_ATLAS_SKIN);
        for (Texture t : atlasSkin.getTextures()) {
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        // Both region holders read from the same objects atlas.
        game = new AssetGame(atlas);
        gameGUI = new AssetGameGUI(atlas);
        // Fonts must exist before the skin holder is built, because AssetSkin reads
        // Assets.this.fonts while constructing its styles; building the skin first would hand it a
        // null font holder.
        fonts = new AssetFonts();
        sounds = new AssetSounds(assetManager);
        music = new AssetMusic(assetManager);
        skin = new AssetSkin(atlasSkin);
    }

    @Override
    public void dispose() {
        fonts.dispose();
        fonts = null;

        sounds.dispose();
        sounds = null;

        music.dispose();
        music = null;

        skin.dispose();
        skin = null;

        game = null;
        gameGUI = null;

        fonts = null;
        sounds = null;
        music = null;

        // Disposing the manager releases every asset it loaded, after which the holders must not
        // be used.
        assetManager.dispose();
        assetManager = null;
    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        // Logs with an empty tag, passing the cause along with the absolute path of the file that
        // failed.
        Gdx.app.error("", "Couldn't load asset '" + asset.file.file().getAbsolutePath() + "'", throwable);
    }


    /**
     * Regions are looked up by name once; findRegion yields null for a name that is missing from
     * the atlas.
     */
    public class AssetGame {
        public final TextureAtlas.AtlasRegion background;
        public final TextureAtlas.AtlasRegion bacteria;
        public final TextureAtlas.AtlasRegion bacteriaDead;
        public final TextureAtlas.AtlasRegion bubble;

        public AssetGame(TextureAtlas atlas) {
            background = atlas.findRegion("background");
            bacteria = atlas.findRegion("bacteria");
            bacteriaDead = atlas.findRegion("bacteria_dead");
            bubble = atlas.findRegion("bubble");
        }
    }

    /**
     * Game GUI assets
     */
    public class AssetGameGUI {
        public final TextureAtlas.AtlasRegion statsHealth;
        public final TextureAtlas.AtlasRegion statsHealthBorder;

        public AssetGameGUI(TextureAtlas atlas) {
            statsHealth = atlas.findRegion("stats-health");
            statsHealthBorder = atlas.findRegion("stats-health-border");
        }
    }

    /**
     * Styles are assembled in code from the shared fonts and the skin atlas, not read from a skin
     * file.
     */
    public class AssetSkin implements Disposable {
        public final Skin skin;
        public final TextButton.TextButtonStyle textButtonStyleBig;
        public final TextButton.TextButtonStyle textButtonStyleSmall;
        public final Button.ButtonStyle buttonStyle;
        public final Label.LabelStyle labelStyleSmall;
        public final Label.LabelStyle labelStyleBig;
        public final Window.WindowStyle windowStyle;

        public AssetSkin(TextureAtlas atlasSkin) {
            skin = new Skin(atlasSkin);

            textButtonStyleBig = new TextButton.TextButtonStyle();
            // A negative pressedOffsetY shifts the button content three units down while it is
            // pressed.
            textButtonStyleBig.pressedOffsetY = -3f;
            textButtonStyleBig.font = Assets.this.fonts.impactBig;
            textButtonStyleBig.fontColor = Color.BLACK;
            // Disabled text stays black but at 35 percent opacity.
            textButtonStyleBig.disabledFontColor = new Color(0.0f, 0.0f, 0.0f, 0.35f);

            textButtonStyleSmall = new TextButton.TextButtonStyle();
            textButtonStyleSmall.pressedOffsetY = -3f;
            textButtonStyleSmall.font = Assets.this.fonts.impactSmall;
            textButtonStyleSmall.fontColor = Color.BLACK;
            textButtonStyleSmall.disabledFontColor = new Color(0.0f, 0.0f, 0.0f, 0.35f);

            buttonStyle = new Button.ButtonStyle();
            buttonStyle.pressedOffsetY = -3f;

            labelStyleSmall = new Label.LabelStyle();
            labelStyleSmall.font = Assets.this.fonts.impactSmall;
            labelStyleSmall.fontColor = Color.BLACK;

            labelStyleBig = new Label.LabelStyle();
            labelStyleBig.font = Assets.this.fonts.impactBig;
            labelStyleBig.fontColor = Color.BLACK;

            windowStyle = new Window.WindowStyle(Assets.this.fonts.impactBig,
                    Color.WHITE, skin.getDrawable("ui-window"));
            // Drawn over the stage behind the window; ui-white tinted black at 45 percent opacity
            // dims what lies underneath.
            windowStyle.stageBackground = skin.newDrawable("ui-white", new Color(0.0f, 0.0f, 0.0f, 0.45f));
        }

        @Override
        public void dispose() {
            skin.dispose();
        }
    }

    /**
     * Holds the three sound effects fetched from the manager under the same paths used in preLoad.
     */
    public class AssetSounds implements Disposable {
        public final Sound bacteriaDead;
        public final Sound bubbleRising;
        public final Sound bubblePop;

        public AssetSounds(AssetManager am) {
            bacteriaDead = am.get(SOUNDS_BACTERIA_DEAD, Sound.class);
            bubbleRising = am.get(SOUNDS_BUBBLE_RISING, Sound.class);
            bubblePop = am.get(SOUNDS_BUBBLE_POP, Sound.class);
        }

        @Override
        public void dispose() {
            bacteriaDead.dispose();
            bubbleRising.dispose();
            bubblePop.dispose();
        }
    }

    public class AssetMusic implements Disposable {
        public final Music music_01;

        public AssetMusic(AssetManager am) {
            music_01 = am.get(MUSIC_01, Music.class);
        }

        @Override
        public void dispose() {
            music_01.dispose();
        }
    }

    /**
     * The display size the fonts were last generated for is kept in preferences, and cached font
     * files are reused only when the current screen matches it.
     */
    public class AssetFonts implements Disposable {
        private boolean forceGeneration = false;

        public BitmapFont impactSmall;
        public BitmapFont impactBig;

        public AssetFonts() {
            Preferences fontPrefs = Gdx.app.getPreferences("org.jrenner.superior.font");
            // The default of 0 means that on a first run the stored size never matches a real
            // screen, so the fonts are generated.
            int displayWidth = fontPrefs.getInteger("display-width", 0);
            int displayHeight = fontPrefs.getInteger("display-height", 0);
            boolean loaded = false;

            if (displayWidth == Gdx.graphics.getWidth() &&
                    displayHeight == Gdx.graphics.getHeight()) {
                // try to load pre-generated fonts
                try {
                    Gdx.app.debug(FontGenerator.class.getName(), "Loading generated fonts from file cache");
                    impactSmall = new BitmapFont(FontGenerator.getFontFile("impact-small.fnt"));
                    impactBig = new BitmapFont(FontGenerator.getFontFile("impact-large.fnt"));
                    loaded = true;
                } catch (GdxRuntimeException e) {
                    Gdx.app.debug(FontGenerator.class.getName(), "Couldn't load pre-generated fonts. Will generate fonts.");
                }
            } else {
                Gdx.app.debug(FontGenerator.class.getName(), "Screen size change detected, regenerating fonts");
            }
            // font generation
            if (!loaded || forceGeneration) {
                forceGeneration = false;
                int smallSize = 25;
                int largeSize = 54;

                // The current size is recorded before generating, so the next run on the same
                // screen takes the cached path; a 1280 by 720 display, for example, stores those
                // two numbers.
                fontPrefs.putInteger("display-width", Gdx.graphics.getWidth());
                fontPrefs.putInteger("display-height", Gdx.graphics.getHeight());
                fontPrefs.flush();

                FileHandle fontFile = Gdx.files.internal("fonts/ImpactLabelReversed.ttf");
                // Both fonts use 512 by 512 pages, with sizes 25 and 54, and are written under the
                // same names the cache branch reads back.
                int pageSize = 512;
                impactSmall = FontGenerator.generateFontWriteFiles("impact-small",
                        fontFile, smallSize, pageSize, pageSize);
                impactBig = FontGenerator.generateFontWriteFiles("impact-large",
                        fontFile, largeSize, pageSize, pageSize);
            }

            // Applied on both paths, to the texture behind each font's region.
            impactSmall.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            impactBig.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        @Override
        public void dispose() {
            // Releases both fonts, whether they came from the cache or from generation.
            impactSmall.dispose();
            impactBig.dispose();
        }
    }
}
