/*
 * Drives the table tab as the workbench pages it, and the table, session, goods, light and pay
 * dialogs it opens, through taps and typed text. Every step that waits on a reply goes through
 * waitFor or waitLong, and each outcome is checked twice: on screen through texts() and views(),
 * and in the backend's JSON state through table() and relations(). The two onMessageEvent handlers
 * do the workbench's part for MemberEvent and PayRequestEvent, so a search or pay request made by
 * a screen opens its dialog through show(). closeWorkbench runs after each test so no screen
 * outlives it.
 */
package com.melritia.admin.ui.fragment;

import static com.melritia.admin.ui.fragment.CommodityFragmentTest.row;
import static com.melritia.admin.ui.fragment.PayDialogFragmentTest.waitLong;
import static com.melritia.admin.ui.fragment.SearchDialogFragmentsTest.clickRow;
import static com.melritia.admin.ui.fragment.SearchDialogFragmentsTest.list;
import static com.melritia.admin.ui.fragment.SearchDialogFragmentsTest.names;
import static com.melritia.admin.ui.fragment.TableSearchDialogFragmentTest.texts;
import static com.melritia.admin.ui.fragment.TableSearchDialogFragmentTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritia.admin.BackendTest;
import com.melritia.admin.R;
import com.melritia.admin.service.BluetoothLeService;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.MemberEvent;
import unnamed.PayRequestEvent;
import stub.PayEndpoints;
import unnamed.TableEmbedActionResultEvent;
import unnamed.TableStatusEvent;

/** The workbench's table tab and the table dialogs it opens, on a pad, against the backend stand-in. */
@Config(qualifiers = "xlarge-land")
public class TableFragmentTest extends BackendTest {

    /**
     * Set by showTables; activity is assigned again after host.recreate(), because a recreated
     * activity is a new instance with its own fragment manager.
     */
    public ActivityController<AppCompatActivity> host;
    public AppCompatActivity activity;
    public TableFragment tables;

    /** The table tab as the workbench pages it: the only page of a view pager. */
    public void showTables() {
        signIn();
        // setup() takes the activity through create, start and resume, so the pager's fragment is
        // added as soon as content is set.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = host.get();
        tables = TableFragment.newInstance();
        ViewPager pager = new ViewPager(activity);
        // The pager needs an id of its own, because its adapter adds the tab into that container
        // and tags it by the id.
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Always the same tables instance; with a count of 1 only position 0 is ever asked
                // for.
                return tables;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        activity.setContentView(pager);
        // Eight is the number of seeded tables; every test after this assumes the whole first load
        // is on screen.
        waitFor(() -> texts(tables.recyclerView, R.id.table_title).size() == 8);
    }

    /**
     * The screens' last requests end here, and the workbench goes away: the tab is hidden and the
     * activity destroyed, so no screen of this test listens to the next one's events.
     */
    @After
    public void closeWorkbench() {
        // Lets requests still in flight reply first, so their callbacks don't run against a
        // destroyed activity.
        settle();
        tables.setUserVisibleHint(false);
        host.pause().stop().destroy();
        // Runs whatever the teardown posted, delayed tasks included, before the next test starts.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    /** What the workbench does with these requests: it shows the table search or the pay dialog. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MemberEvent event) {
        // The status, action and excluded table id pass unchanged from the event into the search
        // dialog.
        show(TableSearchDialogFragment.newInstance(event.getStatus(), event.getAction(), event.getExcludedTableId()), "TableSearchDialogFragment");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayRequestEvent event) {
        show(PayDialogFragment.newInstance(event.getTargetType(), event.getTargetId(), event.getMember(), event.getDataJson(),
                event.getAmount(), event.getPaymentTypes(), event.getCardType(), event.getNote(), event.getCardId()), "PayDialogFragment");
    }

    public void show(DialogFragment dialog, String tag) {
        // Any earlier dialog under the same tag is removed in the same transaction, so showing a
        // dialog again never leaves two of them stacked.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        // On the back stack, so dismissing the dialog pops this transaction.
        ft.addToBackStack(null);
        dialog.show(ft, tag);
    }

    /** The dialog shown under that tag, once its view is there. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T shown(String tag) {
        // A fragment can be found by its tag before it is added or has a view; callers reach
        // straight into its views, so all three conditions must hold.
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isAdded() && f.getView() != null;
        });
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A tap a while after the last one (the screens drop taps in quick succession). */
    public static void click(View view) {
        CommonUtils.lastClickTime = Long.MAX_VALUE;
        view.performClick();
    }

