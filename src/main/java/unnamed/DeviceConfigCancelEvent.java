package unnamed;

/**
 * Asks DeviceFragment to stop a running device configuration. Carries nothing.
 */
public class DeviceConfigCancelEvent {
}
