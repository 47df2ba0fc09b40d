/*
 * Drives the course reservation page through Robolectric as a user would. Each test signs in,
 * hosts the page in a bare AppCompatActivity, taps tabs, rows and dialog buttons, then checks the
 * rendered lists and the JSON state the backend keeps. The page and its dialogs ask for further
 * dialogs by posting EventBus events. The host does not answer them, so the helpers read the last
 * posted event and show the matching dialog with that event's fields. The shared host field is set
 * by openPage and read by show, pay and the fragment-tag lookups, so openPage must run first in
 * every test.
 */
package com.melritia.admin.ui.fragment;

import static com.melritia.admin.ui.fragment.PayDialogFragmentTest.text;
import static com.melritia.admin.ui.fragment.PayDialogFragmentTest.waitLong;
import static com.melritia.admin.ui.fragment.TableSearchDialogFragmentTest.texts;
import static com.melritia.admin.ui.fragment.TableSearchDialogFragmentTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melritia.admin.BackendTest;
import com.melritia.admin.R;
import com.melritia.admin.domain.CourseReserveMemberInfo;
import com.melritia.admin.domain.CourseScheduleInfo;
import com.melritia.admin.domain.MemberInfo;
import com.melritia.admin.loader.DraweeImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppConstants;
import unnamed.OrderCancelDialogEvent;
import unnamed.PayRequestEvent;
import unnamed.SearchCoachEvent;
import unnamed.SearchMemberResultEvent;

/** The course reservation page, as a workbench tab, and the dialogs it opens, against the stand-in. */
@Config(qualifiers = "w360dp-h760dp") // a phone tall enough to show a timetable's two booked times
public class ReserveFragmentTest extends BackendTest {

    /**
     * Null until openPage runs; every fragment manager lookup and every dialog shown by these
     * helpers goes through this activity.
     */
    public AppCompatActivity host;

    /** The page as the workbench's pager shows it: a tab fragment added, then made the visible one. */
    public ReserveFragment openPage() {
        signIn();
        // setup() takes the activity to resumed, so the fragment committed next gets its view at
        // once.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReserveFragment page = ReserveFragment.newInstance();
        // commitNow adds the page synchronously, so its recycler fields exist before the
        // visibility hint is set.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The tab is marked visible as a pager would do it; the wait that follows blocks until the
        // schedule shows at least one row, so every test starts on a loaded day.
        page.setUserVisibleHint(true);
        waitFor(() -> !rows(page.scheduleRecycler).isEmpty());
        return page;
    }

    /** Shows the dialog the way BaseActivity's show methods do. */
    public <T extends DialogFragment> T show(T dialog, String tag) {
        FragmentTransaction ft = host.getSupportFragmentManager().beginTransaction();
        // The transaction goes on the back stack, the same way the dialogs are shown in the app.
        ft.addToBackStack(null);
        dialog.show(ft, tag);
        // show() only schedules the commit, so this returns once the dialog's view exists and
        // callers can read its fields straight away.
        waitFor(() -> dialog.getView() != null);
        return dialog;
    }

    /** Taps as a user does, a moment after the last tap (the page drops taps within 600 ms). */
    public static void tap(View view) {
        // Advancing the main looper 600 ms first puts every tap outside the debounce window;
        // without it a second quick tap would be dropped and the next wait would time out.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
    }

    public static List<String> rows(View list) {
        // Reads R.id.schedule_title, so it counts rows in both the schedule list and the
        // private-course reservation list, whose rows also carry that id.
        return texts(list, R.id.schedule_title);
    }

    public static void tapRow(View list, int index) {
        // The click listener sits on the row that holds the title, so the title's parent is
        // tapped; index counts titles in on-screen order.
        tap((View) views(list, R.id.schedule_title).get(index).getParent());
    }

    /** Taps a tab of the page's course type or date indicator. */
    public static void tapTab(View indicator, int id, int index) {
        View tab = views(indicator, id).get(index);
        // In a date tab the R.id.iv_date view sits two levels below the clickable tab, and in a
        // course tab the icon sits one level below, so the climb depends on the id.
        tap(id == R.id.iv_date ? (View) tab.getParent().getParent() : (View) tab.getParent());
    }

