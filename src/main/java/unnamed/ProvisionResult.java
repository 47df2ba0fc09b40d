/*
 * Immutable pair of flags set in the constructor; when both are false the device did not answer in
 * time, and cancelled marks a sending that was cancelled.
 */
package unnamed;

/** The outcome of handing the Wi-Fi to a device: it took it, it didn't answer in time, or the sending was cancelled. */
public class ProvisionResult {
    public final boolean success;
    public final boolean cancelled;

    public ProvisionResult(boolean success, boolean cancelled) {
        this.success = success;
        this.cancelled = cancelled;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
