/*
 * Serializable pair of a star count and the time it was given.
 */
package com.galretix.deathtoflappy.model;

import java.io.Serializable;

public class StarRating implements Serializable {
	public int stars;
	public long rateTime;
	
	public StarRating(int stars, long rateTime) {
		this.stars = stars;
		this.rateTime = rateTime;
	}
}
