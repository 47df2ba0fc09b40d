/*
 * Exercises the goods tab end to end against backend.state. Static helpers sign in, host a tab in
 * a ViewPager the way the workbench does, and find rows by their title text. Because no workbench
 * is running, the tests play its part: they build the table search, pay and cancel dialogs from
 * the events the tab posts. Tests edit the JSON state directly to seed stock or orders before the
 * screen acts, then check stock, balances and the shared printer ticket afterwards. Other fragment
 * tests reuse these static helpers, so their waits and preconditions hold there too.
 */
package com.melritia.admin.ui.fragment;

import static com.melritia.admin.ui.fragment.PayDialogFragmentTest.waitLong;
import static com.melritia.admin.ui.fragment.TableSearchDialogFragmentTest.texts;
import static com.melritia.admin.ui.fragment.TableSearchDialogFragmentTest.views;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melritia.admin.BackendTest;
import com.melritia.admin.R;
import com.melritia.admin.domain.RoleInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stub.Backend;
import unnamed.AppConstants;
import unnamed.CommonUtils;
import unnamed.MemberEvent;
import unnamed.OrderCancelDialogEvent;
import unnamed.PayRequestEvent;
import unnamed.PrinterHelper;

/** The goods tab as the workbench shows it on the pad screen, where the cart lines are always shown, against the backend stand-in. */
@Config(qualifiers = "w1280dp-h800dp-large-land")
public class CommodityFragmentTest extends BackendTest {

    /**
     * Set by showGoods and read by pickTable to show the table search. It stays null in tests that
     * never call showGoods.
     */
    public AppCompatActivity activity;

