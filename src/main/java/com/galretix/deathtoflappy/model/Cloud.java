/*
 * Drives a background cloud whose x is a pure function of running time. The time plus a random
 * phase, taken modulo a random 17–20 s period, sweeps x from 13.5 m down toward -4.5 m. Every call
 * in the last tenth of the period, where x < -2.7, draws a new height between 4.8 and 17.6 m.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.common.MathUtil;
import com.galretix.common.Physics.Projectile;
import com.galretix.deathtoflappy.Const;

public class Cloud {
	private Projectile cloudProj;
	
	private Const.CLOUDTYPE cloudtype;
	
	private float moveTime;
	private float moveTimeOffset;
	public final static float CLOUD_SCALE = 16.0f;
	
	public Cloud(Const.CLOUDTYPE type) {
		cloudProj = new Projectile();
		cloudtype = type; 
		
		float yRange = 12.0f;
		float yMin = 4.0f;
		
		cloudProj.setY((MathUtil.rand.nextFloat() * yRange) + yMin);
		
		// The period is 17000–19999 ms; the phase is 1 up to the period.
		moveTime = 17000 + MathUtil.rand.nextInt(3000);
		//TODO: If offset	is moveTime, then cloud won't spawn.
		moveTimeOffset = (float)(MathUtil.rand.nextInt((int)moveTime) + 1);
	}
	
	public void setMoveTimeOffset(float offset) {
		moveTimeOffset = offset;
	}
	
	public float getScreenX(float viewOffset)
	{
		return (cloudProj.getX() * Const.PIXELS_PER_METER);
	}
	
	public float getScreenY()
	{
		return Const.NATIVE_HEIGHT - (cloudProj.getY() * Const.PIXELS_PER_METER);
	}
		
	// Position follows the running time modulo the cloud's move period.
	public void doClouds(long runningTime)
	{		
		// For example, halfway through the period prc = 0.5, xpos = 4.5 and x = 4.5 m.
		float prc = ((runningTime + moveTimeOffset) % moveTime) / moveTime;
		float xRange = 18.0f;
		float xpos = (prc * xRange) - 4.5f;
		
		cloudProj.setX(9.0f - xpos);
		
		if (cloudProj.getX() < -2.7f) 
		{
			float yRange = 12.8f;
			float yMin = 4.8f;
			
			cloudProj.setY((MathUtil.rand.nextFloat() * yRange) + yMin);
		}
	}
	
	public Projectile getCloudProj() {
		return cloudProj;
	}

	public Const.CLOUDTYPE getCloudtype() {
		return cloudtype;
	}
}
