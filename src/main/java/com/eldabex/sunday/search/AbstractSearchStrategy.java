package com.eldabex.sunday.search;

import com.eldabex.sunday.AbstractVastTemplate;
import com.eldabex.sunday.map.WorldMap;

import universum.bi.Location;

/**
 * Abstract Search Strategies Base
 */
public abstract class AbstractSearchStrategy
implements SearchStrategy
{	
	/** Speed of being */
	protected int speed;
	
	/** Current location of the being */
	protected Location currentLocation;
	
	/** Public constructor of AbstractSearchStrategy */
	public AbstractSearchStrategy (Location loc, float speed)
	{
		// Save current params
		this.speed = (int) speed;
		// Speed is kept as an int, so the fraction is dropped: 2.7 becomes 2, and any speed below
		// 1 becomes 0.
		currentLocation = loc;
	}
	
	/** @see SearchStrategy#nextPoint(AbstractVastTemplate)
	 */
	public Location nextPoint(AbstractVastTemplate being)
	{
		// No point by default
		return null;
	}
	
	/**
	 * Get X coord of zero point in current circumstances
	 */
	private int getZeroPointX (int x, float speed)
	{
		// The zero point is speed + 1 cells before x, wrapped by normalX. For example, x = 10 and
		// speed 2 give 7.
		return WorldMap.normalX(x - (int) speed - 1);
	}
	
	/**
	 * Get Y coord of zero point in current circumstances
	 */
	private int getZeroPointY (int y, float speed)
	{
		// This is the same offset on the Y axis. For example, y = 0 and speed 2 give normalY(-3).
		return WorldMap.normalY(y - (int) speed - 1);
	}
	
	/**
	 * Find out zero point location (from which of edge we will begin)
	 */
	protected Location getZeroPointLocation (Location loc, float speed)
	{
		// Check for nullity
		assert loc != null;
		
		// Return the zero point
		return new Location( 
				getZeroPointX(loc.getX(), speed), 
				getZeroPointY(loc.getY(), speed) );
	}
}
