/*
 * Shows the result of a finished level and updates saved progress. The constructor counts the game
 * toward the rate prompt and moves the stored level number up after a win or down after a loss,
 * saving each change before show runs. buildControlsLayer therefore reads the already-updated
 * number for its text. show builds a Stage in which back, F1 and Exit return to the menu and Play
 * starts a new GameScreen, and it opens the rate dialog once the counter reaches its threshold.
 * hide disposes the stage and drops the results.
 */
package pl.selbenex.bacteriainthejar.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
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
import pl.selbenex.bacteriainthejar.game.LevelResults;
import pl.selbenex.bacteriainthejar.screen.transition.ScreenTransitionFade;
import pl.selbenex.bacteriainthejar.util.Constants;
import pl.selbenex.bacteriainthejar.util.GameStorage;

public class GameOverScreen extends AbstractGameScreen{

	private Stage stage;
	private LevelResults levelResults;

	public GameOverScreen(DirectedGame game, LevelResults levelResults) {
		super(game);
		this.levelResults = levelResults;
		
		// once in 10 lvls rate dialog counter
		if (!GameStorage.instance.isRated) {
			// Counted only until the player has rated or chosen Never; show compares this count
			// with SHOW_RATE_SHARE_DIALOG_AFTER_X_GAMES.
			GameStorage.instance.rateDialogCounter++;
			GameStorage.instance.save();
		}
		
		if (levelResults.isVictory()) {
			// The new value is the finished level plus one, not the stored value plus one; e.g.
			// winning level 4 stores 5.
			GameStorage.instance.levelNumber = levelResults.getLevelNumber() + 1;
			GameStorage.instance.save();
		} else {
			// The guard reads the stored number but the new value comes from the results: with
			// stored 3 and lost level 3 the player drops to 2, while with stored 1 nothing
			// changes.
			if (GameStorage.instance.levelNumber > 1) {
				GameStorage.instance.levelNumber = levelResults.getLevelNumber() - 1;
				GameStorage.instance.save();
			}
		}
	}

	@Override
	public InputProcessor getInputProcessor() {
		return stage;
	}

