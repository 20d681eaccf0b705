package com.galretix.deathtoflappy.model;

// user input (could be touch or keyboard)
public class ModelInput
{
	/**
	 * Fields are volatile so a write on one thread is seen by another. Zero on both axes means no
	 * event.
	 */
	public volatile long downTime; // down time
	public volatile float downX; // down screen x
	public volatile float downY; // down screen y
	public volatile long upTime;
	public volatile float upX; 
	public volatile float upY; 
	public volatile float upZ; // rotation
	public volatile long moveTime;
	public volatile float moveX; 
	public volatile float moveY; 
	public volatile float lastX; 
	public volatile float lastY; 
}
