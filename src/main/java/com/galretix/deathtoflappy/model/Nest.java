/*
 * Models a nest as a projectile measured in metres. Its x becomes a screen x by scaling with
 * PIXELS_PER_METER and adding the view offset.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.common.Physics.Projectile;
import com.galretix.deathtoflappy.Const;

public class Nest
{
	public static final float NEST_MTR_RADIUS = 6f;
	public static final float NEST_SCALE = 10f;
	
	private Projectile nestProj;

	public Nest()
	{
		nestProj = new Projectile();
	}
	
	public Projectile getNestProj()
	{
		return nestProj;
	}
	
	public float getScreenX(float viewOffset)
	{
		return viewOffset+(nestProj.getX()*Const.PIXELS_PER_METER);
	}
}
