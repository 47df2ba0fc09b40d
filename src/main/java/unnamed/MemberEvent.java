/*
 * A plain holder for the three search parameters; its fields are public and are set only in the
 * constructor here.
 */
package unnamed;

/**
 * Asks the workbench to open the table search dialog: the table status to list, the action the
 * picked table is for (handed back in SearchTableResultEvent) and the id of a table to leave out,
 * 0 for none.
 */
public class MemberEvent {

    public String status;
    public String action;
    public int excludedTableId;

    public MemberEvent(String status, String action, int excludedTableId) {
        this.status = status;
        this.action = action;
        this.excludedTableId = excludedTableId;
    }

    public String getStatus() {
        return status;
    }

    public String getAction() {
        return action;
    }

    public int getExcludedTableId() {
        return excludedTableId;
    }

    @Override
    public String toString() {
        // The strings are printed inside quotes, so a null status shows as status='null'.
        return "MemberEvent{" +
                "status='" + status + '\'' +
                ", action='" + action + '\'' +
                ", excludedTableId=" + excludedTableId +
                '}';
    }
}
