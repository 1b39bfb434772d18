/*
 * Collects debug shapes (circles, rectangles and line segments) in three static lists and draws
 * them all over a stage each time draw is called. The add methods register a shape and return it,
 * so callers can set a per-shape colour. The timed variants schedule a Timer task that later
 * removes that exact shape from its list. Shapes stay until clearAll or their timer runs, so
 * callers need not re-add them each frame.
 */
package utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

public class Debug {

    /**
     * One renderer is shared by every draw call; draw sets its projection from the stage camera
     * each time.
     */
    private static ShapeRenderer shapeRenderer = new ShapeRenderer();
    /**
     * Fallback colour for circles and rects whose own colour is null, and the only colour used for
     * lines.
     */
    private static Color color = Color.RED;

    private static Array<Circle> circlesList = new Array<>();
    private static Array<Rect> rectsList = new Array<>();
    private static Array<Line> lineList = new Array<>();

    public static void clearAll() {
        circlesList.clear();
        rectsList.clear();
        lineList.clear();
    }

    /**
     * Links consecutive points into segments, so n points give n-1 lines, and an array of 0 or 1
     * points adds nothing. Each line keeps the array's own Vector2 objects, so moving a point
     * later moves the drawn segment.
     */
    public static void buildLineFromPointArray(Array<Vector2> points) {
        for (int i = 1; i < points.size; i++) {
            lineList.add(new Line(points.get(i - 1), points.get(i)));
        }
    }

    public static Line addLine(float x1, float y1, float x2, float y2) {
        Line line = new Line(x1, y1, x2, y2);
        lineList.add(line);
        return line;
    }

    /**
     * Writes the shared static colour, so it affects every shape drawn afterwards that has no
     * colour of its own.
     */
    public void setColor(Color c) {
        color = c;
    }


    public static Circle addCircle(float x, float y, float radius, boolean filled) {
        Circle c = new Circle(x, y, radius, filled);
        circlesList.add(c);
        return c;
    }

    /**
     * The circle keeps the caller's Vector2 rather than a copy, so it follows any later change to
     * that vector.
     */
    public static Circle addCircle(Vector2 pos, float radius, boolean filled) {
        Circle c = new Circle(pos, radius, filled);
        circlesList.add(c);
        return c;
    }

    /**
     * The timer is in seconds; the shape is drawn every frame until the task removes it. Removal
     * uses identity, so an equal but separate circle stays in the list.
     */
    public static void addCircleWithTimer(float x, float y, float radius, boolean filled, float timer) {
        final Circle c = addCircle(x, y, radius, filled);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                circlesList.removeValue(c, true);
            }
        }, timer);
    }

    public static void addCircleWithTimer(Vector2 pos, float radius, boolean filled, float timer) {
        final Circle c = addCircle(pos, radius, filled);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                circlesList.removeValue(c, true);
            }
        }, timer);
    }


    public static Rect addRect(float x, float y, float width, float height, boolean filled) {
        Rect r = new Rect(x, y, width, height, filled);
        rectsList.add(r);
        return r;
    }

    public static Rect addRect(Vector2 pos, float width, float height, boolean filled) {
        Rect r = new Rect(pos, width, height, filled);
        rectsList.add(r);
        return r;
    }

    /**
     * The rect keeps the caller's pos vector, and only this instance is removed when the timer
     * fires.
     */
    public static void addRectWithTimer(Vector2 pos, float width, float height, boolean filled, float timer) {
        final Rect r = addRect(pos, width, height, filled);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                rectsList.removeValue(r, true);
            }
        }, timer);
    }

    public static void addRectWithTimer(float x, float y, float width, float height, boolean filled, float timer) {
        final Rect r = addRect(x, y, width, height, filled);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                rectsList.removeValue(r, true);
            }
        }, timer);
    }


    public static void draw(Stage stage) {
        // Draws in the stage camera's world coordinates, so shapes are given in the same units as
        // actors.
        shapeRenderer.setProjectionMatrix(stage.getCamera().combined);
        ShapeRenderer.ShapeType type;

        // Each circle gets its own begin/end pair because filled and outlined shapes need
        // different shape types.
        for (Circle c : circlesList) {
            type = c.filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line;
            shapeRenderer.begin(type);
            shapeRenderer.setColor(c.color != null ? c.color : color);
            shapeRenderer.circle(c.pos.x, c.pos.y, c.radius);
            shapeRenderer.end();
        }

        for (Rect r : rectsList) {
            type = r.filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line;
            shapeRenderer.begin(type);
            shapeRenderer.setColor(r.color != null ? r.color : color);
            shapeRenderer.rect(r.pos.x, r.pos.y, r.width, r.height);
            shapeRenderer.end();
        }

        // Lines all use the Line type, so they share one begin/end batch in the global colour.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(color);
        for (Line l : lineList) {
            shapeRenderer.line(l.posi.x, l.posi.y, l.posf.x, l.posf.y);
        }
        shapeRenderer.end();

    }

    private static class Rect {
        public Color color;
        public final Vector2 pos;
        public float width, height;
        public boolean filled;

        public void setColor(Color color) {
            this.color = color;
        }

        public Rect(float x, float y, float width, float height, boolean filled) {
            pos = new Vector2(x, y);
            this.width = width;
            this.height = height;
            this.filled = filled;
        }

        public Rect(Vector2 pos, float width, float height, boolean filled) {
            this.pos = pos;
            this.width = width;
            this.height = height;
            this.filled = filled;
        }

    }

    public static class Circle {
        public Color color;
        /**
         * Final reference, but the vector itself may be the caller's shared one when built from a
         * Vector2.
         */
        public final Vector2 pos;
        public float radius;
        public boolean filled;

        public void setColor(Color color) {
            this.color = color;
        }

        public Circle(float x, float y, float radius, boolean filled) {
            pos = new Vector2(x, y);
            this.radius = radius;
            this.filled = filled;
        }

        public Circle(Vector2 pos, float radius, boolean filled) {
            this.pos = pos;
            this.radius = radius;
            this.filled = filled;
        }

    }

    private static class Line {
        public final Vector2 posi, posf;

        public Line(float x1, float y1, float x2, float y2) {
            posi = new Vector2(x1, y1);
            posf = new Vector2(x2, y2);
        }

        public Line(Vector2 posi, Vector2 posf) {
            this.posi = posi;
            this.posf = posf;
        }
    }
}
