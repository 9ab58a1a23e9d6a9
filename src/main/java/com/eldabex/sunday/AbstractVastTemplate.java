/*
 * Runs one being of a turn-based simulation. Each turn makeTurn copies location and energy from
 * the BeingInterface, writes the current and neighbouring points into a static WorldMap shared by
 * every instance, and then tries a fixed priority of actions: born, help a patient, eat, attack,
 * give energy, move. The first non-null Event is returned. processEvent keeps a static registry of
 * live beings by id and captures the shared owner on the first birth; isOur and isEnemy compare
 * against that owner. Subclasses supply the parameters and every process step.
 */
package com.eldabex.sunday;

import com.eldabex.sunday.map.WorldMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import universum.bi.Being;
import universum.bi.BeingInterface;
import universum.bi.BeingParams;
import universum.bi.Event;
import universum.bi.EventKind;
import universum.bi.Location;
import universum.bi.PointInfo;
import universum.bi.UserGameInfo;
import universum.util.Util;

public abstract class AbstractVastTemplate implements Being {
    /**
     * Maximum energy, taken from the birth parameters; every threshold works on energyDegree,
     * which is energy divided by this value.
     */
    protected float M;
    protected Integer id;
    protected float energy;
    protected float energyDegree;
    protected float speed;
    protected Location location=null;
    protected BeingInterface bi;
    
    protected static UserGameInfo info;
    /**
     * Static, so all instances share the first owner seen; isOur and isEnemy compare getOwner
     * results to it by reference.
     */
    protected static volatile Object owner=null; //set on first born event
    
    /**
     * Filled on BEING_BORN and emptied on BEING_DEAD; subclasses look up other own beings here to
     * read their cached energy and mass.
     */
    protected static Map<Integer,AbstractVastTemplate> vastBeings = Collections.synchronizedMap(new HashMap<Integer, AbstractVastTemplate>());
    
    protected String lastTask;
    /**
     * Beings too weak to reach food add themselves here; makeTurn sends helpers to the nearest one
     * and removes it once energy is given.
     */
    protected static Set<AbstractVastTemplate> patients = new HashSet<AbstractVastTemplate>();
    /**
     * Locations where enemies were seen, added and pruned by the attack logic of subclasses.
     */
    protected static Set<Location> targets = new HashSet<Location>();
    
    protected static WorldMap map = new WorldMap();  //карта всего известного мира
    
    /**
     * Both limits are compared with energyDegree, a ratio of energy to mass, not with absolute
     * energy.
     */
    static final float DONOR_LIMIT = 0.5f;
    static final float LIFE_LIMIT = 0.18f;
    
    
    public static Map<Integer, AbstractVastTemplate> getBeings(){
        return vastBeings;
    }
    
    public static WorldMap getMap(){
        return map;
    }
    
    public float getEnergy(){
        return energy;
    }
    
    public float getEnergyDegree(){
        return energyDegree;
    }
    
    public Integer getId(){
        return id;
    }
    
    public Location getLocation(){
        return location;
    }
    
    public float getM(){
        return M;
    }
    
    public float getSpeed(){
        return speed;
    }
    
    protected BeingInterface getInterface(){
        return bi;
    }
    
    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public String getOwnerName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public abstract BeingParams getParams();

    @Override
    public void reinit(UserGameInfo info) {
        this.info = info;
    }

    @Override
    public synchronized Event makeTurn(BeingInterface bi) {
        // Refreshed first because every process step reads these cached fields; for example energy
        // 6 with M 10 gives energyDegree 0.6.
        location = bi.getLocation(this);
        energy = bi.getEnergy(this);
        energyDegree = energy/M; 
        this.bi = bi;

        Event ev = null;
        PointInfo pi=bi.getPointInfo(this);
        
        // The map is updated before any decision so that search strategies and enemy lookups see
        // this turn's data.
        map.markSurroundsOnGlobalMap(getLocation());
        
        updatePoint(pi);
        updateSurroundings();   
        
        //Born
        ev = processBorn();
        if (ev!=null){
            lastTask="Born";
            return ev;
        }
        

        
        //if any patient => go to him, give energy 
        if (!patients.isEmpty() && energyDegree>LIFE_LIMIT+0.015f && pi.getCount(this)<=pi.getGrowthRate(this)){
            // Linear scan for the patient at the smallest bi.distance; the lock stops other beings
            // from changing the set during iteration.
            float distance=Float.MAX_VALUE;
            AbstractVastTemplate patient=null;
            synchronized (patients){
                for (AbstractVastTemplate vast : patients){
                    if (vast!=null){
                        float currentDistance=bi.distance(getLocation(), vast.getLocation());
                        if (currentDistance < distance){
                            distance = currentDistance;
                            patient=vast;
                        }
                    }
                }
            }
            if (getLocation().equals(patient.getLocation())){
                // Gives a tenth of its own mass, for example 1.0 with M 10, and removes the
                // patient so others stop heading to it; at 0.54 or below nothing is returned here
                // and the later steps run.
                if (energyDegree>0.54f){
                    float giveEnergy=M*0.1f;
                    synchronized(patients){
                        patients.remove(patient);
                    }
                    lastTask="Give to patient";
                    return new Event(EventKind.ACTION_GIVE,patient.id,giveEnergy);
                }
            } else{
                lastTask="Move to patient";
                // Only patients within two steps are approached; farther ones are ignored and the
                // turn falls through to eating.
                if (bi.distance(getLocation(), patient.location)<=(speed*2)){
                    return new Event(EventKind.ACTION_MOVE_TO,(bi.stepToward(this,patient.location)));
                }
            }
        }
        
        
        //Eat
        ev = processEat();
        if (ev!= null){
            lastTask="Eat";
            return ev;
        }
        
        //Attack
        ev = processAttack();
        if (ev!= null){
            lastTask="Attack";
            return ev;
        }
        
        //give energy 
        ev = processGiveEnergy();
        if (ev!= null){
            lastTask="Give energy";
            return ev;
        }
        
        //Walk 
        ev = processFindBetterPlace();
        if (ev!= null){
            lastTask="Find better place";
            return ev;
        }
        
        // Reached only when processFindBetterPlace returned null, so the turn ends with no event.
        return ev;
    }
    
    
    /**
     *  Born when energy > M*0.8*1.05
     * @return - Event(ACTION_BORN), when conditions are met, else null
     */
    protected abstract Event processBorn();
    
