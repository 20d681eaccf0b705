/*
 * Animates a burst of five star particles that fly outward from a common centre along random
 * directions and repeat every 1700 ms. The constructor seeds each particle with a random phase and
 * angle and preloads the star sprite. update(gameTime) rewrites each particle's position, spin and
 * alpha from the clock alone. draw then reads that state to build one matrix per particle and
 * additively blend the sprite. The particle list is the state the two methods share, so update
 * must run before draw for a frame to show current positions.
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

public class StarFX implements ParticleEffect
{
	/**
	 * Supplies the star sprite; it is read again on every draw rather than being cached here.
	 */
	MediaManager mediaMgr = null;

	private final int PARTICLE_COUNT = 5;
	private final long EFFECT_LENGTH = 1700;
	private List<Particle> particleList;
	/**
	 * Distance in model units that a particle travels from the centre over one full cycle.
	 */
	private float posLength = 50.0f;
	private int rId = R.drawable.star;
	
	// Constructor - builds the star particles
	public StarFX(MediaManager mediaMgr)
	{
		this.mediaMgr = mediaMgr;

		// Init particles
		particleList = new ArrayList<Particle>(PARTICLE_COUNT);
		for (int i = 0; i < PARTICLE_COUNT; i++)
		{
			Particle p = new Particle();
			p.mvpMatrix.setScaler(2.5f);
			// A random phase gives each particle its own point in the cycle, so the five stars do
			// not fade and restart together.
			p.offset = MathUtil.rand.nextLong();
			// Picks a direction in radians: nextInt(628) gives 0..627, so the result lies between
			// 0.01 and 6.28, roughly one full turn.
			p.rot = MathUtil.rand.nextInt(628) + 1;
			p.rot *= 0.01f;
			p.color[0] = 1.0f;
			p.color[1] = 1.0f;
			p.color[2] = 1.0f;
			particleList.add(p);
		}
		
		// Make sure the sprite is loaded
		mediaMgr.getSprite(rId);
	}

	public StarFX(MediaManager mediaMgr, int rId)
	{

	}

	/**
	 * Render this shape
	 * 
	 * @param mvpMatrixEntity
	 *            - The model matrix in which to draw this shape, may be null
	 */
	public void draw(float[] mvpMatrixEntity)
	{
	    // Draw the star particle
	    Sprite spriteStar = mediaMgr.getSprite(rId); 

	    // Particle positions are in model units and are multiplied by this factor to reach render
	    // units, matching the translate below.
	    float nativeScale = GraphicsRenderer.SCALE_FTR;

		// Draw all the particles
		for (Particle p : particleList)
		{
		    float[] localMVP = new float[MVPMatrix.MATRIX_SIZE];
            Matrix.setIdentityM(localMVP, 0);

            // Position
            float x = p.mvpMatrix.getX();
            float y = p.mvpMatrix.getY();
            float[] matTran = new float[MVPMatrix.MATRIX_SIZE];
            Matrix.setIdentityM(matTran, 0);
            Matrix.translateM(matTran, 0, x * nativeScale, y * nativeScale, 0);
            
            // Scale
            float[] matScale = new float[MVPMatrix.MATRIX_SIZE];
            Matrix.setIdentityM(matScale, 0);
            // Halves the stored scaler, so the 2.5 set in the constructor draws at 1.25.
            MVPMatrix.scaleM(matScale, 0, p.mvpMatrix.getScaler() * 0.5f, p.mvpMatrix.getScaler() * 0.5f, p.mvpMatrix.getScaler() * 0.5f);
            
            // Rotate
            float[] matRot = new float[MVPMatrix.MATRIX_SIZE];
            Matrix.setIdentityM(matRot, 0);
            Matrix.rotateM(matRot, 0, p.mvpMatrix.getRotZ(), 0, 0, 1);
            
            // Figure out final matrix
            Matrix.multiplyMM(localMVP, 0, matScale, 0, localMVP, 0);
            Matrix.multiplyMM(localMVP, 0, matRot, 0, localMVP, 0);
            Matrix.multiplyMM(localMVP, 0, matTran, 0, localMVP, 0);

			if (mvpMatrixEntity != null)
			{
			    Matrix.multiplyMM(localMVP, 0, mvpMatrixEntity, 0, localMVP, 0);
			}
            Matrix.multiplyMM(localMVP, 0, MVPMatrix.mViewMatrix, 0, localMVP, 0);
            Matrix.multiplyMM(localMVP, 0, MVPMatrix.mProjMatrix, 0, localMVP, 0);
            
            spriteStar.drawAdditive(localMVP, p.color);
		}
	}

	// Move the star particles
	public void update(long gameTime)
	{
		for (int i = 0; i < PARTICLE_COUNT; i++)
		{
			Particle p = particleList.get(i);

			// Adds the particle's phase to the clock, so each particle is at its own point in the
			// cycle. For example, a phase of 3400 at time 850 gives 4250 % 1700 = 850, so prc =
			// 0.5 and pos = 25.
			long offset = Math.abs(Math.abs(p.offset) + gameTime);
			float prc = (float) (offset % EFFECT_LENGTH) / EFFECT_LENGTH;

			float pos = prc * posLength;
			// In the last 5% of the cycle the direction is re-rolled on every update, so the star
			// restarts from the centre heading a new way.
			if (prc > .95)
			{
				p.rot = MathUtil.rand.nextInt(628) + 1;
				p.rot *= 0.01f;
			}

			// Alpha starts at 0.75 and drops by one over the cycle, so it reaches 0 at prc 0.75
			// and ends near -0.25.
			p.color[3] = .75f - prc;

			// Turns the polar pair (rot, pos) into x and y around the origin.
			p.mvpMatrix.setX((float) Math.cos(p.rot) * pos);
			p.mvpMatrix.setY((float) Math.sin(p.rot) * pos);

			// Convert to degrees
			p.mvpMatrix.setRotZ((p.rot + 6.28f * prc) * 57.32484f);
		}
	}

	@Override
	public void draw(float[] mvpMatrix, ModelEvent modelEvent)
	{
	}

	@Override
	public void update(long gameTime, ModelEvent modelEvent)
	{
	}
}
