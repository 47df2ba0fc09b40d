/*
 * Shows one table's orders (user relations) in a side dialog and lets staff close the table,
 * settle or cancel the checked rows. onViewCreated requests the list by table id and code, and
 * each reply reaches DetailHandler, which routes it by request path to onRelationsLoaded or
 * onTableInfoLoaded. Those fill tableInfo and relationInfos, and refreshViews derives the total,
 * the AA state and the header member from them before rebuilding the adapter. Row positions in
 * relationInfos double as keys of the adapter's checked-item array, which updateButtons,
 * payCheckedOrders and the member-select handler all read. Settling is handed off by posting a
 * PayRequestEvent, and pay, cancel and edit events arriving over EventBus reload the list.
 */
package com.melritia.admin.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.CommodityAddTableGoodsData;
import com.melritia.admin.domain.CommodityAddTableGoodsInfo;
import com.melritia.admin.domain.MemberInfo;
import com.melritia.admin.domain.TableInfo;
import com.melritia.admin.domain.TableInfoData;
import com.melritia.admin.domain.TableUserRelationCodeInfo;
import com.melritia.admin.domain.TableUserRelationInfo;
import com.melritia.admin.domain.TableUserRelationInfoListWithOutTotal;
import com.melritia.admin.widget.MyImageView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConstants;
import unnamed.CommodityEditedEvent;
import unnamed.EventBusHelper;
import unnamed.ItemClickListener;
import unnamed.Logger;
import unnamed.MemberSelectPopup;
import unnamed.OrderCancelDialogEvent;
import unnamed.OrderCancelEvent;
import unnamed.PayRequestEvent;
import unnamed.PaySuccessEvent;
import unnamed.RelationAdapter;
import unnamed.RequestBuilder;
import unnamed.SelectMemberEvent;
import unnamed.StringUtils;
import unnamed.TableEmbedActionResultEvent;
import unnamed.TableStatusEvent;

/**
 * Network calls go through the inherited runTask with the handler field, and the inherited loading
 * dialog is shown before each request and dismissed by the handler on any reply.
 */
public class TableUserRelationDetailDialogFragment extends BaseDialogRightFragment implements View.OnClickListener {

    /**
     * Sent with code in every by-code list request.
     */
    public int tableId;//桌台ID
    /**
     * Only seeds tableInfo before the first reply arrives.
     */
    public TableUserRelationCodeInfo codeInfo;
    public String code;//桌台码

    public static final String TAG = TableUserRelationDetailDialogFragment.class.getSimpleName();
    /**
     * Replaced by the first row's table from the by-code list, or by the table in other table
     * replies; its id feeds the close, closeSnap and info requests.
     */
    public TableInfo tableInfo;
    /**
     * Index i here is the same position the adapter uses as its checked-item key, so both must
     * come from the same list.
     */
    public ArrayList<TableUserRelationInfo> relationInfos;
    /**
     * Set by refreshViews when a type 3 row is neither paid nor refunded; while set, the close
     * button only requests closeSnap.
     */
    public boolean hasCloseSnap = false;//有返台单
    /**
     * True when any counted row has isAA equal to 1; it shows the AA button and is passed to the
     * adapter.
     */
    public boolean isAA = false;
    /**
     * Recomputed by updateButtons: whether any checked row is in using or reserve_using, which
     * steers onClick toward closing the table.
     */
    public boolean isUsing = false;

    public TextView tableNameView, moneyView;
    public SwipeRecyclerView recyclerView;
    public RelationAdapter adapter;
    public View headerView;
    public Button aaButton, closeButton;
    /**
     * Filled by refreshViews from AA rows with no repeated userId, and offered in the member
     * popup.
     */
    public ArrayList<MemberInfo> members = new ArrayList<>();
    /**
     * Payer put into the PayRequestEvent; cleared and chosen again on each refresh.
     */
    public MemberInfo currentMember;
    /**
     * Arguments are set straight on the fields and kept in a Bundle too, so a dialog recreated by
     * the system has them again.
     */
    public static TableUserRelationDetailDialogFragment newInstance(final int id, TableUserRelationCodeInfo codeInfo, String code) {

        final TableUserRelationDetailDialogFragment dialogFragment = new TableUserRelationDetailDialogFragment();
        dialogFragment.codeInfo = codeInfo;
        dialogFragment.tableId = id;
        dialogFragment.code = code;
        Bundle args = new Bundle();
        args.putSerializable("codeInfo", codeInfo);
        args.putInt("tableId", id);
        args.putString("code", code);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_table_relation_detail_dialog, container, false);

