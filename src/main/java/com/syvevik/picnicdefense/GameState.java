/*
 * Holds the player's saved progress: cash, which levels are unlocked, best stats per level, weapon
 * and upgrade levels, equipped upgrades, play counters and achievement flags. initialize() seeds
 * these maps from the game config once, and it must run before the level getters, because they
 * unbox map values that would otherwise be null. The shop goes through buyItem, canUpgrade and
 * getItemLevel, which pick the weapon or upgrade path from the item class. Derived values such as
 * airplane damage, glue amount and drone speed come from upgrade levels. saveCurrentStats,
 * getUpgradeLevel and gameCompleted read the singleton game state returned by Game.getGame(), not
 * necessarily this instance.
 */
package com.syvevik.picnicdefense;

import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.syvevik.picnicdefense.level.LevelConfig;
import com.syvevik.picnicdefense.level.StageConfig;
import com.syvevik.picnicdefense.level.TutorialConfig;
import com.syvevik.picnicdefense.screens.LevelStats;
import com.syvevik.picnicdefense.upgrades.Glue;
import com.syvevik.picnicdefense.upgrades.Upgrade;
import com.syvevik.picnicdefense.weapons.Weapon;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Represents the game state (player stats)
 *
 */
public class GameState {

	/**
	 * Changed only by the buy methods, which subtract prices directly, and by addCash.
	 */
	private int cash = 100;
	
	/**
	 * An entry exists only after saveCurrentStats has stored it, so levelCompleted and
	 * allLevelsCompleted treat presence as completion.
	 */
	public IntMap<LevelStats> levelStats = new IntMap<LevelStats>(); //Map<LevelID, Stats>
	/**
	 * Created fresh by initCurrentStats and committed to levelStats by saveCurrentStats.
	 */
	public LevelStats currentLevelStat = null;
	private int currentLevel; // level id of current level
	private int currentLevelMap;
	public ObjectMap<String, Integer> weaponLevel = new ObjectMap<String, Integer>(); //Map<WeaponName, WeaponLevel>
	/**
	 * Ids never put here count as locked, through isLevelUnlocked.
	 */
	public IntMap<Boolean> levelUnlocked = new IntMap<Boolean>(); //Map<LevelID, Locked Status>
	public ObjectMap<String, Integer> upgradeLevel = new ObjectMap<String, Integer>(); //Map<upgradeName, Level>
	/**
	 * Three equip slots, indexed 0 to 2 by getUpgradeButton; initialize puts glue in slot 0.
	 */
	public String[] upgradesEquipped = new String[]{"", "", ""};
	static public String lastShopSelectedWeapon = "";
	static public int lastShopSelectedWeaponLevel = 0;
	public String selectedLevel;
	public int bestTimeSurvivor;
	public String selectedWeapon;
	public String trainingWeapon;
	public int selectedMap = 1;
	public int levelsStarted = 0;
	public int levelsVictory = 0;
	public int levelsDefeated = 0;
	public int streakOfButterfliesSpared = 0;
	public int butterFliesKilled = 0;
	public int diamondsCollected = 0;
	public int rubiesCollected = 0;
	public int coinsCollected = 0;
	public int airplaneUses = 0;
	public int radarUses = 0;
	public int decoyUses = 0;
	public int glueUses = 0;
	public int totalCashCollected = 0;
	public int quits = 0;
	public int shopEnter = 0;
	public int attacks = 0;
	public int carryingFoodEnemiesKilled = 0;
	
	public int maxEnergyValue = 100;

	public boolean stateLoaded = false;
	public boolean tutorialCompleted = true;
	public boolean everBeenInWeaponsShop = false;
	public boolean everBeenInUpgradesShop = false;

	public int nbItemsDroneCollected = 0; 
	
	public static boolean giftizMissionComplete = false;
	
	public boolean showTutorial = true;
	public boolean showEnding = false;
	public boolean initialized = false;

	public ObjectMap<String, Boolean> achieved = new ObjectMap<String, Boolean>();

