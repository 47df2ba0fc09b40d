/*
 * Drives the locker tab of the workbench inside a Robolectric activity and checks both what the
 * screen shows and what the JSON in backend.state holds afterwards. Each test signs in, opens the
 * tab through showLockerTab and waits for all seven lockers before clicking anything. The helpers
 * then find tiles by adapter position and dialogs by fragment tag. Pending fragment transactions
 * are run before each tag lookup so that a dialog shown a moment ago is found. Clicks on dialog
 * buttons go through click, which spaces them at least 600 ms apart, and closeHost unregisters the
 * tab from the EventBus before destroying the activity.
 */
package com.melritia.admin.ui.fragment;

import static com.melritia.admin.ui.fragment.PayDialogFragmentTest.waitLong;
import static com.melritia.admin.ui.fragment.TableSearchDialogFragmentTest.texts;
import static com.melritia.admin.ui.fragment.TableSearchDialogFragmentTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melritia.admin.BackendTest;
import com.melritia.admin.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.PayRequestEvent;

/** The locker tab of the workbench and the dialogs it opens, against the backend stand-in. */
@Config(qualifiers = "h1000dp") // a phone tall enough to show every locker and log entry
public class LockerFragmentTest extends BackendTest {

    /**
     * Set by showLockerTab or directly by a test; closeHost reads fragment to decide whether there
     * is anything to tear down.
     */
    ActivityController<AppCompatActivity> host;
    AppCompatActivity activity;
    LockerFragment fragment;

    /** The workbench's pager of tabs, paged to the locker tab as the tab bar does. */
    void showLockerTab() {
        signIn();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = host.get();
        fragment = CommodityFragmentTest.showTab(activity, LockerFragment.newInstance());
        // Every test relies on this count: grid positions 0 to 6 are M01 to M04 and then W01 to
        // W03, in that order.
        waitFor(() -> lockers().size() == 7);
    }

    @After
    public void closeHost() {
        // fragment stays null if a test fails before setting it, and host may then be null too, so
        // nothing is destroyed.
        if (fragment != null) {
            EventBus.getDefault().unregister(fragment); // the workbench leaves the tab before it closes
            host.destroy();
        }
    }

    List<String> lockers() {
        return texts(fragment.recycler, R.id.locker_name);
    }

    List<String> states() {
        return texts(fragment.recycler, R.id.locker_status);
    }

    /** A text on the tile at that place in the grid. */
    String tile(int position, int id) {
        // The tile must already be laid out, because findViewHolderForAdapterPosition returns null
        // for rows off screen. The tall h1000dp qualifier keeps all seven tiles on screen.
        return ((TextView) fragment.recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * The clickable cell of the tab bar is the parent of each iv_item view, so the click goes to
     * that parent. Index 0 is 全部 and indexes 1 and 2 are the two rooms.
     */
    void clickTab(int index) {
        ((View) views(fragment.magicIndicator, R.id.iv_item).get(index).getParent()).performClick();
    }

    static void clickRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Assumes each array in backend.state holds its records in id order starting at 1, so id 5 is
     * element 4.
     */
    JsonObject stored(String key, int id) {
        return backend.state.getAsJsonArray(key).get(id - 1).getAsJsonObject();
    }

    /** Opens the dialog of the locker at that place in the grid. */
    LockerDialogFragment openLocker(int position) {
        clickRow(fragment.recycler, position);
        // The dialog is added by a transaction and builds its view later, so the test waits for
        // both the tag lookup and a non-null view.
        waitFor(() -> dialog("LockerDialogFragment") != null && dialog("LockerDialogFragment").getView() != null);
        return (LockerDialogFragment) dialog("LockerDialogFragment");
    }

    Fragment dialog(String tag) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Without this step, a dialog from a transaction committed a moment ago would not yet be
        // found by its tag.
        manager.executePendingTransactions();
        return manager.findFragmentByTag(tag);
    }

    static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /** Clicks at a user's pace: the screens ignore a click sooner than 600 ms after the last. */
    static void click(Fragment screen, int id) {
        // The wait runs on the wall clock rather than the looper, so every call costs at least 600
        // ms of real time.
        long later = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() >= later);
        screen.getView().findViewById(id).performClick();
    }

    /** The names on the member list of a locker dialog (the add-member header has none). */
    static List<String> members(Fragment dialog) {
        return texts(dialog.getView().findViewById(R.id.dialog_member_recycler), R.id.member_item_name);
    }

