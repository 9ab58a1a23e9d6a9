/*
 * Plays a being with mass 12 and speed 3 that never attacks. It eats only where food exceeds the
 * regrowth rate, hands spare energy to a fuller own being on the same point, and otherwise walks.
 * For walking it tries, in order, the richest neighbour, a food search when low, a general search,
 * and finally a random reachable location.
 */
package com.eldabex.sunday;

import com.eldabex.sunday.search.DinamicSearchAdvanced;
import com.eldabex.sunday.search.FindFoodStrategy;
import com.eldabex.sunday.search.SearchStrategy;

import java.util.List;

import universum.bi.BeingInterface;
import universum.bi.BeingParams;
import universum.bi.Event;
import universum.bi.EventKind;
import universum.bi.Location;
import universum.bi.PointInfo;
import universum.util.Util;

public class BattleVast extends AbstractVastTemplate {
    /**
     * Used for this being's own parameters and for every offspring, so all BattleVast beings have
     * the same mass and speed.
     */
    private static float M0 = 12f;
    private static float S0 = 3f;
    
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
           System.out.println("Dead with energy = "+energy+" degree="+energyDegree+" min="+0.15f+" entities="+bi.getPointInfo(this).getEntities(this, null).length); 
           break;
        }
    }

    @Override
    public BeingParams getParams() {
        return new BeingParams(M0, S0);
    }



    @Override
    protected Event processAttack() {
        return null;
    }

    @Override
    protected Event processBorn() {
        // With M 12 the threshold is 12 × 0.8 × 1.05 = 10.08; offspring get the same fixed
        // parameters.
        if ((energy > M*0.8f*BORN_ABOVE)){
            return new Event(EventKind.ACTION_BORN, getParams());
        }
        return null;
    }

    @Override
    protected Event processEat() {
        PointInfo pi = bi.getPointInfo(this);
        float avail = pi.getCount(this);
        // Below LIFE_LIMIT only 0.005 × M is requested, 0.06 with M 12; otherwise the full mass is
        // requested.
        if (avail>pi.getGrowthRate(this)){
            Event ev = null;
            if (energyDegree < LIFE_LIMIT){
                ev = new Event(EventKind.ACTION_EAT,0.005*M);
            }
            else{
                ev = new Event(EventKind.ACTION_EAT,M);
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
            // Chooses the neighbour with the most food, strictly more than here and more than
            // 0.05; ties keep the first one found.
            if (p.getCount(this)>avail && p.getCount(this)>0.05 && p.getCount(this)>maxFood){
                maxFood = p.getCount(this);
                moveTo = p.getLocation();
            }
        }
        if (moveTo!=null){
            return new Event(EventKind.ACTION_MOVE_TO, moveTo);
        }
        
        SearchStrategy search=null;
        // Below 0.36 the food search runs first; travel cost is steps times 0.01 plus 10 percent,
        // e.g. distance 30 at speed 3 gives 10 steps and 0.11; if energy is lower, null is
        // returned and the turn has no event.
        if (energyDegree<0.36f){
            search = new FindFoodStrategy(getLocation(), speed);
            moveTo=search.nextPoint(this);
            if (moveTo!=null){
                //check enough energy
                double energyToFindFood=(bi.distance(moveTo, getLocation())/speed)*0.01f*1.1;
                if (energy<energyToFindFood){
                    System.out.println("Energy isn't enough current = "+energy+" need = "+energyToFindFood);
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
        
        List<Location> reachable = bi.getReachableLocations(this);
        // Last resort when no strategy gave a point: a random entry of the reachable locations.
        return new Event(EventKind.ACTION_MOVE_TO, reachable.get(Util.rnd(reachable.size())));
    }

    @Override
    protected Event processGiveEnergy() {
        float avail = bi.getPointInfo(this).getCount(this);
        // Donates only when between LIFE_LIMIT and DONOR_LIMIT and the point holds less than a
        // tenth of its mass; with M 12 and degree 0.4 it offers 2.64, capped by the acceptor's
        // free room, e.g. M 12 and energy 10 caps it at 2.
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
     * Returns the first own being on this point, other than itself, whose energyDegree is at least
     * DONOR_LIMIT and below 0.8, or null.
     */
    private AbstractVastTemplate findAcceptor(){
        Integer[] entitiesId =  bi.getPointInfo(this).getEntities(this, null);
        for (Integer currentId:entitiesId){
            if (currentId!=null && currentId!=id && isOur(currentId)){
                AbstractVastTemplate current = vastBeings.get(currentId);
                if (current!=null){
                    float acceptEnergy = current.energyDegree;
                    if (acceptEnergy>=DONOR_LIMIT && acceptEnergy<0.8f){
                        return current;
                    }
                }
            }
        }
        return null;
    }
    
}
