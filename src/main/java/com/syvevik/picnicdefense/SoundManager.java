/*
 * Maps each named game sound to a file under "sounds/", queues those files on the game's shared
 * asset manager, and returns loaded Sound objects when asked. Callers queue the files with
 * loadAllSoundAssets and let the asset manager finish loading. They then fetch sounds through
 * getSound or its per-sound wrappers, which cache each result in a map. playSound starts a sound
 * at once, or later through a libGDX Timer, but only while the sound flag is on; that flag is
 * first read from the "picnic" preferences and defaults to on. unloadAllSoundAssets releases every
 * file and empties the cache, so lookups return null until the files are loaded again.
 */
package com.syvevik.picnicdefense;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Timer;

import java.util.HashMap;

public class SoundManager {

    /**
     * Each constant holds only a file name, and several constants share one file, such as the two
     * explosion sounds or bomb drop and decoy placement. Loading and unloading both run once per
     * constant, so a shared file is requested and released the same number of times.
     */
    public enum SOUNDS{
        ENERGY_GUN_SOUND("idg-punc-intermed-857_hifi.mp3"),
        HAND_HIT_SOUND("rm2k3_pu-Tovex-8376_hifi.mp3"),
        HAMMER_SOUND("Clunk-Public_d-353_hifi.mp3"),
        SPRAY_SOUND("deodorant-spray-1.mp3"),
        MAGNIFIER_SOUND("Steamy_H-Alan_Ro-7333_hifi.mp3"),
        EXTINGUISHER_SOUND("hair-spray-5.mp3"),
        LASER_GUN_SOUND("Shutdown-Public_D-327_hifi.mp3"),
        SWORD_HIT_SOUND("Knife_dr-Kestrel42-8777_hifi.mp3"),
        MACHINE_GUN_SOUND("Bow-Pinewood-8481_hifi.mp3"),
        DROP_BOMB_SOUND("BubblePo-Oliver-8920_hifi.mp3"),
        BOMB_EXPLOSION_SOUND("idg-expl-intermed-770_hifi.mp3"),
        DECOY_EXPLOSION_SOUND("idg-expl-intermed-770_hifi.mp3"),
        DECOY_PLACEMENT_SOUND("BubblePo-Oliver-8920_hifi.mp3"),
        AIRPLANE_PASSING_SOUND("airplanePassing.mp3"),
        SHOTGUN_SOUND("Clunk-Public_D-287_hifi.mp3"),
        BOW_SHOT_SOUND("Bow-Pinewood-8481_hifi.mp3"),
        ARROW_HIT_SOUND("Arrow_sh-lenny_w-8961_hifi.mp3"),
        SELECT_ITEM_SHOP_SOUND("ambient_-user_zx-8701_hifi.mp3"),
        CHANGE_LVL_SHOP_SOUND("Chit-Intermed-466_hifi.mp3"),
        SELECT_STAGE_MAP_SOUND("ambient_-user_zx-8701_hifi.mp3"),
        DESELECT_STAGE_MAP_SOUND("Button_C-T_Hollow-8444_hifi.mp3"),
        BUTTON_CLICK_SOUND("ooweep-Intermed-602_hifi.mp3"),
        FAIL_BUY_ITEM_SOUND("DJ_Marlo-Intermed-369_hifi.mp3"),
        GRAB_ENERGY_SOUND("Bdllet-Public_D-303_hifi.mp3"),
        WON_BONUS_SOUND("RewardSo-Sam_Q_R-8078_hifi.mp3"),
        GRAB_COIN_SOUND("coins_quick_movement_in_hand.mp3"),
        BUY_ITEM_SOUND("Cash_reg-public_d-296_hifi.mp3"),
        GAIN_STAR_SOUND("Whoosh-Quill-7834_hifi.mp3"),
        LEAVE_VICTORY_SCREEN_SOUND("missed-hit.mp3"),
        USE_CLOCK_UPGRADE_SOUND("Weeeeooo-intermed-774_hifi.mp3"),
        USE_RADAR_UPGRADE_SOUND("Mobile_T-orbit-k-8151_hifi.mp3"),
        TEXT_EFFECT_VICTORY_SCREEN_SOUND("Whoosh-Quill-7834_hifi.mp3"),
        DEAD_ENEMY_SOUND("dead-enemy.mp3"),
        PAUSE_GAME_SOUND("plim-Lobo_mor-7790_hifi.mp3"),
        ACHIEVEMENT_SOUND("Loaded_S-Sam_Q_R-8067_hifi.mp3"),
        OPEN_WEAPON_MENU("openWind-Sam_Q_R-8076_hifi.mp3"),
        CLOSE_WEAPON_MENU("closeWin-Sam_Q_R-8077_hifi.mp3"),
        GLUE_SOUND("Airslide-Intermed-487_hifi.mp3"),
        DEAD_BUTTERFLY_SOUND("idg-bloo-intermed-3129_hifi.mp3"),
        AIRPLANE_BIG_EXPLOSION_SOUND("Atomic_B-RedFox-8470_hifi.mp3"),
        FAN_SOUND("sewing-machine.mp3"),
        ;

