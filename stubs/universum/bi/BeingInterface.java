// Stands in for the game engine's API, which no registry serves: only the members the beings call.
package universum.bi;

import java.util.List;

/** What the host tells a being about itself and the world. */
public interface BeingInterface {
    Location getLocation(Being being);

    float getEnergy(Being being);

    PointInfo getPointInfo(Being being);

    /** The eight points next to the being. */
    List<PointInfo> getNeighbourInfo(Being being);

    /** The points within the being's speed. */
    List<Location> getReachableLocations(Being being);

    /** The number of moves between two points on the torus. */
    float distance(Location l1, Location l2);

    /** The point at most one move of the being's speed toward the target. */
    Location stepToward(Being being, Location target);

    /** The owner of the being with this id: one and the same object for all beings of a player. */
    Object getOwner(Being being, Integer id);

    Integer getId(Being being);

    int getTurnsCount();
}