    public static void click(Fragment screen, int id) {
        click(screen.getView().findViewById(id));
    }

    public static String text(Fragment screen, int id) {
        return text((TextView) screen.getView().findViewById(id));
    }

    public static String text(TextView view) {
        return view.getText().toString();
    }

    /** Taps the table's tile and waits for its dialog. */
    public TableDialogFragment tap(String title) {
        // Clicks every tile whose title matches; a tile's text sits two levels below the clickable
        // item view, hence the double getParent().
        for (TextView tile : views(tables.recyclerView, R.id.table_title)) {
            if (tile.getText().toString().equals(title)) {
                ((View) tile.getParent().getParent()).performClick();
            }
        }
        return shown("TableDialogFragment");
    }

    public void tapTile(Fragment search, String title) {
        waitFor(() -> texts(search.getView(), R.id.table_title).contains(title)); // the tables come with a reply
        for (TextView tile : views(search.getView(), R.id.table_title)) {
            if (tile.getText().toString().equals(title)) {
                ((View) tile.getParent().getParent()).performClick();
            }
        }
    }

    /**
     * Looks up the title's position in the title column and reads the status column at that
     * position, so both lists must come in the same order; null when the table isn't shown, for
     * instance under a filter.
     */
    public String status(String title) {
        List<String> titles = texts(tables.recyclerView, R.id.table_title);
        return titles.contains(title) ? texts(tables.recyclerView, R.id.table_status).get(titles.indexOf(title)) : null;
    }

    public JsonObject table(int id) {
        // Assumes the tables array is ordered by id from 1: table(6) is the sixth entry, the one
        // the tab shows as B02.
        return backend.state.getAsJsonArray("tables").get(id - 1).getAsJsonObject();
    }

