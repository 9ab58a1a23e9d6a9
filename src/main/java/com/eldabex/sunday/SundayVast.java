/*
 * Chooses one creature's action each turn by supplying the attack, birth, eating, relocation,
 * energy-giving and retirement handlers to the base template, whose makeTurn and processEvent it
 * calls under the instance lock. The handlers read the creature's own point and its neighbours
 * through bi. They also share state with the rest of the population: the targets collection of
 * enemy locations, the patients collection of creatures waiting for energy, the vastBeings lookup
 * and the map. Each handler returns an Event, or null to decline.
 */
package com.eldabex.sunday;

import com.eldabex.sunday.map.WorldMap;
import com.eldabex.sunday.search.DinamicSearchAdvanced;
import com.eldabex.sunday.search.FindFoodStrategy;
import com.eldabex.sunday.search.SearchStrategy;

import java.util.Iterator;
import java.util.List;

import universum.bi.BeingInterface;
import universum.bi.BeingParams;
import universum.bi.Event;
import universum.bi.EventKind;
import universum.bi.Location;
import universum.bi.PointInfo;
import universum.util.Util;

/**
 * Стратегия поведения существ из глобальной популяции.
 */
public class SundayVast extends AbstractVastTemplate {
    /** Начальная масса особи. */
    private static float M0 = 10f;
    /** Скорость перемещения. */
    private static float S0 = 6f;

    /** Множитель порога энергии, сверх которого особь размножается. */
    static final float BORN_ABOVE = 1.05f;

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized Event makeTurn(BeingInterface bi) {
        // Being synchronized, this cannot run on the same instance at the same time as
        // processEvent.
        return super.makeTurn(bi);
    }
    
    /**
     * {@inheritDoc} 
     */
    @Override
    public synchronized void processEvent(BeingInterface bi, Event e) {
        super.processEvent(bi, e);
        // Only the default branch exists, so no event kind gets handling beyond the base class.
        switch (e.kind()) {

            default:
                break;
        }

    }
    
    /**
     * {@inheritDoc} 
     */
    @Override
    public BeingParams getParams() {

        // Fixed mass 10 and speed 6; processBorn also uses these for offspring up to turn 80.
        return new BeingParams(M0, S0);
    }

    /**
     * Обработчик события атаки. Атрибуты класса,
     *  необходимые для работы, установлены
     */
    @Override
    protected Event processAttack() {
        // The checks run in order: drop stale targets, then attack here, then attack a neighbour,
        // then chase an enemy remembered on the map.
        PointInfo pi = bi.getPointInfo(this);
        Integer[] currentPointEntities = pi.getEntities(this, null);
        synchronized (targets) {
            // An explicit iterator lets entries be removed during the loop without a
            // ConcurrentModificationException.
            for (Iterator<Location> targetIterator = targets.iterator(); targetIterator.hasNext();) {
                Location targetLocation = targetIterator.next();
                // A target is dropped only when the creature stands on it and getEnemies() is
                // empty.
                if (getLocation().equals(targetLocation) && getEnemies().length == 0) {
                    targetIterator.remove();
                }
            }
        }

        for (Integer entity : currentPointEntities) {
            if (isEnemy(entity)) {
                synchronized (targets) {
                    targets.add(pi.getLocation());
                }
                // The attack needs energyDegree to exceed LIFE_LIMIT by more than 0.02; otherwise
                // the scan goes on and the location is still recorded.
                if (energyDegree + 0.02f > LIFE_LIMIT) {
                    return new Event(EventKind.ACTION_ATTACK, entity);
                }
            }
        }

        List<PointInfo> surroundings = bi.getNeighbourInfo(this);
        for (PointInfo pinfo : surroundings) {
            Integer[] entities = pinfo.getEntities(this, null);
            for (Integer entity : entities) {
                if (isEnemy(entity)) {
                    synchronized (targets) {
                        targets.add(pinfo.getLocation());
                    }
                    // A point holding 60 or more entities is recorded as a target but not
                    // attacked.
                    if ((energyDegree + 0.02f > LIFE_LIMIT) && (entities.length < 60)) {
                        return new Event(EventKind.ACTION_MOVE_ATTACK, entity);
                    }
                }
            }
        }

        // Asks for a known enemy point with food above 0, growth above 0.01, maximum above 30 and
        // at most 100 enemies, all compared strictly except the count.
        Location enemyTo = map.findNearestPoint(getLocation(), new float[] { 0f, 0.01f, 30f }, WorldMap.State.STATE_ENEMY, speed, 100);
        // Attack directly only if the enemy is within one move, using a smaller margin of 0.01
        // above LIFE_LIMIT.
        if (enemyTo != null && bi.distance(getLocation(), enemyTo) <= speed && energyDegree + 0.01f > LIFE_LIMIT) {
            Integer[] enemies = map.getEnemies(enemyTo);
            if (enemies.length > 0) {
                // Util.rnd supplies an index into the remembered enemies, which picks one of them.
                Integer idEnemy = enemies[Util.rnd(enemies.length)];
                return new Event(EventKind.ACTION_MOVE_ATTACK, idEnemy);
            }
        }

        // An enemy up to four moves away is approached one step instead of attacked.
        if (enemyTo != null && bi.distance(getLocation(), enemyTo) <= 4 * speed && energyDegree + 0.01f > LIFE_LIMIT) {
            return new Event(EventKind.ACTION_MOVE_TO, bi.stepToward(this, enemyTo));
        }
        return null;
    }

