/*
 * Draws smoke whose particles live on the ModelEvent rather than on this effect, so one instance
 * can serve several events. initiateEvent must run on an event first, filling its list with five
 * random particles. update then positions and fades them from the event's progress, and
 * draw(matModel, event) renders them. draw(matModel) and update(gameTime) do nothing.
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

public class RoastSmokeFX  implements ParticleEffect
{
	private static final int PARTICLE_COUNT = 5;

	MediaManager mediaMgr = null;

	private float posLength = 60f;

	private int rId = R.drawable.smoke;

	public RoastSmokeFX(MediaManager mgr)
	{
		mediaMgr = mgr;

		// Preload the sprite
		mediaMgr.getSprite(rId);
	}

	@Override
	public void draw(float[] matModel)
	{
		// Not used
	}

	@Override
	public void draw(float[] matModel, ModelEvent event)
	{
		Sprite spriteSmoke = mediaMgr.getSprite(rId);

		// Relies on initiateEvent having filled event.particleList.
		for (Particle p : event.particleList)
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
	public void update(long gameTime) { /* not used */ }

	@Override
	public void update(long gameTime, ModelEvent event)
	{
		// Reads PARTICLE_COUNT entries, which initiateEvent supplies.
		for (int i = 0; i < PARTICLE_COUNT; i++)
		{
			Particle p = event.particleList.get(i);

			float prc = event.calcInterpolation(gameTime);
			prc = Math.min(1f, prc);

			// x starts at 0.15 + sx. Once prc passes 0.85 it settles at 0.15 + 0.15*sx.
			p.mvpMatrix.setX(0.15f + (p.sx * (1f - Math.min(prc, 0.85f))));
			if(event.scale == 1) {
				p.mvpMatrix.setY(-((p.speed * prc * posLength) % posLength));
				p.mvpMatrix.setRotZ((p.rot) * 57.32484f);
			} else {
				p.mvpMatrix.setY((p.speed * prc * posLength) % posLength);
				p.mvpMatrix.setRotZ((p.rot + 3.14f) * 57.32484f);
			}


			p.color[0] = 1f;
			p.color[1] = 1f;
			p.color[2] = 1f;
			// Alpha drops with the distance travelled in the current wrap, is capped at 0.3, and
			// fades with progress. For y = -30 and prc 0.5, (1 - 30/60) * 0.3 * 0.5 = 0.075.
			p.color[3] = 1 - Math.abs(p.mvpMatrix.getY()) / posLength;
			p.color[3] *=0.3f;
			p.color[3] *= (1-prc);
		}
	}

	public static void initiateEvent(ModelEvent event)
	{
		event.particleList = new ArrayList<Particle>(PARTICLE_COUNT);

		for (int i = 0; i < PARTICLE_COUNT; i++)
		{
			Particle p = new Particle();
			p.mvpMatrix.setScaler(1.5f);
			// Speed ranges from 3.5 to 6.9, so each particle wraps posLength several times per
			// event.
			p.speed = (MathUtil.rand.nextInt(35) + 35) * 0.1f;
			float rot = (MathUtil.rand.nextInt(20) + 1) * 0.01f;
			p.rot = ((MathUtil.rand.nextBoolean() ? -1 : 1)) * rot;
			// Sideways spread is below 30 units, to either side.
			float sxMag = (30f) * MathUtil.rand.nextFloat();
			p.sx = ((MathUtil.rand.nextBoolean() ? -1 : 1)) * sxMag;

			event.particleList.add(p);
		}

	}

}
