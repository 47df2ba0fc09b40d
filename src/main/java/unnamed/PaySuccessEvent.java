/*
 * Plain value object that carries one paid order to whoever receives it, set once in the
 * constructor and read through getOrder.
 */
package unnamed;

import com.melritia.admin.domain.OrderInfo;

/**
 * Posted after an order was paid, carrying the paid order.
 */
public class PaySuccessEvent {

    public OrderInfo order;

    public PaySuccessEvent(OrderInfo order) {
        this.order = order;
    }

    public OrderInfo getOrder() {
        return order;
    }

    @Override
    public String toString() {
        return "PaySuccessEvent{" +
                "order=" + order +
                '}';
    }
}
