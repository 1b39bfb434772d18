/*
 * A larger mole whose health and coin reward grow with level; it reuses Mole's behavior, and its
 * constructor enlarges the graphic a further 20% after the parent constructor returns.
 */
package com.syvevik.picnicdefense.enemy;

public class EliteMole extends Mole
{

    public EliteMole(float x, float y, int level)
    {
        super(x, y, level);

        graphic.setSize(graphic.getWidth() * 1.2f, graphic.getHeight() * 1.2f);
    }

    @Override
    protected void initialize()
    {
        // Health and coins scale linearly with level; for example, level 3 gives 48 hp and 36
        // coins.
        hp = level * 16;
        baseSpeed = 120;
        initializeLifeBar(hp);
        maxNumOfPrizes = 3;
        prizeProbability = 1.0f;
        diamondProbability = 0.5f;
        maxNumOfPrizes = 3;
        coinValue = level * 12;
        setScale(1.5f);
        dropDirtCounter = 0.4f;
        dirtScale = 1.5f;
        headUpProbability = 0.0f;
        headUp = false;
        animationTime = 0.0f;
        startHeadUp = false;
        restingProbability = 0.0f;
        gettingOutOfRestProbability = 1.0f;
        // The alpha starts at zero, so the graphic begins fully transparent.
        graphic.getColor().a = 0.0f;
        strength = 100.0f;
        previousState = Enemy.State.FETCHING_FOOD;
    }
}
