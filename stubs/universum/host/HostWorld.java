// Stands in for the game engine, the host program that runs the beings, which no registry serves.
package universum.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import universum.bi.Being;
import universum.bi.BeingInterface;
import universum.bi.BeingParams;
import universum.bi.Constants;
import universum.bi.Event;
import universum.bi.EventKind;
import universum.bi.Location;
import universum.bi.PointInfo;
import universum.bi.UserGameInfo;

/**
 * A plain host world on the torus of Constants' size, with one Location object per cell. Its rules:
 * a move goes to a point within the being's speed; eating takes at most the amount asked, what the
 * point holds and the room below M; an attack takes a quarter of the attacker's M, at most what the
 * target has, from a being on the same point; a move-attack first moves to the target's point when
 * it is within speed; a give moves energy to that being on the same point, at most what it has and
 * what fits below the other's M; a birth puts a new instance of the parent's class, with the parent's
 * owner, on its point and gives it half the parent's energy; each turn costs 1% of M; a being at zero
 * energy dies at the end of the turn; food regrows by its rate up to its max. Bodies added with no
 * being belong to a second player and take no actions.
 */
public class HostWorld implements BeingInterface {
    private final int width = Constants.getWidth();
    private final int height = Constants.getHeight();
    private final Location[][] cells = new Location[width][height];
    /** Count, growth rate and max count of each cell. */
    private final float[][][] food = new float[width][height][3];
    private final List<Body> bodies = new ArrayList<>();
    private final Map<Being, Body> byBeing = new HashMap<>();
    private final Map<Integer, Body> byId = new HashMap<>();
    private final UserGameInfo info = new UserGameInfo();
    private int turn;
    private int lastId;

    /** A being, or a second player's body with no being, as the host keeps it. */
    private static class Body {
        Being being;
        Integer id;
        Object owner;
        BeingParams params;
        float energy;
        Location location;
    }

