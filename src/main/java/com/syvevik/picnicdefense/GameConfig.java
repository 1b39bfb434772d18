/*
 * Holds the game's static tuning constants and, once initialize() has run, its shop tables, weapon
 * and upgrade objects, ordered level list and achievement checks. Shop lookups take a string key
 * and a Class token. getItemByType and the getPrice overloads use that token to choose between the
 * weapon table items and the upgrade table upgrades, and the price methods index each entry's
 * prices array by a level. The three comparators order entries by orderInShop. Until initialize()
 * runs, the four tables are empty and levels and achievements are null, so it must be called
 * before anything reads them.
 */
package com.syvevik.picnicdefense;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.IntMap;
import com.syvevik.picnicdefense.enemy.Ant;
import com.syvevik.picnicdefense.enemy.Bee;
import com.syvevik.picnicdefense.enemy.Car;
import com.syvevik.picnicdefense.enemy.Chameleon;
import com.syvevik.picnicdefense.enemy.EliteAnt;
import com.syvevik.picnicdefense.enemy.EliteChameleon;
import com.syvevik.picnicdefense.enemy.EliteFish;
import com.syvevik.picnicdefense.enemy.EliteFrog;
import com.syvevik.picnicdefense.enemy.EliteMole;
import com.syvevik.picnicdefense.enemy.EliteSnail;
import com.syvevik.picnicdefense.enemy.EliteSnake;
import com.syvevik.picnicdefense.enemy.EliteSpider;
import com.syvevik.picnicdefense.enemy.Fish;
import com.syvevik.picnicdefense.enemy.Frog;
import com.syvevik.picnicdefense.enemy.Mole;
import com.syvevik.picnicdefense.enemy.Mothership;
import com.syvevik.picnicdefense.enemy.Snail;
import com.syvevik.picnicdefense.enemy.Snake;
import com.syvevik.picnicdefense.enemy.Snowman;
import com.syvevik.picnicdefense.enemy.Spider;
import com.syvevik.picnicdefense.enemy.Ufo;
import com.syvevik.picnicdefense.enemy.Wasp;
import com.syvevik.picnicdefense.enemy.Whale;
import com.syvevik.picnicdefense.food.Apple;
import com.syvevik.picnicdefense.food.Banana;
import com.syvevik.picnicdefense.food.CakeSlice;
import com.syvevik.picnicdefense.food.Food;
import com.syvevik.picnicdefense.food.Juice;
import com.syvevik.picnicdefense.food.Sandwich;
import com.syvevik.picnicdefense.food.WaterMelon;
import com.syvevik.picnicdefense.level.LevelConfig;
import com.syvevik.picnicdefense.level.StageConfig;
import com.syvevik.picnicdefense.level.SurvivorConfig;
import com.syvevik.picnicdefense.level.Swarm;
import com.syvevik.picnicdefense.level.SwarmUniform;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.screens.LevelSelectScreen;
import com.syvevik.picnicdefense.screens.LevelStats;
import com.syvevik.picnicdefense.upgrades.Airplane;
import com.syvevik.picnicdefense.upgrades.Clock;
import com.syvevik.picnicdefense.upgrades.Decoy;
import com.syvevik.picnicdefense.upgrades.Fan;
import com.syvevik.picnicdefense.upgrades.Glue;
import com.syvevik.picnicdefense.upgrades.Radar;
import com.syvevik.picnicdefense.upgrades.Upgrade;
import com.syvevik.picnicdefense.weapons.Bomb;
import com.syvevik.picnicdefense.weapons.Bow;
import com.syvevik.picnicdefense.weapons.EnergyGun;
import com.syvevik.picnicdefense.weapons.Extinguisher;
import com.syvevik.picnicdefense.weapons.Hammer;
import com.syvevik.picnicdefense.weapons.Hand;
import com.syvevik.picnicdefense.weapons.Katana;
import com.syvevik.picnicdefense.weapons.LaserGun;
import com.syvevik.picnicdefense.weapons.MachineGun;
import com.syvevik.picnicdefense.weapons.Magnifier;
import com.syvevik.picnicdefense.weapons.PoisonSpray;
import com.syvevik.picnicdefense.weapons.Weapon;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;

import utils.Utils;

/**
 * Instances come only from the package-private constructor. The instance tables are filled by one
 * guarded call to initialize(), while foods is fixed when the object is built.
 */
public class GameConfig {
    public  static final float DRONE_BASE_SPEED = 320;

    /**
     * Set to 3, half of the six positions listed in foods below.
     */
    public static final int INITIAL_NUM_OF_FOOD = 3;


    // value of the items/upgrades
    public static final int RUBY_BASE_VALUE = 10;
    public static final int DIAMOND_BASE_VALUE = 25;
    public static final int AIRPLANE_BASE_DAMAGE = 15;
    public static final float AIRPLANE_CROSSING_TIME = 3f;
    public static final float FAN_DURATION_BASE = 4;
    public static final float CLOCK_DURATION_BASE = 10;
    public static final int GLUE_BASE_QTY = 2;


    /**
     * Shared bound for weapon levels. getItemPrice(String, int) returns 0 at or above it,
     * getMaxLevel uses it for weapon entries, and every prices array in items holds exactly 3
     * entries, indexed 0 to 2.
     */
    public static final int MAX_WEAPON_LEVEL = 3;

    /**
     * Set to -1, outside the stageId range 1 to 30 that initialize() assigns, so it cannot equal a
     * real stage's id.
     */
    public static final int TUTORIAL_ID = -1;


    public static final float IN_LEVEL_ACHIEVEMENTS_CHECK_INTERVAL = 0.2f;
    public static final float BUTTERFLY_TIME = 10;

    public static final float DELAY_END_LEVEL = 2f;
    
    public static final float FADE_TIME = 0.5f;
    public static final int NUMBER_OF_WEAPONS_IN_MENU = 11;
    
    /**
     * A single libGDX Color instance shared through a static final reference. Color is mutable, so
     * calling set or mul on it changes the shade for every user. Its components are white at 30%
     * alpha.
     */
    public static final Color SHADOW_COLOR = new Color(1f,1f,1f,0.3f);

    /**
     * Null until initialize(). Index 0 holds the survivor level, indices 1 to 30 hold stages whose
     * stageId equals their index, and the last two entries are debug stages that get no stageId.
     */
    public LevelConfig[] levels;
    /**
     * Null until initialize(), which fills it in declaration order. Each entry is tagged with one
     * of the four Achievement.Type values.
     */
    public ArrayList<Achievement> achievements;
    
public static final float PERFORMANCE_SCREEN_HEIGHT = 0.96f;
public static final float PERFORMANCE_SCREEN_WIDTH = 0.7f;
public static final float PERFORMANCE_SCREEN_DELAY = 2f;

    // counter used to number the stages in order
    int levelId = 0;
    /**
     * Together with the levelId counter above, this flag lets initialize() run only once. Stage
     * ids come from ++levelId, so a second full run would number the rebuilt stages 31 to 60 and
     * replace every weapon and upgrade object in the tables.
     */
    private boolean initialized = false;
    /** compares shop items by their order in the shop **/
    public final Comparator<Map.Entry<String, Item>> itemComparator = new Comparator<Map.Entry<String, Item>>() {
        // Gives the same result as Integer.compare on orderInShop: 3 against 5 gives -1. Equal
        // orders compare as 0, so tied entries keep whatever relative order the Hashtable
        // iteration gave them before sorting.
        public int compare(Map.Entry<String, Item> lhs, Map.Entry<String, Item> rhs) {
            return lhs.getValue().orderInShop > rhs.getValue().orderInShop ? 1 : lhs.getValue().orderInShop < rhs.getValue().orderInShop ? -1 : 0;
        }
    };
    /** compares upgrades by the order of their item in the shop **/
    public final Comparator<Map.Entry<String, Upgrade>> upgradeComparator = new Comparator<Map.Entry<String, Upgrade>>() {
        @Override
        public int compare(Map.Entry<String, Upgrade> lhs, Map.Entry<String, Upgrade> rhs) {
            // Maps each upgrade back to its shop entry through its name, which must be a key of
            // the upgrades table such as "airplane". Passing UpgradeItem.class sends getItemByType
            // to that table. Airplane and radar both have orderInShop 3, so they compare as equal.
            final Item left = getItemByType(lhs.getValue().name, UpgradeItem.class);
            final Item right = getItemByType(rhs.getValue().name, UpgradeItem.class);
            return left.orderInShop > right.orderInShop ? 1 : left.orderInShop < right.orderInShop ? -1 : 0;
        }
    };
    /**
     * compares weapons by the order of their item in the shop
     **/
    public final Comparator<Weapon> weaponComparator = new Comparator<Weapon>() {
        @Override
        public int compare(Weapon lhs, Weapon rhs) {
            // Item.class routes getItemByType to the items table, so each weapon's getName() must
            // match one of its keys, such as "laser" or "miniGun". The eleven weapon orders are 0
            // to 10 with no repeats, so no two weapons tie.
            final Item left = getItemByType(lhs.getName(), Item.class);
            final Item right = getItemByType(rhs.getName(), Item.class);
            return left.orderInShop > right.orderInShop ? 1 : left.orderInShop < right.orderInShop ? -1 : 0;
        }
    };