    /** Picks a member from the list a free locker's dialog starts with. */
    static void pickMember(LockerDialogFragment dialog, String name) {
        // A free locker's dialog first lists all three members. Waiting for that exact list makes
        // the position arithmetic below hold.
        waitFor(() -> members(dialog).equals(Arrays.asList("张伟", "李娜", "王强")));
        // 张伟 is at list index 0, so the click goes to position 1. A name missing from the list
        // gives index -1 and would click the add-member row at position 0.
        clickRow(dialog.getView().findViewById(R.id.dialog_member_recycler), 1 + members(dialog).indexOf(name)); // under the add-member row
        // A card_item_name view appears once the picked member's cards have loaded.
        waitFor(() -> texts(dialog.getView(), R.id.card_item_name).size() > 0);
    }

    @Test
    public void lockersShowByRegionTabAndStateFilter() {
        showLockerTab();
        assertEquals(Arrays.asList("全部", "男更衣室", "女更衣室"), texts(fragment.magicIndicator, R.id.iv_item));
        assertEquals(Arrays.asList("M01", "M02", "M03", "M04", "W01", "W02", "W03"), lockers());
        assertEquals(Arrays.asList("空闲", "使用中", "长租", "空闲", "空闲", "使用中", "空闲"), states());
        assertEquals("张伟", tile(1, R.id.locker_user));
        assertEquals("李娜", tile(2, R.id.locker_user));

        // Tab 2 is 女更衣室, which narrows the grid to the W lockers.
        clickTab(2);
        waitFor(() -> lockers().equals(Arrays.asList("W01", "W02", "W03")));
        fragment.spinner.setSelection(2); // 空闲
        // W02 is 使用中, so the state filter leaves W01 and W03.
        waitFor(() -> lockers().equals(Arrays.asList("W01", "W03")));
        // Lets the filtered load finish before the tab changes, so a late reply cannot overwrite
        // the next list.
        settle();
        clickTab(0);
        // The state filter stays selected across the tab change. 全部 with 空闲 gives the four free
        // lockers of both rooms, matching the states listed above.
        waitFor(() -> lockers().equals(Arrays.asList("M01", "M04", "W01", "W03")));
        assertEquals("空闲", ((TextView) fragment.spinner.getSelectedView()).getText().toString());
        fragment.spinner.setSelection(3); // 长租, whether in use or not
        // M03 is the only 长租 locker in the starting list.
        waitFor(() -> lockers().equals(Collections.singletonList("M03")));
    }

