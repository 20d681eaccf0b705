/*
 * Draws a lightning stream of four particles from a pipe toward a bird. It is recomputed each
 * frame from the event's pipe, bird and y position and the world view offset. update places each
 * particle along the pipe-to-bird line by its own phase in a 600 ms cycle, fades it, and picks one
 * of three frames in 100 ms slices. draw(matModel, event) then renders the result tinted blue.
 * Only this event pair does anything, and update keeps the old state when the event, bird, pipe or
 * model is missing.
 */
package com.galretix.graphics.particles;

import android.opengl.Matrix;

import com.galretix.common.MathUtil;
import com.galretix.deathtoflappy.R;
import com.galretix.deathtoflappy.graphics.GraphicsRenderer;
import com.galretix.deathtoflappy.model.FlappyModel;
import com.galretix.deathtoflappy.model.ModelEvent;
import com.galretix.deathtoflappy.model.World;
import com.galretix.graphics.MVPMatrix;
import com.galretix.graphics.MediaManager;
import com.galretix.graphics.Sprite;

import java.util.ArrayList;
import java.util.List;

public class ShockFX  implements ParticleEffect
{
	private final int PARTICLE_COUNT = 4;
	private final long EFFECT_LENGTH = 600;
	private MediaManager mediaMgr = null;

	private FlappyModel model = null;

	/**
	 * Each update replaces this with 80% of the pipe-to-bird distance.
	 */
	private float posLength = (4*72f);

	private List<Particle> particleList;
	
	private int shock; /* 1-3 shock*/
	public ShockFX (MediaManager mgr, FlappyModel m)
	{
		model = m;
		mediaMgr = mgr;

		particleList = new ArrayList<Particle>(PARTICLE_COUNT);

		for (int i = 0; i < PARTICLE_COUNT; i++)
		{
			Particle p = new Particle();

			p.color[0] = 1f;
			p.color[1] = 1f;
			p.color[2] = 1f;
			p.color[3] = 0.75f;
			// Offsets are 150, 300, 450 and 600 ms.
			p.offset = ((i + 1) * 150);
			// sy holds the particle index. Indices 0 and 3 satisfy sy%3 == 0, so those two get the
			// smaller scale and the electric sprite.
			p.sy = i;

			if(p.sy%3 == 0){
				p.mvpMatrix.setScaler(8f);
			} else {
				p.mvpMatrix.setScaler(12f);
			}

			particleList.add(p);
		}
		mediaMgr.getSprite(R.drawable.fx_electric);
		mediaMgr.getSprite(R.drawable.fx_shock_1);
		mediaMgr.getSprite(R.drawable.fx_shock_2);
		mediaMgr.getSprite(R.drawable.fx_shock_3);
	}



	@Override
	public void draw(float[] matModel){}

	@Override
	public void update(long gameTime){}

	@Override
	public void update(long gameTime, ModelEvent event)
	{
		if (event == null || event.bird == null || event.pipe == null || model == null)
			return;

		World world = model.getWorld();
		if (world != null) {
			float pipeX = event.pipe.getScreenX(model.getWorld().getViewOffsetX());
			float pipeY = event.ypos;
			
			float birdX = event.bird.getScreenX(world.getViewOffsetX());
			float birdY= event.bird.getScreenY();

			// arc[2] is used below as the pipe-to-bird angle in radians.
			float[] arc = MathUtil.calcArcTanInf(pipeX, pipeY, birdX, birdY);

			posLength = .8f * MathUtil.GetDistance2D(pipeX, pipeY, birdX, birdY);

			if(gameTime % 300 < 100) shock = 1;
			else if(gameTime % 300 < 200) shock = 2;
			else shock = 3;

			for (int i = 0; i < PARTICLE_COUNT; i++)
			{
				Particle p = particleList.get(i);

				// Each particle shifts the time by its own offset, so modulo 600 the particles sit
				// at 150, 300, 450 and 0 ms.
				long particleTime = gameTime + p.offset;
				// prc is the particle's phase in [0,1) within its 600 ms cycle, and it also sets
				// how far along the line it sits.
				float prc = ((float)((particleTime % EFFECT_LENGTH))) / (float)(EFFECT_LENGTH);

				// sx selects shock frame 1, 2 or 3 by the 100 ms slice of a 300 ms cycle, shifted
				// by the particle's offset.
				if(particleTime % 300 < 100) p.sx = 1;
				else if(particleTime % 300 < 200) p.sx = 2;
				else p.sx = 3;

				float pos = (prc) * posLength;

				if(prc > 0.95) {
					p.speed = (MathUtil.rand.nextInt(5) + 13) * 0.1f;
				}

				// up is true when 100*prc falls between 25 and 50 or between 75 and 100, flipping
				// the jitter's direction.
				boolean up = ((100f*prc)%50f)>25;

				// The /3 and *3 cancel, leaving a 0 to 3 degree jitter. At prc 0.37, 37 % 3 = 1
				// and up is true, giving +1 degree.
				float interRot = (((100f*prc)%3f)/3f)*3f;


				if(!up) interRot = -interRot;

				// Converts the angle to degrees and adds a quarter turn to orient the sprite
				// against the line.
				p.mvpMatrix.setRotZ((float)((arc[2]*180)/Math.PI) + 0 + 90 +   interRot);

				p.color[3] = 1 - prc;


				// Places the particle pos units from the pipe, toward the bird.
				p.mvpMatrix.setX((float) Math.cos(arc[2]) * pos + pipeX);
				p.mvpMatrix.setY((float) Math.sin(arc[2]) * pos + pipeY);
			}

		}
	}

	@Override
	public void draw(float[] matModel, ModelEvent event)
	{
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
			
			// Particles 0 and 3 use the electric sprite, and the others use the shock frame chosen
			// in update.
			if(p.sy%3 == 0){
				Sprite spriteElectric = mediaMgr.getSprite(R.drawable.fx_electric);
				// A fixed blue tint, with the alpha that update set in p.color.
				spriteElectric.drawAdditive(localMVP, new float[] {0.25f, 0.25f, 1f, p.color[3]});
			} else {
				Sprite sprShock;
				if(p.sx == 1) sprShock = mediaMgr.getSprite(R.drawable.fx_shock_1);
				else if(p.sx == 2) sprShock = mediaMgr.getSprite(R.drawable.fx_shock_2);
				else sprShock = mediaMgr.getSprite(R.drawable.fx_shock_3);
				
				sprShock.drawAdditive(localMVP, new float[] {0.25f, 0.25f, 1f, p.color[3]});
			}
		}
	}
}
