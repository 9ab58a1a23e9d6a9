package com.eldabex.sunday.search;

import com.eldabex.sunday.AbstractVastTemplate;
import com.eldabex.sunday.map.WorldMap;

import universum.bi.Location;
import universum.util.Util;

/**
 * Random being strategy. It can be use as basic strategy for example
 * and doing some elementar move.
 */
public class RandomSearch
extends AbstractSearchStrategy
{
	/** @see SearchStrategy#nextPoint(AbstractVastTemplate)
	 */
	@Override
	public Location nextPoint(AbstractVastTemplate being) 
	{
		// Find next point
		return getRandomLocation(currentLocation, speed);
	}
	
	/** Public constructor of RandomSearch */
	public RandomSearch(Location loc, float speed)
	{
		super(loc, speed);
	}
	
	/**
	 * Get random location
	 * 
	 * @param currentLocation current location
	 */
	private Location getRandomLocation (
			Location currentLocation, 
			float speed) {
		
		// Define speed, at least one cell
		int speedAmount = Math.max(1, (int) speed);
		
		// Define the location
		Location loc = null;
		
		// Define dx and dy available values
		int values[] = new int [] { -speedAmount, 0, speedAmount };
		
		// Define random dx and dy
		int dx = values[ Util.rnd(3) ];
		// Each axis picks -speed, 0 or +speed. The move is therefore one of eight directions, each
		// step speed cells long.
		int dy = values[ Util.rnd(3) ];
		
		// While dx and dy is zero, get a new random value
		while ((dx == 0) && (dy == 0)) {
			// Both offsets are redrawn until they are not both zero.
			dx = values[ Util.rnd(3) ];
			dy = values[ Util.rnd(3) ];
		}
		
		// Define normal location
		loc = new Location(
				WorldMap.normalX(currentLocation.getX() + dx),
				WorldMap.normalY(currentLocation.getY() + dy));
		
		// Return new location
		return loc;
	}
	
}
