/*
 * Runs a looping column of four rising electric sparks driven only by game time, not by any event.
 * The particles live in this instance's own list, built in the constructor; update(long) rewrites
 * their height, tilt, fade and sprite choice from the time, and draw(float[]) renders them with
 * additive blending. The event-based draw and update do nothing.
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

/**
 * A looping particle effect of electric sparks rising vertically.
 */
public class ElectricFX implements ParticleEffect {
	
	private MediaManager mediaMgr = null;
	
	private final int PARTICLE_COUNT = 4;
	
	private int shock;
	
	/**
	 * One rise lasts 750 ms.
	 */
	private final long EFFECT_LENGTH = 1500/2;
	
	private float posLength = 288;	
	
	private List<Particle> particleList;
	
	public ElectricFX(MediaManager mm) {
		this.mediaMgr = mm;
		particleList = new ArrayList<Particle>(PARTICLE_COUNT);
		
		for(int i=0;i<PARTICLE_COUNT;i++) {
			Particle p = new Particle();
			
			p.color[0] = 1.0f;
			p.color[1] = 1.0f;
			p.color[2] = 1.0f;
			p.color[3] = 0.75f;

			//store the initial time offset
			p.offset = (i + 1) * 187;	
			// sy holds the index; sy % 3 is 0 for particles 0 and 3, which draw the fx_electric
			// sprite, while 1 and 2 draw shock sprites.
			p.sy = i;
			
			if(p.sy % 3 == 0)
				p.mvpMatrix.setScaler(14f);
			else
				p.mvpMatrix.setScaler(14);
			
			particleList.add(p);
		}
		
		//preload specific resources
		mm.getSprite(R.drawable.fx_electric);
	}

	@Override
	/* Draw using the modelMatrix**/
	public void draw(float[] model) {	

		for(Particle p:particleList) {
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
			
			if(p.sy % 3 == 0) {
				Sprite spriteElectric = mediaMgr.getSprite(R.drawable.fx_electric);	
				spriteElectric.drawAdditive(localMVP, p.color);
			} else {
				
				Sprite sprShock;
				// sx, set in update, picks among the three shock frames.
				if(p.sx == 1.0f) 
					sprShock = mediaMgr.getSprite(R.drawable.fx_shock_1);	
				else if(p.sx == 2.0f)
					sprShock = mediaMgr.getSprite(R.drawable.fx_shock_2);
				else 
					sprShock = mediaMgr.getSprite(R.drawable.fx_shock_3);
				// Shock sprites use a fixed blue tint with the alpha of p.color, so they follow the
				// fade set in update.
				sprShock.drawAdditive(localMVP, new float[] {1.0f / 4.0f, 1.0f / 4.0f, 1.0f, p.color[3]});
			}
		}
	}
	
	@Override
	/* Draw using specific ModelEvent matrix*/
	public void draw(float[] model, ModelEvent event) {
		
	}
	
	@Override
	public void update(long gameTime) {
		if(gameTime % 300 < 100)
			shock = 1;
		else if(gameTime % 300< 200)
			shock = 2;
		else
			shock = 3;
		
				
		for(int i=0;i<PARTICLE_COUNT;i++) {
			Particle p = particleList.get(i);
	
			//offset the time of this particle only
			long particleTime = gameTime + p.offset;
			
			// Example: gameTime 1000 and offset 187 give 1187 % 750 = 437, so prc ≈ 0.583 and the
			// height below is about 167.8.
			float prc = (particleTime % EFFECT_LENGTH)/(float)EFFECT_LENGTH;
			
			// sx cycles 1, 2, 3 every 100 ms of a 300 ms period, shifted by the particle's offset.
			if(particleTime % 300 < 100)
				p.sx = 1;
			else if(particleTime % 300 < 200)
				p.sx = 2;
			else
				p.sx = 3;
			
			float pos = prc * posLength;			
			
			if(prc > 0.95) {
				p.speed = (MathUtil.rand.nextInt(5) + 13) * 0.1f;
			}
				
			
			//tilt direction flips every quarter of the wave
			boolean up = ((prc*100)%50) > 25  ? false:true;
			// interRot equals (prc × 100) mod 3, a sawtooth from 0 up to 3 degrees; at prc 0.583
			// it is 1.3, and 58.3 mod 50 = 8.3 is not above 25, so the tilt is +1.3.
			float interRot = (((prc*100)%3)/3)*3;
			p.mvpMatrix.setRotZ(up ? interRot: -interRot);

	
			// Alpha falls from 1 to 0 across each rise and resets when the cycle wraps; draw uses
			// it for both sprite kinds.
			p.color[3] = 1.0f - prc;
	
			p.mvpMatrix.setY(pos);
		}		
	}
	
	@Override
	public void update(long gameTime, ModelEvent event) {
		
	}
}