    /**
     * Does no work. The tables start empty, and levels and achievements stay null, until
     * initialize() runs.
     */
    GameConfig(){
    }
    /**
     * Keyed like items. Each value is the same Weapon object held in the matching Item's weapon
     * field, so state kept by a weapon is visible through both tables.
     */
    public Hashtable<String, Weapon> weaponsList = new Hashtable<String, Weapon>();
    /**
     * Holds Upgrade objects for only six of the nine upgrade shop entries. Drone, food and upgrade
     * have shop entries but no object here, so upgradeComparator only ever sorts the six.
     */
    public Hashtable<String, Upgrade> upgradesList = new Hashtable<String, Upgrade>();
    /**
     * Eleven weapon shop entries, one for each key of weaponsList.
     */
    public Hashtable<String, Item> items = new Hashtable<String, Item>();
    /**
     * Nine UpgradeItem entries stored under the Item type. getUpgradePrice casts entries back to
     * UpgradeItem to read max, which works because initialize() only puts UpgradeItem objects
     * here.
     */
    public Hashtable<String, Item> upgrades = new Hashtable<String, Item>();

    
    /**
     * Evaluated once, when GameConfig is constructed, so every offset is taken from the screen
     * centre at that moment; the apple, for example, sits at (centreX - 40, centreY - 30). Each
     * entry pairs a position with a Food class that getFood() builds by reflection.
     */
    public  FoodPosition[] foods = {new FoodPosition(AbstractScreen.getScreenCenterX() - 40, AbstractScreen.getScreenCenterY() - 30, Apple.class),
                                         new FoodPosition(AbstractScreen.getScreenCenterX() + 30, AbstractScreen.getScreenCenterY() + 150, CakeSlice.class),
                                         new FoodPosition(AbstractScreen.getScreenCenterX() + 90, AbstractScreen.getScreenCenterY() + 20, WaterMelon.class),
                                         new FoodPosition(AbstractScreen.getScreenCenterX() - 120, AbstractScreen.getScreenCenterY() + 40, Juice.class),
                                         new FoodPosition(AbstractScreen.getScreenCenterX() + 130, AbstractScreen.getScreenCenterY() + 110, Sandwich.class),
                                         new FoodPosition(AbstractScreen.getScreenCenterX() + 50, AbstractScreen.getScreenCenterY() - 70, Banana.class)
    };

    /**
     * Picks the table from the Class token with isAssignableFrom, so the first branch also accepts
     * supertypes of Item: Item.class or Object.class read items. UpgradeItem.class fails the first
     * test, because Item is not an UpgradeItem, and reads upgrades. Any other class, or a key that
     * is not in the chosen table, yields null.
     */
    public Item getItemByType(String itemType, Class clazz) {
        if (clazz.isAssignableFrom(Item.class)) {
            return this.items.get(itemType);
        } else if (clazz.isAssignableFrom(UpgradeItem.class)) {
            return this.upgrades.get(itemType);
        }
        return null;
    }


    /**
     * Uses the same Class-token dispatch as getItemByType and prices the level currently stored in
     * the game state. A token that matches neither branch gives 0.
     */
    public int getPrice(String itemType , Class clazz){
        if(clazz.isAssignableFrom(Item.class)){
            return getItemPrice(itemType);
        } else if(clazz.isAssignableFrom(UpgradeItem.class)){
            return getUpgradePrice(itemType);
        }
        return 0;
    }
    /**
     * Same dispatch as the two-argument form, but prices an explicit level instead of the stored
     * one. A token that matches neither branch gives 0.
     */
    public int getPrice(String itemType , int lvl, Class clazz){
        if(clazz.isAssignableFrom(Item.class)){
            return getItemPrice(itemType,lvl);
        } else if(clazz.isAssignableFrom(UpgradeItem.class)){
            return getUpgradePrice(itemType,lvl);
        }
        return 0;
    }

    /**
     * Prices the next weapon level. The stored level doubles as the index into prices, so a hammer
     * at level 1 costs prices[1] = 2900. When canUpgradeWeapon returns false the price is 0, and
     * prices is never read.
     */
    public int getItemPrice(String item){
        if(Game.getGame().getGameState().canUpgradeWeapon(item)){
            // The key must exist in items, and the stored level must stay below the array length
            // of 3 whenever canUpgradeWeapon allows it.
            return items.get(item).prices[Game.getGame().getGameState().getWeaponLevel(item)];
        }
        return 0;
    }
    public int getItemPrice(String item, int itemLvl){
        // Caps at MAX_WEAPON_LEVEL: level 3 or above returns 0, and any lower level returns the
        // entry at that index, so a bow at level 2 costs 21500. A negative level throws
        // ArrayIndexOutOfBoundsException.
        if(itemLvl >= MAX_WEAPON_LEVEL) return 0;
        return items.get(item).prices[itemLvl];
    }

    /**
     * Upgrade counterpart of getItemPrice(String). With radar at level 1 and canUpgrade true, the
     * price is prices[1] = 700; otherwise it is 0.
     */
    public int getUpgradePrice(String upgrade){
        if(Game.getGame().getGameState().canUpgrade(upgrade)){
            return upgrades.get(upgrade).prices[Game.getGame().getGameState().getUpgradeLevel(upgrade)];
        }
        return 0;
    }
    public int getUpgradePrice(String upgrade, int upgradeLvl){
        // Bounded by the entry's own max rather than MAX_WEAPON_LEVEL. Radar has max 2, so level 2
        // returns 0 while level 1 returns 700. Every upgrade entry's prices array has exactly max
        // entries, so any non-negative level below max is a valid index.
        if(upgradeLvl >= ((GameConfig.UpgradeItem) (this.upgrades.get(upgrade))).max) return 0;
        return upgrades.get(upgrade).prices[upgradeLvl];
    }

