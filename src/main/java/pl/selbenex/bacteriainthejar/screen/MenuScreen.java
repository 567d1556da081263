/*
 * Shows the main menu on a scene2d stage: a stretched GUI viewport holding a background image, a
 * logo, and a column of Play, Rate and Share buttons above sound and music toggles. show creates
 * the stage and builds the layers, render clears and draws it, and hide disposes it, so every show
 * starts from a fresh stage. Button listeners route to private handlers that switch screens, flip
 * and save GamePreferences, or call platform rate and share hooks. Back or Escape opens a quit
 * dialog, and the isExitDialogShowed flag, shared by the key handler and the dialog, keeps a
 * second one from opening.
 */
package pl.selbenex.bacteriainthejar.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import pl.selbenex.bacteriainthejar.BacteriaInTheJar;
import pl.selbenex.bacteriainthejar.game.Assets;
import pl.selbenex.bacteriainthejar.screen.transition.ScreenTransitionFade;
import pl.selbenex.bacteriainthejar.util.AudioManager;
import pl.selbenex.bacteriainthejar.util.Constants;
import pl.selbenex.bacteriainthejar.util.GamePreferences;
import pl.selbenex.bacteriainthejar.util.GameStorage;

/**
 * MenuScreen - mainmenu screen of the game, which contains buttons to play, rate and share and sound/music switches.
 */
public class MenuScreen extends AbstractGameScreen {
    /**
     * Created in show and set to null in hide; it also serves as this screen's input processor.
     */
    private Stage stage;
    private boolean isExitDialogShowed = false; // used to prevent showing exit dialog many times

    /**
     * Creates a new menu screen
     *
     * @param game game reference
     */
    public MenuScreen(DirectedGame game) {
        super(game);
    }

    @Override
    public InputProcessor getInputProcessor() {
        return stage;
    }

