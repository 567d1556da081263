/*
 * A static closed chain body in the shape of the jar outline, built from fourteen vertices. The
 * same two parallel coordinate arrays also drive containsPoint, which bacteria and bubbles call to
 * detect leaving the jar. update, render and dispose do nothing, so the jar only acts as a
 * collision wall and a containment test.
 */
package pl.selbenex.bacteriainthejar.game.object;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class Jar extends AbstractGameObject {
    /**
     * Vertex i is (vxPoints[i], vyPoints[i]). The outline runs up the left wall to the lid top at
     * y 6.25, down the right wall, and around the rounded bottom to y -7.55.
     */
    private static final float[] vxPoints = {-4.85F, -4.85F, -4.75F, -4.2F, 0, 4.2F, 4.75F, 4.85F, 4.85F, 4.62F, 3.9F, 0, -3.9F, -4.62F};
    private static final float[] vyPoints = {-6.2F, 5.2F, 5.68F, 6, 6.25f, 6f, 5.68f, 5.2f, -6.2F, -6.85F, -7.32F, -7.55F, -7.32F, -6.85F};

    public Jar(World b2world){
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(0, 0);
        body = b2world.createBody(bodyDef);
        body.setType(BodyDef.BodyType.StaticBody);

        Vector2[] vertexes = new Vector2[vxPoints.length];
        for (int i = 0; i < vxPoints.length; i++){
            vertexes[i] = new Vector2(vxPoints[i], vyPoints[i]);
        }
        ChainShape chainShape = new ChainShape();
        // createLoop also joins the last vertex back to the first, closing the bottom-left corner.
        chainShape.createLoop(vertexes);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = chainShape;
        fixtureDef.isSensor = false;
        body.createFixture(fixtureDef);
        body.setUserData(this);
        chainShape.dispose();
    }

    /**
     * Checking if the point is inside the jar
     */
    public boolean containsPoint(Vector2 point){
        return containsPoint(point.x, point.y);
    }

    /**
     * Checking if the (x, y) is inside the jar
     * @return true/false
     */
    public boolean containsPoint(float x, float y) {
        // Even-odd ray casting: for each edge from vertex j to vertex i, it counts crossings of a
        // ray pointing right from (x, y), and an odd count means inside. The half-open test on y
        // keeps a shared vertex from counting twice, and it skips flat edges, so the division
        // never divides by zero. Example: (0, 0) crosses only the right wall at x 4.85 and returns
        // true, while (6, 0) crosses nothing and returns false.
        int j = vxPoints.length - 1;
        boolean oddNodes = false;
        for (int i=0; i<vxPoints.length; i++) {
            if ((vyPoints[i]<= y && y < vyPoints[j] || vyPoints[j]<= y && y < vyPoints[i])
                    && (x < (vxPoints[j] - vxPoints[i]) * (y - vyPoints[i]) / (vyPoints[j] - vyPoints[i]) + vxPoints[i]))  {
                // Each crossing flips the inside flag.
                if (oddNodes){
                    oddNodes = false;
                }else{
                    oddNodes = true;
                }
            }
            j = i;
        }
        return oddNodes;
    }

    @Override
    public void update(float deltaTime) {
        // Empty
    }

    @Override
    public void render(SpriteBatch batch, OrthographicCamera camera) {
        // Empty
    }

    @Override
    public void dispose() {
        // Empty
    }

    @Override
    public int getIndex() {
        return 1;
    }
}