    /**
     * Builds every table, the level list and the achievements in one pass. The guard makes later
     * calls return at once.
     */
    void initialize() {
        if (this.initialized) return;

        // The flag is set before any table is filled. If building an entry throws, later calls
        // return immediately and do not retry.
        this.initialized = true;

        // A fresh list. The Achievement entries are added only after the levels array has been
        // built.
        this.achievements = new ArrayList<Achievement>();


        // One instance per weapon. Each is placed both inside an Item and in weaponsList below, so
        // both tables share it.
        final Weapon hand = new Hand();
        final Weapon magnifier = new Magnifier();
        final Weapon hammer = new Hammer();
        final Weapon spray = new PoisonSpray();
        final Weapon katana = new Katana();
        final Weapon laserGun = new LaserGun();
        final Weapon bomb = new Bomb();
        final Weapon bow = new Bow();
        final Weapon miniGun = new MachineGun();
        final Weapon extinguisher = new Extinguisher();
        final Weapon energyGun = new EnergyGun();


        // Item arguments are shop order, name, three prices indexed by level, the weapon object
        // and the string key. Insertion order does not set the shop order: Hashtable iteration is
        // unordered, and itemComparator sorts by the first argument, which here runs from 0 to 10
        // with no gaps. The hand's first price is 0.
        this.items.put("hand", new Item(0, "Hand", new int[]{0, 1800,2920}, hand, "hand"));
        this.items.put("hammer", new Item(1, "hammer", new int[]{200, 2900,7300}, hammer, "hammer"));
        this.items.put("spray", new Item(2, "Spray", new int[]{400, 2800,5500}, spray, "spray"));
        this.items.put("magnifier", new Item(3, "magnifier", new int[]{425, 3100,5500}, magnifier, "magnifier"));
        this.items.put("laser", new Item(5, "Laser", new int[]{850, 3400,6500}, laserGun, "laser"));
        this.items.put("katana", new Item(8, "Katana", new int[]{1500, 5500,12500}, katana, "katana"));
        this.items.put("bomb", new Item(9, "Bomb", new int[]{2200, 5700,16000}, bomb, "bomb"));
        this.items.put("bow", new Item(6, "Bow", new int[]{1250, 3700,21500}, bow, "bow"));
        this.items.put("miniGun", new Item(7, "MachineGun", new int[]{1450,4700, 14600}, miniGun, "miniGun"));
        this.items.put("extinguisher", new Item(4, "Extinguisher", new int[]{630, 2200,7600}, extinguisher, "extinguisher"));
        this.items.put("energyGun", new Item(10, "EnergyGun", new int[]{3800, 12500,45200}, energyGun, "energyGun"));


        // Same eleven keys as items. The everyweapon achievement iterates these keys.
        this.weaponsList.put("hand", hand);
        this.weaponsList.put("hammer", hammer);
        this.weaponsList.put("spray", spray);
        this.weaponsList.put("magnifier", magnifier);
        this.weaponsList.put("katana", katana);
        this.weaponsList.put("laser", laserGun);
        this.weaponsList.put("bomb", bomb);
        this.weaponsList.put("bow", bow);
        this.weaponsList.put("miniGun", miniGun);
        this.weaponsList.put("extinguisher", extinguisher);
        this.weaponsList.put("energyGun", energyGun);


        // UpgradeItem arguments are shop order, name, prices, max level, key and type. Each prices
        // array has exactly max entries (airplane 4 of 4, radar 2 of 2), which the bound in
        // getUpgradePrice relies on. Airplane and radar share order 3.
        this.upgrades.put("airplane", new UpgradeItem(3, "airplaneIcon", new int[]{1200, 300, 750, 5000}, 4, "airplane", UpgradeItem.UpgradeType.Active));
        this.upgrades.put("glue", new UpgradeItem(0, "glueIcon", new int[]{0, 300, 300, 2300}, 4, "glue", UpgradeItem.UpgradeType.Active));
        this.upgrades.put("clock", new UpgradeItem(2, "clockIcon", new int[]{500, 750, 1000}, 3, "clock", UpgradeItem.UpgradeType.Active));
        this.upgrades.put("fan", new UpgradeItem(6, "fanIcon", new int[]{850, 500, 1500}, 3, "fan", UpgradeItem.UpgradeType.Active));
        this.upgrades.put("decoy", new UpgradeItem(7, "decoyIcon", new int[]{1000, 500, 500}, 3, "decoy", UpgradeItem.UpgradeType.Active));
        // Drone, food and upgrade are the only Passive entries, and they are the only ones with no
        // object in upgradesList. The six Active entries all have one.
        this.upgrades.put("drone", new UpgradeItem(4, "droneIcon", new int[]{100, 500, 1500}, 3, "drone", UpgradeItem.UpgradeType.Passive));
        this.upgrades.put("food", new UpgradeItem(5, "buffetIcon", new int[]{300, 700, 1800}, 3, "food", UpgradeItem.UpgradeType.Passive));
        this.upgrades.put("radar", new UpgradeItem(3, "radarIcon", new int[]{280, 700}, 2, "radar", UpgradeItem.UpgradeType.Active));
        this.upgrades.put("upgrade", new UpgradeItem(8, "upgradeSlotIcon", new int[]{2000, 10000}, 2, "upgrade", UpgradeItem.UpgradeType.Passive));


        // Each Upgrade gets its key and an int array whose length equals that upgrade's max in the
        // shop table: four for airplane and glue, three for clock, fan and decoy, two for radar.
        this.upgradesList.put("airplane", new Airplane("airplane", new int[]{28, 28, 28, 34}));
        this.upgradesList.put("glue", new Glue("glue", new int[]{12, 12, 12, 12}));
        this.upgradesList.put("clock", new Clock("clock", new int[]{18, 18, 18}));
        this.upgradesList.put("fan", new Fan("fan", new int[]{24, 24, 24}));
        this.upgradesList.put("decoy", new Decoy("decoy", new int[]{25, 25, 25}));
        this.upgradesList.put("radar", new Radar("radar", new int[]{8, 8}));


        // Array order defines the level list: index 0 is the survivor level, then 30 stages across
        // maps 1 to 4 (the StageConfig constructor argument), then two debug stages. Each stage is
        // an anonymous subclass. Its instance initializer block sets its fields, and its onVictory
        // override queues the stages it opens.
        levels = new LevelConfig[]{
                new SurvivorConfig() {{
                    // The survivor level sets only its song and takes no stageId, so the first
                    // ++levelId below yields 1.
                    song = Game.getMusicManager().getBossFightMusic();
                }},
                new StageConfig(1) {{
                    // Per-stage coordinates. On each map x grows from stage to stage, for example
                    // from 395 to 4090 across map 1.
                    x = 395;
                    y = 465;
                    // Every stage sets detailBg to its levelBg plus "-detail". Backgrounds do not
                    // follow the map number: stage 10 on map 2 still uses stage1, and map 4 uses
                    // stage1 throughout.
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    // GameConfig.this reaches the outer instance from inside the anonymous
                    // subclass. The pre-increment gives this first stage id 1 and each later stage
                    // one more, so ids follow array order and equal array indices.
                    stageId = ++GameConfig.this.levelId;
                    // level vs ant
                    swarms = new
                            Swarm[]{
                                      new SwarmUniform(Ant.class, 1, 20, 0f, 60f), new SwarmUniform(Ant.class, 1, 3, 54f, 60f),
                    };
                }
                    @Override
                    public void onVictory() {
                        // Stages name their successors by stageId. Here stage 1 queues stage 2 in
                        // the static LevelSelectScreen.levelsToUnlock collection.
                        LevelSelectScreen.levelsToUnlock.add(2);
                    }
                },
                new StageConfig(1) {{
                    x = 825;
                    y = 375;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;
                    // level vs Ant, Bee
                    swarms = new
                            Swarm[]{
                                               new SwarmUniform(Ant.class, 1, 30 , 0f,  80f), new SwarmUniform(Bee.class, 1, 5 , 15f,  50f),
                                                    new SwarmUniform(Bee.class, 1, 3 , 60f,  80f)
                    };
                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(3);
                    }
                },
                new StageConfig(1) {{
                    x = 1330;
                    y = 640;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // an attack of Ants & Bees
                    swarms = new
                            Swarm[]{
                                               new SwarmUniform(Ant.class, 1, 40 , 0f,  80f), new SwarmUniform(Bee.class, 1, 10 , 5f , 80f),
                                                    new SwarmUniform(Bee.class, 1, 2 , 60f , 80f),
                                       new SwarmUniform(Ant.class, 1, 3 , 60f , 80f),
                    };
                }
                    @Override
                    public void onVictory() {
                        // Stage 3 branches: it opens both 4 and 5, and each of those opens 6, so
                        // either branch leads on.
                        LevelSelectScreen.levelsToUnlock.add(5);
                        LevelSelectScreen.levelsToUnlock.add(4);
                    }
                },
                new StageConfig(1) {{
                    x = 1920;
                    y = 880;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // attack Ants, Bees and Frogs
                    swarms = new
                            Swarm[]{
                                               new SwarmUniform(Ant.class, 1, 40 , 0f,  100f), new SwarmUniform(Bee.class, 1, 8 , 5f , 100f),
                                                    new SwarmUniform(Frog.class, 1, 8 , 30f , 100f),
                                       new SwarmUniform(Ant.class, 1, 3 , 60f , 100f),
                    };
                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(6);
                    }
                },
                new StageConfig(1) {{
                    x = 1990;
                    y = 320;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // Ants, Bees and Moles
                    swarms = new Swarm[]{
                        new SwarmUniform(Ant.class, 1, 40, 0f, 100f),
                        new SwarmUniform(Bee.class, 1, 8, 5f, 100f),
                        new SwarmUniform(Mole.class, 1, 6, 20f, 100f),
                        new SwarmUniform(Ant.class, 1, 4, 60f, 100f),
                    };
                }
                    @Override
                    public void onVictory() {
                        // Same target as stage 4, so both branches of map 1 rejoin at stage 6.
                        LevelSelectScreen.levelsToUnlock.add(6);
                    }
                },

                new StageConfig(1) {{
                    x = 2520;
                    y = 610;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // an attack of Ants Bees and ground animals
                    swarms = new
                            Swarm[]{
                                                   new SwarmUniform(Ant.class, 1, 60 , 0f,  140f), new SwarmUniform(Bee.class, 1, 18 , 0f , 140f),
                                       new SwarmUniform(Mole.class, 1, 4 , 15f , 45f),
                                       new SwarmUniform(Frog.class, 1, 4 , 60f , 95f), new SwarmUniform(Frog.class, 1, 4 , 105f , 140f),
                                       new SwarmUniform(Mole.class, 1, 3 , 105f , 140f),
                    };
                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(7);
                    }
                },

                new StageConfig(1) {{
                    x = 3070;
                    y = 905;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // an attack with Ants Bees and Chameleon
                    swarms = new
                            Swarm[]{
                                    new SwarmUniform(Ant.class, 1, 50, 0f, 120f),
                                       new SwarmUniform(Chameleon.class, 1, 2, 5f , 20f),
                                       new SwarmUniform(Bee.class, 1, 12, 0f , 120f),
                                       new SwarmUniform(Chameleon.class, 1, 7, 20f , 60f),
                                    new SwarmUniform(Ant.class, 1, 10, 60f, 120f),
                                    new SwarmUniform(Bee.class, 1, 4, 80f, 120f),
                                       new SwarmUniform(Chameleon.class, 1, 4, 70f , 120f),

                    };
                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(8);
                    }
                },
                new StageConfig(1) {{
                    x = 3600;
                    y = 675;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // slow change of waves
                    swarms = new Swarm[]{
                               new SwarmUniform(Ant.class, 1, 60 , 0f,  180f), new SwarmUniform(Bee.class, 1, 18 , 0f , 180f),
                                    new SwarmUniform(Snail.class, 1, 1 , 0f ,  5f),
                                    new SwarmUniform(Frog.class, 1, 5 , 10f , 60f),
                                    new SwarmUniform(Mole.class, 1, 2 , 10f , 60f),
                                    new SwarmUniform(Chameleon.class, 1, 4 , 70f , 110f),

                               new SwarmUniform(Ant.class, 1, 6 , 50f,  100f), new SwarmUniform(Bee.class, 1, 5 , 50f , 100f),

                               new SwarmUniform(Snail.class, 1, 2 , 105f,  150f),

                               new SwarmUniform(Ant.class, 1, 6 , 120f,  180f), new SwarmUniform(Bee.class, 1, 5 , 120f , 180f),

                               new SwarmUniform(Frog.class, 1, 4 , 140f , 180f),
                                                   new SwarmUniform(Chameleon.class, 1, 2 , 150f , 180f),

                                    };
						
                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(9);
                    }
                },
                new StageConfig(1) {{
                    x = 4090;
                    y = 785;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    // Boss stages (9, 17, 26 and 30) switch to the boss music, and each uses a
                    // single plain Swarm entry naming the boss class instead of SwarmUniform
                    // entries.
                    song = Game.getMusicManager().getBossFightMusic();
                    stageId = ++GameConfig.this.levelId;

                    // an attack of a Car
                    swarms = new
                            Swarm[]{
                                    new Swarm(Car.class, 1, 1, 0f,  10f),
                    };

                }
                    @Override
                    public void onVictory() {
                        // This check makes the map advance happen only once. On the first win
                        // stage 10 is still locked, so selectedMap is incremented and 10 is
                        // queued. Replaying the boss later finds 10 unlocked and changes nothing.
                        if(!Game.getGame().getGameState().isLevelUnlocked(10)){
                            Game.getGame().getGameState().selectedMap++;
                            LevelSelectScreen.levelsToUnlock.add(10);
                        }
                    }
                },


                new StageConfig(2){{
                    // Map 2 begins. The constructor argument becomes 2, and ids continue from 10
                    // because every stage increments the same levelId counter.
                    x = 365;
                    y = 510;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // an easy attack of elite Ants and Bees
                    swarms = new
                            Swarm[]{
                        new SwarmUniform(Ant.class, 1, 50 , 0f,  120f),
                                               new SwarmUniform(EliteAnt.class, 1, 12 , 0f,  120f),
                                               new SwarmUniform(Snail.class, 1, 4 , 20f,  120f),
                                               new SwarmUniform(EliteAnt.class, 1, 4 , 100f,  120f),
                                    new SwarmUniform(Bee.class, 1, 6 , 60f , 120f),
                                    };


                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(11);
                    }
                },

                new StageConfig(2){{
                    x = 940;
                    y = 720;
                    levelBg = "stage2";
                    detailBg = "stage2-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // attack Ants and Bees and snakes
                    swarms = new
                            Swarm[]{
                        new SwarmUniform(Ant.class, 1, 50 , 0f,  120f),
                                   new SwarmUniform(Bee.class, 1, 12 , 0f , 120f),
                                   new SwarmUniform(EliteAnt.class, 1, 6 , 0f,  30f),

                               new SwarmUniform(Ant.class, 1, 10 , 70f,  120f),
                                        new SwarmUniform(Snake.class, 1, 2 , 30f,  60f),
                               new SwarmUniform(Snake.class, 1, 3 , 80f,  120f),
                                    };


                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(12);
                    }
                },
                new StageConfig(2){{
                    x = 1470;
                    y = 540;
                    levelBg = "stage2";
                    detailBg = "stage2-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // attack Ants,Bees Elite Ants, Mole and snakes
                    swarms = new
                            Swarm[]{
                                               new SwarmUniform(Ant.class, 1, 60 , 0f,  120f),
                                                    new SwarmUniform(Bee.class, 1, 10 , 0f , 120f),
                                                      new SwarmUniform(EliteAnt.class, 1, 8 , 0f,  120f),
                                                   new SwarmUniform(Snake.class, 1, 2 , 60f,  120f),
                                       new SwarmUniform(Mole.class, 1, 3 , 60f,  120f),
                    };

                }
                    @Override
                    public void onVictory() {
                        // Stage 12 branches like stage 3: both 13 and 14 are opened, and both of
                        // them lead to 15.
                        LevelSelectScreen.levelsToUnlock.add(14);
                        LevelSelectScreen.levelsToUnlock.add(13);
                    }
                },
                new StageConfig(2){{
                    x = 1920;
                    y = 290;
                    levelBg = "stage2";
                    detailBg = "stage2-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // weird attack of Ants Bees and Wasp
                    swarms = new
                            Swarm[]{
                                               new SwarmUniform(Ant.class, 1, 40 , 0f,  60f),
                                               new SwarmUniform(Ant.class, 1, 20 , 60f,  120f),
                                    new SwarmUniform(Bee.class, 1, 6 , 0f , 120f),
                                    new SwarmUniform(Wasp.class, 1, 6 , 10f , 120f),
                                       new SwarmUniform(Snake.class, 1, 3 , 60f , 120f),
                                       new SwarmUniform(EliteAnt.class, 1, 4 , 80f , 120f),
                    };


                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(15);
                    }
                },
                new StageConfig(2){{
                    x = 2539;
                    y = 850;
                    levelBg = "stage2";
                    detailBg = "stage2-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // attack with Ants Bees Snake and Elite Moles
                    swarms = new
                            Swarm[]{
                                               new SwarmUniform(Ant.class, 1, 40 , 0f,  120f),
                                                    new SwarmUniform(Bee.class, 1, 6 , 0f , 120f),
                                                       new SwarmUniform(EliteMole.class, 1, 4 , 10f , 60f),
                                       new SwarmUniform(EliteMole.class, 1, 2 , 80f , 120f),
                                       new SwarmUniform(Snake.class, 1, 3 , 30f , 120f),
                                         new SwarmUniform(Ant.class, 1, 6 , 100f, 120f),

                    };


                }
                    @Override
                    public void onVictory() {
                        // Same target as stage 13, so the two branches of map 2 rejoin at 15.
                        LevelSelectScreen.levelsToUnlock.add(15);
                    }
                },
                new StageConfig(2){{
                    x = 3140;
                    y = 600;
                    levelBg = "stage2";
                    detailBg = "stage2-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // Big collaboration attack
                    swarms = new
                            Swarm[]{
                                               new SwarmUniform(EliteAnt.class, 1, 13 , 0f,  60f),
                                               new SwarmUniform(Ant.class, 1, 20 , 0f,  60f),
                                                   new SwarmUniform(Bee.class, 1, 10 , 0f,  60f),
                                                  new SwarmUniform(Wasp.class, 1, 3 , 20f,  60f),
                                          new SwarmUniform(Ant.class, 1, 40 , 60f,  160f),
                                          new SwarmUniform(Bee.class, 1, 8 , 60f,  120f),
                                          new SwarmUniform(EliteMole.class, 1, 3 , 60f,  120f),
                             new SwarmUniform(Snake.class, 1, 2 , 120f,  160f),
                             new SwarmUniform(Wasp.class, 1, 4 , 120f,  160f),

                    };


                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(16);
                    }
                },
                new StageConfig(2){{
                    x = 3625;
                    y = 415;
                    levelBg = "stage2";
                    detailBg = "stage2-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // EliteAnts and mixed insects attack
                    swarms = new
                            Swarm[]{
                                               new SwarmUniform(EliteAnt.class, 1, 10 , 0f,  60f),
                                               new SwarmUniform(Ant.class, 1, 50 , 0f,  120f),
                                                   new SwarmUniform(Bee.class, 1, 6 , 5f,  60f),
                            new SwarmUniform(Snail.class, 1, 3 , 0f,  60f),
                               new SwarmUniform(Snake.class, 1, 3 , 60f, 120f),
                               new SwarmUniform(Wasp.class, 1, 5 , 60f, 120f),
                                 new SwarmUniform(Bee.class, 1, 12 , 60f, 120f),

                    };
                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(17);
                    }
                },
                new StageConfig(2){{
                    x = 4120;
                    y = 370;
                    levelBg = "stage2";
                    detailBg = "stage2-detail";
                    song = Game.getMusicManager().getBossFightMusic();
                    stageId = ++GameConfig.this.levelId;

                    // boss attack
                    swarms = new
                            Swarm[]{
                        new Swarm(Whale.class, 1, 1, 2f,  10f),

                    };
                }
                    @Override
                    public void onVictory() {
                        // Same one-time map advance as stage 9, this time opening stage 18 on map
                        // 3.
                        if(!Game.getGame().getGameState().isLevelUnlocked(18)){
                            Game.getGame().getGameState().selectedMap++;
                            LevelSelectScreen.levelsToUnlock.add(18);
                        }
                    }
                },


                new StageConfig(3){{
                    // Map 3 begins with stage id 18.
                    x = 490;
                    y = 420;
                    levelBg = "stage2";
                    detailBg = "stage2-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // an attack with mixed insects followed by snakes
                    swarms = new
                            Swarm[]{
                                               new SwarmUniform(Ant.class, 1, 22 , 0f,  60f),
                               new SwarmUniform(EliteAnt.class, 1, 15 , 0f,  60f),
                                 new SwarmUniform(Bee.class, 1, 13 , 0f,  60f),
                                new SwarmUniform(Wasp.class, 1, 8 , 0f,  60f),
                               new SwarmUniform(Ant.class, 1, 18 , 60f,  120f),
                                       new SwarmUniform(Snake.class, 1, 6 , 60f,  120f),
                                   new SwarmUniform(EliteSnake.class, 1, 3 , 60f,  120f),
                                 new SwarmUniform(Ant.class, 1, 13 , 120f,  140f),
                               new SwarmUniform(EliteAnt.class, 1, 10 , 120f,  140f),
                    };


                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(19);
                    }
                },


                new StageConfig(3){{
                    x = 1123;
                    y = 510;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // attack of mixed animals and a EliteFrog
                    swarms = new
                            Swarm[]{
                                                  new SwarmUniform(Ant.class, 1, 22 , 0f,  60f),
                                   new SwarmUniform(EliteAnt.class, 1, 18 , 0f,  60f),
                                                  new SwarmUniform(Frog.class, 1, 10 , 20f,  60f),
                                new SwarmUniform(Mole.class, 1, 4 , 20f,  60f),
                                          new SwarmUniform(Ant.class, 1, 22 , 60f,  120f),
                                   new SwarmUniform(Wasp.class, 1, 11 , 60f,  120f),
                                                 new SwarmUniform(Frog.class, 1, 3 , 60f,  120f),
                                   new SwarmUniform(EliteFrog.class, 1, 3 , 80f,  120f),
                                                     new SwarmUniform(Ant.class, 1, 12 , 120f,  140f),
                                         new SwarmUniform(EliteFrog.class, 1, 3 , 120f,  140f),
                               new SwarmUniform(Snail.class, 1, 2 , 120f,  140f),

                    };

                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(20);
                    }
                },new StageConfig(3){{
                    x = 1553;
                    y = 725;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // mixed enemies and spiders
                    swarms = new
                            Swarm[]{
                                                  new SwarmUniform(Ant.class, 1, 25 , 0f,  60f),
                                                    new SwarmUniform(Bee.class, 1, 8 , 0f,  20f),
                                new SwarmUniform(Bee.class, 1, 8 , 40f,  60f),
                                        new SwarmUniform(EliteAnt.class, 1, 6 , 0f,  60f),
                                           new SwarmUniform(Wasp.class, 1, 8 , 0f,  60f),
                                        new SwarmUniform(Spider.class, 1, 1 , 20f,  35f),

                                           new SwarmUniform(Ant.class, 1, 25 , 60f,  120f),
                               new SwarmUniform(Bee.class, 1, 8 , 60f,  80f),
                                                   new SwarmUniform(Snake.class, 1, 5 , 60f,  120f),
                               new SwarmUniform(Spider.class, 1, 3 , 80f,  120f),
                    };


                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(21);
                    }
                },
                new StageConfig(3){{
                    x = 2215;
                    y = 686;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // mixed insects attack
                    swarms = new
                            Swarm[]{
                                                        new SwarmUniform(Ant.class, 1, 30 , 0f,  60f),
                                                                                                new SwarmUniform(Bee.class, 1, 15 , 0f,  60f),
                                                        new SwarmUniform(Wasp.class, 1, 8 , 0f,  60f),
                                                                           new SwarmUniform(Spider.class, 1, 2 , 5f,  60f),

                               new SwarmUniform(Ant.class, 1, 25 , 60f,  120f),
                                                        new SwarmUniform(Bee.class, 1, 8 , 60f,  80f),
                                                                                                new SwarmUniform(Snail.class, 1, 3 , 60f,  120f),
                               new SwarmUniform(EliteAnt.class, 1, 8 , 80f,  120f),
                                                    new SwarmUniform(EliteFrog.class, 1, 2 , 80f,  120f),
                          new SwarmUniform(Spider.class, 1, 2 , 80f,  120f),

                    };


                }
                    @Override
                    public void onVictory() {
        // Stage 21 opens 22 and 23, and both of those lead to 24.
        LevelSelectScreen.levelsToUnlock.add(23);
        LevelSelectScreen.levelsToUnlock.add(22);
                                    }
                },
                new StageConfig(3){{
                    x = 2720;
                    y = 820;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // an attack with elite Snail and elite Snake
                    swarms = new
                            Swarm[]{
                                               new SwarmUniform(Ant.class, 1, 25 , 0f,  60f),
                               new SwarmUniform(Bee.class, 1, 13 , 10f,  60f),
                               new SwarmUniform(Wasp.class, 1, 5 , 0f,  60f),
                                           new SwarmUniform(Snail.class, 1, 2 , 5f,  60f),
                               new SwarmUniform(EliteSnake.class, 1, 4 , 5f,  60f),

                                  new SwarmUniform(Ant.class, 1, 12 , 60f,  120f),
                               new SwarmUniform(Bee.class, 1, 8 , 70f,  100f),

                       new SwarmUniform(EliteSnail.class, 1, 2 , 60f,  120f),
                          new SwarmUniform(EliteSnake.class, 1, 4 , 80f,  120f),
                    
                                             new SwarmUniform(Frog.class, 1, 5 , 80f,  120f),

                    };


                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(24);
                    }
                },new StageConfig(3){{
                    x = 2905;
                    y = 400;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // an attack with Elite enemies
                    swarms = new
                            Swarm[]{
                                                  new SwarmUniform(Ant.class, 1, 25 , 0f,  60f),
                               new SwarmUniform(Bee.class, 1, 12 , 0f,  40f),
                                              new SwarmUniform(Wasp.class, 1, 8 , 0f,  60f),
                                           new SwarmUniform(Snake.class, 1, 5 , 5f,  60f),

                               new SwarmUniform(EliteFrog.class, 1, 6 , 5f,  60f),
                                                    new SwarmUniform(Ant.class, 1, 16 , 60f,  120f),
                               new SwarmUniform(Bee.class, 1, 8 , 60f,  80f),

                          new SwarmUniform(EliteChameleon.class, 1, 6 , 60f,  120f),

                    
                                                       new SwarmUniform(Spider.class, 1, 2 , 80f,  120f),
                                             new SwarmUniform(Frog.class, 1, 7 , 80f,  120f),  };

                }
                    @Override
                    public void onVictory() {
                        // Same target as stage 22, closing the branch at 24.
                        LevelSelectScreen.levelsToUnlock.add(24);
                        }
                },

                new StageConfig(3){{
                    x = 3303;
                    y = 800;
                    levelBg = "stage3";
                    detailBg = "stage3-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // attack with Spiders and Elite Chameleon

                    swarms = new Swarm[]{
                            new SwarmUniform(Ant.class, 1, 26, 0f, 60f),
                            new SwarmUniform(Bee.class, 1, 10, 0f, 60f),
                            new SwarmUniform(Wasp.class, 1, 5, 0f, 60f),
                            new SwarmUniform(Spider.class, 1, 4, 5f, 60f),
                            new SwarmUniform(EliteSnail.class, 1, 1, 20f, 60f),
                            new SwarmUniform(Ant.class, 1, 22, 60f, 120f),
                            new SwarmUniform(Bee.class, 1, 8, 60f, 80f),
                            new SwarmUniform(EliteSnail.class, 1, 2, 60f, 120f),
                            new SwarmUniform(EliteChameleon.class, 1, 2, 60f, 120f),

                            new SwarmUniform(Wasp.class, 1, 6, 80f, 120f),
                            new SwarmUniform(Frog.class, 1, 6, 80f, 120f),
                            new SwarmUniform(Ant.class, 1, 15, 120f, 160f),
                            new SwarmUniform(Bee.class, 1, 12, 120f, 160f),

                            new SwarmUniform(Spider.class, 1, 3, 120f, 160f),

                    };

                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(25);
                    }
                },
                new StageConfig(3){{
                    x = 3650;
                    y = 700;
                    levelBg = "stage3";
                    detailBg = "stage3-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // change of attack with Fish
                    swarms = new Swarm[]{
                        new SwarmUniform(Ant.class, 1, 25, 0f, 60f),
                        new SwarmUniform(Bee.class, 1, 15, 0f, 60f),
                        new SwarmUniform(Wasp.class, 1, 6, 0f, 60f),
                        new SwarmUniform(Fish.class, 1, 4, 5f, 60f),

                        new SwarmUniform(Ant.class, 1, 16, 60f, 120f),
                        new SwarmUniform(EliteSnail.class, 1, 2, 60f, 120f),
                        new SwarmUniform(Fish.class, 1, 5, 60f, 120f),
                        new SwarmUniform(Wasp.class, 1, 4, 60f, 120f),

                        new SwarmUniform(EliteSpider.class, 1, 2, 80f, 120f),

                    };

                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(26);
                    }
                },
                new StageConfig(3){{
                    x = 4080;
                    y = 560;
                    levelBg = "stage3";
                    detailBg = "stage3-detail";
                    song = Game.getMusicManager().getBossFightMusic();
                    stageId = ++GameConfig.this.levelId;

                    // boss attack
                    swarms = new
                            Swarm[]{
                        new Swarm(Snowman.class, 1, 1, 2f,  10f),
                
                    };
                }
                    @Override
                    public void onVictory() {
                        // One-time map advance to map 4, opening stage 27.
                        if(!Game.getGame().getGameState().isLevelUnlocked(27)){
                            Game.getGame().getGameState().selectedMap++;
                            LevelSelectScreen.levelsToUnlock.add(27);
                        }
                    }
                },


                new StageConfig(4){{
                    // Map 4 begins with stage id 27 and ends with stage 30, the last id that
                    // levelId hands out.
                    x = 486;
                    y = 556;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // an attack with elite enemies
                    swarms = new Swarm[]{
                        new SwarmUniform(EliteAnt.class, 1, 24, 0f, 60f),
                        new SwarmUniform(Bee.class, 1, 12, 10f, 60f),
                        new SwarmUniform(Spider.class, 1, 5, 0f, 60f),
                        new SwarmUniform(EliteFish.class, 1, 3, 5f, 60f),

                        new SwarmUniform(Ant.class, 1, 16, 60f, 120f),
                        new SwarmUniform(EliteAnt.class, 1, 8, 60f, 120f),

                        new SwarmUniform(EliteSpider.class, 1, 3, 60f, 120f),
                        new SwarmUniform(EliteFish.class, 1, 3, 60f, 120f),
                        new SwarmUniform(Wasp.class, 1, 5, 80f, 120f),

                    };
                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(28);
                    }
                },
                new StageConfig(4){{
                    x = 1306;
                    y = 613;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // an attack with Elite insects and Ufos
                    swarms = new Swarm[]{
                        new SwarmUniform (EliteAnt.class, 1, 20, 0f, 60f),
                        new SwarmUniform (Bee.class, 1, 9, 0f, 40f),
                        new SwarmUniform (Wasp.class, 1, 4, 0f, 40f),
                        new SwarmUniform (EliteSnake.class, 1, 3, 25f, 60f),
                        new SwarmUniform (EliteFish.class, 1, 4, 5f, 60f),
                        new SwarmUniform (EliteChameleon.class, 1, 2, 40f, 60f),
                        new SwarmUniform (Ant.class, 1, 18, 60f, 120f),
                        new SwarmUniform (EliteSpider.class, 1, 1, 60f, 120f),
                        new SwarmUniform (Ufo.class, 1, 2, 60f, 120f),
                        new SwarmUniform (EliteMole.class, 1, 2, 80f, 120f),
                        new SwarmUniform (Wasp.class, 1, 4, 60f, 120f),
                        new SwarmUniform (EliteAnt.class, 1, 15, 120f, 180f),
                        new SwarmUniform (Bee.class, 1, 12, 120f, 180f),
                        new SwarmUniform (Wasp.class, 1, 4, 120f, 180f),
                        new SwarmUniform (EliteSnake.class, 1, 2, 120f, 180f),
                        new SwarmUniform (EliteFish.class, 1, 2, 120f, 180f),
                        new SwarmUniform (EliteChameleon.class, 1, 5, 120f, 180f),

                    };

                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(29);
                    }
                },
                new StageConfig(4){{
                    x = 1996;
                    y = 666;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getStageMusic();
                    stageId = ++GameConfig.this.levelId;

                    // an attack with Ufo's and assorted insects
                    swarms = new Swarm[]{
                        new SwarmUniform (EliteAnt.class, 1, 25, 0f, 60f),
                        new SwarmUniform (Bee.class, 1, 15, 0f, 40f),
                        new SwarmUniform (Wasp.class, 1, 6, 30f, 60f),
                        new SwarmUniform (EliteChameleon.class, 1, 6, 0f, 60f),
                        new SwarmUniform (Ufo.class, 1, 4, 5f, 60f),
                        new SwarmUniform (Ant.class, 1, 15, 60f, 120f),
                        new SwarmUniform (EliteSpider.class, 1, 2, 60f, 120f),

                        new SwarmUniform (Ufo.class, 1, 5, 60f, 120f),

                        new SwarmUniform (EliteFrog.class, 1, 3, 80f, 120f),
                        new SwarmUniform (EliteFish.class, 1, 4, 80f, 120f),
                        new SwarmUniform (Wasp.class, 1, 2, 60f, 120f),
                        
                        new SwarmUniform (Ufo.class, 1, 3, 120f, 180f),
                        new SwarmUniform (EliteAnt.class, 1, 15, 120f, 180f),
                        new SwarmUniform (Wasp.class, 1, 6, 120f, 180f),
                        new SwarmUniform (EliteFish.class, 1, 4, 120f, 180f),
                        new SwarmUniform (EliteChameleon.class, 1, 4, 120f, 180f),
                        new SwarmUniform (Ufo.class, 1, 3, 180f, 200f),

                    };

                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(30);
                    }
                },

                new StageConfig(4){{
                    x = 2840;
                    y = 350;
                    levelBg = "stage1";
                    detailBg = "stage1-detail";
                    song = Game.getMusicManager().getBossFightMusic();
                    stageId = ++GameConfig.this.levelId;

                    // boss attack
                    swarms = new
                            Swarm[]{
                        new Swarm(Mothership.class, 1, 1, 2f,  10f),
                };
                }
                    @Override
                    public void onVictory() {
                        // The final boss unlocks no stage. Instead it sets showEnding in the game
                        // state.
                        Game.getGame().getGameState().showEnding = true;
                    }
                },


                // debug stages, they get no stage id
                new StageConfig(1){{
                                        // Debug stages set debugStage and skip ++levelId, so they
                                        // leave the 1 to 30 numbering untouched. Their stageId
                                        // keeps whatever value StageConfig gives it by default.
                                        debugStage = true;
                x = 193;
                y = 1000;
                levelBg = "stage1";
                                        detailBg = "stage1-detail";
                song = Game.getMusicManager().getStageMusic();
                swarms = new
                    Swarm[]{
                        new Swarm(Ant.class, 1, 3, 2, 2),
                    };
                }
                    @Override
                    public void onVictory() {
                        // Mirrors stage 1's unlock, and the second debug stage mirrors stage 2's.
                        LevelSelectScreen.levelsToUnlock.add(2);
                    }
                },

                new StageConfig(1){{
                                        debugStage = true;
                x = 193;
                y = 301;
                levelBg = "stage1";
                                        detailBg = "stage1-detail";
                song = Game.getMusicManager().getStageMusic();
                swarms = new
                    Swarm[]{
                        new Swarm(Bee.class, 1, 100, 2, 4),
                    };
                }
                    @Override
                    public void onVictory() {
                        LevelSelectScreen.levelsToUnlock.add(3);
                    }
                },


            };
            

            // An END_LEVEL achievement based on the current level's score. The allstar check below
            // uses a 2.9 threshold for every stage.
            achievements.add(new Achievement("threestar", Achievement.Type.END_LEVEL, false) {
                @Override
                boolean check() {
                    // The comparison is strictly greater than 2.89f, so a score of exactly 2.89
                    // fails while 2.9 passes.
                    return Game.getGame().getGameState().getCurrentStats().getScore() > 2.89f;
                }
            });
            


            achievements.add(new Achievement("gentleman", Achievement.Type.END_LEVEL, false) {
                @Override
                boolean check() {
                    // Passes once the game state's streak counter reaches 10. How the streak grows
                    // or resets is kept by the game state.
                    return Game.getGame().getGameState().streakOfButterfliesSpared >= 10;
                }
            });

            // The third constructor argument marks the achievement secret. Butterflyhater,
            // ironfinger, goldfinger and shopper are the only secret ones.
            achievements.add(new Achievement("butterflyhater", Achievement.Type.IN_LEVEL, true) {
                @Override
                boolean check() {
                    return Game.getGame().getGameState().butterFliesKilled >= 20;
                }
            });

            achievements.add(new Achievement("oneofeachup", Achievement.Type.SHOP, false) {
                @Override
                boolean check() {
                    // Fails on the first upgrade whose stored level is 0. Integer.equals(0)
                    // compares by value after autoboxing. An empty level map passes, because the
                    // loop never runs.
                    for (Integer lvl : Game.getGame().getGameState().upgradeLevel.values()) {
                        if (lvl.equals(0)) return false;
                    }
                    return true;
                }
            });

            achievements.add(new Achievement("oneofeachweapon", Achievement.Type.SHOP, false) {
                @Override
                boolean check() {
                    // Same rule over the stored weapon levels: each one must be non-zero.
                    for (Integer lvl : Game.getGame().getGameState().weaponLevel.values()) {
                        if (lvl.equals(0)) return false;
                    }
                    return true;
                }
            });
            achievements.add(new Achievement("girlsbestfriend", Achievement.Type.IN_LEVEL, false) {
                @Override
                boolean check() {
                    // Shares diamondsCollected with diamondsareforever. The two differ only in
                    // threshold, 10 against 1000.
                    return Game.getGame().getGameState().diamondsCollected >= 10;
                }
            });
            achievements.add(new Achievement("diamondsareforever", Achievement.Type.IN_LEVEL, false) {
                @Override
                boolean check() {
                    return Game.getGame().getGameState().diamondsCollected >= 1000;
                }
            });

            achievements.add(new Achievement("ironfinger", Achievement.Type.IN_LEVEL, true) {
                @Override
                boolean check() {
                    // Ironfinger and goldfinger read the same attacks counter, at 999 and 9999.
                    return Game.getGame().getGameState().attacks >= 999;
                }
            });

            achievements.add(new Achievement("goldfinger", Achievement.Type.IN_LEVEL, true) {
                @Override
                boolean check() {
                    return Game.getGame().getGameState().attacks >= 9999;
                }
            });

            achievements.add(new Achievement("goldrush", Achievement.Type.IN_LEVEL, false) {
                @Override
                boolean check() {
                    // Goldrush and goldrush2 read coinsCollected, at 100 and 1000.
                    return Game.getGame().getGameState().coinsCollected >= 100;
                }

            });
            achievements.add(new Achievement("goldrush2", Achievement.Type.IN_LEVEL, false) {
                @Override
                boolean check() {
                    return Game.getGame().getGameState().coinsCollected >= 1000;
                }
            });
            achievements.add(new Achievement("airplane", Achievement.Type.IN_LEVEL, false) {
                @Override
                boolean check() {
                    // Needs 100 airplane uses. The glue achievement below uses glueUses at the
                    // same threshold.
                    return Game.getGame().getGameState().airplaneUses >= 100;
                }
            });

            achievements.add(new Achievement("glue", Achievement.Type.IN_LEVEL, false) {
                @Override
                boolean check() {
                    return Game.getGame().getGameState().glueUses >= 100;
                }
            });

            achievements.add(new Achievement("quit", Achievement.Type.LEVEL_SELECT, false) {
                                @Override
				boolean check() {
					// A LEVEL_SELECT achievement that passes at 10 or more quits.
					return Game.getGame().getGameState().quits >= 10;
				}
            });

            achievements.add(new Achievement("millionaire", Achievement.Type.IN_LEVEL, false) {
                @Override
                boolean check() {
                    // Passes once totalCashCollected reaches one million, inclusive.
                    return Game.getGame().getGameState().totalCashCollected >= 1000000;
                }
            });
            achievements.add(new Achievement("shopper", Achievement.Type.SHOP, true) {
                @Override
                boolean check() {
                    // A secret SHOP achievement that needs at least 77 shop entries counted by the
                    // game state.
                    return Game.getGame().getGameState().shopEnter >= 77;
                }
            });

            achievements.add(new Achievement("hippie", Achievement.Type.END_LEVEL, false) {
                @Override
                boolean check() {
                    // Reads the static LevelScreen.gotCoins flag, so it passes when that flag is
                    // false at the end of a level.
                    return !LevelScreen.gotCoins;
                }
            });

            achievements.add(new Achievement("victory", Achievement.Type.END_LEVEL, false) {
                @Override
                boolean check() {
                    return Game.getGame().getGameState().levelsVictory >= 100;
                }
            });

            achievements.add(new Achievement("everyweapon", Achievement.Type.END_LEVEL, false) {
                @Override
                boolean check() {
                    // Fails on the first key in weaponsList that is absent from
                    // LevelScreen.weaponWasSelected, so all eleven weapon keys must be present.
                    for(String weaponName : weaponsList.keySet()){
                        if(!LevelScreen.weaponWasSelected.contains(weaponName))
                        return false;
                    }
                    return true;
                }
            });

            achievements.add(new Achievement("carrierkiller", Achievement.Type.END_LEVEL, false) {
                @Override
                boolean check() {
                    return Game.getGame().getGameState().carryingFoodEnemiesKilled >= 33;
                }
            });
            achievements.add(new Achievement("explorer", Achievement.Type.LEVEL_SELECT, false) {
                @Override
                boolean check() {
                    // Uses equality, not >=, so it passes only while selectedMap is exactly 4, a
                    // value that the boss victories above move towards by incrementing it.
                    return Game.getGame().getGameState().selectedMap == 4;
                }
            });
            achievements.add(new Achievement("drone", Achievement.Type.LEVEL_SELECT, false) {
                @Override
                boolean check() {
                    // Strictly more than 100 items, unlike the >= thresholds elsewhere: 100 fails
                    // and 101 passes.
                    return Game.getGame().getGameState().nbItemsDroneCollected > 100;
                }
            });

            achievements.add(new Achievement("completer", Achievement.Type.LEVEL_SELECT, false) {
                @Override
                boolean check() {
                    // Delegates entirely to allLevelsCompleted() in the game state.
                    return Game.getGame().getGameState().allLevelsCompleted();
                }
            });

            achievements.add(new Achievement("survivor", Achievement.Type.IN_LEVEL, false) {
                @Override
                boolean check() {
                    // intValue() truncates the elapsed seconds before the strict comparison, so
                    // 500.9 seconds gives 500 and fails. The check needs 501 whole seconds while
                    // the current level is a SurvivorConfig.
                    return (Game.getGame().getGameState().getCurrentLevel() instanceof SurvivorConfig)&&AbstractScreen.elapsedTimeSec.intValue() >500;
                }
            });

            achievements.add(new Achievement("allstar", Achievement.Type.END_LEVEL, false) {
                @Override
                boolean check() {
                    // Walks stage ids 1 to 30, the range that ++levelId assigns, and fails on any
                    // stage with no stats or with a score below 2.9. The survivor level and the
                    // debug stages fall outside the loop.
                    IntMap<LevelStats> levelStats = Game.getGame().getGameState().levelStats;
                    for(int i = 1; i <= 30; i++){
                      if(levelStats.get(i) == null || levelStats.get(i).getScore() < 2.9f)
                          return false;                    }
                    return true;
                }
            });

    }

