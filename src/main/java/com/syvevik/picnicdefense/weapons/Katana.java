/*
 * Implements a katana that turns a touch drag into a slash. startHitting records a sliding window
 * of spaced drag points: JUST_TOUCHED restarts it, TOUCH_DOWN appends to it, and TOUCH_UP appends
 * the end point and marks an attack once there are more than two points. endHitting pads those
 * points into a cubic B-spline, hands the spline to the shared katanaHitAnim and clears the
 * points. Each act of that animation samples the spline as time advances and grows two triangle
 * strips, an outer one and a narrower inner one. Its draw renders both strips with a flat-colour
 * shader, and they are cleared shortly after they are complete. The range check passes if an enemy
 * is near any recorded point.
 */
package com.syvevik.picnicdefense.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.BSpline;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;

import java.util.ArrayList;

public class Katana extends Weapon {

    /**
     * 11000 + 1100 = 12100 = 110², kept squared so the distance can be compared without a square
     * root. A drag point is recorded only if it is more than 110 px from the previous one.
     */
    protected final int cutPointRadiusSqr = 11000+1100;
    /**
     * A single animation instance per Katana. It builds its mesh frame by frame from the path set
     * through followPath.
     */
    protected WeaponAnimation katanaHitAnim = new WeaponAnimation() {
        private final float MAX_ALPHA = 0.8f;
        private final float BUILD_SPEED_FACTOR = 6.0f;
        // Each frame samples this many points, spaced one lastDelta apart, going back from the
        // current interpolation time.
        private final float NUM_POINTS_BETWEEN_FRAMES = 5.0f;
        // The half-width of the strip equals the number of samples so far, capped at 50. The early
        // part of the trail is thin and it thickens toward the end.
        private final float MAX_MESH_THICKNESS = 50.0f;
        private final float HEAD_HIT_STRETCH_AMOUNT = 40.0f;
        // The mesh is destroyed this many seconds after it is complete.
        private final float CLEAR_HIT_TIME = 0.35f;
        // The inner strip's half-width is 0.7 of the outer strip's.
        private final float BORDER_HIT_SIZE = 0.7f;
        private Array<Vector2> splineSampledPoints = new Array<Vector2>();
        private Array<Vector2> triStripVertices = new Array<Vector2>();
        private Array<Vector2> triStripVertices2 = new Array<Vector2>();
        private boolean isMeshComplete = false;
        private float thickness = 0;
        float alphaMesh1 = MAX_ALPHA;
        float alphaMesh2 = MAX_ALPHA;
        // Alpha lost on each draw once the mesh is complete. Starting from 0.8, it reaches 0 after
        // 20 draws.
        float alphaDecay = 0.04f;

        // Transforms each position by the camera matrix, and the fragment shader fills it with the
        // single u_color.
        String vertexShader =
                "attribute highp vec4 a_position;               \n" +
                        "uniform highp mat4 u_worldView;                      \n" +
                        "void main()                                    \n" +
                        "{                                              \n" +
                        "   gl_Position =  u_worldView * a_position;    \n" +
                        "}                                                ";

        String fragmentShader =
                "uniform lowp vec4 u_color;                   \n" +
                        "void main()                                  \n" +
                        "{                                            \n" +
                        "  gl_FragColor = u_color;                    \n" +
                        "}";

        // The shader is compiled when the object is created. draw checks isCompiled and logs the
        // shader log if compilation failed.
        ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);

        // The three phases follow interpolationTime: exactly 0 means just started, (0, 1) means
        // building, and 1 or more means finished.
        private boolean justStartedHit() {
            return interpolationTime == 0;
        }

        private boolean onHitting() {
            return interpolationTime > 0 && interpolationTime < 1;
        }

        private boolean endedHit() {
            return interpolationTime >= 1;
        }