        moneyView = v.findViewById(R.id.dialog_using_money);
        tableNameView = v.findViewById(R.id.dialog_table_name);
        recyclerView = v.findViewById(R.id.dialog_recycler);
        closeButton = v.findViewById(R.id.dialog_table_close);
        aaButton = v.findViewById(R.id.dialog_table_aa);
        aaButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        v.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        // Registered here and unregistered in onDestroyView, so events reach this dialog only
        // while its view exists.
        EventBusHelper.getDefault().register(this);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read again from the arguments, which newInstance always sets, so a recreated fragment
        // does not depend on fields set in newInstance.
        codeInfo = (TableUserRelationCodeInfo) getArguments().getSerializable("codeInfo");
        tableId = getArguments().getInt("tableId");
        code = getArguments().getString("code");

        // Both branches load the list; codeInfo only provides an early tableInfo, which a
        // non-empty reply overwrites.
        if (codeInfo != null) {
            tableInfo = codeInfo.getTableInfo();
            requestRelationsByCode();
        } else {
            requestRelationsByCode();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.getDefault().unregister(this);
    }

    private void requestRelationsByCode() {
        showLoadingDialog();
        // The body is bare JSON members without outer braces, e.g. tableId 7 and code ab give
        // "tableId":7,"code":"ab".
        String data = "\"tableId\":" + tableId + ",\"code\":\"" + code + "\"";
        runTask(handler, "table/club/table_relation/relationsByCode", RequestBuilder.build(requireContext(), data));
    }

    /**
     * A blank reply or an empty list leaves the current views untouched; a positive response code
     * means an error whose message is toasted.
     */
    private void onRelationsLoaded(String data) {
        if (StringUtils.isBlank(data)) {
            return;
        }
        TableUserRelationInfoListWithOutTotal response = new Gson().fromJson(data, new TypeToken<TableUserRelationInfoListWithOutTotal>() {
        }.getType());
        if (response.getCode() > 0) {
            showToast(response.getMessage());
        } else {
            if (response.getValue().size() > 0) {
                // The table comes from the first row, so every row in the list is taken to belong
                // to the same table.
                tableInfo = response.getValue().get(0).getTableInfo();
                relationInfos = response.getValue();
                refreshViews();
            }
        }
    }

    /**
     * The reply comes back under path table/club/table/info and takes the non-close branch of
     * onTableInfoLoaded, replacing the table and its rows.
     */
    private void requestTableInfo() {
        showLoadingDialog();
        String data = "\"id\":" + tableInfo.getId();
        runTask(handler, "table/club/table/info", RequestBuilder.build(requireContext(), data));
    }

    /**
     * path separates the close reply, which patches rows and goes on to payment, from the other
     * table replies, which replace everything.
     */
    private void onTableInfoLoaded(final String data, final String path) {
        if (StringUtils.isBlank(data)) {
            return;
        }

        final TableInfoData response = new Gson().fromJson(data, new TypeToken<TableInfoData>() {
        }.getType());
        if (response.getCode() > 0) {
            showToast(response.getMessage());
        } else {
            if (path.equals("table/club/table/close")) {
                // The closed rows come back with their new statuses and costs; they take the place
                // of the same rows here, found by id, so the checked positions still hold.
                for (TableUserRelationInfo closed : response.getValue().getUserRelations()) {
                    for (int i = 0; i < relationInfos.size(); i++) {
                        if (relationInfos.get(i).getId() == closed.getId()) {
                            relationInfos.set(i, closed);
                        }
                    }
                }
                // Runs with the patched rows, so any returned row whose status is now closed is
                // billed in the pay request.
                payCheckedOrders();
            } else {
                // Covers closeSnap and every other routed table path: the reply's table and its
                // userRelations become the new state.
                tableInfo = response.getValue();
                relationInfos = tableInfo.getUserRelations();
                refreshViews();
            }
        }
    }

