package com.galretix.deathtoflappy.model;

import com.galretix.common.Physics.Projectile;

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
		// Same mapping as Bird: 60 pixels per meter, y flipped from 960.
		return (coinProj.getX() * 60.0f) + viewOffset;
	}
	
	public float getScreenY()
	{
		return 960.0f - (coinProj.getY() * 60.0f);
	}
}
