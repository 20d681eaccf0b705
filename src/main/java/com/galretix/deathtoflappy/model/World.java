/*
 * Holds the scrolling game world: the birds, the nests that release more birds, the pipes and the
 * collectable coins, all placed along one horizontal axis in meters. The leading bird from
 * getFirstBird drives most of it: pipes, nests and coins more than 9 meters behind it are culled,
 * new ones are appended once the furthest lies less than 6.75 ahead, and the camera offset follows
 * it. processPipes turns culled and passed pipes into the score and the score into skillLevel,
 * which in turn sets the spacing, gap and type odds of the pipes that addPipes creates next. Nests
 * and pipes are appended with growing x, so the last list entry is always the furthest one.
 * keepGoing spends coins to revive the leader and rebuild the scenery around it.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.common.MathUtil;
import com.galretix.common.Physics.Projectile;
import com.galretix.common.ResourceHelper;
import com.galretix.deathtoflappy.Const;
import com.galretix.graphics.particles.BloodFX;
import com.galretix.graphics.particles.BoneFX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class World {
	private Landscape landscape = new Landscape();
	private List<Bird> listBirds;
	private List<Nest> listNest;
	private List<Pipe> listPipes;
	private List<Coin> listCoin;
	/**
	 * Cached leader; getFirstBird only computes it when nothing is cached, so calcFirstBird must
	 * be called to refresh it.
	 */
	private Bird firstBird;
	/**
	 * Previous leader, used to detect a change of leader and as the fallback when no bird
	 * qualifies.
	 */
	private Bird lastFirstBird;
	private FlappyModel model;
	private int skillLevel;
	/**
	 * Count of culled pipes; it stays part of the score after those pipes leave the list.
	 */
	private int pipesRemoved;
	/**
	 * Camera offset in pixels; it starts at 0 and only ever becomes more negative.
	 */
	private float maxViewOffset;
	/**
	 * Total pipes ever created; every tenth one gets a coin.
	 */
	private int pipeCount;

	public World(FlappyModel model) {
		// model is assigned first because addBirds reads the user's item flags through it.
		this.model = model;

		this.skillLevel = 1;
		this.pipesRemoved = 0;
		this.maxViewOffset = 0;

		this.listBirds = new ArrayList<Bird>();
		this.addBirds(1, null, Const.BIRDTYPE.YELLOW);
		this.listNest = new ArrayList<Nest>();
		// Birds must exist before nests, because the first nest is placed 10 meters past the first
		// bird: a bird at x 1.3 puts the nest at 1.3 - 20 + 30 = 11.3.
		this.addNests(1);
		this.listPipes = new ArrayList<Pipe>();
		this.listCoin= new ArrayList<Coin>();
		// Pipes come last so that addPipes can push the first pipe away from the nest just
		// created.
		this.addPipes(1);
	}
	
	/**
	 * Resolves one bird against the ground and the pipes near it, adding effect and sound events
	 * to the model. A pipe hit either crushes the bird inside a smashing pipe or knocks it back,
	 * and at most one pipe is acted on per call.
	 */
	public static void processCollisions(FlappyModel model, Bird bird) {
		World world = model.getWorld();
		
		// ground hit check (zombies bypass death and continue flying)
		if (bird.getBirdProj().getY() < 0.4f) {
			// Birds in zombie mode skip this whole branch and may fly below the ground line.
			if (bird.getZombieMode() == 0) { // not in zombie mode
				// Clamped so that the dead bird rests on the ground line instead of sinking
				// further.
				bird.getBirdProj().setY(.4f);
				bird.setDead(model, true);
				model.setBirdsKilled(model.getBirdsKilled() + 1);
				
				ModelEvent evt = new ModelEvent(Const.EVENT.FX_FEATHER, 1500L);
				evt.xpos = bird.getBirdProj().getX();
				evt.ypos = bird.getBirdProj().getY();
				// Random value from -6.27 to 6.28 in steps of 0.01.
				evt.scale = (float) (MathUtil.rand.nextInt(1256) - 628 + 1) * 0.01f;
				evt.birdType = bird.getBirdType();
				model.addEvent(evt);
				
				evt = new ModelEvent(Const.EVENT.FX_BLOOD, 750L);
				evt.xpos = bird.getBirdProj().getX();
				evt.ypos = bird.getBirdProj().getY();
				evt.scale = (float) (MathUtil.rand.nextInt(1256) - 628 + 1) * 0.01f;
				BloodFX.initiateEvent(evt);
				model.addEvent(evt);
				
				// only play hit ground sound up to three times simultaneously
				if (ModelHelper.getEventTypeCount(model, Const.EVENT.SOUND_HITGROUND) < 3) {
					model.addEvent(new ModelEvent(Const.EVENT.SOUND_HITGROUND, 500L));
				}
			}
		}

		// pipe hit check
		float meterScaleFactor = 0.8181818f;
		// Horizontal span and vertical inset of a pipe's body, as fractions of Pipe.PIPE_SCALE.
		float lxf1 = -0.04f * meterScaleFactor;
		float lyf1 = 0.19f * meterScaleFactor;
		float lxf2 = 0.047f * meterScaleFactor;
		float uyf1 = -0.19f * meterScaleFactor;
		
		float bX = bird.getBirdProj().getX();
		float bY = bird.getBirdProj().getY();
		for (Pipe p : world.getListPipes()) {
			boolean bSmash;
			if (p.getPipeType() == Const.PIPETYPE.SMASH) {
				bSmash = true;
			} else {
				bSmash = false;
			}
			
			// only check nearby pipes for collisions for optimization
			if (Math.abs(p.getPipeProj().getX() - bX) > 15) {
				continue;
			}

			// The lower pipe's top sits at 8 - lowerHeight above the pipe's y; the upper pipe's
			// bottom sits at 8 + upperHeight.
			float lowH = 8.0f; // should be constant somewhere
			lowH -= p.getLowerHeight();
			float upH = 8.0f; // should be constant somewhere
			upH += p.getUpperHeight();

			// lx1..lx2 is the pipe's horizontal extent; ly1 is the top edge of the lower pipe and
			// uy1 the bottom edge of the upper pipe.
			float lx1 = p.getPipeProj().getX() + (Pipe.PIPE_SCALE * lxf1);
			float lx2 = p.getPipeProj().getX() + (Pipe.PIPE_SCALE * lxf2);
			float ly1 = p.getPipeProj().getY() + (Pipe.PIPE_SCALE * lyf1) + lowH;
			float uy1 = p.getPipeProj().getY() + (Pipe.PIPE_SCALE * uyf1) + upH;

			boolean bHitFront = false;
			boolean bHitBack = false;

			// A front hit means the bird's leading edge (x + RADIUS) lies inside the pipe's span;
			// a back hit tests the trailing edge. In either case the bird must also be below ly1
			// or above uy1.
			if (bX + Bird.RADIUS > lx1 && bX + Bird.RADIUS < lx2) {
				if (bY - Bird.RADIUS < ly1) {
					bHitFront = true;
				} else if (bY + Bird.RADIUS > uy1) {
					bHitFront = true;
				}
			} else if (bX - Bird.RADIUS > lx1 && bX - Bird.RADIUS < lx2) {
				if (bY - Bird.RADIUS < ly1) {
					bHitBack = true;
				} else if (bY + Bird.RADIUS > uy1) {
					bHitBack = true;
				}
			}
			
			// smash happened?
			if (!bird.isKnocked() && (bHitFront || bHitBack) && bSmash) {
				// The cast holds because addPipes creates a PipeSmash for every SMASH pipe.
				PipeSmash ps = (PipeSmash) p;
				// While the pipe is smashing, the loop stops here: a bird overlapping it is only
				// killed once hasSmashed reports the crush, and the normal knock below is skipped.
				// A smash pipe that is not smashing knocks like any other pipe.
				if (ps.isSmashing()) {
					if (ps.hasSmashed()) {
						ModelEvent evt = new ModelEvent(Const.EVENT.FX_BLOOD, 750L);
						evt.xpos = bird.getBirdProj().getX();
						evt.ypos = bird.getBirdProj().getY();
						evt.scale = (float) (MathUtil.rand.nextInt(1256) - 628 + 1) * 0.01f;
						BloodFX.initiateEvent(evt);
						model.addEvent(evt);
						
						evt = new ModelEvent(Const.EVENT.FX_BONE, 1500L);
						evt.xpos = bird.getBirdProj().getX();
						evt.ypos = bird.getBirdProj().getY();
						evt.scale = (float) (MathUtil.rand.nextInt(1256) - 628 + 1) * 0.01f;
						BoneFX.initiateEvent(evt);
						model.addEvent(evt);
						
						evt = new ModelEvent(Const.EVENT.FX_FEATHER, 1500L);
						evt.xpos = bird.getBirdProj().getX();
						evt.ypos = bird.getBirdProj().getY();
						evt.scale = (float) (MathUtil.rand.nextInt(1256) - 628 + 1) * 0.01f;
						evt.birdType = bird.getBirdType();
						model.addEvent(evt);
						
						// do not show bird body
						bird.setVisible(false);
						bird.setDead(model, true);
						model.setSmashed(model.getSmashed() + 1);
						
						model.setBirdsKilled(model.getBirdsKilled() + 1);
					}
					break;
				}
			}
			
			// A bird that is already knocked cannot be knocked again.
			if (bird.isKnocked() == false && (bHitFront || bHitBack)) {
				bird.setKnocked(true);
				bird.getBirdProj().setR(0);
				// Only a front hit reverses horizontal speed and sets the knock direction; a back
				// hit keeps both.
				if (bHitFront) {
					bird.setKnockDir(1);
					bird.getBirdProj().setVx(-bird.getBirdProj().getVx());
				}
				
				ModelEvent evt = new ModelEvent(Const.EVENT.FX_FEATHER, 1500L);
				evt.xpos = bird.getBirdProj().getX();
				evt.ypos = bird.getBirdProj().getY();
				evt.scale = (float) (MathUtil.rand.nextInt(1256) - 628 + 1) * 0.01f;
				evt.birdType = bird.getBirdType();
				model.addEvent(evt);
				
				// only play sound up to three times simultaneously
				if (ModelHelper.getEventTypeCount(model, Const.EVENT.SOUND_PUNCH) < 3) {
					model.addEvent(new ModelEvent(Const.EVENT.SOUND_PUNCH, 500L));
				}
				
				// Stops after the first pipe hit, so one call knocks the bird at most once.
				break;
			}
		}
	}
	
	/**
	 * Uses the same pipe geometry as processCollisions but only reports: true when no pipe within
	 * 15 meters overlaps the bird, whatever the pipe type or the bird's knocked state.
	 */
	public static boolean canZombify(FlappyModel model, Bird bird) {
		boolean result = true;
		World world = model.getWorld();
		
		// pipe hit check
		float meterScaleFactor = 0.8181818f;
		float lxf1 = -0.04f * meterScaleFactor;
		float lyf1 = 0.19f * meterScaleFactor;
		float lxf2 = 0.047f * meterScaleFactor;
		float uyf1 = -0.19f * meterScaleFactor;
		
		float bX = bird.getBirdProj().getX();
		float bY = bird.getBirdProj().getY();
		for (Pipe p : world.getListPipes()) {
			// only check nearby pipes for collisions for optimization
			if (Math.abs(p.getPipeProj().getX() - bX) > 15) {
				continue;
			}

			float lowH = 8.0f; // should be constant somewhere
			lowH -= p.getLowerHeight();
			float upH = 8.0f; // should be constant somewhere
			upH += p.getUpperHeight();

			float lx1 = p.getPipeProj().getX() + (Pipe.PIPE_SCALE * lxf1);
			float lx2 = p.getPipeProj().getX() + (Pipe.PIPE_SCALE * lxf2);
			float ly1 = p.getPipeProj().getY() + (Pipe.PIPE_SCALE * lyf1) + lowH;
			float uy1 = p.getPipeProj().getY() + (Pipe.PIPE_SCALE * uyf1) + upH;

			boolean bHitFront = false;
			boolean bHitBack = false;

			if (bX + Bird.RADIUS > lx1 && bX + Bird.RADIUS < lx2) {
				if (bY - Bird.RADIUS < ly1) {
					bHitFront = true;
				} else if (bY + Bird.RADIUS > uy1) {
					bHitFront = true;
				}
			} else if (bX - Bird.RADIUS > lx1 && bX - Bird.RADIUS < lx2) {
				if (bY - Bird.RADIUS < ly1) {
					bHitBack = true;
				} else if (bY + Bird.RADIUS > uy1) {
					bHitBack = true;
				}
			}
			
			if ((bHitFront || bHitBack)) {
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Computes the leader on first use only; later calls return the cached bird until
	 * calcFirstBird runs again.
	 */
	public Bird getFirstBird() {
		if (firstBird == null) {
			calcFirstBird();
		}
		return firstBird;
	}
	
	/**
	 * Picks the free (not in a nest), living, unknocked bird with the greatest x; if there is
	 * none, it accepts knocked birds too; if there is still none, it keeps the previous leader or
	 * falls back to the first bird in the list.
	 */
	public void calcFirstBird() {
		Bird maxB = null;
		// Starting at 0 means a bird at x ≤ 0 is never chosen by the two search passes.
		float mx = 0.0f;
		if (listBirds != null) {
			Iterator<Bird> birdIt = listBirds.iterator();
			while (birdIt.hasNext()) {
				Bird b = birdIt.next();
				if (b.getBirdNest() == null && !b.isKnocked() && !b.isDead()) {
					if (b.getBirdProj().getX() > mx) {
						maxB = b;
						mx = b.getBirdProj().getX();
					}
				}
			}
			
			// try again, but also consider knocked birds
			if (maxB == null) {
				birdIt = listBirds.iterator();
				while (birdIt.hasNext()) {
					Bird b = birdIt.next();
					if (b.getBirdNest() == null && !b.isDead()) {
						if (b.getBirdProj().getX() > mx) {
							maxB = b;
							mx = b.getBirdProj().getX();
						}
					}
				}
			}
			
			// if last first bird is invalid (game over) continue default to last first bird
			if (maxB == null) {
				if (lastFirstBird != null) {
					maxB = lastFirstBird;
				} else {
					maxB = listBirds.get(0);
				}
			}
			
			// test for new leader to announce crow in lead
			if (lastFirstBird != maxB) {
				// Adds a crow sound only when the lead changes to a crow, not on every call.
				if (maxB.getBirdType() == Const.BIRDTYPE.CROW) {
					model.addEvent(new ModelEvent(Const.EVENT.SOUND_CROW, 250));
				}
			}
			lastFirstBird = maxB;
			firstBird = maxB;
		}
	}

	/**
	 * For example, a leader at x 5 gives meterOffset 2 and an offset of -2 * PIXELS_PER_METER.
	 */
	public float getViewOffsetX() {
		// the view follows the first bird once it passes x = 3 and never scrolls back
		Projectile birdProj = getFirstBird().getBirdProj();
		
		if (birdProj.getX() > 3.0f) {
			float meterOffset = birdProj.getX() - 3.0f;
			maxViewOffset = Math.min(maxViewOffset, -Const.PIXELS_PER_METER * meterOffset);
		}
		
		return maxViewOffset;
	}

	/**
	 * Removes birds that are dead or hidden, are not the given leader, are not in zombie mode, and
	 * lie more than 9 meters behind the leader; zombies and nearby corpses stay in the list.
	 */
	public void removeDeadBirds(Bird firstBird) {
		if (listBirds != null) {
			Iterator<Bird> itrBirds = listBirds.iterator();
			while (itrBirds.hasNext()) {
				Bird b = itrBirds.next();
				if (b.isDead() || b.isVisible() == false) {
					if (b != firstBird) {
						if (b.getZombieMode() == 0) {
							if (b.getBirdProj().getX() < firstBird.getBirdProj().getX()) {
								if (firstBird.getBirdProj().getX() - b.getBirdProj().getX() > 9) {
									itrBirds.remove();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Culls coins more than 9 meters behind the leader and collects any coin the leader touches,
	 * adding one death coin and a sound and effect event. Only the leader can collect coins.
	 */
	public void processCoins() {
		// handle coins
		Bird bird = model.getWorld().getFirstBird();
		Iterator<Coin> itrCoins = getListCoin().iterator();
		while (itrCoins.hasNext()) {
			Coin c = itrCoins.next();
			// A coin whose x is behind the leader can no longer be picked up, even when it is
			// within the radius.
			if (c.getCoinProj().getX() < bird.getBirdProj().getX()) {
				if (bird.getBirdProj().getX() - c.getCoinProj().getX() > 9) {
					itrCoins.remove();
				}
				
				continue;
			}
			
			// collision test
			if (Math.abs(c.getCoinProj().getX() - bird.getBirdProj().getX()) < Coin.COIN_MTR_RADIUS) {
				// Square test: both the x and the y distance must be under COIN_MTR_RADIUS.
				if (Math.abs(c.getCoinProj().getY() - bird.getBirdProj().getY()) < Coin.COIN_MTR_RADIUS) {
					itrCoins.remove();

					model.addEvent(new ModelEvent(Const.EVENT.SOUND_COIN, 500L));
					ModelEvent coinEvt = new ModelEvent(Const.EVENT.FX_COIN, 500L);
					coinEvt.xpos = c.getCoinProj().getX();
					coinEvt.ypos = c.getCoinProj().getY();
					model.addEvent(coinEvt);
					model.getUserData().setDeathCoins(model.getUserData().getDeathCoins() + 1);
				}
			}
		}
	}
	
	/**
	 * Culls nests more than 9 meters behind the bird and appends one new nest when the furthest
	 * remaining nest is less than 6.75 meters ahead of it.
	 */
	public void processNests(Bird bird) {
		Iterator<Nest> itrNests = getListNest().iterator();
		float maxDist = 0.0f;
		while (itrNests.hasNext()) {
			Nest n = itrNests.next();
			if (n.getNestProj().getX() < bird.getBirdProj().getX()) {
				if (bird.getBirdProj().getX() - n.getNestProj().getX() > 9) {
					itrNests.remove();
					continue;
				}
			}
			maxDist = Math.max(maxDist, n.getNestProj().getX());
		}

		// keep adding nests
		if (maxDist < bird.getBirdProj().getX() + 6.75f) {
			// Only one nest per call; if the furthest nest lags further behind, later calls catch
			// up.
			addNests(1);
		}
	}
	
	/**
	 * Culls pipes left behind, runs the animation of each special pipe, appends at most one pipe,
	 * then recomputes the score and skill level from the bird's position.
	 */
	public void processPipes(long runningTime, Bird bird) {
		// cull old pipes and get final pipe to extend scene
		Iterator<Pipe> itrPipes = getListPipes().iterator();
		float maxDist = 0.0f;
		while (itrPipes.hasNext()) {
			Pipe p = itrPipes.next();
			if (p.getPipeProj().getX() < bird.getBirdProj().getX()) {
				// Pipes more than 9 meters behind are dropped, but pipesRemoved keeps counting
				// them in the score.
				if (bird.getBirdProj().getX() - p.getPipeProj().getX() > 9) {
					itrPipes.remove();
					pipesRemoved++; // future score tabulation
					
					continue;
				}
			}
			maxDist = Math.max(maxDist, p.getPipeProj().getX());
			
			// Each cast holds because addPipes creates the matching subclass for each pipe type.
			if (p.getPipeType() == Const.PIPETYPE.SMASH) {
				PipeSmash ps = (PipeSmash) p;
				ps.doSmash(model, runningTime);
			} else if (p.getPipeType() == Const.PIPETYPE.FIRE) {
				PipeFire pf = (PipeFire) p;
				pf.doFire(model, runningTime);
			} else if (p.getPipeType() == Const.PIPETYPE.SPEAR) {
				PipeSpear ps = (PipeSpear) p;
				ps.doSpear(model, runningTime);
			} else if (p.getPipeType() == Const.PIPETYPE.ELECTRIC) {
				PipeElectric pe = (PipeElectric) p;
				pe.doShock(model, runningTime);
			}
		}
		
		// generate another pipe if needed
		if (maxDist < bird.getBirdProj().getX() + 6.75f) {
			addPipes(1);
		}
		
		// update score
		int passedPipes = 0;
		// The score is culled pipes plus pipes still in the list behind the bird, e.g. 4 culled
		// and 2 passed give 6, which gives skill level 3.
		for (Pipe p : getListPipes()) {
			if (p.getPipeProj().getX() < bird.getBirdProj().getX()) {
				passedPipes++;
			}
		}
		model.setScore(pipesRemoved + passedPipes);
		
		// update level based on score
		if (model.getScore() >= 75) {
			// Thresholds: scores 3, 6, 10, 15, 21, 30, 40, 55 and 75 move the skill level up to 2
			// through 10.
			setSkillLevel(10);
		} else if (model.getScore() >= 55) {
			setSkillLevel(9);
		} else if (model.getScore() >= 40) {
			setSkillLevel(8);
		} else if (model.getScore() >= 30) {
			setSkillLevel(7);
		} else if (model.getScore() >= 21) {
			setSkillLevel(6);
		} else if (model.getScore() >= 15) {
			setSkillLevel(5);
		} else if (model.getScore() >= 10) {
			setSkillLevel(4);
		} else if (model.getScore() >= 6) {
			setSkillLevel(3);
		} else if (model.getScore() >= 3) {
			setSkillLevel(2);
		} else {
			setSkillLevel(1);
		}
	}

	/**
	 * Adds birds of random type.
	 */
	public void addBirds(int count, Nest n) {
		this.addBirds(count, n, true, Const.BIRDTYPE.YELLOW);
	}
	/**
	 * Adds birds of the given type.
	 */
	public void addBirds(int count, Nest n, Const.BIRDTYPE birdType) {
		this.addBirds(count, n, false, birdType);
	}

	/**
	 * With a nest, birds sit within 0.74 meters of it, leaving the ground with an upward speed;
	 * without one, the first bird ever starts at (1.3, 7) and later ones are scattered around x 0
	 * at a height of about 10.
	 */
	private void addBirds(int count, Nest n, boolean isRandomType, Const.BIRDTYPE birdType) {
		if (listBirds != null) {
			for (int i = 0; i < count; i++) {
				// The type pool holds three basic colors, plus two entries each for crow and
				// zombie when those items are enabled; with both enabled a crow is drawn 2 times
				// in 7.
				List<Integer> randTypeList = new ArrayList<Integer>();
				randTypeList.add(Const.BIRDTYPE.YELLOW.value());
				randTypeList.add(Const.BIRDTYPE.RED.value());
				randTypeList.add(Const.BIRDTYPE.BLUE.value());
				if (model.getUserData().getItemCrow() == Const.ITEM_STATUS.ENABLED.getValue()) {
					randTypeList.add(Const.BIRDTYPE.CROW.value());
					randTypeList.add(Const.BIRDTYPE.CROW.value());
				}
				if (model.getUserData().getItemZombie() == Const.ITEM_STATUS.ENABLED.getValue()) {
					randTypeList.add(Const.BIRDTYPE.ZOMBIE.value());
					randTypeList.add(Const.BIRDTYPE.ZOMBIE.value());
				}
				// The shuffle runs even when a fixed type will override the pick.
				Collections.shuffle(randTypeList);
				int randType = randTypeList.get(0);
				
				// honor specified bird type
				if (!isRandomType) {
					randType = birdType.value();
				}

				Bird b = new Bird(Const.BIRDTYPE.getTypeFromInt(randType));
				// Horizontal speed is BASE_VEL plus 0 to 0.49.
				float xVel = Bird.BASE_VEL + (float) MathUtil.rand.nextInt(50) * 0.01f;
				b.setOrigXVel(xVel);
				b.getBirdProj().setVx(xVel);
				if (n != null) {
					b.setBirdNest(n);
					float randSitX = (float) MathUtil.rand.nextInt(75) * 0.01f;
					randSitX *= MathUtil.rand.nextBoolean() ? 1 : -1;
					b.getBirdProj().setX(n.getNestProj().getX() + randSitX);
					b.getBirdProj().setY(0.5f);
					// Tilt between -1.04 and 0.
					b.getBirdProj().setR(-((float) MathUtil.rand.nextInt(105) * 0.01f));
					b.getBirdProj().setVy(11.33125f);
				} else {
					// Only the very first bird in an empty list gets the fixed start at (1.3, 7).
					if (listBirds.size() == 0) {
						b.getBirdProj().setX(1.3f);
						b.getBirdProj().setY(7.0f);
					} else {
						b.getBirdProj().setX(1.0f - (float) MathUtil.rand.nextInt(200) * 0.01f);
						if (MathUtil.rand.nextInt(2) == 0) {
							b.getBirdProj().setY(10.0f + (float) MathUtil.rand.nextInt(150) * 0.01f);
						} else {
							b.getBirdProj().setY(10.0f - (float) MathUtil.rand.nextInt(150) * 0.01f);
						}						
					}
				}
				listBirds.add(b);
			}
		}
	}
	
	public void addCoin(Pipe p) {
		if (p != null) {
			if (listCoin != null) {
				Coin c = new Coin();
				c.getCoinProj().setX(p.getPipeProj().getX());
				// The coin sits at the pipe's x, 8 meters above the pipe's y, so it must be added
				// after the pipe's height is set.
				c.getCoinProj().setY(8.0f + p.getPipeProj().getY());
				listCoin.add(c);
				ResourceHelper.logD("Added a sound_coin!");
			}
		}
	}

	/**
	 * Appends nests 30 meters apart, starting after the last nest in the list, and fills each with
	 * 1 to 4 birds of random type.
	 */
	public void addNests(int count) {
		if (listNest != null) {
			Nest n;
			Nest lastNest = null;
			if (listNest.size() > 0) {
				lastNest = listNest.get(listNest.size() - 1);
			}

			float lastX;
			if (lastNest != null) {
				// The last nest is also the furthest, since nests are appended with growing x.
				lastX = lastNest.getNestProj().getX();
			} else {
				// first nest is placed relative to the first bird
				lastX = getFirstBird().getBirdProj().getX() - 20.0f;
			}

			float rollingX = lastX;
			for (int i = 0; i < count; i++) {
				n = new Nest();
				listNest.add(n);

				Projectile projN = n.getNestProj();
				float nextX = 30.0f;
				rollingX += nextX;
				projN.setX(rollingX);
				
				addBirds(MathUtil.rand.nextInt(4) + 1, n);
			}
		}
	}

	/**
	 * Appends pipes after the last one, choosing each pipe's type, spacing, gap and height from
	 * skillLevel.
	 */
	public void addPipes(int count) {
		if (listPipes != null) {
			if (skillLevel < Const.SKILL_MIN) {
				skillLevel = Const.SKILL_MIN;
			}
			
			Pipe p;
			Pipe lastPipe = null;
			if (listPipes.size() > 0) {
				lastPipe = listPipes.get(listPipes.size() - 1);
			}

			float lastX = 0.0f;
			float lastY = 0.0f;
			if (lastPipe != null) {
				lastX = lastPipe.getPipeProj().getX();
				lastY = lastPipe.getPipeProj().getY();
			}

			float rollingX;
			// An empty list starts 10 meters past the leader.
			if (lastX == 0) {
				// this ensures the first pipe is beyond the first bird
				rollingX = getFirstBird().getBirdProj().getX() + 10.0f;
			} else {
				rollingX = lastX;
			}
			for (int i = 0; i < count; i++) {
				p = null;
				// keep first few pipes as classics
				if (pipesRemoved > 1) {
					// Pipe types are drawn only after more than one pipe has been culled. With the
					// shock item, picks 0-2 give electric, 3-4 fire, 5-7 smash, 8-10 spear, and
					// the rest classic; at skill 1 the range is 15, so 4 in 15 are classic, and at
					// skill 10 the range is 24, so 13 in 24 are classic.
					if (model.getUserData().getItemShock() == Const.ITEM_STATUS.ENABLED.getValue()) {
						int randRange = skillLevel + 14;
						int picker = MathUtil.rand.nextInt(randRange);
						if (picker < 3) {
							p = new PipeElectric();
						} else if (picker < 5) {
							p = new PipeFire();
						} else if (picker < 8) {
							p = new PipeSmash();
						} else if (picker < 11) {
							p = new PipeSpear();
						}
						// else will result in classic
					} else {
						// Without shock: 0-2 give fire, 3-4 smash, 5-7 spear, and the rest
						// classic; at skill 1 that is 4 classics in 12.
						int randRange = skillLevel + 11;
						int picker = MathUtil.rand.nextInt(randRange);
						if (picker < 3) {
							p = new PipeFire();
						} else if (picker < 5) {
							p = new PipeSmash();
						} else if (picker < 8) {
							p = new PipeSpear();
						}
						// else will result in classic
					}
				}
				
				// always have a classic on hand
				if (p == null) {
					p = new PipeClassic();
				}
				
				listPipes.add(p);
				
				Projectile projP = p.getPipeProj();
				// At skill 1, skilPrc is 0.9 and spacing ranges from 5.8 to 14.79; at skill 10 it
				// is exactly 2.2 with no random part.
				float skilPrc = 1.0f - ((float) skillLevel / 10.0f);
				float minXDist = 2.2f + 4.0f * skilPrc;
				int randXDist = (10 - skillLevel) * 100;
				float nextX;
				// nextInt needs a positive bound, which is why skill 10 takes this branch.
				if (randXDist == 0) {
					// NOTE: MathUtil.rand doesn't allow 0-0
					nextX = minXDist;
				} else {
					nextX = minXDist + (float) MathUtil.rand
							.nextInt(randXDist) * 0.01f;
				}
				rollingX += nextX;
				// reorganize to prevent pipes appearing right on a nest
				if (listNest != null) {
					// A pipe that falls less than 3 meters before a nest or less than 6 meters
					// after one is pushed further. For example, with a nest at 11.3 and a pipe at
					// 17.1, the gap of 5.8 moves the pipe to 17.1 + 5.8 + 12 = 34.9.
					for (Nest nn : listNest) {
						if (nn.getNestProj().getX() > rollingX) {
							if (nn.getNestProj().getX() - rollingX < 3.0f) {
								rollingX += (nn.getNestProj().getX() - rollingX) + 12.0f;
							}
						} else {
							if (rollingX - nn.getNestProj().getX() < 6.0f) {
								rollingX += (rollingX - nn.getNestProj().getX()) + 12.0f;
							}
						}
					}
				}
				projP.setX(rollingX);

				// randomize pipe gap
				p.setGap(Pipe.GAP_MIN + MathUtil.rand.nextFloat() * 0.1f * skilPrc);

				// randomize height (only if the horizontal spacing is below 6.75)
				if (nextX < 6.75f) {
					// Pipes spaced 6.75 meters or more keep the y they were built with. Otherwise
					// y is drawn from -3.99 to 3.99 and redrawn until it differs from the previous
					// pipe's y by at most half the spacing; the first pipe has no such limit.
					float nextY;
					while (true) {
						float sign = MathUtil.rand.nextBoolean() ? 1.0f : -1.0f;
						nextY = (float) MathUtil.rand.nextInt(400) * 0.01f * sign;
						if (Math.abs(nextY - lastY) > nextX / 2 && lastPipe != null) {
							continue; // try again to satisfy bad conditions
						}
						projP.setY(nextY);
						// Later pipes in the same call are limited relative to this one.
						lastPipe = p;
						lastY = nextY;
						break;
					}
				}
				
				// Runs after the pipe's position and gap are final.
				if (p.getPipeType() == Const.PIPETYPE.SPEAR) {
					PipeSpear ps = (PipeSpear) p;
					ps.setSpearPositions();
				}
				
				pipeCount++;
				if ((pipeCount % 10) == 0) {
					addCoin(p);
				}
			}
		}
	}

	public Landscape getLandscape() {
		return landscape;
	}

	public List<Bird> getListBirds() {
		return listBirds;
	}

	public List<Pipe> getListPipes() {
		return listPipes;
	}

	public List<Nest> getListNest() {
		return listNest;
	}

	public List<Coin> getListCoin() {
		return listCoin;
	}

	/**
	 * Clamps the level into SKILL_MIN..SKILL_MAX.
	 */
	public void setSkillLevel(int skill) {
		if (skill < Const.SKILL_MIN) {
			skill = Const.SKILL_MIN;
		} else if (skill > Const.SKILL_MAX) {
			skill = Const.SKILL_MAX;
		}
		this.skillLevel = skill;
	}

	public int getSkillLevel() {
		return skillLevel;
	}

	/**
	 * Counts birds that are out of their nests, alive and not knocked.
	 */
	public int getActiveBirds() {
		int count = 0;

		if (listBirds == null) {
			count = 0;
		} else {
			for (Bird b : listBirds) {
				if (b.getBirdNest() == null && !b.isDead() && !b.isKnocked()) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * Does nothing unless the user has at least COIN_CONT death coins. Otherwise it spends them,
	 * revives the leader at height 7, removes every other bird and rebuilds the scenery ahead of
	 * the leader.
	 */
	public void keepGoing() {
		int dc = model.getUserData().getDeathCoins();
		if (dc >= Const.COIN_CONT) {
			model.getUserData().setDeathCoins(dc - Const.COIN_CONT);

			// revive the first bird only
			Bird firstBird = getFirstBird();
			// Resets the leader's death, visibility, knock, cooking and shock state.
			firstBird.setDead(model, false);
			firstBird.setVisible(true);
			firstBird.setKnocked(false);
			firstBird.getBirdProj().setY(7.0f);
			firstBird.setCooking(false);
			firstBird.setCooked(false);
			firstBird.setShockHealth(100);
			firstBird.setShockTime(0);
			firstBird.setInitialShockHealth(100);

			// clear all other birds (to avoid accidentally looking at dead birds)
			Iterator<Bird> itrBirds = listBirds.iterator();
			// Removes every bird except the revived leader.
			while (itrBirds.hasNext()) {
				Bird b = itrBirds.next();
				if (b != firstBird) {
					itrBirds.remove();
				}
			}

			// update score since we count the last missed pipes
			int passedPipes = 0;
			for (Pipe p : getListPipes()) {
				if (p.getPipeProj().getX() < firstBird.getBirdProj().getX()) {
					passedPipes++;
				}
			}
			// Pipes behind the leader are counted into pipesRemoved before the list is cleared, so
			// the score is kept.
			pipesRemoved += passedPipes;
			model.setScore(pipesRemoved);

			// clear pipes, nests and coins
			getListPipes().clear();
			// With all three lists empty, the new nest and pipe are placed relative to the leader.
			// For a leader at x 50, the nest goes to 60 and a pipe drawn at 65.8 is pushed to 83.6
			// because it is too close behind the nest.
			getListNest().clear();
			getListCoin().clear();

			// generate additional debris
			addNests(1);
			addPipes(1);
			
			// Clears pending game-play events and puts the game into a paused, first-tap state
			// with the pause time reset.
			model.clearGamePlayEvents();
			model.setCurrentLevelState(Const.LEVEL_STATE_FIRST_TAP);
			model.setGameState(Const.GAMESTATE.PLAY_PAUSE);
			model.setPauseTime(0L);
		}
	}
}
