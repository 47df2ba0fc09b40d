/*
 * Drives the table search dialog in a Robolectric activity against the backend that BackendTest
 * provides. Each test signs in, shows a dialog made by newInstance, waits for its list to fill,
 * then clicks region tabs and table rows and checks what the list shows and which
 * SearchTableResultEvent comes back. The views and texts helpers walk the dialog's view tree to
 * find labels by id, so the assertions read titles, statuses and tab colours without touching the
 * adapters. The second test also swaps a backend endpoint for one that fails, and dismisses a
 * dialog before its replies arrive.
 */
package com.melritia.admin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritia.admin.BackendTest;
import com.melritia.admin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.Backend;
import unnamed.SearchTableResultEvent;

public class TableSearchDialogFragmentTest extends BackendTest {

    /** The views with that id under root, depth first. */
    static List<TextView> views(View root, int id) {
        // The root itself is checked before its children, and every view with the id is cast to
        // TextView, so a match of any other type throws ClassCastException.
        List<TextView> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(root, id)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    @Test
    public void mergeSearchListsOtherTablesInUseByRegionAndHandsThePickBack() {
        signIn();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        TableSearchDialogFragment dialog = TableSearchDialogFragment.newInstance("using", "table/club/table/merge", 2);
        dialog.show(ft, "TableSearchDialogFragment");
        // Loading is asynchronous, so the test waits until the view exists and both tables have
        // rows before it reads tabs or titles.
        waitFor(() -> dialog.getView() != null && texts(dialog.recyclerView, R.id.table_title).size() == 2);
        View indicator = dialog.getView().findViewById(R.id.magic_indicator);
        assertEquals(Arrays.asList("全部", "大厅", "包厢", "斯诺克"), texts(indicator, R.id.iv_item));
        // every region's tables in use, but the one merged from (A02)
        assertEquals(Arrays.asList("A04", "B01"), texts(dialog.recyclerView, R.id.table_title));
        List<TextView> tabs = views(indicator, R.id.iv_item);
        int selected = activity.getResources().getColor(R.color.colorPrimary);
        assertEquals(selected, tabs.get(0).getCurrentTextColor());

        ((View) tabs.get(3).getParent()).performClick();
        // The click goes to the label's parent; the fourth region has no table in use, so the list
        // shows its empty view instead of rows, and the wait is for that view.
        waitFor(() -> !views(dialog.recyclerView, R.id.empty_tv).isEmpty());
        assertEquals(Arrays.asList(), texts(dialog.recyclerView, R.id.table_title));

        ((View) tabs.get(2).getParent()).performClick();
        waitFor(() -> texts(dialog.recyclerView, R.id.table_title).equals(Arrays.asList("B01")));
        // Switching to the third region leaves only B01 with its status label, and the empty view
        // left by the previous region is gone.
        assertEquals(Arrays.asList("使用中"), texts(dialog.recyclerView, R.id.table_status));
        assertEquals(Arrays.asList(), views(dialog.recyclerView, R.id.empty_tv));
        assertEquals(selected, tabs.get(2).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.black_main), tabs.get(0).getCurrentTextColor());

        ((View) views(dialog.recyclerView, R.id.table_title).get(0).getParent().getParent()).performClick();
        // Clicking the row's item view, two parents up from its title, picks the table and closes
        // the dialog.
        waitFor(() -> !dialog.isAdded());
        SearchTableResultEvent event = lastEvent(SearchTableResultEvent.class);
        // The pick arrives as an event carrying B01's table, id 5 here, and the action string
        // given to newInstance, so the receiver can tell a merge from a swap.
        assertEquals(5, event.getTable().getId());
        assertEquals("table/club/table/merge", event.getAction());
    }

    @Test
    public void aFailedRefreshKeepsTheTablesToPickAndADialogClosedEarlyDropsItsReplies() {
        signIn();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TableSearchDialogFragment dialog = TableSearchDialogFragment.newInstance("available", "table/club/table/swap", 0);
        dialog.show(activity.getSupportFragmentManager(), "TableSearchDialogFragment");
        waitFor(() -> dialog.getView() != null && texts(dialog.recyclerView, R.id.table_title).size() == 2);
        // From here every table list request fails with a Backend.Fail, so the refresh below gets
        // an error instead of tables.
        backend.endpoints.put("table/club/table/tables", call -> {
            throw new Backend.Fail(1, "服务繁忙");
        });
        dialog.refreshListener.onRefresh();
        // After the failed refresh settles, the two rows loaded earlier are still there, so the
        // second row can still be picked and it is B02.
        settle();
        ((View) views(dialog.recyclerView, R.id.table_title).get(1).getParent().getParent()).performClick();
        waitFor(() -> !dialog.isAdded());
        assertEquals("B02", lastEvent(SearchTableResultEvent.class).getTable().getTitle());

        TableSearchDialogFragment early = TableSearchDialogFragment.newInstance("available", "table/club/table/swap", 0);
        early.show(activity.getSupportFragmentManager(), "TableSearchDialogFragment");
        activity.getSupportFragmentManager().executePendingTransactions(); // it asks for the regions
        // Dismissed before the regions request answers; the test passes only if the late reply
        // neither throws nor brings the dialog back.
        early.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        settle(); // their reply comes to the closed dialog
        assertFalse(early.isAdded());
    }
}
