package com.galretix.deathtoflappy.model;

import com.galretix.deathtoflappy.Const;

//Class is used for specific placement of ground objects.
public class GroundTuple {
	public Const.GROUNDTYPE groundType;
	public float xpos;
	
	public GroundTuple(Const.GROUNDTYPE type, float pos)
	{
		groundType = type;
		xpos = pos;
	}
	
	public float getScreenX(float viewOffset)
	{
		// Example: xpos 2 with viewOffset -60 gives pixel 60.
		return (this.xpos * Const.PIXELS_PER_METER) + viewOffset;
	}
}