    /**
     * Обработчик события рождения.
     */
    @Override
    protected Event processBorn() {
        // The threshold is energy above 0.84·M; for M=10 that is 8.4. After turn 80 the
        // offspring's mass is min(1.1·M, 20): 11 for M=10, and 20 for M=20.
        if (energy > M * 0.8f * BORN_ABOVE && bi.getTurnsCount() > 80) {
            return new Event(EventKind.ACTION_BORN, new BeingParams(Math.min(M * 1.1f, 20), S0));
        } else if (energy > M * 0.8f * BORN_ABOVE) {
            return new Event(EventKind.ACTION_BORN, getParams());
        }
        return null;
    }

    /**
     * Обработчик события "есть".
     * <p>Особь ест, если:</p>
     * <ul>
     * <li>в ячейке еды больше, чем скорость роста;
     * <li>энергия слишком мала.
     * </ul>
     */
    @Override
    protected Event processEat() {
        PointInfo pi = bi.getPointInfo(this);
        float avail = pi.getCount(this);
        // Eats when the food here exceeds its growth rate, or whenever energy is below LIFE_LIMIT.
        if (avail > pi.getGrowthRate(this) || energyDegree < LIFE_LIMIT) {
            Event ev = null;
            if (energyDegree < LIFE_LIMIT) {
                // With low energy it asks only 0.01·M, which is 0.1 for M=10.
                ev = new Event(EventKind.ACTION_EAT, 0.01 * M);

            }else if (avail < pi.getGrowthRate(this) * 1.2) {
                float e = 0.001f * M / pi.getEntities(this, null).length;
                ev = new Event(EventKind.ACTION_EAT, Float.valueOf(avail - e));
            }
            else ev = new Event(EventKind.ACTION_EAT, Float.valueOf(M));
            return ev;
        }
        return null;
    }
    
