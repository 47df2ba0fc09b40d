package unnamed;

/**
 * Asks the workbench to open the table search dialog. The getters keep the names the workbench
 * reads them by: getType is the table status to list, getKey the action the picked table is for
 * (handed back in SearchTableResultEvent) and getValue the id of a table to leave out, 0 for none.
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

    public String getType() {
        return status;
    }

    public String getKey() {
        return action;
    }

    public int getValue() {
        return excludedTableId;
    }

    @Override
    public String toString() {
        return "MemberEvent{" +
                "status='" + status + '\'' +
                ", action='" + action + '\'' +
                ", excludedTableId=" + excludedTableId +
                '}';
    }
}
