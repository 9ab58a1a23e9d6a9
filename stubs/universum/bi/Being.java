// Stands in for the game engine's API, which no registry serves: only the members the beings call.
package universum.bi;

/** A player's being: the host creates it, sends it events and asks it for an action each turn. */
public interface Being {
    String getName();

    String getOwnerName();

    /** The params of a new being of this kind. */
    BeingParams getParams();

    void reinit(UserGameInfo info);

    /** The action for this turn, or null for none. */
    Event makeTurn(BeingInterface bi);

    void processEvent(BeingInterface bi, Event e);
}
