/*
 * Draw and update pairs, one driven by game time alone, the other by a ModelEvent.
 */
package com.galretix.graphics.particles;

import com.galretix.deathtoflappy.model.ModelEvent;

public interface ParticleEffect
{
	void draw(float[] matModel);
	void update(long gameTime);
	void draw(float[] matModel, ModelEvent event);
	void update(long gameTime, ModelEvent event);
}
