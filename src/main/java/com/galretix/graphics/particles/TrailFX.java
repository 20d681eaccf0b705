/*
 * Draws a single additive trail sprite whose fade and angle come from a ModelEvent rather than
 * from a looping clock. The constructor creates the particle and preloads the sprite.
 * update(gameTime, modelEvent) sets the colour, alpha and rotation, and draw composes the
 * particle's matrix with the optional entity matrix and the shared view and projection matrices.
 * The one-argument update and the two-argument draw do nothing, so callers must pair
 * update(gameTime, modelEvent) with draw(mvpMatrix) to see any change.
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

public class TrailFX implements ParticleEffect
{
	MediaManager mediaMgr = null;
	
	private final int PARTICLE_COUNT = 1;
	private final long EFFECT_LENGTH = 1000;
	private float posLength = 40.0f;
	private List<Particle> particleList;
	private int rId = R.drawable.fx_trail_64;
	
	// Constructor - builds the trail particle
	public TrailFX(MediaManager mediaMgr)
	{
		this.mediaMgr = mediaMgr;
		
		// Init particles
		particleList = new ArrayList<Particle>(PARTICLE_COUNT);
		for (int i = 0; i < PARTICLE_COUNT; i++)
		{
			Particle p = new Particle();
			p.mvpMatrix.setScaler(2.0f);
			p.offset = MathUtil.rand.nextLong();
			p.rot = MathUtil.rand.nextInt(628) + 1;
			p.rot *= 0.01f;
			particleList.add(p);
		}
		
		// Make sure the sprite is loaded
		mediaMgr.getSprite(rId);
	}

	/**
	 * Render this shape
	 * 
	 * @param mvpMatrix
	 *            - The model matrix in which to draw this shape, may be null
	 */
	public void draw(float[] mvpMatrix)
	{
		Sprite spriteTrail = mediaMgr.getSprite(rId);
		
		// Draw all the particles
		for (Particle p : particleList)
		{
			float[] localMVP = new float[MVPMatrix.MATRIX_SIZE];
            Matrix.setIdentityM(localMVP, 0);
            // translateM, rotateM and scaleM each post-multiply in place, so vertices are scaled
            // first, then rotated, then translated, which is the same order StarFX builds from
            // separate matrices.
            Matrix.translateM(localMVP, 0, p.mvpMatrix.getX() * GraphicsRenderer.SCALE_FTR, p.mvpMatrix.getY() * GraphicsRenderer.SCALE_FTR, 0);
            Matrix.rotateM(localMVP, 0, p.mvpMatrix.getRotZ(), 0, 0, 1);
            MVPMatrix.scaleM(localMVP, 0, p.mvpMatrix.getScaler(), p.mvpMatrix.getScaler(), p.mvpMatrix.getScaler());
            if (mvpMatrix != null)
			{
            	// The entity matrix goes on the left of the local transform, so the trail follows
            	// the entity. With null, the trail is placed by view and projection only.
            	Matrix.multiplyMM(localMVP, 0, mvpMatrix, 0, localMVP, 0);
			}
            Matrix.multiplyMM(localMVP, 0, MVPMatrix.mViewMatrix, 0, localMVP, 0);
            Matrix.multiplyMM(localMVP, 0, MVPMatrix.mProjMatrix, 0, localMVP, 0);
            spriteTrail.drawAdditive(localMVP, p.color);
		}
	}

	// Move the  particles
	public void update(long gameTime)
	{
	}
	
	// Move the  particles
	public void update(long gameTime, ModelEvent modelEvent)
	{
		// Just update the 1 particle
		for (int i = 0; i < PARTICLE_COUNT; i++)
		{
			Particle p = particleList.get(i);

			// Progress through the event. Capping it at 1 stops alpha from going below zero:
			// progress 0.5 gives alpha 0.1, and 1 or more gives 0.
			float prc = modelEvent.calcInterpolation(gameTime);

			prc = Math.min(1.0f, prc);

			p.color[0] = 1.0f;
			p.color[1] = 1.0f;
			p.color[2] = 1.0f;
			p.color[3] = .2f * (1 - prc);

			// The trail sits at the entity's origin and only its angle changes.
			p.mvpMatrix.setX(0);
			p.mvpMatrix.setY(0);
			
			// The event's scale value is used as the Z rotation, which draw passes to rotateM in
			// degrees.
			p.mvpMatrix.setRotZ(modelEvent.scale);
		}
	}

	@Override
	public void draw(float[] mvpMatrix, ModelEvent modelEvent)
	{
	}
}
