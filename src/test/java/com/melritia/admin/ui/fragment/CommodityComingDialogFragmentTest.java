package com.melritia.admin.ui.fragment;

import static com.melritia.admin.ui.fragment.CommodityFragmentTest.text;
import static com.melritia.admin.ui.fragment.TableSearchDialogFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritia.admin.BackendTest;
import com.melritia.admin.R;
import com.melritia.admin.domain.PushInfo;

import org.junit.Test;

import java.util.Arrays;

import unnamed.CallServiceDoneEvent;
import unnamed.PrinterHelper;

/** A goods order from a customer's phone, shown as BaseActivity.showCommodityComingDialog shows its push. */
public class CommodityComingDialogFragmentTest extends BackendTest {

    @Test
    public void goodsOrderNotificationPrintsItsTicketAndIsProcessed() {
        AppCompatActivity activity = CommodityFragmentTest.start(this);
        String arguments = "{\"tableInfo\":{\"id\":2,\"clubId\":1,\"title\":\"A02\",\"status\":\"using\"},"
                + "\"userInfo\":{\"id\":1,\"userId\":101,\"username\":\"张伟\",\"mobile\":\"13911112222\",\"gender\":\"male\",\"avatar\":\"\"},"
                + "\"goods\":[{\"id\":1,\"commodityId\":1,\"num\":2,\"price\":5,\"totalPrice\":10,\"title\":\"矿泉水\",\"picture\":\"\"},"
                + "{\"id\":4,\"commodityId\":4,\"num\":1,\"price\":12.5,\"totalPrice\":12.5,\"title\":\"薯片\",\"picture\":\"\"}]}";
        PushInfo pushInfo = new PushInfo(90, 1, 0, "commodity_order", arguments, 1, 1);
        JsonObject notification = JsonParser.parseString("{\"id\":90,\"type\":1,\"clubId\":1,\"targetType\":\"commodity_order\",\"isRead\":0}").getAsJsonObject();
        backend.state.getAsJsonArray("notifications").add(notification);

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        CommodityComingDialogFragment dialog = CommodityComingDialogFragment.newInstance(pushInfo);
        dialog.show(ft, "CommodityComingDialogFragment");
        waitFor(() -> dialog.getView() != null && texts(dialog.getView(), R.id.name).size() == 2);
        assertEquals("张伟", text(dialog.getView(), R.id.member_item_name));
        assertEquals("台桌：A02", text(dialog.getView(), R.id.table_name));
        assertEquals(Arrays.asList("矿泉水", "薯片"), texts(dialog.getView(), R.id.name));
        assertEquals(Arrays.asList("¥10.00", "¥12.50"), texts(dialog.getView(), R.id.money));

        dialog.getView().findViewById(R.id.submit).performClick();
        waitFor(() -> lastEvent(CallServiceDoneEvent.class) != null && !dialog.isAdded() && PrinterHelper.ticket.toString().endsWith("\n\n"));
        assertEquals(1, notification.get("isRead").getAsInt());
        String ticket = PrinterHelper.ticket.toString();
        assertTrue(ticket, ticket.startsWith("星光台球俱乐部\n桌号：A02\n"));
        assertTrue(ticket, ticket.contains("矿泉水          2           10.0\n薯片            1           12.5\n"));
    }
}
