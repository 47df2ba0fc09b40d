/*
 * Single-method callback, so a lambda can serve as the listener.
 */
package unnamed;

/** Told of each device that took the Wi-Fi a provisioner sent, as it answers (on the provisioner's thread). */
public interface ProvisionListener {
    void onResult(ProvisionResult result);
}
