/*
 * Animates and draws a puff of three smoke particles for one ModelEvent, blended additively.
 * initiateEvent must fill the event's particle list first, since neither draw nor update checks it
 * for null. update recomputes every particle from the event's interpolation fraction alone,
 * keeping no time of its own, and event.scale decides whether the smoke moves toward negative or
 * positive Y.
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

/**
 * A particle effect that represents a little puff of cook smoke.
 */
public class CookFX implements ParticleEffect {
	
	private static final int PARTICLE_COUNT = 3;
	
	MediaManager mediaMgr = null;
	
	private int rId = R.drawable.fx_cook;
	/**
	 * Distance in Y over which a particle travels before wrapping back to the start; alpha also
	 * reaches 0 there.
	 */
	private float posLength = 30;
	
	public CookFX(MediaManager mm) {
		this.mediaMgr = mm;
		
		//preload specific resource
		mm.getSprite(rId);
	}

	@Override
	public void draw(float[] model, ModelEvent event) {
		Sprite spriteSmoke = mediaMgr.getSprite(rId);
		
		for(Particle p:event.particleList) {
			float[] localMVP = new float[MVPMatrix.MATRIX_SIZE];
			
			Matrix.setIdentityM(localMVP, 0);
			Matrix.translateM(localMVP, 0, p.mvpMatrix.getX() * GraphicsRenderer.SCALE_FTR, p.mvpMatrix.getY() * GraphicsRenderer.SCALE_FTR, 0);
			Matrix.rotateM(localMVP, 0, p.mvpMatrix.getRotZ(), 0, 0, 1.0f);
			MVPMatrix.scaleM(localMVP, 0, p.mvpMatrix.getScaler(), p.mvpMatrix.getScaler(), p.mvpMatrix.getScaler());

			if (model != null) {
				Matrix.multiplyMM(localMVP, 0, model, 0, localMVP, 0);
			}

			Matrix.multiplyMM(localMVP, 0, MVPMatrix.mViewMatrix, 0, localMVP, 0);
			Matrix.multiplyMM(localMVP, 0, MVPMatrix.mProjMatrix, 0, localMVP, 0);

			spriteSmoke.drawAdditive(localMVP, p.color);
		}
				
	}

	@Override
	public void draw(float[] model) {
		//not needed for this effect
	}

	@Override
	public void update(long gameTime) {
		//not needed for this effect
	}

	@Override
	public void update(long gameTime, ModelEvent event) {
		for(int i=0;i<PARTICLE_COUNT;i++) {
			Particle p = event.particleList.get(i);
		
			float prc = event.calcInterpolation(gameTime);
			prc = Math.min(1.0f, prc);
			
			// Spread in X shrinks to half by prc 0.5 and then holds: sx 20 gives 20.15 at the
			// start and 10.15 from the midpoint on.
			p.mvpMatrix.setX(0.150f + p.sx * (1.0f - Math.min(prc, 0.5f)));
			if(event.scale == 1.0f) {
				// The modulo wraps each particle back to 0 every posLength; with speed 15 at prc
				// 0.1, 15 × 0.1 × 30 = 45 wraps to 15, and alpha below becomes 1 − 15/30 = 0.5.
				p.mvpMatrix.setY(-((p.speed * prc * posLength) % posLength));
				p.mvpMatrix.setRotZ(p.rot * 57.32484f);
			} else {
				p.mvpMatrix.setY((p.speed * prc * posLength) % posLength);
				// Adding 3.14 turns the sprite half a turn to match the opposite direction of
				// travel.
				p.mvpMatrix.setRotZ((p.rot + 3.14f) * 57.32484f);
			}
			
			
			p.color[0] = 1.0f;
			p.color[1] = 1.0f;
			p.color[2] = 1.0f;
			p.color[3] = 1.0f - Math.abs(p.mvpMatrix.getY())/posLength;
		}		
	}
	
	public static void initiateEvent(ModelEvent event) {
		event.particleList = new ArrayList<Particle>(PARTICLE_COUNT);
		
		for(int i=0;i<PARTICLE_COUNT;i++) {
			Particle p = new Particle();
			
			//offsets/randoms/perturbances
			p.mvpMatrix.setScaler(1.5f);		
			// nextInt(350) + 150 gives 150 to 499, so speed runs from 15.0 to 49.9.
			p.speed = (MathUtil.rand.nextInt(350) + 150) * 0.1f;
			
			// Tilt magnitude is 0.01 to 0.20 rad and sideways offset 0 to 25, each with a random
			// sign.
			float rot = 0.01f * (MathUtil.rand.nextInt(20) + 1);
			p.rot = (MathUtil.rand.nextBoolean() ? -1 : 1) * rot;
			
			float sxMag = MathUtil.rand.nextFloat() * 25f;
			p.sx = (MathUtil.rand.nextBoolean() ? -1 : 1) * sxMag;
			
			event.particleList.add(p);
		}	
	}
}
