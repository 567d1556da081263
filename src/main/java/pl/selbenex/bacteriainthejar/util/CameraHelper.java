package pl.selbenex.bacteriainthejar.util;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;

/**
 * Holds where the world camera looks and how far it is zoomed: the view centred on the origin at
 * zoom 1, which the drawing and touch mapping assume.
 */
public class CameraHelper {

    private final Vector2 position = new Vector2();
    private float zoom = 1.0f;

    public void update(float deltaTime) {
        // The camera follows nothing, so there is nothing to move.
    }

    public void applyTo(OrthographicCamera camera) {
        camera.position.x = position.x;
        camera.position.y = position.y;
        camera.zoom = zoom;
        camera.update();
    }
}
