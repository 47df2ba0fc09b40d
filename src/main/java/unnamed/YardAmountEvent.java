/*
 * Holds the two entered values, set once by the constructor with no checks; it has no getters, so
 * subscribers read the public fields.
 */
package unnamed;

/**
 * Event carrying the time and cost entered for a table yard.
 */
public class YardAmountEvent {

    public int time;
    public float cost;

    public YardAmountEvent(int time, float cost) {
        this.time = time;
        this.cost = cost;
    }

    @Override
    public String toString() {
        return "YardAmountEvent{" +
                "time=" + time +
                ", cost=" + cost +
                '}';
    }
}
