/*
 * Places as many decoy bombs as the upgrade level around the screen center and sends enemies
 * toward them. Each DecoyFood is a pulsing piece of Food that arms itself after 6 s or when an
 * enemy catches it, whichever comes first. After 2.8 s of black and orange flashing, it knocks
 * food loose from every enemy within 300 px and damages it, plays the outer class's shared
 * particle effect and removes itself. The Upgrade flags are set and cleared inside use, so they
 * are true only while it runs.
 */
package com.syvevik.picnicdefense.upgrades;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.food.Food;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.weapons.Weapon;
import com.syvevik.picnicdefense.weapons.WeaponAnimation;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Decoy extends Upgrade {
    /**
     * Shared by all decoys of this upgrade; each explosion moves it to its own decoy's center and
     * restarts it.
     */
    private final WeaponAnimation anim;

    public Decoy(String name, int[] cost) {
        super("decoyIcon", name);
        energyCost = cost;
        anim = new WeaponAnimation();
        anim.createParticleAnimation("particles/bomb_hit", "particles");
    }

    public void use() {
        Upgrade.upgradeIsActive = true;
        isActive = true;
        Game.getGame().getGameState().decoyUses++;
        DecoyFood[] list = new DecoyFood[getNumOfDecoys()];
        for(int i = 0; i < getNumOfDecoys(); i++){
            // nextInt(800) - 400 gives offsets from -400 to 399 px on each axis.
            int posX = AbstractScreen.getScreenCenterX() + Game.rand.nextInt(800) - 400;
            int posY = AbstractScreen.getScreenCenterY() + Game.rand.nextInt(800) - 400;
            DecoyFood d = new DecoyFood(posX, posY);
            list[i] = d;
            LevelScreen.foreground.addActor(d);
            Game.getSoundManager().playSound(Game.getSoundManager().getDecoyPlacementUseSound(), 0f);
        }
        // Only enemies present now are sent to a decoy; an enemy already heading for a decoy or
        // carrying food keeps its course.
        for(Actor actor : LevelScreen.foreground.getChildren()){
            if(actor instanceof Enemy){
                // Every other enemy picks a decoy at random. nextInt needs a positive bound, so
                // this relies on the upgrade level being at least 1.
                if((((Enemy)actor).desired_food instanceof DecoyFood) || ((Enemy)actor).isCarryingFood())//already after a decoy or carrying food
                    continue;
                ((Enemy)actor).desired_food = list[Game.rand.nextInt(getNumOfDecoys())];
            }
        }

        Upgrade.upgradeIsActive = false;
        isActive = false;
    }
    @Override
    protected void playUpgradeSound() {}

    /**
     * The decoy count equals the upgrade level, read fresh on each call.
     */
    public int getNumOfDecoys() {
        return Game.getGame().getGameState().getUpgradeLevel(name);
    }

    public class DecoyFood extends Food {
        /**
         * Lets the Runnable below reach the decoy, since this inside the Runnable refers to the
         * Runnable.
         */
        DecoyFood thisBomb = this;
        /**
         * The 300 px radius is kept squared, so it can be compared against dst2 without a square
         * root.
         */
        float splashRadiusSqr = 300 * 300;
        int explosionDamage = 40;
        boolean explosionActive = false;

        public DecoyFood(float x, float y){
            super(Game.getAssetsManager().getImage("decoyIcon"),x,y);
            this.weight = 1;
            this.setScale(0);
            this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);
            this.graphic.setOrigin(this.graphic.getWidth() / 2, this.graphic.getHeight() / 2);
            this.graphic.rotateBy(30);
            // Appears at 0.05 scale, then pulses between 0.6 and 0.4 every 0.6 s for as long as it
            // exists.
            this.addAction(
                sequence(
                    scaleTo(0.05f, 0.05f),
                    forever(
                        sequence(
                            scaleTo(0.6f, 0.6f, 0.6f, Interpolation.fade),
                            scaleTo(0.4f, 0.4f, 0.6f, Interpolation.fade)
                        )
                    )
                )
            );
            // The fuse arms the decoy 6 s after placement if no enemy has caught it first.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    activateExplosion();
                }
            }, 6f);
        }
        /**
         * A catch arms the fuse but still lets the normal Food pickup go ahead.
         */
        public boolean getCaught(Enemy who){
            if(!explosionActive) activateExplosion();
            return super.getCaught(who);
        }
        private void activateExplosion() {
            // The guard makes arming happen at most once, whether the timer or a catch comes
            // first.
            if(!explosionActive) {
                explosionActive = true;
                this.addAction(
                    sequence(
                        color(new Color(Color.BLACK), 0.7f),
                        color(new Color(Color.ORANGE), 0.7f),
                        color(new Color(Color.BLACK), 0.7f),
                        color(new Color(Color.ORANGE), 0.7f),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                // Distance uses the lower-left corners of decoy and enemy, not
                                // their centers. An enemy 200 px right and 200 px up gives dst2
                                // 80000 ≤ 90000 and is hit; one 250 and 200 away gives 102500 and
                                // is missed.
                                Vector2 projPos = new Vector2(thisBomb.getX(), thisBomb.getY());
                                for (Actor actor : LevelScreen.foreground.getChildren()) {
                                    if (actor instanceof Enemy) {
                                        Vector2 enemyPos = new Vector2(actor.getX(), actor.getY());
                                        if (enemyPos.dst2(projPos) <= splashRadiusSqr) {
                                            ((Enemy) actor).dropFood();
                                            ((Enemy) actor).getHit(explosionDamage, false, Weapon.Type.FIRE);
                                            // The sound plays once per enemy in the blast, so it
                                            // stays silent if the radius holds no enemy.
                                            Game.getSoundManager().playSound(Game.getSoundManager().getDecoyExplosionUseSound(), 0f);
                                        }
                                    }
                                }
                                // The particle effect is placed at the decoy's center, unlike the
                                // corner-based blast check.
                                float x = thisBomb.getX() + thisBomb.getWidth() / 2;
                                float y = thisBomb.getY() + thisBomb.getHeight() / 2;
                                anim.setAnimationPos(x, y);
                                anim.setAnimationGroup(LevelScreen.weaponAnimationsGroup);
                                anim.start();
                                thisBomb.remove();
                            }
                        })
                    )
                );
            }
        }
    }
}
