/*
 * A tutorial ant whose public flags let the tutorial freeze it completely or keep it from taking
 * food, and which never counts toward combos.
 */
package com.syvevik.picnicdefense.enemy;

public class TutorialAnt extends Ant {

    public boolean blocked = false;
    public boolean catchFood = true;

    public TutorialAnt(float x, float y, int level) {
        super(x, y, level);
    }

    @Override
    protected void initialize() {
        super.initialize();

        countForCombo = false;
    }

    @Override
    protected void fetchFood(float delta) {
        if(!catchFood)
            state = State.ROAMING;
        else
            super.fetchFood(delta);
    }

    @Override
    public void act(float delta) {
        // When blocked, the whole actor update is skipped, including movement and animation.
        if(!blocked)
            super.act(delta);
    }
}
