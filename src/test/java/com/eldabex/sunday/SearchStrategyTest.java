/*
 * Calls the three search strategies' nextPoint directly for a SundayVast on a fresh map from
 * VastTestBase, checking the point each returns, or null.
 */
package com.eldabex.sunday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eldabex.sunday.map.WorldMap;
import com.eldabex.sunday.search.DinamicSearchAdvanced;
import com.eldabex.sunday.search.FindFoodStrategy;
import com.eldabex.sunday.search.RandomSearch;

import org.junit.Test;

import universum.bi.Location;

/** The search strategies, called directly for a being. */
public class SearchStrategyTest extends VastTestBase {

    @Test
    public void findFoodHonoursItsNumber() {
        SundayVast being = add(new SundayVast(), 10, 10, 5);
        Location crowded = at(12, 10);
        AbstractVastTemplate.getMap().updatePoint(crowded, 5, 1, 10, WorldMap.State.STATE_FOOD, new Integer[] { 1, 2 }, 0);
        // The point holds 2 beings, which a number of 6 allows and a number of 1 does not.
        FindFoodStrategy search = new FindFoodStrategy(being.getLocation(), 6);
        assertSame(crowded, search.nextPoint(being));
        search.setNumber(1);
        assertNull(search.nextPoint(being));
    }

    @Test
    public void dinamicSearchGoesWhereLeastIsSeen() {
        SundayVast being = add(new SundayVast(), 10, 10, 5);
        WorldMap map = AbstractVastTemplate.getMap();
        // All is seen but the cells right of x = 14.
        for (int x = 0; x <= 14; x++) {
            for (int y = 0; y < 100; y++) {
                map.markSurroundsOnGlobalMap(at(x, y));
            }
        }
        Location to = new DinamicSearchAdvanced(being.getLocation(), 6).nextPoint(being);
        assertEquals(16, to.getX());
        assertTrue(Math.abs(to.getY() - 10) <= 6);
        // Column 17 was unseen before, so nextPoint must mark around the point it picks.
        assertTrue("the target's surroundings are marked", map.getSurfaceStatus(17, to.getY()));
        // With column 16 marked too, every column within 6 of the being is seen, and no point is
        // returned.
        for (int y = 0; y < 100; y++) {
            map.markSurroundsOnGlobalMap(at(16, y));
        }
        assertNull(new DinamicSearchAdvanced(being.getLocation(), 6).nextPoint(being));
    }

    @Test(timeout = 5000)
    public void randomSearchStepsSpeedInOneOfEightDirections() {
        SundayVast being = add(new SundayVast(), 0, 50, 5);
        for (int i = 0; i < 50; i++) {
            Location to = new RandomSearch(being.getLocation(), 6).nextPoint(being);
            // The being stands at x 0, so a step left wraps to 94; this maps x into -50..49 to get
            // the signed step.
            int dx = Math.floorMod(to.getX() + 50, 100) - 50;
            int dy = to.getY() - 50;
            assertTrue(dx == 0 || Math.abs(dx) == 6);
            assertTrue(dy == 0 || Math.abs(dy) == 6);
            assertFalse(dx == 0 && dy == 0);
            assertTrue(to.getX() >= 0);
        }
        Location slow = new RandomSearch(being.getLocation(), 0.5f).nextPoint(being);
        assertEquals("below speed 1 a step is one cell", 1, world.distance(being.getLocation(), slow), 0);
    }
}
