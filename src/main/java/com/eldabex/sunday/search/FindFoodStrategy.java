package com.eldabex.sunday.search;

import com.eldabex.sunday.AbstractVastTemplate;
import com.eldabex.sunday.map.WorldMap;

import universum.bi.Location;

/** 
 * Being be in the blind area so all beings try to find some food from
 * the blind area; food search in stochastic manner. With this strategy
 * being can find a group of food. In the group a quantity substances can
 * grow from MAX_LIMIT to GROWTH_LIMIT, and in going by time it can straighten
 * a new group of food substances
 */
public class FindFoodStrategy 
extends AbstractSearchStrategy 
{
	/** Critical necessary amount of a substance */
	static private float FOOD_LIMIT = 0;
	
	/** Limitation of the substance quantity of some part */
	static private float GROWTH_LIMIT = 0.01f;
	
	/** Maximal amount of a substance */
	static private float MAX_LIMIT = 0.01f;
	
	/** Number of free location to select from */
	private int number = 20;
	
	/** Public constructor of FindFoodStrategy */
	public FindFoodStrategy(Location loc, float speed) {
		// Speed is stored truncated and passed as that int to findNearestPoint, together with the
		// three limits and number.
		super(loc, speed);
	}
	
	/**
	 * @see SearchStrategy#nextPoint(AbstractVastTemplate)
	 */
	@Override
	public Location nextPoint(AbstractVastTemplate being)
	{
		// Set food link to start
		Location food = null;
		
		// Try to find new food
		food = AbstractVastTemplate.getMap().findNearestPoint(
				being.getLocation(), new float[] 
						{ FOOD_LIMIT, GROWTH_LIMIT, MAX_LIMIT }, 
				WorldMap.State.STATE_FOOD, 
				speed, number);
		
		// Return result
		return food;
	}

	/**
	 * Set the new number for free location to select from
	 */
	public void setNumber(int number) {
		// number is read on every nextPoint call, so a new value applies from the next search. The
		// default is 20.
		this.number = number;
	}
	
}