    /**
     * Flags, member and list are reset first because each reload rescans every row from scratch.
     */
    private void refreshViews() {
        isAA = false;
        hasCloseSnap = false;
        currentMember = null;
        MemberInfo originMember = null;
        members.clear();
        tableNameView.setText(String.format(getString(R.string.table_name), tableInfo.getTitle()));
        // Resets the label; updateButtons sets the final text once the adapter exists.
        closeButton.setText(R.string.table_pay);
        // Only rows in using, closed, reserve or reserve_using that are not type 2, 3 or 4 are
        // summed, e.g. a using row of 12.5, a type 2 row of 3 and a paid row of 5 show 12.5.
        float cost = 0.0f;

        for (TableUserRelationInfo userRelationInfo : relationInfos) {
            Logger.debug("userRelationInfo : " + userRelationInfo.toString());
            if (userRelationInfo.getType() == 3) {
                //返台
                // The list by code also holds settled rows; a snap already paid needs no closing.
                if (!userRelationInfo.getStatus().equals("paid") && !userRelationInfo.getStatus().equals("refunded")) {
                    hasCloseSnap = true;
                }
                continue;
            }

            if (userRelationInfo.getType() == 4 || userRelationInfo.getType() == 2) {
                continue;
            }

            if (userRelationInfo.getStatus().equals("using") || userRelationInfo.getStatus().equals("closed")
                    || userRelationInfo.getStatus().equals("reserve") || userRelationInfo.getStatus().equals("reserve_using")) {

                cost = cost + userRelationInfo.getCost();
                // The first counted row with a user becomes the payer unless an active AA row
                // overrides it below.
                if (userRelationInfo.getUserId() > 0 && currentMember == null) {
                    currentMember = userRelationInfo.getUserInfo();
                }

                if (userRelationInfo.getIsAA() == 1) {
                    isAA = true;
                    // Both sides of an AA row join the member list; addMember drops nulls and
                    // repeats.
                    addMember(userRelationInfo.getUserInfo());
                    addMember(userRelationInfo.getOriginUserInfo());

                    // A later active AA row overrides an earlier one, so the last one in the list
                    // decides both header members.
                    if (userRelationInfo.getStatus().equals("using") || userRelationInfo.getStatus().equals("reserve_using")) {
                        currentMember = userRelationInfo.getUserInfo();
                        originMember = userRelationInfo.getOriginUserInfo();
                    }
                }
            }
        }

        moneyView.setText(String.format(getString(R.string.money_cost), cost));
        if (isAA) {
            aaButton.setVisibility(View.VISIBLE);
        } else {
            aaButton.setVisibility(View.GONE);
        }

        // A new adapter is built on every refresh, and the header and button state are rebuilt
        // from it.
        setupAdapter(currentMember, originMember);
    }

    /**
     * Its reply is routed under closeSnap to onTableInfoLoaded, which replaces the table and rows
     * and refreshes the views.
     */
    private void requestCloseSnap() {
        showLoadingDialog();
        String data = "\"tableId\":" + tableInfo.getId();
        runTask(handler, "table/club/table/closeSnap", RequestBuilder.build(requireContext(), data));
    }

    private void setupAdapter(MemberInfo currentMember, MemberInfo originMember) {
        adapter = new RelationAdapter(requireContext(), tableInfo, relationInfos, isAA);
        adapter.setListener(checkListener);
        adapter.setDetailListener(detailListener);
        recyclerView.setAdapter(adapter);

        showMemberHeader(currentMember, originMember);
        updateButtons();
    }

