/*
 * Holds the playfield for one level: a jar, one bacterium per stored level number, and the bubbles
 * the player blows with touch input. Construction registers the level as the physics world's
 * contact listener, so beginContact reacts to collisions while the world steps. Each bubble passes
 * through createBubble, bubbleDragged and bubbleCreated, which releases it and charges the air
 * supply by its size; the owner checks getAir to end the level. update drops objects flagged for
 * removal before updating the rest, and dispose releases every object still held.
 */
package pl.selbenex.bacteriainthejar.game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import pl.selbenex.bacteriainthejar.game.object.AbstractGameObject;
import pl.selbenex.bacteriainthejar.game.object.Bacteria;
import pl.selbenex.bacteriainthejar.game.object.Bubble;
import pl.selbenex.bacteriainthejar.game.object.Jar;
import pl.selbenex.bacteriainthejar.util.Constants;
import pl.selbenex.bacteriainthejar.util.GameStorage;

public class Level implements Disposable, ContactListener {

    public World b2world; // box 2d world for physic calculations

    public Array<AbstractGameObject> gameObjects;
    private Jar jar;
    private Bubble currentBubble;

    /**
     * Air left for bubbles; it starts at 100 and only decreases, by four times a bubble's radius
     * each time one is charged.
     */
    private float air;

    public Level(World b2world) {
        init(b2world);
    }

    private void init(World b2world) {
        this.b2world = b2world;
        this.air = 100f;

        this.gameObjects = new Array<AbstractGameObject>();
        b2world.setContactListener(this);

        // add jar
        this.gameObjects.add(jar = new Jar(b2world));

        // add bacterias
        Bacteria.init();
        for (int i = 0; i < GameStorage.instance.levelNumber; i++) {
            this.gameObjects.add(new Bacteria(b2world,
                    (float) Math.random() * 0.2f - 0.1f,
                    (float) Math.random() * 0.2f - 0.1f,
                    jar));
        }
    }

    public void update(float deltaTime) {
        // Walked from the end, so removing an object does not skip the one after it.
        for (int i = gameObjects.size - 1; i >= 0; i--) {
            AbstractGameObject ago = gameObjects.get(i);
            if (ago.isToRemove) {
                ago.preDispose(b2world);
                ago.dispose();
                gameObjects.removeIndex(i);
            }
        }
        // Runs after the removal pass, so objects removed this frame are neither updated nor left
        // in the list.
        for (AbstractGameObject ago : this.gameObjects) {
            ago.update(deltaTime);
        }

    }

    public void render(SpriteBatch batch, OrthographicCamera camera) {
        // The background gets its own batch pass, covering a full Constants-sized viewport centred
        // on the origin, so every object is drawn over it.
        batch.begin();
        batch.draw(Assets.instance.skin.skin.getRegion("background"),
                -Constants.VIEWPORT_WIDTH / 2, -Constants.VIEWPORT_HEIGHT / 2, 0.0f, 0.0f,
                Constants.VIEWPORT_WIDTH, Constants.VIEWPORT_HEIGHT, 1.0f, 1.0f, 0.0f);
        batch.end();

        batch.begin();
        for (AbstractGameObject ago : this.gameObjects) {
            ago.render(batch, camera);
        }
        batch.end();
    }

    public void createBubble(float x, float y) {
        // Touches outside the jar are ignored; a new bubble replaces the current reference, but
        // any earlier bubble stays in gameObjects.
        if (jar.containsPoint(x, y)) {
            this.currentBubble = new Bubble(b2world, x, y, jar);
            this.gameObjects.add(this.currentBubble);
        }
    }

    public void bubbleDragged(float x, float y) {
        // Dragging moves the active bubble only while the pointer is inside the jar; once the
        // pointer leaves, the bubble stays where it was.
        if (jar.containsPoint(x, y) && currentBubble != null) {
            this.currentBubble.move(x, y);
        }
    }

    /**
     * Finishes the active bubble. One already marked for removal costs air only if flagged
     * isDeadForAir, as a bacterium contact does; a live one inside the jar becomes NORMAL and
     * costs air; one outside becomes DEAD at no cost. With a radius of 2.5 the cost is 10 air. The
     * reference is then cleared, so repeated calls do nothing.
     */
    public void bubbleCreated() {
        if (currentBubble != null) {
            if (currentBubble.isToRemove) {
                if(currentBubble.isDeadForAir) {
                    air -= currentBubble.getRadius() * 4f;
                }
            } else {
                if (jar.containsPoint(currentBubble.getBody().getPosition())) {
                    currentBubble.setState(Bubble.BubbleState.NORMAL);
                    air -= currentBubble.getRadius() * 4f;
                } else {
                    currentBubble.setState(Bubble.BubbleState.DEAD);
                }
            }
            this.currentBubble = null;
        }
    }

