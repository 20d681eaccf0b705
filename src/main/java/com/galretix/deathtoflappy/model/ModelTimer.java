package com.galretix.deathtoflappy.model;

import com.galretix.deathtoflappy.Const;

public class ModelTimer
{
	public final Const.TIMER timerType;
	public long timeLength;	
	private long lastGameTime;
	private long lastTriggerTime; // time event started/checked
	
	public ModelTimer(Const.TIMER timerType, long timeLength)
	{
		this.timerType = timerType;
		// A negative length is made positive.
		this.timeLength = Math.abs(timeLength);
	}
		
	
	// offer a clock tick to this event to see if its ready to be triggered
	public boolean offerTrigger(long gameTime)
	{		
		// convert last time from game time to actual time; the first offer has nothing to shift
		if (lastGameTime != 0 && gameTime != lastGameTime)		
			lastTriggerTime -= (gameTime - lastGameTime);	// add time passed since last game time (shift the last trigger time)

		lastGameTime = gameTime;		
		boolean triggered;
		
		// Fires only after strictly more than timeLength has passed. Because lastTriggerTime
		// starts at 0, the first firing comes once running time exceeds timeLength.
		if ((lastTriggerTime + timeLength) < (System.currentTimeMillis()-gameTime))
		{
			triggered = true;
			lastTriggerTime = System.currentTimeMillis()-gameTime;			
		}
		else
			triggered = false;
		
		return triggered;
	}

	
	public long getTimeLength()
	{
		return this.timeLength;
	}
	
}
