/*
 * Holds a coin's projectile and converts its meter position to pixels, adding the view offset to x
 * and flipping y against the native height.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.common.Physics.Projectile;
import com.galretix.deathtoflappy.Const;

public class Coin {
	private Projectile coinProj;
	
	public final static float COIN_SCALE = 3.25f;
	public final static float COIN_MTR_RADIUS = 1.5f;
	
	public Coin() {
		coinProj = new Projectile();
	}
	
	public Projectile getCoinProj() {
		return coinProj;
	}
	
	public float getScreenX(float viewOffset)
	{
		return (coinProj.getX() * Const.PIXELS_PER_METER) + viewOffset;
	}
	
	public float getScreenY()
	{
		return Const.NATIVE_HEIGHT - (coinProj.getY() * Const.PIXELS_PER_METER);
	}
}
