/*
 * Flies a half-transparent plane image across the level from left to right and damages enemies
 * along the way. The shared Upgrade flags stay set until the flight ends. Below upgrade level 4,
 * each enemy present at launch gets its own timer, set to when the plane reaches its x position,
 * and one shared particle effect is moved to each hit. From level 4 up, a white flash covers the
 * screen instead, and 2.5 s after launch every enemy then in the foreground is hit and set burning
 * at once.
 */
package com.syvevik.picnicdefense.upgrades;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.weapons.Weapon;
import com.syvevik.picnicdefense.weapons.WeaponAnimation;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Airplane extends Upgrade {
    /**
     * One particle effect reused for every bomb hit; each hit moves it to the target and restarts
     * it.
     */
    private final WeaponAnimation anim;

    public Airplane(String name, int[] cost) {
        super("airplaneIcon", name);
        energyCost = cost;
        anim = new WeaponAnimation();
        anim.createParticleAnimation("particles/bomb_hit", "particles");
    }

    @Override
    protected void playUpgradeSound() { }

    @Override
    public void use() {
        Game.getSoundManager().playSound(Game.getSoundManager().getAirplanePassingSound(), 0);

        // Both flags stay true until the run step after the move action, so for
        // AIRPLANE_CROSSING_TIME.
        Upgrade.upgradeIsActive = true;
        isActive = true;
        // Counts each launch in the game state.
        Game.getGame().getGameState().airplaneUses++;
        final Image airplane = Game.getAssetsManager().getImage("airplane");
        airplane.setSize(1000, 834);
        airplane.setTouchable(Touchable.disabled);
        LevelScreen.weaponAnimationsGroup.addActor(airplane);
        // The plane starts 100 px plus its own width off the left edge and ends at the screen
        // width, so it travels screen width + width + 100. The per-enemy delay below divides by
        // this same sum.
        airplane.setX(-airplane.getWidth() - 100);
        // The image's top edge sits 100 px above the top of the screen.
        airplane.setY(AbstractScreen.getScreenHeight() - airplane.getHeight() + 100);
        airplane.getColor().a = 0.5f;
        airplane.addAction(sequence(
            moveTo(AbstractScreen.getScreenWidth(), airplane.getY(), GameConfig.AIRPLANE_CROSSING_TIME),
            run(new Runnable() {
                @Override
                public void run() {
                    Upgrade.upgradeIsActive = false;
                    isActive = false;
                }
            }),
            removeActor()
        ));

        // Levels 4 and up take the screen-wide branch; lower levels drop one bomb per enemy.
        if(Game.getGame().getGameState().getUpgradeLevel("airplane") > 3) {
            Image whitescreen = Game.getAssetsManager().getImage("whitescreen");
            AbstractScreen.stage.addActor(whitescreen);
            whitescreen.setSize(AbstractScreen.getScreenWidth(), AbstractScreen.getScreenHeight());
            // The flash starts transparent and the big explosion sound plays at 2 s. It is fully
            // white at 3 s, holds 0.75 s and is gone by 4.75 s.
            whitescreen.addAction(sequence(
                alpha(0),
                delay(2f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        Game.getSoundManager().playSound(Game.getSoundManager().getAirplaneBigExplosionSound(), 0f);
                    }
                }),
                fadeIn(1.00f),
                delay(0.75f),
                fadeOut(1.00f),
                removeActor()
            ));

            // Runs at 2.5 s, midway through the fade-in, and collects enemies only then, so
            // enemies spawned after launch are hit too.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    // Enemies are gathered into a separate array first, so the hitting loop does
                    // not walk the live child list.
                    Array<Enemy> enemies = new Array<Enemy>();
                    for (Actor actor : LevelScreen.foreground.getChildren()) {
                        if (actor instanceof Enemy)
                            enemies.add((Enemy) actor);
                    }
                    for (Actor actor: enemies) {
                        if (actor instanceof Enemy) {
                            Enemy target = (Enemy) actor;
                            target.getHit(Game.getGame().getGameState().getAirplaneDamage(), false, Weapon.Type.PHYSICAL);
                            target.burn(5, 3f);
                        }
                    }
                }}, 2.5f
            );
        } else {
            // Snapshot of the enemies at launch; enemies that arrive later are not bombed.
            Array<Enemy> enemies = new Array<Enemy>();
            for (Actor actor : LevelScreen.foreground.getChildren()) {
                if (actor instanceof Enemy)
                    enemies.add((Enemy) actor);
            }
            // Each hit waits (x + plane width) / (screen width + 100 + plane width) of the
            // crossing time. With a 1000 px plane on a 1920 px screen, an enemy at x = 0 is hit
            // after 1000/3020 ≈ 0.33 of the flight, and one at x = 1920 after 2920/3020 ≈ 0.97.
            for (Actor actor : enemies) {
                if (actor instanceof Enemy) {
                    // each enemy is hit when the airplane passes over it
                    Timer.schedule(new Timer.Task() {
                        // Captures this loop's enemy, so each task keeps its own target.
                        Enemy target = (Enemy) actor;

                        @Override
                        public void run() {
                            try {
                                // An enemy that died before the plane arrived is skipped, with no
                                // explosion or sound.
                                if (target == null || target.isDead()) return;
                                target.getHit(Game.getGame().getGameState().getAirplaneDamage(), false, Weapon.Type.PHYSICAL);
                                anim.setAnimationPos(target.getCenterX(), target.getCenterY());
                                anim.setAnimationGroup(LevelScreen.weaponAnimationsGroup);
                                anim.start();
                                Game.getSoundManager().playSound(Game.getSoundManager().getBombExplosionSound(), 0f);
                                // Levels 2 and 3 add a burn on top of the hit.
                                if (Game.getGame().getGameState().getUpgradeLevel(name) > 1)
                                    target.burn(3, 12f);
                            } catch (Exception e) { }
                        }
                    }, (actor.getX() + airplane.getWidth()) / (AbstractScreen.getScreenWidth() + 100 + airplane.getWidth()) * GameConfig.AIRPLANE_CROSSING_TIME);

                }
            }
        }
    }
}
