/*
 * Fire pipe that repeats a random wait followed by a flame phase lasting twice flameTime. doFire
 * is called every frame with runningTime. On the first frame of each flame phase it queues four
 * FX_FLAME bursts and a SOUND_FLAME event if the pipe is near the screen. In the middle of the
 * phase it sets birds near the pipe's x cooking. isFlaming and bFlamed carry the phase between
 * frames.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.common.MathUtil;
import com.galretix.common.Physics.Projectile;
import com.galretix.deathtoflappy.Const;
import com.galretix.graphics.particles.CookFX;

import java.util.List;

public class PipeFire extends Pipe {
	private float waitTime;
	private float flameTime;
	private boolean isFlaming;
	private boolean bFlamed;
	
	public PipeFire() {
		super(Const.PIPETYPE.FIRE);
		pipeProj.setY(MathUtil.rand.nextInt(4) * (MathUtil.rand.nextBoolean() ? -1 : 1));
		
		this.setGap(GAP_MIN + (MathUtil.rand.nextFloat() * 0.16f));
		// Wait is 2500 to 3999 ms and flame time 500 to 1249 ms, fixed per pipe.
		waitTime = 2500 + MathUtil.rand.nextInt(1500);
		flameTime = 500 + MathUtil.rand.nextInt(750);
	}
	
	public void doFire(FlappyModel model, long runningTime) {
		// prc passes 1 only in the last 2*flameTime ms of each period, the flame phase.
		float prc = (runningTime%(waitTime + (flameTime*2f))) / waitTime;
		if (prc > 1) {
			isFlaming = true;
			if (!bFlamed) {
				// Set even when off screen, so a pipe scrolling in mid-phase shows no flames until
				// the next cycle.
				bFlamed = true;
				float posX = getScreenX(model.getWorld().getViewOffsetX());
				// only spawn flames while the pipe is near the visible screen
				if (posX > -108f && posX < 648f) {
					final float meterScaleFactor = 0.8181818f;
					final float TOP_PIPE_GAP_FACTOR = -0.19f * meterScaleFactor;
					final float LOW_PIPE_GAP_FACTOR = 0.19f * meterScaleFactor;
					final float PIPE_SIZE = 33;
					final float PIPE_HEIGHT_DIST = 8;
					float lowH = PIPE_HEIGHT_DIST - getLowerHeight();
					float upH = PIPE_HEIGHT_DIST + getUpperHeight();

					float ly1 = getPipeProj().getY() + PIPE_SIZE*LOW_PIPE_GAP_FACTOR + lowH;
					float uy1 = getPipeProj().getY() + PIPE_SIZE*TOP_PIPE_GAP_FACTOR + upH;
					
					// Two bursts per gap edge, 0.4 either side of the pipe centre; the upper pair
					// uses scale -1.
					ModelEvent evt = new ModelEvent(Const.EVENT.FX_FLAME, (long)flameTime);
					evt.xpos = pipeProj.getX() + 0.4f;
					evt.ypos = ly1 + 0.5f;
					evt.scale = 1;
					model.addEvent(evt);
					
					ModelEvent evt1 = new ModelEvent(Const.EVENT.FX_FLAME, (long)flameTime);
					evt1.xpos = pipeProj.getX() - 0.4f;
					evt1.ypos = ly1 + 0.5f;
					evt1.scale = 1;
					model.addEvent(evt1);
					
					ModelEvent evt2 = new ModelEvent(Const.EVENT.FX_FLAME, (long)flameTime);
					evt2.xpos = pipeProj.getX() + 0.4f;
					evt2.ypos = uy1 - 0.5f;
					evt2.scale = -1;
					model.addEvent(evt2);
					
					ModelEvent evt3 = new ModelEvent(Const.EVENT.FX_FLAME, (long)flameTime);
					evt3.xpos = pipeProj.getX() - 0.4f;
					evt3.ypos = uy1 - 0.5f;
					evt3.scale = -1;
					model.addEvent(evt3);
					
					model.addEvent(new ModelEvent(Const.EVENT.SOUND_FLAME, 500));
				}
			} else {
				// maxPrc is negative, so ramp is the fraction of the flame phase elapsed: waitTime
				// 3000 and flameTime 1000 at time 4000 of the 5000 ms cycle give prc 1.333, maxPrc
				// -0.667, ramp 0.5.
				float maxPrc = 1 - ((waitTime + (flameTime*2f))/waitTime);
				float ramp = (1-prc)/maxPrc;
				// Birds within 0.25 of the pipe's x cook at any height, checked every frame
				// between 20% and 60% of the phase.
				if (ramp > 0.20f && ramp < 0.60f) {
					List<Bird> listBirds = model.getWorld().getListBirds();
					for (Bird b : listBirds) {
						if (b.isDead() || b.isKnocked() || !b.isVisible())
							continue;
						
						Projectile birdProj = b.getBirdProj();
						float xdist = Math.abs(birdProj.getX() - getPipeProj().getX());
						if (xdist < 0.25f) {
							b.setCooking(true);
							ModelEvent evt3 = new ModelEvent(Const.EVENT.FX_COOK, 3000L + MathUtil.rand.nextInt(8000));
							evt3.xpos = b.getBirdProj().getX() - 0.4f;
							evt3.ypos = b.getBirdProj().getY() - 0.5f;
							evt3.bird = b;
							evt3.scale = 1;
							model.addEvent(evt3);
							CookFX.initiateEvent(evt3);
						}
					}
				}
			}
		} else {
			isFlaming = false;
			bFlamed = false;
		}
	}
	
	public boolean isFlaming() {
		return isFlaming;
	}
}
