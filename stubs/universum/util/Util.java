// Stands in for the game engine's API, which no registry serves: only the members the beings call.
package universum.util;

import java.util.Random;

/** Helpers of the engine. */
public class Util {
    private static final Random RANDOM = new Random();

    /** A random int in [0, n). */
    public static int rnd(int n) {
        return RANDOM.nextInt(n);
    }
}