	/**
	 * The initialized flag makes this run once, so a state that already holds progress keeps its
	 * values.
	 */
	public void initialize() {
		if (!initialized) {
			initialized = true;
			showTutorial = true;
			levelUnlocked.put(1, true);
			bestTimeSurvivor = 0;
			selectedLevel = "stage1";
			for (String itemName : Game.getGame().gConfig.weaponsList.keySet()) {
				weaponLevel.put(itemName, 0);
			}
			// Put after the loop so it overrides the 0 seeded there, which leaves the hand as the
			// one owned weapon.
			weaponLevel.put("hand", 1);
			selectedWeapon = "hand";
			trainingWeapon = "hand";
			for (String upgradeName : Game.getGame().gConfig.upgrades.keySet()) {
				upgradeLevel.put(upgradeName, 0);
			}
			
			upgradeLevel.put("glue", 1);
			upgradesEquipped[0] = "glue";

			// Every achievement starts false, so the unboxing of achieved.get in checkAchievements
			// has a value for each configured key.
			for (GameConfig.Achievement ach : Game.getGame().gConfig.achievements) {
				achieved.put(ach.key, false);
			}

			if(Game.getGame().debugMode){
				cash+=100000;
				// Starts at 1, as isMapUnlocked does; a levels array of length 31 unlocks ids 1 to
				// 30.
				for (int j = 1; j < Game.getGame().gConfig.levels.length; j++) {
					levelUnlocked.put(j, true);
				}
			}
			
		}
	}
	
	
	/**
	 * Returns false for missing ids instead of unboxing null.
	 */
	public boolean isLevelUnlocked(int levelId){
		return levelUnlocked.containsKey(levelId) ? levelUnlocked.get(levelId) : false;
	}

	public void initCurrentStats() {
		currentLevelStat = new LevelStats();
	}
	
    /**
     * Keeps the best result per level: the first result is stored, and a later one replaces it
     * when its score is at least the stored one. With 500 stored, a new 500 replaces it and a new
     * 499 is dropped.
     */
    public void saveCurrentStats() {
    	GameState gameState = Game.getGame().getGameState();
    	if (!gameState.levelStats.containsKey(gameState.currentLevel)) {
    		gameState.levelStats.put(gameState.currentLevel, gameState.currentLevelStat);
    	} else if (gameState.currentLevelStat.getScore() >= gameState.levelStats.get(gameState.currentLevel).getScore()) {
    		gameState.levelStats.remove(gameState.currentLevel);
    		gameState.levelStats.put(gameState.currentLevel, gameState.currentLevelStat);
    	}
    }
    
	public Weapon getSelectedWeapon() {
		return Game.getGame().gConfig.weaponsList.get(selectedWeapon);
	}

	public Weapon getTrainingWeapon() {
		return Game.getGame().gConfig.weaponsList.get(trainingWeapon);
	}

	/**
	 * Lists only weapons with a level above 0. The result is sorted with the config comparator
	 * because ObjectMap iteration order is not fixed.
	 */
	public ArrayList<Weapon> getWeapons() {
		ArrayList<Weapon> weapons = new ArrayList<Weapon>();
		for (ObjectMap.Entry<String, Integer> entry : weaponLevel.entries()) {
			if (entry.value > 0) weapons.add(Game.getGame().gConfig.weaponsList.get(entry.key));
		}
		Collections.sort(weapons, Game.getGame().gConfig.weaponComparator);
		return weapons;
	}

    public LevelStats getLevelStats(int levelId) {
        return levelStats.get(levelId);
    }

    public LevelStats getCurrentStats() { 
        return currentLevelStat;
    }

    public void setCurrentLevel(int id){
        this.currentLevel = id;
    }
    
    public LevelConfig getCurrentLevel(){
        // The tutorial id is handled apart; any other id indexes the config levels array directly.
        return currentLevel == GameConfig.TUTORIAL_ID ? TutorialConfig.getTutorialConfig() : Game.getGame().gConfig.levels[currentLevel];
    }

    public int getCurrentLevelId(){
        return currentLevel;
    }
    
