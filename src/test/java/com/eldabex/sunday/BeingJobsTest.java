/*
 * Drives SundayVast, SaturdayVast and BattleVast through the host world of VastTestBase and checks
 * the Event each returns from makeTurn for a set layout of food, enemies and own beings. Most
 * tests read only a being's first action, which the host never applies. A few run world.turn or
 * HostWorld.main so that the host's rules act. The beings share AbstractVastTemplate's statics, so
 * some tests call resetStatics again to start over.
 */
package com.eldabex.sunday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eldabex.sunday.map.WorldMap;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Test;

import universum.bi.BeingParams;
import universum.bi.Event;
import universum.bi.EventKind;
import universum.bi.Location;
import universum.host.HostWorld;

/** The jobs that the host starts, through the beings as the host drives them. */
public class BeingJobsTest extends VastTestBase {

    @Test
    public void joinAndLeave() {
        // The @Before reset runs once per test, so the loop resets the shared statics itself
        // before each class.
        for (AbstractVastTemplate being : new AbstractVastTemplate[] { new SundayVast(), new SaturdayVast(), new BattleVast() }) {
            resetStatics();
            // No food lies at (10,10), so eating gains nothing. The turn's charge of 1% of M
            // exceeds 0.05 whenever M is above 5, which leaves the being at or below zero.
            add(being, 10, 10, 0.05f);
            world.add(new SundayVast(), THEM, at(20, 20), new BeingParams(10, 6), 5);
            // The host's BEING_BORN event carries the params passed to add, here the being's own,
            // so M and speed must match them exactly.
            assertEquals(being.getParams().M, being.getM(), 0);
            assertEquals(being.getParams().S, being.getSpeed(), 0);
            assertSame(being, AbstractVastTemplate.getBeings().get(being.getId()));
            assertSame("the first birth sets the owner", US, AbstractVastTemplate.owner);
            world.turn(); // the turn costs more than the being has
            assertFalse(AbstractVastTemplate.getBeings().containsKey(being.getId()));
        }
    }

    @Test
    public void seeTheWorldStoresEachPointByItsOwnEnemies() {
        WorldMap map = AbstractVastTemplate.getMap();
        for (int x : new int[] { 9, 10, 11, 19, 20, 21 }) {
            food(x, 10, 5, 1, 20);
        }
        // A being on a clear point next to an enemy.
        SundayVast clear = add(new SundayVast(), 10, 10, 5);
        Integer neighbour = enemy(11, 10);
        // One turn must mark all nine cells of the 3x3 block around the being as seen and record
        // what is on them.
        clear.makeTurn(world);
        for (int x = 9; x <= 11; x++) {
            for (int y = 9; y <= 11; y++) {
                assertTrue(map.getSurfaceStatus(x, y));
            }
        }
        assertEquals(WorldMap.State.STATE_FOOD, map.getState(at(10, 10)));
        // On a point with no enemy, the stored array holds the ids on it, here only the being's
        // own.
        assertArrayEquals(new Integer[] { clear.getId() }, map.getEnemies(at(10, 10)));
        assertEquals(WorldMap.State.STATE_ENEMY, map.getState(at(11, 10)));
        assertArrayEquals(new Integer[] { neighbour }, map.getEnemies(at(11, 10)));
        // A being among enemies next to a clear point.
        Integer here = enemy(20, 10);
        // Where the being shares its point with an enemy, only the enemy's id is expected, not the
        // being's own.
        add(new SundayVast(), 20, 10, 5).makeTurn(world);
        assertEquals(WorldMap.State.STATE_ENEMY, map.getState(at(20, 10)));
        assertArrayEquals(new Integer[] { here }, map.getEnemies(at(20, 10)));
        assertEquals(WorldMap.State.STATE_FOOD, map.getState(at(21, 10)));
        assertArrayEquals(new Integer[0], map.getEnemies(at(21, 10)));
    }

