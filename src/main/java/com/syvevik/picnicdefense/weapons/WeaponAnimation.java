package com.syvevik.picnicdefense.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is for a creation of particle effects and animations when shooting attacks(like fireball)
 *
 */
public class WeaponAnimation extends Actor
{
    /**
     * Holds the original all the minimum scales and all maximum scales for the particle emitters
     */
    class EmitterScale
    {
        /**
         * Holds high and low scale and velocity values for each particle emitter
         */
        public float highScale, lowScale, highVelocity, lowVelocity;

        EmitterScale(float highScale, float lowScale, float highVelocity, float lowVelocity)
        {
            this.highScale = highScale;
            this.lowScale = lowScale;

            this.highVelocity = highVelocity;
            this.lowVelocity = lowVelocity;
        }

    }

    /**
     * One entry per emitter, in the order of getEmitters(). setParticleScale relies on that order.
     */
    protected EmitterScale[] partAnimScales;
    /**
     * Maps the region that anim returns to the drawable the Image shows. The lookup in act needs
     * both to hold the same region instances, otherwise get returns null.
     */
    protected Map<TextureRegion, Drawable> animDrawables = new HashMap<TextureRegion, Drawable>();
    protected float lastDelta;
    /**
     * Holds the animation offset from the input event position
     */
    protected float animOffsetX = 0;
    protected float animOffsetY = 0;
    protected float posX = 0;
    protected float posY = 0;
    /**
     * Whether the animation uses the fixed position
     */
    protected boolean useFixedPosition = false;
    /**
     * Path progress from 0 to 1. It advances by 2 * delta, so a path takes half a second of scaled
     * time.
     */
    protected float interpolationTime = 0;
    protected float totalPathDist = 0;
    /** Determines if the animation will be above particle animation */
    protected boolean animInFront = true;
    protected boolean particleInFront = false;

    /**
     * Set together with animFrame by createAnimation. act reads anim whenever animFrame is not
     * null.
     */
    protected Animation<TextureRegion> anim = null;
    protected ParticleEffect partAnim = null;
    /** Holds all animation related actors */
    protected Group animGroup = null;
    protected Image animFrame = null;
    protected Path<Vector2> path = null;
    protected boolean active = false;

    protected float animationTime = 0;

    public void particleToFront(){
        particleInFront =true;
        animInFront =false;
    }

    public void animationToFront(){
        particleInFront = false;
        animInFront = true;
    }

    public WeaponAnimation()
    {

    }

    /**
     * Creates an animation that is to be combined with a particle effect.
     *
     * @param animPath      the animation frames path - NOTE: pass the animation name to this method without any of the frame suffixes,
     * @param frameDuration duration of one frame
     * @param animType      type of animation such as repeat randomly etc.
     */
    public void createAnimation(String animPath, float frameDuration, Animation.PlayMode animType)
    {
        createAnimation(animPath, frameDuration, animType, false);
    }

    /**
     * Creates an animation that is to be combined with a particle effect.
     *
     * @param animPath      the animation frames path
     * @param frameDuration duration of one frame
     * @param animType type of animation such as repeat randomly etc.
     * @param flipH true - to flip the animation horizontally (itreates through the key frame array and flips each key frame)
     */
    public void createAnimation(String animPath, float frameDuration, Animation.PlayMode animType, boolean flipH)
    {
        Array<TextureAtlas.AtlasRegion> regions = Game.getAssetsManager().getAtlasRegionFrames(animPath);
        Array<TextureRegionDrawable> drawables = Game.getAssetsManager().getTextureRegionDrawableFrames(animPath);

        if(flipH)
            for(TextureAtlas.AtlasRegion region : regions)
                region.flip(true, false);

        anim = new Animation<TextureRegion>(frameDuration, regions, animType);

        for(TextureRegionDrawable region : drawables)
            animDrawables.put(region.getRegion(), region);

        // The first frame is shown before act runs, so at least one frame must exist.
        animFrame = new Image(drawables.get(0));
        // Centered origin so rotation and scale act around the middle of the frame.
        animFrame.setOrigin(animFrame.getWidth() * 0.5f, animFrame.getHeight() * 0.5f);
    }

    public void createParticleAnimation(String particlePath, String dataPath)
    {

        partAnim = new ParticleEffect();
        partAnim.load(Gdx.files.internal(particlePath), Gdx.files.internal(dataPath));
        //get original scales

        int emSize = partAnim.getEmitters().size;
        partAnimScales = new EmitterScale[emSize];
        int i = 0;
        for (ParticleEmitter pe : partAnim.getEmitters())
        {
            // Only the max of each scale and velocity range is kept. setParticleScale sets min and
            // max together, so each range becomes a single value after scaling.
            partAnimScales[i] = new EmitterScale(pe.getXScale().getHighMax(), pe.getXScale().getLowMax(), pe.getVelocity().getHighMax(), pe.getVelocity().getLowMax());
            i++;
        }
    }

    /**
     * pScale is relative to the loaded values, so calls do not compound. For example, 2 and then
     * 0.5 leaves half the original size. Needs createParticleAnimation first.
     */
    public void setParticleScale(float pScale)
    {
        int i = 0;
        for (ParticleEmitter pe : partAnim.getEmitters())
        {
            pe.getXScale().setHigh(partAnimScales[i].highScale * pScale);
            pe.getXScale().setLow(partAnimScales[i].lowScale * pScale);
            pe.getVelocity().setHigh(partAnimScales[i].highVelocity * pScale);
            pe.getVelocity().setLow(partAnimScales[i].lowVelocity * pScale);
            i++;
        }
    }

