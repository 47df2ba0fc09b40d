package unnamed;

/**
 * Asks the workbench to open the member search dialog. Carries nothing.
 */
public class SearchMemberEvent {
}
