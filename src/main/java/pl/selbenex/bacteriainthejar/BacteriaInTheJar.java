/*
 * Entry game class that keeps the platform helper in a static field. On create it loads
 * preferences and saved progress, blocks until the preloader image is loaded while queuing the
 * other assets, and opens the preloader screen.
 */
package pl.selbenex.bacteriainthejar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;

import pl.selbenex.bacteriainthejar.game.Assets;
import pl.selbenex.bacteriainthejar.screen.DirectedGame;
import pl.selbenex.bacteriainthejar.screen.PreloaderScreen;
import pl.selbenex.bacteriainthejar.util.GamePreferences;
import pl.selbenex.bacteriainthejar.util.GameStorage;
import pl.selbenex.bacteriainthejar.util.IPlatformStuff;

public class BacteriaInTheJar extends DirectedGame {

    public static IPlatformStuff platformStuff;

    public BacteriaInTheJar(IPlatformStuff platformStuffImpl) {
        platformStuff = platformStuffImpl;
    }

    @Override
    public void create() {
        // Catching the back key keeps it from closing the app, so screens can handle it
        // themselves.
        Gdx.input.setCatchBackKey(true);

        // load preferences and stored game progress
        GamePreferences.instance.load();
        GameStorage.instance.load();

        // load all essential assets
        Assets.instance.preLoad(new AssetManager());

        // start game at preloader screen
        setScreen(new PreloaderScreen(this));
    }
}
