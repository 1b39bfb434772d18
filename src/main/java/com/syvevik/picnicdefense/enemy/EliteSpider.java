/*
 * A larger spider that starts with laidEggs set and, after initialize runs, uses libGDX's Timer to
 * make one call to createLayingEggsActivity four seconds later.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.utils.Timer;

public class EliteSpider extends Spider
{

    public EliteSpider(float x, float y, int level)
    {
        super(x, y, level);
    }

    @Override
    protected void initialize()
    {
        hp = 40;
        baseSpeed = 150;
        initializeLifeBar(hp);
        prizeProbability = 1.0f;
        diamondProbability = 0.2f;
        maxNumOfPrizes = 3;
        coinValue = 50;
        restingProbability = 0.0f;
        gettingOutOfRestProbability = 1.0f;
        strength = 30.0f;
        laidEggs = true;
        setScale(1.5f);
        adjustShadow(0.0f, getWidth() * getScaleX() - 80.0f);

        // The task is scheduled with only a delay, so it runs once, 4 seconds later.
        Timer.schedule(new Timer.Task()
        {
            @Override
            public void run()
            {
                createLayingEggsActivity();
            }
        }, 4f);
    }

}
