/*
 * Bursts four particles outward from the model origin along random directions, driven by a
 * ModelEvent, with their state kept in this effect. update sets each particle at radius prc*40
 * along the angle rot + event.scale, with matching spin and fading alpha. draw(matModel) renders
 * them with the chosen smoke sprite. One constructor uses the default sprite and the other takes a
 * resource id. draw(matModel, event) and update(gameTime) do nothing.
 */
package com.galretix.graphics.particles;

import android.opengl.Matrix;

import com.galretix.common.MathUtil;
import com.galretix.deathtoflappy.R;
import com.galretix.deathtoflappy.graphics.GraphicsRenderer;
import com.galretix.deathtoflappy.model.ModelEvent;
import com.galretix.graphics.MVPMatrix;
import com.galretix.graphics.MediaManager;
import com.galretix.graphics.Sprite;

import java.util.ArrayList;
import java.util.List;

public class SmokeFX  implements ParticleEffect
{
	private final int PARTICLE_COUNT = 4;
	private final long EFFECT_LENGTH = 1000;
	MediaManager mediaMgr = null;

	private float posLength = 40f;

	private int rId = R.drawable.smoke_green;

	private List<Particle> particleList;



	public SmokeFX (MediaManager mgr)
	{
		mediaMgr = mgr;

		particleList = new ArrayList<Particle>(PARTICLE_COUNT);

		for (int i = 0; i < PARTICLE_COUNT; i++)
		{
			Particle p = new Particle();
			p.mvpMatrix.setScaler(2f);
			p.offset = MathUtil.rand.nextLong() ;
			// Direction ranges from 0.01 to 6.28 radians, about one full turn.
			p.rot = (MathUtil.rand.nextInt(628) + 1) * 0.01f;

			particleList.add(p);
		}

		// Preload the sprite
		mediaMgr.getSprite(rId);
	}

	public SmokeFX (MediaManager mgr, int rId)
	{
		mediaMgr = mgr;
		this.rId = rId;

		particleList = new ArrayList<Particle>(PARTICLE_COUNT);

		for (int i = 0; i < PARTICLE_COUNT; i++)
		{
			Particle p = new Particle();
			p.mvpMatrix.setScaler(2f);
			p.offset = MathUtil.rand.nextLong() ;
			p.rot = (MathUtil.rand.nextInt(628) + 1) * 0.01f;

			particleList.add(p);
		}

		// Preload the sprite
		mediaMgr.getSprite(rId);
	}



	@Override
	public void draw(float[] matModel)
	{
		Sprite spriteSmoke = mediaMgr.getSprite(rId);

		for (Particle p : particleList)
		{
			float[] localMVP = new float[MVPMatrix.MATRIX_SIZE];
			Matrix.setIdentityM(localMVP, 0);
			Matrix.translateM(localMVP, 0, p.mvpMatrix.getX() * GraphicsRenderer.SCALE_FTR, p.mvpMatrix.getY() * GraphicsRenderer.SCALE_FTR, 0);
			Matrix.rotateM(localMVP, 0, p.mvpMatrix.getRotZ(), 0, 0, 1);
			MVPMatrix.scaleM(localMVP, 0, p.mvpMatrix.getScaler(), p.mvpMatrix.getScaler(), p.mvpMatrix.getScaler());
			if (matModel != null)
				Matrix.multiplyMM(localMVP, 0, matModel, 0, localMVP, 0);
			Matrix.multiplyMM(localMVP, 0, MVPMatrix.mViewMatrix, 0, localMVP, 0);
			Matrix.multiplyMM(localMVP, 0, MVPMatrix.mProjMatrix, 0, localMVP, 0);

			spriteSmoke.drawAdditive(localMVP, p.color);
		}
	}

	@Override
	public void draw(float[] matModel, ModelEvent event)
	{
		// Not used
	}

	@Override
	public void update(long gameTime){}

	@Override
	public void update(long gameTime, ModelEvent event)
	{
		for (int i = 0; i <  PARTICLE_COUNT; i++)
		{
			Particle p = particleList.get(i);

			float prc = event.calcInterpolation(gameTime);
			prc = Math.min(1f, prc);

			// The radius grows linearly to posLength as the event completes.
			float pos = (prc+0) * posLength;

			p.color[0] = 1f;
			p.color[1] = 1f;
			p.color[2] = 1f;
			// Alpha starts at 0.75 and reaches zero when prc is 0.75.
			p.color[3] = 0.75f - prc;
			// event.scale turns the whole burst. For rot 1.0, scale 0 and prc 0.5, the radius is
			// 20, giving x ≈ 10.8 and y ≈ 16.8.
			p.mvpMatrix.setX((float)Math.cos(p.rot + event.scale) * pos);
			p.mvpMatrix.setY((float)Math.sin(p.rot + event.scale) * pos);
			// Converts the same angle to degrees (180/3.14), so each sprite turns with its
			// direction of travel.
			p.mvpMatrix.setRotZ((p.rot + event.scale) * 57.32484f);
		}
	}

}
