// Stands in for the game engine's API, which no registry serves: only the members the beings call.
package universum.bi;

/** The game's information handed to a being by reinit. */
public class UserGameInfo {
}