    @Test
    public void eatByEachClassRules() {
        food(10, 10, 20, 1, 40);
        food(20, 10, 1.1f, 1, 40);
        food(30, 10, 20, 1, 40);
        food(40, 10, 1, 1, 40);
        Event full = turnOf(new SundayVast(), 10, 10, 5);
        assertEquals(EventKind.ACTION_EAT, full.kind());
        // The amount is what the being asks for; the host caps it later by the point's count and
        // the room below M.
        assertEquals(10, amount(full), 1e-5);
        // Below 1.2 times the growth rate a remainder of 0.001 M per entity stays.
        assertEquals(1.1f - 0.01f, amount(turnOf(new SaturdayVast(), 20, 10, 5)), 1e-5);
        // A starving being asks for 1% of M even where there is no food.
        Event starving = turnOf(new SundayVast(), 50, 10, 1);
        assertEquals(EventKind.ACTION_EAT, starving.kind());
        assertEquals(0.1f, amount(starving), 1e-5);
        assertEquals(0.06f, amount(turnOf(new BattleVast(), 30, 10, 1)), 1e-5);
        // BattleVast eats only above the growth rate, even when starving.
        assertNotEquals(EventKind.ACTION_EAT, turnOf(new BattleVast(), 40, 10, 1).kind());
    }

    @Test
    public void reproduceAbove084OfM() {
        // 8.3 and 8.5 sit on either side of the threshold that the test name states, and the child
        // is expected at M 10 and speed 6.
        assertNotEquals(EventKind.ACTION_BORN, turnOf(new SundayVast(), 10, 10, 8.3f).kind());
        assertBorn(10, turnOf(new SundayVast(), 10, 10, 8.5f));
        // After 81 host turns getTurnsCount has grown, and the expected child of a SundayVast goes
        // from M 10 to 11 while a SaturdayVast's stays at 10.
        for (int t = 0; t < 81; t++) {
            world.turn();
        }
        assertBorn(11, turnOf(new SundayVast(), 10, 10, 9));
        assertBorn(10, turnOf(new SaturdayVast(), 10, 10, 9));
        SundayVast heavy = new SundayVast();
        // A parent of M 19 with energy 18 is expected to bear a child of M 20, one above its own
        // M.
        world.add(heavy, US, at(10, 10), new BeingParams(19, 6), 18);
        assertBorn(20, heavy.makeTurn(world));
        for (int t = 0; t < 20; t++) {
            world.turn();
        }
        assertBorn(11, turnOf(new SaturdayVast(), 10, 10, 9));
        Event battle = turnOf(new BattleVast(), 10, 10, 11);
        assertEquals(12, ((BeingParams) battle.param()).M, 0);
        assertEquals(3, ((BeingParams) battle.param()).S, 0);
    }

    private static void assertBorn(float childM, Event e) {
        assertEquals(EventKind.ACTION_BORN, e.kind());
        assertEquals(childM, ((BeingParams) e.param()).M, 1e-5);
        assertEquals(6, ((BeingParams) e.param()).S, 0);
    }

    @Test
    public void attackAnEnemyOnThePoint() {
        Integer enemy = enemy(10, 10);
        Event e = turnOf(new SundayVast(), 10, 10, 5);
        assertEquals(EventKind.ACTION_ATTACK, e.kind());
        assertEquals(enemy, e.param());
        assertTrue(AbstractVastTemplate.targets.contains(at(10, 10)));
        assertNotEquals(EventKind.ACTION_ATTACK, turnOf(new BattleVast(), 10, 10, 5).kind());
    }

    @Test
    public void attackNeighboursUnlessCrowded() {
        Integer enemy = enemy(11, 10);
        Event e = turnOf(new SaturdayVast(), 10, 10, 5);
        assertEquals(EventKind.ACTION_MOVE_ATTACK, e.kind());
        assertEquals(enemy, e.param());
        // 60 enemies on one neighbour count as a crowd: the being does not move to attack, yet the
        // point is still kept as a target.
        for (int i = 0; i < 60; i++) {
            enemy(31, 10);
        }
        assertNotEquals(EventKind.ACTION_MOVE_ATTACK, turnOf(new SundayVast(), 30, 10, 5).kind());
        assertTrue(AbstractVastTemplate.targets.contains(at(31, 10)));
    }

