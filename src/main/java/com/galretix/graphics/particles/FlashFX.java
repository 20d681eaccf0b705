/*
 * Pulses two particles of a caller-chosen sprite, fading each out while it grows. update(gameTime)
 * loops every 2000 ms with the two particles 500 ms apart. update(gameTime, event) instead follows
 * the event's progress. draw(matModel) renders the state left by the last update, using additive
 * blending.
 */
package com.galretix.graphics.particles;

import android.opengl.Matrix;

import com.galretix.deathtoflappy.graphics.GraphicsRenderer;
import com.galretix.deathtoflappy.model.ModelEvent;
import com.galretix.graphics.MVPMatrix;
import com.galretix.graphics.MediaManager;
import com.galretix.graphics.Sprite;

import java.util.ArrayList;
import java.util.List;

public class FlashFX  implements ParticleEffect
{
	private final int PARTICLE_COUNT = 2;
	private final long EFFECT_LENGTH = 1000;
	MediaManager mediaMgr = null;
	private int rId;

	private List<Particle> particleList;


	public FlashFX (MediaManager mgr, int rId)
	{
		mediaMgr = mgr;
		this.rId = rId;

		particleList = new ArrayList<Particle>(PARTICLE_COUNT);

		for(int i = 0; i < PARTICLE_COUNT; i++) {
			Particle p = new Particle();
			// Gives time offsets of 0 ms and 500 ms.
			p.offset = (Math.round(500f) * i);
			particleList.add(p);
		}

		// Preload the sprite
		mediaMgr.getSprite(rId);

	}



	@Override
	public void draw(float[] matModel)
	{
		Sprite spriteFlash = mediaMgr.getSprite(rId);

		for (Particle p : particleList)
		{
			float[] localMVP = new float[MVPMatrix.MATRIX_SIZE];
			Matrix.setIdentityM(localMVP, 0);
			Matrix.translateM(localMVP, 0, p.mvpMatrix.getX() * GraphicsRenderer.SCALE_FTR, p.mvpMatrix.getY() * GraphicsRenderer.SCALE_FTR, 0);
			Matrix.rotateM(localMVP, 0, p.mvpMatrix.getRotZ(), 0, 0, 1);
			Matrix.scaleM(localMVP, 0, p.mvpMatrix.getScaler(), p.mvpMatrix.getScaler(), p.mvpMatrix.getScaler());
			if (matModel != null)
				Matrix.multiplyMM(localMVP, 0, matModel, 0, localMVP, 0);
			Matrix.multiplyMM(localMVP, 0, MVPMatrix.mViewMatrix, 0, localMVP, 0);
			Matrix.multiplyMM(localMVP, 0, MVPMatrix.mProjMatrix, 0, localMVP, 0);

			spriteFlash.drawAdditive(localMVP, p.color);
		}
	}

	@Override
	public void update(long gameTime)
	{
		for (int i = 0; i <  PARTICLE_COUNT; i++)
		{
			Particle p = particleList.get(i);

			// Gives the phase in a 2000 ms loop. For gameTime 1800 and offset 500, 2300 % 2000 =
			// 300, so prc is 0.15, alpha is 0.85 and scale is 1.075.
			float prc = ((float)((Math.abs(Math.abs(p.offset) + gameTime) % 2000L))) / 2000f;

			p.color[3] = 1 -prc;
			p.mvpMatrix.setScaler(1+prc * 0.5f);
		}
	}

	@Override
	public void draw(float[] matModel, ModelEvent event)
	{
		// Not used
	}

	@Override
	public void update(long gameTime, ModelEvent event)
	{
		// A null event leaves the particles as they were.
		if (event == null)
			return;
		for (int i = 0; i <  PARTICLE_COUNT; i++)
		{
			Particle p = particleList.get(i);

			float prc = event.calcInterpolation(gameTime);

			// The second particle advances twice as fast. At prc 0.5 it reaches alpha 0 and scale
			// 2.25, while the first is at alpha 0.5 and scale 1.625.
			prc = prc * (i+1);

			p.color[3] = 1 - prc;
			p.mvpMatrix.setScaler(1+prc*1.25f);
		}

	}

}
