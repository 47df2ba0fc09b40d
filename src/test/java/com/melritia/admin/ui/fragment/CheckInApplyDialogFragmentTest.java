package com.melritia.admin.ui.fragment;

import static com.melritia.admin.ui.fragment.PayDialogFragmentTest.text;
import static com.melritia.admin.ui.fragment.PayDialogFragmentTest.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melritia.admin.BackendTest;
import com.melritia.admin.R;
import com.melritia.admin.domain.PushInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.CallServiceDoneEvent;
import unnamed.PayRequestEvent;
import unnamed.PaySuccessEvent;

/** A check-in request notification, shown as BaseActivity.showCheckInApplyDialog shows it. */
public class CheckInApplyDialogFragmentTest extends BackendTest {

    /**
     * Rebuilt on every call to request, so each test gets a fresh activity.
     */
    AppCompatActivity activity;
    JsonObject notification;

    /** The seeded checkin_apply notification of that id, and a screen to show it on. */
    PushInfo request(int id) {
        signIn();
        for (JsonElement seeded : backend.state.getAsJsonArray("notifications")) {
            // The loop keeps the matching entry. If no id matches, notification keeps its earlier
            // value, which is null at first, and the content read below throws
            // NullPointerException.
            notification = seeded.getAsJsonObject().get("id").getAsInt() == id ? seeded.getAsJsonObject() : notification;
        }
        // setup() creates, starts and resumes the activity so that dialogs can be shown on it.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        return new Gson().fromJson(notification.get("content"), PushInfo.class);
    }

    /** The notification's dialog, as the workbench shows it, with its free lockers. */
    CheckInApplyDialogFragment showRequest(int id) {
        CheckInApplyDialogFragment dialog = CheckInApplyDialogFragment.newInstance(request(id));
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        dialog.show(ft, "CheckInApplyDialogFragment");
        // Lockers arrive after the view exists, so a spinner with an adapter means the list has
        // loaded.
        waitFor(() -> dialog.getView() != null && dialog.lockerSpinner.getAdapter() != null);
        return dialog;
    }

    @Test
    public void acceptingWithAFreeLockerChargesTheCardAndLendsTheLocker() {
        CheckInApplyDialogFragment dialog = showRequest(2);
        assertEquals("张伟", text(dialog.nameView));
        assertEquals("金卡", text(dialog.cardView));
        Spinner lockers = dialog.lockerSpinner;
        assertEquals(5, lockers.getAdapter().getCount()); // the hint, then M01, M04, W01, W03
        // Per the comment above, position 2 is M04, so lockerId becomes 4.
        lockers.setSelection(2);
        waitFor(() -> dialog.lockerId == 4);
        dialog.getView().findViewById(R.id.submit).performClick();

        // Submit posts a PayRequestEvent; the pay dialog shows it on the same activity.
        PayDialogFragment pay = PayDialogFragmentTest.showPayDialog(activity, lastEvent(PayRequestEvent.class));
        // A non-null selectedCard and a 15.00 button show that the member's card was picked to pay
        // the charge.
        waitLong(() -> pay.selectedCard != null && text(pay.submitButton).equals("收款 ¥15.00"));
        pay.submitButton.performClick();
        waitLong(() -> text(pay.resultTextView).equals("支付成功"));
        pay.resultOkButton.performClick();

        // After payment, the check-in dialog must have closed itself.
        waitFor(() -> lastEvent(PaySuccessEvent.class) != null && !dialog.isAdded());
        // The locker at index 3 of the seeded array is checked as the one lent to the member.
        JsonObject locker = backend.state.getAsJsonArray("lockers").get(3).getAsJsonObject();
        assertEquals(1, locker.get("isUsed").getAsInt());
        assertEquals(101, locker.get("userId").getAsInt());
        // The first card's balance shows the 15.00 charge taken off.
        assertEquals(485f, backend.state.getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsFloat(), 0.001);
        assertEquals("accepted", notification.get("result").getAsString());
    }

    @Test
    public void ignoringTheRequestClosesIt() {
        CheckInApplyDialogFragment dialog = showRequest(3);
        assertEquals("李娜", text(dialog.nameView));

        dialog.getView().findViewById(R.id.ignore).performClick();
        waitFor(() -> lastEvent(CallServiceDoneEvent.class) != null && !dialog.isAdded());
        assertEquals(1, notification.get("isRead").getAsInt());
        assertEquals("ignored", notification.get("result").getAsString());
        // Ignoring marks the notification read and ignored, and never asks for payment.
        assertNull(lastEvent(PayRequestEvent.class));
    }

    @Test
    public void aRequestClosedBeforeItsLockersArriveTakesNoMore() {
        // Built here without showRequest, so that it can be closed before its lockers load.
        CheckInApplyDialogFragment dialog = CheckInApplyDialogFragment.newInstance(request(3));
        // showNow commits at once, so the locker request goes out before the dismiss.
        dialog.showNow(activity.getSupportFragmentManager(), "CheckInApplyDialogFragment"); // its lockers asked for
        dialog.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions(); // closed before the reply lands
        // settle() lets the outstanding reply arrive; the closed dialog must not fill its spinner.
        settle();
        assertNull(dialog.lockerSpinner.getAdapter());
    }
}
