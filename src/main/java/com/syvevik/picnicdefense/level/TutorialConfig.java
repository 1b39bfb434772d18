/*
 * Runs the scripted tutorial level. load() hides most of the interface and the food, builds an
 * ordered list of Step timer tasks and starts the first one through playNextStep. Each step's
 * setUp runs once, and the step is then polled by the Timer until hasEnded returns true, at which
 * point it resets the shared stepEnded flag, cancels itself and starts the next step. The default
 * hasEnded reads stepEnded, which is set by balloon-message callbacks, action sequences or timer
 * tasks; some steps override hasEnded to watch game state instead. Once every step has finished, a
 * completion event is sent and the level exits.
 */
package com.syvevik.picnicdefense.level;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameStrings;
import com.syvevik.picnicdefense.enemy.Butterfly;
import com.syvevik.picnicdefense.enemy.TutorialAnt;
import com.syvevik.picnicdefense.food.Food;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.valuable.Valuable;
import com.syvevik.picnicdefense.weapons.Weapon;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TutorialConfig extends LevelConfig {
	/**
	 * Holds the single instance, created on the first getTutorialConfig call and returned again on
	 * later calls.
	 */
	static TutorialConfig tutorialConfig = null;
	/**
	 * Holds the most recently created tutorial ant; steps that spawn three ants in a loop
	 * overwrite it, so only the last one stays referenced.
	 */
	private TutorialAnt enemy;
	/**
	 * Pointing hand shared by all steps; its alpha, visibility, rotation and running actions carry
	 * over, so later steps clear actions, reset visibility or rotation before reusing it.
	 */
	Image hand; 
	/**
	 * Completion flag read by the default Step.hasEnded; callbacks set it to true and Step.run
	 * sets it back to false before the next step starts.
	 */
	boolean stepEnded;
	List<Step> steps = null;
	/**
	 * The iterator's position is the tutorial's progress; playNextStep advances it one step at a
	 * time.
	 */
	Iterator<Step> stepIterator = null;
	
	@Override
	public void onStart() {
	    // Reports a "start" event in the "tutorial" category through Game.actionResolver.
	    Game.actionResolver.event("tutorial","start");
    }
	
	/** Get the singleton */
	public static TutorialConfig getTutorialConfig() {
	    // Created lazily, so the same instance is returned on every call after the first.
	    if (tutorialConfig == null)
	        tutorialConfig = new TutorialConfig();
	    return tutorialConfig;
    }
	
	@Override
	public boolean doUpdateUpgrades() {
		// Stays false until the skill-bar step sets updateUpgrades to true.
		return updateUpgrades;
	}
	
	boolean updateUpgrades = false;

	@Override
	public void load() {
	    // Both balloon heights are derived from the screen width; with a width of 1280,
	    // UPPER_SCREEN is 512 and MIDDLE_SCREEN is about 426.7.
	    final float UPPER_SCREEN = AbstractScreen.getScreenWidth() / 2.5f;
	    final float MIDDLE_SCREEN = AbstractScreen.getScreenWidth() / 3;
	    LevelScreen.loadLevelBg("stage1", "stage1-detail");
        
	    // The hand is shown at double size and starts fully transparent, so it only appears once a
	    // step fades it in.
	    hand = Game.getAssetsManager().getImage("pointing");
        hand.setSize(hand.getWidth() * 2, hand.getHeight() * 2);
        hand.getColor().a = 0;
        LevelScreen.stage.addActor(hand);
        
        // Disable most of the GUI
        LevelScreen.playerInteractionOn = false;
        // The cash indicator and upgrade0 are only made transparent because later steps fade them
        // in, while the skill bar and weapon icon are hidden and later made visible again.
        LevelScreen.stage.getRoot().findActor("cashIndicator").getColor().a = 0;
        LevelScreen.stage.getRoot().findActor("skillBar").setVisible(false);
        LevelScreen.stage.getRoot().findActor("upgrade0").getColor().a = 0;
        LevelScreen.stage.getRoot().findActor("selectedWeaponIcon").setVisible(false);
        
        // Hide food
        final int nbOfFoods = Game.getGame().getGameState().getNbFood();
        // Food actors are looked up by the names food0 to foodN-1; missing ones are skipped, and
        // the rest start transparent at scale 0.1 so the reveal step can grow them to full size.
        for (int i = 0; i < nbOfFoods; ++i) {
            Food food = LevelScreen.foreground.findActor("food" + i);
            if (food != null) {
                food.getColor().a = 0;
                food.setScale(0.1f);
            }
        }
        
        // Steps play in the order they are added below.
        steps = new LinkedList<TutorialConfig.Step>();
        
        steps.add(new Step() {
			@Override
			public void setUp() {
		        // The greeting appears 0.75 s after setUp; the step ends when the message's
		        // callback sets stepEnded.
		        Timer.schedule(new Timer.Task() {
		               @Override
		               public void run() {
		                   showBalloonMessage(GameStrings.getString("tutorial.hello"), 8);
		               }
		            }, 0.75f);
			}
		});
        
        steps.add(new Step() {
			public void setUp() {
					showBalloonMessage(GameStrings.getString("tutorial.addfood"), 8);
			}
        });
        
        // Food is shown
        steps.add(new Step() {
			@Override
			public void setUp() {
				// Food i appears after i × 0.8 s and springs from scale 0.1 to 1 over 1.6 s with
				// an elastic ease.
				for (int i = 0; i < nbOfFoods; ++i) {
					Food food = LevelScreen.foreground.findActor("food" + i);
					food.addAction(Actions.sequence(Actions.delay(i * 0.8f), Actions.alpha(1), Actions.scaleTo(1, 1, 1.6f, Interpolation.elasticOut)));
				}
				// Ends the step 1 s after the last food's delay; with 3 foods the delays are 0,
				// 0.8 and 1.6 s, and the step ends at 3.4 s.
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
                        stepEnded = true;
                    }
				}, nbOfFoods * 0.8f + 1);
			}
		});
        
        // Attract ants with food
        steps.add(new Step() {
			@Override
			public void setUp() {
	            showBalloonMessage(GameStrings.getString("tutorial.delicious"), 8);
	        }
		});
        
        // Show first ant1
        steps.add(new Step() {
            @Override
            public void setUp() {
				// This ant carries no prizes or energy and never rests. After 4 s it is frozen and
				// the explanation is shown; the message callback ends the step.
				enemy = (TutorialAnt)LevelScreen.createEnemy(TutorialAnt.class, 1);
				enemy.maxNumOfPrizes = 0;
				enemy.maxNumOfEnergy = 0;
				enemy.restingProbability = 0;
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                    	enemy.blocked = true;
                        showBalloonMessage(GameStrings.getString("tutorial.ant1"), UPPER_SCREEN);
                    }
                }, 4);
            }
        });
        // Wait for ant1 pick food
        steps.add(new Step() {
            @Override
            public void setUp() {
            	// Unfreezes the ant and waits until it carries food and is outside a radius of
            	// screenCenterX/3 around the screen centre; with a centre x of 640, that radius is
            	// about 213.3.
            	enemy.blocked = false;
            }
            @Override
            public boolean hasEnded() {
            	return enemy.isCarryingFood() && 
            			!enemy.closeTo(AbstractScreen.getScreenCenterX(), AbstractScreen.getScreenCenterY(), AbstractScreen.getScreenCenterX()/3);
            }
        });

        // Ant1 block
        steps.add(new Step() {
            @Override
            public void setUp() {
            	// The ant stays frozen while this explanation and the next one are read.
            	enemy.blocked = true;
            	showBalloonMessage(GameStrings.getString("tutorial.ant2"), UPPER_SCREEN);
            }
        });
        
        // Ant1 return
        steps.add(new Step() {
            @Override
            public void setUp() {
            	enemy.blocked = true;
            	showBalloonMessage(GameStrings.getString("tutorial.ant3"), UPPER_SCREEN);
            }
        });
        
        // Kill ant1
        steps.add(new Step() {
            @Override
            public void setUp() {
            	enemy.blocked = true;
            	// The hand jumps to five ant-heights above the ant, becomes visible, slides to the
            	// ant's right edge in 0.8 s and tilts 20° as a tap. It then unfreezes the ant and
            	// hits it, tilts back, fades out and ends the step.
            	hand.addAction(Actions.sequence(
            			Actions.moveTo(enemy.getCenterX(), enemy.getY() + enemy.getHeight() * 5 ),
            			Actions.alpha(1),
            			Actions.moveTo(enemy.getX() + enemy.getWidth(), enemy.getY() - 2*hand.getHeight()/3, 0.8f),
            			Actions.rotateBy(20, 0.15f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                            	enemy.blocked = false;
                                // The hit is posted to the Timer rather than applied inside the
                                // action, so it happens on the next Timer update after the ant is
                                // unblocked.
                                Timer.post(new Timer.Task() {
                                    @Override
                                    public void run() {
                                        // Deals 2 physical damage to the ant.
                                        enemy.getHit(2, false, Weapon.Type.PHYSICAL);
                                    }
                                });
                            }
                        }),
                        Actions.rotateBy(-20, 0.15f),
                        Actions.fadeOut(1),
                        Actions.run(new Runnable() {
                           @Override
                           public void run() {
                               stepEnded = true;
                           }
                        })
            			));
            }
        });        
        
        // Your turn 1
        steps.add(new Step() {
            @Override
            public void setUp() {
            	showBalloonMessage(GameStrings.getString("tutorial.yourturn1"), 8);
            }
        });

        // Your turn 2
        steps.add(new Step() {
            @Override
            public void setUp() {
            	showBalloonMessage(GameStrings.getString("tutorial.yourturn2"), 8);
            }
        });
        
        // Your turn with gold(1)
        steps.add(new Step() {
            @Override
            public void setUp() {
				// This ant always drops prizes (probability 1, up to 3) that stay for 999 and
				// ignores food; input is turned back on so the player can kill it, and the step
				// ends when no enemies are left.
				enemy = (TutorialAnt)LevelScreen.createEnemy(TutorialAnt.class, 1);
				enemy.maxNumOfPrizes = 3;
				enemy.prizeProbability = 1;
				enemy.maxNumOfEnergy = 0;
				enemy.prizeRemainTime = 999;
				enemy.catchFood = false;
				LevelScreen.playerInteractionOn = true;
            }
            @Override
            public boolean hasEnded() {
               return LevelScreen.areAllEnemiesDead();
            }
        });

        // Your turn with gold(2): coins
        steps.add(new Step() {
            @Override
            public void setUp() {
            	// Input is switched off again while the hand demonstrates coin collection.
            	LevelScreen.playerInteractionOn = false;
            	showBalloonMessage(GameStrings.getString("tutorial.coins"), 8);
            }
        });

        // Coins click
        steps.add(new Step() {
            @Override
            public void setUp() {
            	hand.addAction(Actions.alpha(1));
    			// attacklocked stays true during the simulated taps and is only set back to false
    			// once all valuables are caught.
    			LevelScreen.attacklocked = true;
            	// Sums the positions of every Valuable in the foreground to average them; with no
            	// valuables, 0f/0 gives NaN coordinates.
            	float sumX = 0, sumY = 0;
    			int nbValuables = 0;
    			for (Actor a : LevelScreen.foreground.getChildren()) {
                    if (a instanceof Valuable) {
	                     sumX += a.getX(); 
	                     sumY += a.getY();
	                     ++nbValuables;
                    }
    			}
    			// Place the hand near the average position of the valuables, shifted towards the screen center
    			final Vector2 screenCenter = AbstractScreen.getScreenCenter();
    			final Vector2 avgValuablePos = new Vector2(sumX/nbValuables, sumY/nbValuables);
    			// add and sub change their receivers in place. The result is the average position
    			// moved 400 units toward the centre: an average of (100,100) and a centre of
    			// (640,360) give a direction of about (0.901,0.434) and a hand at about
    			// (460.4,273.5).
    			final Vector2 handPos = new Vector2(avgValuablePos.add(screenCenter.sub(avgValuablePos).nor().scl(400)));
    			// While valuables remain, the task reposts itself and simulates a TOUCH_UP at
    			// handPos on every run. Once all are caught, it untilts and fades the hand, ends
    			// the step and unlocks attacks.
    			final Timer.Task getCoinsTask = new Timer.Task() {
                    @Override
                    public void run() {
                    	if (!LevelScreen.areAllValuablesCaught()) {
                    		Timer.post(this);
                    		LevelScreen.playerInteraction(LevelScreen.InputEvents.TOUCH_UP, handPos.x, handPos.y);
                    	} else {
                    		hand.addAction(Actions.sequence(
                    				Actions.rotateBy(-20, 0.15f),
                    				Actions.fadeOut(1),
                    				Actions.run(new Runnable() {
                       	                @Override
                    	                public void run() {
                    	                    stepEnded = true;
                    	                }
                    	            })
                    			));
                    		LevelScreen.attacklocked = false;
                    	}
                    }
                };
            	// The hand starts 300 above the target, slides 50 to the right and a little below
            	// it, tilts, and only then starts the coin-tapping task.
            	hand.addAction(Actions.sequence(
            			Actions.moveTo(handPos.x, handPos.y + 300),
            			Actions.moveTo(handPos.x + 50, handPos.y - 2*hand.getHeight()/3, 0.8f),
            			Actions.rotateBy(20, 0.15f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                            	Timer.post(getCoinsTask);
                            }
                        })
            			));
            }
        });

        // Your turn with gold(3): prize
        steps.add(new Step() {
            @Override
            public void setUp() {
            	// Input is turned back on before the player collects prizes alone.
            	LevelScreen.playerInteractionOn = true;
            	showBalloonMessage(GameStrings.getString("tutorial.yourturngold"), 8);
            }
        });

        // Your turn with gold(4): kill the ant and collect its prizes
        steps.add(new Step() {
            @Override
            public void setUp() {
				// Spawns the same prize-dropping ant as before, this time without the long
				// prizeRemainTime; the step needs both the ant dead and its valuables collected.
				enemy = (TutorialAnt)LevelScreen.createEnemy(TutorialAnt.class, 1);
				enemy.maxNumOfPrizes = 3;
				enemy.prizeProbability = 1;
				enemy.maxNumOfEnergy = 0;
				enemy.catchFood = false;
            }
            @Override
            public boolean hasEnded() {
            	return LevelScreen.areAllEnemiesDead() && LevelScreen.areAllValuablesCaught();
            }
        });
        
        // Explains cash indicator
        steps.add(new Step() {
            @Override
            public void setUp() {
				// The cash indicator fades in over 2 s while the hand moves below it and bobs 80
				// units up and down forever; the message callback ends the step.
				Actor cashIndicator = LevelScreen.stage.getRoot().findActor("cashIndicator");
				cashIndicator.addAction(Actions.fadeIn(2));
				hand.addAction(Actions.sequence(
				        Actions.moveTo(cashIndicator.getX() + cashIndicator.getWidth()/2, cashIndicator.getY() - hand.getHeight() - 80),
				        Actions.fadeIn(0.5f),
                        Actions.forever(Actions.sequence(
                                Actions.moveBy(0, -80, 0.7f, Interpolation.fade),
                                Actions.moveBy(0, 80, 0.7f, Interpolation.fade)))));
            	showBalloonMessage(GameStrings.getString("tutorial.cash"), 8);
            }
        });
        
        steps.add(new Step() {
            @Override
            public void setUp() {
				// clearActions is needed because the forever bobbing never finishes; the hand then
				// fades out, is hidden, and the sequence ends the step.
				hand.clearActions();
				hand.addAction(Actions.sequence(
                        Actions.fadeOut(1),
                        Actions.visible(false),
                        Actions.run(new Runnable() {
                           @Override
                           public void run() {
                               stepEnded = true;
                           }
                        })
				));
            }
        });
        
        // Explains weapon selection
        steps.add(new Step() {
            @Override
            public void setUp() {
				Actor selectedWeaponIcon = LevelScreen.stage.getRoot().findActor("selectedWeaponIcon");
				selectedWeaponIcon.setVisible(true);
				// The hand was hidden by the previous step, so it is made visible again.
				// rotateBy(180) flips it, and its y is derived from the icon's height rather than
				// the icon's y.
				hand.setVisible(true);
				selectedWeaponIcon.addAction(Actions.sequence(
						Actions.alpha(0),
                        Actions.fadeIn(1.3f)
				));
				hand.addAction(Actions.sequence(
						Actions.rotateBy(180),
                        Actions.moveTo(selectedWeaponIcon.getX() + 230, selectedWeaponIcon.getHeight() + hand.getHeight() + 50),
                        Actions.fadeIn(1),
                        Actions.forever(Actions.sequence(
                                Actions.moveBy(0, 80, 0.7f, Interpolation.fade),
                                Actions.moveBy(0, -80, 0.7f, Interpolation.fade)))));
            	showBalloonMessage(GameStrings.getString("tutorial.weapon"), UPPER_SCREEN);
            }
        });
        
        steps.add(new Step() {
            @Override
            public void setUp() {
				// Stops the endless bobbing before the fade so that the sequence can complete and
				// set stepEnded.
				hand.clearActions();
				hand.addAction(Actions.sequence(
                        Actions.fadeOut(1),
                        Actions.visible(false),
                        Actions.run(new Runnable() {
                           @Override
                           public void run() {
                               stepEnded = true;
                           }
                        })
				));
            }
        });
        
        // Explains weapon special stuff
        steps.add(new Step() {
            @Override
            public void setUp() {
            	showBalloonMessage(GameStrings.getString("tutorial.weapon2"), UPPER_SCREEN);
            }
        });
        steps.add(new Step() {
            @Override
            public void setUp() {
            	showBalloonMessage(GameStrings.getString("tutorial.weapon3"), UPPER_SCREEN);
            }
        });
        steps.add(new Step() {
            @Override
            public void setUp() {
            	showBalloonMessage(GameStrings.getString("tutorial.weapon4"), UPPER_SCREEN);
            }
        });
                
        // Train weapon
        steps.add(new Step() {
        	// Each run taps a random point: the hand appears there, tilts, posts a simulated
        	// TOUCH_UP at that point, then untilts and fades out.
        	final Timer.Task attacksTask = new Timer.Task() {
                @Override
                public void run() {
                	// posX is uniform across the width; posY is the centre minus height/2 ×
                	// (r−0.5), so it stays within a quarter-height of the centre. For a height of
                	// 720 and r of 0.9, posY is 360−144 = 216.
                	final float posX = AbstractScreen.getScreenWidth() * Game.rand.nextFloat();
                	final float posY = AbstractScreen.getScreenCenterY() - AbstractScreen.getScreenHeight()/2.0f * (Game.rand.nextFloat()-0.5f);
                    hand.setVisible(true);
                    hand.addAction(Actions.sequence(
                    		Actions.alpha(0),
                    		Actions.rotateTo(0),
            				Actions.moveTo(posX, posY - hand.getHeight()),
            				Actions.fadeIn(0.5f),
                			Actions.rotateBy(20, 0.15f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    Timer.post(new Timer.Task() {
                                        @Override
                                        public void run() {
                                        	LevelScreen.playerInteraction(LevelScreen.InputEvents.TOUCH_UP, posX, posY);
                                        }
                                    });
                                }
                            }),
                            Actions.rotateBy(-20, 0.15f),
                            Actions.fadeOut(0.5f)
            			));
                }
            };
            
            @Override
            public void setUp() {
            	// Starts after 1 s and repeats every 2 s with a repeat count of 5, so the Timer
            	// runs the task 6 times.
            	Timer.schedule(attacksTask, 1, 2, 5);
            }
            @Override
            public boolean hasEnded() {
                // Ends once the Timer has made its last run and the task is no longer scheduled.
                return !attacksTask.isScheduled();
            }
		});

        // Explains range extension
        steps.add(new Step() {
            @Override
            public void setUp() {
        		// The range message waits 2 s, leaving time for the last simulated tap to fade.
        		Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
		            	showBalloonMessage(GameStrings.getString("tutorial.weapon5"), UPPER_SCREEN);
                    }
                }, 2);
            }
        });
        
        // Explains equipment
        steps.add(new Step() {
            @Override
            public void setUp() {
            	showBalloonMessage(GameStrings.getString("tutorial.equip"), MIDDLE_SCREEN);
            }
        });

        // 	Anim skill Bar + appears
        steps.add(new Step() {
            @Override
            public void setUp() {
                // Lets doUpdateUpgrades return true from now on. The skill bar is set transparent
                // before being made visible, so it fades in instead of popping up.
                updateUpgrades = true;
                LevelScreen.stage.getRoot().findActor("upgrade0").addAction(Actions.fadeIn(1.5f));
                LevelScreen.stage.getRoot().findActor("skillBar").
                		addAction(Actions.sequence(
                				Actions.alpha(0),
                				Actions.visible(true),
                				Actions.fadeIn(1.5f)
                		));
                showBalloonMessage(GameStrings.getString("tutorial.equip2"), MIDDLE_SCREEN);
            }
        });
        
        steps.add(new Step() {
            @Override
            public void setUp() {
            	showBalloonMessage(GameStrings.getString("tutorial.equip3"), MIDDLE_SCREEN);
            }
        });
        
        // Explains Glue
        steps.add(new Step() {
            @Override
            public void setUp() {
                // Spawns three ants that each drop up to 3 energy with probability 1; the step
                // waits until they are dead and everything they dropped is caught.
                for (int i = 0; i < 3; i++) {
    				enemy = (TutorialAnt)LevelScreen.createEnemy(TutorialAnt.class, 1);
    				enemy.maxNumOfPrizes = 0;
    				enemy.maxNumOfEnergy = 3;
    				enemy.energyProbability = 1;
                    enemy.catchFood = false;
                }
            }
            @Override
            public boolean hasEnded() {
            	return LevelScreen.areAllEnemiesDead() && LevelScreen.areAllValuablesCaught();
            }
        });
        
        // Explains Glue2
        steps.add(new Step() {
            @Override
            public void setUp() {
                // Raises energyValue to the level-1 glue cost if it is lower, so the player can
                // afford glue in the next step; a larger value is kept.
                if (LevelScreen.energyValue < Game.getGame().gConfig.upgradesList.get("glue").getEnergyCost(1))
                    LevelScreen.energyValue = Game.getGame().gConfig.upgradesList.get("glue").getEnergyCost(1);
            	showBalloonMessage(GameStrings.getString("tutorial.equip4"), MIDDLE_SCREEN);
            }
        });
               
        // Train Glue
        steps.add(new Step() {
        	// Set when the step starts, so earlier glue uses don't end it.
        	int previousGluesUses;
        	
            @Override
            public void setUp() {
				previousGluesUses = Game.getGame().getGameState().glueUses;
				// The hand is flipped, placed at fixed screen coordinates and bobs forever until
				// the step after this one clears it; three ants without drops are spawned as
				// targets.
				hand.setVisible(true);
				hand.addAction(
                        Actions.sequence(
                        		Actions.rotateBy(180),
                        		Actions.moveTo(230, 250 + hand.getHeight() + 50),
                                Actions.fadeIn(1),
                                Actions.forever(Actions.sequence(
                                        Actions.moveBy(0, 80, 0.7f, Interpolation.fade),
                                        Actions.moveBy(0, -80, 0.7f, Interpolation.fade)))));
                for (int i = 0; i < 3; i++) {
    				enemy = (TutorialAnt)LevelScreen.createEnemy(TutorialAnt.class, 1);
    				enemy.maxNumOfPrizes = 0;
    				enemy.maxNumOfEnergy = 0;
    				enemy.catchFood = false;
                }
            }
            @Override
            public boolean hasEnded() {
            	// Ends on the first glue use counted after the step started.
            	return Game.getGame().getGameState().glueUses > previousGluesUses;
            }
        });

        steps.add(new Step() {
            @Override
            public void setUp() {
				hand.clearActions();
				hand.addAction(Actions.sequence(
                        Actions.fadeOut(1),
                        Actions.visible(false),
                        Actions.run(new Runnable() {
                           @Override
                           public void run() {
                               stepEnded = true;
                           }
                        })
				));
            }
        });

        // Explains Glue3
        steps.add(new Step() {
            @Override
            public void setUp() {
            	showBalloonMessage(GameStrings.getString("tutorial.equip5"), 8);
            }
        });
        // setUp does nothing; the step only waits until the remaining ants are dead.
        steps.add(new Step() {
            @Override
            public void setUp() {
            }
            @Override
            public boolean hasEnded() {
            	return LevelScreen.areAllEnemiesDead();
            }
        });

        // Yet other stuff to come
        steps.add(new Step() {
            @Override
            public void setUp() {
                showBalloonMessage(GameStrings.getString("tutorial.equip6"), 8);
            }
        });

        // Kill/Not kill butterfly
        steps.add(new Step() {
            @Override
            public void setUp() {
            	showBalloonMessage(GameStrings.getString("tutorial.butterfly"), AbstractScreen.getScreenHeight()/2);
            }
        });
        steps.add(new Step() {
            @Override
            public void setUp() {
                // Spawns one butterfly; the step ends when no Butterfly is left in the foreground.
                LevelScreen.createEnemy(Butterfly.class, 1);
            }
            @Override
            public boolean hasEnded() {
                return LevelScreen.numberOfObjectInGroup(LevelScreen.foreground, Butterfly.class) <= 0;
            }
        });
        steps.add(new Step() {
            @Override
            public void setUp() {
            	// LevelScreen.butterflyKilled selects which of the two messages is shown.
            	if (LevelScreen.butterflyKilled) 
            		showBalloonMessage(GameStrings.getString("tutorial.butterflykilled"), MIDDLE_SCREEN);
            	else
            		showBalloonMessage(GameStrings.getString("tutorial.butterflysaved"), MIDDLE_SCREEN);
            }
        });

        // The end!
        steps.add(new Step() {
            @Override
            public void setUp() {
            	// Last step: when its message callback fires, the iterator is empty and
            	// playNextStep exits the level.
            	showBalloonMessage(GameStrings.getString("tutorial.end"), AbstractScreen.getScreenHeight()/2);
            }
        });

        stepIterator = steps.iterator();
        playNextStep();
	}
	
    /**
     * Advances to the next step and sets it up; with no steps left it sends the "completed" event
     * and leaves the level.
     */
    public void playNextStep() {
    	if (!stepIterator.hasNext()) {
            Game.actionResolver.event("tutorial","completed");
            LevelScreen.exitLevel();
    	} else {
    		Step currentStep = stepIterator.next();
    		currentStep.setUp();
    		// Polls hasEnded every 0.3 s, starting 1 s after setUp and repeating until the step
    		// cancels itself, so every step lasts at least 1 s.
    		Timer.schedule(currentStep, 1, 0.3f);
    	}
    }
    
	/**
	 * Inner, not static, so steps can read and reset the outer stepEnded flag and call
	 * playNextStep.
	 */
	abstract class Step extends Timer.Task {
		public abstract void setUp();
		public boolean hasEnded() {
			return stepEnded;
		}
		
		public void run() {
			if (hasEnded()) {
				// The flag is cleared before the next step starts, so that step's default hasEnded
				// does not see the previous step's true.
				stepEnded = false;
				this.cancel();
				playNextStep();
			}
		}
	}
	
	/**
	 * Shows a helper message at height y; the callback passed along sets stepEnded, which ends any
	 * step using the default hasEnded.
	 */
	protected void showBalloonMessage(final String msg, final float y) {
		AbstractScreen.showHelperMessage(msg, y,
				new Runnable() {
                   @Override
                   public void run() {
                       stepEnded = true;
                   }
                }
		);

	}
	
	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public int getDiamondValue() {
	    return 0;
	}

    @Override
    public int getRubyValue() {
        return 0;
    }

	@Override
	public boolean isLevelDone() {
		// Always returns false; the tutorial leaves through exitLevel in playNextStep.
		return false;
	}

}
