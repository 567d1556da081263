/*
 * Base for every game screen: it keeps the DirectedGame each screen uses to switch screens, leaves
 * render, resize, show, hide and pause to subclasses, gives resume and dispose empty bodies, and
 * requires each screen to supply the InputProcessor for its input.
 */
package pl.selbenex.bacteriainthejar.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;

import java.text.NumberFormat;

public abstract class AbstractGameScreen implements Screen {
	protected DirectedGame game;

	public AbstractGameScreen (DirectedGame game) {
		this.game = game;
	}

	public abstract void render (float deltaTime);
	public abstract void resize (int width, int height);
	public abstract void show ();
	public abstract void hide ();
	public abstract void pause ();

	public void resume () {}

	@Override
	public void dispose () {}

	/**
	 * Asks for garbage collection three times before reading the figures so that used memory holds
	 * as little collectable garbage as possible, though gc is only a request. Each value is
	 * divided by 1024 to print kilobytes in the default locale's grouping, e.g. 5,242,880 bytes
	 * prints as 5,120.
	 */
	public static void _debugPrintMemory (Object clazz) {
		Runtime runtime = Runtime.getRuntime();
		runtime.gc();
		runtime.gc();
		runtime.gc();

		StringBuilder sb = new StringBuilder();

		long maxMemory = runtime.maxMemory();
		long totalMemory = runtime.totalMemory();
		long freeMemory = runtime.freeMemory();

		NumberFormat format = NumberFormat.getInstance();

		System.out.println("KLASA: " + clazz);
		sb.append("      used memory: " + format.format((totalMemory - freeMemory) / 1024) + "\n");
		sb.append("      free memory: " + format.format(freeMemory / 1024) + "\n");
		sb.append("     total memory: " + format.format(totalMemory / 1024) + "\n");
		sb.append("       max memory: " + format.format(maxMemory / 1024) + "\n");
		sb.append("         javaHeap: " + format.format(Gdx.app.getJavaHeap() / 1024) + "\n");
		sb.append("       nativeHeap: " + format.format(Gdx.app.getNativeHeap() / 1024) + "\n");
		System.out.println(sb);
	}
	
	public abstract InputProcessor getInputProcessor();

}
