/*
 * A bubble body that grows while RISING, is pushed upward while NORMAL, plays a pop sound in DYING
 * and flags itself for removal once DEAD. Any update that finds its centre outside the jar sends
 * it straight to DEAD. update never leaves RISING by itself, so NORMAL and DYING are reached only
 * through setState. move teleports the body while it still exists.
 */
package pl.selbenex.bacteriainthejar.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.bacteriainthejar.game.Assets;
import pl.selbenex.bacteriainthejar.util.AudioManager;

public class Bubble extends AbstractGameObject {
    private BubbleState state;
    private float radius;
    private Jar jar;
    private Vector2 tmp;
    public boolean isDeadForAir;

    public Bubble(World b2world, float x, float y, Jar jar){
        this.jar = jar;
        state = BubbleState.RISING;
        radius = .3f;
        tmp = new Vector2();
        isDeadForAir = false;

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
        body = b2world.createBody(bodyDef);
        body.setType(BodyDef.BodyType.DynamicBody);
        // Bullet mode gives continuous collision detection, which keeps the growing, heavy body
        // from passing through the thin chain walls of the jar.
        body.setBullet(true);
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(radius);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circleShape;
        fixtureDef.density = 500F;
        fixtureDef.restitution = .05f;
        fixtureDef.isSensor = false;
        body.createFixture(fixtureDef);
        body.setUserData(this);
        circleShape.dispose();

        // With gravity off, upward motion comes only from the impulse applied in NORMAL.
        body.setGravityScale(0);
        AudioManager.instance.play(Assets.instance.sounds.bubbleRising);
    }

    @Override
    public void update(float deltaTime) {
        if (!jar.containsPoint(body.getPosition())){ // dying when leaving the jar
            setState(BubbleState.DEAD);
        }

        if (state == BubbleState.RISING){
            // The radius grows by 0.03 per update from 0.3, so it reaches the 4.8 cap after 150
            // updates. Both the fixture shape and the drawn size follow this radius.
            radius += .03f;
            body.getFixtureList().get(0).getShape().setRadius(radius);
            body.setAwake(true);
            if (radius > 4.8f){
                radius = 4.8f;
            }
        }else if (state == BubbleState.NORMAL){
            // An upward impulse of 25 is applied on every update while NORMAL, which keeps the
            // bubble accelerating toward the top of the jar.
            body.applyLinearImpulse(tmp.set(0, 25), body.getWorldCenter(), true);
        }else if (state == BubbleState.DYING){
            AudioManager.instance.play(Assets.instance.sounds.bubblePop);
            setState(BubbleState.DEAD);
        }else if (state == BubbleState.DEAD){
            // Removal is left to the owner, which reads isToRemove. DEAD never changes back.
            isToRemove = true;
        }
    }

    @Override
    public void render(SpriteBatch batch, OrthographicCamera camera) {
        // The bubble is drawn only while its centre is inside the jar, as a square of side twice
        // the radius centred on the body.
        if (jar.containsPoint(body.getPosition())){
            batch.draw(Assets.instance.game.bubble, body.getPosition().x - radius, body.getPosition().y - radius, radius, radius, radius * 2, radius * 2, 1, 1, 0);

        }
    }

    public float getRadius() {
        return radius;
    }

    public BubbleState getState() {
        return state;
    }

    public void setState(BubbleState state) {
        this.state = state;
    }

    public void move(float x, float y){
        if (body != null){
            // Keeps the current rotation and only moves the body to the new position.
            body.setTransform(tmp.set(x, y), body.getTransform().getRotation());
        }
    }

    @Override
    public void dispose() {
        jar = null;
        state  = null;
        tmp = null;
    }

    @Override
    public int getIndex() {
        return 3;
    }

    public enum BubbleState{
        RISING, NORMAL, DYING, DEAD
    }
}
