/*
 * Builds a fixed list of fourteen level bonuses. Each GameConfig.Bonus gets an icon drawable from
 * the asset manager, a display name, a float value and a check(). Each check() reads the current
 * level's stats or the current level from the game state at the moment it is called. The
 * constructor fetches every icon, so those drawables must be available when it runs. getBonus
 * hands out the list in the order the bonuses were added.
 */
package com.syvevik.picnicdefense.level;

import com.badlogic.gdx.utils.Array;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;

public class LevelBonus {

    /**
     * getBonus returns this array itself, so changes made through it change this list.
     */
    Array<GameConfig.Bonus> bonus = new Array<GameConfig.Bonus>();

    public LevelBonus() {
        bonus.add(new GameConfig.Bonus(Game.getAssetsManager().getTextureRegionDrawable("bonus-butterfly"),
                "Butterfly Saver", 0.25f) {
            @Override
            public boolean check() {
                // Reads the stats live, so the result depends on when check() is called.
                return Game.getGame().getGameState().currentLevelStat.isButterflyLeftAlive();
            }
        });

        bonus.add(new GameConfig.Bonus(Game.getAssetsManager().getTextureRegionDrawable("buffetIcon"),
                "Chef", 0.05f) {
            @Override
            public boolean check() {
                return Game.getGame().getGameState().currentLevelStat.isAllFoodSaved();
            }
        });

        bonus.add(new GameConfig.Bonus(Game.getAssetsManager().getTextureRegionDrawable("bonus-combo1"),
                "Combo Expert", 0.07f) {
            @Override
            public boolean check() {
                // The best combo must be exactly 3. A best combo of 4 or more satisfies Combo
                // Master instead, so the two never hold together.
                return Game.getGame().getGameState().currentLevelStat.getBestCombo() == 3;
            }
        });

        bonus.add(new GameConfig.Bonus(Game.getAssetsManager().getTextureRegionDrawable("bonus-combo2"),
                "Combo Master", 0.15f) {
            @Override
            public boolean check() {
                return Game.getGame().getGameState().currentLevelStat.getBestCombo() > 3;
            }
        });

        bonus.add(new GameConfig.Bonus(Game.getAssetsManager().getTextureRegionDrawable("bonus-arsonist"),
                "Arsonist", 0.05f) {
            @Override
            public boolean check() {
                // The count must be strictly more than 5, so 6 burned enemies is the least that
                // counts. Poisoner and Jon Snow use the same bound.
                return Game.getGame().getGameState().currentLevelStat.enemiesBurned > 5;
            }
        });

        bonus.add(new GameConfig.Bonus(Game.getAssetsManager().getTextureRegionDrawable("bonus-poisoner"),
                "Poisoner", 0.07f) {
            @Override
            public boolean check() {
                return Game.getGame().getGameState().currentLevelStat.enemiesPoisoned > 5;
            }
        });
        bonus.add(new GameConfig.Bonus(Game.getAssetsManager().getTextureRegionDrawable("bonus-frezer"),
                "Jon Snow", 0.1f) {
            @Override
            public boolean check() {
                return Game.getGame().getGameState().currentLevelStat.enemiesFrozen > 5;
            }
        });

        bonus.add(new GameConfig.Bonus(Game.getAssetsManager().getTextureRegionDrawable("bonus-elemental"),
                "Elemental Master", 0.2f) {
            @Override
            public boolean check() {
                // All three counts must be above 5, so whenever this holds, Arsonist, Poisoner and
                // Jon Snow hold too.
                return Game.getGame().getGameState().currentLevelStat.enemiesBurned > 5 &&
                        Game.getGame().getGameState().currentLevelStat.enemiesFrozen > 5 &&
                        Game.getGame().getGameState().currentLevelStat.enemiesPoisoned > 5;
            }
        });

        bonus.add(new GameConfig.Bonus(Game.getAssetsManager().getTextureRegionDrawable("bonus-weapons1"),
                "Weapons Master", 0.1f) {
            @Override
            public boolean check() {
                int count = 0;
                // Counts weapons with at least 4 kills; a weapon with exactly 3 kills does not
                // count.
                for (Integer nbEnemiesKilled : Game.getGame().getGameState().currentLevelStat.getEnemiesKilledByWeapon().values()) {
                    if (nbEnemiesKilled > 3) {
                        count++;
                    }
                }
                // True only when exactly 4 weapons qualify. With 5 or more, Weapons Ninja holds
                // instead, so the two are exclusive.
                return count > 3 && count < 5;
            }
        });

        bonus.add(new GameConfig.Bonus(Game.getAssetsManager().getTextureRegionDrawable("bonus-weapons2"),
                "Weapons Ninja", 0.18f) {
            @Override
            public boolean check() {
                int count = 0;
                for (Integer nbEnemiesKilled : Game.getGame().getGameState().currentLevelStat.getEnemiesKilledByWeapon().values()) {
                    if (nbEnemiesKilled > 3) {
                        count++;
                    }
                }
                return count >= 5;
            }
        });


        bonus.add(new GameConfig.Bonus(Game.getAssetsManager().getTextureRegionDrawable("bonusIcon-map1"),
                "map1", 0.05f) {
            @Override
            public boolean check() {
                // Gives the same result as the map2 to map4 checks, written with a flag. It is
                // false when the level is not a StageConfig or its mapId is not 1.
                boolean result = true;
                LevelConfig currentLevel = Game.getGame().getGameState().getCurrentLevel();
                if (currentLevel instanceof StageConfig) {
                    if (((StageConfig) currentLevel).mapId != 1)
                        result = false;
                }
                else
                    result = false;
                return result;
            }
        });

        bonus.add(new GameConfig.Bonus(Game.getAssetsManager().getTextureRegionDrawable("bonusIcon-map2"),
                "map2", 0.25f) {
            @Override
            public boolean check() {
                LevelConfig currentLevel = Game.getGame().getGameState().getCurrentLevel();
                // A level has a single mapId, so at most one map bonus holds, and none holds for
                // levels that are not StageConfig.
                return (currentLevel instanceof StageConfig && ((StageConfig) currentLevel).mapId == 2);
            }
        });

        bonus.add(new GameConfig.Bonus(Game.getAssetsManager().getTextureRegionDrawable("bonusIcon-map3"),
                "map3", 0.4f) {
            @Override
            public boolean check() {
                LevelConfig currentLevel = Game.getGame().getGameState().getCurrentLevel();
                return (currentLevel instanceof StageConfig && ((StageConfig) currentLevel).mapId == 3);
            }
        });

        bonus.add(new GameConfig.Bonus(Game.getAssetsManager().getTextureRegionDrawable("bonusIcon-map4"),
                "map4", 0.5f) {
            @Override
            public boolean check() {
                LevelConfig currentLevel = Game.getGame().getGameState().getCurrentLevel();
                return (currentLevel instanceof StageConfig && ((StageConfig) currentLevel).mapId == 4);
            }
        });

    }


    public Array<GameConfig.Bonus> getBonus() {
        return bonus;
    }
}
