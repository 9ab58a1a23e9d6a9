// Stands in for the game engine's API, which no registry serves: only the members the beings call.
package universum.bi;

/** Mass and speed of a being. */
public class BeingParams {
    public float M;
    public float S;

    public BeingParams(float M, float S) {
        this.M = M;
        this.S = S;
    }
}