    @Override
    public void beginContact(Contact contact) {
        Body b[] = extractBodyData(contact);

        // Contacts missing a body, or carrying game objects on only one side, are ignored.
        if(b == null) { return; }

        // Pairs arrive ordered by game object index, so each branch matches only when its first
        // type has the lower index.
        if(b[0].getUserData() instanceof Jar &&
                b[1].getUserData() instanceof Bacteria) {
            ((Bacteria)b[1].getUserData()).bounceOfTheObstacle();
        } else if(b[0].getUserData() instanceof Bacteria &&
                b[1].getUserData() instanceof Bacteria) {
            // The slower bacterium follows the faster one; at equal speeds the first follows the
            // second.
            if(((Bacteria)b[0].getUserData()).getBody().getLinearVelocity().len() >
                    ((Bacteria)b[1].getUserData()).getBody().getLinearVelocity().len()) {
                ((Bacteria)b[1].getUserData()).followAnotherBacteria((Bacteria)b[0].getUserData());
            } else {
                ((Bacteria)b[0].getUserData()).followAnotherBacteria((Bacteria)b[1].getUserData());
            }
        } else if(b[0].getUserData() instanceof Bubble &&
                b[1].getUserData() instanceof Bubble) {
            // Two touching bubbles, either of them rising, release the active bubble; once the
            // first call clears it, the second call does nothing.
            if(((Bubble)b[0].getUserData()).getState() == Bubble.BubbleState.RISING) {
                bubbleCreated();
            }
            if(((Bubble)b[1].getUserData()).getState() == Bubble.BubbleState.RISING) {
                bubbleCreated();
            }
        }

        // Checked apart from the chain above: a rising bubble hit by a bacterium starts dying and
        // is flagged so that its release still costs air, and the bacterium bounces in every case.
        if(b[0].getUserData() instanceof Bacteria &&
                b[1].getUserData() instanceof Bubble) {
            if(((Bubble)b[1].getUserData()).getState() == Bubble.BubbleState.RISING) {
                ((Bubble)b[1].getUserData()).setState(Bubble.BubbleState.DYING);
                ((Bubble)b[1].getUserData()).isDeadForAir = true;
            }
            ((Bacteria)b[0].getUserData()).bounceOfTheObstacle();
        }
    }

    @Override
    public void endContact(Contact contact) {
        extractBodyData(contact);
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

    /**
     * Returns both contact bodies ordered by game object index, or null when a body or its user data is missing.
     */
    private Body[] extractBodyData(Contact contact) {
        Body b[] = new Body[2];
        if (contact.getFixtureA() != null) {
            b[0] =  contact.getFixtureA().getBody();
        }
        if (contact.getFixtureB() != null) {
            b[1] =  contact.getFixtureB().getBody();
        }
        if(b[0] == null || b[1] == null) {
            b = null;
        }
        else if(contact.getFixtureA().getBody().getUserData() != null &&
                contact.getFixtureB().getBody().getUserData() == null) {
            b = null;
        } else if(contact.getFixtureA().getBody().getUserData() == null &&
                contact.getFixtureB().getBody().getUserData() != null) {
            b = null;
        } else if(contact.getFixtureA().getBody().getUserData() != null &&
                contact.getFixtureB().getBody().getUserData() != null) {
            // The body whose object has the smaller index goes first; equal indices put fixture B
            // first.
            if (((AbstractGameObject) contact.getFixtureA().getBody().getUserData()).getIndex() <
                    ((AbstractGameObject) contact.getFixtureB().getBody().getUserData()).getIndex()) {
                b[0] = contact.getFixtureA().getBody();
                b[1] = contact.getFixtureB().getBody();
            } else {
                b[0] = contact.getFixtureB().getBody();
                b[1] = contact.getFixtureA().getBody();
            }
        } else {
            // Reached when neither body carries user data.
            b = null;
        }
        return b;
    }

    public float getAir() {
        return air;
    }

    @Override
    public void dispose() {
        // Every remaining object, the jar included, is handed the world in preDispose before its
        // own dispose, which is why the controller disposes the level before the world.
        for(AbstractGameObject ago : gameObjects) {
            ago.preDispose(b2world);
            ago.dispose();
        }
        this.gameObjects = null;
        this.currentBubble = null;
        this.jar = null;
    }
}