    /** Pays the request in the pay dialog, shown as BaseActivity.showPayDialog shows it, the payment at that place (3 现金). */
    public void pay(PayRequestEvent event, int payment, String submitText) {
        // Rebuilds the dialog from the event's fields in the order BaseActivity.showPayDialog
        // passes them.
        PayDialogFragment pay = show(PayDialogFragment.newInstance(event.getTargetType(), event.getTargetId(), event.getMember(), event.getDataJson(),
                event.getAmount(), event.getPaymentTypes(), event.getCardType(), event.getNote(), event.getCardId()), "PayDialogFragment");
        // couponList is set once the dialog's initial load is done, and only then is a payment
        // chosen.
        waitLong(() -> pay.couponList != null);
        // payment is a spinner position: 3 is cash here, and the private-course test uses 2 for
        // the member's card.
        pay.paymentSpinner.setSelection(payment);
        // Submits only when the button shows the expected amount and, for a card payment, a card
        // has been picked.
        waitLong(() -> text(pay.submitButton).equals(submitText) && (!pay.paymentMethod.equals("card") || pay.selectedCard != null));
        pay.submitButton.performClick();
        // Blocks until the dialog reports 支付成功, then confirms the result so the dialog closes.
        waitLong(() -> text(pay.resultTextView).equals("支付成功"));
        pay.resultOkButton.performClick();
    }

    public JsonObject lastReserve() {
        // Takes the last entry of the backend's courseReserves as the one just made; with an empty
        // array get(-1) throws.
        JsonArray reserves = backend.state.getAsJsonArray("courseReserves");
        return reserves.get(reserves.size() - 1).getAsJsonObject();
    }

    @Test
    public void showsTheDaysCoursesByDateAndCoachWithTheirReservations() {
        ReserveFragment page = openPage();
        // Today's two group courses in list order, their coaches, and the first course's booked
        // and total places.
        assertEquals(Arrays.asList("台球入门团课", "九球技巧团课"), rows(page.scheduleRecycler));
        assertEquals(Arrays.asList("王教练", "刘教练"), texts(page.scheduleRecycler, R.id.schedule_coach));
        assertEquals("已约 3/8", texts(page.scheduleRecycler, R.id.schedule_places).get(0));

        tapTab(page.dateIndicator, R.id.iv_date, 2); // tomorrow
        waitFor(() -> texts(page.scheduleRecycler, R.id.schedule_coach).equals(Collections.singletonList("刘教练")));

        tap(page.coachView);
        // Tapping the coach field only posts a SearchCoachEvent; the staff search is shown here
        // with the event's role type.
        StaffSearchDialogFragment coaches = show(StaffSearchDialogFragment.newInstance(lastEvent(SearchCoachEvent.class).getRoleType()), "StaffSearchDialogFragment");
        waitFor(() -> SearchDialogFragmentsTest.names(coaches).size() == 2);
        // Choosing the coach who has nothing on the chosen day leaves the list holding only its
        // empty view.
        SearchDialogFragmentsTest.clickRow(coaches, 0); // 王教练 has no course tomorrow
        waitFor(() -> texts(page.scheduleRecycler, R.id.empty_tv).equals(Collections.singletonList("当天没有课程")));
        assertEquals("王教练", text(page.coachView));

        // The coach filter stays in force, so going back to index 1 lists only that coach's
        // course.
        tapTab(page.dateIndicator, R.id.iv_date, 1);
        waitFor(() -> rows(page.scheduleRecycler).equals(Collections.singletonList("台球入门团课")));
        tapRow(page.scheduleRecycler, 0);
        // Tapping a group course shows its reservation list; the wait needs the layout visible and
        // both booking rows bound.
        waitFor(() -> page.listLayout.getVisibility() == View.VISIBLE && texts(page.reserveRecycler, R.id.member_item_name).size() == 2);
        assertEquals(Arrays.asList("张伟", "李娜"), texts(page.reserveRecycler, R.id.member_item_name));
        assertEquals(Arrays.asList("1人", "2人"), texts(page.reserveRecycler, R.id.reserve_item_num));
        // Once a course is chosen, the member field prompts for a search.
        assertEquals("搜索会员，添加预约", text(page.usernameView));

        // private courses: the coach's timetable, and the times booked on it with their reservations
        tapTab(page.courseIndicator, R.id.iv_item, 1);
        waitFor(() -> rows(page.scheduleRecycler).equals(Collections.singletonList("斯诺克私教课")));
        assertEquals("请先选择课程", text(page.usernameView)); // the group course went with its list
        // The timetable row spans the coach's whole window, while the booking below it shows only
        // the booked hour.
        assertEquals("09:00-12:00", texts(page.scheduleRecycler, R.id.schedule_time).get(0));
        tapRow(page.scheduleRecycler, 0);
        waitFor(() -> rows(page.reserveRecycler).size() == 1);
        assertEquals("09:00-10:00", texts(page.reserveRecycler, R.id.schedule_time).get(0));
        assertEquals(Collections.singletonList("王强"), texts(page.reserveRecycler, R.id.member_item_name));
        assertEquals(Collections.singletonList("已取消"), texts(page.reserveRecycler, R.id.reserve_item_status));
    }