    /**
     * Поиск места, более богатого едой.
     */
    @Override
    protected Event processFindBetterPlace() {
        PointInfo pi = bi.getPointInfo(this);
        float avail = pi.getCount(this);
        List<PointInfo> surroundings = bi.getNeighbourInfo(this);
        float maxFood = 0;
        Location moveTo = null;

  
        for (PointInfo p : surroundings) {

            // The chosen neighbour must beat the food here, exceed 0.3, beat the best found so far
            // and hold fewer than 15 entities.
            if (p.getCount(this) > avail && p.getCount(this) > 0.3 && p.getCount(this) > maxFood & p.getEntities(this, null).length < 15) {
                maxFood = p.getCount(this);
                moveTo = p.getLocation();
            }
        }

        if (moveTo != null) {
            return new Event(EventKind.ACTION_MOVE_TO, moveTo);
        }

        SearchStrategy search = null;

        // A long-range food search is tried only when energyDegree is below 1.2·LIFE_LIMIT.
        if (energyDegree < LIFE_LIMIT * 1.2) {
            search = new FindFoodStrategy(getLocation(), speed);
            moveTo = search.nextPoint(this);

            if (moveTo != null) {
                // Estimated cost is 0.15·M plus 0.01 per move. For M=10, a distance of 12 and
                // speed 6, that is 1.5 + 0.02 = 1.52.
                float energyToFindFood = M * 0.15f + (bi.distance(moveTo, getLocation()) / speed) * 0.01f;
                if (energy < energyToFindFood) { // если недостаточно
                                                 // энергии чтобы найти еду
                    // то посылаем запрос на передачу
                    synchronized (patients) {
                        // Lacking that energy, the creature registers as a patient and stays put
                        // this turn.
                        patients.add(this);
                        return null;
                    }
                }
                return new Event(EventKind.ACTION_MOVE_TO, bi.stepToward(this, moveTo));
            }
        }

        search = new DinamicSearchAdvanced(bi.getLocation(this), speed);
        moveTo = search.nextPoint(this);
        if (moveTo != null) {
            return new Event(EventKind.ACTION_MOVE_TO, bi.stepToward(this, moveTo));
        } else {
            // If neither search gives a point, it steps toward a randomly offset location.
            moveTo = new Location(getLocation().getX() + getRandom(), getLocation().getY() + getRandom());    
            return new Event(EventKind.ACTION_MOVE_TO, bi.stepToward(this, moveTo));
        }
    }

    /**
     *  Обработчик события "отдать энергию".
     *  <p> Часть энергии отдается нуждающемуся в этой точке. Отдается только
     *   энергия сверх уровня 0.18, необходимого для жизнедеятельности,
     *   и не больше, чем может принять получатель.</p>
     */
    @Override
    protected Event processGiveEnergy() {

        float avail = bi.getPointInfo(this).getCount(this);
        // Gives only while energyDegree lies strictly between LIFE_LIMIT and DONOR_LIMIT and this
        // cell holds less than 0.1·M food.
        if ((energyDegree < DONOR_LIMIT && avail < 0.1f*M) && (energyDegree > LIFE_LIMIT)) {
            AbstractVastTemplate acceptor = findAcceptor();
            if (acceptor != null) {
                // отдаем энергию сверх той, что нужна для жизни
                float giveEnergy = (energyDegree - LIFE_LIMIT) * M;
                float maxAcceptEnergy = acceptor.M - acceptor.energy;
                giveEnergy = Math.min(giveEnergy, maxAcceptEnergy);
                return new Event(EventKind.ACTION_GIVE, acceptor.id, Float.valueOf(giveEnergy));
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Event processRetire() {
        // This creature never retires.
        return null;
    }

    /**
     * Picks the heaviest other creature of our own population at this point whose energyDegree is
     * at least DONOR_LIMIT and below 0.8.
     */
    private AbstractVastTemplate findAcceptor() {// поиск получателя энергии
        float maxMass = 0;
        // A value of 0 means none was found, so a creature whose id is 0 is never returned.
        int maxMassId = 0;
        AbstractVastTemplate current = null;
        Integer[] entitiesId = bi.getPointInfo(this).getEntities(this, null);

        for (Integer currentId : entitiesId) {
            if (currentId != null) {
                if (currentId != id && isOur(currentId)) {
                    current = vastBeings.get(currentId);
                    if (current != null) {
                        float acceptEnergy = current.energyDegree;
                        if (acceptEnergy < 0.8f && acceptEnergy >= DONOR_LIMIT) {
                            // The comparison is strict, so on equal mass the first candidate found
                            // is kept.
                            if (current.M > maxMass) { // ищем с наибольшей массой
                                maxMass = current.M;
                                maxMassId = current.id;
                            }
                        }
                    }
                }
            }
        }

        if (maxMassId != 0) {
            // The winner is fetched from vastBeings again by its id.
            return vastBeings.get(maxMassId);
        }
        return null;
    }
    
    
}