        // Returns the unit normal by rotating the normalized direction 90 degrees
        // counter-clockwise. For example, p1 (0,0) and p2 (2,0) give (1,0) and then (0,1).
        private Vector2 findPerpendicularVector(Vector2 p1, Vector2 p2) {
            Vector2 v = new Vector2();
            v.set(p2).sub(p1).nor();
            v.set(-v.y, v.x);
            return v;
        }

        @Override
        public void start() {
            // Resetting these makes the next act treat the slash as new and clear any old mesh
            // data.
            interpolationTime = 0;
            isMeshComplete = false;
            super.start();
        }

        private void destroyHit(float delay) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    destroyHit();
                }
            }, delay);
        }

        // Setting path to null stops act from building anything until a new path arrives.
        private void destroyHit() {
            path = null;
            clearHit();
        }

        private void clearHit() {
            splineSampledPoints.clear();
            triStripVertices.clear();
            triStripVertices2.clear();
            alphaMesh1 = MAX_ALPHA;
            alphaMesh2 = MAX_ALPHA;
        }

        @Override
        public void act(float delta) {
            if (path != null && !isMeshComplete) {
                if (justStartedHit()) {
                    clearHit();
                } else if (onHitting()) {

                    // Counting i down from 5 to 1 adds the samples from oldest to newest. With
                    // interpolationTime 0.3 and lastDelta 0.016, t runs 0.22, 0.236, … 0.284.
                    for (int i = (int) NUM_POINTS_BETWEEN_FRAMES; i >= 1; --i) {
                        Vector2 pointOnCurve = new Vector2();
                        float t = interpolationTime - i * lastDelta;
                        path.valueAt(pointOnCurve, t);
                        splineSampledPoints.add(pointOnCurve);

                        // The first sample becomes the single starting vertex of both strips, so
                        // each strip begins at a point.
                        if (splineSampledPoints.size == 1) {
                            triStripVertices.add(pointOnCurve);
                            triStripVertices2.add(pointOnCurve);
                        } else {
                            thickness = Math.min(splineSampledPoints.size, MAX_MESH_THICKNESS);

                            Vector2 p1 = splineSampledPoints.get(splineSampledPoints.size - 2);
                            Vector2 p2 = splineSampledPoints.get(splineSampledPoints.size - 1);

                            Vector2 perp = findPerpendicularVector(p1, p2).scl(thickness);
                            Vector2 perpSmall = perp.cpy().scl(BORDER_HIT_SIZE);

                            // Each new sample adds a pair of vertices on either side of the
                            // previous point, which gives the strip a triangle between each pair
                            // of pairs.
                            triStripVertices.addAll(p1.cpy().add(perp), p1.cpy().sub(perp));
                            triStripVertices2.addAll(p1.cpy().add(perpSmall), p1.cpy().sub(perpSmall)); //make the border smaller
                        }
                    }
                } else {
                    // In the finished phase a tip is added beyond the last point, 40 px out for
                    // the outer strip and 28 px out for the inner one.
                    if (splineSampledPoints.size >= 2) {
                        Vector2 p1 = splineSampledPoints.get(splineSampledPoints.size - 2);
                        Vector2 p2 = splineSampledPoints.get(splineSampledPoints.size - 1);

                        triStripVertices.add(p2.cpy().sub(p1).nor().scl(HEAD_HIT_STRETCH_AMOUNT).add(p2)); //make the katana head stretch more
                        triStripVertices2.add(p2.cpy().sub(p1).nor().scl(HEAD_HIT_STRETCH_AMOUNT * 0.7f).add(p2));
                    }
                    // Marking the mesh complete stops further building and starts the alpha decay
                    // in draw.
                    isMeshComplete = true;
                    destroyHit(CLEAR_HIT_TIME); //destroy mesh and clear hit
                }
            }

            lastDelta = delta;
            // The time advances 6 per second and is clamped to 1, so a full trace takes about 1/6
            // s. lastDelta is kept for the next frame's sample spacing.
            interpolationTime = MathUtils.clamp(interpolationTime + BUILD_SPEED_FACTOR * delta, 0, 1);
        }

        private Mesh buildMesh(Array<Vector2> vert) {
            Mesh mesh = null;
            // A triangle strip needs at least three vertices, so with fewer the method returns
            // null. Each vertex gets z = 0 to fill the 3-component position.
            if (vert.size > 2) {
                mesh = new Mesh(true, vert.size, 0,
                        new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"));
                float[] vertices = new float[vert.size * 3];
                int index = 0;
                for (Vector2 v : vert) {
                    vertices[index++] = v.x;
                    vertices[index++] = v.y;
                    vertices[index++] = 0;
                }
                mesh.setVertices(vertices);
            }

            return mesh;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // The meshes are rebuilt every frame from the current vertex lists and disposed at the
            // end of draw.
            Mesh m1 = buildMesh(triStripVertices);
            Mesh m2 = buildMesh(triStripVertices2);

            if (isMeshComplete) {
                alphaMesh1 = Math.max(0, alphaMesh1 - alphaDecay);
                alphaMesh2 = Math.max(0, alphaMesh2 - alphaDecay);
            }

            // Both lists grow in lockstep, so the two meshes exist together.
            if (m1 != null && m2 != null) {
                if (shader.isCompiled()) {
                    // The stage camera's combined matrix maps the stage-space points onto the
                    // screen.
                    Matrix4 combined = AbstractScreen.stage.getCamera().combined;

                    shader.begin();
                    shader.setUniformMatrix("u_worldView", combined);
                    // The outer strip is drawn first so the narrower inner strip appears on top of
                    // it.
                    shader.setUniformf("u_color", new Color(1, 0.64f, 0, alphaMesh1)); // Outer color
                    m1.render(shader, GL20.GL_TRIANGLE_STRIP);
                    shader.setUniformf("u_color", new Color(1, 1.1f, 0.4f, alphaMesh2)); // Inner color
                    m2.render(shader, GL20.GL_TRIANGLE_STRIP);
                    shader.end();
                } else {
                    Gdx.app.log("Shader Log: ", shader.getLog());
                }
            }
            if (m1 != null) m1.dispose();
            if (m2 != null) m2.dispose();

            super.draw(batch, parentAlpha);
        }
    };

    /**
     * The greatest number of blade points kept at each level, used as the size of a sliding
     * window.
     */
    protected int[] maxBladeHits;

    /**
     * Recorded drag points of the current slash. They are cleared on a new touch and after a slash
     * is handed to the animation.
     */
    protected ArrayList<Vector2> bladePoints;
    /**
     * Reset to false by initialize.
     */
    protected boolean hitInThisTurn;

    public Katana() {
        splashRadius = new int[]{110,110,110};
        fireRate = new float[]{0.45f,0.45f,0.45f}; //seconds per hit
        minWeaponDamage = new int[]{2,3,4}; //min enemy damage done per hit for each of the level, eg, {10,40,50}
        maxWeaponDamage = new int[]{2,4,5};
        attackType = Type.PHYSICAL;
        criticalAttackProbability = new float[]{0,0,0};
        maxBladeHits = new int[]{4,7,10};
        bladePoints = new ArrayList<Vector2>();
        hitInThisTurn = false;
        name = "katana";
        weaponIcon = new WeaponIcon[MAX_LEVEL];
        weaponIcon[0] = new WeaponIcon(new Vector2(280,280), "katanaIcon1", name, "radialFrame");
        weaponIcon[1] = new WeaponIcon(new Vector2(280,280), "katanaIcon2", name, "radialFrame");
        weaponIcon[2] = new WeaponIcon(new Vector2(280,280), "katanaIcon3", name, "radialFrame");
        initialize();
    }

    @Override
    public void loadWeaponGraphics() {

    }

    @Override
    public void disposeGraphics() {

    }

    /**
     * With a radius of 110 this gives 12100, the same as cutPointRadiusSqr.
     */
    public float getSqrSplashRadius() {
        return getSplashRadius()*getSplashRadius();
    }

    @Override
    public void initialize() {
        super.initialize();
        hitInThisTurn = false;
    }

    public int getMaxBladeHits() {
        return maxBladeHits[getLevel()];
    }

    @Override
    public void startHitting(LevelScreen.InputEvents event, float mouseX, float mouseY) {
        this.event = event;
        this.attackPosX = mouseX;
        this.attackPosY = mouseY;
        if(canHit()) {
            if(event==LevelScreen.InputEvents.JUST_TOUCHED) { //first click in in-game portion of screen, record start point but don't attack enemies yet
               bladePoints.clear();
               bladePoints.add(new Vector2(attackPosX, attackPosY));
            }
            else if(event==LevelScreen.InputEvents.TOUCH_DOWN) { //screen still touched, record attack points
                Vector2 m = new Vector2(attackPosX, attackPosY);
                // For example, moving from (0,0) to (100,50) gives 10000 + 2500 = 12500, which is
                // more than 12100, so the point is recorded.
                if(bladePoints.isEmpty() || m.dst2(bladePoints.get(bladePoints.size()-1))>cutPointRadiusSqr) {
                    bladePoints.add(new Vector2(attackPosX, attackPosY));
                }
                // At most one point is added per event, so dropping the oldest one keeps the size
                // at the maximum.
                if(bladePoints.size() > getMaxBladeHits()) {
                    bladePoints.remove(0); //removing from front queue style
                }
            }
            else if(event==LevelScreen.InputEvents.TOUCH_UP) {
                // When the window is already full, the release point is not added.
                if(bladePoints.size() < getMaxBladeHits()) {
                    bladePoints.add(new Vector2(attackPosX, attackPosY));
                }
                // A slash needs more than two points. At level 0 the window holds 4, so 3 or 4
                // points.
                if (bladePoints.size() > 2) {
                    attacked = true;
                    // Each playHitAnimation call restarts the one shared animation, and the slash
                    // shape comes from the path set in endHitting.
                    for (Vector2 v : bladePoints)
                        playHitAnimation(v.x, v.y);
                }
            }
        }
    }

    @Override
    public void playHitAnimation(float posX, float posY) {
        // The animation is attached to the stage root and brought to the front so it draws above
        // the other actors.
        katanaHitAnim.setAnimationGroup(LevelScreen.stage.getRoot());
        katanaHitAnim.toFront();
        katanaHitAnim.start();
    }

    @Override
    public void endHitting() {
        if(attacked&&bladePoints.size()>2) {
            // The first and last points are repeated so the cubic spline reaches nearer to the
            // ends of the drag. For example, 3 blade points give 5 control points.
            Vector2[] points = new Vector2[bladePoints.size()+2]; //repeat the edge points at both ends of the path
            points[0] = bladePoints.get(0);
            points[bladePoints.size()+1] = bladePoints.get(bladePoints.size()-1);
            int i = 1;
            for(Vector2 v: bladePoints){
                debugMode(v.x, v.y);
                points[i++] = v;
            }
            // Degree 3, and not continuous, so the path is not closed into a loop.
            Path<Vector2> path = new BSpline<Vector2>(points,3,false);
            katanaHitAnim.followPath(path);
            // Cleared so the next drag starts a new point list.
            bladePoints.clear();
            Game.getSoundManager().playSound(Game.getSoundManager().getSwordHitSound(), 0);
        }
        super.endHitting();
    }

    @Override
    public boolean isActive() {
        // The katana only strikes on touch release.
        return event==LevelScreen.InputEvents.TOUCH_UP;
    }

    @Override
    protected boolean enemyIsInRange(Enemy e, float posX, float posY) {
        // The enemy counts as in range if the base check passes at any recorded blade point.
        for(Vector2 v: bladePoints) {
            if(super.enemyIsInRange(e,v.x,v.y))
                return true;
        }
        return false;
    }
}
