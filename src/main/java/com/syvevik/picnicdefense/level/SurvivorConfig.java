/*
 * Runs an endless survival level: load picks one of three backgrounds at random, fades in music if
 * a song is set, and starts a timer task that reschedules itself. Each run of that task spawns one
 * enemy chosen by randomEnemy, which draws by weight from the entries of the enemies table that
 * are unlocked so far. The task then reschedules itself with a delay that shrinks as the level
 * goes on. Both the roster and the pace are read from the shared AbstractScreen.elapsedTimeSec
 * counter.
 */
package com.syvevik.picnicdefense.level;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameStrings;
import com.syvevik.picnicdefense.enemy.Ant;
import com.syvevik.picnicdefense.enemy.Bee;
import com.syvevik.picnicdefense.enemy.Chameleon;
import com.syvevik.picnicdefense.enemy.EliteAnt;
import com.syvevik.picnicdefense.enemy.EliteFrog;
import com.syvevik.picnicdefense.enemy.EliteMole;
import com.syvevik.picnicdefense.enemy.EliteSnail;
import com.syvevik.picnicdefense.enemy.EliteSnake;
import com.syvevik.picnicdefense.enemy.EliteSpider;
import com.syvevik.picnicdefense.enemy.Fish;
import com.syvevik.picnicdefense.enemy.Frog;
import com.syvevik.picnicdefense.enemy.Mole;
import com.syvevik.picnicdefense.enemy.Snail;
import com.syvevik.picnicdefense.enemy.Snake;
import com.syvevik.picnicdefense.enemy.Spider;
import com.syvevik.picnicdefense.enemy.Ufo;
import com.syvevik.picnicdefense.enemy.Wasp;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.screens.MainMenuScreen;

public class SurvivorConfig extends LevelConfig {
	
	/**
	 * Elapsed second after which the spawn delay stops shrinking and stays at finalInterval.
	 */
	final float thresholdTime = 450f; // In seconds.
	final float initialInterval = 4f;
	final float finalInterval = 0.2f;
	
	/**
	 * Stays null unless set elsewhere; while null, load skips the music fade.
	 */
	protected Music song = null;

	
	public SurvivorConfig() {
		super();
	}

	/**
	 * Each entry gives a type, a relative spawn weight and the elapsed second from which it can
	 * spawn; Wasp appears twice, so from second 330 its combined weight is 20 + 25 = 45.
	 */
	final SurvivorEnemy[] enemies = new SurvivorEnemy[]{
			new SurvivorEnemy(Ant.class,  35,  0),
			new SurvivorEnemy(Bee.class,  20,  10),
			new SurvivorEnemy(Chameleon.class,  15,  50),
			new SurvivorEnemy(Frog.class,  20,  100),
			new SurvivorEnemy(Mole.class,  30,  180),
			new SurvivorEnemy(EliteAnt.class,  30,  180),
			new SurvivorEnemy(Wasp.class,  20,  200),
			
			new SurvivorEnemy(Snail.class,  10,  250),
			new SurvivorEnemy(Snake.class,  15,  200),
			new SurvivorEnemy(Fish.class,  15,  250),
			new SurvivorEnemy(Spider.class,  25,  280),

			new SurvivorEnemy(EliteSnail.class,  10,  281),
			new SurvivorEnemy(EliteFrog.class,  15,  290),
			new SurvivorEnemy(EliteMole.class,  15,  300),
			new SurvivorEnemy(EliteSpider.class,  40,  310),
			new SurvivorEnemy(EliteSnake.class,  15,  320),
			
			new SurvivorEnemy(Wasp.class,  25,  330),
			
			new SurvivorEnemy(Ufo.class,  90,  450)
			};
	
	
	@Override
	public void load() {
		int randomStageNb = MathUtils.random(1, 3);
		LevelScreen.loadLevelBg("stage"+randomStageNb, "stage"+randomStageNb+"-detail");

		if(song != null){
			song.setVolume(0);
			Game.getMusicManager().fadeInSong(song, 8f);
		}
		// The first spawn comes one second after load, and the task reschedules itself after that.
		Timer.schedule(createEnemyTask, 1f);
	}

	Timer.Task createEnemyTask = new Timer.Task() {
		@Override 
		public void run() {
			LevelScreen.createEnemy(randomEnemy(), 1);
			// The delay falls linearly from 4 s at second 0 by 3.8/449 s for each second: about
			// 2.1 s at second 225 and 0.2 s at second 449. Past second 450 it is fixed at 0.2 s,
			// and elapsed time is truncated to whole seconds.
			Timer.schedule(this, AbstractScreen.elapsedTimeSec.intValue() > thresholdTime ? finalInterval : initialInterval+(finalInterval-initialInterval) / (thresholdTime - 1) * AbstractScreen.elapsedTimeSec.intValue());
		}
	};
	
	@Override
	public String getTitle() {
		return GameStrings.getString("mainmenu.survivor");
	}

	@Override
	public void onVictory() {
		Game.getGame().changeScreen(MainMenuScreen.class);
	}

	@Override
	public void onDefeat() {
	}

	@Override
	public boolean isLevelDone() { //Adapt this to see when the player should be able to go back to the main screen
		// Always false, so this check never ends the level.
		return false;
	}

	@Override
	public int getDiamondValue() {
		return 40;
	}
	
	@Override
	public int getRubyValue() {
		return 15;
	}
	
	@Override 
	public void onStart() {
		Game.actionResolver.event("survivor", "start");
	}

	
	/** Gets a random enemy type. Quantity for each enemy is a multiplier for its spawn chance. **/
	Class randomEnemy() {
		// The total weight of entries unlocked at the current whole second; at second 0 only Ant
		// counts, so sum is 35.
		int sum = 0;
		
		for(SurvivorEnemy survivorEnemy : enemies) {
			if(survivorEnemy.initialTime <= AbstractScreen.elapsedTimeSec.intValue())
				sum += survivorEnemy.quantity;
		}

		// nextInt returns 0 to sum-1; at second 10 sum is 55, and a roll of 40 passes Ant (40 - 35
		// = 5) and lands on Bee (5 - 20 < 0).
		float randomNumber = Game.rand.nextInt(sum);
		
		for(SurvivorEnemy survivorEnemy : enemies) {
			// This uses the same unlock test as the first loop, so the roll is used up within the
			// same entries that made up sum.
			if(survivorEnemy.initialTime <= AbstractScreen.elapsedTimeSec.intValue()) {
				randomNumber -= survivorEnemy.quantity;
				if(randomNumber < 0)
					return survivorEnemy.type;
			}
		}
		
		return null;
	}
	
	/**
	 * One row of the spawn table; quantity is a weight, not a count.
	 */
	class SurvivorEnemy {
		Class type;
		float quantity;
		/** In seconds. **/
		float initialTime;
		
		SurvivorEnemy(Class type, float quantity, float initialTime) {
			this.type = type;
			this.quantity = quantity;
			this.initialTime = initialTime;
		}
	}
	
}