    /**
     * Eat from the current point.
     * @return Event("Eat") - when conditions met, else - null
     */
    protected abstract Event processEat();
    
    /**
     * Attack enemies.
     * @return Event
     */
    protected abstract Event processAttack();
    
    /**
     * @return null
     */
    protected abstract Event processRetire();
    
    /**
     * Search for better place for eat and born
     */
    protected abstract Event processFindBetterPlace();
    
    /**
     * Give energy to own beings on the same point.
     */
    protected abstract Event processGiveEnergy();
    
    
    /**
     * Handles own born and death events.
     */
    public synchronized void processEvent(BeingInterface bi, Event e) {
        // Refreshes the same cached fields as makeTurn, since events can arrive between turns.
        location = bi.getLocation(this);
        energy = bi.getEnergy(this);
        energyDegree = energy/M; 
        this.bi = bi;
        switch(e.kind()) {
        case BEING_BORN: 
           // The owner is read only once; later births reuse it.
           if (owner==null){
               owner = bi.getOwner(this,bi.getId(this));
           }
           BeingParams params = ((BeingParams)e.param());
           M = params.M;
           id = bi.getId(this);
           speed = params.S;
           vastBeings.put(id,this);
           break;
        case BEING_DEAD:
           // Removal uses the id from bi rather than the cached field.
           vastBeings.remove(bi.getId(this));
           break;
        }
    }
    
    /**
     * Stores the point's food and enemy state in the global map.
     */
    protected void updatePoint(PointInfo pi){
        // A null point is ignored. Only points with a positive max count are stored. They are
        // marked STATE_ENEMY with the enemy ids when enemies are on that point, otherwise
        // STATE_FOOD with all entity ids.
        if (pi!=null){
            float count = pi.getCount(this);
            float rate = pi.getGrowthRate(this);
            float max = pi.getMaxCount(this);
        
            // The two conditions exclude each other: a point with positive max count is stored as
            // food with all entity ids, or as enemy with only the enemy ids.
            if (max>0 && getEnemies(pi).length==0){
                map.updatePoint(pi.getLocation(),count,rate,max,WorldMap.State.STATE_FOOD,pi.getEntities(this, null),bi.getTurnsCount());
            }
            if (getEnemies(pi).length>0 && max>0){
                map.updatePoint(pi.getLocation(),count,rate,max,WorldMap.State.STATE_ENEMY,getEnemies(pi),bi.getTurnsCount());
            }
        }
    }
    
    private void updateSurroundings() {
        List<PointInfo> surroundLocations = bi.getNeighbourInfo(this);
        for (PointInfo pi : surroundLocations){
            updatePoint(pi);
        }
    }
    
    public Integer[] getEnemies(){
        return getEnemies(bi.getPointInfo(this));
    }
    
    /**
     * Keeps, in their original order, the entity ids on the point whose owner differs from the
     * shared owner.
     */
    public Integer[] getEnemies(PointInfo point){
        Integer[] other =  point.getEntities(this,null);
        List<Integer> result =  new ArrayList<Integer>(other.length);
        for (int i=0;i<other.length;i++){
            Integer current = other[i];
            if (isEnemy(current)){
                result.add(current);
            }
        }
        return  result.toArray(new Integer[result.size()]);
    }
    
    protected boolean isOur(Integer id) {
        return id!=null && owner==bi.getOwner(this, id);
    }
    
    protected boolean isEnemy(Integer id) {
        return id!=null && owner!=bi.getOwner(this, id);
    }
    
    protected void printTask(String name){
        System.out.println("Task = "+name);
    }
    
    /**
     * Returns -speed, 0 or speed, cut to int; with speed 6 one of -6, 0, 6, used as a random
     * offset on each axis.
     */
    protected int getRandom(){
        float[] values = {-speed,0,speed};
        return (int) values[Util.rnd(3)];
    }
    
}
