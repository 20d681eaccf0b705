/*
 * Animates five feathers flying straight out from a point over one ModelEvent, in the sprite that
 * matches the event's bird type. The particles are held in this instance's own list, each made in
 * the constructor with a random angle, not on the event. update rewrites their position, spin and
 * alpha from the event's interpolation fraction, and draw renders what the latest update left, so
 * calls for different events share the same five particles.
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
import java.util.List;

/**
 * A particle effect that represents feathers bursting outwards, colored
 * by the event's bird type.
 */
public class FeatherFX implements ParticleEffect {

	private final int PARTICLE_COUNT = 5;
	
	MediaManager mediaMgr = null;
	
	private List<Particle> particleList;
	
	private float posLength = 62.5f;
	
	public FeatherFX(MediaManager mm) {
		this.mediaMgr = mm;
		particleList = new ArrayList<Particle>(PARTICLE_COUNT);
		
		for(int i=0;i<PARTICLE_COUNT;i++) {
			Particle p = new Particle();
			p.mvpMatrix.setScaler(1.0f);			
			p.offset = MathUtil.rand.nextLong();
			// nextInt(1256) gives 0 to 1255, so the angle lies between -6.27 and 6.28 radians.
			p.rot = (MathUtil.rand.nextInt(1256) - 628 + 1) * 0.01f;
			
			particleList.add(p);
		}
		
		//preload specific resources
		
		mm.getSprite(R.drawable.fx_feather_yellow);
		mm.getSprite(R.drawable.fx_feather_blue);
		mm.getSprite(R.drawable.fx_feather_red);
		mm.getSprite(R.drawable.fx_feather_crow);
	}

	@Override
	public void draw(float[] model, ModelEvent event) {
		Sprite sprFeather = null;
		
		// Any bird type other than yellow, blue or red, null included, falls through to the crow
		// feather.
		if(event.birdType == Const.BIRDTYPE.YELLOW)
			sprFeather = mediaMgr.getSprite(R.drawable.fx_feather_yellow);		
		else if(event.birdType == Const.BIRDTYPE.BLUE)
			sprFeather = mediaMgr.getSprite(R.drawable.fx_feather_blue);		
		else if(event.birdType == Const.BIRDTYPE.RED)
			sprFeather = mediaMgr.getSprite(R.drawable.fx_feather_red);		
		else
			sprFeather = mediaMgr.getSprite(R.drawable.fx_feather_crow);		
		
		for(Particle p:particleList) {
			// Each matrix is built as scale, rotate, translate, then model, view and projection
			// multiplied on the left.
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

			sprFeather.draw(localMVP, p.color);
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
			Particle p = particleList.get(i);
			
			// prc is capped at 1, so feathers stop at full distance and zero alpha once the event
			// is past its end.
			float prc = event.calcInterpolation(gameTime);
			prc = Math.min(1.0f, prc);
	
			// Distance from the centre grows from 0 to 62.5 over the event.
			float pos = prc * posLength;		
				
			p.color[0] = 1.0f;
			p.color[1] = 1.0f;
			p.color[2] = 1.0f;
			if(prc < 0.75f) {
				p.color[3] = 1.0f;
			} else {
				// Alpha fades from 1 to 0 over the last 25% of the event: prc 0.9 gives 0.4.
				p.color[3] = (1.0f - prc)/0.25f;
			}
			
			// Each feather moves along its angle plus event.scale; angle 0 at prc 0.5 gives x
			// 31.25 and y 0.
			p.mvpMatrix.setX((float)Math.cos(p.rot + event.scale) * pos);
			p.mvpMatrix.setY((float)Math.sin(p.rot + event.scale) * pos);
			// Spin grows with prc from 0 to the full angle in degrees (180/3.14 per radian); an
			// angle of 1 rad at prc 0.5 gives 28.7°.
			p.mvpMatrix.setRotZ((p.rot + event.scale) * 57.32484f * prc);
			
			
		}		
	}
}
