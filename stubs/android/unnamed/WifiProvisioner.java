/*
 * Stand-in for the devices' Wi-Fi setup protocol (their own broadcast protocol, which no served
 * library offers): see WifiProvisionerImpl.
 */
package unnamed;

import java.util.List;

/** Hands a Wi-Fi network's SSID, BSSID and password to the devices waiting to be set up. */
public interface WifiProvisioner {

    /** Broadcast or multicast sending on a real network; the loopback stand-in sends the same either way. */
    void setBroadcast(boolean broadcast);

    /** Told of each device that took the Wi-Fi, as it answers. */
    void setListener(ProvisionListener listener);

    /**
     * Sends until expectCount devices took the Wi-Fi (0 or less: all that answer), the time is up
     * or interrupt() is called; blocks meanwhile. The results: the devices' answers, else one
     * failed result, or one cancelled result when interrupted; null when sending can't start.
     */
    List<ProvisionResult> execute(int expectCount);

    /** Stops a running execute(). */
    void interrupt();
}
