/*
 * Animates eight fire particles whose state lives in this object, driven by a ModelEvent's
 * progress. update(gameTime, event) sets each particle's alpha, sideways drift, vertical travel
 * and rotation. draw(matModel) then builds one matrix per particle and draws the fire sprite
 * additively. The constructor randomizes speed, spin and spread once, so every event reuses the
 * same pattern. Call update before draw each frame.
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

public class FlameFX  implements ParticleEffect
{
	private final int PARTICLE_COUNT = 8;
	private final long EFFECT_LENGTH = 1000;
	MediaManager mediaMgr = null;

	private float posLength = 70f;

	private int rId = R.drawable.fx_fire;

	private List<Particle> particleList;



	public FlameFX (MediaManager mgr)
	{
		mediaMgr = mgr;

		particleList = new ArrayList<Particle>(PARTICLE_COUNT);

		for (int i = 0; i < PARTICLE_COUNT; i++)
		{
			Particle p = new Particle();
			p.mvpMatrix.setScaler(2f);
			// Speed ranges from 1.5 to 4.99, since nextInt(350) gives 0 to 349 before the +150 and
			// the 0.01 scaling.
			p.speed = (MathUtil.rand.nextInt(350) + 150) * 0.01f;
			// Spin magnitude is 0.01 to 0.20 radians, and the sign is picked at random.
			float rot = (MathUtil.rand.nextInt(20) + 1) * 0.01f;
			p.rot = ((MathUtil.rand.nextBoolean() ? -1 : 1)) * rot;
			// Sideways start offset is below 20 units, to either side.
			float sxMag = (20f) * MathUtil.rand.nextFloat();
			p.sx = ((MathUtil.rand.nextBoolean() ? -1 : 1)) * sxMag;

			particleList.add(p);
		}

		// Preload the sprite
		mediaMgr.getSprite(rId);
	}



	@Override
	public void draw(float[] matModel)
	{
		Sprite spriteFlame = mediaMgr.getSprite(rId);

		for (Particle p : particleList)
		{
			float[] localMVP = new float[MVPMatrix.MATRIX_SIZE];
			// The matrix is built as translate, rotate, scale, then pre-multiplied by model, view
			// and projection, giving proj*view*model*local.
			Matrix.setIdentityM(localMVP, 0);
			Matrix.translateM(localMVP, 0, p.mvpMatrix.getX() * GraphicsRenderer.SCALE_FTR, p.mvpMatrix.getY() * GraphicsRenderer.SCALE_FTR, 0);
			Matrix.rotateM(localMVP, 0, p.mvpMatrix.getRotZ(), 0, 0, 1);
			MVPMatrix.scaleM(localMVP, 0, p.mvpMatrix.getScaler(), p.mvpMatrix.getScaler(), p.mvpMatrix.getScaler());
			if (matModel != null)
				Matrix.multiplyMM(localMVP, 0, matModel, 0, localMVP, 0);
			Matrix.multiplyMM(localMVP, 0, MVPMatrix.mViewMatrix, 0, localMVP, 0);
			Matrix.multiplyMM(localMVP, 0, MVPMatrix.mProjMatrix, 0, localMVP, 0);

			spriteFlame.drawAdditive(localMVP, p.color);
		}
	}

	@Override
	public void draw(float[] matModel, ModelEvent event)
	{
		// Not used
	}

	@Override
	public void update(long gameTime) { /* not used */ }

	@Override
	public void update(long gameTime, ModelEvent event)
	{
		for (int i = 0; i <  PARTICLE_COUNT; i++)
		{
			Particle p = particleList.get(i);

			// The clamp holds alpha at zero once the event runs past its end.
			float prc = event.calcInterpolation(gameTime);
			prc = Math.min(1f, prc);

			p.color[0] = 1f;
			p.color[1] = 1f;
			p.color[2] = 1f;
			p.color[3] = 1 - prc;

			// The sideways offset shrinks to zero as the event completes.
			p.mvpMatrix.setX(p.sx * (1-prc));
			if(event.scale == 1) {
				// Travel wraps every posLength units. For speed 2.5 and prc 0.5, 2.5*0.5*70 =
				// 87.5, and 87.5 % 70 = 17.5, so y = -17.5.
				p.mvpMatrix.setY(-((p.speed * prc * posLength) % posLength));
				// 57.32484 is 180/3.14 and converts radians to degrees. The else branch mirrors y
				// and adds about half a turn.
				p.mvpMatrix.setRotZ((p.rot) * 57.32484f);
			} else {
				p.mvpMatrix.setY((p.speed * prc * posLength) % posLength);
				p.mvpMatrix.setRotZ((p.rot + 3.14f) * 57.32484f);
			}
		}
	}

	public static void initiateEvent(ModelEvent event)
	{
	}

}