    public List<JsonObject> relations(int tableId) {
        // Kept in array order, so callers index by position: the seeded rows come first and rows
        // added during a test follow, as with relations(2).get(3) for the reminder.
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend.state.getAsJsonArray("tableRelations")) {
            if (e.getAsJsonObject().get("tableId").getAsInt() == tableId) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    public static String str(JsonObject o, String key) {
        // Fails if the key is absent or null, which turns a missing field into a failed test.
        return o.get(key).getAsString();
    }

    @Test
    public void tablesByRegionAndState() {
        showTables();
        // Statuses in the order of the seed: free, in use, paused, in use, in use, free, fault,
        // disabled.
        assertEquals(Arrays.asList("空闲", "使用中", "暂停中", "使用中", "使用中", "空闲", "故障", "停用"), texts(tables.recyclerView, R.id.table_status));

        // The third indicator item picks the region holding B01 and B02; the click goes to the
        // icon's parent, which is the clickable item.
        View indicator = tables.getView().findViewById(R.id.magic_indicator);
        ((View) views(indicator, R.id.iv_item).get(2).getParent()).performClick();
        waitFor(() -> texts(tables.recyclerView, R.id.table_title).equals(Arrays.asList("B01", "B02")));
        tables.filterSpinner.setSelection(1); // 使用中
        waitFor(() -> texts(tables.recyclerView, R.id.table_title).equals(Collections.singletonList("B01")));

        // another desk opens B02; a refresh shows it
        settle();
        table(6).addProperty("status", "using");
        click(tables, R.id.table_header_refresh);
        waitFor(() -> texts(tables.recyclerView, R.id.table_title).equals(Arrays.asList("B01", "B02")));
    }

    @Test
    public void opensATableForAMemberAddedInTheDialogWithAPrepayment() {
        showTables();
        TableDialogFragment dialog = tap("A01");
        // The three members offered for a free table; the first list child is the header holding
        // the fields for a new member.
        waitFor(() -> names(dialog).equals(Arrays.asList("张伟", "李娜", "王强")));
        View header = list(dialog).getChildAt(0);
        ((EditText) header.findViewById(R.id.member_item_name_ed)).setText("赵六");
        ((EditText) header.findViewById(R.id.member_item_mobile_ed)).setText("13812345678");
        click(header.findViewById(R.id.member_item_new_add));
        // Once added, the new member is the only name left in the list, so the open below is for
        // them.
        waitFor(() -> names(dialog).equals(Collections.singletonList("赵六")));
        click(dialog, R.id.action_pre_pay_20);
        // The 20 button writes the amount as a float string, hence 20.0.
        assertEquals("20.0", text(dialog, R.id.action_pre_pay_edit));

        click(dialog, R.id.dialog_table_open);
        waitFor(() -> !dialog.isAdded() && "使用中".equals(status("A01")));
        // The fourth member entry is the one just added, so its userId is the one the opened
        // session must carry.
        int userId = backend.state.getAsJsonArray("members").get(3).getAsJsonObject().get("userId").getAsInt();
        List<JsonObject> opened = relations(1);
        // Opening writes two rows: type 0 for the member's time, with the table's code, and type 2
        // for the 20 prepayment.
        assertEquals(Arrays.asList(0, 2), Arrays.asList(opened.get(0).get("type").getAsInt(), opened.get(1).get("type").getAsInt()));
        assertEquals(userId, opened.get(0).get("userId").getAsInt());
        assertEquals(20f, opened.get(1).get("cost").getAsFloat(), 0.001);
        assertEquals(str(table(1), "code"), str(opened.get(0), "code"));
        // Within 5 seconds of now.
        assertEquals(PayEndpoints.now(), table(1).get("startTime").getAsInt(), 5);
    }

    @Test
    public void pausesResumesAndAddsAReminderAndAPrepayment() {
        showTables();
        TableDialogFragment dialog = tap("A02");
        waitFor(() -> texts(list(dialog), R.id.relation_name).size() == 3);
        // Pause and resume are one button whose label flips; the table's status goes to pause and
        // back to using.
        click(dialog, R.id.action_pause);
        waitFor(() -> text(dialog, R.id.action_pause).equals("恢复"));
        assertEquals("pause", str(table(2), "status"));
        click(dialog, R.id.action_pause);
        waitFor(() -> text(dialog, R.id.action_pause).equals("暂停"));
        assertEquals("using", str(table(2), "status"));
        // Resuming puts the time row's pauseStart back to 0.
        assertEquals(0, relations(2).get(0).get("pauseStart").getAsInt());

        click(dialog, R.id.action_remind_add);
        TableRemindDialogFragment remind = shown("TableRemindDialogFragment");
        remind.remindSpinner.setSelection(1); // 按时长提醒
        // Waits for the spinner callback to set remindType before a value is typed.
        waitFor(() -> remind.remindType == 0);
        remind.valueEdit.setText("2");
        click(remind, R.id.submit);
        waitFor(() -> dialog.getView().findViewById(R.id.action_remind_add_tip).getVisibility() == View.VISIBLE);
        JsonObject reminder = relations(2).get(3);
        // The reminder is the fourth row of A02, type 4; the 2 typed is stored as a length of 120,
        // sixty times the value typed.
        assertEquals(Arrays.asList(4, 120), Arrays.asList(reminder.get("type").getAsInt(), reminder.get("length").getAsInt()));

        click(dialog, R.id.action_pre_pay);
        TablePrePayDialogFragment prePay = shown("TablePrePayDialogFragment");
        // The prepay dialog opens with what is already prepaid, the seeded 20.
        assertEquals("20.0", prePay.beforeText.getText().toString());
        click(prePay, R.id.action_pre_pay_50);
        click(prePay, R.id.submit);
        // The tip shows the total after the new prepayment: 20 + 50 = 70.0, and the 50 is a row of
        // its own.
        waitFor(() -> text(dialog, R.id.action_pre_pay_tip).equals("70.0"));
        assertEquals(50f, relations(2).get(4).get("cost").getAsFloat(), 0.001);

        // the yard dialog's cost buttons add up the same way
        show(TableYardDialogFragment.newInstance(), "TableYardDialogFragment");
        TableYardDialogFragment yard = shown("TableYardDialogFragment");
        // Each cost button adds to the field rather than replacing it: 10 then 20 gives 30.0.
        click(yard, R.id.action_pre_pay_cost_10);
        click(yard, R.id.action_pre_pay_cost_20);
        assertEquals("30.0", text(yard.costEditText));
    }

    @Test
    public void swapsToAFreeTableThenMergesIntoOneInUse() {
        showTables();
        TableDialogFragment dialog = tap("A02");
        waitFor(() -> texts(list(dialog), R.id.relation_name).size() == 3);

        click(dialog, R.id.action_swap);
        TableSearchDialogFragment search = shown("TableSearchDialogFragment");
        // A swap offers only free tables, so A01 and B02.
        waitFor(() -> texts(search.getView(), R.id.table_title).equals(Arrays.asList("A01", "B02")));
        tapTile(search, "B02");
        waitFor(() -> text(dialog, R.id.dialog_table_name).equals("台桌：B02"));
        // A02 becomes available and B02 using.
        assertEquals(Arrays.asList("available", "using"), Arrays.asList(str(table(2), "status"), str(table(6), "status")));
        // The three rows move to B02 closed, followed by a new using time row.
        assertEquals(Arrays.asList("closed", "closed", "closed", "using"), statuses(relations(6)));
        // the time at A02 ends at its price, it goes on at B02's
        assertEquals(Arrays.asList(30f, 60f), Arrays.asList(relations(6).get(0).get("price").getAsFloat(), relations(6).get(3).get("price").getAsFloat()));

        // A merge offers only tables in use, here A04 and B01.
        click(dialog, R.id.action_merge);
        TableSearchDialogFragment merge = shown("TableSearchDialogFragment");
        waitFor(() -> texts(merge.getView(), R.id.table_title).equals(Arrays.asList("A04", "B01")));
        tapTile(merge, "A04");
        waitFor(() -> text(dialog, R.id.dialog_table_name).equals("台桌：A04"));
        // Merging away frees B02, and its rows move into A04 marked as merged from B02.
        assertEquals("available", str(table(6), "status"));
        assertEquals(Arrays.asList("由 B02 合并", "由 B02 合并"), texts(list(dialog), R.id.relation_merge).subList(0, 2));
        // Across A04's five rows, only its own time row keeps isMerge 0.
        assertEquals(Arrays.asList(1, 1, 0, 1, 1), flags(relations(4), "isMerge"));
    }

    @Test
    public void theTableAndGoodsDialogsComeBackWhenTheScreenIsMadeAgain() {
        showTables();
        TableDialogFragment dialog = tap("A02");
        waitFor(() -> texts(list(dialog), R.id.relation_name).size() == 3);
        // Row 2 of A02's relations is the goods row; its detail button opens the goods dialog on
        // top of the table dialog.
        list(dialog).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.relation_detail).performClick();
        shown("TableCommodityDetailDialogFragment");
        // Settled first, so the recreate happens with no request in flight.
        settle();
        host.recreate(); // as a rotation does
        activity = host.get();
        // Both dialogs are restored from their saved state: the goods list is the same and the
        // table dialog still names A02.
        TableCommodityDetailDialogFragment goods = shown("TableCommodityDetailDialogFragment");
        assertEquals(Arrays.asList("矿泉水", "球杆巧粉"), texts(goods.recyclerView, R.id.commodity_item_title));
        assertEquals("台桌：A02", text(shown("TableDialogFragment"), R.id.dialog_table_name));
    }

