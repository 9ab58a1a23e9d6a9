// Stands in for the game engine's API, which no registry serves: only the members the beings call.
package universum.bi;

import java.util.List;

/** What a being sees of one point: its food and the ids of the beings on it. */
public class PointInfo {
    private final Location location;
    private final float count;
    private final float growthRate;
    private final float maxCount;
    private final List<Integer> entities;

    public PointInfo(Location location, float count, float growthRate, float maxCount, List<Integer> entities) {
        this.location = location;
        this.count = count;
        this.growthRate = growthRate;
        this.maxCount = maxCount;
        this.entities = entities;
    }

    public float getCount(Being being) {
        return count;
    }

    public float getGrowthRate(Being being) {
        return growthRate;
    }

    public float getMaxCount(Being being) {
        return maxCount;
    }

    /** The ids on the point, filled into the array as List.toArray does; the array may be null. */
    public Integer[] getEntities(Being being, Integer[] array) {
        return entities.toArray(array == null ? new Integer[0] : array);
    }

    public Location getLocation() {
        return location;
    }
}
