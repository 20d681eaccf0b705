/*
 * Pairs a ground type with a length in meters. Both can be changed through setters, and the
 * constructor stores the length through setMeterLength.
 */
package com.galretix.deathtoflappy.model;

import com.galretix.deathtoflappy.Const;

public class Ground {
	private float meterLength;
	private Const.GROUNDTYPE groundType;
	
	public Ground(Const.GROUNDTYPE type, float meterLen)
	{
		groundType = type;
		setMeterLength(meterLen);
	}
	
	public float getMeterLength() {
		return meterLength;
	}
	public void setMeterLength(float length) {
		this.meterLength = length;
	}
	public Const.GROUNDTYPE getGroundType() {
		return groundType;
	}
	public void setGroundType(Const.GROUNDTYPE groundType) {
		this.groundType = groundType;
	}
	
}
