package unnamed;

/**
 * Asks the current activity to open the login screen. Carries nothing.
 */
public class LoginRequiredEvent {
}
