package com.eldabex.sunday.map;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import universum.bi.Constants;
import universum.bi.Location;

/**
 * Реализация карты как связь между локальными и глобальной мыслительной моделью общего поля.
 * <p> Т.е. в нем хранится полученная информация о точках.
 */
public class WorldMap {

    /**
     *  Образ точки, включающий в себя объем еды 
     * в точке, скорость поступления, контроль максимального значения.
     */
    public static class Point
    {
        // зависимые от состояния параметры
        float values[]; //  count, growth rate, max count
        /**
         * `values` holds count, growth rate and max count at indices 0, 1 and 2. The getters below
         * rely on this order.
         */
        State state;// текущее состояние точки
        Integer[] enemies;// враги
        int turn;// когда эта точка посещалась

        Point(float values[], State state,  Integer[] enemies, int turn)
        {
            this.values = values;
            this.state = state;
            this.enemies = enemies;
            this.turn = turn;
        }
     
        /**
         * Возвращает состояние точки.
         * 
         */
        public State getState() 
        {
            return state;
        }

        /**
         * Устанавливает состояние точки.
         * 
         */
        public void setState(State state) 
        {
            this.state = state;
        }

        /**
         * Возвращает массив значений.
         * 
         */
        public float[] getValues() 
        {
            return values;
        }

        /**
         * Устанавливает значения из массива.
         * 
         */
        public void setValues(float values[]) 
        {
            this.values = values;
        }

        /**
         * Устанавливает для списка конкретный набор врагов на этой точке.
         * 
         */
        public void setEnemies(Integer[] enemies) 
        {
            this.enemies = enemies;
        }
	  
       
        /**
         * Возвращает ход, на котором точка последний раз посещалась.
         */
        public int getTurn() 
        {
            return turn;
        }

        /**
         * Устанавливает ход посещения точки.
         */
        public void setTurn(int turn) 
        {
            this.turn = turn;
        }

        /**
         * Возвращает множество известных врагов
         * находяшихся на этой точке, которое получено на основе сообщений.
         * 
         */
        public Integer[] getEnemies() 
        {
            return enemies;
        }

    }

    
    /**
     * Состояние точки карты.
     */
    public enum State
    {
        /**
         *	В точке замечен враг
         */
        STATE_ENEMY,
        /**
         * В точке есть еда
         */
        STATE_FOOD
    }

    /**
     * Отметки просмотренных клеток поверхности.
     */
    private boolean[][] surface = new boolean[WIDTH][HEIGHT];
    /** Известные точки карты по их местоположению */
    private Map <Location, Point> points = new HashMap <Location, Point>();
      //тут используется хэш таблица, то есть, как ключ выступает !!! местоположение  !!!
     //       а как значение соответствующий ему образ местоположения Point

    // размеры карты
    /**Height of map*/
    private final static int HEIGHT = Constants.getHeight();
    /**Width of map*/
    private final static int WIDTH = Constants.getWidth();
	
    /**
     * Если возраст точки на карте больше, то она считается устаревшей,
     * а если меньше, то совокупные сведения, позволяют ограничиться уже имеющимся образом точки
     * для дальнейших мыслительных конструкций.
     */
    private static final int OLD_POINT = 10;

    /**
     * Конструктор, в котором изначально обнуляются все значения
     * в массиве
     */
    public WorldMap() {
        // The surface is indexed [x][y], with width as the first dimension.
        for (int x = 0; x < WIDTH; ++x) {
            Arrays.fill(surface[x], false);
        }
    }
    /**
     * внутренний метод, который возвращает заполненную информацию о точке по локации
     * В зависимости от выполнения условий значения заполняются не для всех точек.
     * 
     */
    private float[] getValues(Location loc)
    {
        float values[];

        //получаем значения, по которым определяется  точка
        synchronized (points)
        {
            Point p = points.get(loc);
            // The stored array itself is returned. Callers read it after the lock is released.
            values = p == null ? null : p.getValues();
        }
        return values;
    }
    
