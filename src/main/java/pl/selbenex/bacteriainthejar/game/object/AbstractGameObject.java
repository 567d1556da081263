/*
 * Base for game objects that each own an optional Box2D body and are updated and drawn every
 * frame. preDispose detaches that body from the world separately from dispose: it clears the
 * user-data back-reference, destroys the body and nulls the field, so a second call does nothing.
 */
package pl.selbenex.bacteriainthejar.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

public abstract class AbstractGameObject implements Disposable{
    public boolean isToRemove;
    protected Body body;
    protected float stateTime;

    public abstract void update(float deltaTime);
    public abstract void render(SpriteBatch batch, OrthographicCamera camera);
    public abstract int getIndex();

    /**
     * Tricking for disposing Body objects not in the Dispose() method, when Update() is working
     */
    public void preDispose(World b2world){
        if (body != null){
            body.setUserData(null);
            b2world.destroyBody(body);
            body = null;
        }
    }

    public Body getBody(){
        return body;
    }
}
