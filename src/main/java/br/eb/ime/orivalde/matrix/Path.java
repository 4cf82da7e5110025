package br.eb.ime.orivalde.matrix;

/**
 * The cost between two locals and how it was measured: along the roads, by the straight line, or
 * neither (a local to itself).
 */
public class Path {
    public static final int EUCLIDIAN_DISTANCE = 1;
    public static final int ROADS_DISTANCE = 2;

    private double cost;
    private int type;

    /**
     * Leaves type at 0, which is neither EUCLIDIAN_DISTANCE nor ROADS_DISTANCE.
     */
    public Path(double cost) {
        this.cost = cost;
    }

    public Path(double cost, int type) {
        this.cost = cost;
        this.type = type;
    }

    public double getCost() {
        return cost;
    }

    public int getType() {
        return type;
    }
}