    @Test
    public void aLightLeftOnIsTurnedOffFirstThenTheTableClosesAndIsBilled() {
        // Adds a light row, type 3 with cost 0, to A02 and A04 by copying each table's first row
        // under a new id: 12 and 14.
        for (int tableId : new int[]{2, 4}) {
            JsonObject light = relations(tableId).get(0).deepCopy();
            light.addProperty("id", 10 + tableId);
            light.addProperty("type", 3);
            light.addProperty("cost", 0);
            backend.state.getAsJsonArray("tableRelations").add(light);
        }
        showTables();
        TableDialogFragment dialog = tap("A04");
        // While a light row is open the close button reads 关闭 and turns the light off instead of
        // billing.
        waitFor(() -> text(dialog, R.id.dialog_table_close).equals("关闭"));
        click(dialog, R.id.dialog_table_close); // the light goes off, the time goes on
        // The light is A04's second row; closing it marks it paid and leaves the time running.
        waitFor(() -> str(relations(4).get(1), "status").equals("paid"));
        settle();
        // With no light left the same button settles and closes the table.
        assertEquals("结算并关台", text(dialog, R.id.dialog_table_close));
        click(dialog, R.id.dialog_table_name);

        // The same light is now closed for A02, this time from its session detail in the log.
        click(tables, R.id.table_header_log);
        TableUserRelationDialogFragment sessions = shown("TableUserRelationDialogFragment");
        waitFor(() -> texts(sessions.recyclerView, R.id.relation_code_title).contains("A02（T002）"));
        int row = texts(sessions.recyclerView, R.id.relation_code_title).indexOf("A02（T002）");
        sessions.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        TableUserRelationDetailDialogFragment detail = shown("TableUserRelationDetailDialogFragment");
        waitFor(() -> text(detail, R.id.dialog_table_close).equals("关闭"));
        click(detail, R.id.dialog_table_close);
        // On A02 the light is the fourth row, after its three seeded rows.
        waitFor(() -> str(relations(2).get(3), "status").equals("paid"));
        settle();
        assertEquals("结算并关台", text(detail, R.id.dialog_table_close));
        // the goods kept as they are: the rows come again by code, the light paid among them
        detail.detailListener.onItemClick(1);
        click(shown("TableCommodityDetailDialogFragment"), R.id.submit);
        // After the goods are submitted unchanged the rows are fetched again by code, and the paid
        // light is listed among them: 3 seeded rows plus the light.
        waitFor(() -> detail.relationInfos.size() == 4);
        assertEquals("结算并关台", text(detail, R.id.dialog_table_close));

        click(detail, R.id.dialog_table_close);
        shown("PayDialogFragment");
        // The pay dialog comes from this event, which the handler above turns into a dialog.
        PayRequestEvent bill = lastEvent(PayRequestEvent.class);
        assertEquals("multi_order", bill.getTargetType());
        // the time, now closed, and the goods, less the prepayment
        assertEquals(relations(2).get(0).get("cost").getAsFloat() + relations(2).get(1).get("cost").getAsFloat()
                - relations(2).get(2).get("cost").getAsFloat(), bill.getAmount(), 0.001);
    }