    @Test
    public void attackRememberedEnemyPoints() {
        WorldMap map = AbstractVastTemplate.getMap();
        // Id 77 belongs to no host body; only the map says an enemy is at (15,10), 5 cells off,
        // with a max count of 40.
        map.updatePoint(at(15, 10), 5, 1, 40, WorldMap.State.STATE_ENEMY, new Integer[] { 77 }, 0);
        Event near = turnOf(new SundayVast(), 10, 10, 5);
        assertEquals(EventKind.ACTION_MOVE_ATTACK, near.kind());
        assertEquals(77, near.param());
        resetStatics();
        AbstractVastTemplate.getMap().updatePoint(at(30, 10), 5, 1, 40, WorldMap.State.STATE_ENEMY, new Integer[] { 77 }, 0);
        // At (30,10), 20 cells away, the being moves instead, 6 cells toward the point to (16,10).
        Event far = turnOf(new SaturdayVast(), 10, 10, 5);
        assertEquals(EventKind.ACTION_MOVE_TO, far.kind());
        assertSame(at(16, 10), far.param());
        // A point with no max count above 30 is not an attack target.
        resetStatics();
        AbstractVastTemplate.getMap().updatePoint(at(15, 10), 5, 1, 20, WorldMap.State.STATE_ENEMY, new Integer[] { 77 }, 0);
        assertNotEquals(EventKind.ACTION_MOVE_ATTACK, turnOf(new SundayVast(), 10, 10, 5).kind());
    }

    @Test
    public void targetsLeaveOnceSeenClear() {
        // Other Location objects than the host's own, as an engine may hand out.
        AbstractVastTemplate.targets.add(new Location(10, 10));
        AbstractVastTemplate.targets.add(new Location(30, 10));
        AbstractVastTemplate.targets.add(at(20, 10));
        // Each being sees its own point without enemies, so (10,10) and (30,10) leave the set
        // while (20,10), seen by neither, stays.
        turnOf(new SundayVast(), 10, 10, 5);
        turnOf(new SaturdayVast(), 30, 10, 5);
        assertEquals(Collections.singleton(at(20, 10)), AbstractVastTemplate.targets);
    }

    @Test
    public void giveToTheHeaviestOwnBeingBetweenHalfAnd08() {
        SundayVast donor = add(new SundayVast(), 10, 10, 4);
        // Energy over M is 6/10 and 9/15, both 0.6 and within range, and 17/20 is 0.85, so the
        // heaviest within range is the M-15 being.
        world.add(new SundayVast(), US, at(10, 10), new BeingParams(10, 6), 6);
        SundayVast heavy = new SundayVast();
        world.add(heavy, US, at(10, 10), new BeingParams(15, 6), 9);
        world.add(new SundayVast(), US, at(10, 10), new BeingParams(20, 6), 17); // above 0.8
        // The host never applies the actions these turns return, so every energy stays as added.
        takeTurns();
        Event e = donor.makeTurn(world);
        assertEquals(EventKind.ACTION_GIVE, e.kind());
        assertEquals(heavy.getId(), e.id());
        assertEquals(2.2f, amount(e), 1e-5);
    }

    @Test
    public void battleVastGivesToTheFirstAndCapsByRoom() {
        BattleVast donor = add(new BattleVast(), 10, 10, 5.9f);
        BattleVast first = new BattleVast();
        // The acceptors stand at 9/12 = 0.75 and 9/15 = 0.6, and BattleVast picks the one added
        // first even though the other is heavier.
        world.add(first, US, at(10, 10), new BeingParams(12, 3), 9);
        world.add(new BattleVast(), US, at(10, 10), new BeingParams(15, 3), 9);
        takeTurns();
        Event e = donor.makeTurn(world);
        assertEquals(first.getId(), e.id());
        assertEquals(12 - 9, amount(e), 1e-5);
    }

    /** A being knows its energy degree only after its first turn. */
    private void takeTurns() {
        for (AbstractVastTemplate being : AbstractVastTemplate.getBeings().values()) {
            being.makeTurn(world);
        }
    }

