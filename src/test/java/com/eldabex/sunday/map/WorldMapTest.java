/*
 * Checks WorldMap by itself, with no host: storing and reading points, the nearest-point searches
 * with their thresholds, and the seen-surface marks and torus arithmetic.
 */
package com.eldabex.sunday.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import universum.bi.Location;

/** The public calls of WorldMap. */
public class WorldMapTest {
    private final WorldMap map = new WorldMap();
    private final Location here = new Location(10, 10);

    @Test
    public void storeAndReadPoints() {
        // A point never updated reads zeros for its numbers and null for its state and enemies.
        assertEquals(0, map.getCount(here), 0);
        assertEquals(0, map.getGrowthRate(here), 0);
        assertEquals(0, map.getMaxCount(here), 0);
        assertNull(map.getState(here));
        assertNull(map.getEnemies(here));
        assertEquals(0, map.getNumberBeings(here));
        assertEquals(0, map.getAge(here));
        map.updatePoint(here, 3, 0.5f, 40, WorldMap.State.STATE_ENEMY, new Integer[] { 7, 8 }, 12);
        assertEquals(3, map.getCount(here), 0);
        assertEquals(0.5f, map.getGrowthRate(here), 0);
        assertEquals(40, map.getMaxCount(here), 0);
        assertEquals(WorldMap.State.STATE_ENEMY, map.getState(here));
        assertArrayEquals(new Integer[] { 7, 8 }, map.getEnemies(here));
        assertEquals(2, map.getNumberBeings(here));
        assertEquals(12, map.getAge(here));
    }

    @Test
    public void nearestPointPassesEveryThreshold() {
        Location far = new Location(30, 10);
        Location wrapped = new Location(95, 10); // 15 moves the short way round
        map.updatePoint(far, 5, 1, 40, WorldMap.State.STATE_FOOD, new Integer[0], 0);
        map.updatePoint(wrapped, 5, 1, 40, WorldMap.State.STATE_FOOD, new Integer[] { 1, 2 }, 0);
        map.updatePoint(new Location(12, 10), 5, 1, 30, WorldMap.State.STATE_FOOD, new Integer[0], 0);
        map.updatePoint(new Location(11, 10), 5, 0.01f, 40, WorldMap.State.STATE_FOOD, new Integer[0], 0);
        map.updatePoint(new Location(10, 11), 0, 1, 40, WorldMap.State.STATE_FOOD, new Integer[0], 0);
        map.updatePoint(new Location(10, 12), 5, 1, 40, WorldMap.State.STATE_ENEMY, new Integer[] { 3 }, 0);
        // Each excluded point equals one limit (count 0, rate 0.01, max count 30), so a point must
        // lie above each; (10,12) fails by its enemy state.
        float[] limits = { 0, 0.01f, 30 };
        // wrapped, 15 moves off, beats far at 20, and its 2 beings fit the number 2.
        assertSame(wrapped, map.findNearestPoint(here, limits, WorldMap.State.STATE_FOOD, 6, 2));
        assertSame("more beings than number", far, map.findNearestPoint(here, limits, WorldMap.State.STATE_FOOD, 6, 1));
        assertNull(map.findNearestPoint(null, limits, WorldMap.State.STATE_FOOD, 6, 2));
    }

    @Test
    public void oldNearestPointIsUnseenForMoreThanTenTurns() {
        // With 25, (11,10), stored at 15, is 10 turns old and (20,10), stored at 14, is 11, so
        // only the farther one counts; with 24 neither does.
        map.updatePoint(new Location(11, 10), 5, 1, 40, WorldMap.State.STATE_FOOD, new Integer[0], 15);
        map.updatePoint(new Location(20, 10), 5, 1, 40, WorldMap.State.STATE_FOOD, new Integer[0], 14);
        assertEquals(20, map.findOldNearestPoint(here, 25).getX());
        assertNull(map.findOldNearestPoint(here, 24));
    }

    @Test
    public void surfaceAndTorus() {
        // Marking around (0,99) wraps to x 99 and y 0, so the block spans x 99..1 and y 98..0.
        map.markSurroundsOnGlobalMap(new Location(0, 99));
        assertTrue(map.getSurfaceStatus(99, 0));
        assertTrue(map.getSurfaceStatus(1, 98));
        assertFalse(map.getSurfaceStatus(2, 99));
        // x differs by 95, which is 5 the short way round, and y by 3; the larger gives 5.
        assertEquals(5, WorldMap.distance(new Location(2, 40), new Location(97, 43)), 0);
        assertEquals(99, WorldMap.normalX(-1));
        assertEquals(0, WorldMap.normalY(100));
    }
}
