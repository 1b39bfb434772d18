/*
 * Shows a spinning, fading fan over the level and, at the moment of use, calls beBlownAway on
 * every enemy in the foreground with arguments that depend on the upgrade level. The Upgrade flags
 * clear only after both the 4 s fade and the spin of FAN_DURATION_BASE have finished.
 */
package com.syvevik.picnicdefense.upgrades;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.screens.LevelScreen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Fan extends Upgrade {
	
	public Fan(String name, int[] cost) {
		super("fanIcon", name);
		energyCost = cost;
	}
	
	@Override
	protected void playUpgradeSound() {}
	
	@Override
	public void use() {
		Upgrade.upgradeIsActive = true;
		isActive = true;
		Image fan = Game.getAssetsManager().getImage("fanIcon");
		
		// The fan plays its sound here, so the playUpgradeSound hook stays empty.
		Game.getSoundManager().playSound(Game.getSoundManager().getFanSound(), 0);
		
		fan.setOrigin(fan.getWidth() / 2.0f, fan.getHeight() / 2.0f);
		fan.setPosition(LevelScreen.getScreenCenterX() - (fan.getWidth() / 2.0f), LevelScreen.getScreenCenterY() - (fan.getHeight() / 2.0f));
		fan.setTouchable(Touchable.disabled);
		// Fades in for 0.6 s, holds 2.8 s and fades out for 0.6 s, while turning twelve full
		// times.
		fan.addAction(sequence(
            alpha(0),
            parallel(sequence(fadeIn(0.60f),delay(2.8f),
                              fadeOut(0.60f)),
                     rotateBy(4320, GameConfig.FAN_DURATION_BASE, Interpolation.circle)),
            run(new Runnable() {
                @Override
                public void run() {
                    Upgrade.upgradeIsActive = false;
                    isActive = false;
                }
            }),
            removeActor()
        ));

		LevelScreen.guiGroup.addActor(fan);
		// Only enemies present now are blown away; later arrivals are unaffected.
		for(Actor actor : LevelScreen.foreground.getChildren()) {
			if(actor instanceof Enemy) {
				// Level 1 gives (false, 0.35), level 2 (false, 0.8), and level 3 and above (true,
				// 0.8).
				int level = Game.getGame().getGameState().getUpgradeLevel(name);
				((Enemy) actor).beBlownAway(level > 2, level > 1 ? 0.8f : 0.35f);
			}
		}
	}
}
