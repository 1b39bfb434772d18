/*
 * Plays an atlas animation as a scene2d Image by swapping its drawable each frame to match the
 * elapsed time. It can optionally follow the mouse with an offset, and removes itself from the
 * stage on a chosen event. Removal is either a set delay after the event is first seen, or as soon
 * as the pointer is no longer touching.
 */
package utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.screens.AbstractScreen;

import java.util.HashMap;
import java.util.Map;

public class SpriteAnimation extends Image {

    public enum Event {
        NONE,
        STOP_TOUCHING,
        END_OF_ANIMATION
    }

    private Event destroyEvent = Event.NONE;
    /**
     * Maps each frame to a prebuilt drawable, so act swaps drawables without allocating each
     * frame.
     */
    private Map<TextureRegion, Drawable> animationDrawables = new HashMap<>();
    private float animationTime = 0f;
    private float totalTime;
    private Animation<TextureRegion> animation;
    private Vector2 animationOffset;
    private boolean centerOnCursor;

    public SpriteAnimation(Array<TextureAtlas.AtlasRegion> frames, float time, Animation.PlayMode playMode) {
        // The first frame is the initial image; an empty frames array throws here.
        super(frames.get(0));

        // One full pass, e.g. 8 frames at 0.1 s gives 0.8 s.
        totalTime = frames.size * time;
        for (TextureAtlas.AtlasRegion region : frames) {
            animationDrawables.put(region, new TextureRegionDrawable(region));
        }

        animation = new Animation<TextureRegion>(time, frames, playMode);
        animationOffset = new Vector2();
        centerOnCursor = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        animationTime += delta;
        // The play mode given to the constructor decides looping or holding on the last frame.
        TextureRegion frame = animation.getKeyFrame(animationTime);

        setDrawable(animationDrawables.get(frame));

        if (centerOnCursor) {
            setPosition(AbstractScreen.getMouseX() + animationOffset.x,
                    AbstractScreen.getMouseY() + animationOffset.y);
        }

        // END_OF_ANIMATION counts totalTime from the first act after the event is set, then resets
        // to NONE so removal is scheduled only once. STOP_TOUCHING is checked every frame until no
        // touch is active.
        switch (destroyEvent) {
        	case END_OF_ANIMATION:
                destroy(totalTime);
                destroyEvent = Event.NONE;
                break;
            case STOP_TOUCHING:
                if (!Gdx.input.justTouched() && !Gdx.input.isTouched()) {
                	destroy(0f);
                }
                break;
			default:
				break;
        }
    }

    public Animation<TextureRegion> getAnimation() { return animation; }

    public float getTotalTime() {
        return totalTime;
    }

    public void enableCenterAnimationOnCursor(float offsetX, float offsetY) {
        centerOnCursor = true;
        animationOffset.set(offsetX, offsetY);
    }

    /**
     * Removal runs through Timer after the given seconds; 0 schedules it rather than removing at
     * once.
     */
    public void destroy(float time) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                remove();
            }
        }, time);
    }

    public void setDestroyEvent(Event e) {
        destroyEvent = e;
    }
}
