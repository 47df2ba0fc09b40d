/*
 * Carries a cancel-order dialog request: a title, the order id, a back flag and an optional note.
 * The field-based constructors and setters fill it in, and toString prints every field except the
 * note.
 */
package unnamed;

public class OrderCancelDialogEvent {
    public String title;
    public int orderId;
    public boolean isBack;
    public String note;

    /**
     * Leaves title and note null, the order id 0 and the back flag false until the setters are
     * called.
     */
    public OrderCancelDialogEvent() {
    }

    public String getNote() {
        return note;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isBack() {
        return isBack;
    }

    @Override
    public String toString() {
        return "OrderCancelDialogEvent{" +
                "title='" + title + '\'' +
                ", orderId=" + orderId +
                ", isBack=" + isBack +
                '}';
    }

    /**
     * Leaves the note null; the four-argument constructor sets it as well.
     */
    public OrderCancelDialogEvent(String title, int orderId, boolean isBack) {
        this.title = title;
        this.orderId = orderId;
        this.isBack = isBack;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setBack(boolean back) {
        isBack = back;
    }

    public OrderCancelDialogEvent(String title, int orderId, boolean isBack, String note) {
        this.title = title;
        this.orderId = orderId;
        this.isBack = isBack;
        this.note = note;
    }
}
