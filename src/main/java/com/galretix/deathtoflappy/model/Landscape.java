/*
 * Builds the scenery model: one 200-metre grass ground piece and five clouds, and reports which
 * ground blocks lie near a horizontal offset. The clouds are shuffled and given move-time offsets
 * 4000 apart, so they start staggered; LogicHelper later moves each one by calling doClouds with
 * the running time.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.deathtoflappy.Const;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Landscape
{
	private List<Ground> groundList = new ArrayList<Ground>();
	private List<Cloud> listClouds;
	private final float groundLength;
	
	public Landscape()
	{
		Ground g = new Ground(Const.GROUNDTYPE.GRASS, 200);
		groundList.add(g);
		
		// calc length
		float tmpLength = 0;
		for(Ground grd:groundList)		
		{
			tmpLength+=grd.getMeterLength();
		}
		this.groundLength = tmpLength;
		
		// clouds
		this.listClouds = new ArrayList<Cloud>();
		
		Cloud c = new Cloud(Const.CLOUDTYPE.WHITE1);
		listClouds.add(c);
		c = new Cloud(Const.CLOUDTYPE.WHITE2);
		listClouds.add(c);
		c = new Cloud(Const.CLOUDTYPE.WHITE3);
		listClouds.add(c);
		c = new Cloud(Const.CLOUDTYPE.WHITE3);
		listClouds.add(c);		
		c = new Cloud(Const.CLOUDTYPE.WHITE3);
		listClouds.add(c);
		
		Collections.shuffle(this.getListClouds());
		
		// After the shuffle the five clouds get offsets 0, 4000, 8000, 12000 and 16000, and
		// doClouds(0) places each one at time zero.
		float offset = 0;
		for(Cloud cl:this.getListClouds())
		{			
			cl.setMoveTimeOffset(offset);
			offset+=4000f;
			cl.doClouds(0);
		}
		
	}
	
	
	// returns block positions within a given meter range
	public List<GroundTuple> getVisibleGround(float xOffset) 
	{		
		List<GroundTuple> result = new ArrayList<GroundTuple>();
		// Walks the ground pieces in blocks of 7.9965 metres, repeating the list until the walk
		// passes 1.75 blocks beyond xOffset. It keeps each block start within 1.75 blocks
		// (13.993875) of xOffset: with xOffset 10 it keeps 0, 7.9965, 15.993 and 23.9895.
		float meterBlock = 7.9965F;
		float rollingMtr = 0F;
		float rollingLength = 0F;
		
		// for all cycles
		while (true)
		{			
			// for each piece
			for(Ground g:groundList)
			{
				rollingLength+=g.getMeterLength();
				
				while (true)
				{
					// create ground tuple?
					if (Math.abs(rollingMtr-xOffset)<meterBlock*1.75f)
						result.add(new GroundTuple(g.getGroundType(), rollingMtr));
					
					rollingMtr+=meterBlock;
					if (rollingMtr >= rollingLength) break;					
				}				
			}
			
			if (rollingMtr>=meterBlock*1.75f+xOffset)
				break;
		}
		
		
		return result;
	}
	
	
	public List<Cloud> getListClouds()
	{
		return listClouds;
	}
	
}
