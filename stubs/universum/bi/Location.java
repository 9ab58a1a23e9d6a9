// Stands in for the game engine's API, which no registry serves: only the members the beings call.
package universum.bi;

/** A point of the world. */
public class Location {
    private final int x;
    private final int y;

    public Location(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** Points with the same coordinates are equal, as WorldMap and the targets set key by them. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Location && ((Location) o).x == x && ((Location) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}
