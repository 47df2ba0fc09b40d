/*
 * Shows the call-for-service dialog for the first seeded notification and checks what its submit
 * button does. showCall signs in, reads the notification record from the backend state, builds a
 * PushInfo from its content and shows the dialog turned. The first test submits and expects a
 * CallServiceDoneEvent, the dialog gone, and the record marked read by operator 1. The second
 * marks the record read first and expects a toast, no event, and the dialog still shown.
 */
package com.melritia.admin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melritia.admin.BackendTest;
import com.melritia.admin.R;
import com.melritia.admin.domain.PushInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.CallServiceDoneEvent;

public class TableCallServiceDialogFragmentTest extends BackendTest {

    /**
     * The live record inside backend.state, not a copy, so the tests see what the submit changed
     * and can edit it before a click.
     */
    JsonObject notification;

    /** Shows the seeded table_call_service notification the way the workbench does. */
    TableCallServiceDialogFragment showCall() {
        signIn();
        notification = backend.state.getAsJsonArray("notifications").get(0).getAsJsonObject();
        PushInfo pushInfo = new Gson().fromJson(notification.get("content"), PushInfo.class);
        // The id comes from the record, not from content, and it ties the dialog to the very
        // record the first test reads back.
        pushInfo.setNotificationId(notification.get("id").getAsInt());
        TableCallServiceDialogFragment dialog = showTurned(TableCallServiceDialogFragment.newInstance(pushInfo), "TableCallServiceDialogFragment");
        // Waits for the view to be inflated, since text() and the submit lookups would otherwise
        // fail on a null view.
        waitFor(() -> dialog.getView() != null);
        return dialog;
    }

    static String text(TableCallServiceDialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void markingTheCallDoneProcessesTheNotification() {
        TableCallServiceDialogFragment dialog = showCall();
        assertEquals("A02", text(dialog, R.id.number));
        assertEquals("李明", text(dialog, R.id.member_item_name));
        assertEquals("13900139001", text(dialog, R.id.member_item_mobile));

        dialog.getView().findViewById(R.id.submit).performClick();
        // Waits for both the event and the dialog's removal, so the record is only read once the
        // reply has been applied.
        waitFor(() -> lastEvent(CallServiceDoneEvent.class) != null && !dialog.isAdded());
        assertEquals(1, notification.get("isRead").getAsInt());
        assertEquals(1, notification.get("operator").getAsInt());
    }

    @Test
    public void aCallAlreadyHandledIsRefusedAndTheDialogStays() {
        TableCallServiceDialogFragment dialog = showCall();
        // Edited after the dialog is up, so the refusal rests on the record as it is when submit
        // is pressed, not when the dialog opened.
        notification.addProperty("isRead", 1);

        dialog.getView().findViewById(R.id.submit).performClick();
        waitFor(() -> "该消息已处理".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(lastEvent(CallServiceDoneEvent.class));
        assertTrue(dialog.isAdded());
    }
}
