package com.syvevik.picnicdefense.level;

/**
 * Raw information that defines a level - how many waves of what type of
 * enemies, xp value, scores, etc Will be extended as subclasses to handle
 * various special games cases, such as bosses, mini-games, ...
 * 
 */
public abstract class LevelConfig {

	public abstract int getDiamondValue();

	public abstract int getRubyValue();

	public abstract String getTitle();

	public abstract boolean isLevelDone();

	public abstract void load();

	public abstract void onStart();

	/**
	 * Default does nothing; subclasses override to react to the level's end.
	 */
	public void onVictory() {
		// Should be override be child objects
	}

	public void onDefeat() {
		// Should be override be child objects
	}


	/**
	 * No progress bar unless a subclass enables it.
	 */
	public boolean showProgressBar() {
		return false;
	}

	public boolean doUpdateUpgrades() {
		return true;
	}

}
