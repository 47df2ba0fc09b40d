/*
 * Plain value object that carries one prepaid amount as a float, set once in the constructor and
 * read through getAmount.
 */
package unnamed;

/**
 * Event carrying the prepaid amount entered for a table.
 */
public class PrePayEvent {

    public float amount;

    public PrePayEvent(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "PrePayEvent{" +
                "amount=" + amount +
                '}';
    }
}
