/*
 * Turns a press stored in ModelInput into game changes. A press counts only when downX and downY
 * are both nonzero and downY is above 192. In the first-tap menu state it starts play; during play
 * it makes the first bird flap. ModelHelper.processUserInput picks which method runs, based on the
 * game state.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.common.Physics.Projectile;
import com.galretix.deathtoflappy.Const;

public class InputHelper
{

	public static void processMenuInput(FlappyModel model, ModelInput input)
	{
		boolean hasDown =  (input.downX != 0 && input.downY != 0) ? true : false;

		
		
		if (hasDown && (input.downY > 192))
		{
			if (model.getWorld() == null) return; // init not finished
			
			if (model.getCurrentLevelState() == Const.LEVEL_STATE_FIRST_TAP)
			{
				model.setCurrentLevelState(Const.LEVEL_STATE_PLAY);
				model.setGameState(Const.GAMESTATE.PLAY);				
				model.setPauseTime(0);
				// Setting the last frame time to the current elapsed game time makes the next
				// deltaT in LogicHelper.processLevel start near zero, so waiting at the first-tap
				// screen does not become one long physics step.
				model.setLastFrameTime(System.currentTimeMillis()-model.getGameTime());
				
				model.addEvent(new ModelEvent(Const.EVENT.SOUND_MUSIC_RESTART, 100));
				
				ModelEvent musicEVT = new ModelEvent(Const.EVENT.SOUND_MUSIC_FADER, 1000);
				musicEVT.setPausable(true);
				model.addEvent(musicEVT);

			}
		}
	}
	
	
	public static void processGamePlayInput(FlappyModel model, ModelInput input)
	{
		boolean hasDown =  (input.downX != 0 && input.downY != 0) ? true : false;            
		
		if (hasDown && (input.downY > 192))
		{
			if (model.getWorld() != null)
			{
				Bird bird = model.getWorld().getFirstBird();
				if (!bird.isDead() && !bird.isKnocked())
				{
					Projectile proj = bird.getBirdProj();
					if (proj.getY() < 16)
					{
						proj.setVy(Bird.JUMP_VEL);
						model.addEvent(new ModelEvent(Const.EVENT.SOUND_FLAP, 300));
						model.setFlaps(model.getFlaps()+1);
					}
				}
			}
			
			// Clearing every coordinate after a qualifying press gives at most one flap per press;
			// this runs even when the world is null or the bird cannot flap.
			input.downX = 0;
			input.downY = 0;
			input.moveX = 0;
			input.moveY = 0;
			input.upX = 0;			
			input.upY = 0;					
		}
	}
}
