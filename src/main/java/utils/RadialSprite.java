package utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

/**
 * Draws only the part of a region inside a circular sector of angle degrees out of 360, clockwise
 * from 12 o'clock ("clock wipe"): 0 shows nothing, 360 or more the whole region. A negative width or
 * height (an Image scaled by -1) turns it around.
 */
public class RadialSprite extends BaseDrawable {
    private final TextureRegion region;
    private final Color color = new Color(Color.WHITE);
    private final Color tint = new Color();
    /** Up to eight 45-degree pieces, each a quad of 4 vertices (x, y, color, u, v). */
    private final float[] vertices = new float[8 * 20];
    private float angle, shownAngle;
    private boolean interpolate;
    private float interpolationFactor;

    public RadialSprite(TextureRegion region) {
        this.region = region;
        setMinWidth(region.getRegionWidth());
        setMinHeight(region.getRegionHeight());
    }

    public void setAngle(float angle) {
        this.angle = angle;
        if (!interpolate) shownAngle = angle;
    }

    public float getAngle() {
        return angle;
    }

    public void incAngleBy(float degrees) {
        setAngle(Math.min(angle + degrees, 360));
    }

    /** When enabled, the angle shown eases toward the one set, by factor of the difference each draw. */
    public void interpolateValues(boolean enabled, float factor) {
        interpolate = enabled;
        interpolationFactor = factor;
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        if (interpolate) shownAngle += (angle - shownAngle) * interpolationFactor;
        float shown = MathUtils.clamp(shownAngle, 0, 360);
        float packed = tint.set(color).mul(batch.getColor()).toFloatBits();
        int n = 0;
        for (float from = 0; from < shown; from += 45) {
            // the centre twice, then two points of the rectangle's edge: a triangle as a quad
            n = vertex(n, 0, 0, x, y, width, height, packed);
            n = vertex(n, 0, 0, x, y, width, height, packed);
            n = edgeVertex(n, from, x, y, width, height, packed);
            n = edgeVertex(n, Math.min(from + 45, shown), x, y, width, height, packed);
        }
        if (n > 0) batch.draw(region.getTexture(), vertices, 0, n);
    }

    private int edgeVertex(int n, float degrees, float x, float y, float width, float height, float packed) {
        float dx = MathUtils.sinDeg(degrees), dy = MathUtils.cosDeg(degrees);
        float t = 1 / Math.max(Math.abs(dx), Math.abs(dy));
        return vertex(n, dx * t, dy * t, x, y, width, height, packed);
    }

    /** (nx, ny) in -1..1 across the region, y up. */
    private int vertex(int n, float nx, float ny, float x, float y, float width, float height, float packed) {
        float fx = (nx + 1) / 2, fy = (ny + 1) / 2;
        vertices[n] = x + fx * width;
        vertices[n + 1] = y + fy * height;
        vertices[n + 2] = packed;
        vertices[n + 3] = region.getU() + fx * (region.getU2() - region.getU());
        vertices[n + 4] = region.getV2() + fy * (region.getV() - region.getV2());
        return n + 5;
    }
}
