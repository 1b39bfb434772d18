/*
 * A level made of an array of Swarm objects. load fades in the song, resets the counters, sets the
 * backgrounds, totals the enemies and the longest swarm time, then schedules the swarms and one
 * butterfly on Timers. A static count of active swarms, reset by load and lowered by
 * swarmDefeated, decides isLevelDone; that count is shared by every StageConfig.
 */
package com.syvevik.picnicdefense.level;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.GameStrings;
import com.syvevik.picnicdefense.enemy.Butterfly;
import com.syvevik.picnicdefense.screens.LevelScreen;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * A level made of a series of swarms
 * 
 */
public class StageConfig extends LevelConfig {

    final public int mapId;

    /* Those 3 vars must be set by subclasses */
    protected String levelBg;
    protected String detailBg;
    protected Swarm[] swarms;

    protected boolean loaded = false;

    /**
     * Static, so there is one count for all instances; it is reset each time any stage loads.
     */
    private static int activeSwarms;
    protected float maxTime;
    protected int enemies;

    public int stageId;

    public float x;
    public float y;

    protected boolean debugStage = false;

    protected Music song = null;

    protected ArrayList<TextureRegionDrawable> enemyPics;

    public StageConfig(int mapId) {

        this.mapId = mapId;
    }

    /**
     * Execute the timer delayed loading of the swarm
     * 
     */
    @Override
    public void load() {

        if (song != null) {
            // Volume starts at 0 so fadeInSong can raise it from silence.
            song.setVolume(0);
            Game.getMusicManager().fadeInSong(song, 8f);
        }

        enemies = 0;
        activeSwarms = 0;

        LevelScreen.loadLevelBg(levelBg, detailBg);

        maxTime = 2;
        for (Swarm swarm : swarms) {
            // Example: a swarm with interval 1.5, amount 10 and delay 3 gives 18. maxTime keeps
            // the largest such value and is never below 2.
            maxTime = Math.max(maxTime, swarm.interval * swarm.amount
                    + swarm.delay);
            this.enemies += swarm.amount;
            activeSwarms++;
        }

        // load the swarm
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // This task runs 2.6 seconds after load is called.
                for (Swarm swarm : swarms)
                    swarm.load();
            }
        }, 2.6f);

        // Add a butterfly
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // The butterfly's delay is 2 + nextFloat * (maxTime - 2). With maxTime 18 and a
                // draw of 0.5, it comes at 10 seconds.
                LevelScreen.createEnemy(Butterfly.class, 1);
            }
        }, Game.rand.nextFloat() * (maxTime - 2) + 2);

        // This flag is set at once, but isLevelDone stays false because activeSwarms already
        // counts every swarm. With an empty swarms array, the level counts as done right away.
        loaded = true;
    }

    @Override
    public boolean showProgressBar() {
        // The progress bar shows only when there are two or more swarms.
        if (swarms.length > 1)
            return true;
        return false;
    }

    public float getMaxTime() {
        return maxTime;
    }

    public boolean doShowInLevelScreen() {
        // Non-debug stages are always shown; debug stages are shown only in debug mode.
        return !debugStage || Game.getGame().debugMode;
    }

    public ArrayList<TextureRegionDrawable> getEnemyPictures() {
        loadEnemyPics();
        return enemyPics;
    }

    /**
     * The total is summed in load, so this is 0 until load has run.
     */
    public int getTotalEnemies() {
        return enemies;
    }

    @Override
    public String getTitle() {
        // Uses the game state's current level id, not stageId.
        return GameStrings.getString("level.stage") + " "
                + Game.getGame().getGameState().getCurrentLevelId();
    }

    @Override
    public boolean isLevelDone() {
        return loaded && activeSwarms <= 0;
    }

    @Override
    public int getDiamondValue() {
        // stageId times the base times 0.1, truncated: stageId 5 with a base of 100 gives 50.
        // getRubyValue works the same way.
        return (int) (stageId * GameConfig.DIAMOND_BASE_VALUE * 0.1f);
    }

    @Override
    public int getRubyValue() {
        return (int) (stageId * GameConfig.RUBY_BASE_VALUE * 0.1f);
    }

    @Override
    public void onStart() {
        Game.actionResolver.event("level", "start", Game.getGame()
                .getGameState().getCurrentLevelId());
    }

    @Override
    public void onDefeat() {
        Game.actionResolver.event("level", "defeat", Game.getGame()
                .getGameState().getCurrentLevelId());
    }

    public void loadEnemyPics() {
        // The TreeSet drops repeats and sorts by simple class name, so each enemy class gets one
        // picture, in alphabetical order. Each drawable is looked up by that class name, and the
        // list is rebuilt on every call.
        TreeSet<String> enemyNames = new TreeSet<String>();
        for (Swarm swarm : swarms) {
            enemyNames.add(swarm.getEnemyClass().getSimpleName());
        }
        enemyPics = new ArrayList<TextureRegionDrawable>();
        for (String enemyName : enemyNames) {
            enemyPics.add(new TextureRegionDrawable(Game.getAssetsManager()
                    .getTextureRegionDrawable(enemyName)));
        }
    }

    public static void swarmDefeated() {
        activeSwarms--;
    }
}
