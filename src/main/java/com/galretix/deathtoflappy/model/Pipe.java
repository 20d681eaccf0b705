/*
 * Models a pipe pair as a projectile position in metres plus a gap fraction that sets both pipe
 * heights, with conversions to screen coordinates. Each height is gap times NATIVE_HEIGHT,
 * converted to metres, so with a gap of 0.5 each pipe is half the native height tall.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.common.Physics.Projectile;
import com.galretix.deathtoflappy.Const;

public abstract class Pipe
{
	public static final float GAP_MIN = 0.475f; // gap between pipes
	public static final float PIPE_SCALE = 33f;
		
	protected Const.PIPETYPE pipeType;
	protected Projectile pipeProj;
	protected float gap;
	
	
	public Pipe(Const.PIPETYPE type)
	{
		pipeType = type;
		pipeProj = new Projectile();

		gap = GAP_MIN;
	}

	
	public float getGap()
	{
		return gap;
	}
	
	public void setGap(float gapValue)
	{
		gap = gapValue;
	}
	
	public float getScreenX(float viewOffset)
	{
		return viewOffset+(pipeProj.getX()*Const.PIXELS_PER_METER);
	}
	
	public float getUpperScreenY()
	{
		// The upper and lower screen y sit one pipe height on either side of NATIVE_HEIGHT minus
		// 480 minus the scaled projectile y, so a larger y moves both pipes up the screen.
		return Const.NATIVE_HEIGHT - (480 + getUpperHeight()*Const.PIXELS_PER_METER + (pipeProj.getY()*Const.PIXELS_PER_METER));
	}
	
	public float getLowerScreenY()
	{
		return Const.NATIVE_HEIGHT - (480 - getLowerHeight()*Const.PIXELS_PER_METER + (pipeProj.getY()*Const.PIXELS_PER_METER));
	}
		
	public Const.PIPETYPE getPipeType() {
		return pipeType;
	}

	public void setPipeType(Const.PIPETYPE pipeType) {
		this.pipeType = pipeType;
	}

	public Projectile getPipeProj() {
		return pipeProj;
	}
	
	// height of lower pipe
	public float getLowerHeight()
	{
		return (Const.NATIVE_HEIGHT * gap) / Const.PIXELS_PER_METER;
	}
	
	public float getUpperHeight()
	{
		return (Const.NATIVE_HEIGHT * gap) / Const.PIXELS_PER_METER;
	}
}
