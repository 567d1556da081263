/*
 * A circular bacterium body that moves at a fixed speed of 2.5 inside the jar through a state
 * machine. INIT gives it a random velocity, NORMAL holds the speed constant, TO_SLOW checks
 * whether it has stalled, DYING plays a sound and deactivates the body, and DEAD is final. A
 * static counter shared by all instances goes up in the constructor and down once in DYING; init
 * resets it to zero. bounceOfTheObstacle and followAnotherBacteria change direction only in NORMAL
 * or TO_SLOW.
 */
package pl.selbenex.bacteriainthejar.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import pl.selbenex.bacteriainthejar.game.Assets;
import pl.selbenex.bacteriainthejar.util.AudioManager;

public class Bacteria extends AbstractGameObject {
    private static final float RADIUS = .5f;
    private static final float VELOCITY = 2.5f;
    private static final float SCALE = 1.1f;
    private static final float DYING_TIME = .5f;
    private static final float DYING_DISTANCE = .8f;
    private Jar jar;
    /**
     * Number of bacteria created since init that have not yet gone through the DYING step.
     */
    public static int CURRENT_BACTERIA_COUNT;

    private BacteriaState state;
    private Vector2 tmp;
    private boolean isDeadOutsideJar;
    private Vector2 dyingPosition;
    private Bacteria trackedBacteria;

    public static void init(){
        CURRENT_BACTERIA_COUNT = 0;
    }

    public Bacteria(World b2world, float x, float y, Jar jar){
        CURRENT_BACTERIA_COUNT++;
        isDeadOutsideJar = false;
        this.jar = jar;
        tmp = new Vector2();
        state = BacteriaState.INIT;

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
        body = b2world.createBody(bodyDef);
        body.setType(BodyDef.BodyType.DynamicBody);
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(RADIUS);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circleShape;
        fixtureDef.density = 10;
        fixtureDef.restitution = .2f;
        fixtureDef.isSensor = false;
        body.createFixture(fixtureDef);
        body.setUserData(this);
        circleShape.dispose();

        // With gravity off, only the velocities set in update and by the bounce and follow methods
        // move the body.
        body.setGravityScale(0);
    }

    @Override
    public void update(float deltaTime){
        // Checked before the switch, so a bacterium that left the jar goes through DYING in this
        // same update. A dead one stays outside and is not counted down again.
        if (state != BacteriaState.DEAD && !jar.containsPoint(body.getPosition())){ // dying when leaving the jar
            // Leaving the jar sends the bacterium straight to DYING in this same update, and
            // isDeadOutsideJar later hides it from rendering.
            setState(BacteriaState.DYING);
            isDeadOutsideJar = true;
        }
        stateTime += deltaTime;
        switch (state){
            case INIT:
                // Each component is uniform in [-3, 3). NORMAL rescales the vector to length 2.5
                // on the next update, so only its direction lasts.
                body.setLinearVelocity(tmp.set((float)Math.random() * 6 - 3, (float)Math.random() * 6 - 3));
                body.setAwake(true);
                setState(BacteriaState.NORMAL);
                break;
            case NORMAL:            // detect minimal velocity to start slowing it visually
                // The threshold is 2.5 * 0.01 = 0.025 units per second. Below that the body counts
                // as stalled, and its position is copied so TO_SLOW can measure later movement
                // from it.
                if (body.getLinearVelocity().len() < VELOCITY * .01F){
                    dyingPosition = body.getTransform().getPosition().cpy();
                    setState(BacteriaState.TO_SLOW);
                }
                // Renormalising to 2.5 lets collisions change only the direction. A zero velocity
                // stays zero, because nor leaves a zero-length vector unchanged.
                body.setLinearVelocity(body.getLinearVelocity().nor().scl(VELOCITY));
                body.setAngularVelocity(100);          // spinning
                break;
            case TO_SLOW:
                // After 0.5 s in TO_SLOW, a move of less than 0.8 units from the recorded spot
                // leads to DYING. Otherwise the bacterium returns to NORMAL, and setState restarts
                // the timer.
                if (stateTime > DYING_TIME){    // wait DyingTime seconds and check is it still in the same place
                    if (body.getTransform().getPosition().dst(dyingPosition) < DYING_DISTANCE){     // it it still in DiyingDistance
                        setState(BacteriaState.DYING);
                    }else {
                        setState(BacteriaState.NORMAL);
                    }
                }
                body.setLinearVelocity(body.getLinearVelocity().nor().scl(VELOCITY));
                break;
            case DYING:
                trackedBacteria = null;
                AudioManager.instance.play(Assets.instance.sounds.bacteriaDead);
                // DYING switches to DEAD at once, so this branch runs only once per bacterium and
                // the counter drops by exactly one.
                setState(BacteriaState.DEAD);
                // An inactive body no longer collides or moves, but it stays in the world until
                // preDispose destroys it.
                body.setActive(false);
                CURRENT_BACTERIA_COUNT--;
                break;
            case DEAD:
                break;
        }
        // Damps the spin on every update. In NORMAL, the 100 set above becomes 100 * 0.01 = 1
        // rad/s before the step.
        body.setAngularVelocity(body.getAngularVelocity() * .01F);
    }

    @Override
    public void render(SpriteBatch batch, OrthographicCamera camera){
        // A bacterium that died by leaving the jar is not drawn at all. One that died inside is
        // drawn with the dead texture.
        if (!isDeadOutsideJar){
            // Draws a 1 by 1 region, scaled by 1.1, with its origin at (0.5, 0.5) and rotated by
            // the body angle converted to degrees.
            batch.draw(state == BacteriaState.DEAD ? Assets.instance.game.bacteriaDead : Assets.instance.game.bacteria,
                    body.getPosition().x - RADIUS, body.getPosition().y - RADIUS,
                    RADIUS, RADIUS,
                    1, 1,
                    SCALE, SCALE,
                    body.getAngle()* MathUtils.radiansToDegrees);
        }
    }

    public void bounceOfTheObstacle(){      // bouncing of other bacterias
        if (state == BacteriaState.NORMAL || state == BacteriaState.TO_SLOW){
            // Each component gets a random magnitude up to 2.5 and a random sign. The vector is
            // then normalised back to speed 2.5, so only the direction is random.
            body.setLinearVelocity(tmp.set((MathUtils.randomBoolean() ? 1 : -1) * MathUtils.random(VELOCITY), (MathUtils.randomBoolean() ? 1 : -1) * MathUtils.random(VELOCITY)).nor().scl(VELOCITY));
        }
    }

    public void followAnotherBacteria(Bacteria bacteria){
        if (state == BacteriaState.NORMAL || state == BacteriaState.TO_SLOW){
            trackedBacteria = bacteria;
            // Copies the other bacterium's direction at this bacterium's own speed of 2.5. The
            // reference is cleared only in DYING or dispose.
            body.setLinearVelocity(trackedBacteria.body.getLinearVelocity().nor().scl(VELOCITY));
        }
    }

    public BacteriaState getState() {
        return state;
    }

    /**
     * Resetting stateTime here is what the 0.5 s wait in TO_SLOW is measured from.
     */
    public void setState(BacteriaState state) {
        this.state = state;
        stateTime = 0;
    }

    @Override
    public void dispose(){
        // Only references are released here; the body is destroyed through preDispose.
        jar = null;
        state = null;
        trackedBacteria = null;
        dyingPosition = null;
        tmp = null;
    }

    @Override
    public int getIndex() {
        return 2;
    }

    public enum BacteriaState{
        INIT, NORMAL, TO_SLOW, DYING, DEAD
    }
}