    @Test
    public void sessionsOfAnotherFilterAreNotMixedInAndAFailedPageIsAskedForAgain() {
        // Eight paid copies of table 3's first row, with ids 101 to 108 and codes P01 to P08:
        // twelve sessions in all with the four seeded ones.
        for (int i = 1; i <= 8; i++) {
            JsonObject paid = relations(3).get(0).deepCopy();
            paid.addProperty("id", 100 + i);
            paid.addProperty("code", "P0" + i);
            paid.addProperty("status", "paid");
            backend.state.getAsJsonArray("tableRelations").add(paid);
        }
        showTables();
        click(tables, R.id.table_header_log);
        TableUserRelationDialogFragment sessions = shown("TableUserRelationDialogFragment");
        // The first page holds 10 of the 12.
        waitFor(() -> sessions.codeInfoList != null && sessions.codeInfoList.getValue().getData().size() == 10);
        AdapterView.OnItemSelectedListener filter = sessions.statusSpinner.getOnItemSelectedListener();

        // Position 5 filters to sessions in use, and the load-more fired before its reply must not
        // append the old filter's rows.
        filter.onItemSelected(sessions.statusSpinner, null, 5, 5); // 使用中
        sessions.loadMoreListener.onLoadMore(); // the end of the list reached before the reply
        waitFor(() -> sessions.codeInfoList.getValue().getData().size() == 4);
        // Settling and checking again shows that no late page of the old filter is added.
        settle();
        assertEquals(4, sessions.codeInfoList.getValue().getData().size());

        filter.onItemSelected(sessions.statusSpinner, null, 0, 0); // 全部
        // Back on all, the first page holds 10 again.
        waitFor(() -> sessions.codeInfoList.getValue().getData().size() == 10);
        // Every page request now fails with status 500.
        backend.rawHandlers.put("/table/club/table_relation/relations", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        sessions.loadMoreListener.onLoadMore();
        // A failed page clears loading and adds nothing, so the next load-more asks for the same
        // page.
        waitFor(() -> !sessions.loading); // the failed page is taken back
        backend.rawHandlers.clear();
        sessions.loadMoreListener.onLoadMore();
        // The second page brings the last 2: 10 + 2 = 12.
        waitFor(() -> sessions.codeInfoList.getValue().getData().size() == 12);
    }

    @Test
    public void aTabWhoseViewIsMadeAgainLoadsAndBindsAgainAndLeavesTheBusOnceGone() {
        showTables();
        // Detach and attach destroy the tab's view and make it again without removing the
        // fragment.
        activity.getSupportFragmentManager().beginTransaction().detach(tables).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tables).commitNow();
        waitFor(() -> texts(tables.recyclerView, R.id.table_title).size() == 8);
        // Making the view again also binds to the BLE service again with the same connection.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(tables.bleConnection));

        activity.getSupportFragmentManager().beginTransaction().remove(tables).commitNow(); // gone while shown
        // Removed while still visible, the tab leaves the event bus anyway.
        assertFalse(EventBus.getDefault().isRegistered(tables));
    }

    /**
     * One status per row, in the order given, so lists from relations() can be compared whole.
     */
    public static List<String> statuses(List<JsonObject> relations) {
        List<String> statuses = new ArrayList<>();
        for (JsonObject r : relations) {
            statuses.add(str(r, "status"));
        }
        return statuses;
    }