    public int getCurrentLevelMapId(){
        return currentLevelMap;
    }
    
    
	public boolean levelCompleted(Integer levelId) {
		return levelStats.containsKey(levelId);
	}
	
	/**
	 * Checks Item first and UpgradeItem second, logs an analytics event and applies the purchase.
	 * The state is saved after either branch, and also when neither matches.
	 */
	public void buyItem(String name, Class type){
		if (type.isAssignableFrom(GameConfig.Item.class)) { 
			Game.actionResolver.event("buy-weapon", name);
			buyItemUpgrade(name);
		} else if (type.isAssignableFrom(GameConfig.UpgradeItem.class)) { 
			Game.actionResolver.event("buy-equipment", name);
			buyUpgrade(name);
		}   	
		Game.getGame().saveState();
	}
	
    /**
     * Keeps config key order and includes an upgrade only when its level is above 0.
     */
    public Array<String> getActiveUpgrades() {
    	Array<String> activeUpgrades = new Array<String>();
    	for (String key : (Game.getGame().gConfig.upgradesList.keySet())) {
    		if (getUpgradeLevel(key) > 0) activeUpgrades.add(key);
    	}
    	return activeUpgrades;
    }
    
	/**
	 * Uses the same class dispatch as buyItem; any other class gives false.
	 */
	public boolean canUpgrade(String name, Class type) {
		
		if (type.isAssignableFrom(GameConfig.Item.class)) { 
			return canUpgradeWeapon(name);
		} else if (type.isAssignableFrom(GameConfig.UpgradeItem.class)) { 
			return canUpgrade(name);
		} 
		return false;
	}
	
	public int getItemLevel(String name, Class type) {
		if (type.isAssignableFrom(GameConfig.Item.class)) { 
			return getWeaponLevel(name);
		} else if (type.isAssignableFrom(GameConfig.UpgradeItem.class)) { 
			return getUpgradeLevel(name);
		}
		return 0;
	}
	
	/**
	 * Requires name to be present in upgradeLevel; initialize seeds every configured upgrade.
	 */
	public void buyUpgrade(String name) {
		cash -= getUpgradePrice(name);
		upgradeLevel.put(name, upgradeLevel.get(name) + 1);
	}
	
	/**
	 * Static, and reads the singleton's map; unknown names count as level 0.
	 */
	public static int getUpgradeLevel(String name) {
		return (Game.getGame().getGameState().upgradeLevel.get(name) != null) ? Game.getGame().getGameState().upgradeLevel.get(name) : 0;
	}

	public int getUpgradePrice(String name) {
		return Game.getGame().gConfig.getUpgradePrice(name);		
	}
	
	/**
	 * Charges the config item price and raises the weapon level by one; name must already be a key
	 * in weaponLevel.
	 */
	public void buyItemUpgrade(String name) {
		cash -= Game.getGame().gConfig.getItemPrice(name);
		weaponLevel.put(name, weaponLevel.get(name) + 1);
	}

	public int getWeaponLevel(String name) {
		return weaponLevel.get(name);
	}
	
	/**
	 * Level 4 or more gives 90, level 3 gives 22, and anything lower gives the base damage.
	 */
	public int getAirplaneDamage() {
		int airplaneLevel = getUpgradeLevel("airplane");
		return (airplaneLevel > 3) ? 90 : (airplaneLevel > 2)? 22 : GameConfig.AIRPLANE_BASE_DAMAGE;
	}
	
	/**
	 * Glue level 3 or more gives 4, level 2 gives 3, and otherwise the base quantity.
	 */
	public int getQtyGlueFocus(){
		int qty = GameConfig.GLUE_BASE_QTY;
		if(getUpgradeLevel("glue") > 2){
			qty = 4;
		}else if(getUpgradeLevel("glue") > 1){
			qty = 3;
		}
		return qty;
	}

	public boolean canUpgrade(String name) {
		// Compares against the config max, so name must be in both upgradeLevel and the config
		// upgrades.
		return upgradeLevel.get(name) < ((GameConfig.UpgradeItem) Game.getGame().gConfig.upgrades.get(name)).max;
	}

