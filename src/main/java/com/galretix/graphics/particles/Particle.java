/*
 * Holds the mutable state of one particle: tint, transform, spread, speed, spin and time offset.
 * Effects in this package write these fields directly.
 */
package com.galretix.graphics.particles;

import com.galretix.common.Physics.Projectile;
import com.galretix.graphics.MVPMatrix;

public class Particle
{
	// Visual attribs
	protected float[] color = {1f, 1f, 1f, 1f};
	protected MVPMatrix mvpMatrix = new MVPMatrix();
	
	protected float sx,sy,sz;
	protected float speed = 1;
	
	// Physics attribs
	protected Projectile proj = new Projectile();
	protected long lastCalcTime = 0;

	protected float rot = 0f;

	protected long offset = 0;
	
	public Particle() {}
	
	
}