    /**
     * Walks positions 0 to size-1 of the checked array and counts those marked true, noting
     * whether any of them is active.
     */
    private void updateButtons() {
        int size = adapter.getSelectedItems().size();
        isUsing = false;
        int count = 0;
        for (int i = 0; i < size; i++) {
            if (adapter.getSelectedItems().get(i, false)) {
                if (relationInfos.get(i).getStatus().equals("using") || relationInfos.get(i).getStatus().equals("reserve_using")) {
                    isUsing = true;
                }

                count++;
            }
        }

        // No checked row disables the button; otherwise, e.g. two checked rows with one using and
        // no pending snap, the label becomes table_close_and_pay.
        if (count == 0) {
            closeButton.setEnabled(false);
        } else {
            closeButton.setEnabled(true);
            if (isUsing) {
                if (hasCloseSnap) {
                    closeButton.setText(R.string.table_close);
                } else {
                    closeButton.setText(R.string.table_close_and_pay);
                }
            } else {
                // With nothing active checked, a table holding a single reserve row offers
                // reservation cancel instead of pay, matching the branch in onClick.
                if (relationInfos.size() == 1 && relationInfos.get(0).getStatus().equals("reserve")) {
                    closeButton.setText(R.string.table_reserve_cancel);
                } else {
                    closeButton.setText(R.string.table_pay);
                }
            }
        }
    }

    /**
     * Every check change recomputes the close button's state and label.
     */
    public RelationAdapter.CheckListener checkListener = new RelationAdapter.CheckListener() {
        @Override
        public void onItemChecked(View view, int position, boolean isChecked) {
            updateButtons();
        }
    };