    @Test
    public void theTabShownFirstLoadsItsLockersOnceItsViewExists() {
        signIn();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = host.get();
        // The fragment is added straight into the activity's content, not through a pager. Nothing
        // else marks it visible after its view exists, so the load has to start from the view
        // being created.
        fragment = LockerFragment.newInstance();
        fragment.setUserVisibleHint(true); // as a pager marks the page it shows first, before adding it
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> lockers().size() == 7);
    }

    @Test
    public void lendingAFreeLockerToAFoundMemberShowsItInUse() {
        showLockerTab();
        LockerDialogFragment dialog = openLocker(0);
        // Position 0 is M01.
        assertEquals("储物柜：M01", text(dialog, R.id.dialog_locker_name));
        pickMember(dialog, "张伟");

        click(dialog, R.id.dialog_locker_open);
        // M01 at position 0 turns from 空闲 to 使用中 once the lending reply arrives.
        waitFor(() -> states().get(0).equals("使用中"));
        assertEquals("张伟", tile(0, R.id.locker_user));
        // The stored locker now records the userId of the member who was picked.
        assertEquals(101, stored("lockers", 1).get("userId").getAsInt());
        // The log dialog lists four lendings at the start, so this new lending is stored with id
        // 5.
        JsonObject log = stored("lockerLogs", 5);
        assertEquals(1, log.get("lockerId").getAsInt());
        assertEquals(1, log.get("isUsed").getAsInt());
        // After lending, the same button reads 归还, which shows the dialog stays open on the locker
        // that is now in use.
        assertEquals("归还", text(dialog, R.id.dialog_locker_close));
    }

    /** The views of that type under root, depth first. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // The root is checked before its children, so the results come in pre-order. A view that
        // is not a ViewGroup fails the instanceof test before its child count is read, which ends
        // the recursion at leaves.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** In the date picker shown last, turns the year wheel on by that many years, as a swipe does, and confirms. */
    static void pickYearsOn(int years) throws Exception {
        // The picker is taken from the window of the dialog shown last, so this must run right
        // after the click that opens the date field.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first NumberPicker found depth first is taken as the year wheel, which depends on
        // the order of the date picker's layout.
        NumberPicker yearWheel = find(picker, NumberPicker.class).get(0);
        // NumberPicker.setValue does not notify the change listener. The internal setter, called
        // with notify set to true, updates the picked date the way a swipe does.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        // With 0 years the wheel is set to its current value, and the date as shown is still
        // confirmed.
        turn.invoke(yearWheel, yearWheel.getValue() + years, true);
        for (Button button : find(picker, Button.class)) {
                // Only buttons labelled 确定 are clicked; cancel and any other buttons are left
                // alone.
                if (button.getText().toString().equals("确定")) {
                button.performClick();
            }
        }
    }

    @Test
    public void longTermLeaseIsPaidByCardAndLendsTheLockerToTheEndOfItsLastDay() throws Exception {
        showLockerTab();
        // Position 3 is M04, which is free.
        LockerDialogFragment dialog = openLocker(3);
        pickMember(dialog, "张伟");
        // While the locker is free, this button offers the long-term lease.
        click(dialog, R.id.dialog_locker_close); // 长租
        assertEquals("确认长租", text(dialog, R.id.dialog_locker_renew));
        click(dialog, R.id.renew_add_start);
        pickYearsOn(0);
        click(dialog, R.id.renew_add_end);
        // The start is kept as shown and the end moved one year on. The assertion below depends on
        // both fields holding ISO dates that LocalDate.parse accepts.
        pickYearsOn(1);
        String start = text(dialog, R.id.renew_add_start);
        String end = text(dialog, R.id.renew_add_end);
        assertEquals(LocalDate.parse(start).plusYears(1), LocalDate.parse(end));
        ((EditText) dialog.getView().findViewById(R.id.renew_add_cost)).setText("120");
        // Confirming the lease posts a PayRequestEvent rather than charging straight away. The
        // next line shows the pay dialog from that event, as the workbench would.
        click(dialog, R.id.dialog_locker_renew);

        PayDialogFragment pay = PayDialogFragmentTest.showPayDialog(activity, lastEvent(PayRequestEvent.class));
        pay.paymentSpinner.setSelection(2); // 会员卡
        // The card list loads only after 会员卡 is chosen, so the submit waits for a selected card.
        waitLong(() -> pay.selectedCard != null);
        pay.submitButton.performClick();
        waitLong(() -> PayDialogFragmentTest.text(pay.resultTextView).equals("支付成功"));
        pay.resultOkButton.performClick();

        waitFor(() -> states().get(3).equals("长租"));
        // While a lease is running, the renew button reads 续租 instead of 确认长租.
        waitFor(() -> text(dialog, R.id.dialog_locker_renew).equals("续租"));
        JsonObject locker = stored("lockers", 4);
        assertEquals(101, locker.get("userId").getAsInt());
        // endTime is in epoch seconds: midnight, in the system zone, of the day after the end
        // date, minus one second. That is 23:59:59 on the end date itself.
        assertEquals(LocalDate.parse(end).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 1, locker.get("endTime").getAsLong());
        // The 120 typed as the cost is taken from card 1.
        assertEquals(380f, stored("cards", 1).get("balance").getAsFloat(), 0.001);
        // The lease is logged as entry 5 with that same amount.
        assertEquals(120f, stored("lockerLogs", 5).get("amount").getAsFloat(), 0.001);
    }

    @Test
    public void longTermLockerIsTakenBackWithARefundOntoTheMembersCard() {
        showLockerTab();
        // Position 2 is M03, the locker on a long-term lease.
        LockerDialogFragment dialog = openLocker(2);
        // The test waits until the holder's card has loaded before pressing 归还, so a refund can go
        // onto it.
        waitFor(() -> texts(dialog.getView(), R.id.card_item_name).size() == 1); // 李娜's card
        click(dialog, R.id.dialog_locker_close); // 归还
        waitFor(() -> dialog("LockerBackDialogFragment") != null && dialog("LockerBackDialogFragment").getView() != null);
        LockerBackDialogFragment back = (LockerBackDialogFragment) dialog("LockerBackDialogFragment");
        // Refund starts off. Switching it on brings up the price field and the payment choice.
        back.refundSwitch.performClick();
        back.priceInput.setText("100");
        waitFor(() -> back.selectedCard != null); // 会员卡 is the first payment
        click(back, R.id.back_submit);

        // Submitting both updates the backend and closes the back dialog, so the test waits for
        // both.
        waitFor(() -> states().get(2).equals("空闲") && !back.isAdded());
        // Once the locker is free again, the locker dialog underneath shows its lend button.
        waitFor(() -> dialog.getView().findViewById(R.id.dialog_locker_open).getVisibility() == View.VISIBLE);
        // The 100 refund is credited to card 3.
        assertEquals(120f, stored("cards", 3).get("balance").getAsFloat(), 0.001);
        // The lease's log entry is closed, with the refund recorded on it.
        assertEquals(0, stored("lockerLogs", 3).get("isUsed").getAsInt());
        assertEquals(100f, stored("lockerLogs", 3).get("refund").getAsFloat(), 0.001);
    }

    @Test
    public void aLongTermLockerOfAMemberWithNoCardIsTakenBackWithoutARefund() {
        // Index 2 is the card with id 3. It is removed before the tab opens, so the dialog loads
        // the holder with no card at all.
        backend.state.getAsJsonArray("cards").remove(2); // 李娜's only card
        showLockerTab();
        LockerDialogFragment dialog = openLocker(2);
        click(dialog, R.id.dialog_locker_close); // 归还
        waitFor(() -> dialog("LockerBackDialogFragment") != null && dialog("LockerBackDialogFragment").getView() != null);
        LockerBackDialogFragment back = (LockerBackDialogFragment) dialog("LockerBackDialogFragment");
        back.refundSwitch.performClick();
        waitFor(() -> back.cardLayout.getVisibility() == View.VISIBLE); // 会员卡, the first payment, with no card to pick
        back.refundSwitch.performClick(); // no refund after all
        // Submitting with refund off must still go through when there is no card.
        click(back, R.id.back_submit);
        waitFor(() -> states().get(2).equals("空闲") && !back.isAdded());
        assertEquals(0, stored("lockerLogs", 3).get("isUsed").getAsInt());
    }

    /** The renew form of a long-term lease, or null. */
    static View renewForm(LockerDialogFragment dialog) {
        // findViewById returns null until the lease form is inflated, so a non-null cost field
        // marks the form as shown.
        return dialog.getView().findViewById(R.id.renew_add_cost);
    }

    @Test
    public void longTermCheckInGoesOnToTheLeaseFormForAFoundOrANewMember() {
        showLockerTab();
        LockerDialogFragment dialog = openLocker(3);
        click(dialog, R.id.dialog_locker_close); // 长租, before a member is picked
        SearchDialogFragmentsTest.type(dialog, "李");
        // The search narrows the member list to the single match.
        waitFor(() -> members(dialog).equals(Collections.singletonList("李娜")));
        clickRow(dialog.getView().findViewById(R.id.dialog_member_recycler), 1); // under the add-member row
        // Lets the lease form replace the member list before it is checked.
        settle();
        assertNotNull(renewForm(dialog));
        assertEquals("李娜", text(dialog, R.id.member_item_name));

        click(dialog, R.id.dialog_locker_close); // 取消
        click(dialog, R.id.dialog_locker_close); // 长租 again
        // Waits for the entry fields for a new member, the views whose ids end in _ed.
        waitFor(() -> dialog.getView().findViewById(R.id.member_item_mobile_ed) != null);
        ((EditText) dialog.getView().findViewById(R.id.member_item_mobile_ed)).setText("13955556666");
        ((EditText) dialog.getView().findViewById(R.id.member_item_name_ed)).setText("陈静");
        // Adding a new member goes on to the same lease form as picking a found member.
        click(dialog, R.id.member_item_new_add);
        waitFor(() -> renewForm(dialog) != null);
        settle();
        assertNotNull(renewForm(dialog));
        assertEquals("陈静", text(dialog, R.id.member_item_name));
    }

    @Test
    public void theLogListsLendingsNewestFirstAndTakesALockerBackFromThere() {
        showLockerTab();
        // The log button is in the tab's header, and the 600 ms click spacing applies there too.
        click(fragment, R.id.header_log);
        waitFor(() -> dialog("LockerLogDialogFragment") != null && dialog("LockerLogDialogFragment").getView() != null);
        LockerLogDialogFragment log = (LockerLogDialogFragment) dialog("LockerLogDialogFragment");
        // Newest first, so M02's lending heads the list and M01's returned one comes last.
        waitFor(() -> texts(log.recyclerView, R.id.table_name).equals(Arrays.asList("M02", "M03", "W02", "M01")));
        assertEquals(Arrays.asList("张伟", "李娜", "散客", "王强"), texts(log.recyclerView, R.id.member_item_name));
        assertEquals(Arrays.asList("使用中", "使用中", "使用中", "已归还"), texts(log.recyclerView, R.id.table_status));

        // Takes back the first row, M02's open lending, through that row's cancel button.
        views(log.recyclerView, R.id.member_item_reserve_cancel).get(0).performClick();
        // Only the first row changes to 已归还; the order of the list stays the same.
        waitFor(() -> texts(log.recyclerView, R.id.table_status).equals(Arrays.asList("已归还", "使用中", "使用中", "已归还")));
        waitFor(() -> states().get(1).equals("空闲"));
        // Position 1 is M02. Its stored userId goes back to 0 as it turns 空闲.
        assertEquals(0, stored("lockers", 2).get("userId").getAsInt());
    }
}
