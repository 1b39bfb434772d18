/*
 * Defines a hammer weapon that stuns the enemies it hits, with its stats held in per-level arrays
 * indexed by getLevel(). The strike happens on touch release, because isActive is true only for a
 * TOUCH_UP event. When an attack has landed, endHitting places a crack decal on the background,
 * plays the level's swing animation and the hammer sound, and then defers to the base class.
 * performStatusAttackOnEnemy adds the stun as the status effect on each enemy hit.
 */
package com.syvevik.picnicdefense.weapons;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.screens.LevelScreen;

public class Hammer extends Weapon {
    /**
     * Stun duration in seconds for each level, passed to Enemy.stun; it is 0.5 at every level.
     */
    protected float[] stunTime;

    @Override
    public void loadWeaponGraphics() {

    }

    @Override
    public void disposeGraphics() {

    }

    public Hammer() {
        // Each table has three entries, for levels 0 to 2, to match the three icons and hit
        // animations built below.
        splashRadius = new int[]{140,140,200};
        stunTime = new float[]{0.5f,0.5f,0.5f};
        fireRate = new float[]{0.6f,0.6f,0.6f}; //seconds per hit
        minWeaponDamage = new int[]{1,2,3}; //min enemy damage done per hit for each of the level, eg, {10,40,50}
        maxWeaponDamage = new int[]{2,3,5};
        criticalAttackProbability = new float[]{0,0,0};
        attackType = Type.PHYSICAL;
        animationTime = 0.05f;
        name = "hammer";
        weaponIcon = new WeaponIcon[MAX_LEVEL];
        weaponIcon[0] = new WeaponIcon(new Vector2(280,280), "hammerIcon1", name, "radialFrame");
        weaponIcon[1] = new WeaponIcon(new Vector2(280,280), "hammerIcon2", name, "radialFrame");
        weaponIcon[2] = new WeaponIcon(new Vector2(280,280), "hammerIcon3", name, "radialFrame");
        // Only the level 0 animation gets the extra true argument.
        hitAnimation[0].createAnimation("hammerIcon1", animationTime, Animation.PlayMode.NORMAL, true);
        hitAnimation[1].createAnimation("hammerIcon2", animationTime, Animation.PlayMode.NORMAL);
        hitAnimation[2].createAnimation("hammerIcon3", animationTime, Animation.PlayMode.NORMAL);
        initialize();
    }

    public float getStunTime() {
        return stunTime[getLevel()];
    }

    @Override
    public void endHitting() {
        if(attacked) {
            Image crackImg = Game.getAssetsManager().getImage("cracks");
            // The decal sits 120 px left of and 80 px below the touch point. Its scale of 1 + 0.5
            // * level gives 1.0, 1.5 and 2.0 for levels 0, 1 and 2.
            crackImg.setPosition(attackPosX-120,attackPosY-80);
            crackImg.setOrigin(crackImg.getWidth()*0.5f, crackImg.getHeight()*0.5f);
            crackImg.setScale(1+0.5f*getLevel());
            // The decal is tilted at random between 0 and 30 degrees, stays 3 s, fades over 5 s
            // and then removes itself, so it lives about 8 s.
            crackImg.addAction(Actions.sequence(Actions.rotateTo(Game.rand.nextFloat()*30), Actions.delay(3.0f), Actions.fadeOut(5.0f), Actions.removeActor()));
            LevelScreen.background.addActor(crackImg);
            hitAnimation[getLevel()].setAnimationPos(attackPosX, attackPosY);
            hitAnimation[getLevel()].stop(0.6f);
            // The swing shows the frame at full alpha, rotates it 90 degrees in 0.1 s, brings it
            // back in 0.3 s and fades it in 0.15 s, so it ends at its starting angle.
            hitAnimation[getLevel()].getCurrentFrame().addAction(Actions.sequence(Actions.alpha(1.0f), Actions.rotateBy(90.0f, 0.1f), Actions.rotateBy(-90.0f, 0.3f), Actions.fadeOut(0.15f)));
            Game.getSoundManager().playSound(Game.getSoundManager().getHammerSound(), 0);
        }
        // The base handling runs whether or not the attack landed.
        super.endHitting();
    }

    @Override
    protected void performStatusAttackOnEnemy(Enemy e) {
        e.stun(getStunTime());
    }

    @Override
    public boolean isActive() {
        // The hammer only strikes when the touch is released.
        return event==LevelScreen.InputEvents.TOUCH_UP;
    }
}
