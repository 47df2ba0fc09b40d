package unnamed;

/**
 * Asks the workbench to open the staff search dialog. getData is the role type to search: 0 staff,
 * 1 coach.
 */
public class SearchCoachEvent {

    public int roleType;

    public SearchCoachEvent(int roleType) {
        this.roleType = roleType;
    }

    public int getData() {
        return roleType;
    }

    @Override
    public String toString() {
        return "SearchCoachEvent{" +
                "roleType=" + roleType +
                '}';
    }
}