    @Test
    public void serveAPatientWithinTwoMoves() {
        SundayVast patient = add(new SundayVast(), 20, 10, 1.9f);
        patient.location = new Location(20, 10);
        AbstractVastTemplate.patients.add(patient);
        // The donor at (10,10) is 10 cells from the patient, within two moves of speed 6, so it
        // steps 6 cells to (16,10).
        SaturdayVast donor = add(new SaturdayVast(), 10, 10, 6);
        Event move = donor.makeTurn(world);
        assertEquals(EventKind.ACTION_MOVE_TO, move.kind());
        assertSame(at(16, 10), move.param());
        enemy(40, 10);
        // At (40,10) the patient is 20 cells off, beyond two moves of 6, so this SaturdayVast
        // attacks the enemy on its point.
        assertEquals("too far from the patient", EventKind.ACTION_ATTACK, turnOf(new SaturdayVast(), 40, 10, 6).kind());
        Event give = turnOf(new SundayVast(), 20, 10, 6);
        assertEquals(EventKind.ACTION_GIVE, give.kind());
        assertEquals(patient.getId(), give.id());
        assertEquals(1, amount(give), 1e-5);
        assertTrue(AbstractVastTemplate.patients.isEmpty());
    }

    @Test
    public void moveToTheRichestNeighbour() {
        for (int x : new int[] { 10, 30 }) {
            food(x, 10, 0.5f, 1, 10);
            food(x + 1, 10, 3, 1, 10);
            food(x - 1, 9, 5, 1, 10);
            for (int i = 0; i < 15; i++) {
                // Fifteen own bodies with no being crowd the richest point (x-1,9), so a
                // SundayVast passes it for (x+1,10) with 3.
                world.add(null, US, at(x - 1, 9), new BeingParams(10, 6), 5);
            }
        }
        assertSame(at(11, 10), turnOf(new SundayVast(), 10, 10, 5).param());
        assertSame("BattleVast ignores crowds", at(29, 9), turnOf(new BattleVast(), 30, 10, 5).param());
    }

    @Test
    public void weakBeingsHeadForRememberedFood() {
        AbstractVastTemplate.getMap().updatePoint(at(55, 10), 5, 1, 10, WorldMap.State.STATE_FOOD, new Integer[0], 0);
        // The remembered food at (55,10) is 45 cells east the short way, so a SundayVast with
        // energy 2 steps its 6 cells to (16,10).
        assertSame(at(16, 10), turnOf(new SundayVast(), 10, 10, 2).param());
        // Energy that would not last the 15 moves there: no move.
        assertNull(turnOf(new BattleVast(), 10, 10, 0.1f));
        // A BattleVast steps 3 cells, so 45 cells take the 15 moves; energy 0.2 is enough to set
        // out, while 0.1 gives a null action.
        assertSame(at(13, 10), turnOf(new BattleVast(), 10, 10, 0.2f).param());
    }

    @Test
    public void exploreTheLeastSeenCellsThenStepRandomly() {
        Event explore = turnOf(new SundayVast(), 10, 10, 5);
        float d = world.distance(at(10, 10), (Location) explore.param());
        assertTrue("no cell around it is seen yet", d >= 3 && d <= 6);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                AbstractVastTemplate.getMap().markSurroundsOnGlobalMap(at(x, y));
            }
        }
        // The steps are random, so 20 tries check their shape: a SaturdayVast moves 0 or 6 cells
        // on each axis, and a BattleVast at most 3.
        for (int i = 0; i < 20; i++) {
            Location to = (Location) turnOf(new SaturdayVast(), 50, 50, 5).param();
            assertEquals(0, Math.abs(to.getX() - 50) % 6);
            assertEquals(0, Math.abs(to.getY() - 50) % 6);
            assertTrue(world.distance(at(50, 50), (Location) turnOf(new BattleVast(), 50, 50, 7).param()) <= 3);
        }
    }

    @Test
    public void theReadmeRunShowsEveryKindOfAction() throws Exception {
        PrintStream out = System.out;
        for (String name : new String[] { "SundayVast", "SaturdayVast", "BattleVast" }) {
            resetStatics();
            ByteArrayOutputStream lines = new ByteArrayOutputStream();
            System.setOut(new PrintStream(lines));
            try {
                HostWorld.main(new String[] { name, "60" });
            } finally {
                System.setOut(out);
            }
            for (String action : new String[] { "ACTION_BORN", "ACTION_EAT", "ACTION_MOVE_TO", "ACTION_GIVE" }) {
                assertTrue(name + " " + action, lines.toString().contains(action));
            }
            // The text ATTACK matches both ACTION_ATTACK and ACTION_MOVE_ATTACK, so only
            // BattleVast must show neither.
            assertEquals(name, !name.equals("BattleVast"), lines.toString().contains("ATTACK"));
        }
    }
}
