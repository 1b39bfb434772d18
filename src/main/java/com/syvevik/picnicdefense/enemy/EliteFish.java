/*
 * A tougher fish that keeps all of Fish's jumping behavior and only changes the starting stats in
 * initialize, including the 300 jump height and 30-coin reward.
 */
package com.syvevik.picnicdefense.enemy;

public class EliteFish extends Fish
{

    public EliteFish(float x, float y, int level)
    {
        super(x, y, level);
    }

    @Override
    protected void initialize()
    {
        hp = 30;
        baseSpeed = 100;
        initializeLifeBar(hp);
        prizeProbability = 1.0f;
        diamondProbability = 0.2f;
        maxNumOfPrizes = 3;
        coinValue = 30;
        jumpProbability = 0.07f;
        jumpCarryingFoodProbability = 0.07f;
        jumpHeight = 300;
        restingProbability = 0.0f;
        gettingOutOfRestProbability = 1.0f;
        // The shadow is sized first from the unscaled graphic and again after the 1.5 scale, so
        // the final shadow follows the enlarged body.
        adjustShadow(0.0f, graphic.getWidth());
        setScale(1.5f);
        adjustShadow(0.0f, getWidth() * getScaleX());
        strength = 60.0f;
        pathTime = 1f;
    }

}