    /**
     * Sets the animation group depending on the weapon properties such as hit target etc.
     *
     * @param group group that holds all hit animation related actors
     */
    public void setAnimationGroup(Group group)
    {
        animGroup = group;
        // Re-parents only when the group changed. remove() also resets the particle effect.
        if(this.getParent() != animGroup)
        {
            this.remove();
            animGroup.addActor(this);
        }
    }

    /**
     * Sets the animation pos to a specific and fixed position.
     */
    public void setAnimationPos(float posX, float posY)
    {
        useFixedPosition = true;
        this.posX = posX;
        this.posY = posY;
    }

    /**
     *  Starts the animation if exists
     */
    public void start()
    {
        active = true;

        if(partAnim != null)
            partAnim.start();
    }

    /**
     * Stops the animation if exists
     */
    public void stop()
    {
        // allowCompletion lets live particles finish. The frame animation is hidden at once
        // through active.
        if(partAnim != null)
            partAnim.allowCompletion();

        active = false;
    }

    public boolean isComplete()
    {
        // Assumes a particle effect was created.
        return partAnim.isComplete();
    }

    /**
     * Stops the animation after a given amount of time
     *
     * @param delay time in seconds after which to stop the weapon animation - increase for slower animations in order to let it
     *              finish its animation duration
     */
    public void stop(float delay)
    {
        // The task is not kept, so it cannot be cancelled. A start() before the delay ends is
        // still stopped when it fires.
        Timer.schedule(new Timer.Task()
        {
            @Override
            public void run()
            {
                stop();
            }
        }, delay);
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);

        if (Game.getGame().getScreen() instanceof LevelScreen)
        {
            //Scale the animation speed by the level's time multiplier
            delta /= LevelScreen.timeMultiplier;
        }

        //Updates the particle position
        if (partAnim != null)
        {
            if(path != null)
            {
                // A path takes priority over a fixed position, which takes priority over the mouse
                // position.
                Vector2 pos = new Vector2();
                this.path.valueAt(pos, interpolationTime);
                partAnim.setPosition(pos.x, pos.y);
            }
            else
            {
                if(useFixedPosition)
                    partAnim.setPosition(posX, posY);
                else
                    partAnim.setPosition(AbstractScreen.getMouseX(), AbstractScreen.getMouseY());
            }
        }

        if (animFrame != null)
        {
            //Sets the appropriate key frame drawable if multiple key frames exist
            if (anim.getKeyFrames().length > 1)
            {
                TextureRegion frame = anim.getKeyFrame(animationTime += delta);
                animFrame.setDrawable(animDrawables.get(frame));
            }

            //Updates the position of the animation actors
            if (path != null)
            {
                Vector2 pos = new Vector2();
                this.path.valueAt(pos, interpolationTime);
                animFrame.setPosition(pos.x + animOffsetX, pos.y + animOffsetY);
            }
            else
            {
                if(useFixedPosition)
                    animFrame.setPosition(posX + animOffsetX, posY + animOffsetY);
                else
                    animFrame.setPosition(AbstractScreen.getMouseX() + animOffsetX, AbstractScreen.getMouseY() + animOffsetY);
            }

            animFrame.act(delta);
        }

        // Kept for draw, because partAnim.draw also advances the particles by this scaled delta.
        lastDelta = delta;

        // For example, delta 0.25 moves 0.5 along the path. The value stays within 0 to 1.
        interpolationTime = MathUtils.clamp(interpolationTime + (2 * delta), 0, 1);
    }

    public void drawAnimation(Batch batch, float parentAlpha){
        if(animFrame != null && active)
            animFrame.draw(batch, parentAlpha);
    }

    public void drawParticleEffect(Batch batch, float parentAlpha){
        // Drawn even when inactive, so particles released by stop() can finish.
        if(partAnim != null)
            partAnim.draw(batch, this.lastDelta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Whatever is drawn second appears on top.
        if(particleInFront)
        {
            drawAnimation(batch, parentAlpha);
            drawParticleEffect(batch, parentAlpha);
        }
        else {

            drawParticleEffect(batch, parentAlpha);
            drawAnimation(batch, parentAlpha);
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public boolean remove()
    {
        // Resets the particles so a re-added effect does not continue the old ones.
        if(partAnim != null)
            partAnim.reset();
        return super.remove();
    }

    /**
     * Sets the animation frames offset (animFrame)
     *
     * @param x x offset in pixels
     * @param y y offset in pixels
     */
    public void setOffset(float x, float y)
    {
        animOffsetX = x;
        animOffsetY = y;
    }

    /**
     * Returns the current key frame in the frames animation
     */
    public Image getCurrentFrame()
    {
        return animFrame;
    }

    public void followPath(Path<Vector2> path)
    {
        this.path = path;

        interpolationTime = 0;
        totalPathDist = 0;

        // Estimates the length with chords at 0.05 steps. Float accumulation decides whether a
        // step near 1 is included, and curves are slightly underestimated.
        for(float i = 0.05f; i < 1; i += 0.05f)
        {
            Vector2 beforePos = new Vector2();
            Vector2 currentPos = new Vector2();

            path.valueAt(beforePos, i - 0.05f);
            path.valueAt(currentPos, i);

            totalPathDist += beforePos.dst(currentPos);
        }
    }
}