    /**
     * Возвращает сведения о количестве доступной еды в точке
     * @param loc местоположение точки, сведения о которой нужны
     * @return 	количество еды в заданной точке
     */
    public float getCount(Location loc) {
        float res[] = getValues(loc);
        // res[0] это количество, 
        return res == null ? 0 : res[0]; //оператор if-then-else в сокращенной форме
        /*в случае, если значение res является null, в возвращаемой строке записывается 0,
         * если не null - записывается res[0]*/
    }
    /**
     * Возвращает значение скорости роста ресурсов в точке
     * @param loc местоположение точки, сведения о которой нужны
     * @return 	скорость роста
     */
    public float getGrowthRate(Location loc) {
        float res[] = getValues(loc);
        // res[1] это скорость роста
        return res == null ? 0 : res[1];
    } 
    /**
     * Возвращает значение максимального количества доступного ресурса в точке
     * @param loc местоположение точки, сведения о которой нужны
     * @return 	максимальное количество ресурса
     */
    public float getMaxCount(Location loc) {
        float res[] = getValues(loc);
        // res[2] это максимальное значение
        return res == null ? 0 : res[2];
    }
    /**
     * Получение сведений о текущем состоянии точки
     * @param loc местоположение точки, сведения о которой нужны
     * @return  	состояние - враг или еда
     */
    public State getState(Location loc)
    {
        synchronized (points)
        {
            Point p = points.get(loc);
            if (p != null)
                return points.get(loc).getState();
        }
        
        // An unknown location has no state, so this returns null.
        return null;
    }
    /**
     * Получение информации о количестве врагов в точке
     * @param loc местоположение точки, сведения о которой нужны
     * @return  	количество врагов
     */
    public int getNumberBeings(Location loc)
    {
        synchronized (points)
        {
            Point p = points.get(loc);
            if (p != null)
                return points.get(loc).getEnemies().length;
        }

        // An unknown location counts as having no enemies.
        return 0;
    }



    /**
     * Возвращает множество врагов, обнаруженных в этой точке.
     * 
     */
    public Integer[] getEnemies(Location loc) {
        synchronized(points) {
            Point  p = points.get(loc);
            if(p != null) {
                return points.get(loc).getEnemies();
            }
        }
        
        // Unlike getNumberBeings, an unknown location returns null, not an empty array.
        return null;
    }

    /**
     * Возвращает ход, на котором точка последний раз посещалась.
     * 
     */
    public int getAge(Location loc) {
        synchronized (points) {
            Point p = points.get(loc);
            if(p != null) {
                return points.get(loc).getTurn();
            }
        }

        // An unknown location reports turn 0.
        return 0;
    }

    /**
     *  Возвращает отметку клетки поверхности.
     * 
     */
 
    public boolean  getSurfaceStatus(int x, int y) {
        synchronized (surface) {
            // No wrapping is applied here, so x must be in [0, width) and y in [0, height).
            return surface[x][y];
        }
    }
    /**
     * Обновляет информацию о точке  <br>
     * Сведения можно считать включенными в ее плоский вид.
     * 
     * @param loc
     *            местоположение
     * @param count
     *            количество еды
     * @param rate
     *            скорость роста
     * @param max
     *            максимальное количество
     * @param state
     *            состояние
     * @param enemies
     *            массив врагов на этой точке
     * @param turn
     *            ход сессии симуляции
     */
    public void updatePoint(Location loc, float count, float rate, float max,
                            State state, Integer[] enemies, int turn) {
        // Each update replaces the whole Point, including its enemies, with a fresh values array.
        // Arrays handed out earlier are not changed by later updates.
        Point point = new Point(new float[] { count, rate, max }, state,
                                enemies, turn);
        synchronized(points) {
            points.put(loc, point);
        }
    }
    /**
     * Возвращает координаты ближайшей обнаруженной ранее точки карты <br>
     * @param loc
     *            местоположение активной единицы, чей запрос
     * @param params
     *            минимальные количество еды, скорость роста и максимальное количество
     * @param state
     *            желаемое состояние точки
     * @param speed
     *            скорость передвижения
     * @param number
     *            наибольшее количество врагов на точке
     * 
     */
    public Location findNearestPoint(Location loc, float[] params, State state,
                                     float speed, int number) {
        Location bestLocation = null;
        float distance = Float.MAX_VALUE;
        Set<Location> locs = null;

        synchronized (points) {
            // The key set is a live view of the map. updatePoint takes the same lock, so it cannot
            // change the map during this loop.
            locs = points.keySet(); // получаем все хранимые в таблице точки, а
                                    // именно их местоположение
            for (Location knownLocation : locs) {

                // These helpers lock `points` again. Java locks are reentrant, so this runs while
                // the lock is already held.
                State currentState = getState(knownLocation);
                // All food thresholds are strict, while the enemy count may equal `number`.
                // Returns null if nothing matches or `loc` is null.
                if (getCount(knownLocation) > params[0]
                    && getGrowthRate(knownLocation) > params[1]
                    && getMaxCount(knownLocation) > params[2]
                    && getNumberBeings(knownLocation) <= number
                    && currentState == state
                    && loc != null 
                    && knownLocation != null) {
                    
                    // calculate distances
                    float c = distance(loc, knownLocation);
                    if (c < distance) {
                        distance = c;
                        bestLocation = knownLocation; // save resultat
                                                       // if
                                                       // min found
                    }
                } // end if
            } // end for
        } // end synchronized

        return bestLocation;
    }