    /**
     * A row's detail click opens the commodity detail dialog for that position.
     */
    public ItemClickListener detailListener = new ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            showCommodityDetail(position);
        }
    };

    /**
     * Builds one pay target per billable checked row and posts a multi_order PayRequestEvent;
     * nothing checked returns at once.
     */
    private void payCheckedOrders() {
        SparseBooleanArray selected = adapter.getSelectedItems();
        int size = selected.size();
        int selectedPayCount = 0;
        for (int i = 0; i < size; i++) {
            if (selected.get(i, false)) {
                selectedPayCount++;
            }
        }
        Logger.debug(TAG, "selectedPayCount : " + selectedPayCount);
        if (selectedPayCount == 0) {
            return;
        }

        StringBuilder postData = new StringBuilder();
        boolean hasCloseStatus = false;
        boolean hasNormalCardType = true;
        float cost = 0.0f;

        for (int i = 0; i < size; i++) {
            if (selected.get(i, false)) {
                TableUserRelationInfo userRelationInfo = relationInfos.get(i);
                // These statuses are skipped, so they add neither cost nor a target.
                if (userRelationInfo.getStatus().equals("reserve") || userRelationInfo.getStatus().equals("reserve_canceled") || userRelationInfo.getStatus().equals("refunded") || userRelationInfo.getStatus().equals("paid")) {
                    //订单处于状态:预定、预定取消，已退款，已支付，不用加进去
                    continue;
                }

                if (userRelationInfo.getStatus().equals("closed")) {
                    hasCloseStatus = true;
                }

                // Type 2 rows lower the total and type 4 rows add nothing, but all of them still
                // become pay targets.
                if (userRelationInfo.getType() == 2) {
                    cost = cost - userRelationInfo.getCost();
                } else if (userRelationInfo.getType() != 4) {
                    cost = cost + userRelationInfo.getCost();
                }

                // A single billable row without cardType in its card price clears the flag, which
                // sends an empty string instead of "1" in the event.
                if (StringUtils.isBlank(userRelationInfo.getCardPrice()) || !userRelationInfo.getCardPrice().contains("cardType")) {
                    hasNormalCardType = false;
                }

                // Type 1 rows pay for goods: targetId joins the goods ids, e.g. 5 and 8 give
                // "5,8", and data is the row's payData JSON inserted as is.
                if (userRelationInfo.getType() == 1) {
                    String ids = "";
                    Logger.debug(TAG, "getPayData : " + userRelationInfo.getPayData());
                    CommodityAddTableGoodsData item = new Gson().fromJson(userRelationInfo.getPayData(), new TypeToken<CommodityAddTableGoodsData>() {
                    }.getType());
                    ArrayList<CommodityAddTableGoodsInfo> array = item.getGoods();
                    for (CommodityAddTableGoodsInfo info : array) {
                        ids = ids + info.getId() + ",";
                    }
                    // Trims the trailing comma only when at least one goods id was added.
                    if (ids.length() > 0) {
                        ids = ids.substring(0, ids.length() - 1);
                    }

                    postData.append("{");
                    postData.append("\"targetType\":\"");
                    postData.append("commodity");
                    postData.append("\",");
                    postData.append("\"targetId\":\"");
                    postData.append(ids);
                    postData.append("\",");
                    postData.append("\"data\":");
                    postData.append(userRelationInfo.getPayData());
                    postData.append("},");

                } else {
                    // Other rows pay for the table row itself, e.g. id 42 gives
                    // {"targetType":"table","targetId":"42","data":{"type":"origin"}}, with a
                    // trailing comma.
                    postData.append("{");
                    postData.append("\"targetType\":\"");
                    postData.append("table");
                    postData.append("\",");
                    postData.append("\"targetId\":\"");
                    postData.append(userRelationInfo.getId());
                    postData.append("\",");
                    postData.append("\"data\":{\"type\":\"origin\"}},");
                }
            }
        }

        // Payment is posted only if a billable row is closed, and that row has already added an
        // object, so cutting the last comma leaves a valid array; otherwise the list is just
        // reloaded.
        if (hasCloseStatus) {
            String dataStr = postData.toString();
            String data = "\"params\":[" + dataStr.substring(0, dataStr.length() - 1) + "]";
            Logger.debug(TAG, "params : " + data);
            EventBusHelper.getDefault().post(
                    new PayRequestEvent("multi_order", "1", currentMember, data, cost, AppConstants.PAYMENT_TYPES_ALL, hasNormalCardType ? "1" : ""));
        } else {
            requestRelationsByCode();
        }
    }

    /**
     * Skips null and any member whose userId is already listed, by a linear scan.
     */
    private void addMember(MemberInfo info) {
        if (info == null) {
            return;
        }

        boolean hasExist = false;
        for (MemberInfo member : members) {
            if (member.getUserId() == info.getUserId()) {
                hasExist = true;
                break;
            }
        }

        if (!hasExist) {
            members.add(info);
        }
    }

    private void showMemberHeader(MemberInfo currentMember, MemberInfo originMember) {
        // The old header is removed first so repeated refreshes do not stack headers; with no
        // currentMember no new one is added.
        if (headerView != null) {
            recyclerView.removeHeaderView(headerView);
        }
        headerView = getLayoutInflater().inflate(R.layout.adapter_table_using_member_item, recyclerView, false);
        SimpleDraweeView iconView = headerView.findViewById(R.id.member_item_iv);
        ImageView sex = headerView.findViewById(R.id.member_item_sex);
        TextView name = headerView.findViewById(R.id.member_item_name);

        ImageView arrowIcon = (MyImageView) headerView.findViewById(R.id.using_aa_iv);
        RelativeLayout headerAALayout = headerView.findViewById(R.id.using_aa_rl);

        SimpleDraweeView iconViewAA = headerView.findViewById(R.id.member_item_iv_aa);
        ImageView sexAA = headerView.findViewById(R.id.member_item_sex_aa);
        TextView nameAA = headerView.findViewById(R.id.member_item_name_aa);

        boolean isAvatarExist = true;
        if (currentMember != null) {
            // A blank avatar falls back to a gender image; any gender other than male gets the
            // female images.
            if (StringUtils.isBlank(currentMember.getAvatar())) {
                isAvatarExist = false;
            } else {
                iconView.setImageURI(Uri.parse(currentMember.getAvatar()));
            }

            if (currentMember.getGender().equals("male")) {
                if (!isAvatarExist) {
                    iconView.setImageResource(R.mipmap.ic_male);
                }

                sex.setImageResource(R.mipmap.ic_male_tag);
            } else {
                if (!isAvatarExist) {
                    iconView.setImageResource(R.mipmap.ic_female);
                }

                sex.setImageResource(R.mipmap.ic_female_tag);
            }

            name.setText(currentMember.getUsername());

            // The second, AA member block is shown only when an active AA row supplied an origin
            // member.
            if (originMember != null) {
                arrowIcon.setVisibility(View.VISIBLE);
                headerAALayout.setVisibility(View.VISIBLE);

                boolean isAvatarExistAA = true;
                if (StringUtils.isBlank(originMember.getAvatar())) {
                    isAvatarExistAA = false;
                } else {
                    iconViewAA.setImageURI(Uri.parse(originMember.getAvatar()));
                }

                if (originMember.getGender().equals("male")) {
                    if (!isAvatarExistAA) {
                        iconViewAA.setImageResource(R.mipmap.ic_male);
                    }

                    sexAA.setImageResource(R.mipmap.ic_male_tag);
                } else {
                    if (!isAvatarExistAA) {
                        iconViewAA.setImageResource(R.mipmap.ic_female);
                    }

                    sexAA.setImageResource(R.mipmap.ic_female_tag);
                }

                nameAA.setText(originMember.getUsername());
            } else {
                arrowIcon.setVisibility(View.GONE);
                headerAALayout.setVisibility(View.GONE);
            }

            recyclerView.addHeaderView(headerView);
        }
    }

    /**
     * Blank result shows an error; otherwise the fields split on |, and only a fourth field
     * parsing to 2, e.g. x|y|z|2, closes the table with the event's BLE flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TableEmbedActionResultEvent event) {
        Logger.debug("onMessageEvent TableEmbedActionResultEvent... ... " + event.toString());
        // Dismisses any loading dialog, such as the one shown before a TableStatusEvent is posted
        // from onClick.
        dismissLoadingDialog();
        if (StringUtils.isBlank(event.getResult())) {
            showToast(R.string.table_ble_operate_err);
        } else {
            String[] array = event.getResult().split("\\|");
            // the fourth field holds the device action state
            if (array.length > 3) {
                int param = StringUtils.parseIntOrDefault(array[3], 0);
                if (param == 2) {
                    closeTable(event.isUseBle());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderCancelEvent orderCancelEvent) {
        Logger.debug("onMessageEvent OrderCancelEvent... ...");
        requestRelationsByCode();
    }

    /**
     * Checks exactly the positions whose row belongs to the chosen member and clears the rest,
     * then refreshes the button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectMemberEvent event) {
        Logger.debug("onMessageEvent SelectMemberEvent... ...");
        int userId = event.getMember().getUserId();
        SparseBooleanArray selected = adapter.getSelectedItems();
        int size = selected.size();
        for (int i = 0; i < size; i++) {
            if (relationInfos.get(i).getUserId() == userId) {
                selected.put(i, true);
            } else {
                selected.put(i, false);
            }
        }

        adapter.setSelectedItems(selected);
        updateButtons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent paySuccessEvent) {
        Logger.debug("onMessageEvent PaySuccessEvent... ...");
        requestRelationsByCode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommodityEditedEvent event) {
        Logger.debug("onMessageEvent TableInfoReloadEvent... ...");
        requestRelationsByCode();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_table_aa://选AA人
                new MemberSelectPopup(requireContext(), members).setPopupGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL).showPopupWindow(aaButton);
                break;
            case R.id.dialog_table_close:
                // A pending snap takes precedence: only closeSnap is requested, whatever rows are
                // checked.
                if (hasCloseSnap) {
                    requestCloseSnap();
                } else {
                    if (isUsing) {
                        // With no delay time or an offline device, a using table whose clientId
                        // contains a dash is closed through a posted TableStatusEvent, and the
                        // close request waits for the result event; every other case requests the
                        // close directly.
                        if (tableInfo.getDelayTime() == 0 || tableInfo.getDeviceStatus().equals("offline")) {
                            if (tableInfo.getStatus().equals("using") || tableInfo.getStatus().equals("reserve_using")) {
                                if (tableInfo.getClientId().contains("-")) {
                                    showLoadingDialog();
                                    EventBusHelper.getDefault().post(new TableStatusEvent(tableInfo, 0, 2));
                                    return;
                                }
                            }
                            closeTable(false);

                        } else {
                            closeTable(false);
                        }
                    } else {
                        // A lone reserve row opens the cancel dialog for its order; otherwise the
                        // checked rows go straight to payment.
                        if (relationInfos.size() == 1 && relationInfos.get(0).getStatus().equals("reserve")) {
                            String cancelText = getString(R.string.table_reverse_cancel_tip);
                            EventBusHelper.getDefault().post(new OrderCancelDialogEvent(cancelText, relationInfos.get(0).getOrderId(), true));
                        } else {
                            payCheckedOrders();
                        }
                    }
                }
                break;

            case R.id.dialog_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Any open detail dialog with the same tag is removed in the same transaction, so only one
     * shows, and the new one joins the back stack.
     */
    public void showCommodityDetail(int position) {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("TableCommodityDetailDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        TableCommodityDetailDialogFragment.newInstance(relationInfos.get(position)).show(ft, "TableCommodityDetailDialogFragment");
    }

    /**
     * E.g. table id 9 over BLE sends "id":9,"useBLE":1; the reply takes the close branch of
     * onTableInfoLoaded, which then pays.
     */
    private void closeTable(boolean isUseBLE) {
        showLoadingDialog();
        String data = "\"id\":" + tableInfo.getId();
        if (isUseBLE) {
            data = data + ",\"useBLE\":1";
        }
        runTask(handler, "table/club/table/close", RequestBuilder.build(requireContext(), data));
    }

    /**
     * Holds the fragment weakly, so a pending reply does not keep a dismissed dialog in memory.
     */
    public static class DetailHandler extends Handler {
        public final WeakReference<TableUserRelationDetailDialogFragment> fragmentRef;

        public DetailHandler(final TableUserRelationDetailDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message message) {
            final TableUserRelationDetailDialogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Every message ends a request, so the loading dialog is dismissed before routing,
            // including for errors and unrouted paths. A reply for a dialog closed meanwhile stops
            // there, as its views and context are gone.
            fragment.dismissLoadingDialog();
            if (!fragment.isAdded()) {
                return;
            }

            // What 1 carries the request path under method and the reply under data; what 2
            // carries an error text, or the network error string when absent.
            switch (message.what) {
                case 1:
                    // Defaults to an empty string so the path comparisons never run on null; paths
                    // not listed are ignored.
                    String path = message.getData().getString("method", "");
                    String data = message.getData().getString("data");
                    if (path.equals("table/club/table_relation/relationsByCode")) {
                        fragment.onRelationsLoaded(data);
                    } else if (path.equals("table/club/table/info") || path.equals("table/club/table/open") || path.equals("table/club/table/close")
                            || path.equals("table/club/table/pause") || path.equals("table/club/table/resume") || path.equals("table/club/table/openSnap") || path.equals("table/club/table/closeSnap") ||
                            path.equals("table/club/table/addRemind") || path.equals("table/club/table/swap") || path.equals("table/club/table/merge")
                            || path.equals("table/club/table/addPrePay")) {
                        fragment.onTableInfoLoaded(data, path);
                    }
                    break;

                case 2:
                    fragment.showToast(message.getData().getString("error", fragment.getString(R.string.network_error)));
                    break;
            }
        }
    }

    /**
     * Created with the fragment itself and passed to every runTask call.
     */
    public final DetailHandler handler = new DetailHandler(this);
}
