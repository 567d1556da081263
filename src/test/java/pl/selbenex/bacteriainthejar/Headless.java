package pl.selbenex.bacteriainthejar;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.nio.IntBuffer;
import java.nio.file.Files;

import pl.selbenex.bacteriainthejar.util.Constants;
import pl.selbenex.bacteriainthejar.util.IPlatformStuff;

/**
 * Runs the game with libGDX's headless backend: OpenGL, the window and input are mocks, the rest
 * (files, preferences, Box2D, FreeType) is real. Frames are driven by the test.
 */
public final class Headless {
    public static final Graphics graphics = mock(Graphics.class);
    public static final Input input = mock(Input.class);
    private static InputProcessor inputProcessor;

    static {
        try {
            // libGDX keeps preferences under the user's home; the tests get their own.
            System.setProperty("user.home", Files.createTempDirectory("home").toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        Gdx.app = spy(Gdx.app);
        Box2D.init();

        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(a -> ((IntBuffer) a.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(a -> ((IntBuffer) a.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        Gdx.gl = Gdx.gl20 = gl;

        when(graphics.getGL20()).thenReturn(gl);
        when(graphics.getDeltaTime()).thenReturn(1 / 60f);
        setWindowSize(480, 800);
        Gdx.graphics = graphics;

        doAnswer(a -> inputProcessor = a.getArgument(0)).when(input).setInputProcessor(any());
        when(input.getInputProcessor()).thenAnswer(a -> inputProcessor);
        Gdx.input = input;
    }

    public static void setWindowSize(int width, int height) {
        when(graphics.getWidth()).thenReturn(width);
        when(graphics.getHeight()).thenReturn(height);
        when(graphics.getBackBufferWidth()).thenReturn(width);
        when(graphics.getBackBufferHeight()).thenReturn(height);
    }

    /**
     * Starts the game on fresh progress and settings and runs it until the menu takes input.
     */
    public static BacteriaInTheJar startGame(IPlatformStuff platformStuff) {
        Gdx.app.getPreferences(Constants.PREFERENCES).clear();
        Gdx.app.getPreferences(Constants.PREFERENCES).flush();
        Gdx.app.getPreferences(Constants.GAME_STORAGE).clear();
        Gdx.app.getPreferences(Constants.GAME_STORAGE).flush();
        return run(new BacteriaInTheJar(platformStuff));
    }

    /**
     * Starts the game on the stored progress and settings and runs it until the menu takes input.
     */
    public static BacteriaInTheJar run(BacteriaInTheJar game) {
        inputProcessor = null;
        game.create();
        for (int i = 0; i < 1000 && stage() == null; i++) {
            game.render();
        }
        return game;
    }

    public static void frames(BacteriaInTheJar game, int count) {
        for (int i = 0; i < count; i++) {
            game.render();
        }
    }

    /** The stage of the screen that takes input now, or null while none does. */
    public static Stage stage() {
        return (Stage) input.getInputProcessor();
    }

    /** Every actor on the stage, dialogs and their contents included. */
    public static Array<Actor> actors(Stage stage) {
        Array<Actor> actors = new Array<>();
        collect(stage.getRoot(), actors);
        return actors;
    }

    private static void collect(Group group, Array<Actor> actors) {
        for (Actor actor : group.getChildren()) {
            actors.add(actor);
            if (actor instanceof Group) collect((Group) actor, actors);
        }
    }

    /** Every label text on the stage, button texts included. */
    public static Array<String> texts(Stage stage) {
        Array<String> texts = new Array<>();
        for (Actor actor : actors(stage)) {
            if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
        }
        return texts;
    }

    /** Clicks the button with that text on the stage that takes input. */
    public static void click(BacteriaInTheJar game, String text) {
        for (Actor actor : actors(stage())) {
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) {
                click(game, actor);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Touches the actor's centre through the stage, as the window would, between two frames. */
    public static void click(BacteriaInTheJar game, Actor actor) {
        Stage stage = stage();
        game.render(); // lays the stage out
        Vector2 centre = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        stage.touchDown((int) centre.x, (int) centre.y, 0, Input.Buttons.LEFT);
        stage.touchUp((int) centre.x, (int) centre.y, 0, Input.Buttons.LEFT);
        game.render();
    }
}
