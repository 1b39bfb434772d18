/*
 * Holds a placed texture's name, layer, centre position, scale and rotation in radians, and turns
 * it into a scene2d Image.
 */
package com.syvevik.picnicdefense.assets;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class GleedTexture {

    public String name;
    public String layer;
    public Vector2 pos;
    public Vector2 scale;
    public float rotation;

    public GleedTexture() {
        pos = new Vector2();
        scale = new Vector2();
    }

    public Image getAsImage(TextureRegionDrawable drawable) {
        Image img = new Image(drawable);
        img.setScale(scale.x, scale.y);
        // The stored y is negated, and the centre is moved by half the image size to the
        // lower-left corner that the Image is positioned by. Rotation is converted from radians,
        // with its sign flipped to match the y flip.
        img.setPosition(pos.x - img.getWidth() * 0.5f, -pos.y - img.getHeight() * 0.5f);
        img.setRotation((float) Math.toDegrees(-rotation));
        return img;
    }
}
