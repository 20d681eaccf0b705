/*
 * Electric pipe that, while near the screen, latches onto at most SHOCK_MAX birds passing within 3
 * horizontal units and drains their shock health over SHOCK_LENGTH ms. doShock is called each
 * frame with a rising runningTime. Its first loop picks targets and queues FX_SHOCK and
 * SOUND_SHOCK events. Its second loop drains health and drops targets that expire, die, drift off
 * or get knocked. The target list is the state carried between frames.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.common.MathUtil;
import com.galretix.common.Physics.Projectile;
import com.galretix.deathtoflappy.Const;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PipeElectric extends Pipe {
	public static final int SHOCK_MAX = 3;
	public static final float SHOCK_LENGTH = 3000;
	
	/**
	 * Birds being shocked now; a bird removed from it can be picked again later with a fresh shock
	 * time and its current health as the new start.
	 */
	private List<Bird> birdTargets;
	
	public PipeElectric() {
		super(Const.PIPETYPE.ELECTRIC);
		// Offsets the pipe vertically by a whole number from -3 to 3.
		pipeProj.setY(MathUtil.rand.nextInt(4) * (MathUtil.rand.nextBoolean() ? -1 : 1));
		
		this.setGap(GAP_MIN + (MathUtil.rand.nextFloat() * 0.14f));
		birdTargets = new ArrayList<Bird>();
	}
	
	public void doShock(FlappyModel model, long runningTime) {
		World world = model.getWorld();
		float posX = getScreenX(world.getViewOffsetX());
		// only act while the pipe is near the visible screen
		if (posX > -108f && posX < 648f) {
			if (birdTargets.size() < SHOCK_MAX) {
				List<Bird> listBirds = model.getWorld().getListBirds();
				for (Bird b : listBirds) {
					if (birdTargets.size() >= SHOCK_MAX)
						break;
					if (birdTargets.contains(b) ||
						b.isDead() ||
						b.isKnocked() ||
						!b.isVisible())
						continue;
					
					Projectile birdProj = b.getBirdProj();
					float xdist = Math.abs(birdProj.getX() - getPipeProj().getX());
					if (xdist < 3) {
						final float meterScaleFactor = 0.8181818f;
						final float TOP_PIPE_GAP_FACTOR = -0.19f * meterScaleFactor;
						final float LOW_PIPE_GAP_FACTOR = 0.19f * meterScaleFactor;
						final float PIPE_SIZE = 33;
						final float PIPE_HEIGHT_DIST = 8;
						float lowH = PIPE_HEIGHT_DIST - getLowerHeight();
						float upH = PIPE_HEIGHT_DIST + getUpperHeight();
						
						// Gap edges go from world units to screen pixels with y flipped, so the
						// arc's ypos can be compared with the bird's getScreenY; the nearer edge
						// wins.
						float ly1 = getPipeProj().getY() + PIPE_SIZE*LOW_PIPE_GAP_FACTOR + lowH + 0.5f;
						ly1 = Const.NATIVE_HEIGHT - (Const.PIXELS_PER_METER * ly1);
						float uy1 = getPipeProj().getY() + PIPE_SIZE*TOP_PIPE_GAP_FACTOR + upH - 0.5f;
						uy1 = Const.NATIVE_HEIGHT - (Const.PIXELS_PER_METER * uy1);
						
						birdTargets.add(b);
						
						ModelEvent evt = new ModelEvent(Const.EVENT.FX_SHOCK, 5000);
						evt.bird = b;
						evt.pipe = this;
						evt.ypos = Math.abs(ly1 - b.getScreenY()) < Math.abs(uy1 - b.getScreenY()) ? ly1 : uy1;
						model.addEvent(evt);
						
						model.addEvent(new ModelEvent(Const.EVENT.SOUND_SHOCK, 250));
						
						evt.bird.setShockTime(runningTime);
						evt.bird.setInitialShockHealth(b.getShockHealth());
					}
				}
			}
			// Reached only while the pipe is near the screen, so targets of an off-screen pipe are
			// neither drained nor released.
			Iterator<Bird> itrTargets = birdTargets.iterator();
			while (itrTargets.hasNext()) {
				Bird b = itrTargets.next();
				if (runningTime - b.getShockTime() < SHOCK_LENGTH) {
					if (!b.isDead() && !b.isKnocked() && b.isVisible()) {
						Projectile birdProj = b.getBirdProj();
						float dist = Math.abs(birdProj.getX() - getPipeProj().getX());
						// Range 4 is wider than the 3 needed to start a shock, so a bird drifting
						// slightly keeps being drained.
						if (dist < 4) {
							// Drain grows linearly with time: 1500 ms elapsed gives round(0.5*100)
							// = 50, so a bird starting at 100 drops to 50, and it is knocked once
							// it reaches 25, about 2250 ms in.
							int shockHealth = Math.round(((runningTime - b.getShockTime())/SHOCK_LENGTH)*100);
							shockHealth = Math.max(0, b.getInitialShockHealth() - shockHealth);
							b.setShockHealth(shockHealth);
							
							if (shockHealth <= 25) {
								b.setKnocked(true);
								b.getBirdProj().setR(0);
								itrTargets.remove();
							}
						} else {
							itrTargets.remove();
						}
					} else {
						itrTargets.remove();
					}
				} else {
					itrTargets.remove();
				}
			}
		}
	}
}
