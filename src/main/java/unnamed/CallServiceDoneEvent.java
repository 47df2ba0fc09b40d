package unnamed;

/**
 * Posted after a notification (call service, check-in apply, commodity order) has been handled.
 * Carries nothing.
 */
public class CallServiceDoneEvent {
}