    /**
     * Pairs a fixed spot with a Food subclass. Each call to getFood() makes a new Food at that
     * spot.
     */
    public static class FoodPosition {
        public float x;
        public float y;
        public Class foodClass;

        FoodPosition(float x, float y, Class foodClass){
            this.x = x;
            this.y = y;
            this.foodClass = foodClass;
        }

        public Food getFood(){
            Food food;
            try {
                // Needs a public constructor taking (float, float), since getConstructor finds
                // only public constructors. The x and y values are boxed to Float and unboxed
                // again by newInstance.
                Constructor cons = foodClass.getConstructor(float.class, float.class);
                food = (Food) (cons != null ? cons.newInstance(x,y) : null);
            } catch (Exception e) {
                // Any reflection failure, including a constructor that is not found or one that
                // throws, is printed and turned into a null return, so callers must handle null.
                e.printStackTrace();
                food = null;
            }
            return food;
        }
    }
    /**
     * Shop entry for a weapon and the base class of UpgradeItem. Its prices array is indexed by
     * owned level, and key builds its string-table lookups.
     */
    public static class Item{
        public final String name;
        public final TextureAtlas.AtlasRegion texture;
        public final TextureRegionDrawable texDrawable;
        /**
         * The array passed to the constructor is stored as is, so the literal arrays in
         * initialize() are the price tables themselves.
         */
        public final int[] prices;
        public final Weapon weapon;
        protected final String key;
        public final int orderInShop;

