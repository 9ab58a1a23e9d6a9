package com.eldabex.sunday.search;

import com.eldabex.sunday.AbstractVastTemplate;
import com.eldabex.sunday.map.WorldMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import universum.bi.Location;

/**
 * This is common dinamic strategy which implemented ratio of
 * distant location to location of explored field
 */
public class DinamicSearchAdvanced 
extends AbstractSearchStrategy {

	/**
	 * Data class for calculate the weight of location
	 */
	private static class LocationWeight {
		
		/** Location */
		private Location location;
		
		/** Amount of statistical information */
		private int informationAmount;
		
		/** Calculated weight of location */
		public LocationWeight (Location location, int informationAmount) {
			this.location = location;
			this.informationAmount = informationAmount;
		}
		
		/** Calculated weight of location */
		public LocationWeight (Location location) {
			this.location = location;
			this.informationAmount = 0;
		}		
		
		/** Informational amount */
		public int getInformationAmount () {
			return informationAmount;
		}
		
		/** Location */
		public Location getLocation () {
			return location;
		}
		
		/** @see Object#toString() */
		@Override
		public String toString () {
			return "[" + location.getX() + ',' + location.getY()+ ']' +
			" = " + informationAmount;
		}
		
		/** @see Object#equals(Object) */
		@Override
		public boolean equals (Object obj) {
			// Equality depends only on informationAmount. Two different locations with the same
			// amount compare equal.
			LocationWeight o = (LocationWeight)obj;
			return this.informationAmount == o.informationAmount;
		}
		
	} // --> END FOR LocationWeight INNER CLASS
	
	/** All location weights */
	private LocationWeight[] values = null;
	
	/** Reachable area width with a corner of one of its */
	private final int REACHABLE_AREA_WIDTH = speed * 2 + 3; // Twice the speed + 3
	
	/** Public constructor of DinamicSearchAdvanced */
	public DinamicSearchAdvanced(Location loc, float speed) {
		// super must run before the field initializers, so REACHABLE_AREA_WIDTH sees the truncated
		// speed. For example, speed 2 gives width 7.
		super(loc, speed);
	}
	
	/**
	 * @see SearchStrategy#nextPoint(AbstractVastTemplate)
	 */
	@Override
	public Location nextPoint(AbstractVastTemplate being)
	{
		// Get a location from super class
		Location loc = super.nextPoint(being);
		
		// If it is null then find correct
		if (loc == null) {
			
			// Find out locations
			values = new LocationWeight[(REACHABLE_AREA_WIDTH - 2) * 
			                           (REACHABLE_AREA_WIDTH - 2)];
			
			// Clone a part of the map
			boolean[][] mapPart = cloneMapPart(currentLocation, speed);			
			
			// Get a nearest location
			loc = getRatioLocation(mapPart);
			
			// Mark a point if it necessary
			if ((loc != null) && (AbstractVastTemplate.getMap() != null)) {
				// The map is marked only when a target was found and a global map exists.
				AbstractVastTemplate.getMap().markSurroundsOnGlobalMap(loc);
			}
		}
		
		// Return new location
		return loc;
	}
	
	/**
	 * Will be return a location with a weight with more
	 * surrounds information.
	 */
	private Location getRatioLocation (boolean[][] mapPart) {
		
		// Init all locations weights
		int next = 0;
		// Only interior cells are scanned, so each 3x3 neighbourhood stays inside mapPart. This
		// gives (width-2)^2 entries, the size of values. For example, width 7 gives x and y from 1
		// to 5, which is 25 entries.
		for (int x = 1; x < REACHABLE_AREA_WIDTH - 1; x++) {
			for (int y = 1; y < REACHABLE_AREA_WIDTH - 1; y++) {
				
				// Count surround information
				int informationAmount = countSurroundInformation(x, y, 
						mapPart);
								
				// Add new element to the list				
				values[next] = new LocationWeight(new Location(x, y), 
						informationAmount);
				next++;
			}
		}
		
		// Convert array of all values to list object
		List<LocationWeight> points = Arrays.asList(values);
		
		// Shuffle result
		Collections.shuffle(points);
		
		// Get a point with a biggest informational amount
		LocationWeight max = Collections.max(
				points, new Comparator<LocationWeight>() {
					// This orders by amount alone, so many cells can tie at the top. The shuffle
					// before it makes the pick among tied cells random instead of always the first
					// scanned.
					public int compare(LocationWeight p1, LocationWeight p2) {
						return 
							(p1.getInformationAmount()) > p2.getInformationAmount() ? 
								1 : (p1.getInformationAmount() == p2.getInformationAmount()) ?
										0 : -1;
					}
				});
		
		// Find out that the location is exist
		if (max.getInformationAmount() != 0) {
			
			// Get a normal coordinate
			Location mark = max.getLocation();
			
			// Find out zero point
			Location zeroPointLocation = getZeroPointLocation(currentLocation, speed);			
			
			// Find the relative address of mark [dx, dy]
			int dx = mark.getX();
			// Indices are relative to the zero point, which lies speed + 1 before the being.
			// Interior indices 1..2*speed+1 are therefore offsets -speed..+speed from the being,
			// and index speed + 1 is the being's own cell.
			int dy = mark.getY();
			
			// Find a real location
			Location moveLocation = new Location(
					WorldMap.normalX(zeroPointLocation.getX() + dx), 
					WorldMap.normalY(zeroPointLocation.getY() + dy));
			
			// Return a new point of moving
			return moveLocation;
		}
		
		// Else returns null
		return null;
	}	
	
	/**
	 * Counting all surround information near the current point
	 */
	private int countSurroundInformation (int x, int y, boolean[][] area) {
		
		// Reset a counter
		int count = 0;
		
		// Count all surround location
		for (int i = -1; i < 2; i++) {
			for (int j = -1; j < 2; j++) {
				// This counts neighbours whose surface status is false, including the centre cell,
				// so the result is 0 to 9. If every cell counts 0, getRatioLocation returns null.
				count += area[x + i][y + j] ? 0 : 1;
			}
		}
		
		// Return a count of points
		return count;
	}
	
	/**
	 * Cloning a part of the map
	 */
	public boolean[][] cloneMapPart (Location loc, float speed) {
		
		// Init a new map
		boolean[][] area = new boolean[REACHABLE_AREA_WIDTH][REACHABLE_AREA_WIDTH];
		
		// Find a zero point
		Location zeroPointLocation = getZeroPointLocation(loc, speed);
		
		// Cloning all points
		for (int x = 0; x < REACHABLE_AREA_WIDTH; x++) {
			// Each cell wraps through normalX and normalY, so the window may cross the map edge.
			// area[0][0] is the zero point.
			for (int y = 0; y < REACHABLE_AREA_WIDTH; y++) {
				
				// Cloning a single point
				area[x][y] = 	AbstractVastTemplate.getMap().getSurfaceStatus(
						WorldMap.normalX(zeroPointLocation.getX() + x), 
						WorldMap.normalY(zeroPointLocation.getY() + y));
			}
		}
		
		// Return a result of cloning
		return area;
	}

}
