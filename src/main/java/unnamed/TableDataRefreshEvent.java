package unnamed;

/**
 * Asks the table list to reload. Carries nothing.
 */
public class TableDataRefreshEvent {
}
