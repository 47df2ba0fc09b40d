/*
 * Holds two values set by the constructor and read back through getters; toString prints both,
 * showing result as null when the connection was lost. Subscribers must test result for null
 * before parsing it.
 */
package unnamed;

/**
 * Event carrying the reply of a table's embedded device and whether the action went over BLE.
 * result is null when the connection was lost.
 */
public class TableEmbedActionResultEvent {

    public String result;
    public boolean useBle;

    public TableEmbedActionResultEvent(String result, boolean useBle) {
        this.result = result;
        this.useBle = useBle;
    }

    public String getResult() {
        return result;
    }

    public boolean isUseBle() {
        return useBle;
    }

    @Override
    public String toString() {
        return "TableEmbedActionResultEvent{" +
                "result='" + result + '\'' +
                ", useBle=" + useBle +
                '}';
    }
}
