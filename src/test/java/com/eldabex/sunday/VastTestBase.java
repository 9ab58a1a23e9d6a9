/*
 * Gives each test a fresh HostWorld and cleared AbstractVastTemplate statics, plus helpers that
 * add beings of owner US, enemy bodies of owner THEM, and food.
 */
package com.eldabex.sunday;

import com.eldabex.sunday.map.WorldMap;

import org.junit.Before;

import universum.bi.BeingParams;
import universum.bi.Event;
import universum.bi.Location;
import universum.host.HostWorld;

/** Resets the statics that all beings share and gives each test a fresh host world. */
public abstract class VastTestBase {
    /**
     * The host keeps these objects as owners, and a being's owner is compared to US with
     * assertSame.
     */
    static final Object US = "us";
    static final Object THEM = "them";
    protected HostWorld world;

    @Before
    public void resetStatics() {
        AbstractVastTemplate.map = new WorldMap();
        AbstractVastTemplate.owner = null;
        AbstractVastTemplate.vastBeings.clear();
        AbstractVastTemplate.patients.clear();
        AbstractVastTemplate.targets.clear();
        world = new HostWorld();
    }

    Location at(int x, int y) {
        // The host keeps one Location per cell, so tests can compare points with assertSame.
        return world.cell(x, y);
    }

    <T extends AbstractVastTemplate> T add(T being, int x, int y, float energy) {
        world.add(being, US, at(x, y), being.getParams(), energy);
        return being;
    }

    /** Adds the being and returns its first action. */
    Event turnOf(AbstractVastTemplate being, int x, int y, float energy) {
        return add(being, x, y, energy).makeTurn(world);
    }

    Integer enemy(int x, int y) {
        // A THEM body with no being never acts; the id it returns is what attacks name.
        return world.add(null, THEM, at(x, y), new BeingParams(10, 6), 10);
    }

    void food(int x, int y, float count, float rate, float max) {
        world.putFood(at(x, y), count, rate, max);
    }

    static float amount(Event e) {
        return ((Number) e.param()).floatValue();
    }
}