	@Override
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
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
			public boolean keyUp(int keyCode) {
				// F1 is handled like the back key; both return to the menu and consume the
				// event.
				if (keyCode == Keys.BACK || keyCode == Keys.F1) {
					onBackClicked();
					return true;
				} else {
					return super.keyUp(keyCode);
				}
			}
		};
		rebuildStage();
		
		// Checked after rebuildStage, so the dialog is added after the layers and drawn over them.
		if (!GameStorage.instance.isRated && GameStorage.instance.rateDialogCounter >= GameStorage.SHOW_RATE_SHARE_DIALOG_AFTER_X_GAMES) {
			showRateDialog();
		}
	}

	@Override
	public void hide() {
		// The stage is recreated in every show, so it is disposed here; the null check covers a
		// hide without a preceding show.
		if (stage != null) stage.dispose();
		stage = null;
		levelResults = null;
	}

	@Override
	public void pause() {
		
	}
	
	private void showRateDialog() {
		if (!GameStorage.instance.isRated) {
			Label label = new Label("You like our game?\n\nRate it on\nGoogle Play!", Assets.instance.skin.labelStyleSmall);
			label.setWrap(true);
			label.setAlignment(Align.center);
			
			Image imgRateGame = new Image(Assets.instance.skin.skin, "icon_share_rate");
			
			Dialog dialog = new Dialog("", Assets.instance.skin.windowStyle) {
				@Override
				protected void result(Object object) {
					// The object is the Integer given to dialog.button: 1 rates and stops further
					// prompts, 2 resets the counter so the prompt comes back after another
					// threshold's worth of games, 3 stops prompts without rating.
					switch ((Integer)object) {
						// rate
						case 1:
							// With no platform hook set, the store page is not opened, but the
							// game is still marked as rated.
							if (BacteriaInTheJar.platformStuff != null) BacteriaInTheJar.platformStuff.rateApp();
							
							GameStorage.instance.isRated = true;
							GameStorage.instance.save();
							break;
						// later
						case 2:
							GameStorage.instance.rateDialogCounter = 0;
							GameStorage.instance.save();
							break;
						// never
						case 3:
							GameStorage.instance.isRated = true;
							GameStorage.instance.save();
							break;
						default: break;
					}
				}
			};
			dialog.padTop(30).padBottom(30);
			dialog.getContentTable().add(label).width(350).row();
			dialog.getContentTable().add(imgRateGame).row();
			
			TextButton btnRate = new TextButton("Rate", Assets.instance.skin.textButtonStyleBig);
			dialog.button(btnRate, 1);
			// A new row after each button stacks Rate, Later and Never in a column, 10 units
			// apart.
			dialog.getButtonTable().row().padTop(10);
			
			TextButton btnLater = new TextButton("Later", Assets.instance.skin.textButtonStyleSmall);
			dialog.button(btnLater, 2);
			dialog.getButtonTable().row().padTop(10);
			
			TextButton btnNever = new TextButton("Never", Assets.instance.skin.textButtonStyleSmall);
			dialog.button(btnNever, 3);
			dialog.getButtonTable().row().padTop(10);
			
			// Forces a fresh layout of the dialog after its content and button tables were filled.
			dialog.invalidateHierarchy();
			dialog.invalidate();
			dialog.layout();
	
			dialog.show(stage);
		}
	}

	private void rebuildStage() {
		Table layerBackground = buildBackgroundLayer();
		Table layerControls = buildControlsLayer();

		stage.clear();
		Stack stack = new Stack();
		stage.addActor(stack);
		// Sized to the fixed GUI world of the StretchViewport, so both layers fill the virtual
		// screen and stretch with it.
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
		layer.top().padTop(240);
		layer.defaults();

		if (levelResults.isVictory()) {
			Label lbVictory = new Label("Victory", Assets.instance.skin.labelStyleBig);
			layer.add(lbVictory).padBottom(20).row();
			
			// Shows the number the constructor already saved, e.g. 5 after winning level 4.
			Label lbNextLvl = new Label("Now try with " + GameStorage.instance.levelNumber, Assets.instance.skin.labelStyleSmall);
			layer.add(lbNextLvl).row();
		} else {
			Label lbFail = new Label("Failure", Assets.instance.skin.labelStyleBig);
			layer.add(lbFail).padBottom(20).row();
			
			// Sees the updated value, so losing level 2 (stored becomes 1) shows "Try again"
			// rather than "Back to 1".
			if (GameStorage.instance.levelNumber > 1) {
				Label lbFaiure = new Label("Back to " + GameStorage.instance.levelNumber, Assets.instance.skin.labelStyleSmall);
				layer.add(lbFaiure).row();
			} else {
				Label lbFaiure = new Label("Try again", Assets.instance.skin.labelStyleSmall);
				layer.add(lbFaiure).row();
			}
		}

		layer.row();
		
		TextButton btnNext = new TextButton("Play", Assets.instance.skin.textButtonStyleBig);
		layer.add(btnNext).padTop(48);
		btnNext.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onNextClicked();
			}
		});

		layer.row();
		TextButton btnBack = new TextButton("Exit", Assets.instance.skin.textButtonStyleBig);
		layer.add(btnBack);
		btnBack.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onBackClicked();
			}
		});
		
		return layer;
	}
	
	private void onNextClicked () {
		// Play always builds a new GameScreen from the game alone and fades to it over
		// TRANSITION_FADE_TIME.
		game.setScreen(new GameScreen(game), ScreenTransitionFade.init(Constants.TRANSITION_FADE_TIME));
	}
	
	private void onBackClicked () {
		game.setScreen(new MenuScreen(game), ScreenTransitionFade.init(Constants.TRANSITION_FADE_TIME));
	}



}
