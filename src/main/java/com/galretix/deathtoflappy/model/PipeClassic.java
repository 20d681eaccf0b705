/*
 * Builds a classic pipe with a random vertical offset from -3 to 3, where 0 is twice as likely as
 * each other value, and a gap from 0.475 up to just under 0.615.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.common.MathUtil;
import com.galretix.deathtoflappy.Const;

public class PipeClassic extends Pipe
{
	public PipeClassic()
	{
		super(Const.PIPETYPE.CLASSIC);
		
		int offset = MathUtil.rand.nextInt(4);
		pipeProj.setY(((MathUtil.rand.nextBoolean()) ? -1 : 1) * offset);
		
		setGap(GAP_MIN + MathUtil.rand.nextFloat() * 0.14F); // 0.475 - 0.615
	}	
}