    public HostWorld() {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                cells[x][y] = new Location(x, y);
            }
        }
    }

    /** The one Location of the cell, the coordinates wrapped onto the torus. */
    public Location cell(int x, int y) {
        return cells[Math.floorMod(x, width)][Math.floorMod(y, height)];
    }

    public void putFood(Location at, float count, float rate, float max) {
        food[at.getX()][at.getY()] = new float[] { count, rate, max };
    }

    /** Adds a body of this owner and returns its id; a being is sent reinit and BEING_BORN. */
    public Integer add(Being being, Object owner, Location at, BeingParams params, float energy) {
        Body body = new Body();
        body.being = being;
        body.id = ++lastId;
        body.owner = owner;
        body.params = params;
        body.energy = energy;
        body.location = at;
        bodies.add(body);
        byId.put(body.id, body);
        if (being != null) {
            byBeing.put(being, body);
            being.reinit(info);
            being.processEvent(this, new Event(EventKind.BEING_BORN, params));
        }
        return body.id;
    }

    /** One turn: each being acts and pays for it, then the dead leave and the food regrows. */
    public void turn() {
        turn++;
        for (Body body : new ArrayList<>(bodies)) {
            if (body.being != null) {
                Event action = body.being.makeTurn(this);
                System.out.printf("turn %d #%d %s %s %.2f %s%n", turn, body.id, body.being.getName(),
                        text(body.location), body.energy, text(action));
                apply(body, action);
                body.energy -= 0.01f * body.params.M;
            }
        }
        for (Body body : new ArrayList<>(bodies)) {
            if (body.energy <= 0) {
                if (body.being != null) {
                    body.being.processEvent(this, new Event(EventKind.BEING_DEAD, null));
                    byBeing.remove(body.being);
                }
                bodies.remove(body);
                byId.remove(body.id);
            }
        }
        for (float[][] column : food) {
            for (float[] f : column) {
                f[0] = Math.min(f[2], f[0] + f[1]);
            }
        }
    }

    private void apply(Body body, Event action) {
        if (action == null) {
            return;
        }
        Object param = action.param();
        switch (action.kind()) {
        case ACTION_EAT:
            float[] f = food[body.location.getX()][body.location.getY()];
            float eaten = Math.max(0, Math.min(((Number) param).floatValue(), Math.min(f[0], body.params.M - body.energy)));
            f[0] -= eaten;
            body.energy += eaten;
            break;
        case ACTION_MOVE_TO:
            moveWithinSpeed(body, (Location) param);
            break;
        case ACTION_MOVE_ATTACK:
            Body target = byId.get((Integer) param);
            if (target != null) {
                moveWithinSpeed(body, target.location);
                attack(body, target);
            }
            break;
        case ACTION_ATTACK:
            attack(body, byId.get((Integer) param));
            break;
        case ACTION_GIVE:
            Body acceptor = byId.get(action.id());
            if (acceptor != null && acceptor.location == body.location) {
                float given = Math.max(0, Math.min(((Number) param).floatValue(),
                        Math.min(body.energy, acceptor.params.M - acceptor.energy)));
                body.energy -= given;
                acceptor.energy += given;
            }
            break;
        case ACTION_BORN:
            try {
                Being child = body.being.getClass().getDeclaredConstructor().newInstance();
                float half = body.energy / 2;
                body.energy -= half;
                add(child, body.owner, body.location, (BeingParams) param, half);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            break;
        default:
            break;
        }
    }

    private void moveWithinSpeed(Body body, Location to) {
        Location target = cell(to.getX(), to.getY());
        if (distance(body.location, target) <= body.params.S) {
            body.location = target;
        }
    }

    private void attack(Body attacker, Body target) {
        if (target != null && target != attacker && target.location == attacker.location) {
            float taken = Math.min(target.energy, attacker.params.M / 4);
            target.energy -= taken;
            attacker.energy = Math.min(attacker.params.M, attacker.energy + taken);
        }
    }

    private PointInfo pointInfo(Location at) {
        List<Integer> ids = new ArrayList<>();
        for (Body body : bodies) {
            if (body.location == at) {
                ids.add(body.id);
            }
        }
        float[] f = food[at.getX()][at.getY()];
        return new PointInfo(at, f[0], f[1], f[2], ids);
    }

    @Override
    public Location getLocation(Being being) {
        return byBeing.get(being).location;
    }

    @Override
    public float getEnergy(Being being) {
        return byBeing.get(being).energy;
    }

    @Override
    public PointInfo getPointInfo(Being being) {
        return pointInfo(getLocation(being));
    }

    @Override
    public List<PointInfo> getNeighbourInfo(Being being) {
        Location at = getLocation(being);
        List<PointInfo> neighbours = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx != 0 || dy != 0) {
                    neighbours.add(pointInfo(cell(at.getX() + dx, at.getY() + dy)));
                }
            }
        }
        return neighbours;
    }

    @Override
    public List<Location> getReachableLocations(Being being) {
        Location at = getLocation(being);
        int speed = (int) byBeing.get(being).params.S;
        List<Location> reachable = new ArrayList<>();
        for (int dx = -speed; dx <= speed; dx++) {
            for (int dy = -speed; dy <= speed; dy++) {
                reachable.add(cell(at.getX() + dx, at.getY() + dy));
            }
        }
        return reachable;
    }

    /** Moves on the torus: the larger of the two axis gaps, each taken the short way round. */
    @Override
    public float distance(Location l1, Location l2) {
        int dx = Math.floorMod(l1.getX() - l2.getX(), width);
        int dy = Math.floorMod(l1.getY() - l2.getY(), height);
        return Math.max(Math.min(dx, width - dx), Math.min(dy, height - dy));
    }

    /** At most speed cells on each axis toward the target, the short way round. */
    @Override
    public Location stepToward(Being being, Location target) {
        Location at = getLocation(being);
        int speed = (int) byBeing.get(being).params.S;
        int dx = Math.floorMod(target.getX() - at.getX() + width / 2, width) - width / 2;
        int dy = Math.floorMod(target.getY() - at.getY() + height / 2, height) - height / 2;
        return cell(at.getX() + Math.max(-speed, Math.min(speed, dx)), at.getY() + Math.max(-speed, Math.min(speed, dy)));
    }

    @Override
    public Object getOwner(Being being, Integer id) {
        Body body = byId.get(id);
        return body == null ? null : body.owner;
    }

    @Override
    public Integer getId(Being being) {
        return byBeing.get(being).id;
    }

    @Override
    public int getTurnsCount() {
        return turn;
    }

    /** The number of living bodies of each owner. */
    private Map<Object, Integer> countByOwner() {
        Map<Object, Integer> counts = new LinkedHashMap<>();
        for (Body body : bodies) {
            counts.merge(body.owner, 1, Integer::sum);
        }
        return counts;
    }

    private static String text(Object value) {
        if (value instanceof Event) {
            Event e = (Event) value;
            return e.kind() + (e.id() == null ? "" : " #" + e.id()) + " " + text(e.param());
        }
        if (value instanceof Location) {
            return "(" + ((Location) value).getX() + "," + ((Location) value).getY() + ")";
        }
        if (value instanceof BeingParams) {
            return "M=" + ((BeingParams) value).M + " S=" + ((BeingParams) value).S;
        }
        if (value instanceof Integer) {
            return "#" + value;
        }
        if (value instanceof Number) {
            return String.format("%.2f", ((Number) value).floatValue());
        }
        return "none";
    }

    /**
     * Runs one being class, by its name in com.eldabex.sunday or a full name, for a number of turns:
     * args are the name and the number of turns.
     */
    public static void main(String[] args) throws ReflectiveOperationException {
        String name = args[0].contains(".") ? args[0] : "com.eldabex.sunday." + args[0];
        Being being = (Being) Class.forName(name).getDeclaredConstructor().newInstance();
        HostWorld world = new HostWorld();
        Random random = new Random(1);
        for (int i = 0; i < 25; i++) {
            world.putFood(world.cell(50 + random.nextInt(21) - 10, 50 + random.nextInt(21) - 10),
                    random.nextFloat() * 20, 0.2f + random.nextFloat(), 5 + random.nextFloat() * 40);
        }
        Location start = world.cell(50, 50);
        world.putFood(start, 20, 1, 40);
        for (int i = 0; i < 3; i++) {
            Location at = world.cell(54 + i, 53);
            world.putFood(at, 20, 1, 40);
            world.add(null, "enemy", at, new BeingParams(10, 6), 10);
        }
        BeingParams params = being.getParams();
        world.add(being, being.getOwnerName(), start, params, params.M / 2);
        for (int t = 0; t < Integer.parseInt(args[1]); t++) {
            world.turn();
        }
        System.out.println("beings per owner: " + world.countByOwner());
    }
}