        /**
         * name takes the textureName argument, which can differ from key in case or wording, as
         * with "MachineGun" for the key "miniGun".
         */
        Item(int order, String textureName, int[] prices, Weapon weapon, String key) {
            this.name = textureName;
            this.key = key;
            this.texture = null;
            this.texDrawable = null;
            this.prices = prices;
            this.weapon = weapon;
            this.orderInShop = order;
        }
        /**
         * Looks up the string-table key shop.<key>.vendor, for example shop.bow.vendor.
         */
        public String getVendorMessage(){
            return GameStrings.getString("shop."+key+".vendor");

        }
        public String getKey() {
            return key;
        }

        /**
         * Wraps the current-level description with Utils.fitText at the given column count.
         */
        public String getDescription(int maxColumns) {
            return Utils.fitText(getDescription(), maxColumns);
        }

        /**
         * Upgrade entries use their own max, such as 2 for radar; weapon entries use
         * MAX_WEAPON_LEVEL, which is 3.
         */
        public int getMaxLevel(){
           return (this instanceof  UpgradeItem)? ((UpgradeItem) this).max : MAX_WEAPON_LEVEL;
        }

        
        public String getDescription() {
            // getClass() passes the runtime class, so the game state receives UpgradeItem.class
            // for upgrade entries and Item.class for weapon entries.
            int level = Game.getGame().getGameState().getItemLevel(key, this.getClass());
            // Clamping keeps the string key in range: a hammer reported at level 5 reads
            // shop.hammer3.desc, and a negative level reads shop.hammer0.desc. Level max itself is
            // allowed, so keys run from level 0 to level max.
            level =  MathUtils.clamp(level, 0, getMaxLevel());
           return getDescriptionOfLevel(level);
        }
        public String getDescriptionOfLevel(int level) {
            // The level is appended directly after the key, so glue at level 2 reads
            // shop.glue2.desc.
            return GameStrings.getString("shop."+key+level+".desc");
        }
        public String getDescriptionOfLevel(int level , int maxColumns) {
            return Utils.fitText(getDescriptionOfLevel(level), maxColumns);
        }
    }

