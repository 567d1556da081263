/*
 * Starts the game on the desktop in a 480 by 800 window, handing the game a desktop platform
 * object through its constructor.
 */
package pl.selbenex.bacteriainthejar.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import pl.selbenex.bacteriainthejar.BacteriaInTheJar;

public class DesktopLauncher {
    public static void main(String[] arg) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Bacteria in the Jar");
        // These are the same window dimensions the headless tests set on their mocked graphics.
        config.setWindowedMode(480, 800);
        new Lwjgl3Application(new BacteriaInTheJar(new DesktopPlatformStuff()), config);
    }
}
