// Stands in for the game engine's API, which no registry serves: only the members the beings call.
package universum.bi;

/** The fixed size of the torus. */
public class Constants {
    public static int getWidth() {
        return 100;
    }

    public static int getHeight() {
        return 100;
    }
}
