/*
 * Holds one queued game event: its type, duration and start time, plus any payload a handler
 * needs, such as a bird, pipe, position, colour or particles. Times are kept relative to gameTime
 * (current millis minus gameTime). A lastEventTime of 0 marks an event whose clock has not
 * started. offerTrigger starts that clock and reports when the duration has run out, while
 * calcInterpolation turns elapsed time into a fraction from 0 to 1.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.deathtoflappy.Const;
import com.galretix.graphics.particles.Particle;

import java.util.List;

public class ModelEvent
{
	public final Const.EVENT eventType;
	public final long eventTimeLength;
	private long lastEventTime; // time event started/checked
	public Bird bird;
	public Pipe pipe;
	public boolean soundTriggered = false;
	public int soundStreamId;
	/**
	 * ModelHelper.processEvent queues asynEvent once this event has been handled.
	 */
	public ModelEvent asynEvent; // event added once this one is processed
	public float xpos;
	public float ypos;
	public float scale;
	public float[] color;
	private boolean isTriggered;
	public Const.BIRDTYPE birdType;
	private boolean isPausable;
	public List<Particle> particleList;
	
	private boolean isActive; // true by default
	
	public ModelEvent(Const.EVENT evt)
	{
		setActive(true);
		this.eventType=evt;
		this.eventTimeLength=0;
		this.isTriggered = false;
		setPausable(false);
	}
	
	public ModelEvent(Const.EVENT evt, long timelength)
	{
		setActive(true);
		this.eventType=evt;
		this.eventTimeLength=timelength;		
		this.isTriggered = false;		
	}
	
	public long getEventTime()
	{
		return lastEventTime;
	}
	
	protected void setTriggered(boolean bVal)
	{
		this.isTriggered = bVal;
	}
	
	public boolean isTriggered()
	{
		return this.isTriggered;
	}

	public void setEventTime(long gameTime)
	{
		lastEventTime = System.currentTimeMillis()-gameTime;
	}
	
	// offer a clock tick to this event to see if its ready to be triggered
	public boolean offerTrigger(long gameTime)
	{
		this.isTriggered = true;		
		// never triggered?		
		if (lastEventTime==0) setEventTime(gameTime);
				
		// Returns true only once the relative time is past start plus length: an event started at
		// 5000 with length 2000 stays false up to 7000 and turns true after that.
		return (lastEventTime + this.eventTimeLength) >= (System.currentTimeMillis()-gameTime) ? false : true;
	}
	
	public float calcInterpolation(long gameTime)
	{
		if (!this.isTriggered()) return 0;
		// never triggered?		
		if (lastEventTime==0) setEventTime(gameTime);

		// calc running factor from 0-1 (blending)
		return Math.min(1, (System.currentTimeMillis()-gameTime-lastEventTime) / (float) eventTimeLength);
	}

	public boolean isPausable() {
		return isPausable;
	}

	public void setPausable(boolean isPausable) {
		this.isPausable = isPausable;
	}

	public boolean isActive() {
		return isActive;
	}

	protected void setActive(boolean isActive) {
		this.isActive = isActive;
	}
}
