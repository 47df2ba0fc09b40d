/*
 * Runs the cashier tab on a large landscape screen against the BackendTest backend, then reads its
 * JSON state back to check what the tab stored. showCashier starts the activity and tab through
 * the CommodityFragmentTest helpers. It waits for today's income to read "0.0" so the page has
 * loaded before the test acts. chooseMember posts a SearchMemberResultEvent on the default
 * EventBus, as the member search does. The tab does not finish payments itself: each test catches
 * the PayRequestEvent it posts with lastEvent, completes it with pay() on the same activity, and
 * waits for the tab to refresh.
 */
package com.melritia.admin.ui.fragment;

import static com.melritia.admin.ui.fragment.CommodityFragmentTest.pay;
import static com.melritia.admin.ui.fragment.CommodityFragmentTest.showTab;
import static com.melritia.admin.ui.fragment.CommodityFragmentTest.start;
import static com.melritia.admin.ui.fragment.CommodityFragmentTest.tap;
import static com.melritia.admin.ui.fragment.PayDialogFragmentTest.waitLong;
import static com.melritia.admin.ui.fragment.TableSearchDialogFragmentTest.texts;
import static com.melritia.admin.ui.fragment.TableSearchDialogFragmentTest.views;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melritia.admin.BackendTest;
import com.melritia.admin.R;
import com.melritia.admin.domain.MemberInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import unnamed.AppConstants;
import unnamed.PayRequestEvent;
import unnamed.SearchMemberResultEvent;

/** The cashier tab as the workbench shows it on the pad screen, the keypad beside the member's cards, against the backend stand-in. */
@Config(qualifiers = "w1280dp-h800dp-large-land")
public class CashierFragmentTest extends BackendTest {

    /**
     * Kept so that pay() shows the payment on the activity that holds the tab.
     */
    public AppCompatActivity activity;

    public CashierFragment showCashier() {
        activity = start(this);
        CashierFragment page = showTab(activity, new CashierFragment());
        waitLong(() -> page.incomeTodayView.getText().equals("0.0"));
        return page;
    }

    /** The member search hands the first seeded member on, and the tab lists the member's cards. */
    public void chooseMember(CashierFragment page) {
        // The first seeded member, converted by Gson into the MemberInfo shape that the search
        // result carries.
        MemberInfo member = new Gson().fromJson(backend.state.getAsJsonArray("members").get(0), MemberInfo.class);
        EventBus.getDefault().post(new SearchMemberResultEvent(member));
        // The seeded member owns two cards, so two names means the card list has filled.
        waitLong(() -> texts(page.recyclerView, R.id.card_item_name).size() == 2);
    }

    @Test
    public void memberCardIsSoldThroughThePayDialog() {
        CashierFragment page = showCashier();
        chooseMember(page);
        // While a member is chosen, the income panel stays hidden.
        assertEquals(View.GONE, page.incomeLayout.getVisibility());

        tap(views(page.recyclerView, R.id.card_header_new).get(0));
        // The spinners fill asynchronously, so the test waits for three card options and two staff
        // entries before reading them.
        waitLong(() -> page.optionSpinner.getCount() == 3 && page.staffSpinner.getCount() == 2);
        assertEquals("金卡", page.categorySpinner.getSelectedItem());
        assertEquals("¥500.00 充 ¥600.00（剩余 365 天）", page.optionSpinner.getSelectedItem());
        // a custom card after the unlimited preset: its start date can be picked
        page.optionSpinner.setSelection(1);
        waitLong(() -> page.selectedOption != null && page.selectedOption.getDays() == 0);
        page.optionSpinner.setSelection(2);
        waitLong(() -> page.selectedOption == null);
        // Turning the limit switch on for a custom card enables the start-date field.
        page.limitSwitch.setChecked(true);
        assertTrue(page.limitStartView.isEnabled());

        page.optionSpinner.setSelection(0);
        page.staffSpinner.setSelection(1); // 赵销售
        page.cardNoInput.setText("VIP0001");
        // Both selections must have reached the tab's fields before submitting, and option 0 must
        // have given its 365-day option.
        waitLong(() -> page.selectedRole != null && page.selectedOption != null && page.selectedOption.getDays() == 365);
        tap(page.submitButton);

        PayRequestEvent request = lastEvent(PayRequestEvent.class);
        // A card sale offers only the payment types that leave out paying by member card.
        assertArrayEquals(AppConstants.PAYMENT_TYPES_NO_MEMBER_CARD, request.getPaymentTypes());
        // The charge is the option's price of 500, while the new card is credited with 600.
        assertEquals(500f, request.getAmount(), 0.001);
        pay(activity, request);

        // The list grows from two cards to three once the sold card number appears.
        waitLong(() -> texts(page.recyclerView, R.id.card_item_no).contains("VIP0001"));
        assertEquals(Arrays.asList("【储值卡】金卡", "【计次卡】十次卡", "【储值卡】金卡"), texts(page.recyclerView, R.id.card_item_name));
        // Three cards were stored before this sale, so the sold card is at index 3.
        JsonObject card = backend.state.getAsJsonArray("cards").get(3).getAsJsonObject();
        assertEquals(101, card.get("userId").getAsInt());
        assertEquals(600f, card.get("balance").getAsFloat(), 0.001);
        // The seller is the staff entry chosen at position 1.
        assertEquals(204, card.get("sellerId").getAsInt());
        // With the 365-day option, the end time falls after the start time.
        assertTrue(card.get("endTime").getAsLong() > card.get("startTime").getAsLong());
    }

    @Test
    public void amountTypedOnTheKeypadIsCollectedAndShowsInTheIncome() {
        CashierFragment page = showCashier();
        // a card form left open as its member is removed: the keypad's amount is taken as before
        chooseMember(page);
        tap(views(page.recyclerView, R.id.card_header_new).get(0));
        // Removing the member brings back the income panel and the keypad, even while a card form
        // is still open.
        tap(page.usernameDelButton);
        assertEquals(View.VISIBLE, page.incomeLayout.getVisibility());
        // The getWxpay button stays disabled while the amount is empty.
        assertFalse(page.keyboardView.getWxpay().isEnabled());
        for (String key : new String[]{"1", "2", ".", ".", "5"}) { // a second point is refused
            // Every key view whose label matches is clicked, so the keys "1", "2", ".", ".", "5"
            // give "12.5".
            for (TextView view : views(page.keyboardView, R.id.keyboard_key)) {
                if (view.getText().toString().equals(key)) {
                    view.performClick();
                }
            }
        }
        assertEquals("12.5", page.cashierInput.getText().toString());
        assertTrue(page.keyboardView.getWxpay().isEnabled());

        // This click posts the PayRequestEvent that pay() then completes.
        page.keyboardView.getWxpay().performClick();
        pay(activity, lastEvent(PayRequestEvent.class));

        // Both today's and this month's income rise from 0.0 to the 12.5 collected, and the amount
        // field clears, which disables the button again.
        waitLong(() -> page.incomeTodayView.getText().equals("12.5"));
        assertEquals("12.5", page.incomeMonthView.getText());
        assertEquals("", page.cashierInput.getText().toString());
        assertFalse(page.keyboardView.getWxpay().isEnabled());
    }
}
