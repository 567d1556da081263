/*
 * Runs a level: show creates the WorldController and a WorldRenderer over it, and render updates
 * the controller only while not paused, then draws the world and the overlay Stage. The Stage is
 * also the input processor and turns touches into world coordinates for the controller's level to
 * create, drag and finish bubbles. Back or F1 pauses and opens a Resume/Exit dialog.
 * isPauseMenuShowed blocks level input and keeps resume from unpausing while that dialog is open.
 * hide disposes everything show created.
 */
package pl.selbenex.bacteriainthejar.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import pl.selbenex.bacteriainthejar.game.Assets;
import pl.selbenex.bacteriainthejar.game.WorldController;
import pl.selbenex.bacteriainthejar.game.WorldRenderer;
import pl.selbenex.bacteriainthejar.screen.transition.ScreenTransitionFade;
import pl.selbenex.bacteriainthejar.util.Constants;

public class GameScreen extends AbstractGameScreen {

	private WorldController worldController;
	private WorldRenderer worldRenderer;
	private boolean isPaused;
	private Stage stage;
	/**
	 * True while the pause dialog is open; the dialog's result clears it before acting on the
	 * choice.
	 */
	private boolean isPauseMenuShowed;

	public GameScreen (DirectedGame game) {
		super(game);
		isPauseMenuShowed = false;
	}

	@Override
	public void render (float deltaTime) {
		// The world is still drawn while paused, so the frozen level stays visible under the
		// dialog.
		if (!isPaused) worldController.update(deltaTime);

		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		worldRenderer.render();
		
		stage.act(deltaTime);
		stage.draw();
	}

	@Override
	public void resize (int width, int height) {
		stage.getViewport().update(width, height, true);
		worldRenderer.resize(width, height);
	}

	@Override
	public void show () {
		worldController = new WorldController(game);
		worldRenderer = new WorldRenderer(worldController);
		
		stage = new Stage(new StretchViewport(Constants.VIEWPORT_GUI_WIDTH, Constants.VIEWPORT_GUI_HEIGHT)) {
			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				// pass the drag position in world coordinates to the level
				if (!isPauseMenuShowed) {
					float dragX = WorldRenderer.screenToWorldX(screenX);
					float dragY = WorldRenderer.screenToWorldY(screenY);
					worldController.level.bubbleDragged(dragX, dragY);
				}
				return super.touchDragged(screenX, screenY, pointer);
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				if (!isPauseMenuShowed) {
					// convert point to world coordinates
					float bubbleX = WorldRenderer.screenToWorldX(screenX);
					float bubbleY = WorldRenderer.screenToWorldY(screenY);
					worldController.level.createBubble(bubbleX, bubbleY);
				}
				// super still passes the touch to the stage's actors, which is how the pause
				// dialog's buttons receive it.
				return super.touchDown(screenX, screenY, pointer, button);
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				if (!isPauseMenuShowed) {
					// Ends the bubble begun in touchDown; skipped while the dialog is open, like
					// the other touch handlers.
					worldController.level.bubbleCreated();
				}
				return super.touchUp(screenX, screenY, pointer, button);
			}

			@Override
			public boolean keyUp(int keycode) {
				// F1 is handled like back. The flag stops a second press from stacking
				// another dialog.
				if (keycode == Keys.BACK || keycode == Keys.F1) {
					if (!isPauseMenuShowed) {
						// pause freezes updates first; the flag set after the dialog opens then
						// stops resume from unfreezing until a choice is made.
						pause();
						showPauseMenu();
						isPauseMenuShowed = true;
					}
				}
				return super.keyUp(keycode);
			}
		};

		rebuildStage();
	}

	@Override
	public void hide () {
		if (worldController != null) worldController.dispose();
		worldController = null;
		if (worldRenderer != null) worldRenderer.dispose();
		worldRenderer = null;
		if (stage != null) stage.dispose();
		stage = null;
	}

	private void rebuildStage() {
		stage.clear();

		Stack stack = new Stack();
		stage.addActor(stack);
		// The stack is sized to the GUI world but given no layers, so the stage carries input and
		// the pause dialog.
		stack.setSize(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight());
	}
	
	@Override
	public InputProcessor getInputProcessor () {
		return stage;
	}
	
	@Override
	public void pause() {
		isPaused = true;
	}
	
	@Override
	public void resume() {
		super.resume();
		// A platform resume while the pause dialog is open leaves the level frozen; the dialog's
		// Resume clears the flag first, so its call here unpauses.
		if (!isPauseMenuShowed) isPaused = false;
	}

	enum PauseMenuResult {
		RESUME,
		EXIT
	}
	
	private void showPauseMenu() {
		Label label = new Label("Game paused", Assets.instance.skin.labelStyleBig);
		label.setWrap(true);
		label.setAlignment(Align.center);
		
		Dialog dialog = new Dialog("", Assets.instance.skin.windowStyle) {
			@Override
			protected void result(Object menuResult) {
				// Cleared before the switch so the RESUME branch's call to resume sees the flag
				// off and sets isPaused to false.
				isPauseMenuShowed = false;
				switch ((PauseMenuResult)menuResult) {
					case RESUME:
						resume();
						break;
					case EXIT:
						game.setScreen(new MenuScreen(game), ScreenTransitionFade.init(Constants.TRANSITION_FADE_TIME));
						break;
					default: break;
				}
			}
		};
		
		dialog.padTop(30).padBottom(30);
		dialog.getContentTable().add(label).width(350).row();
		dialog.getButtonTable().padTop(50);
		
		TextButton btnResume = new TextButton("Resume", Assets.instance.skin.textButtonStyleBig);
		dialog.button(btnResume, PauseMenuResult.RESUME);
		dialog.getButtonTable().row();
		
		TextButton btnExit = new TextButton("Exit", Assets.instance.skin.textButtonStyleBig);
		dialog.button(btnExit, PauseMenuResult.EXIT);
		dialog.getButtonTable().row();
		
		dialog.invalidateHierarchy();
		dialog.invalidate();
		dialog.layout();

		// Shown on this screen's stage, which receives the input, so its buttons respond while the
		// world is frozen.
		dialog.show(stage);
	}
	
	
}
