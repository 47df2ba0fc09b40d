/*
 * Plain value object carrying one time as an int, set once in the constructor and read through
 * getTime.
 */
package unnamed;

/**
 * Event carrying the time entered for a snap opening of a table.
 */
public class SnapEvent {

    public int time;

    public SnapEvent(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "SnapEvent{" +
                "time=" + time +
                '}';
    }
}