    @Test
    public void turnsTheLightOnForAWhileAndTurnsItOff() {
        showTables();
        TableDialogFragment dialog = tap("A01");
        click(dialog, R.id.action_turn_on);
        TableSnapDialogFragment snap = shown("TableSnapDialogFragment");
        // The duration buttons add up: 20 then 10 gives 30 minutes.
        click(snap, R.id.action_pre_pay_20);
        click(snap, R.id.action_pre_pay_10);
        click(snap, R.id.submit);
        waitFor(() -> text(dialog, R.id.dialog_table_close).equals("关闭"));
        assertEquals("using", str(table(1), "status"));
        JsonObject light = relations(1).get(0);
        // The light row is type 3, length 30, and its end is 30 × 60 = 1800 seconds after its
        // start.
        assertEquals(Arrays.asList(3, 30, 1800), Arrays.asList(light.get("type").getAsInt(), light.get("length").getAsInt(),
                light.get("endTime").getAsInt() - light.get("startTime").getAsInt()));

        click(dialog, R.id.dialog_table_close);
        // Closing the light alone frees the table: the open button comes back, the table is
        // available and the light is paid.
        waitFor(() -> dialog.getView().findViewById(R.id.dialog_table_open).getVisibility() == View.VISIBLE);
        // light is the live row, so the status read here is the one written by the close.
        assertEquals(Arrays.asList("available", "paid"), Arrays.asList(str(table(1), "status"), str(light, "status")));
    }

    @Test
    public void changesTheQuantitiesOfTheGoodsAtATable() {
        showTables();
        TableDialogFragment dialog = tap("A02");
        waitFor(() -> texts(list(dialog), R.id.relation_name).size() == 3);
        list(dialog).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.relation_detail).performClick(); // the goods
        TableCommodityDetailDialogFragment goods = shown("TableCommodityDetailDialogFragment");
        waitFor(() -> texts(goods.recyclerView, R.id.commodity_item_title).equals(Arrays.asList("矿泉水", "球杆巧粉")));
        // Raises the first item from 2 to 3.
        views(goods.recyclerView, R.id.commodity_item_increase).get(0).performClick();
        waitFor(() -> texts(goods.recyclerView, R.id.commodity_item_num).equals(Arrays.asList("3", "1")));
        // Lowering the second item from 1 to 0 takes its row out of the list.
        views(goods.recyclerView, R.id.commodity_item_decrease).get(1).performClick();
        waitFor(() -> texts(goods.recyclerView, R.id.commodity_item_title).equals(Collections.singletonList("矿泉水")));

