// Stands in for the game engine's API, which no registry serves: only the members the beings call.
package universum.bi;

/** An event sent to a being, or the action it returns; id names the being an action is for. */
public class Event {
    private final EventKind kind;
    private final Integer id;
    private final Object param;

    public Event(EventKind kind, Object param) {
        this(kind, null, param);
    }

    public Event(EventKind kind, Integer id, Object param) {
        this.kind = kind;
        this.id = id;
        this.param = param;
    }

    public EventKind kind() {
        return kind;
    }

    public Integer id() {
        return id;
    }

    public Object param() {
        return param;
    }
}
