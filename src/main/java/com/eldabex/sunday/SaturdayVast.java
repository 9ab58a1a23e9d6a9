/*
 * Plays a faster fighting being with mass 10 and speed 6. It attacks enemies here, then on
 * neighbouring points, then near known enemy points from the shared map, while keeping the shared
 * targets set current. After turn 100 its offspring grow in mass, and when it is too weak to reach
 * food it waits in the shared patients set for a donor. Its donations go to the heaviest eligible
 * own being on the same point.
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

public class SaturdayVast extends AbstractVastTemplate {
    private static float M0 = 10f;
    private static float S0 = 6f;
    
    //strategy parameters
    static final float BORN_ABOVE =  1.05f;
    
    @Override
    public synchronized Event makeTurn(BeingInterface bi) {
       return super.makeTurn(bi);
    }
    
    @Override
    public synchronized void processEvent(BeingInterface bi, Event e) {
        super.processEvent(bi, e);
        switch(e.kind()) {
        case BEING_DEAD:
        default:
       }
    }

    @Override
    public BeingParams getParams() {
        return new BeingParams(M0, S0);
    }



    @Override
    protected Event processAttack() {
        /**
         *  attack enemies on the current point, then on the neighbour points,
         *  then go to the nearest known enemy point
         */
        PointInfo pi = bi.getPointInfo(this);
        Integer[] currentPointEntities=pi.getEntities(this, null);
        // Drops the current location from targets once no enemy is left here; the iterator's
        // remove keeps the loop valid.
        synchronized(targets){
            for (Iterator<Location> targetIterator = targets.iterator(); targetIterator.hasNext();){
                Location targetLocation=targetIterator.next();
                if (getLocation().equals(targetLocation) && getEnemies().length==0){
                    targetIterator.remove();
                }
            }
        }

        // Enemies here are recorded as a target and attacked while energyDegree is above 0.16,
        // since 0.02 is added before comparing with LIFE_LIMIT.
        for (Integer entity:currentPointEntities){
            if (isEnemy(entity)){
                synchronized(targets){
                    targets.add(pi.getLocation());
                }
                if ((energyDegree+0.02f) > LIFE_LIMIT){
                    return new Event(EventKind.ACTION_ATTACK,entity);
                }
            }
        }
        List<PointInfo> surroundings = bi.getNeighbourInfo(this);
        for (PointInfo pinfo:surroundings){
            Integer[] entities=pinfo.getEntities(this, null);
            for (Integer entity:entities){
                if (isEnemy(entity)){
                    synchronized(targets){
                        targets.add(pinfo.getLocation());
                    }
                    // Neighbour enemies are attacked by moving only if that point has fewer than
                    // 60 entities; the location is recorded as a target either way.
                    if ((energyDegree+0.02f) > LIFE_LIMIT && entities.length<60){
                        return new Event(EventKind.ACTION_MOVE_ATTACK,entity);
                    }
                }
            }
        }
        
        //nearest known enemy point from the global map
        Location enemyTo = map.findNearestPoint(getLocation(), new float[] {0,0.01f,30}, WorldMap.State.STATE_ENEMY, speed,100);
        // Within one step of a known enemy point it move-attacks a random enemy id stored in the
        // map; within four steps it only steps toward it.
        if (enemyTo!=null && bi.distance(getLocation(), enemyTo)<=speed && (energyDegree+0.01f) > LIFE_LIMIT ){
            Integer[] enemies=map.getEnemies(enemyTo);
            if (enemies.length>0){
                Integer idEnemy=enemies[Util.rnd(enemies.length)];
                return new Event(EventKind.ACTION_MOVE_ATTACK,idEnemy);
            }
        }
        
        if (enemyTo!=null && bi.distance(getLocation(), enemyTo)<=(speed*4) && (energyDegree+0.01f) > LIFE_LIMIT ){
            return new Event(EventKind.ACTION_MOVE_TO,(bi.stepToward(this,enemyTo)));
        }
        
        return null;
    }

    @Override
    protected Event processBorn() {
        // After turn 100 each offspring has 10 percent more mass, capped at 20: 10, 11, 12.1 and
        // so on; with M 10 the threshold is 8.4.
        if ((energy > M*0.8f*BORN_ABOVE) && bi.getTurnsCount()>100) {
            return new Event(EventKind.ACTION_BORN, new BeingParams(Math.min(M*1.1f,20),S0));
        }
        if (energy > M*0.8f*BORN_ABOVE){
            return new Event(EventKind.ACTION_BORN, getParams());
        }
       
        return null;
    }

    @Override
    protected Event processEat() {
        PointInfo pi = bi.getPointInfo(this);
        float avail = pi.getCount(this);
        // A being below LIFE_LIMIT eats even on a poor point, asking only 0.01 × M.
        if (avail>pi.getGrowthRate(this) || (energyDegree<LIFE_LIMIT)){
            Event ev = null;
            if (energyDegree < LIFE_LIMIT){
                ev = new Event(EventKind.ACTION_EAT,0.01*M);
            }
            else{
                // Near the regrowth rate it asks for slightly less than what is there, split by
                // the number of entities: avail 1.1, rate 1, M 10 and 2 entities ask for 1.095.
                if (avail<pi.getGrowthRate(this)*1.2){
                    float e = 0.001f*M / pi.getEntities(this,null).length;
                    ev = new Event(EventKind.ACTION_EAT,avail-e);
                }
                else{
                    ev = new Event(EventKind.ACTION_EAT,M);
                }
            }
            return ev;
        }
        return null;
    }

    @Override
    protected Event processFindBetterPlace() {
        PointInfo pi = bi.getPointInfo(this);
        float avail = pi.getCount(this);
        List<PointInfo>  surroundings = bi.getNeighbourInfo(this);
        
        float maxFood = 0;
        Location moveTo=null;
        for (PointInfo p:surroundings){
            // Picks the richest neighbour that has more food than here, more than 0.1, and fewer
            // than 15 entities.
            if (p.getCount(this)>avail && p.getCount(this)>0.1 && (p.getCount(this)>maxFood) & (p.getEntities(this, null).length<15)){ 
                maxFood = p.getCount(this);
                moveTo = p.getLocation();
            }
        }
        if (moveTo!=null){
            return new Event(EventKind.ACTION_MOVE_TO, moveTo);
        }
        
        SearchStrategy search=null;
        if (energyDegree<0.234f){
            search = new FindFoodStrategy(getLocation(), speed);
            moveTo=search.nextPoint(this);
            if (moveTo!=null){
                // Reserves 0.15 × M on top of travel: M 10, distance 36 and speed 6 give 1.5 plus
                // 6 × 0.011, about 1.566.
                float energyToFindFood=0.15f*M+(bi.distance(moveTo, getLocation())/speed)*0.01f*1.1f;
                if (energy<energyToFindFood){
                   //not enough energy to reach food => stay and wait for a donor
                   synchronized (patients){
                        patients.add(this);
                   }
                   return null;
                }
                return new Event(EventKind.ACTION_MOVE_TO, bi.stepToward(this, moveTo));
            }
        }
        
        search = new DinamicSearchAdvanced(bi.getLocation(this), speed);
        moveTo=search.nextPoint(this);
        if (moveTo!=null){
            return new Event(EventKind.ACTION_MOVE_TO, bi.stepToward(this, moveTo));
        }
       //can go only randomly
        moveTo = new Location(getLocation().getX()+getRandom(), getLocation().getY()+getRandom());
        return new Event(EventKind.ACTION_MOVE_TO, bi.stepToward(this, moveTo));
    }

    @Override
    protected Event processGiveEnergy() {
        float avail = bi.getPointInfo(this).getCount(this);
        // Same donor rule as BattleVast: offers the surplus above LIFE_LIMIT, capped by the
        // acceptor's free capacity.
        if ((energyDegree<DONOR_LIMIT) && (avail<0.1f*M) && (energyDegree>LIFE_LIMIT)){
            AbstractVastTemplate acceptor = findAcceptor();
            if (acceptor!=null){
                float giveEnergy=(energyDegree-LIFE_LIMIT)*M;
                float maxAcceptEnergy = (acceptor.M - acceptor.energy);
                giveEnergy=Math.min(giveEnergy,maxAcceptEnergy);
                return new Event(EventKind.ACTION_GIVE,acceptor.id,giveEnergy);
            }
        }
        return null;
    }

    @Override
    protected Event processRetire() {
        return null;
    }
    
    /**
     * Among own beings on this point with energyDegree in [DONOR_LIMIT, 0.8), keeps the one with
     * the largest mass; an id of 0 means none was found.
     */
    private AbstractVastTemplate findAcceptor(){
        float maxMass=0;
        int maxMassId=0;
        AbstractVastTemplate current=null;
        Integer[] entitiesId =  bi.getPointInfo(this).getEntities(this, null);
        for (Integer currentId:entitiesId){
            if (currentId!=null && currentId!=id && isOur(currentId)){
                current = vastBeings.get(currentId);
                if (current!=null){
                    float acceptEnergy = current.energyDegree;
                    if (acceptEnergy>=DONOR_LIMIT && acceptEnergy<0.8f && current.M>maxMass){
                        maxMass = current.M;
                        maxMassId = current.id;
                    }
                }
            }
        }
        if (maxMassId!=0)
            return vastBeings.get(maxMassId);
        else
            return null;
    }
    
}