    @Test
    public void reservesAPrivateCourseAtAFreeTimeAndPaysForIt() {
        ReserveFragment page = openPage();
        tapTab(page.courseIndicator, R.id.iv_item, 1);
        waitFor(() -> rows(page.scheduleRecycler).equals(Collections.singletonList("斯诺克私教课")));
        tapRow(page.scheduleRecycler, 0);
        waitFor(() -> rows(page.reserveRecycler).size() == 1);

        // Tapping the member header makes the page ask for a member search; the dialog is shown by
        // hand.
        tap(page.getView().findViewById(R.id.member_head_rl));
        MemberSearchDialogFragment search = show(MemberSearchDialogFragment.newInstance(), "MemberSearchDialogFragment");
        waitFor(() -> SearchDialogFragmentsTest.names(search).size() == 3);
        // Position 1 is the first member, because position 0 is the add-member header.
        SearchDialogFragmentsTest.clickRow(search, 1); // 张伟
        // Choosing a member makes the page show the add dialog itself, so it is found by tag;
        // waitLong allows for its price and free-time loads.
        waitLong(() -> host.getSupportFragmentManager().findFragmentByTag("ReserveAddDialogFragment") != null);
        ReserveAddDialogFragment add = (ReserveAddDialogFragment) host.getSupportFragmentManager().findFragmentByTag("ReserveAddDialogFragment");
        waitLong(() -> add.reserveTimeSpinner.getAdapter() != null);
        assertEquals("张伟", text(add.memberName));
        assertEquals("现金：¥200.00；金卡：¥180.00；年卡：期内不限次；", text(add.reservePrice));
        assertEquals(4, add.reserveTimeSpinner.getAdapter().getCount()); // the prompt, 09:00, 10:00, 11:00

        // Position 2 is 10:00: the prompt is at 0 and 09:00 at 1.
        add.reserveTimeSpinner.setSelection(2);
        add.reserveNum.setText("1");
        waitLong(() -> "10:00".equals(add.selectedTime));
        tap(add.reserveButton);
        pay(lastEvent(PayRequestEvent.class), 2, "收款 ¥200.00"); // the member's 金卡: the course takes 金卡 and 年卡

        waitLong(() -> rows(page.reserveRecycler).size() == 2);
        assertEquals(Arrays.asList("09:00-10:00", "10:00-11:00"), texts(page.reserveRecycler, R.id.schedule_time));
        assertEquals(Arrays.asList("王强", "张伟"), texts(page.reserveRecycler, R.id.member_item_name));
        assertEquals("已约 1/1", texts(page.scheduleRecycler, R.id.schedule_places).get(0));
        // A null dialog shows the add dialog was dismissed after payment.
        assertEquals(null, add.getDialog());
        // The stored reservation records the member's user id, an income of 200 and the payment
        // "card".
        assertEquals(Arrays.asList(101, 200f, "card"), Arrays.asList(lastReserve().get("userId").getAsInt(),
                lastReserve().get("income").getAsFloat(), lastReserve().get("payment").getAsString()));

        // 撤销 with the money back: the time is free again
        tap(views(page.reserveRecycler, R.id.reserve_item_cancel).get(1));
        // Cancel on the second row, then confirm with the refund switched on.
        cancel(lastEvent(OrderCancelDialogEvent.class));
        waitLong(() -> texts(page.reserveRecycler, R.id.reserve_item_status).equals(Arrays.asList("已取消", "已取消")));
        // After the refund the member's first card reads a balance of 500.
        assertEquals(500f, backend.state.getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsFloat(), 0.001);
        // The places count only changes on refresh, so the refresh is triggered directly.
        page.onRefreshListener.onRefresh();
        waitFor(() -> texts(page.scheduleRecycler, R.id.schedule_places).equals(Collections.singletonList("已约 0/1")));
    }

