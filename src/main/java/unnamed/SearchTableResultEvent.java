/*
 * Plain value object pairing the picked TableInfo with the action string it was picked for, so a
 * receiver can tell apart the different uses of one table search. Both are set once in the
 * constructor; toString quotes the action.
 */
package unnamed;

import com.melritia.admin.domain.TableInfo;

/**
 * Event carrying the table picked in the table search and the action it was picked for.
 */
public class SearchTableResultEvent {

    public TableInfo table;
    public String action;

    public SearchTableResultEvent(TableInfo table, String action) {
        this.table = table;
        this.action = action;
    }

    public TableInfo getTable() {
        return table;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "SearchTableResultEvent{" +
                "table=" + table +
                ", action='" + action + '\'' +
                '}';
    }
}