        /**
         * Full asset path, used as the asset manager key for load, isLoaded, get and unload.
         */
        public String filepath;

        /**
         * SOUND_PATH is a compile-time constant, so it is already set when the constants are
         * built; for example "dead-enemy.mp3" becomes "sounds/dead-enemy.mp3".
         */
        private SOUNDS(String filepath) {
            this.filepath = SOUND_PATH + filepath;
        }
    }

    private static final String SOUND_PATH = "sounds/";

    /**
     * Filled only by getSound, so it holds only sounds that have been asked for since they
     * finished loading. Emptied when the sounds are unloaded.
     */
    HashMap<SOUNDS, Sound> sounds = new HashMap<SOUNDS, Sound>();
    /**
     * Checked by playSound before anything plays; changed only through turnSoundOnOff.
     */
    private boolean isSoundOn;

    public SoundManager() {
        // Read once, from key "sound" of the "picnic" preferences, and true when the key is
        // missing; turnSoundOnOff changes only this in-memory copy and never writes the preference
        // back.
        isSoundOn = Gdx.app.getPreferences("picnic").getBoolean("sound",true);
    }

    /**
     * Every getter below only delegates to getSound, so each can return null while its file is
     * still loading.
     */
    public Sound getEnergyGunSound() {
        return getSound(SOUNDS.ENERGY_GUN_SOUND);
    }

    public Sound getHammerSound() {
        return getSound(SOUNDS.HAMMER_SOUND);
    }

    public Sound getSelectItemShopSound() {
        return getSound(SOUNDS.SELECT_ITEM_SHOP_SOUND);
    }

    public Sound getButtonClickSound() {
        return getSound(SOUNDS.BUTTON_CLICK_SOUND);
    }

    public Sound getDeadEnemySound() {
        return getSound(SOUNDS.DEAD_ENEMY_SOUND);
    }

    public Sound getHandHitSound() {
        return getSound(SOUNDS.HAND_HIT_SOUND);
    }

    public Sound getSelectStageMapSound() {
        return getSound(SOUNDS.SELECT_STAGE_MAP_SOUND);
    }

    public Sound getShotgunSound() {
        return getSound(SOUNDS.SHOTGUN_SOUND);
    }

    public Sound getGrabEnergySound() {
        return getSound(SOUNDS.GRAB_ENERGY_SOUND);
    }

    public Sound getLaserGunSound() {
        return getSound(SOUNDS.LASER_GUN_SOUND);
    }

    public Sound getBuyItemSound() {
        return getSound(SOUNDS.BUY_ITEM_SOUND);
    }

    public Sound getSwordHitSound() {
        return getSound(SOUNDS.SWORD_HIT_SOUND);
    }

    public Sound getSpraySound() {
        return getSound(SOUNDS.SPRAY_SOUND);
    }

    public Sound getExtinguisherSound() {
        return getSound(SOUNDS.EXTINGUISHER_SOUND);
    }

    public Sound getBowShotSound() {
        return getSound(SOUNDS.BOW_SHOT_SOUND);
    }

    public Sound getMachineGunSound() {
        return getSound(SOUNDS.MACHINE_GUN_SOUND);
    }

    public Sound getArrowHitSound() {
        return getSound(SOUNDS.ARROW_HIT_SOUND);
    }

    public Sound getBombExplosionSound() {
        return getSound(SOUNDS.BOMB_EXPLOSION_SOUND);
    }

    public Sound getMagnifierSound() {
        return getSound(SOUNDS.MAGNIFIER_SOUND);
    }

    public Sound getDropBombSound() {
        return getSound(SOUNDS.DROP_BOMB_SOUND);
    }

    public Sound getGrabCoinSound() {
        return getSound(SOUNDS.GRAB_COIN_SOUND);
    }

    public Sound getDeselectStageMapSound() {
        return getSound(SOUNDS.DESELECT_STAGE_MAP_SOUND);
    }

    public Sound getChangeLevelShopSound() {
        return getSound(SOUNDS.CHANGE_LVL_SHOP_SOUND);
    }

    public Sound getDeadButterflySound() {
        return getSound(SOUNDS.DEAD_BUTTERFLY_SOUND);
    }

    public Sound getWonBonusSound() {
        return getSound(SOUNDS.WON_BONUS_SOUND);
    }

    public Sound getGainStarSound() {
        return getSound(SOUNDS.GAIN_STAR_SOUND);
    }

