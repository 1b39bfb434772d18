/*
 * An Image whose drawable switches between named animations built from atlas frames held by the
 * game's assets manager. addAnimation registers the frames under a name. setAnimation swaps the
 * drawable and restarts that animation from zero. act advances the current animation's clock, so
 * draw shows the frame for the elapsed time. Until setAnimation runs, the actor shows an empty
 * TextureRegionDrawable.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.syvevik.picnicdefense.Game;

import java.util.HashMap;
import java.util.Map;

public class AnimatedActor extends Image {
    protected Map<String, AnimationDrawable> animations = new HashMap<>();
    protected String currentAnimationName;

    public AnimatedActor(String image) {
        super(new TextureRegionDrawable());
        currentAnimationName = "";
    }

    public void addAnimation(String animationName, String atlasRegionName){
        // The frames must already be cached, or the lookup returns null. At 0.1 s per frame with
        // ping-pong over 4 frames, time 0.45 gives step 4, and 4 mod 6 = 4 folds back to frame 2.
        Array<TextureAtlas.AtlasRegion> regions = Game.getAssetsManager().getAtlasRegionFrames(atlasRegionName);
        animations.put(animationName, new AnimationDrawable(new Animation<TextureRegion>(0.1f,
                regions, Animation.PlayMode.LOOP_PINGPONG)));
    }

    public void setAnimation(String animationName){
        // Asking for the current name again does nothing, so calling this every frame does not
        // restart the animation. Any other name must have been added earlier.
        if(!currentAnimationName.equals(animationName)){
            currentAnimationName = animationName;
            AnimationDrawable animation = animations.get(currentAnimationName);
            animation.reset();
            setDrawable(animation);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The current animation's time runs with the actor.
        if (getDrawable() instanceof AnimationDrawable) ((AnimationDrawable) getDrawable()).act(delta);
    }

    public class AnimationDrawable extends BaseDrawable{
        private final Animation<TextureRegion> animation;
        /**
         * Grows without bound. The looping play mode wraps it onto the frame range.
         */
        private float animTime;

        public AnimationDrawable(Animation<TextureRegion> animation) {
            this.animation = animation;
            animTime = 0;
        }

        public void act(float delta){
            animTime += delta;
        }

        public void reset(){
            animTime = 0;
        }

        @Override
        public void draw(Batch batch, float x, float y, float width, float height) {
            batch.draw(animation.getKeyFrame(animTime), x, y, width, height);
        }
    }
}
