/*
 * Plain per-player record of best run stats, deathCoins balance, owned item counts and a rated
 * flag.
 */
package com.galretix.deathtoflappy.model;

public class User {
	public int bestScore;
	public int bestBirdsKilled;
	public int bestBurned;
	public int bestSmashed;
	public int bestSpeared;
	public int bestFlaps;
	
	public int deathCoins;
	
	public int itemCrow;
	public int itemZombie;
	public int itemShock;
	public int itemNoAds;
	
	public boolean isRated = false;
}
