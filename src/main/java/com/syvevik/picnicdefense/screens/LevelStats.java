/*
 * Collects one level's results: food saved, best combo, gems and treasure, burn, freeze and poison
 * counts, kills per weapon and whether the butterfly survived. It turns food, distance and
 * butterfly into a score and a three-slot star rating. The kill map gets a zero for each weapon
 * name in the game config when constructed. getScore and getStars read totalNbFood, savedFood and
 * sumDistanceFactor, so those setters must run first.
 */
package com.syvevik.picnicdefense.screens;

import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.level.StageConfig;

import java.util.HashMap;

public class LevelStats {

	private int totalNbFood;

	private int savedFood=0;

	private int bestCombo=0;

	private float sumDistanceFactor;

	public int coinCollected=0;
	public int rubyCollected=0;
	public int diamondCollected=0;

	public int coinValueCollected=0;
	public int rubyValueCollected=0;
	public int diamondValueCollected=0;
	public int treasureValueCollected=0;

	public int enemiesBurned=0;
	public int enemiesFrozen=0;
	public int enemiesPoisoned=0;

	private HashMap<String, Integer> enemiesKilledByWeapon=new HashMap<String, Integer> ();

	private boolean butterflyLeftAlive;

	public LevelStats()
	{
		for(String key: Game.getGame().gConfig.weaponsList.keySet())
		{
			enemiesKilledByWeapon.put(key, 0);
		}
		butterflyLeftAlive=false;
	}

	public int getTotalValueCollected()
	{
		return coinValueCollected+rubyValueCollected+diamondValueCollected+treasureValueCollected;
	}

	public HashMap<String, Integer> getEnemiesKilledByWeapon() {
		// Returns the live map, so changes made by callers show up here.
		return enemiesKilledByWeapon;
	}

	public void incEnemyKilledByWeapon(String weaponName) {
		// Only names seeded from weaponsList have an entry; any other name makes get return null,
		// and unboxing that throws NullPointerException.
		int num=enemiesKilledByWeapon.get(weaponName);
		enemiesKilledByWeapon.put(weaponName, num+1);
	}

	public boolean isAllFoodSaved()
	{
		return (savedFood==totalNbFood);
	}

	public boolean isButterflyLeftAlive() {
		return butterflyLeftAlive;
	}
	public String getBestComboString() {
		return Integer.toString(bestCombo);
	}
	public int getBestCombo() {
		return bestCombo;
	}

	public void setBestCombo(int bestCombo) {
		this.bestCombo = bestCombo;
	}

	public void setButterflyLeftAlive(boolean butterflyLeftAlive) {
		this.butterflyLeftAlive = butterflyLeftAlive;
	}

	public int getTotalNumberOfFood()
	{
		return totalNbFood;
	}
	public void setTotalNbFood(int nbFood)
	{
		this.totalNbFood = nbFood;
	}
	public String getEnemiesKilledString()
	{
		// Reports the current level's configured enemy total rather than a kill count; the cast
		// requires the current level to be a StageConfig.
		int totalEnemies = ((StageConfig) Game.getGame().getGameState().getCurrentLevel()).getTotalEnemies();
		return Integer.toString(totalEnemies);
	}

	public void setSavedFood(int num)
	{
		this.savedFood=num;
	}

	public String getSavedFoodString()
	{
		return savedFood+"/"+totalNbFood;
	}
	
	public int getLostFood()
	{
		return (getTotalNumberOfFood() - savedFood);
	}

	public void setSumDistanceFactor(float sum) {
		this.sumDistanceFactor = sum;
	}

	public float getScore() {
		
		// With zero total food this is 0f/0, which gives NaN.
		final float foodFactor=(float)savedFood/getTotalNumberOfFood();
		
		final float butterflyFactor = butterflyLeftAlive ? 1.0f : 0.0f;
		
		final float distanceFactor = sumDistanceFactor / getTotalNumberOfFood();

		// Example: 4 of 5 food saved gives 0.8*1.25=1.0, a distance sum of 2.0 over 5 food adds
		// 0.4, and a live butterfly adds 0.75, for 2.15.
		final float score = foodFactor*1.25f + distanceFactor + butterflyFactor*0.75f;
		
		return score;		
	}
	
	public String[] getStars()
	{
		final float score = getScore();
		
		String[] stars = new String[3];
		
		// Each slot holds an image name; a score of 2.15 gives star3, star3 (at least 1.9) and
		// star1 (below 2.5).
		if(score < 0.6f)
			stars[0] = "star2";
		else
			stars[0] = "star3";
		
		if(score < 1.5f)
			stars[1] = "star1"; 
		else if(score < 1.9f)
			stars[1] = "star2"; 
		else 
			stars[1] = "star3"; 

		if(score < 2.5f)
			stars[2] = "star1"; 
		else if(score < 2.9f)
			stars[2] = "star2"; 
		else 
			stars[2] = "star3"; 
		
		return stars;
	}
}