	public boolean canUpgradeWeapon(String name) {
		return weaponLevel.get(name) < GameConfig.MAX_WEAPON_LEVEL;
	}

	public int getCash() {
		return cash;
	}

	public void addCash(int value) {
		this.cash += value;
	}

	public void checkAchievements(GameConfig.Achievement.Type type) {
		for (GameConfig.Achievement ach : Game.getGame().gConfig.achievements) {
			// The short circuit means check() runs only for achievements of this type that are not
			// yet unlocked, so each unlocks and shows its message once.
			if (ach.type == type && !achieved.get(ach.key) && ach.check()) unlockAchievement(ach);
		}
	}

	private void unlockAchievement(GameConfig.Achievement ach) {
		achieved.put(ach.key, true);
		Game.showMessage(GameStrings.getString("achievements.unlockedmsg"), ach.getTitle(), 
				Game.getAssetsManager().getImage("star3"));
    }

	public int getNbOfUpgrades() {
		// Upgrade level 0 allows 1 upgrade, and level 2 allows 3.
		return getUpgradeLevel("upgrade") + 1;
	}

	public int getNbFood() {
		return getUpgradeLevel("food") + GameConfig.INITIAL_NUM_OF_FOOD;
	}

	public boolean isDroneActive() {
		return getUpgradeLevel("drone") > 0;
	}


	public float getDroneSpeed() {
		// Adds 80 per drone level: level 2 gives the base speed plus 160.
		return GameConfig.DRONE_BASE_SPEED + 80 * getUpgradeLevel("drone");
	}

	public Upgrade getUpgrade(String upgradeName) {
		return Game.getGame().gConfig.upgradesList.containsKey(upgradeName) ? 
				Game.getGame().gConfig.upgradesList.get(upgradeName) : null;
	}

	/**
	 * Returns null when the slot's name is not in upgradesList.
	 */
	public ImageTextButton getUpgradeButton(int slot) {
		Upgrade upgrade = getUpgrade(upgradesEquipped[slot]);  
		return upgrade == null ? null : upgrade.getButton(); 
	}	

	/**
	 * A map counts as unlocked if any unlocked level sits on that map or a higher one; an unlocked
	 * level on map 3 unlocks maps 1 to 3. Every level entry is cast to StageConfig.
	 */
	public boolean isMapUnlocked(int mapId) {
    	boolean unlocked = false;
    	for (int i = 1; i < Game.getGame().gConfig.levels.length; i++) {
    		if (isLevelUnlocked(i) && ((StageConfig)Game.getGame().gConfig.levels[i]).mapId >= mapId) {
    			unlocked = true;
    			break;
    		}
    	}
    	return unlocked;
    }

	public float getGlueSlowFactor() {
		// Only glue level 4 or more uses the ultimate slow factor.
		return getUpgradeLevel("glue") > 3 ? Glue.ULTIMATE_SLOW_FACTOR : Glue.SLOW_FACTOR;
	}

	public boolean allLevelsCompleted() {
		// Checks the fixed ids 1 to 30, and the first missing one returns false.
		for (int i = 1; i <= 30; i++) {
			if (levelStats.get(i) == null) return false;
		}
		return true;
	}

	public int getNbOfAchievements() {
		int nbOfAchievements = 0;
		for (boolean ach : achieved.values()) {
			nbOfAchievements += (ach) ? 1 : 0;
		}
		return nbOfAchievements;
	}

	public double getPercentageOfAchievements() {
		// Floors to two decimals: 7 of 30 gives 2333.33, floored to 2333, then 23.33. With no
		// configured achievements, 0.0/0 gives NaN.
		return Math.floor((double) getNbOfAchievements() / Game.getGame().gConfig.achievements.size() * 10000) / 100;
	}

	/**
	 * Having stats for level 30 is what counts as finishing the game.
	 */
	public static boolean gameCompleted() {
		return Game.getGame().getGameState().levelStats.get(30) != null;
	}

}