    public Sound getLeaveVictoryScreenSound() {
        return getSound(SOUNDS.LEAVE_VICTORY_SCREEN_SOUND);
    }

    public Sound getTextEffectVictoryScreenSound() {
        return getSound(SOUNDS.TEXT_EFFECT_VICTORY_SCREEN_SOUND);
    }

    public Sound getClockUseSound() {
        return getSound(SOUNDS.USE_CLOCK_UPGRADE_SOUND);
    }

    public Sound getRadarUseSound() {
        return getSound(SOUNDS.USE_RADAR_UPGRADE_SOUND);
    }

    public Sound getDecoyExplosionUseSound() {
        return getSound(SOUNDS.DECOY_EXPLOSION_SOUND);
    }

    public Sound getDecoyPlacementUseSound() {
        return getSound(SOUNDS.DECOY_PLACEMENT_SOUND);
    }

    public Sound getAirplanePassingSound() {
        return getSound(SOUNDS.AIRPLANE_PASSING_SOUND);
    }

    public Sound getPauseSound() {
        return getSound(SOUNDS.PAUSE_GAME_SOUND);
    }

    public Sound getAchievementSound() {
        return getSound(SOUNDS.ACHIEVEMENT_SOUND);
    }

    public Sound getFailBuyItemSound() {
        return getSound(SOUNDS.FAIL_BUY_ITEM_SOUND);
    }

    public Sound getOpenWeaponMenuSound() {
        return getSound(SOUNDS.OPEN_WEAPON_MENU);
    }

    public Sound getCloseWeaponMenuSound() {
        return getSound(SOUNDS.CLOSE_WEAPON_MENU);
    }

    public Sound getGlueSound() {
        return getSound(SOUNDS.GLUE_SOUND);
    }

    public Sound getFanSound() {
        return getSound(SOUNDS.FAN_SOUND);
    }

    public Sound getAirplaneBigExplosionSound() {
        return getSound(SOUNDS.AIRPLANE_BIG_EXPLOSION_SOUND);
    }

    // Returns the cached sound, or fetches it from the asset manager once loaded; null if not loaded yet.
    public Sound getSound(SOUNDS sound){
        Sound newSound = null;
        if(sounds.containsKey(sound)){
            newSound =  sounds.get(sound);
        }else {
            // Nothing is cached while the file is unloaded, so a later call checks the asset
            // manager again instead of keeping a null.
            if (Game.getAssetsManager().getAssetManager().isLoaded(sound.filepath)) {
                newSound = Game.getAssetsManager().getAssetManager().get(sound.filepath);
                sounds.put(sound, newSound);
            }
        }
        return newSound;
    }

    /**
     * This only queues the files. The asset manager loads them during its own update calls, and
     * getSound returns null for a file until then.
     */
    public void loadAllSoundAssets() {
        for (SOUNDS sound : SOUNDS.values()) {
            loadSound(sound.filepath);
        }
    }
    private void loadSound(String filepath) {
        Game.getAssetsManager().getAssetManager().load(filepath, Sound.class);
    }

    public void unloadAllSoundAssets() {
        for (SOUNDS sound : SOUNDS.values()) {
            unloadSound(sound.filepath);
        }
        // Cleared after the files are released so the cache never hands out a Sound whose file has
        // been unloaded.
        sounds.clear();
    }
    private void unloadSound(String filepath) {
        Game.getAssetsManager().getAssetManager().unload(filepath);
    }

    /**
     * Switching off stops what is playing now; switching on starts nothing and only lets later
     * playSound calls through.
     */
    public void turnSoundOnOff(boolean value){
        isSoundOn = value;
        if(!isSoundOn){
            stopPlayingAll();
        }
    }

    /**
     * Reaches only sounds already fetched through getSound, because only those are in the cache;
     * stop halts every playing instance of each one.
     */
    public void stopPlayingAll(){
        for (Sound sound:sounds.values()) {
            sound.stop();
        }
    }

    /**
     * The sound must be non-null, so a getSound result taken before loading ends cannot be passed
     * in. The flag is read here, at call time, and the scheduled task plays without checking it
     * again. play returns an id for the new instance, and the volume is then set on that instance
     * alone.
     */
    public void playSound(final Sound sound, float delay, final float volume ){

        if(isSoundOn){
            if(delay<=0){
                long id = sound.play();
                sound.setVolume(id, volume);
            }else{
                // The delay is in seconds. For example, a delay of 0.5 plays the sound half a
                // second after this call; zero or a negative delay takes the branch above and
                // plays at once.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        long id = sound.play();
                        sound.setVolume(id, volume);
                    }
                },delay);
            }
        }
    }

    public void playSound(Sound sound, float delay ){
        // Volume 1 leaves the instance at full volume.
        playSound(sound, delay,1);
    }

}
