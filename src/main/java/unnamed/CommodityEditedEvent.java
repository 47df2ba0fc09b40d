package unnamed;

/**
 * Posted after the commodities of a table's order were edited. Carries nothing.
 */
public class CommodityEditedEvent {
}