        click(goods, R.id.submit);
        // The goods row is billed again: 3 at 5 each gives 15.00, and the table dialog shows it
        // once the submit has been applied.
        waitFor(() -> texts(list(dialog), R.id.relation_money).get(1).equals("¥15.00"));
        JsonObject edited = relations(2).get(1);
        assertEquals(15f, edited.get("cost").getAsFloat(), 0.001);
        // payData holds JSON as a string, so it is parsed again to read the goods it lists.
        JsonObject water = JsonParser.parseString(str(edited, "payData")).getAsJsonObject().getAsJsonArray("goods").get(0).getAsJsonObject();
        assertEquals(Arrays.asList("矿泉水", "3"), Arrays.asList(str(water, "title"), str(water, "num")));
    }

    @Test
    public void listsTheTableSessionsAndShowsOnesMembersAndRelations() {
        showTables();
        click(tables, R.id.table_header_log);
        TableUserRelationDialogFragment sessions = shown("TableUserRelationDialogFragment");
        // Sessions come newest first, each titled by table and code; sessions with no member show
        // an empty name.
        waitFor(() -> texts(sessions.recyclerView, R.id.relation_code_title).equals(
                Arrays.asList("A02（T002）", "B01（T005）", "A04（T004）", "A03（T003）")));
        assertEquals(Arrays.asList("张伟", "", "李娜", ""), texts(sessions.recyclerView, R.id.relation_code_members));

        sessions.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        TableUserRelationDetailDialogFragment detail = shown("TableUserRelationDetailDialogFragment");
        // The first session's rows: time, goods and prepayment, with the goods at 30 and the
        // prepayment at 20.
        waitFor(() -> texts(detail.recyclerView, R.id.relation_type).equals(Arrays.asList("台费", "商品", "预付")));
        assertEquals(Collections.singletonList("张伟"), texts(detail.recyclerView, R.id.member_item_name));
        assertEquals("台桌：A02", text(detail, R.id.dialog_table_name));
        assertEquals(Arrays.asList("¥30.00", "¥20.00"), texts(detail.recyclerView, R.id.relation_money).subList(1, 3));

        // a detail closed before its rows come drops them
        detail.dismiss();
        // The next detail is dismissed before its rows arrive; settling lets the reply come, and
        // the dropped dialog must not be added again.
        sessions.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment early = activity.getSupportFragmentManager().findFragmentByTag("TableUserRelationDetailDialogFragment");
        ((DialogFragment) early).dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertFalse(early.isAdded());
    }

    @Test
    public void closingBillsTimeAndGoodsLessThePrepaymentAndPayingFreesTheTable() {
        // Starts A02's time two hours ago, so the time row bills 2 × 30 = 60.
        relations(2).get(0).addProperty("startTime", PayEndpoints.now() - 2 * 3600);
        showTables();
        TableDialogFragment dialog = tap("A02");
        waitFor(() -> texts(list(dialog), R.id.relation_name).size() == 3);
        assertEquals("结算并关台", text(dialog, R.id.dialog_table_close));

        click(dialog, R.id.dialog_table_close);
        // The close turns into a PayRequestEvent, and the handler above shows the pay dialog for
        // it.
        PayDialogFragment pay = shown("PayDialogFragment");
        PayRequestEvent bill = lastEvent(PayRequestEvent.class);
        assertEquals(Arrays.asList("multi_order", "张伟"), Arrays.asList(bill.getTargetType(), bill.getMember().getUsername()));
        assertEquals(60 + 30 - 20, bill.getAmount(), 0.001); // 2 hours at 30, the goods, less the prepayment
        // Position 3 is cash in this payment list.
        pay.paymentSpinner.setSelection(3); // 现金
        // The button shows the amount due: 60 + 30 − 20 = 70.00.
        waitLong(() -> text(pay.submitButton).equals("收款 ¥70.00"));
        pay.submitButton.performClick();
        waitLong(() -> text(pay.resultTextView).equals("支付成功"));
        pay.resultOkButton.performClick();

        // Paying frees the table, both in the tab and in the dialog, which offers to open it
        // again.
        waitFor(() -> "空闲".equals(status("A02")) && dialog.getView().findViewById(R.id.dialog_table_open).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("paid", "paid", "paid"), statuses(relations(2)).subList(0, 3));
        // All three rows are paid under the same order, id 6.
        assertEquals(Collections.nCopies(3, 6), flags(relations(2), "orderId"));
    }

    @Test
    public void goodsPutOnATableInTheGoodsTabAreListedInItsDialogAndBilledWhenClosed() {
        // A04's time started an hour ago, so it bills 30.
        relations(4).get(0).addProperty("startTime", PayEndpoints.now() - 3600);
        // The goods tab runs in an activity of its own; the table tab is shown after it, in this
        // class's host.
        AppCompatActivity goodsHost = CommodityFragmentTest.start(this);
        showTables();
        CommodityFragment goods = CommodityFragmentTest.showTab(goodsHost, new CommodityFragment());
        waitLong(() -> texts(goods.goodsRecycler, R.id.goods_title).contains("可乐"));
        row(goods.goodsRecycler, R.id.goods_title, "矿泉水").performClick();
        row(goods.goodsRecycler, R.id.goods_title, "可乐").performClick();
        // The member header asks for a table search, which the MemberEvent handler shows; the tile
        // tapped binds the cart to A04.
        click(goods, R.id.member_head_rl); // the workbench shows the table search it asks for
        tapTile(shown("TableSearchDialogFragment"), "A04");
        waitFor(() -> text(goods, R.id.username).equals("台桌：A04"));
        // Paying to the table empties the cart and puts the goods on A04 as a goods row.
        click(goods, R.id.cart_pay_table);
        waitLong(() -> text(goods, R.id.cart_count).equals("0 件"));

        TableDialogFragment dialog = tap("A04");
        waitFor(() -> texts(list(dialog), R.id.relation_type).equals(Arrays.asList("台费", "商品")));
        assertEquals("¥11.00", texts(list(dialog), R.id.relation_money).get(1));
        // Null because the yard button isn't in the dialog's view for this table.
        assertNull(dialog.getView().findViewById(R.id.action_yard)); // no yard offered
        click(dialog, R.id.dialog_table_close);
        PayDialogFragment pay = shown("PayDialogFragment");
        // The bill is the hour of time plus the goods: 30 + 11 = 41.
        assertEquals(30 + 11, lastEvent(PayRequestEvent.class).getAmount(), 0.001); // an hour at 30 and the goods
        pay.paymentSpinner.setSelection(3); // 现金
        waitLong(() -> text(pay.submitButton).equals("收款 ¥41.00"));
        pay.submitButton.performClick();
        waitLong(() -> text(pay.resultTextView).equals("支付成功"));
        assertEquals(Arrays.asList("paid", "paid"), statuses(relations(4)));
    }

    /**
     * One integer per row, in the order given; fails if a row lacks the key.
     */
    public static List<Integer> flags(List<JsonObject> relations, String key) {
        List<Integer> values = new ArrayList<>();
        for (JsonObject r : relations) {
            values.add(r.get(key).getAsInt());
        }
        return values;
    }

    @Test
    public void sellsAMemberACardAtTheTable() {
        showTables();
        TableDialogFragment dialog = tap("A01");
        waitFor(() -> names(dialog).size() == 3);
        // Row 1 picks the member whose cards are then listed, two of them.
        clickRow(dialog, 1); // 张伟
        waitFor(() -> texts(list(dialog), R.id.card_item_name).size() == 2);
        // The new card button sits in the header row, the first child of the list.
        click(list(dialog).getChildAt(0).findViewById(R.id.member_item_new_card));
        waitFor(() -> dialog.getView().findViewById(R.id.card_buy_card_staffs_sp) != null);
        Spinner options = dialog.getView().findViewById(R.id.card_buy_card_category_option_sp);
        Spinner sellers = dialog.getView().findViewById(R.id.card_buy_card_staffs_sp);
        // Waits until both spinners have adapters filled by replies: three card options, and the
        // sellers.
        waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() == 3 && sellers.getAdapter() != null);
        assertEquals("¥500.00 充 ¥600.00（剩余 365 天）", options.getAdapter().getItem(0));
        sellers.setSelection(1); // 赵销售
        waitFor(() -> sellers.getSelectedItemPosition() == 1);
        click(dialog, R.id.dialog_table_reserve);

        PayDialogFragment pay = shown("PayDialogFragment");
        // The list for a card purchase has no member card entry, so cash is at position 2 here,
        // not 3.
        pay.paymentSpinner.setSelection(2); // 现金, no member card for a card
        waitLong(() -> text(pay.submitButton).equals("收款 ¥500.00"));
        pay.submitButton.performClick();
        waitLong(() -> text(pay.resultTextView).equals("支付成功"));
        pay.resultOkButton.performClick();

        // After paying, the member's card list grows from 2 to 3.
        waitFor(() -> ((SwipeRecyclerView) list(dialog)).getOriginAdapter().getItemCount() == 3);
        JsonObject card = backend.state.getAsJsonArray("cards").get(3).getAsJsonObject();
        // The new card is the fourth in the state; it records the member, category 1 and the
        // seller picked above.
        assertEquals(Arrays.asList(101, 1, 204), Arrays.asList(card.get("userId").getAsInt(), card.get("categoryId").getAsInt(), card.get("sellerId").getAsInt()));
        assertEquals(600f, card.get("balance").getAsFloat(), 0.001);
        // Its balance is the 600 the option credits, and it runs 365 days, within an hour.
        assertEquals(365 * 86400, card.get("endTime").getAsInt() - card.get("startTime").getAsInt(), 3600);
    }

    @Test
    public void aTableWithALightOpensOverTheNetworkWhenNoLightIsConnected() {
        // Gives B02 a light controller id and port 2, so opening it needs the light switched on.
        table(6).addProperty("clientId", "000000010C-2");
        table(6).addProperty("port", 2);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth on and BLE supported, the tab starts a single scan for lights when shown.
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        showTables();
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size()); // looking for the table lights

        TableDialogFragment dialog = tap("B02");
        waitFor(() -> names(dialog).size() == 3);
        click(dialog, R.id.dialog_table_open);
        // With no light connected over BLE, the open still completes and frees the dialog.
        waitFor(() -> !dialog.isAdded());
        assertEquals("using", str(table(6), "status"));
        TableStatusEvent asked = lastEvent(TableStatusEvent.class);
        // The request to the light is action 1 with param 1.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(asked.getAction(), asked.getParam()));
        TableEmbedActionResultEvent reply = lastEvent(TableEmbedActionResultEvent.class);
        assertEquals("2|6|1|1", reply.getResult());
        // The reply came over the network, not over BLE.
        assertFalse(reply.isUseBle());
    }
}
