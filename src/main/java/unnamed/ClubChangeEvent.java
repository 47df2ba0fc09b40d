package unnamed;

/**
 * Posted when the user leaves the current club, by switching clubs or logging out. Carries nothing.
 */
public class ClubChangeEvent {
}
