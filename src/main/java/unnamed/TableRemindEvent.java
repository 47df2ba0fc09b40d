/*
 * Holds an action, a remind type and a float amount. The remind type is meant to be REMIND_NONE
 * (0) or REMIND_ONCE (1), but the constructor and setRemindType accept any int.
 */
package unnamed;

public class TableRemindEvent {

    public static final int REMIND_NONE = 0;
    public static final int REMIND_ONCE = 1;

    public String action;
    public int remindType;
    public float amount;

    public TableRemindEvent(String action, int remindType, float amount){
        this.action = action;
        this.remindType = remindType;
        this.amount = amount;
    }


    public String getAction() {
        return action;
    }

    /**
     * These static getters return the same constants, so callers can get the values without naming
     * the fields.
     */
    public static int getRemindOnce() {
        return REMIND_ONCE;
    }

    public static int getRemindNone() {
        return REMIND_NONE;
    }

    public float getAmount() {
        return amount;
    }

    public int getRemindType() {
        return remindType;
    }

    @Override
    public String toString() {
        return "TableRemindEvent{" +
                "action='" + action + '\'' +
                ", remindType=" + remindType +
                ", amount=" + amount +
                '}';
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
