/*
 * Smash pipe whose gap periodically closes to SMASH_GAP and reopens; doSmash, called each frame,
 * recomputes mgap, and the height overrides report mgap in place of the base gap.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.common.MathUtil;
import com.galretix.deathtoflappy.Const;

public class PipeSmash extends Pipe {
	private static final float SMASH_GAP = 0.28636363f;
	
	private float mgap;
	private boolean isSmashing;
	private boolean bSmashed;
	private float speedWait;
	private float speedSmash;
	
	public PipeSmash() {
		super(Const.PIPETYPE.SMASH);
		
		this.setGap(GAP_MIN + (MathUtil.rand.nextFloat() * 0.16f));
		mgap = gap;
		
		speedWait = 2000 + MathUtil.rand.nextInt(2000);
		speedSmash = 100 + MathUtil.rand.nextInt(200);
	}
	
	public boolean isSmashing() {
		return isSmashing;
	}
	
	public boolean hasSmashed() {
		return bSmashed;
	}
	
	public void doSmash(FlappyModel model, long runningTime) {
		// The smash phase is the last 2*speedSmash ms of each period; ramp runs 0 to 2 across it
		// and is folded to 0, 1, 0. With speedWait 2000 and speedSmash 200, time 2200 of 2400
		// gives prc 1.1, maxPrc -0.2, ramp 1, fully closed.
		float prc = (runningTime%(speedWait + (speedSmash*2f))) / speedWait;
		if (prc > 1) {		
			isSmashing = true;
			float maxPrc = 1 - ((speedWait + (speedSmash*2f))/speedWait);
			float ramp = (1-prc)/(maxPrc/2);
			if (ramp > 1)
				ramp = 2-ramp;
			
			mgap = getGap() - ((getGap()-SMASH_GAP)*ramp);
			
			float posX = getScreenX(model.getWorld().getViewOffsetX());
			float ramp2 = (1-prc)/(maxPrc/2);
			if (ramp2 > 1) {
				// play the slam sound once per cycle, only while near the visible screen
				if (!bSmashed && posX > -108f && posX < 648f) {
					model.addEvent(new ModelEvent(Const.EVENT.SOUND_SLAM, 500));
				}
				bSmashed = true;
			}
		} else {
			bSmashed = false;
			isSmashing = false;
		}
	}
	
	@Override
	public void setGap(float g) {
		mgap = g;
		gap = g;
	}
	
	@Override
	public float getLowerHeight() {
		return Const.NATIVE_HEIGHT*mgap/Const.PIXELS_PER_METER;
	}
	
	@Override
	public float getUpperHeight() {
		return Const.NATIVE_HEIGHT*mgap/Const.PIXELS_PER_METER;
	}
}
