/*
 * A larger snake whose coin reward scales with level; it reuses Snake's behavior and only
 * overrides the starting stats.
 */
package com.syvevik.picnicdefense.enemy;

public class EliteSnake extends Snake
{

    public EliteSnake(float x, float y, int level)
    {
        super(x, y, level);
    }

    @Override
    protected void initialize()
    {
        hp = 35;
        baseSpeed = 110;
        initializeLifeBar(hp);
        maxNumOfPrizes = 3;
        prizeProbability = 1.0f;
        diamondProbability = 0.5f;
        maxNumOfPrizes = 3;
        coinValue = level * 20;
        restingProbability = 0.0f;
        gettingOutOfRestProbability = 1.0f;
        setScale(1.35f);
        // For example, a width of 100 at scale 1.35 gives a 105-wide shadow.
        adjustShadow(0.0f, getWidth() * getScaleX() - 30.0f);
        strength = 100.0f;
    }
}
