/*
 * Draws and animates three bone sprites flung from one ModelEvent. initiateEvent must run first to
 * store the three particles on the event; update and draw then read only that list and skip the
 * event when it is null. update steps each particle's projectile by the wall-clock time since its
 * last update, maps it to pixels, fades alpha and spins the sprite, and draw turns each particle
 * into a matrix and renders it.
 */
package com.galretix.graphics.particles;

import android.opengl.Matrix;

import com.galretix.common.MathUtil;
import com.galretix.deathtoflappy.Const;
import com.galretix.deathtoflappy.R;
import com.galretix.deathtoflappy.graphics.GraphicsRenderer;
import com.galretix.deathtoflappy.model.ModelEvent;
import com.galretix.graphics.MVPMatrix;
import com.galretix.graphics.MediaManager;
import com.galretix.graphics.Sprite;

import java.util.ArrayList;

public class BoneFX implements ParticleEffect {
	 
	
	MediaManager mediaMgr = null;
	
	private static final int PARTICLE_COUNT = 3;
	
	public BoneFX(MediaManager mm) {
		this.mediaMgr = mm;
		
		//preload specific resources 
		mm.getSprite(R.drawable.fx_bone);
		mm.getSprite(R.drawable.fx_bone);
		mm.getSprite(R.drawable.fx_bone);
	}

	@Override
	public void draw(float[] model, ModelEvent event) {
		if(event.particleList != null) {	
			
			// All three references load the same fx_bone sprite, so the sx test in the loop
			// changes no image.
			Sprite sprBone1 = mediaMgr.getSprite(R.drawable.fx_bone);
			Sprite sprBone2 = mediaMgr.getSprite(R.drawable.fx_bone);
			Sprite sprBone3 = mediaMgr.getSprite(R.drawable.fx_bone);
			
			for(Particle p:event.particleList) {
				// Matrices are built as scale, rotate, translate, then model, view and projection
				// on the left.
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

				//sx selects which sprite to draw
				if(p.sx == 0.0f)
					sprBone1.draw(localMVP, p.color);
				else if(p.sx == 1.0f)
					sprBone2.draw(localMVP, p.color);
				else
					sprBone3.draw(localMVP, p.color);
			}			
		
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
		if(event.particleList != null) {
			
			for(int i=0;i<PARTICLE_COUNT;i++) {
				// Reads indexes 0 to 2 by position, so the list must hold the three particles made
				// by initiateEvent.
				Particle p = event.particleList.get(i);
				
				float prc = event.calcInterpolation(gameTime);
				prc = Math.min(1.0f, prc);
				
				p.color[0] = 1.0f;
				p.color[1] = 1.0f;
				p.color[2] = 1.0f;
				if(prc < 0.6f) {
					p.color[3] = 1.0f;
				} else {
					// Alpha fades linearly from 1 after 60% of the event: prc 0.8 gives 0.5, and
					// prc 1 gives 0.
					p.color[3] = (1.0f - prc)/0.4f;
				}
				
				// The first update seeds lastCalcTime from 0 and gets deltaT 0; each later one
				// passes the seconds elapsed since the previous update, e.g. 33 ms gives 0.033.
				long runningTime = System.currentTimeMillis() - gameTime;
				if(p.lastCalcTime == 0)
					p.lastCalcTime = runningTime;		
				
				float deltaT = (runningTime - p.lastCalcTime) / 1000.0f;
				
				p.lastCalcTime = runningTime;
								
				p.proj.doCalc(deltaT);
				
				// Metres become pixels, and Y is negated for screen space.
				p.mvpMatrix.setX(p.proj.getX() * Const.PIXELS_PER_METER);
				p.mvpMatrix.setY(-p.proj.getY() * Const.PIXELS_PER_METER);
				// Degrees from radians via 180/3.14, with up to 75% extra turn: an angle of 1 rad
				// grows from 57.3° to 100.3° as prc reaches 1.
				p.mvpMatrix.setRotZ((p.rot + event.scale) * 57.32484f * (1.0f + 0.75f*prc));
			}						
		}
	}
	
	
	public static void initiateEvent(ModelEvent event) {
		event.particleList = new ArrayList<Particle>(PARTICLE_COUNT);
		
		for(int i=0;i<PARTICLE_COUNT;i++) {
			Particle p = new Particle();
			event.particleList.add(p);
			
			p.mvpMatrix.setScaler(1.0f);
			// Gives a random angle from -6.27 to 6.28 radians.
			p.rot = (MathUtil.rand.nextInt(1256) - 628 + 1) * 0.01f;			
			p.mvpMatrix.setRotZ(p.rot + event.scale);
			
			p.color[0] = 1.0f;
			p.color[1] = 1.0f;
			p.color[2] = 1.0f;
			p.color[3] = 1.0f;
			
			// With i = 0, 1, 2, sx becomes 0, 1, -1.
			p.sx = (i + 1)%3 - 1;
						
			p.lastCalcTime = 0;
			
			p.proj.setHasGround(false);
			p.proj.setX(0.0f);
			p.proj.setY(0.0f);
			
			// Horizontal speed is twice the angle's cosine, e.g. 2 at angle 0 and about -2 near
			// 3.14, twice the spread of the blood effect.
			p.proj.setVx(2 * (float)Math.cos(p.rot + event.scale));
			p.proj.setVy(1.0f);
			
			// Vertical acceleration is a third of the projectile's starting value.
			p.proj.setAy(p.proj.getAy()/PARTICLE_COUNT);
		}			
	}		
}
