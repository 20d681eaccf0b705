/*
 * Single spear tied to a spear pipe. setPosition places it at a gap edge, and once armed, doSpear
 * slides it out over spearTimeLength ms. At full reach it kills living visible birds at its tip,
 * queues blood, feather and sound events and updates the model's counts. A spear fires once;
 * speared then stays true. Screen helpers convert its world position to pixels for drawing.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.common.MathUtil;
import com.galretix.common.Physics.Projectile;
import com.galretix.deathtoflappy.Const;
import com.galretix.graphics.particles.BloodFX;

import java.util.List;

public class Spear {
	public static final float SPEAR_SCALE = 20;
	public static final float SPEAR_WIDTH_MTR = 0.6f;
	public static final float SPEAR_EXTEND_MTR = 2.75f;
	public static final float SPEAR_HIDE_MTR = 2.25f;
	
	private float originalX;
	private float originalY;
	
	private Const.SPEARTYPE spearType;
	private Const.SPEARPOS spearPos;	
	private Projectile spearProj;
	
	private boolean speared;
	private boolean isSpearing;
	private long spearTime;
	/**
	 * Extra horizontal trigger range, 0 to 0.249, fixed per spear.
	 */
	private float randXColDist;
	/**
	 * Extension time, 100 to 199 ms.
	 */
	private long spearTimeLength;
	
	public Spear(Const.SPEARTYPE type, Const.SPEARPOS pos) {
		spearType = type;
		spearPos = pos;
		spearProj = new Projectile();
		speared = false;
		isSpearing = false;
		spearTime = 0;
		randXColDist = MathUtil.rand.nextInt(250) * 0.001f;
		spearTimeLength = 100 + MathUtil.rand.nextInt(100);
	}
	
	public void setPosition(Pipe p) {
		// POS1, POS2 and POS3 sit 0.6 left of, on, and 0.6 right of the pipe centre.
		if (spearPos == Const.SPEARPOS.POS1_LOW || spearPos == Const.SPEARPOS.POS1_HIGH) {
			originalX = p.getPipeProj().getX() - SPEAR_WIDTH_MTR;
		} else if (spearPos == Const.SPEARPOS.POS2_LOW || spearPos == Const.SPEARPOS.POS2_HIGH) {
			originalX = p.getPipeProj().getX();
		} else if (spearPos == Const.SPEARPOS.POS3_LOW || spearPos == Const.SPEARPOS.POS3_HIGH) {
			originalX = p.getPipeProj().getX() + SPEAR_WIDTH_MTR;
		}
		
		// Low spears start 2.25 above the lower gap offset and high ones 2.25 below the upper,
		// using the pipe's current heights; later pipe moves are not followed.
		float halfMtr = 8;
		if (spearPos.isLow()) {
			originalY = p.getPipeProj().getY() + (halfMtr - p.getLowerHeight()) + SPEAR_HIDE_MTR;
		} else {
			originalY = p.getPipeProj().getY() + (halfMtr + p.getUpperHeight()) - SPEAR_HIDE_MTR;
		}
		
		spearProj.setX(originalX);
		spearProj.setY(originalY);
	}
	
	public void doSpear(FlappyModel model, long runningTime) {
		// A spearTime of 0 counts as unarmed, so a spear armed at runningTime 0 never moves.
		if (isSpearing && spearTime != 0 && !speared) {
			// Linear slide: with spearTimeLength 150, 75 ms after arming prc is 0.5 and a low
			// spear sits 1.375 above its start.
			float prc = (float)((runningTime-spearTime))/spearTimeLength;
			if (prc < 1) {
				if (this.getSpearPos().isLow()) {
					spearProj.setY(this.getOriginalY() + (SPEAR_EXTEND_MTR*prc));
				} else {
					spearProj.setY(this.getOriginalY() - (SPEAR_EXTEND_MTR*prc));
				}
			} else {
				// Snaps to full reach so the final position is exactly SPEAR_EXTEND_MTR out.
				if (this.getSpearPos().isLow()) {
					spearProj.setY(this.getOriginalY() + SPEAR_EXTEND_MTR);
				} else {
					spearProj.setY(this.getOriginalY() - SPEAR_EXTEND_MTR);
				}
				
				float posX = getScreenX(model.getWorld().getViewOffsetX());
				// only play the sound while near the visible screen
				if (posX > -108f && posX < 648f) {
					model.addEvent(new ModelEvent(Const.EVENT.SOUND_BUTTON, 500));
				}
				
				List<Bird> listBirds = model.getWorld().getListBirds();
				for (Bird b : listBirds) {
					Projectile birdProj = b.getBirdProj();
					if (b.isDead() || b.isKnocked() || !b.isVisible())
						continue;
					
					// The hit box is narrow in x (0.15) but tall in y (4.75).
					if (Math.abs(birdProj.getX() - getSpearProj().getX()) < 0.15f && 
						Math.abs(birdProj.getY() - getSpearProj().getY()) < 4.75f) {
						b.setDead(model, true);
						model.setSpeared(model.getSpeared() + 1);
						model.setBirdsKilled(model.getBirdsKilled() + 1);
						if (b.getBirdType() == Const.BIRDTYPE.ZOMBIE) {
							b.addSpear(this.getSpearProj().getX(), this.getSpearProj().getY(), this.getSpearPos().isLow());
						}
						
						ModelEvent evt2 = new ModelEvent(Const.EVENT.FX_BLOOD, 750);
			    		evt2.xpos = b.getBirdProj().getX();
			    		evt2.ypos = b.getBirdProj().getY();
			    		// Random scale from -6.27 to 6.28 in steps of 0.01.
			    		evt2.scale = (MathUtil.rand.nextInt(1256)-628+1) * 0.01f;
			    		BloodFX.initiateEvent(evt2);
						model.addEvent(evt2);
						
						ModelEvent evt3 = new ModelEvent(Const.EVENT.FX_FEATHER, 1500);
			    		evt3.xpos = b.getBirdProj().getX();
			    		evt3.ypos = b.getBirdProj().getY();
			    		evt3.scale = (MathUtil.rand.nextInt(1256)-628+1) * 0.01f;
			    		evt3.birdType = b.getBirdType();
						model.addEvent(evt3);
						
						// Caps stab sounds at three queued at once, counted over the model's
						// events.
						int sounds = ModelHelper.getEventTypeCount(model, Const.EVENT.SOUND_STAB);
						if (sounds < 3) {
							model.addEvent(new ModelEvent(Const.EVENT.SOUND_STAB, 250));
						}
					}
				}
				// Set after the loop even when nothing was hit, ending this spear for good.
				speared = true;
			}
		}
			
	}
	
	public float getScreenX(float viewOffset) {
		// World units to pixels plus the view scroll offset; getScreenY flips y down from
		// NATIVE_HEIGHT.
		return (spearProj.getX()*Const.PIXELS_PER_METER) + viewOffset;
	}
	
	public float getScreenY() {
		return Const.NATIVE_HEIGHT - (spearProj.getY()*Const.PIXELS_PER_METER);
	}
	
	public float getRotDegrees() {
		// High spears are drawn turned 180 degrees, matching their downward slide.
		return spearPos.isLow() ? 0 : 180;
	}

	public Projectile getSpearProj() {
		return spearProj;
	}
	
	public Const.SPEARTYPE getSpearType() {
		return spearType;
	}

	public float getOriginalX() {
		return originalX;
	}
	
	public void setOriginalX(float originalX) {
		this.originalX = originalX;
	}

	public float getOriginalY() {
		return originalY;
	}
	
	public void setOriginalY(float originalY) {
		this.originalY = originalY;
	}

	public Const.SPEARPOS getSpearPos() {
		return spearPos;
	}

	public boolean isSpeared() {
		return speared;
	}

	public void setSpeared(boolean hasSpeared) {
		this.speared = hasSpeared;
	}

	public boolean isSpearing() {
		return isSpearing;
	}

	public void setSpearing(boolean isSpearing) {
		this.isSpearing = isSpearing;
	}

	public long getSpearTime() {
		return spearTime;
	}

	public void setSpearTime(long spearTime) {
		this.spearTime = spearTime;
	}

	public float getRandXColDist() {
		return randXColDist;
	}
}
