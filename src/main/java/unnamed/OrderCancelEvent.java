/*
 * An event object wrapping one OrderInfo, which can be read through the public field or through
 * getOrder.
 */
package unnamed;

import com.melritia.admin.domain.OrderInfo;

/**
 * Posted after an order was cancelled, carrying the order as the server sent it back.
 */
public class OrderCancelEvent {

    public OrderInfo order;

    public OrderCancelEvent(OrderInfo order) {
        this.order = order;
    }

    public OrderInfo getOrder() {
        return order;
    }

    @Override
    public String toString() {
        // The order is printed through OrderInfo.toString, or as "null" when none was given.
        return "OrderCancelEvent{" +
                "order=" + order +
                '}';
    }
}