    /**
     * Shop entry for an upgrade. It adds its own maximum level and a Passive or Active type, and
     * it carries no weapon.
     */
    public static class UpgradeItem extends Item{
        public final int max;
        public final UpgradeType type;
        
        public UpgradeItem(int order, String textureName, int[] prices, int maxLvl, String key, UpgradeType upgradeType) {
            // Passes null as the weapon, so weapon is null on every upgrade entry.
            super(order, textureName, prices, null, key);
            this.max = maxLvl;
            this.type = upgradeType;
        }
        
        /**
         * Returns the enum constant's name, "Passive" or "Active".
         */
        public String getUpgradeType(){
            return type.name();
        }
        
        public enum UpgradeType{
            Passive,
            Active,
        }
       
    }


    /**
     * Each achievement is an anonymous subclass that supplies check(). The key builds its title
     * and description lookups.
     */
    public abstract static class Achievement{
        public boolean secret;
        public String key;
        public Type type;

        public Achievement(String key, Type type, boolean secret){
            this.key = key;
            this.secret = secret;
            this.type = type;
        }
        /**
         * Reads achievements.<key>.title, for example achievements.goldrush.title.
         */
        public String getTitle(){
            return GameStrings.getString("achievements."+key+".title");
        }

        /**
         * Reads achievements.<key>.desc, using the same key as the title.
         */
        public String getDescription(){
            return GameStrings.getString("achievements."+key+".desc");
        }
        /**
         * Package-private, so only code in this package can run it. Each check defined in
         * initialize() reads shared game or screen state, not fields of the achievement.
         */
        abstract boolean check();
        /**
         * Four tags for grouping achievements; every achievement created in initialize() uses one
         * of them.
         */
        public enum Type{ SHOP, IN_LEVEL, END_LEVEL,LEVEL_SELECT};
    }
    /**
     * An ImageButton that shows an icon for a fractional bonus value. Subclasses supply check().
     */
    public abstract static class Bonus extends ImageButton {
        protected float bonus;
        protected String name;
        
