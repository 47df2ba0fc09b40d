package unnamed;

/**
 * Posted when a dialog closes. Carries nothing.
 */
public class DialogDismissEvent {
}
