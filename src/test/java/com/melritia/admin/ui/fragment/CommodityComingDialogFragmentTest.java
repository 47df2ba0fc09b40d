/*
 * Drives the notification tab until the seeded goods order is listed, taps it, and opens the
 * goods-order dialog from the PushInfo carried by the posted NotificationClickEvent. While the
 * dialog is open, a second notification is added to backend.state and announced on the event bus,
 * so the tab reloads behind the dialog. Submitting the dialog must then print a ticket, mark only
 * the seeded order read and close the dialog. The checks read both the screen and the backend's
 * JSON.
 */
package com.melritia.admin.ui.fragment;

import static com.melritia.admin.ui.fragment.CommodityFragmentTest.text;
import static com.melritia.admin.ui.fragment.PayDialogFragmentTest.waitLong;
import static com.melritia.admin.ui.fragment.TableSearchDialogFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.JsonObject;
import com.melritia.admin.BackendTest;
import com.melritia.admin.R;
import com.melritia.admin.domain.PushInfo;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import unnamed.CallServiceDoneEvent;
import unnamed.EventBusHelper;
import unnamed.NotificationComingEvent;
import unnamed.NotificationClickEvent;
import unnamed.PrinterHelper;

/** The seeded goods order from a customer's phone, picked in the notification tab and shown as BaseActivity.showCommodityComingDialog shows it. */
@Config(qualifiers = "w1280dp-h800dp-large-land")
public class CommodityComingDialogFragmentTest extends BackendTest {

    @Test
    public void goodsOrderNotificationPrintsItsTicketAndIsProcessed() {
        AppCompatActivity activity = CommodityFragmentTest.start(this);
        NotificationFragment notifications = CommodityFragmentTest.showTab(activity, new NotificationFragment());
        View list = notifications.getView().findViewById(R.id.recycler);
        waitLong(() -> texts(list, R.id.notification_title).contains("商品订单"));
        ((View) CommodityFragmentTest.row(list, R.id.notification_title, "商品订单").getParent()).performClick();
        PushInfo pushInfo = lastEvent(NotificationClickEvent.class).getPushMessage();
        // This is the live element of the backend's array, not a copy, so an isRead flag that the
        // backend sets on this element in place can be checked after the submit.
        JsonObject notification = backend.state.getAsJsonArray("notifications").get(1).getAsJsonObject(); // the seeded goods order

        CommodityComingDialogFragment dialog = showTurned(CommodityComingDialogFragment.newInstance(pushInfo), "CommodityComingDialogFragment");
        // Waits for the view and for exactly one goods line, the order's only item.
        waitFor(() -> dialog.getView() != null && texts(dialog.getView(), R.id.name).size() == 1);
        assertEquals("张伟", text(dialog.getView(), R.id.member_item_name));
        assertEquals("台桌：A02", text(dialog.getView(), R.id.table_name));
        assertEquals(Arrays.asList("球杆巧粉"), texts(dialog.getView(), R.id.name));
        assertEquals(Arrays.asList("¥40.00"), texts(dialog.getView(), R.id.money));

        // a call arrives meanwhile and heads the reloaded list; it is not the one marked handled
        JsonObject call = backend.state.getAsJsonArray("notifications").get(0).getAsJsonObject().deepCopy();
        // A distinct id and a later creation time keep the copy apart from the seeded call it was
        // copied from.
        call.addProperty("id", 50);
        call.addProperty("createdTime", 1765711000);
        backend.state.getAsJsonArray("notifications").add(call);
        // The posted arrival makes the tab reload its list. With the copy added, the wait below
        // expects five rows.
        EventBusHelper.getInstance().post(new NotificationComingEvent(5, 5));
        waitFor(() -> texts(list, R.id.notification_title).size() == 5);

        dialog.getView().findViewById(R.id.submit).performClick();
        // The ticket is complete only once it ends in a blank line, so this wait covers the print,
        // the done event and the dismissal together.
        waitFor(() -> lastEvent(CallServiceDoneEvent.class) != null && !dialog.isAdded() && PrinterHelper.ticket.toString().endsWith("\n\n"));
        assertEquals(1, notification.get("isRead").getAsInt());
        assertEquals("未处理", texts(list, R.id.notification_state).get(0));
        String ticket = PrinterHelper.ticket.toString();
        assertTrue(ticket, ticket.startsWith("星光台球俱乐部\n桌号：A02\n"));
        // Two pieces at ¥20.0 each make the ¥40.00 the dialog showed above.
        assertTrue(ticket, ticket.contains("球杆巧粉        2           40.0\n"));
    }
}
