package com.melritia.admin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melritia.admin.BackendTest;
import com.melritia.admin.R;
import com.melritia.admin.domain.PushInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.CallServiceDoneEvent;

public class TableCallServiceDialogFragmentTest extends BackendTest {

    JsonObject notification;

    /** Shows the seeded table_call_service notification the way the workbench does. */
    TableCallServiceDialogFragment showCall() {
        signIn();
        notification = backend.state.getAsJsonArray("notifications").get(0).getAsJsonObject();
        PushInfo pushInfo = new Gson().fromJson(notification.get("content"), PushInfo.class);
        pushInfo.setNotificationId(notification.get("id").getAsInt());
        ActivityController<AppCompatActivity> workbench = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FragmentTransaction ft = workbench.get().getSupportFragmentManager().beginTransaction();
        TableCallServiceDialogFragment.newInstance(pushInfo).show(ft, "TableCallServiceDialogFragment");
        waitFor(() -> workbench.get().getSupportFragmentManager().findFragmentByTag("TableCallServiceDialogFragment") != null);
        workbench.recreate(); // turned while the dialog is shown: it is made again from what it saved
        TableCallServiceDialogFragment dialog = (TableCallServiceDialogFragment) workbench.get().getSupportFragmentManager().findFragmentByTag("TableCallServiceDialogFragment");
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
        waitFor(() -> lastEvent(CallServiceDoneEvent.class) != null && !dialog.isAdded());
        assertEquals(1, notification.get("isRead").getAsInt());
        assertEquals(1, notification.get("operator").getAsInt());
    }

    @Test
    public void aCallAlreadyHandledIsRefusedAndTheDialogStays() {
        TableCallServiceDialogFragment dialog = showCall();
        notification.addProperty("isRead", 1);

        dialog.getView().findViewById(R.id.submit).performClick();
        waitFor(() -> "该消息已处理".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(lastEvent(CallServiceDoneEvent.class));
        assertTrue(dialog.isAdded());
    }
}
