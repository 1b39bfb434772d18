/*
 * Builds an icon as a group of two stacked images: a weapon picture inset within a frame picture,
 * whose drawable can be swapped among named entries. The weapon image is added first, so the
 * frame, added after it, draws on top; both images ignore touch, so touches reach the group rather
 * than its children. SetOriginalPos records a home position that callers can read back later.
 */
package com.syvevik.picnicdefense.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.syvevik.picnicdefense.Game;

import java.util.HashMap;

public class WeaponIcon extends Group
{
    private HashMap<String, Drawable> frameDrwables = new HashMap<String, Drawable>();

    private Image weaponImg;
    private Image frameImg;

    private String weaponParent;
    private Drawable WeaponDrawable;
    private Vector2 originalPos;




    public WeaponIcon(Vector2 size, String atlasName,String wParent, String framePath)
    {
        weaponImg = Game.getAssetsManager().getImage(atlasName);

        // The 0.18 offset and 0.62 size place the picture inside the frame: for a 100-pixel size
        // it starts 18 pixels in and spans 62, leaving 20 on the far side.
        weaponImg.moveBy(size.x * 0.18f, size.y * 0.18f);
        weaponImg.setSize(size.x * 0.62f, size.y * 0.62f);
        WeaponDrawable=weaponImg.getDrawable();
        this.addActor(weaponImg);

        frameImg = Game.getAssetsManager().getImage(framePath);
        frameImg.setTouchable(Touchable.disabled);
        frameImg.setSize(size.x, size.y);
        frameImg.setScale(0.95f);
        // The starting frame is stored under "main", so setFrameDrawable("main") brings it back
        // after other frames have been shown.
        frameDrwables.put("main", frameImg.getDrawable());

        weaponImg.setTouchable(Touchable.disabled);
        weaponImg.setName("weaponImage");

        // The group size comes from the frame's unscaled width and height, so the 0.95 scale does
        // not shrink the group's bounds.
        this.setSize(frameImg.getWidth(), frameImg.getHeight());
        this.addActor(frameImg);
        setBounds(frameImg.getX(), frameImg.getY(), frameImg.getWidth(), frameImg.getHeight());
        weaponParent=wParent;
        originalPos=new Vector2();
    }

    /**
     *
     * @param size the icon size
     * @param drawable weapon Drawable
     * @param framePath the button icon frame path (level up\down)
     */
    public WeaponIcon(Vector2 size, Drawable drawable, String framePath)
    {
        // With a null drawable the weapon image is empty until setWeaponImg.
        weaponImg = new Image(drawable);
        weaponImg.moveBy(size.x * 0.18f, size.y * 0.18f);
        weaponImg.setSize(size.x * 0.62f, size.y * 0.62f);
        weaponImg.setTouchable(Touchable.disabled);
        WeaponDrawable = weaponImg.getDrawable();
        this.addActor(weaponImg);
        // This constructor takes no parent name, so getWeaponParent returns null for icons built
        // this way.
        weaponParent=null;

        frameImg = Game.getAssetsManager().getImage(framePath);
        frameImg.setTouchable(Touchable.disabled);
        frameImg.setSize(size.x, size.y);
        frameImg.setScale(0.95f);
        frameDrwables.put("main", frameImg.getDrawable());

        this.setSize(frameImg.getWidth(), frameImg.getHeight());
        this.addActor(frameImg);
        setBounds(frameImg.getX(), frameImg.getY(), frameImg.getWidth(), frameImg.getHeight());
        originalPos=new Vector2();
    }
    /**
     * Adds a frame image for the button.
     * @param drawable frame drawable name.
     */
    public void addFrameDrawable(String name, String drawable)
    {
        // Wraps the region in a new drawable. Reusing a name replaces the earlier entry.
        frameDrwables.put(name, new TextureRegionDrawable(Game.getAssetsManager().getTextureRegionDrawable(drawable)));
    }

    /**
     * Sets the button frame image.
     *
     * @param drawableName frame drawable name that was added using the 'addFrameDrawable' method.
     */
    public void setFrameDrawable(String drawableName)
    {
        // The drawable is looked up by name, and a name that was never added gives null from the
        // map.
        frameImg.setDrawable(frameDrwables.get(drawableName));
    }

    public void setWeaponImg(Drawable weaponImg)
    {
        this.weaponImg.setDrawable(weaponImg);
        // Keeps WeaponDrawable in step, so getWeaponDrawable returns the new image.
        this.WeaponDrawable=this.weaponImg.getDrawable();
    }

    public void SetOriginalPos(float x,float y)
    {
        // Moves the icon and remembers the spot, so it can be returned there after being moved.
        super.setPosition(x,y);
        originalPos.set(x,y);
    }

    public float GetOriginalPosX()
    {
        return originalPos.x;
    }
    public float GetOriginalPosY()
    {
        return originalPos.y;
    }

    public Drawable getWeaponDrawable()
    {
        return WeaponDrawable;
    }
    public Vector2 GetOriginalPos()
    {
        // Returns the stored vector itself, so a caller that changes it also changes the
        // remembered position.
        return originalPos;
    }

    public String getWeaponParent()
    {
        return weaponParent;
    }

    public Image getWeaponImg()
    {
        return weaponImg;
    }
}