    /** Confirms the cancel dialog, shown as BaseActivity.showOrderCancelDialog shows it, with the money back. */
    public void cancel(OrderCancelDialogEvent event) {
        // Rebuilds the dialog from the event's fields in the order
        // BaseActivity.showOrderCancelDialog passes them.
        OrderCancelDialogFragment dialog = show(OrderCancelDialogFragment.newInstanceWithData(event.getTitle(), event.getOrderId(), event.isBack(), event.getNote()),
                "OrderCancelDialogFragment");
        assertEquals("撤销课程预约", text(dialog.titleView));
        // Turns on the refund before submitting, so the cancellation also returns the money.
        dialog.refundSwitch.performClick();
        dialog.getView().findViewById(R.id.order_cancel_submit).performClick();
    }

    @Test
    public void cancellingASeededReservationFreesItsPlace() {
        ReserveFragment page = openPage();
        // The first group course today, with two booking rows.
        tapRow(page.scheduleRecycler, 0);
        waitFor(() -> texts(page.reserveRecycler, R.id.member_item_name).size() == 2);
        tap(views(page.reserveRecycler, R.id.reserve_item_cancel).get(0)); // 张伟's place, paid in cash
        cancel(lastEvent(OrderCancelDialogEvent.class));
        // Only the status of the first row is waited for; the second booking stays as it was.
        waitLong(() -> texts(page.reserveRecycler, R.id.reserve_item_status).get(0).equals("已取消"));

        // The first booking was for one person, so the refresh brings 3/8 down to 2/8.
        page.onRefreshListener.onRefresh();
        waitFor(() -> texts(page.scheduleRecycler, R.id.schedule_places).get(0).equals("已约 2/8"));
        // The backend marks the first seeded reservation canceled.
        assertEquals("canceled", backend.state.getAsJsonArray("courseReserves").get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void addsAReservationForANewMemberWithAPhotoOnceTheNumberIsGiven() throws Exception {
        // A 400 x 400 green picture is saved before the page opens, so the picker finds exactly
        // one image.
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        SearchDialogFragmentsTest.savePicture(photo);
        ReserveFragment page = openPage();
        tapTab(page.courseIndicator, R.id.iv_item, 1);
        waitFor(() -> rows(page.scheduleRecycler).size() == 1);
        tapRow(page.scheduleRecycler, 0);
        waitFor(() -> rows(page.reserveRecycler).size() == 1);

        // Adding from an existing row's add button still goes through a member search.
        tap(views(page.reserveRecycler, R.id.reserve_item_add).get(0)); // on 王强's canceled reservation
        MemberSearchDialogFragment search = show(MemberSearchDialogFragment.newInstance(), "MemberSearchDialogFragment");
        waitFor(() -> SearchDialogFragmentsTest.names(search).size() == 3);
        // Child 0 is the add-member header, which holds the new member's fields.
        View header = SearchDialogFragmentsTest.list(search).getChildAt(0);
        ((EditText) header.findViewById(R.id.member_item_mobile_ed)).setText("13955556666");
        ((EditText) header.findViewById(R.id.member_item_name_ed)).setText("陈静");
        // The photo is picked and its upload awaited before submitting, so the new member carries
        // an avatar.
        SearchDialogFragmentsTest.pickPhoto(host, search);
        // Creating the member hands it on, and the page answers by showing
        // ReserveAddNewDialogFragment.
        header.findViewById(R.id.member_item_new_add).performClick();
        waitLong(() -> host.getSupportFragmentManager().findFragmentByTag("ReserveAddNewDialogFragment") != null);
        ReserveAddNewDialogFragment add = (ReserveAddNewDialogFragment) host.getSupportFragmentManager().findFragmentByTag("ReserveAddNewDialogFragment");
        waitFor(() -> add.getView() != null);
        assertEquals(Arrays.asList("陈静", "斯诺克私教课"), Arrays.asList(text(add.memberName), text(add.courseName)));
        // the new member's photo, as uploaded
        assertEquals(lastEvent(SearchMemberResultEvent.class).getMember().getAvatar(),
                ((DraweeImageLoader.Controller) add.memberAvatar.getController()).uri.toString());

        // Confirming with no count stops at a toast asking for the number of people.
        tap(add.getView().findViewById(R.id.dialog_course_reserve));
        assertEquals("请输入预约人数", ShadowToast.getTextOfLatestToast());
        add.reserveNum.setText("1");
        tap(add.getView().findViewById(R.id.dialog_course_reserve));
        PayRequestEvent request = lastEvent(PayRequestEvent.class);
        // The pay request's data names course id 4, the first free time and the count typed.
        assertEquals("\"ids\":[4],\"time\":\"09:00\",\"num\":1", request.getDataJson());
        pay(request, 3, "收款 ¥200.00");

        waitLong(() -> texts(page.reserveRecycler, R.id.member_item_name).equals(Arrays.asList("王强", "陈静")));
        // The new reservation targets course 4 and belongs to the newly created member.
        assertEquals(Arrays.asList(4, lastEvent(SearchMemberResultEvent.class).getMember().getUserId()),
                Arrays.asList(lastReserve().get("targetId").getAsInt(), lastReserve().get("userId").getAsInt()));
    }

    /** 张伟, as the member search hands him on. */
    public MemberInfo member() {
        // Deserialises members[0] straight from backend state, as the search dialog would pass it
        // on.
        return new Gson().fromJson(backend.state.getAsJsonArray("members").get(0), MemberInfo.class);
    }

    @Test
    public void aFreeCourseIsOfferedThePaymentsWithoutACardEachTimeItIsConfirmed() {
        ReserveFragment page = openPage();
        // Index 1 of today's loaded schedule is the free group course.
        CourseScheduleInfo free = page.scheduleList.getValue().getList().get(1); // 九球技巧团课
        // Reshapes the schedule into a reservation row: payRule becomes a JSON string and course
        // is copied under courseInfo, so it deserialises as CourseReserveMemberInfo.
        JsonObject row = new Gson().toJsonTree(free).getAsJsonObject(); // as the member list has it
        row.addProperty("payRule", row.get("payRule").toString());
        row.add("courseInfo", row.get("course"));
        // Both add dialogs are shown on the same free course and the same member.
        List<DialogFragment> dialogs = Arrays.asList(show(ReserveAddDialogFragment.newInstance(free, member(), 0), "ReserveAddDialogFragment"),
                show(ReserveAddNewDialogFragment.newInstance(new Gson().fromJson(row, CourseReserveMemberInfo.class), member()), "ReserveAddNewDialogFragment"));
        for (DialogFragment dialog : dialogs) {
            ((EditText) dialog.getView().findViewById(R.id.reserve_num)).setText("1");
            for (int i = 0; i < 2; i++) { // confirmed again once the first payment is cancelled
                tap(dialog.getView().findViewById(R.id.dialog_course_reserve));
                // Every confirmation offers only the payment types without a member card, and an
                // amount of 0.
                assertEquals(Arrays.asList(AppConstants.PAYMENT_TYPES_NO_MEMBER_CARD), Arrays.asList(lastEvent(PayRequestEvent.class).getPaymentTypes()));
                assertEquals(0f, lastEvent(PayRequestEvent.class).getAmount(), 0.001);
            }
        }
    }

    @Test
    public void theAddDialogAndThePageClosedBeforeTheirRepliesTakeNoMore() {
        ReserveFragment page = openPage();
        tapTab(page.courseIndicator, R.id.iv_item, 1);
        waitFor(() -> rows(page.scheduleRecycler).equals(Collections.singletonList("斯诺克私教课")));
        ReserveAddDialogFragment add = ReserveAddDialogFragment.newInstance(page.scheduleList.getValue().getList().get(0), member(), 1);
        // showNow commits synchronously, so the request for free times goes out before the
        // dismissal.
        add.showNow(host.getSupportFragmentManager(), "ReserveAddDialogFragment"); // its free times asked for
        add.dismiss();
        // Running pending transactions completes the dismissal first, and settle then lets the
        // reply arrive.
        host.getSupportFragmentManager().executePendingTransactions(); // closed before the reply lands
        settle();
        // The spinner still has no adapter, so the reply that came after the dismissal was not
        // applied.
        assertEquals(null, add.reserveTimeSpinner.getAdapter());

        // Removing the page, as closing the workbench does, must unregister it from the default
        // EventBus.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow(); // the workbench closes
        assertFalse(EventBus.getDefault().isRegistered(page));
    }
}
