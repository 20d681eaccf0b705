/*
 * Advances one frame of play. It works out the frame's deltaT from the model's clock and detects a
 * loss. Then it steps the scenery, the world objects, and each bird's physics and navigation, and
 * updates the dive sound. It reads and writes shared state on FlappyModel and the static
 * Bird.BASE_VEL, and relies on World.calcFirstBird having run first, as ModelHelper.processLogic
 * does. Nothing happens outside the PLAY game state.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.deathtoflappy.Const;

public class LogicHelper
{
		
	// perform update on objects
	protected static void processLevel(FlappyModel model)
	{		
		
		if (model.getGameState() != Const.GAMESTATE.PLAY) return;
		
		long runningTime = System.currentTimeMillis() - model.getGameTime();
		// runningTime is milliseconds since gameTime, so deltaT is the seconds since the previous
		// frame: a last frame of 5000 and a running time of 5016 give 0.016.
		float deltaT = (runningTime-model.getLastFrameTime())/1000f;		
		model.setLastFrameTime(runningTime); 
		
		Bird firstBird = model.getWorld().getFirstBird();
		
		
		// check for loser - firstBird
		if ((firstBird.isDead()) && (firstBird.getZombieMode() == 0))
		{			
			// The count covers both the active events and the buffer, so the loss event and the
			// best-score save happen once, even though the dead bird is seen again on later
			// frames.
			if (ModelHelper.getEventTypeCount(model, Const.EVENT.LOOSE_GAME) == 0)
			{
				ModelEvent evt = new ModelEvent(Const.EVENT.LOOSE_GAME, 2000);
				evt.setPausable(true);
				model.addEvent(evt);
				saveBest(model);
			}
		}
			

		// BASE_VEL is static on Bird, so the first bird's type decides it for this frame before
		// the first bird's horizontal velocity is set from it below.
		if (firstBird.getBirdType() == Const.BIRDTYPE.CROW)
			Bird.BASE_VEL = Bird.CROW_VEL;
		else
			Bird.BASE_VEL = Bird.BIRD_VEL;
			

		
			
		for(Cloud c:model.getWorld().getLandscape().getListClouds())
			c.doClouds(runningTime);

		// loop through birds to remove dead
		// should this be in world?
		model.getWorld().removeDeadBirds(firstBird);
		model.getWorld().processNests(firstBird);
		model.getWorld().processPipes(runningTime, firstBird);
		model.getWorld().processCoins();
		
		// loop through birds to do physics
		for(Bird bird:model.getWorld().getListBirds())
		{
			if (!bird.isDead())
			{
				if (bird.getBirdNest() != null)
				{
					// A nested bird is released once the first bird has moved more than its nest
					// distance past it; from that frame on the bird gets physics and collision
					// checks.
					if ((bird.getBirdProj().getX() + bird.getNestDist()) < firstBird.getBirdProj().getX())
						bird.setBirdNest(null);
				}
				
				if (bird.getBirdNest() == null) // nest will release bird
				{					
					bird.getBirdProj().doCalc(deltaT);								
					model.getWorld().processCollisions(model,bird);
					
					if (bird.isKnocked())
					{
						// A knocked bird keeps turning at 0.05 per second, in the direction given
						// by its knock direction.
						if (bird.getKnockDir()==1)
							bird.getBirdProj().setR(bird.getBirdProj().getR()-0.05F*deltaT);
						else
							bird.getBirdProj().setR(bird.getBirdProj().getR()+0.05F*deltaT);
					}
				}
			}
		}
						
		// loop through birds to navigate		
		for(Bird b:model.getWorld().getListBirds())
		{
			if (b.getBirdNest() != null) continue; // nest will release bird
			
			
			if (b.getZombieMode()>0)
			{
				// gameTime cancels out here, so the test is whether more than 1000 ms of
				// wall-clock time have passed since the value stored in zombie mode; after that
				// the bird is revived and zombie mode is cleared.
				if ((runningTime-(b.getZombieMode()-model.getGameTime())) > 1000)
				{
					b.setZombieMode(0);
					b.setDead(model, false);
				}
			}
			
			
			// Only the first bird, once out of zombie mode, is driven straight forward. Other
			// birds that are neither dead nor knocked steer toward the first bird's position.
			if (b==firstBird && (b.getZombieMode()==0l))
				firstBird.getBirdProj().setVx(Bird.BASE_VEL);
			else if (!b.isDead() && !b.isKnocked())			// knocked birds don't navigate
				b.navigateToNew(model, firstBird.getBirdProj().getX(), firstBird.getBirdProj().getY());			
		}	
		
		
		// sound FX
		if (!firstBird.isDead() && !firstBird.isKnocked())
		{			
			// While the bird falls faster than 5 units per second, one dive sound event of 2000 ms
			// is kept queued; in any other case, dive sounds already queued or playing are
			// stopped.
			if (firstBird.getBirdProj().getVy()<-5f)
			{
				// sound fx
				// scheduled every 2 seconds
				if (ModelHelper.getEventTypeCount(model, Const.EVENT.SOUND_DIVE) == 0)
					model.addEvent(new ModelEvent(Const.EVENT.SOUND_DIVE, 2000));
			}
			else
			{          
				ModelHelper.stopEventSound(model, Const.EVENT.SOUND_DIVE);
			}
		}
		else
		{ // if not active then stop any running sounds
			ModelHelper.stopEventSound(model, Const.EVENT.SOUND_DIVE);
		}
		
		
	}

	
	
	
	private static void saveBest(FlappyModel model)
	{
		// Each personal best is replaced only when this run's value is strictly higher, and the
		// user data is saved whether or not anything changed.
		if (model.getScore() > model.getUserData().getBestScore())
		{
			model.getUserData().setBestScore(model.getScore());
		}
		
		if (model.getFlaps() > model.getUserData().getBestFlaps())
		{
			model.getUserData().setBestFlaps(model.getFlaps());
		}
		
		if (model.getBirdsKilled() > model.getUserData().getBestBirdsKilled())
		{
			model.getUserData().setBestBirdsKilled(model.getBirdsKilled());
		}
		
		if (model.getBurned() > model.getUserData().getBestBurned())
		{
			model.getUserData().setBestBurned(model.getBurned());
		}
		
		if (model.getSpeared() > model.getUserData().getBestSpeared())
		{
			model.getUserData().setBestSpeared(model.getSpeared());
		}
		
		if (model.getSmashed() > model.getUserData().getBestSmashed())
		{
			model.getUserData().setBestSmashed(model.getSmashed());
		}
		
		
		
		model.getUserData().saveData();
	}
	
}
