/*
 * A value object for the event bus: it holds the cart's commodity list in a public field, also
 * returned by getCommodities, and toString prints that list.
 */
package unnamed;

import com.melritia.admin.domain.CommodityInfo;

import java.util.ArrayList;

/**
 * Event carrying the cart's commodities. The list is the poster's own list, not a copy.
 */
public class CartChangedEvent {

    public ArrayList<CommodityInfo> commodities;

    public CartChangedEvent(ArrayList<CommodityInfo> commodities) {
        this.commodities = commodities;
    }

    public ArrayList<CommodityInfo> getCommodities() {
        return commodities;
    }

    @Override
    public String toString() {
        return "CartChangedEvent{" +
                "commodities=" + commodities +
                '}';
    }
}
