/*
 * An armored snail that reuses Snail's behavior but builds its own armor overlay in initialize.
 * One armor atlas region is loaded, then copied and flipped to give a left-facing version, and
 * each version is wrapped in a drawable. An Image showing the right-facing drawable is scaled and
 * added as a child actor, with separate offsets kept for each facing.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.syvevik.picnicdefense.Game;

public class EliteSnail extends Snail
{

    public EliteSnail(float x, float y, int level)
    {
        super(x, y, level);
    }

    @Override
    protected void initialize()
    {
        hp = 16;
        // Only hp, not armorHp, is passed to the life bar set up on the next lines.
        armorHp = 22;
        baseSpeed = 80;
        initializeLifeBar(hp);
        maxNumOfPrizes = 3;
        prizeProbability = 1.0f;
        diamondProbability = 0.5f;
        maxNumOfPrizes = 3;
        coinValue = 50;
        setScale(1.5f);
        adjustShadow(0.0f, getWidth() * getScaleX());
        snailArmorRegionRightRegion = Game.getAssetsManager().getAtlasRegion("enemies/snail-armor");
        // Flipping a copy leaves the right-facing region returned by the assets manager unflipped.
        snailArmorRegionLeftRegion = new TextureAtlas.AtlasRegion(snailArmorRegionRightRegion);
        snailArmorRegionLeftRegion.flip(true, false);
        snailArmorRegionRightDrawable = new TextureRegionDrawable(snailArmorRegionRightRegion);
        snailArmorRegionLeftDrawable = new TextureRegionDrawable(snailArmorRegionLeftRegion);
        snailArmor = new Image(snailArmorRegionRightDrawable);
        snailArmor.setScale(2.1f);
        // With touch disabled, the overlay never receives touch input, so it cannot take hits
        // meant for the snail.
        snailArmor.setTouchable(Touchable.disabled);
        addActor(snailArmor);
        rightOffset = new Vector2(-8, 16);
        leftOffset = new Vector2(74, 16);
        restingProbability = 0.0f;
        gettingOutOfRestProbability = 1.0f;
        strength = 100.0f;
    }

}
