/*
 * Shows the how-to-play instructions over the background and starts a new GameScreen from the
 * Start button or from a touch released anywhere on the stage, while back or F1 returns to the
 * menu. show builds the Stage and its two stacked layers, render clears to black and draws it, and
 * hide disposes it.
 */
package pl.selbenex.bacteriainthejar.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import pl.selbenex.bacteriainthejar.game.Assets;
import pl.selbenex.bacteriainthejar.screen.transition.ScreenTransitionFade;
import pl.selbenex.bacteriainthejar.util.Constants;

public class HowToPlayScreen extends AbstractGameScreen {

	private Stage stage;

	public HowToPlayScreen(DirectedGame game) {
		super(game);
	}

	@Override
	public InputProcessor getInputProcessor() {
		return stage;
	}

	@Override
	public void render(float deltaTime) {
		// Clears to black, where the result and game screens clear to white.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act(deltaTime);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		stage = new Stage(new StretchViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT)) {
			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				// Does not call super, so the release is not passed to any actor, and a touch-up
				// anywhere starts the game.
				onStartClicked();
				return true;
			}

			@Override
			public boolean keyUp(int keyCode) {
				// F1 is handled like back; both return to the menu and consume the event.
				if (keyCode == Keys.BACK || keyCode == Keys.F1) {
					game.setScreen(new MenuScreen(game), ScreenTransitionFade.init(Constants.TRANSITION_FADE_TIME));
					return true;
				} else {
					return super.keyUp(keyCode);
				}
			}
		};
		rebuildStage();
	}

	@Override
	public void hide() {
		if (stage != null) stage.dispose();
		stage = null;
	}

	@Override
	public void pause() {
		
	}

	private void rebuildStage() {
		Table layerBackground = buildBackgroundLayer();
		Table layerControls = buildControlsLayer();

		stage.clear();
		Stack stack = new Stack();
		stage.addActor(stack);
		// Sized to the fixed GUI world, so both layers cover the StretchViewport's virtual screen.
		stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
		stack.add(layerBackground);
		stack.add(layerControls);
	}

	private Table buildBackgroundLayer() {
		Table layer = new Table();
		layer.center().top();

		Image imgBackground = new Image(Assets.instance.skin.skin, "background");
		layer.add(imgBackground);

		return layer;
	}

	private Table buildControlsLayer() {
		Table layer = new Table();
		layer.top().padTop(200);
		layer.defaults();

		Label lbHowToPlay = new Label("How-to", Assets.instance.skin.labelStyleBig);
		// Table.row() returns the defaults for the next row, so width(370) applies to the row of
		// lb1 rather than the title. Wrapped labels need this width to break lines.
		layer.add(lbHowToPlay).padBottom(25);
		layer.row().width(370);
		
		Label lb1 = new Label("Bacteria is bad and\nmust be stopped.", Assets.instance.skin.labelStyleSmall);
		lb1.setAlignment(Align.center);
		lb1.setWrap(true);
		layer.add(lb1);
		// Gives lb2's row the same 370 width, with 15 units of space above it.
		layer.row().width(370).padTop(15);
		
		Label lb2 = new Label("Tap the screen to\ndispense the air.\nHold for a bigger\nbubble. Don't touch\nthe bacteria!", Assets.instance.skin.labelStyleSmall);
		lb2.setAlignment(Align.center);
		lb2.setWrap(true);
		layer.add(lb2);
		// Gives lb3's row the same width and spacing.
		layer.row().width(370).padTop(15);
		
		Label lb3 = new Label("Use the bubbles to\ntrap the bacteria in\nconfined spaces.", Assets.instance.skin.labelStyleSmall);
		lb3.setAlignment(Align.center);
		lb3.setWrap(true);
		layer.add(lb3).row();

		layer.row();
		
		TextButton btnNext = new TextButton("Start", Assets.instance.skin.textButtonStyleBig);
		// The padding separates the button from the instructions by 25 units.
		layer.add(btnNext).padTop(25);
		btnNext.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onStartClicked();
			}
		});

		return layer;
	}
	
	private void onStartClicked () {
		// A new GameScreen is built on each start, so its show creates a fresh WorldController and
		// WorldRenderer.
		game.setScreen(new GameScreen(game), ScreenTransitionFade.init(Constants.TRANSITION_FADE_TIME));
	}
}
