package com.eldabex.sunday.search;

import com.eldabex.sunday.AbstractVastTemplate;

import universum.bi.Location;

/**
 * nextPoint may return null when no point is found, as the base class and DinamicSearchAdvanced
 * do.
 */
public interface SearchStrategy {
		
	/** Method for finding out a next point  */
	public Location nextPoint (AbstractVastTemplate being);
	
}
