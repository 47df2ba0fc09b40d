/*
 * Shows the order-cancel dialog in a plain activity, as the base activity would, then checks the
 * dialog and the order and card records in backend.state. show signs in, builds the activity and
 * adds the dialog to the back stack under its tag, so that tests can find it again by that tag.
 * One test cancels with a refund after the activity has been recreated. The other sets the order's
 * status to 2 beforehand so that the backend refuses the cancel.
 */
package com.melritia.admin.ui.fragment;

import static com.melritia.admin.ui.fragment.PayDialogFragmentTest.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.melritia.admin.BackendTest;
import com.melritia.admin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.OrderCancelDialogEvent;
import unnamed.OrderCancelEvent;

/** The cancel dialog as BaseActivity.showOrderCancelDialog shows it, here for a goods order paid by card. */
public class OrderCancelDialogFragmentTest extends BackendTest {

    public ActivityController<AppCompatActivity> controller;
    public AppCompatActivity activity;

    public OrderCancelDialogFragment show(OrderCancelDialogEvent event) {
        signIn();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        OrderCancelDialogFragment dialog = OrderCancelDialogFragment.newInstanceWithData(event.getTitle(), event.getOrderId(), event.isBack(), event.getNote());
        dialog.show(ft, "OrderCancelDialogFragment");
        // Waits with the looper clock moving until the dialog has built its view.
        waitLong(() -> dialog.getView() != null);
        return dialog;
    }

    public JsonObject order() {
        // Element 1 is the order with id 2, which both tests pass to the event.
        return backend.state.getAsJsonArray("orders").get(1).getAsJsonObject();
    }

    @Test
    public void cancelWithRefundGivesTheCardBack() {
        show(new OrderCancelDialogEvent("确定取消该订单吗？", 2, true));
        // the screen turned: the activity and the dialog are made again
        controller.recreate();
        // After recreate, the old activity is destroyed, so both the activity and the dialog are
        // looked up again.
        activity = controller.get();
        OrderCancelDialogFragment dialog = (OrderCancelDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OrderCancelDialogFragment");
        // The title survives recreation because the rebuilt dialog reads it back from its
        // arguments.
        assertEquals("确定取消该订单吗？", dialog.titleView.getText().toString());

        dialog.refundSwitch.performClick();
        dialog.getView().findViewById(R.id.order_cancel_submit).performClick();
        // The dialog dismisses itself once the cancel succeeds.
        waitLong(() -> activity.getSupportFragmentManager().findFragmentByTag("OrderCancelDialogFragment") == null);
        assertEquals(2, lastEvent(OrderCancelEvent.class).getOrder().getStatus());
        assertEquals("back", order().get("refundType").getAsString());
        assertEquals(540f, backend.state.getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsFloat(), 0.001);
    }

    @Test
    public void refusedCancelStaysOpenWithTheReason() {
        order().addProperty("status", 2);
        OrderCancelDialogFragment dialog = show(new OrderCancelDialogEvent("确定取消该订单吗？", 2, false));
        // With isBack false, the refund switch is disabled from the start.
        assertFalse(dialog.refundSwitch.isEnabled());

        dialog.getView().findViewById(R.id.order_cancel_submit).performClick();
        waitLong(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // No OrderCancelEvent is posted when the cancel is refused.
        assertNull(lastEvent(OrderCancelEvent.class));
        assertTrue(dialog.getDialog().isShowing());
    }
}