    /** Signs in as the seeded manager, whose staff role the workbench loads, and opens an activity. */
    public static AppCompatActivity start(BackendTest test) {
        test.signIn();
        // Puts the first seeded role on the application, the role the workbench would hold for the
        // signed-in manager, before any screen reads it.
        test.app().setRoleInfo(new Gson().fromJson(test.backend.state.getAsJsonArray("roles").get(0), RoleInfo.class));
        // A plain AppCompatActivity hosts the tabs. setup() takes it through create, start and
        // resume before anything is attached.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Hosts the tab as the workbench does: a page of its ViewPager over the tabs, then switched to. */
    public static <T extends Fragment> T showTab(AppCompatActivity activity, T tab) {
        // The blank page comes first, so the tab starts off screen and becomes the shown page only
        // through setCurrentItem, as a real tab switch does.
        List<Fragment> tabs = Arrays.asList(new Fragment(), tab);
        ViewPager pager = new ViewPager(activity);
        // FragmentPagerAdapter adds its pages into the pager by the pager's id, so the pager needs
        // a real id rather than View.NO_ID.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        // A limit well above the two pages keeps both alive. The tab is therefore created while
        // page 0 is still current and is never torn down by paging.
        pager.setOffscreenPageLimit(7);
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabs.get(position);
            }
        });
        // The tab's view exists once the pager has laid out both pages, before the tab is made
        // current.
        waitFor(() -> tab.getView() != null);
        // Making page 1 current is what tells the tab it is shown, through the adapter's
        // setUserVisibleHint(true). Passing false skips the scroll animation.
        pager.setCurrentItem(1, false);
        // Callers may act on the tab right after this returns, so the settle has to come before
        // the return.
        BackendTest.settle(); // a tab loads its lists more than once as it starts: a late reply would undo what is chosen next
        return tab;
    }

    /** A tap of a user, who taps slower than the screens' double-tap guard. */
    public static void tap(View view) {
        // The guard's record is reset before every tap. Otherwise two taps made in quick
        // succession by the test could be taken as one double tap.
        CommonUtils.lastClickTime = Long.MAX_VALUE;
        view.performClick();
    }

    /** The goods tile (or cart line) showing that title. */
    public static View row(View list, int titleId, String title) {
        // Checks every view with the title id inside the list and returns the parent of the first
        // one whose text matches exactly. If two rows share a title, the earlier one wins.
        for (TextView view : views(list, titleId)) {
            if (view.getText().toString().equals(title)) {
                return (View) view.getParent();
            }
        }
        // Fails with the title in the message when no bound row shows it, for example before a
        // reload has finished.
        throw new AssertionError(title + " not shown");
    }

    public static String text(View root, int id) {
        // Throws a NullPointerException if root has no view with that id, and a ClassCastException
        // if the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public JsonObject stock(int id) {
        // A commodity with id n sits at array position n - 1 of the seeded state, and only its
        // first inventory entry is read. The object is live, so addProperty on it changes the
        // stock the backend sells from.
        return backend.state.getAsJsonArray("commodities").get(id - 1).getAsJsonObject().getAsJsonArray("inventoryList").get(0).getAsJsonObject();
    }

    /** The stock left in the stand-in, as the reloaded goods tile shows it. */
    public void assertStock(CommodityFragment page, int id, String title, int left) {
        // Checks the backend's count at once, then waits for the reloaded tile. For example, 48
        // waters less the 2 sold must read "库存 46".
        assertEquals(left, stock(id).get("inventory").getAsInt());
        waitLong(() -> text(row(page.goodsRecycler, R.id.goods_title, title), R.id.goods_stock).equals("库存 " + left));
    }

    /** Pays the request in cash, or by WeChat if that is all it offers, in the pay dialog the workbench shows for it. */
    public static void pay(AppCompatActivity activity, PayRequestEvent request) {
        // The pay dialog goes on the back stack, as it does when the workbench shows it.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        // Every field of the request is passed through unchanged, so the dialog charges exactly
        // what the tab asked for.
        PayDialogFragment pay = PayDialogFragment.newInstance(request.getTargetType(), request.getTargetId(), request.getMember(), request.getDataJson(),
                request.getAmount(), request.getPaymentTypes(), request.getCardType(), request.getNote(), request.getCardId());
        pay.show(ft, "PayDialogFragment");
        waitLong(() -> pay.getView() != null);
        // With three or more payment types the third is picked. A shorter list keeps whatever the
        // spinner selects first.
        if (request.getPaymentTypes().length > 2) {
            pay.paymentSpinner.setSelection(2); // 现金
        }
        // The label is formatted from the amount: for example, 25f reads "收款 ¥25.00". Waiting for
        // it ensures the dialog has taken the amount before the button is pressed.
        waitLong(() -> pay.submitButton.getText().toString().equals(String.format("收款 ¥%.2f", request.getAmount())));
        pay.submitButton.performClick();
        waitLong(() -> pay.resultTextView.getText().toString().equals("支付成功"));
        pay.resultOkButton.performClick();
    }

    public CommodityFragment showGoods() {
        // Assigns the field so pickTable later shows its dialog in this same activity.
        activity = start(this);
        CommodityFragment page = showTab(activity, new CommodityFragment());
        // The water tile appearing means the goods list has loaded.
        waitLong(() -> texts(page.goodsRecycler, R.id.goods_title).contains("矿泉水"));
        return page;
    }

    /** Taps the category's tab, which scrolls the goods to the category. */
    public static void showCategory(CommodityFragment page, int index, String title) {
        ((View) views(page.getView().findViewById(R.id.magic_indicator), R.id.iv_item).get(index).getParent()).performClick();
        // The index counts the indicator's tabs from 0 in the order shown: 2 is the third, 球具. The
        // wait ends once a tile of that category is bound.
        waitLong(() -> texts(page.goodsRecycler, R.id.goods_title).contains(title));
    }

    /** Picks A02 in the table search, as the workbench opens it for the page's request. */
    public void pickTable(View view) {
        // Tapping the member header posts a MemberEvent. Its status, action and excluded table
        // then become the search dialog's arguments.
        tap(view.findViewById(R.id.member_head_rl));
        MemberEvent request = lastEvent(MemberEvent.class);
        TableSearchDialogFragment search = TableSearchDialogFragment.newInstance(request.getStatus(), request.getAction(), request.getExcludedTableId());
        search.show(activity.getSupportFragmentManager().beginTransaction(), "TableSearchDialogFragment");
        // Waits until A02 is listed, then picks the first row. The label check below confirms that
        // this row was A02.
        waitLong(() -> texts(search.recyclerView, R.id.table_title).contains("A02"));
        ((View) views(search.recyclerView, R.id.table_title).get(0).getParent().getParent()).performClick();
        waitLong(() -> text(view, R.id.username).equals("台桌：A02"));
    }

    @Test
    public void goodsByCategoryGoToTheCartAndOntoATable() {
        CommodityFragment page = showGoods();
        View view = page.getView();
        assertEquals(Arrays.asList("饮料", "零食", "球具"), texts(view.findViewById(R.id.magic_indicator), R.id.iv_item));
        // A tile with no stock left shows 已售罄 instead of a count.
        assertEquals("已售罄", text(row(page.goodsRecycler, R.id.goods_title, "红牛"), R.id.goods_stock));

        // Two taps on one tile add two pieces to a single cart line, as the two-line check below
        // shows.
        row(page.goodsRecycler, R.id.goods_title, "矿泉水").performClick();
        row(page.goodsRecycler, R.id.goods_title, "矿泉水").performClick();
        row(page.goodsRecycler, R.id.goods_title, "红牛").performClick(); // nothing left to sell
        showCategory(page, 2, "球杆巧粉");
        row(page.goodsRecycler, R.id.goods_title, "球杆巧粉").performClick();
        // Two waters at ¥5.0 and one 球杆巧粉 at ¥20.0 make 3 pieces and ¥30.00. The tap on 红牛 added
        // nothing.
        assertEquals("3 件", text(view, R.id.cart_count));
        assertEquals("¥30.00", text(view, R.id.cart_amount));

        waitLong(() -> texts(page.cartRecycler, R.id.cart_item_title).size() == 2);
        // Selecting a cart line makes the plus and minus buttons act on that line.
        row(page.cartRecycler, R.id.cart_item_title, "球杆巧粉").performClick();
        tap(view.findViewById(R.id.cart_plus));
        waitLong(() -> texts(page.cartRecycler, R.id.cart_item_count).equals(Arrays.asList("×2", "×2")));
        // Both lines now hold two pieces: 10 + 40 = ¥50.00.
        assertEquals("¥50.00", text(view, R.id.cart_amount));

        pickTable(view);
        tap(view.findViewById(R.id.username_del)); // put back: no table for the goods to go onto
        // Without a table, the bar for paying onto a table is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.cart_bottom_table).getVisibility());
        pickTable(view);

        stock(7).addProperty("inventory", 1); // sold meanwhile: the stand-in refuses the second one
        // This attempt sells nothing, not even the water: the water stock checked below drops by
        // only the 2 of the later sale.
        tap(view.findViewById(R.id.cart_pay_table));
        waitLong(() -> "球杆巧粉库存不足".equals(ShadowToast.getTextOfLatestToast()));
        // The selected line is still 球杆巧粉, so minus brings it back to the one piece the stock
        // allows.
        tap(view.findViewById(R.id.cart_minus));
        tap(view.findViewById(R.id.cart_pay_table));
        // An empty cart and a finished refresh mean the sale went through and the goods list was
        // reloaded.
        waitLong(() -> text(view, R.id.cart_count).equals("0 件") && !page.refreshLayout.isRefreshing());

        assertStock(page, 1, "矿泉水", 46);
        String ticket = PrinterHelper.ticket.toString();
        // The ticket is read from the shared PrinterHelper.ticket buffer. 应收 30.0 is the water's
        // 10.0 plus one 球杆巧粉 at 20.0.
        assertTrue(ticket, ticket.startsWith("星光台球俱乐部\n桌号：A02\n"));
        assertTrue(ticket, ticket.contains("收银员                      店长\n"));
        assertTrue(ticket, ticket.contains("矿泉水          2           10.0\n"));
        assertTrue(ticket, ticket.contains("应收                        30.0\n"));
        // After the sale, the table choice falls back to its prompt.
        assertEquals("点击选择台桌", text(view, R.id.username));
    }

    @Test
    public void barSaleIsEditedInTheCartAndPaidThroughThePayDialog() {
        CommodityFragment page = showGoods();
        View view = page.getView();
        row(page.goodsRecycler, R.id.goods_title, "矿泉水").performClick();
        showCategory(page, 1, "薯片");
        row(page.goodsRecycler, R.id.goods_title, "薯片").performClick();
        // the pad shows the cart lines at once: one gets another piece, the other is deleted
        waitLong(() -> texts(page.cartRecycler, R.id.cart_item_title).size() == 2);
        row(page.cartRecycler, R.id.cart_item_title, "薯片").performClick();
        tap(view.findViewById(R.id.cart_plus));
        // One water at ¥5.0 plus two 薯片 at ¥12.50 make ¥30.00.
        assertEquals("¥30.00", text(view, R.id.cart_amount));
        row(page.cartRecycler, R.id.cart_item_title, "矿泉水").performClick();
        tap(view.findViewById(R.id.cart_delete));
        waitLong(() -> texts(page.cartRecycler, R.id.cart_item_title).equals(Arrays.asList("薯片")));
        tap(view.findViewById(R.id.cart_plus)); // no line is selected after the delete
        assertEquals(Arrays.asList("×2"), texts(page.cartRecycler, R.id.cart_item_count));
        // The water's ¥5.0 went with its line, leaving 2 × ¥12.50.
        assertEquals("¥25.00", text(view, R.id.cart_amount));
        tap(view.findViewById(R.id.cart_pay));

        // 薯片 may not be paid from a member card, so neither may the sale
        PayRequestEvent request = lastEvent(PayRequestEvent.class);
        assertArrayEquals(AppConstants.PAYMENT_TYPES_NO_MEMBER_CARD, request.getPaymentTypes());
        assertEquals(25f, request.getAmount(), 0.001);
        pay(activity, request);

        waitLong(() -> text(view, R.id.cart_count).equals("0 件") && !page.refreshLayout.isRefreshing());
        // Two 薯片 sold leave 8 in the backend.
        assertStock(page, 4, "薯片", 8);
        // The deleted water line was never sold, so its stock stays at 48.
        assertEquals(48, stock(1).get("inventory").getAsInt());
        String ticket = PrinterHelper.ticket.toString();
        assertTrue(ticket, ticket.contains("订单编号               SN1000006\n"));
        assertTrue(ticket, ticket.contains("薯片            2           25.0\n"));
        assertTrue(ticket, ticket.contains("应收                        25.0\n"));
    }

    @Test
    public void goodsOrdersShowTheirGoodsAndOneIsCancelledWithRefund() {
        CommodityFragment page = showGoods();
        tap(page.getView().findViewById(R.id.commodity_header_orders));
        // The orders button opens the dialog under this tag. The test waits for the fragment
        // manager to hold it before reading it.
        waitLong(() -> activity.getSupportFragmentManager().findFragmentByTag("CommodityOrderDialogFragment") != null);
        CommodityOrderDialogFragment orders = (CommodityOrderDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommodityOrderDialogFragment");
        // Waits until the list exists and has bound at least one order cost.
        waitLong(() -> orders.recyclerView != null && !texts(orders.recyclerView, R.id.order_cost).isEmpty());
        // The single listed order is the seeded goods order: a member, paid by card, with two 球杆巧粉
        // for ¥40.00.
        assertEquals(Arrays.asList("张伟"), texts(orders.recyclerView, R.id.member_item_name));
        assertEquals(Arrays.asList("支付方式：会员卡"), texts(orders.recyclerView, R.id.order_payment));
        assertEquals(Arrays.asList("球杆巧粉"), texts(orders.recyclerView, R.id.name));
        assertEquals(Arrays.asList("×2"), texts(orders.recyclerView, R.id.inventory));
        assertEquals(Arrays.asList("¥40.00"), texts(orders.recyclerView, R.id.order_cost));

        views(orders.recyclerView, R.id.order_cancel).get(0).performClick();
        // the workbench shows the cancel dialog the order list asks for
        OrderCancelDialogEvent request = lastEvent(OrderCancelDialogEvent.class);
        // The cancel button of the first row asks to cancel order id 2.
        assertEquals(2, request.getOrderId());
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        // Built from the event's title, order id, back flag and note, as the workbench would build
        // it.
        OrderCancelDialogFragment cancel = OrderCancelDialogFragment.newInstanceWithData(request.getTitle(), request.getOrderId(), request.isBack(), request.getNote());
        cancel.show(ft, "OrderCancelDialogFragment");
        waitLong(() -> cancel.getView() != null);
        assertEquals("确定取消该商品订单吗？", cancel.titleView.getText().toString());
        // Turns refund on, which the card balance checked at the end reflects.
        cancel.refundSwitch.performClick();
        cancel.getView().findViewById(R.id.order_cancel_submit).performClick();

        // A cancelled order's button reads 已取消 and is disabled.
        waitLong(() -> texts(orders.recyclerView, R.id.order_cancel).equals(Arrays.asList("已取消")));
        assertFalse(views(orders.recyclerView, R.id.order_cancel).get(0).isEnabled());
        // The first card's balance in backend.state after the refunded cancel.
        assertEquals(540f, backend.state.getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsFloat(), 0.001);
    }

    /** Flings the list down to its end, where it asks for its next page. */
    public static void flingToEnd(RecyclerView list) {
        list.scrollBy(0, -1);
        list.fling(0, 20000);
        // Returns once the list is idle. A page load triggered at the end may still be on its way,
        // so callers wait on its effect.
        waitLong(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void goodsOrdersAskAgainForAPageThatFailed() {
        JsonArray sold = backend.state.getAsJsonArray("orders");
        for (int id = 10; id < 20; id++) { // ten more goods orders: a page and one on the next
            // Each copy of the seeded order at position 1 gets its own id and sn: id 10 gets
            // SN1000010.
            JsonObject order = sold.get(1).getAsJsonObject().deepCopy();
            order.addProperty("id", id);
            order.addProperty("sn", "SN10000" + id);
            sold.add(order);
        }
        CommodityFragment page = showGoods();
        tap(page.getView().findViewById(R.id.commodity_header_orders));
        waitLong(() -> activity.getSupportFragmentManager().findFragmentByTag("CommodityOrderDialogFragment") != null);
        CommodityOrderDialogFragment orders = (CommodityOrderDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommodityOrderDialogFragment");
        // The first page holds ten orders, one short of the eleven goods orders now seeded, so the
        // eleventh waits for the next page.
        waitLong(() -> orders.orderAdapter != null && orders.orderAdapter.parentItemCount() == 10);

        // The removed endpoint is kept so that the very same one can be put back.
        Backend.Endpoint list = backend.endpoints.remove("commodity/club/commodity_order/getList"); // the server fails a moment
        flingToEnd(orders.recyclerView);
        waitLong(() -> "HTTP 404".equals(ShadowToast.getTextOfLatestToast()));
        settle(); // the fling may have asked again while the server still failed
        backend.endpoints.put("commodity/club/commodity_order/getList", list);
        flingToEnd(orders.recyclerView);
        // The retried page brings the eleventh order. The count would stay at ten if a failed page
        // were never asked for again.
        waitLong(() -> orders.orderAdapter.parentItemCount() == 11);
    }

    @Test
    public void aGoodsPageShownTwiceOrClosedWhileShownLeavesTheBus() {
        // Only signs in. A separate controller is built next so that its activity can be
        // destroyed.
        start(this);
        // Held as a controller so the test can take the activity through pause, stop and destroy.
        ActivityController<AppCompatActivity> workbench = Robolectric.buildActivity(AppCompatActivity.class).setup();
        CommodityFragment page = showTab(workbench.get(), new CommodityFragment());
        page.setUserVisibleHint(true); // told again that it is shown
        workbench.pause().stop().destroy(); // closed on the goods tab
        // Whatever the repeated visibility hint registered, nothing of the page may remain on the
        // default bus once its activity is destroyed.
        assertFalse(EventBus.getDefault().isRegistered(page));
    }
}
