/*
 * Routes the model's inputs, timers and events to their effects and runs the per-frame logic.
 * Input goes to InputHelper according to the game state. processLogic refreshes the first bird
 * before calling LogicHelper.processLevel. processEvent changes game state, sound and bird state
 * for each event type, then queues any event chained to the handled one. The counting and
 * sound-stopping helpers search both the model's active events and its pending buffer, so an event
 * added earlier in the same frame is included.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.common.Physics.Projectile;
import com.galretix.deathtoflappy.Const;
import com.galretix.deathtoflappy.graphics.GraphicsRenderer;
import com.galretix.deathtoflappy.graphics.InterstitialDialog;
import com.galretix.graphics.particles.RoastSmokeFX;
import com.galretix.sound.Sound;

import java.util.Random;

public class ModelHelper
{
	public static Random rand = new Random();

	protected static void processUserInput(FlappyModel model, ModelInput userInput)
	{
		// gameplay input while playing, menu input otherwise
		
		if (model.getGameState() == Const.GAMESTATE.PLAY)
			InputHelper.processGamePlayInput(model, userInput);
		else
			InputHelper.processMenuInput(model, userInput);
	}
	
	protected static void processTimer(FlappyModel model, ModelTimer timer)
	{
		// handle each timer
		switch(timer.timerType)
		{
			case FX_TRAIL:
				Bird bird = model.getWorld().getFirstBird();
				
				if (!bird.isDead() && !bird.isKnocked() && bird.isVisible())
				{
					// Drops a 750 ms trail marker at the bird's position while the bird is alive,
					// not knocked and visible; the scale field carries the bird's rotation in
					// degrees.
					ModelEvent evt = new ModelEvent(Const.EVENT.FX_TRAIL,750);
					evt.xpos = bird.getBirdProj().getX();
					evt.ypos = bird.getBirdProj().getY();
					evt.scale = bird.getRotDegrees();
					model.addEvent(evt);
				}
				break;
		}
	}
	
	
	protected static void processEvent(FlappyModel model, ModelInput userInput, ModelEvent event)
	{
		// handle each event
		ModelEvent musicEVT;
		
		switch(event.eventType)
		{
			
			case NAV_LEVEL_PLAY:				
				
				// Clearing every input time and coordinate stops the press that chose to play from
				// being read again as a flap or first tap.
				model.setGameState(Const.GAMESTATE.INITGAME);
				
				userInput.upTime = 0;
				userInput.moveTime = 0;
				userInput.downTime = 0;
				userInput.downY =0;
				userInput.downX =0;
				userInput.upY = 0;
				userInput.upX = 0;
				userInput.moveY = 0;
				userInput.moveX = 0;				
				break;
			
			
			case NAV_BACK:
				musicEVT = new ModelEvent(Const.EVENT.SOUND_MUSIC_STOP, 100);
				musicEVT.setPausable(true);
				model.addEvent(musicEVT);			
				// EXIT is raised to 1 only from 0, so a value that is already set is left alone.
				if (GraphicsRenderer.EXIT == 0) GraphicsRenderer.EXIT = 1;													
				break;

				
			case NAV_PAUSE:
				// Pausing works only from PLAY and unpausing only from PLAY_PAUSE, so a repeated
				// pause or unpause event does nothing.
				if (model.getGameState() == Const.GAMESTATE.PLAY)
				{
					model.setGameState(Const.GAMESTATE.PLAY_PAUSE);
					model.setPauseTime(0);
					musicEVT = new ModelEvent(Const.EVENT.SOUND_MUSIC_STOP, 100);
					musicEVT.setPausable(true);
					model.addEvent(musicEVT);
				};
				break;

			case NAV_UNPAUSE:
				if (model.getGameState() == Const.GAMESTATE.PLAY_PAUSE)
				{
					model.setGameState(Const.GAMESTATE.PLAY);
					model.setPauseTime(0);
					userInput.upTime = 0;
					userInput.moveTime = 0;
					userInput.downTime = 0;
					userInput.downY =0;
					userInput.downX =0;
					userInput.upY = 0;
					userInput.upX = 0;
					userInput.moveY = 0;
					userInput.moveX = 0;
					
					model.addEvent(new ModelEvent(Const.EVENT.SOUND_MUSIC, 100));
					
					// Resetting the last frame time to the current elapsed time keeps the paused
					// period out of the next frame's deltaT.
					model.setLastFrameTime(System.currentTimeMillis()-model.getGameTime());					
				};								
				break;
				
			case BIRD_FLAP:
				Bird b = event.bird;
				if (b != null)
				{
					if (b.isDead() || b.isKnocked()) break;
					
					Projectile proj = b.getBirdProj();
					// The bird flaps only below a height of 16, the same limit as the tap flap in
					// InputHelper, but here with a fixed upward velocity.
					if (proj.getY() < 16)
					{
						proj.setVy(8.88125f);
					}
				}
				
				break;
			
			case LOOSE_GAME:
				//Music Stop			
				musicEVT = new ModelEvent(Const.EVENT.SOUND_MUSIC_STOP, 100);
				musicEVT.setPausable(true);
				model.addEvent(musicEVT);
				
				model.setCurrentLevelState(Const.LEVEL_STATE_LOSE1);
				model.setGameState(Const.GAMESTATE.LEVELCOMPlETE);
				model.addEvent(new ModelEvent(Const.EVENT.SOUND_LOSE, 100));				
				
				// The ad interval is given in minutes and compared in milliseconds, so an interval
				// of 3 means 180000 ms must have passed since adTime. A best score above the
				// experienced threshold selects the other interval. adTime is reset even when ads
				// are turned off, so the interval counts from this loss.
				float adMinuteTime = Const.AD_EVERY_MIN;
				if (model.getUserData().getBestScore()>Const.AD_EXP_VAL) adMinuteTime = Const.AD_EVERY_MIN_EXP;
				
				// show an interstitial at most once every adMinuteTime minutes
				if (System.currentTimeMillis() - model.adTime > adMinuteTime*60*1000)		
				{
					model.adTime = System.currentTimeMillis();
					if (model.getUserData().getItemNoAds() != Const.ITEM_STATUS.ENABLED.getValue())
						InterstitialDialog.CreateInterstitial(model.activityContext);
				}
				
				break;
			
		
			case FX_COOK:
				if (event.bird != null)
				{					
					// The bird is marked cooked even if it is already dead, knocked or hidden.
					// Only a live, visible bird that is not knocked is knocked now, has its
					// rotation zeroed, gets a 3000 ms smoke event just left of and below it, and
					// adds to the burned count.
					event.bird.setCooked(true);
					
					if (!event.bird.isDead() && !event.bird.isKnocked() && event.bird.isVisible())
					{
						event.bird.setKnocked(true);
						event.bird.getBirdProj().setR(0);
						ModelEvent rsEvt = new ModelEvent(Const.EVENT.FX_ROASTSMOKE, 3000);						
						rsEvt.xpos = event.bird.getBirdProj().getX()-0.4f;
						rsEvt.ypos = event.bird.getBirdProj().getY()-0.5f;
						rsEvt.bird = event.bird;						
						rsEvt.scale = 1;						
						model.addEvent(rsEvt);
	
						RoastSmokeFX.initiateEvent(rsEvt);
						model.setBurned(model.getBurned()+1);
					}
				}
				
				
				break;
			
			default: break;
				
		}
		
		// queue the wrapped event
		if (event.asynEvent != null) model.addEvent(event.asynEvent);
	}	
	
	
	protected static void processLogic(FlappyModel model)
	{
		World world = model.getWorld();
		
		if (world != null) world.calcFirstBird(); 
		
		LogicHelper.processLevel(model);
	}
	
	
	/**
	 * Wraps evt in an ASYNC event of the given length. processEvent has no case for ASYNC, so
	 * handling the wrapper only queues evt through the chained-event step at the end.
	 */
	private static ModelEvent wrapAsync(ModelEvent evt, long time)
	{
		ModelEvent asyn = new ModelEvent(Const.EVENT.ASYNC, time);
		asyn.asynEvent= evt;
		return asyn;
	}
	
	
	protected static int getEventTypeCount(FlappyModel model, Const.EVENT evtType)
	{
		// Counts matching events in both the active list and the buffer, so an event added earlier
		// in the same frame is found and is not queued twice.
		int count=0;
		
		for (ModelEvent evt : model.readGameEvents())
			if (evt.eventType == evtType) count++;
		
		for (ModelEvent evt : model.readEventsBuffer())
			if (evt.eventType == evtType) count++;
		
		return count;
	}
	
	
	protected static int stopEventSound(FlappyModel model, Const.EVENT evtType)
	{
		int count=0;
		
		// Active events of the type have their sound stream stopped; buffered ones are only
		// flagged with soundTriggered. The result is how many events matched across both lists.
		for (ModelEvent evt : model.readGameEvents())
		{
			if (evt.eventType == evtType)
			{
				evt.soundTriggered = true;
				Sound.stop(evt.soundStreamId);					
				count++;
			}
		}
		
		for (ModelEvent evt : model.readEventsBuffer())
			if (evt.eventType == evtType)
			{
				evt.soundTriggered = true;
				count++;
			}
		
		return count;
	}
	
	
}