    /**
     * Поиск ближайшей точки с учетом времени посещения. <br>
     * Учитываются точки, не посещавшиеся более {@code OLD_POINT} ходов.
     */
    public Location findOldNearestPoint(Location loc, int age) {
        Location bestLocation = null;
        float distance = Float.MAX_VALUE;
        Set<Location> locs = null;

        synchronized (points) {
            locs = points.keySet(); // получение точек
            for (Location knownLocation : locs) {

                // A point qualifies once more than OLD_POINT turns have passed. At turn 25, a
                // point seen at turn 14 counts (11 > 10), and one seen at turn 15 does not.
                if (age - getAge(knownLocation) > OLD_POINT
                    && loc != null
                    && knownLocation != null) {
                    
                    // рассчет расстояния
                    float c = distance(loc, knownLocation);
                    if (c < distance) {
                        distance = c;
                        bestLocation = knownLocation; // save resultat
                                                       // if
                                                       // min found
                    }
                } // end if
            } // end for
        } // end synchronized

        return bestLocation;
    }

    /**
     * Отмечает на карте поверхности точку и восемь соседних с ней клеток.
     */

    public void markSurroundsOnGlobalMap(Location loc) {
        int x = loc.getX();
        int y = loc.getY();

        synchronized (surface) {
            for (int dx = -1; dx < 2; ++dx) {
                for (int dy = -1; dy < 2; ++dy) {
                    // Each neighbour is wrapped, so cells on an edge mark cells on the opposite
                    // edge.
                    surface[normalX(x + dx)][normalY(y + dy)] = true;
                }
            }
        }
    }

    /**
     * вспомогательная функция сведения координат к тору. <br>
     * 
     * @param x
     *            координата.
     * @param max
     *            размер тора по этой оси.
     */
    private static int normal(int x, int max) {
        // Adding max first keeps the result non-negative for x down to -max. With width 100, -1
        // maps to 99 and 100 maps to 0. Values below -max would stay negative.
        return (x + max) % max;
    }

    /**
     * Приведение абцисс к виду тора.
     * 
     */
    public static int normalX(int x) {
        return normal(x, Constants.getWidth());
    }

    /**
     * Приведение ординат к тору.
     * 
     */
    public static int normalY(int y) {
        return normal(y, Constants.getHeight());
    }

    /**
     * Расчет расстояний между двумя точками.
     * 
     */
    public static float distance(Location l1, Location l2) {
        // Distance is measured on a torus. Each axis takes the shorter way round, and the larger
        // axis gap is returned, so a diagonal step counts as 1. With width 100, x = 2 and x = 97
        // give dx = min(95, 5) = 5.
        float dx = Math.abs(l1.getX() - l2.getX());
        dx = Math.min(dx, Constants.getWidth() - dx);
        float dy = Math.abs(l1.getY() - l2.getY());
        dy = Math.min(dy, Constants.getHeight() - dy);
        return Math.max(dx, dy);
    }
}
