/*
 * Shows a member's incoming goods order, taken from a push notification, in a bottom dialog. On
 * submit it prints a receipt and marks the notification processed. newInstance stores the PushInfo
 * in the arguments, and onViewCreated parses that push's JSON arguments into a CommodityComingInfo
 * that fills the header, the table label and the goods list. Submit starts printing on its own
 * thread and sends the "process" request through runTask. ResultHandler routes the reply to
 * handleProcessResponse, which posts CallServiceDoneEvent and closes the dialog. Printing reads
 * info, so onViewCreated must have run before submit.
 */
package com.melritia.admin.ui.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.MainApplication;
import com.melritia.admin.R;
import com.melritia.admin.domain.CommodityComingGoodsInfo;
import com.melritia.admin.domain.CommodityComingInfo;
import com.melritia.admin.domain.NotificationInfo;
import com.melritia.admin.domain.PostMessage;
import com.melritia.admin.domain.PushInfo;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import unnamed.CallServiceDoneEvent;
import unnamed.CommodityComingGoodsAdapter;
import unnamed.EventBusHelper;
import unnamed.Logger;
import unnamed.PrinterHelper;
import unnamed.RequestBuilder;
import unnamed.StringUtils;

public class CommodityComingDialogFragment extends BaseDialogBottomFragment implements View.OnClickListener {
    public static final String TAG = CommodityComingDialogFragment.class.getSimpleName();

    public SimpleDraweeView avatarView;
    public ImageView genderView;
    public TextView nameView;
    public TextView mobileView;
    public TextView tableNameView;

    /**
     * Read back from the arguments in onViewCreated. Its notification id is what the process
     * request sends.
     */
    public PushInfo pushInfo;
    /**
     * Parsed once in onViewCreated. Both the on-screen views and printReceipt read from this same
     * object.
     */
    public CommodityComingInfo info;
    public CommodityComingGoodsAdapter goodsAdapter;

    /**
     * Holds the fragment only weakly, so a queued reply does not keep a closed dialog alive. A
     * reply that arrives after the fragment is collected is dropped silently.
     */
    public static class ResultHandler extends Handler {

        public final WeakReference<CommodityComingDialogFragment> fragmentRef;

        public ResultHandler(CommodityComingDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final CommodityComingDialogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // 1: request succeeded, 2: request failed
            switch (msg.what) {
                case 1:
                    String method = msg.getData().getString("method", "");
                    String data = msg.getData().getString("data");
                    // Only the process endpoint is acted on. A success reply from any other method
                    // sent through this handler is ignored.
                    if (method.equals("message/club/notification/process")) {
                        fragment.handleProcessResponse(data);
                    }
                    break;
                case 2:
                    // Falls back to the generic network error text when the failure carries no
                    // message, read from the application as the dialog may be closed by then.
                    fragment.showToast(msg.getData().getString("error", MainApplication.getAppContext().getString(R.string.network_error)));
                    break;
            }
        }
    }

    /**
     * One handler per fragment instance, handed to every runTask call so replies find their way
     * back here.
     */
    public final ResultHandler handler = new ResultHandler(this);