        public Bonus(TextureRegionDrawable icon, String name, float bonus) {
            // Builds a new ImageButtonStyle copied from the skin's "rectangle-grey" style, so
            // replacing imageUp below changes only this button, not the shared skin entry.
            super(new ImageButtonStyle(AbstractScreen.getSkin().get("rectangle-grey", ImageButtonStyle.class)));
            this.bonus = bonus;
            this.name = name;
            // Wraps the given icon in a new drawable copied from it before using it as the up
            // image.
            getStyle().imageUp = new TextureRegionDrawable(icon);
            // The size is fixed at 160 by 160 first, so the origin set next lands at the centre
            // (80, 80). Setting it before the size would use the old dimensions.
            this.setSize(160,160);
            this.setOrigin(this.getWidth() * 0.5f, this.getHeight() * 0.5f);
        }

        /**
         * Converts the fraction to a whole percent by truncating toward zero: 0.255 becomes 25,
         * not 26.
         */
        public int getBonusInPercent() {
            return (int) (bonus * 100);
        }

        /**
         * Returns the number only, with no percent sign; a bonus of 0.5 gives "50".
         */
        public String getBonusLabel() {
            return Integer.toString(getBonusInPercent());
        }
        
        @Override
        public String getName(){
            return name;
        }
        
        public float getBonus(){
            return this.bonus;
        }
        
        /**
         * Public here, unlike Achievement.check, so code outside the package can evaluate a bonus.
         */
        public abstract boolean check();
        
    }


}
