/*
 * Spear pipe holding six spears, three along each gap edge, that fire when a bird comes near.
 * setSpearPositions must be called once the pipe has its position, since spears copy it then.
 * doSpear, called each frame, arms spears and advances armed ones.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.common.MathUtil;
import com.galretix.common.Physics.Projectile;
import com.galretix.deathtoflappy.Const;

import java.util.ArrayList;
import java.util.List;

public class PipeSpear extends Pipe {
	private List<Spear> listSpears;
	
	public PipeSpear() {
		super(Const.PIPETYPE.SPEAR);
		pipeProj.setY(MathUtil.rand.nextInt(4) * (MathUtil.rand.nextBoolean() ? -1 : 1));
		
		this.setGap(GAP_MIN + (MathUtil.rand.nextFloat() * 0.16f));
		
		listSpears = new ArrayList<Spear>();
		listSpears.add(new Spear(Const.SPEARTYPE.SPEAR1, Const.SPEARPOS.POS1_LOW));
		listSpears.add(new Spear(Const.SPEARTYPE.SPEAR1, Const.SPEARPOS.POS2_LOW));
		listSpears.add(new Spear(Const.SPEARTYPE.SPEAR1, Const.SPEARPOS.POS3_LOW));
		listSpears.add(new Spear(Const.SPEARTYPE.SPEAR1, Const.SPEARPOS.POS1_HIGH));
		listSpears.add(new Spear(Const.SPEARTYPE.SPEAR1, Const.SPEARPOS.POS2_HIGH));
		listSpears.add(new Spear(Const.SPEARTYPE.SPEAR1, Const.SPEARPOS.POS3_HIGH));
	}
	
	public void setSpearPositions() {
		for (Spear s : listSpears) {
			s.setPosition(this);
		}
	}
	
	public void doSpear(FlappyModel model, long runningTime) {
		List<Bird> listBirds = model.getWorld().getListBirds();
		// Armed spears advance only inside this bird loop, so with no live visible bird they
		// pause, and with several birds each is stepped once per bird per frame.
		for (Bird b : listBirds) {
			if (b.isDead() || b.isKnocked() || !b.isVisible())
				continue;
			
			Projectile birdProj = b.getBirdProj();
			for (Spear s : listSpears) {
				if (s.isSpeared())
					continue;
				
				if (!s.isSpearing()) {
					// Trigger width is 0.25 plus the spear's own random 0 to 0.249.
					if (Math.abs(birdProj.getX() - s.getSpearProj().getX()) < (0.25f+s.getRandXColDist()) && 
						Math.abs(birdProj.getY() - s.getSpearProj().getY()) < 5f) {
						s.setSpearing(true);
						s.setSpearTime(runningTime);
					}
				} else {
					s.doSpear(model, runningTime);
				}
			}
		}
	}
	
	public List<Spear> getListSpears() {
		return listSpears;
	}
}
