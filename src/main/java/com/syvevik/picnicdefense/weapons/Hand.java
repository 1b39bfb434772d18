/*
 * Defines a bare-hand slap weapon with fixed per-level damage, splash and rate tables, and it
 * strikes on touch release. When an attack has landed, endHitting centres a slap burst image on
 * the touch point. Level 0 then plays a rotating swing of the hand, while higher levels play a
 * thrust that moves the hand in and back out. After that the hit sound plays and the base class
 * takes over. disposeGraphics drops the references to the icons and to all three hit animations.
 */
package com.syvevik.picnicdefense.weapons;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.LevelScreen;

public class Hand extends Weapon {

    @Override
    public void loadWeaponGraphics() {

    }

    @Override
    public void disposeGraphics() {
        // After this call, weaponIcon and the hitAnimation entries are null, so they must not be
        // used again.
        weaponIcon = null;
        hitAnimation[0] = null;
        hitAnimation[1] = null;
        hitAnimation[2] = null;
    }

    public Hand() {
        // The radius is the same at every level. Damage runs from min to max, so level 0 always
        // does 1 and level 2 always does 4.
        splashRadius = new int[]{100,100,100};
        fireRate = new float[]{0.4f,0.4f,0.4f}; //seconds per hit
        animationTime = 0.5f;
        attackType = Type.PHYSICAL;
        minWeaponDamage = new int[]{1,2,4};
        maxWeaponDamage = new int[]{1,3,4};
        criticalAttackProbability = new float[]{0,0,0};
        name = "hand";
        weaponIcon = new WeaponIcon[MAX_LEVEL];
        weaponIcon[0] = new WeaponIcon(new Vector2(280,280), "handIcon1", name, "radialFrame");
        weaponIcon[1] = new WeaponIcon(new Vector2(280,280), "handIcon2", name, "radialFrame");
        weaponIcon[2] = new WeaponIcon(new Vector2(280,280), "handIcon3", name, "radialFrame");
        // These animations get a frame time of 0.1 passed directly, not the animationTime field.
        hitAnimation[0].createAnimation("handIcon1", 0.1f, Animation.PlayMode.NORMAL);
        hitAnimation[1].createAnimation("handIcon2", 0.1f, Animation.PlayMode.NORMAL);
        hitAnimation[2].createAnimation("handIcon3", 0.1f, Animation.PlayMode.NORMAL);
        initialize();
    }

    @Override
    public void endHitting() {
        if(attacked) {
            Image slap = Game.getAssetsManager().getImage("bonus-combo1");
            // Subtracting half the width and height centres the image on the touch point.
            slap.setPosition(attackPosX-slap.getWidth()*0.5f,attackPosY-slap.getHeight()*0.5f);
            slap.setOrigin(slap.getWidth()*0.5f, slap.getHeight()*0.5f);
            // The slap starts hidden at half size with a random tilt of 0 to 30 degrees. After
            // 0.07 s it shows at 0.95 alpha, then over 0.3 s it grows to 1.5x while fading out,
            // and then it removes itself.
            slap.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.scaleTo(0.5f, 0.5f), Actions.rotateTo(Game.rand.nextFloat()*30),
                    Actions.delay(0.07f), Actions.alpha(0.95f),
                    Actions.parallel(Actions.fadeOut(0.3f), Actions.scaleTo(1.5f, 1.5f, 0.3f)), Actions.removeActor()));
            LevelScreen.background.addActor(slap);
            // Level 0 uses a sideways swing, and the other levels use a thrust.
            if(getLevel()==0) {
                // The frame is placed 0.75 of its width left of the touch point and 40 px below
                // it. It rotates -70 degrees in 0.1 s, comes back in 0.2 s and then fades.
                hitAnimation[0].setAnimationPos(attackPosX-hitAnimation[getLevel()].getCurrentFrame().getWidth()*0.75f,attackPosY-40);
                hitAnimation[0].stop(0.4f);
                hitAnimation[0].getCurrentFrame().addAction(Actions.sequence(Actions.alpha(1.0f), Actions.rotateBy(-70.0f, 0.1f, Interpolation.fade),Actions.rotateBy(70.0f, 0.2f, Interpolation.fade), Actions.fadeOut(0.1f)));
            }
            else {
                // The frame starts 0.8 of its width left of the touch point and 270 px below it.
                // It moves by (100, 200) in 0.15 s, then moves back in 0.25 s while fading, so it
                // ends where it began.
                hitAnimation[getLevel()].setAnimationPos(attackPosX-hitAnimation[getLevel()].getCurrentFrame().getWidth()*0.8f,attackPosY-270);
                hitAnimation[getLevel()].stop(0.4f);
                hitAnimation[getLevel()].getCurrentFrame().addAction(Actions.sequence(Actions.alpha(1.0f), Actions.moveBy(100.0f,200.0f,0.15f, Interpolation.fade), Actions.parallel(Actions.moveBy(-100.0f,-200.0f,0.25f, Interpolation.fade), Actions.fadeOut(0.25f))));
            }
            Game.getSoundManager().playSound(Game.getSoundManager().getHandHitSound(), 0);
        }
        super.endHitting();
    }

    @Override
    public boolean isActive() {
        // The slap only lands on touch release.
        return event==LevelScreen.InputEvents.TOUCH_UP;
    }
}
