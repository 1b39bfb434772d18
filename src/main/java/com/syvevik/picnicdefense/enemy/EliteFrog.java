/*
 * A larger, tougher frog that keeps Frog's hop movement and its stun, freeze and damage rules, and
 * only changes the starting stats set in initialize.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.Color;

public class EliteFrog extends Frog
{

    public EliteFrog(float x, float y, int level)
    {
        super(x, y, level);
    }

    @Override
    protected void initialize()
    {
        hp = 20;
        baseSpeed = 220;
        initializeLifeBar(hp);
        prizeProbability = 1.0f;
        diamondProbability = 0.2f;
        maxNumOfPrizes = 3;
        coinValue = 15;
        jumpProbability = 0.01f;
        jumpCarryingFoodProbability = 0.02f;
        setScale(1.5f);
        adjustShadow(0.0f, getWidth() * getScaleX());
        restingProbability = 0.0f;
        gettingOutOfRestProbability = 1.0f;
        strength = 30.0f;
        setColor(Color.CYAN);
        // A pathTime of 1 makes isInMidAir false, so the frog starts on the ground rather than
        // partway through a hop.
        pathTime = 1f;
    }
}