    /**
     * The push travels in a Bundle as a Serializable, so it survives the system recreating the
     * dialog, unlike a plain field.
     */
    public static CommodityComingDialogFragment newInstance(PushInfo pushInfo) {
        CommodityComingDialogFragment fragment = new CommodityComingDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("pushInfo", pushInfo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        // An outside touch leaves the dialog open, but the back key still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commodity_coming_dialog, container, false);

        avatarView = view.findViewById(R.id.member_item_iv);
        genderView = view.findViewById(R.id.member_item_sex);
        nameView = view.findViewById(R.id.member_item_name);
        mobileView = view.findViewById(R.id.member_item_mobile);
        tableNameView = view.findViewById(R.id.table_name);

        SwipeRecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        goodsAdapter = new CommodityComingGoodsAdapter(getActivity(), null);
        recyclerView.setAdapter(goodsAdapter);

        view.findViewById(R.id.submit).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Gson gson = new Gson();
        Type type = new TypeToken<CommodityComingInfo>() {
        }.getType();
        // The push comes from the arguments newInstance set, which a recreated dialog keeps.
        pushInfo = (PushInfo) getArguments().getSerializable("pushInfo");
        // Gson maps the JSON string from pushInfo.getArguments() onto CommodityComingInfo. Any
        // field missing from the JSON stays null.
        info = gson.fromJson(pushInfo.getArguments(), type);
        Logger.debug(TAG, "commodityComingInfo : " + info.toString());

        // Records whether a remote avatar was set, so the gender placeholder image below is only
        // used when there is none.
        boolean hasAvatar = false;
        if (info.getTableInfo() != null) {
            tableNameView.setVisibility(View.VISIBLE);
            tableNameView.setText(String.format(getString(R.string.table_name), info.getTableInfo().getTitle()));
        } else {
            tableNameView.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(info.getUserInfo().getAvatar())) {
            hasAvatar = true;
            avatarView.setImageURI(Uri.parse(info.getUserInfo().getAvatar()));
        }

        // Only the exact string "male" selects the male icons. For example, "Male", "female" or
        // null all fall to the female branch.
        if ("male".equals(info.getUserInfo().getGender())) {
            if (!hasAvatar) {
                avatarView.setImageResource(R.mipmap.ic_male);
            }
            genderView.setImageResource(R.mipmap.ic_male_tag);
        } else {
            if (!hasAvatar) {
                avatarView.setImageResource(R.mipmap.ic_female);
            }
            genderView.setImageResource(R.mipmap.ic_female_tag);
        }
        nameView.setText(info.getUserInfo().getUsername());
        mobileView.setText(info.getUserInfo().getMobile());

        // The adapter was created with null data in onCreateView and only gets its goods here.
        goodsAdapter.setData(info.getGoods());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the bottom-end gravity is applied again each time the dialog
        // becomes visible in compact layout. Other layouts keep whatever window attributes the
        // base class set.
        if (isCompactLayout()) {
            Dialog dialog = getDialog();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM | Gravity.END;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                processNotification();
                break;
            default:
                break;
        }
    }

    private void processNotification() {
        // Printing runs off the calling thread and is not ordered against the request below. The
        // request is sent whether or not printing succeeds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                printReceipt();
            }
        }).start();

        // Builds a bare key-value fragment with no braces, for example notification id 42 gives
        // "id":42, and passes it to RequestBuilder.build as is.
        String data = "\"id\":" + pushInfo.getNotificationId();
        runTask(handler, "message/club/notification/process", RequestBuilder.build(requireContext(), data));
    }

    private void printReceipt() {
        PrinterHelper.init(requireActivity());

        // Each format command is sent before the text it applies to, so the order of setFormat
        // and print calls matters.
        PrinterHelper.setFormat(PrinterHelper.RESET);
        PrinterHelper.setFormat(PrinterHelper.DEFAULT_SPACING);

        // The receipt title is the name of the application's current club, not anything carried by
        // the push.
        String titleStr = MainApplication.getInstance().getCurrentClub().getTitle() + "\n";
        PrinterHelper.setFormat(PrinterHelper.TITLE_FORMAT);
        //打印标题
        PrinterHelper.print(titleStr);
        // The table line is printed only when the order has a table, and the format is put back to
        // NORMAL before the DETAIL switch that follows.
        if (info.getTableInfo() != null) {
            String tableStr = "桌号：" + info.getTableInfo().getTitle() + "\n";
            PrinterHelper.setFormat(PrinterHelper.TABLE_FORMAT);
            PrinterHelper.print(tableStr);
            PrinterHelper.setFormat(PrinterHelper.NORMAL_FORMAT);
        }
        PrinterHelper.setFormat(PrinterHelper.DETAIL_FORMAT);
        String qufengxian = "--------------------------------";
        PrinterHelper.print(qufengxian);
        PrinterHelper.setFormat(PrinterHelper.HEADER_FORMAT);
        String lie1 = "项目";
        String lie2 = "数量";
        String lie3 = "金额";
        // Headers go through the same threeColumns as the rows so the three columns line up.
        String liestr = PrinterHelper.threeColumns(lie1, lie2, lie3);
        PrinterHelper.print(liestr);
        PrinterHelper.print(qufengxian);
        PrinterHelper.setFormat(PrinterHelper.ITEM_FORMAT);
        // One three-column row per goods item: the title, the quantity and the total price, each
        // turned into text. For example, a quantity of 3 becomes "3".
        for (CommodityComingGoodsInfo commodityInfo : info.getGoods()) {
            String lie1item = commodityInfo.getTitle();
            String lie2item = "" + commodityInfo.getNum();
            String lie3item = "" + commodityInfo.getTotalPrice();
            String item = PrinterHelper.threeColumns(lie1item, lie2item, lie3item);
            PrinterHelper.print(item);
        }
        PrinterHelper.print(qufengxian);
        PrinterHelper.setFormat(PrinterHelper.DETAIL_FORMAT);
        //换行
        // Two trailing newlines leave blank space after the last line.
        PrinterHelper.print("\n\n");
    }

    /**
     * Blank replies are ignored. A code above 0 shows the server's message and returns before
     * dismiss, so the dialog stays open for another submit. Any other code posts
     * CallServiceDoneEvent and closes the dialog.
     */
    private void handleProcessResponse(String data) {
        if (StringUtils.isBlank(data)) {
            return;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<PostMessage<NotificationInfo>>() {
        }.getType();
        PostMessage<NotificationInfo> message = gson.fromJson(data, type);

        if (message.getCode() > 0) {
            showToast(message.getMessage());
            return;
        }

        EventBusHelper.getDefault().post(new CallServiceDoneEvent());

        dismiss();
    }
}
