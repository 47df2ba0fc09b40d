/*
 * Holds the table, the action code and param, all set by the constructor and read back through
 * getters; toString embeds tableInfo's own string form. Nothing checks the values, so an unknown
 * action or a null table reaches whoever handles the event.
 */
package unnamed;

import com.melritia.admin.domain.TableInfo;

/**
 * Asks the table list to send an action to a table's embedded device. param is the operation
 * number, which comes back as the fourth field of the device reply.
 */
public class TableStatusEvent {

    public TableInfo tableInfo;
    public int action;
    public int param;

    public TableStatusEvent(TableInfo tableInfo, int action, int param) {
        this.tableInfo = tableInfo;
        this.action = action;
        this.param = param;
    }

    public TableInfo getTableInfo() {
        return tableInfo;
    }

    public int getAction() {
        return action;
    }

    public int getParam() {
        return param;
    }

    @Override
    public String toString() {
        return "TableStatusEvent{" +
                "tableInfo=" + tableInfo +
                ", action=" + action +
                ", param=" + param +
                '}';
    }
}
