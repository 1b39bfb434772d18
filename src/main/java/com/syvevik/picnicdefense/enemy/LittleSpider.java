/*
 * A small, fast spider that is worth nothing when killed. It drops no prizes, gives no coins, does
 * not count toward combos, and has an empty spawnValuables. Its graphic is shrunk to half size and
 * tinted yellow, the actor itself is given a reddish color, and every direction uses the
 * spider_right frames. All other behavior comes from Enemy.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.syvevik.picnicdefense.Game;

public class LittleSpider extends Enemy
{

    public LittleSpider(float x, float y, int level)
    {
        super(x, y, level);
    }

    @Override
    protected void initialize()
    {
        hp = 2;
        baseSpeed = 340;
        countForCombo = false;
        initializeLifeBar(hp);
        // With maxNumOfPrizes and coinValue also at zero, the diamondProbability value below has
        // nothing to apply to.
        prizeProbability = 0.0f;
        diamondProbability = 0.2f;
        maxNumOfPrizes = 0;
        coinValue = 0;
        // The graphic is halved before adjustShadow is called, so the shadow is sized from the
        // smaller width; for example, a 60-wide graphic becomes 30 wide.
        graphic.setSize(graphic.getWidth() * 0.5f, graphic.getHeight() * 0.5f);
        graphic.setColor(Color.YELLOW);
        adjustShadow(0.0f, graphic.getWidth());
        restingProbability = 0.0f;
        gettingOutOfRestProbability = 1.0f;
        strength = 30.0f;
        setColor(0.9f, 0.2f, 0.2f, 1.0f);
    }

    @Override
    public void spawnValuables() { }

    @Override
    protected void setTextures()
    {
        // Every direction uses the spider_right frames, played ping-pong at 0.1 s per frame.
        enemySize = Game.getAssetsManager().getImageSize("enemies/spider_right");
        addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/spider_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/spider_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/spider_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/spider_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/spider_right"), Animation.PlayMode.LOOP_PINGPONG);
    }

    @Override
    protected void playHitSound()
    {
        Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0.0f);
    }
}
