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
}