    @Override
    public void render(float deltaTime) {
        // Clears to opaque black each frame before the stage acts and draws.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(deltaTime);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera so the stretched GUI world keeps filling the new
        // window size.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
        // keyUp is overridden on the stage itself, so Back and Escape are caught here before the
        // stage passes them to a focused actor.
        stage = new Stage(new StretchViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT)) {
            @Override
            public boolean keyUp(int keyCode) {
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
                    if (!isExitDialogShowed) {
                        showExitDialog();
                        isExitDialogShowed = true;
                    }
                    // Returning true marks the key as handled, even while the dialog is already
                    // open; other keys fall through to normal stage handling.
                    return true;
                }
                return super.keyUp(keyCode);
            }
        };

        rebuildStage();
    }

    @Override
    public void hide() {
        // The null check covers hide running when no stage exists, such as twice in a row.
        if (stage != null) {
            stage.dispose();
        }

        stage = null;
    }

    @Override
    public void pause() {
    }

    /**
     * rebuilds stage and all GUI elements
     */
    private void rebuildStage() {
        // The layers are built before stage.clear, and buildLogosLayer reads the stage viewport,
        // so the stage must already exist, as show ensures.
        Table layerBackground = buildBackgroundLayer();
        Table layerLogos = buildLogosLayer();
        Table layerControls = buildControlsLayer();

        stage.clear();
        // Stack draws its children in add order, so the controls sit above the logo, which sits
        // above the background, and each child is sized to the stack.
        Stack stack = new Stack();
        stage.addActor(stack);
        // Sizing the stack to the viewport world size makes every layer table span the whole GUI
        // area.
        stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
        stack.add(layerBackground);
        stack.add(layerLogos);
        stack.add(layerControls);
    }

    /**
     * creates background layer
     *
     * @return table with background
     */
    private Table buildBackgroundLayer() {
        Table layer = new Table();

        // + Background
        layer.center().top();
        // center().top() pins the image to the top centre of the full-size table rather than its
        // middle.
        layer.add(new Image(Assets.instance.skin.skin, "background"));

        return layer;
    }

    /**
     * creates controls layer
     *
     * @return table with controls
     */
    private Table buildControlsLayer() {
        Table layer = new Table();
        // bottom() packs the rows at the table's bottom edge, and the last row's padBottom lifts
        // the whole column.
        layer.bottom();

        TextButton btnMenuPlay = new TextButton("Play", Assets.instance.skin.textButtonStyleBig);
        layer.add(btnMenuPlay);
        btnMenuPlay.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onPlayClicked();
            }
        });
        layer.row();

        TextButton btnMenuRate = new TextButton("Rate", Assets.instance.skin.textButtonStyleBig);
        layer.add(btnMenuRate);
        btnMenuRate.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onRateClicked();
            }
        });
        layer.row();

        TextButton btnMenuShare = new TextButton("Share", Assets.instance.skin.textButtonStyleBig);
        layer.add(btnMenuShare);
            btnMenuShare.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    onShareClicked();
                }
            });
        layer.row();

        Table tSoundMusic = new Table();
        // The shared skin style is copied so that replacing its drawables below changes only this
        // button.
        Button btnMenuSound = new Button(new Button.ButtonStyle(Assets.instance.skin.buttonStyle));
        btnMenuSound.getStyle().down = Assets.instance.skin.skin.getDrawable("sound-off-dn");
        btnMenuSound.getStyle().up = Assets.instance.skin.skin.getDrawable("sound-off-up");
        // Checked means sound is on: unchecked shows the off images and checked shows the on
        // image.
        btnMenuSound.getStyle().checked = Assets.instance.skin.skin.getDrawable("sound-on-up");
        // The state is set before the listener is added, so any change event from this initial
        // sync never reaches onSoundOnOffClicked to flip the preference.
        btnMenuSound.setChecked(GamePreferences.instance.soundOn);
        tSoundMusic.add(btnMenuSound).padRight(15.0F);
        btnMenuSound.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onSoundOnOffClicked();
            }
        });

        // Built the same way as the sound toggle, using the music drawables and the musicOn
        // preference.
        Button btnMenuMusic = new Button(new Button.ButtonStyle(Assets.instance.skin.buttonStyle));
        btnMenuMusic.getStyle().down = Assets.instance.skin.skin.getDrawable("music-off-dn");
        btnMenuMusic.getStyle().up = Assets.instance.skin.skin.getDrawable("music-off-up");
        btnMenuMusic.getStyle().checked = Assets.instance.skin.skin.getDrawable("music-on-up");
        btnMenuMusic.setChecked(GamePreferences.instance.musicOn);
        tSoundMusic.add(btnMenuMusic);
        btnMenuMusic.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onMusicOnOffClicked();
            }
        });

        // padTop(30) separates the toggle row from Share; padBottom(170) keeps the whole column
        // 170 units above the bottom edge.
        layer.add(tSoundMusic).padTop(30).padBottom(170);

        return layer;
    }

    /**
     * creates logos layer
     *
     * @return table with logos
     */
    private Table buildLogosLayer() {
        Table layer = new Table();

        Image imgLogo = new Image(Assets.instance.skin.skin, "logo");
        // Centred horizontally with its top 200 units below the world's top; for example a 200 by
        // 100 logo in a 480 by 800 world lands at x = 240 - 100 = 140, y = 800 - 100 - 200 = 500.
        imgLogo.setPosition(stage.getViewport().getWorldWidth() / 2 - imgLogo.getWidth() / 2, stage.getViewport().getWorldHeight() - imgLogo.getHeight() - 200);
        // addActor rather than add places the image by absolute position, outside the table's cell
        // layout.
        layer.addActor(imgLogo);

        return layer;
    }

    /**
     * called when "play" button clicked
     */
    private void onPlayClicked() {
        game.setScreen(new HowToPlayScreen(game), ScreenTransitionFade.init(Constants.TRANSITION_FADE_TIME));
    }

    /**
     * called when the sound switched on/off
     */
    private void onSoundOnOffClicked() {
        // The stored value is flipped rather than read from the button, so the two stay in step
        // because the button started from this same value.
        GamePreferences.instance.soundOn = !GamePreferences.instance.soundOn;
        GamePreferences.instance.save();
    }

    /**
     * called when the music switched on/off
     */
    private void onMusicOnOffClicked() {
        GamePreferences.instance.musicOn = !GamePreferences.instance.musicOn;
        GamePreferences.instance.save();
        // Unlike the sound handler, this one also tells AudioManager that the settings changed.
        AudioManager.instance.onSettingsUpdated();
    }

    /**
     * called when "rate" button is clicked
     */
    private void onRateClicked() {
        // platformStuff may be null, in which case the rate call is skipped but the flag is still
        // stored.
        if (BacteriaInTheJar.platformStuff != null)
            BacteriaInTheJar.platformStuff.rateApp();
        GameStorage.instance.isRated = true;
        GameStorage.instance.save();
    }

    /**
     * called when "share" button is clicked
     */
    private void onShareClicked() {
        // As in onRateClicked, the share hook runs only when platformStuff is set.
        if (BacteriaInTheJar.platformStuff != null)
            BacteriaInTheJar.platformStuff.showShareDialog();
        GameStorage.instance.isRated = true;
        GameStorage.instance.save();
    }

    /**
     * shows exit dialog
     */
    private void showExitDialog() {
        final Label label = new Label("Do you really want to quit?", Assets.instance.skin.labelStyleBig);
        // Wrapping, with the 350-unit cell width set below, keeps the question inside the dialog.
        label.setWrap(true);
        label.setAlignment(Align.center);
        // result receives the object passed to button(): true for Yes, false for No.
        final Dialog dialog = new Dialog("", Assets.instance.skin.windowStyle) {
            @Override
            protected void result(final Object object) {
                if ((Boolean)object)
                    Gdx.app.exit();
                // Cleared for either answer, so Back can reopen the dialog after No.
                isExitDialogShowed = false;
            }
        };
        dialog.padTop(30).padBottom(30);
        dialog.getContentTable().add(label).width(350).row();
        dialog.getButtonTable().padTop(50);
        TextButton btnYes = new TextButton("Yes", Assets.instance.skin.textButtonStyleBig);
        // The rows after each button stack Yes above No.
        dialog.button(btnYes, true);
        dialog.getButtonTable().row();
        TextButton btnNo = new TextButton("No", Assets.instance.skin.textButtonStyleBig);
        dialog.button(btnNo, false);
        dialog.getButtonTable().row();
        // Layout is forced before show so the dialog is measured with its final label and buttons.
        dialog.invalidateHierarchy();
        dialog.invalidate();
        dialog.layout();
        dialog.show(stage);
    }
}
