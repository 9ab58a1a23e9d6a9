// Stands in for the game engine's API, which no registry serves: only the members the beings call.
package universum.bi;

/** Kinds of the events the host sends and the actions a being returns. */
public enum EventKind {
    BEING_BORN, BEING_DEAD, ACTION_EAT, ACTION_MOVE_TO, ACTION_ATTACK, ACTION_MOVE_ATTACK, ACTION_BORN, ACTION_GIVE
}
