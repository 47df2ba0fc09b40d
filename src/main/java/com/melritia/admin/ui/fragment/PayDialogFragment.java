/*
 * Takes payment for an order in a centred dialog. The user picks a payment method, an optional
 * member with that member's stored-value cards or coupons, a discount and a note, and each change
 * sends an order preview request whose reply sets the amount on the submit button. Submitting
 * creates the order, and for the two online methods a scan screen is shown first; a pay code read
 * by the key-driven scanner or the camera screen is sent as a createBar request. All replies
 * return to FragmentHandler, which routes them by request method to the handle*Response methods.
 * An unpaid order is re-read every second through MSG_POLL_ORDER while paying is set, and
 * EventBus, registered in onViewCreated and unregistered in onDestroyView, carries member and scan
 * results in and PayCodeEvent out.
 */
package com.melritia.admin.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.CardInfo;
import com.melritia.admin.domain.CardInfoList;
import com.melritia.admin.domain.CouponInfo;
import com.melritia.admin.domain.CouponInfoList;
import com.melritia.admin.domain.MemberInfo;
import com.melritia.admin.domain.OrderInfoData;
import com.melritia.admin.domain.OrderShowInfoData;
import com.melritia.admin.ui.PayScannerActivity;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Logger;
import unnamed.ScannerResultEvent;
import unnamed.PaySuccessEvent;
import unnamed.EventBusHelper;
import unnamed.SearchMemberEvent;
import unnamed.SearchMemberResultEvent;
import unnamed.PayCodeEvent;
import unnamed.RequestBuilder;
import unnamed.PayLabelConverter;
import unnamed.BarcodeScanner;
import unnamed.StringUtils;

public class PayDialogFragment
        extends BaseDialogCenterFragment
        implements View.OnClickListener{
    /**
     * Message code for the poll. Case 1 carries a successful reply and case 2 a failed one, so
     * this value only has to differ from those two.
     */
    public static final int MSG_POLL_ORDER = 16; //轮循订单信息
    public static final String TAG = PayDialogFragment.class.getSimpleName(); //调试信息

    //自定义Handler，防止内存泄漏
    public static class FragmentHandler extends Handler {
        /**
         * Delayed poll messages sit in the queue holding this handler, and through it only a weak
         * link to the dialog, so a dismissed dialog is not kept alive by them.
         */
        public final WeakReference<PayDialogFragment> fragmentRef;

        public FragmentHandler(PayDialogFragment fragment){
            fragmentRef = new WeakReference<PayDialogFragment>(fragment);

        }

        /**
         * Every message first hides the loading dialog, whatever its code. A case 1 message
         * carries the request path under "method" and the reply JSON under "data".
         */
        @Override
        public void handleMessage(Message msg) {
            PayDialogFragment fragment = fragmentRef.get();
            // The fragment has already been closed or collected; the message is dropped and
            // nothing is updated.
            if (fragment == null || !fragment.isAdded()) return;

            fragment.dismissLoadingDialog();

            String error;

            switch (msg.what) {
                case 1: //请求成功

                    // The empty default keeps the equals calls below from being made on null when
                    // a message has no method.
                    String requestMethod = msg.getData().getString("method","");
                    String responseData = msg.getData().getString("data");

                    // Create, createBar and info all answer with the same order object, so one
                    // handler serves all three.
                    if (requestMethod.equals("order/club/order/create")
                            || requestMethod.equals("order/club/order/createBar")
                            || requestMethod.equals("order/club/order/info")){ //创建订单、订单信息

                        fragment.handleOrderResponse(responseData);

                    }else if(requestMethod.equals("card/club/card/getUserCards")){

                        fragment.handleCardsResponse(responseData);

                    }else if (requestMethod.equals("application/club/coupon_user/usableCoupons")){

                        fragment.handleCouponsResponse(responseData);
                    }else if (requestMethod.equals("order/club/order/show")){

                        fragment.handleOrderShowResponse(responseData);
                    }

                    break;

                case 2: //请求失败
                    // The toast shows the message's own "error" text when present, while the
                    // result panel always shows the generic network error text.
                    error = fragment.getString(R.string.network_error);
                    fragment.showToast(msg.getData().getString("error",error));
                    // showPayFailure clears paying, so an order reply that arrives later no longer
                    // schedules a poll.
                    fragment.showPayFailure(error);
                    break;
                case MSG_POLL_ORDER: //轮循订单信息
                    // Its reply comes back as case 1 with the info path, and handleOrderResponse
                    // may schedule the next poll from there. This chain only starts after an order
                    // reply has set orderInfo, which requestOrderInfo reads.
                    fragment.requestOrderInfo();
                    break;
            }
        }
    }

    /**
     * Stays "auto" until the payment spinner's listener replaces it with the key converted from
     * the chosen label.
     */
    public String paymentMethod = "auto"; //默认支付方式
    /**
     * Spinner positions index this array, and PayLabelConverter turns each label into the key used
     * in requests, so labels and keys must stay in the same order.
     */
    public String[] paymentKeys; //支付方式（显示用）

    public Spinner paymentSpinner, cardSpinner, couponSpinner; //支付方式、储值卡、优惠券

    public OrderInfoData orderInfo; //当前订单

    public RelativeLayout loadingLayout, resultLayout; //正在请求 、 支付完成
    public ImageView scanImage;//扫描线
    public ImageView resultImage; //结果图标
    public TextView loadingMoneyView, loadingPaymentView, resultTextView; //应收、支付方式、结果
    public Button resultOkButton, submitButton; //完成、支付

    public Animation scanAnimation; //扫描线动画
    public TextView userNameView, pointView; //用户姓名、积分抵扣
    public ImageButton clearUserButton; //清除用户
    public EditText discountEdit, noteEdit; //折扣，订单备注
    public LinearLayout cardLayout, couponLayout, pointLayout; //储值卡，优惠券，积分抵扣
    public View scanLoadingView; //扫码界面

    public BarcodeScanner scanner; //扫码枪

    /**
     * Passed to every runTask call, so all replies and polls arrive in
     * FragmentHandler.handleMessage on this dialog.
     */
    public final FragmentHandler handler = new FragmentHandler(this); //handler指针

    /**
     * discount is re-parsed from discountEdit before each preview or order, and 0 keeps it out of
     * the request. payAmount starts as the newInstance amount, is replaced by each preview reply,
     * and holds a negated value when a prepay exceeds the total.
     */
    public float discount = 0, payAmount; //折扣 , 支付金额
    /**
     * Never changed after newInstance. It is sent as "price" only when both targetType and
     * targetId are blank.
     */
    public float price; //打开时的金额，单品付款时发送
    /**
     * dataJson holds the members of a JSON object without braces; every request wraps it as
     * "data":{...}.
     */
    public String targetType, targetId, cardType, dataJson, note; //业务信息
    /**
     * 0 means no member is chosen. updateMemberView sets it, and card and coupon requests are
     * skipped while it is 0.
     */
    public int targetUserId; //用户id
    /**
     * Set by createOrder and submitBarcodePayment and cleared by a result, a failure or a cancel.
     * Polling also continues only while it is set.
     */
    public boolean paying = false; //防止重复提交

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //初始化视图
        View v = inflater.inflate(R.layout.fragment_pay_dialog, container,false);

        scanLoadingView = v.findViewById(R.id.pay_loading_scan);
        scanImage = v.findViewById(R.id.pay_loading_scan_iv);

        paymentSpinner = v.findViewById(R.id.pay_payment_sp);
        cardSpinner = v.findViewById(R.id.pay_card_sp);
        cardLayout = v.findViewById(R.id.pay_card_ll);
        couponLayout = v.findViewById(R.id.pay_coupon_ll);
        couponSpinner = v.findViewById(R.id.pay_coupon_sp);

        noteEdit = v.findViewById(R.id.pay_note);

        loadingLayout = v.findViewById(R.id.pay_loading);
        loadingMoneyView = v.findViewById(R.id.pay_loading_money);
        loadingPaymentView = v.findViewById(R.id.pay_loading_payment);

        resultLayout = v.findViewById(R.id.pay_result);
        resultImage = v.findViewById(R.id.pay_result_iv);
        resultTextView = v.findViewById(R.id.pay_result_tv);
        resultOkButton = v.findViewById(R.id.pay_result_ok);
        submitButton = v.findViewById(R.id.pay_submit);

        userNameView = v.findViewById(R.id.username);
        pointView = v.findViewById(R.id.pay_point);
        clearUserButton = v.findViewById(R.id.username_del);
        discountEdit = v.findViewById(R.id.pay_discount);
        pointLayout = v.findViewById(R.id.pay_point_ll);

        // pay_cancel closes the whole dialog, while pay_loading_cancel only ends the wait on the
        // scan screen.
        v.findViewById(R.id.pay_cancel).setOnClickListener(this);
        v.findViewById(R.id.pay_loading_cancel).setOnClickListener(this);
        // the customer's pay code read by the camera comes back as a ScannerResultEvent
        v.findViewById(R.id.pay_camera).setOnClickListener(view -> startActivity(new Intent(requireContext(), PayScannerActivity.class)));

        submitButton.setOnClickListener(this);
        resultOkButton.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        clearUserButton.setOnClickListener(this);

        //折扣的输入事件
        discountEdit.addTextChangedListener(discountWatcher);

        //支付方式改变
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Every method change decides which extra panel is shown, card or coupon, and clears
            // the choice that belongs to the other panel.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //支付方式
                paymentMethod = PayLabelConverter.convert(paymentKeys[position]);

                // No preview is sent here. It follows when the card spinner picks a card after the
                // card list reply, and with no member requestUserCards sends nothing.
                if(paymentMethod.equals("card")) { //储值卡支付
                    couponLayout.setVisibility(View.GONE); //不使用优惠券
                    couponCode = "";
                    requestUserCards();

                }else { //其它支付

                    // Same rule as requestCoupons: coupons are offered only when a member is
                    // chosen.
                    if(targetUserId == 0){ //没有选择会员，不使用优惠券
                        couponLayout.setVisibility(View.GONE);
                        couponCode = "";
                    }else {
                        couponLayout.setVisibility(View.VISIBLE); //可用优惠券
                    }

                    cardLayout.setVisibility(View.GONE); //不使用储值卡
                    // selectedCard also travels in PayCodeEvent, so clearing it keeps a non-card
                    // payment from reporting a card.
                    selectedCard = null;
                    requestOrderPreview(); //刷新金额
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //储值卡改变
        cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // With no cards the spinner holds one "no card" row that has no data item behind
                // it, so nothing is selected. A preset card id lists that card alone, wherever it
                // is among the member's cards.
                if (cardList.getValue().getTotal()>0) {
                    // With no preset id, position 2 selects the third card. With preset id 7 the
                    // value starts as null and the loop picks the card whose id is 7; if none
                    // matches it stays null, and the preview below shows the card_no_have toast.
                    selectedCard = selectedCardId > 0 ? null : cardList.getValue().getData().get(position);
                    for (CardInfo card : cardList.getValue().getData()) {
                        if (card.getId() == selectedCardId) selectedCard = card;
                    }
                    requestOrderPreview();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //优惠券改变
        couponSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the header row (coupon count or "no coupon"), so real coupons
                // start at position 1 and map to data index position - 1; the header row drops the
                // coupon picked before.
                if (couponList.getValue().getTotal()>0 && position > 0) {
                    // Position 3, for example, maps to the coupon at data index 2, because row 0
                    // is the header.
                    CouponInfo couponInfo = couponList.getValue().getData().get(position - 1);
                    couponCode = couponInfo.getCode();
                    requestOrderPreview();
                } else if (position == 0 && !StringUtils.isBlank(couponCode)) {
                    couponCode = "";
                    requestOrderPreview();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Sets targetUserId from the member passed to newInstance, which must happen before
        // requestCoupons in onViewCreated reads it.
        updateMemberView();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Touching outside or pressing back does not close the dialog, so it closes only through
        // its own buttons.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        initBarcodeScanner(); //初始化扫码枪

        // Every key event the dialog sees is also handed to the scanner. Returning false leaves
        // the event to normal handling, so typing into the edits still works.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (scanner!= null){
                    scanner.handleKeyEvent(event);
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        hideKeyboard(noteEdit);
        // releaseScanner expects the scanner that initBarcodeScanner created in onActivityCreated.
        releaseScanner(); //释放扫码枪

        // Pairs with the register call in onViewCreated.
        EventBusHelper.getInstance().unregister(this); //取消注册EventBus
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //提交按钮
        submitButton.setText(String.format(getString(R.string.pay_submit),payAmount));

        //备注
        if (!StringUtils.isBlank(note)) noteEdit.setText(note);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, paymentKeys); //使用自定义的item布局文件
        adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item); //使用自定义的spinner下拉列表布局文件
        paymentSpinner.setAdapter(adapter);

        // Registered before any request goes out, so member and scan events reach this dialog from
        // here on.
        EventBusHelper.getInstance().register(this);
        // Relies on targetUserId already being set by updateMemberView in onCreateView.
        requestCoupons(); //获取优惠券(如果有的话)
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.pay_cancel: //关闭
                this.dismiss();
                break;
            case R.id.pay_loading_cancel: //取消支付（网络扣款）
                // Ends the online payment the scan screen waits for, as the result panel's cancel
                // does.
                paying = false;
                // Dropping the queued poll message stops further order info requests for this
                // order.
                handler.removeMessages(MSG_POLL_ORDER);
                hideLoadingView();
                break;
            case R.id.pay_result_ok: //支付状态确认

                // code > 0 is an error: the panel closes so the user can retry. With no order
                // (the create failed, or its reply is still on the way) the panel closes too and
                // the payment ends.
                if (orderInfo == null || orderInfo.getCode()>0) { //错误信息，重置
                    paying = false;
                    hideResultView();
                }else if(orderInfo.getCode() == 0 && orderInfo.getValue().getStatus() == 1){ //成功
                    EventBusHelper.getInstance().post(new PaySuccessEvent(orderInfo.getValue()));
                    this.dismiss();
                }else if (paymentMethod.equals("wxpay") || paymentMethod.equals("alipay")){ //网络支付
                    paying = false;
                    hideResultView();
                }

                break;
            case R.id.pay_submit: //支付

                note = noteEdit.getText().toString();

                // showPaymentLoading shows the scan screen and then calls createOrder itself.
                if (paymentMethod.equals("wxpay") || paymentMethod.equals("alipay")) { //线上支付（扫码）
                    showPaymentLoading();
                }else { //其它直接下单
                    createOrder();
                }

                break;
            case R.id.username:
                // The member is chosen elsewhere, and the answer comes back as
                // SearchMemberResultEvent.
                EventBusHelper.getInstance().post(new SearchMemberEvent());
                break;
            case R.id.username_del:
                // updateMemberView then resets targetUserId, couponCode and selectedCardId, and
                // hides the card and coupon panels.
                member = null;
                updateMemberView();
                requestOrderPreview(); //重新计算金额

                break;
        }
    }

    //构建实例
    public static PayDialogFragment newInstance(String targetType,
                                                String targetId,
                                                MemberInfo member,
                                                String dataJson,
                                                float payAmount,
                                                String[] paymentKeys,
                                                String cardType,
                                                String note,
                                                int selectedCardId) {
        // The values are stored in fields, not in the fragment's arguments Bundle.
        PayDialogFragment dialogFragment = new PayDialogFragment();
        dialogFragment.targetType = targetType;
        dialogFragment.targetId = targetId;
        dialogFragment.member = member;
        dialogFragment.dataJson = dataJson;
        dialogFragment.payAmount = payAmount;
        // price keeps the opening amount, while payAmount is overwritten by later preview replies.
        dialogFragment.price = payAmount;
        dialogFragment.paymentKeys = paymentKeys;
        dialogFragment.cardType = cardType;
        dialogFragment.note = note;
        dialogFragment.selectedCardId = selectedCardId;

        return dialogFragment;
    }

    public MemberInfo member; //当前用户
    public CouponInfoList couponList; //当前可用的优惠券
    /**
     * An empty string means no coupon. A null value is turned into "" before each order or preview
     * request.
     */
    public String couponCode; //优惠券编码
    public CardInfoList cardList; //当前可用的储值卡
    public CardInfo selectedCard; //当前选中的储值卡
    /**
     * A value above 0 limits the card list to that one card. It is reset to 0 only when the member
     * is cleared.
     */
    public int selectedCardId = 0; //已选中的储值卡id

    public TextWatcher discountWatcher = new TextWatcher() { //折扣输入监测
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Preview flow: a reply whose discount differs calls setText, this check sees a new value
        // and requests a preview, requestOrderPreview stores the new discount, and the next reply
        // matches, so the loop ends after one round.
        @Override
        public void afterTextChanged(Editable s) {

            //值发生改变
            if (discount != StringUtils.parseRoundedFloat(s.toString())){
                requestOrderPreview(); //重新计算价格
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal, whether after success or on cancel, so the pay-code screen
        // always closes with the dialog.
        EventBusHelper.getInstance().post(new PayCodeEvent(false,paymentMethod,payAmount,null, selectedCard)); //通知收款码界面关闭
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchMemberResultEvent event) {
        Logger.log("onMessageEvent SearchMemberResultEvent... ...");

        member = event.getMember();

        // updateMemberView clears the card and coupon picked for the previous member.
        updateMemberView();
        // The new member's own cards or coupons are offered; with a card, the card spinner asks
        // for the preview once a card of the member's is picked.
        if (paymentMethod.equals("card")) {
            requestUserCards();
        } else {
            requestCoupons();
            requestOrderPreview();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScannerResultEvent event) {

        Logger.log("onMessageEvent PayScannerResultEvent... ..." + event.getContent());

        // Sent only when no payment is in progress; see submitBarcodePayment.
        submitBarcodePayment(event.getContent());
    }

    /**
     * 提交支付信息
     * @param authCode 扫描到的付款码
     */
    private void submitBarcodePayment(String authCode){

        // Also ignored while an online order created by showPaymentLoading is waiting, because
        // createOrder has already set paying.
        if(paying) return; //已经提交

        showPayingState(); //显示正在扣款状态

        paying = true; //扫码支付

        if (StringUtils.isBlank(couponCode)) couponCode = ""; //优惠券

        // Members of a JSON object without outer braces. note and authCode go through
        // toJsonString, while the other strings are placed between quotes as they are. Unlike
        // createOrder, no cardId is added and discount is not re-read from the edit, so the last
        // parsed value is sent.
        String param = "\"targetType\":\"" + targetType + "\""
                + ",\"targetId\":\"" + targetId + "\""
                + ",\"targetUserId\":" + targetUserId
                + ",\"data\":{" + dataJson + "}"
                + ",\"payment\":\"" + paymentMethod + "\""
                + ",\"couponCode\":\"" + couponCode + "\""
                + ",\"note\":" + toJsonString(note)
                + ",\"authCode\":" + toJsonString(authCode);

        //单品付款的时候，直接修改价格
        if (StringUtils.isBlank(targetType) && StringUtils.isBlank(targetId)){
            // With both target fields blank, an opening amount of 25.5 adds ,"price":25.5.
            param += (",\"price\":" + price);
        }

        if (discount > 0){
            param += (",\"discount\":" + discount);
        }

        String params = RequestBuilder.build(requireContext(), param);

        runTask(handler, "order/club/order/createBar", params); //提交支付请求

    }

    /**
     * 转换为JSON字符串
     * @param value 文本
     * @return 带引号的JSON字符串
     */
    private static String toJsonString(String value){
        // Gson quotes and escapes the text, so a"b becomes "a\"b". String.valueOf turns null into
        // the text null, which is then sent as a quoted string.
        return new Gson().toJson(String.valueOf(value));
    }

    /**
     * 根据支付方式找到对应index
     * @param paymentMethod 支付方式key
     * @return 对应index
     */
    private int indexOfPayment(String paymentMethod){

        // Returns the first label whose converted key matches, or 0, the first spinner entry, when
        // none does.
        for (int i=0;i<paymentKeys.length;i++){
            if (paymentMethod.equals(PayLabelConverter.convert(paymentKeys[i]))){
                return i;
            }
        }

        return 0;
    }

    /**
     * 扫码枪初始化
     */
    private void initBarcodeScanner(){

        // An existing scanner is reused, and only its listener is replaced.
        if (scanner == null) scanner = new BarcodeScanner();

        scanner.setScanListener(new BarcodeScanner.ScanListener() {
            @Override
            public void onScanned(String result) {
                Logger.log(TAG,"barcode: " + result);

                //长度不足10位的忽略
                if (result.length() < 10) return;

                // Any read of 10 or more characters is submitted, whichever screen is showing.
                submitBarcodePayment(result);
            }
        });
    }

    /**
     * 释放扫码枪
     */
    private void releaseScanner(){

        // Expects scanner to be non-null, which holds once onActivityCreated has run.
        scanner.release();
        scanner = null;
    }

    /**
     * 更新用户显示
     */
    private void updateMemberView(){
        // A card or coupon chosen before was the last member's.
        selectedCard = null;
        couponCode = "";
        // The member's user id decides whose cards and coupons are requested; refreshing them is
        // left to the callers.
        if (member != null){
            targetUserId = member.getUserId();
            userNameView.setText(String.format(getString(R.string.pay_user),member.getUsername(),member.getMobile()));
            clearUserButton.setVisibility(View.VISIBLE);
        }else {
            targetUserId = 0;
            userNameView.setText(R.string.pay_user_select);
            clearUserButton.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);

            // A preset card id is kept while a member is set and dropped only here.
            selectedCardId = 0;
        }
    }

    /**
     * 创建订单
     */
    private void createOrder(){

        if(paying) return; //已经提交

        paying = true;

        // Re-read here so the order uses exactly what is in the edit at submit time.
        discount = StringUtils.parseRoundedFloat(discountEdit.getText().toString());

        // dataJson stays as given; the card goes with this request only
        String orderData = dataJson;
        if (paymentMethod.equals("card")){ //储值卡
            // Without a chosen card, paying is released so the user can pick one and submit again.
            if (selectedCard == null){
                showToast(R.string.card_no_have); //提示至少选择一张储值卡
                paying = false;
                return;
            }

            // Appended to this order's copy of dataJson with a leading comma, so dataJson needs
            // at least one member already.
            orderData += (",\"cardId\":" + selectedCard.getId()); //使用储值卡

        }

        // An online payment keeps the scan screen that showPaymentLoading put up.
        if (!paymentMethod.equals("wxpay") && !paymentMethod.equals("alipay")) showPayingState(); //显示正在扣款状态

        if (StringUtils.isBlank(couponCode)) couponCode = ""; //优惠券

        // Same shape as the preview request, so the created order matches the amount that was
        // shown.
        String param = "\"targetType\":\"" + targetType + "\""
                + ",\"targetId\":\"" + targetId + "\""
                + ",\"targetUserId\":" + targetUserId
                + ",\"data\":{" + orderData + "}"
                + ",\"payment\":\"" + paymentMethod + "\""
                + ",\"couponCode\":\"" + couponCode + "\""
                + ",\"note\":" + toJsonString(note);

        //单品付款的时候，直接修改价格
        if (StringUtils.isBlank(targetType) && StringUtils.isBlank(targetId)){
            param += (",\"price\":" + price);
        }

        if (discount > 0){
            param += (",\"discount\":" + discount);
        }

        String params = RequestBuilder.build(requireContext(), param);

        // Its reply goes to handleOrderResponse, which shows the result or starts polling.
        runTask(handler, "order/club/order/create", params); //创建订单，扣款
    }

    /**
     * 请求订单信息
     */
    private void requestOrderInfo(){

        // Needs orderInfo with a value, which only a create or earlier info reply provides.
        String param = "\"orderSn\":\"" + orderInfo.getValue().getSn() + "\"";

        String params = RequestBuilder.build(requireContext(), param);

        runTask(handler, "order/club/order/info", params); //请求订单信息
    }

    /**
     * 显示支付wait状态
     */
    private void showPaymentLoading(){

        // The scan screen is shown before createOrder, which skips showPayingState for online
        // methods so this screen stays up.
        loadingLayout.setVisibility(View.VISIBLE);

        //防止键盘弹出
        loadingLayout.setFocusable(true);
        loadingLayout.setFocusableInTouchMode(true);
        loadingLayout.requestFocus();

        //金额和支付方式
        loadingPaymentView.setText(String.format(getString(R.string.pay_scan_tip),(paymentMethod.equals("wxpay")?"微信":"支付宝")));
        loadingMoneyView.setText(String.format(getString(R.string.money_cost),payAmount));

        // The start and end points need scanImage to be laid out, so the first time waits for a
        // layout pass. With top 100, bottom 400 and 10dp as 30px, the line moves from 130 to 370;
        // the listener removes itself so it runs once.
        if (scanAnimation == null){
            scanImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scanImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int from = scanImage.getTop() + StringUtils.dpToPx(requireContext(),10.0F);
                    int to = scanImage.getBottom() - StringUtils.dpToPx(requireContext(),10.0F);

                    scanAnimation = new TranslateAnimation(0,0,from,to);
                    scanAnimation.setDuration(800);
                    scanAnimation.setRepeatCount(Animation.INFINITE);

                    scanLoadingView.setAnimation(scanAnimation);
                    scanAnimation.startNow();
                }
            });
        }else {

            scanLoadingView.setAnimation(scanAnimation);
            scanAnimation.startNow();
        }

        //提交支付
        createOrder();
    }

    /**
     * 显示支付结果
     */
    private void showPaymentResult(){

        // handleOrderResponse calls this only when code > 0 or status is 1, which are the two
        // branches below.
        paying = false;

        hideLoadingView();
        resultLayout.setVisibility(View.VISIBLE);
        resultOkButton.setVisibility(View.VISIBLE);

        if (orderInfo.getCode()>0){ //错误信息
            resultImage.setBackgroundResource(R.mipmap.ic_fail);
            resultTextView.setText(String.format(getString(R.string.pay_result_fail),orderInfo.getMessage()));
            resultOkButton.setBackgroundResource(R.drawable.action_button_red);
            resultOkButton.setText(R.string.retry);

        }else if(orderInfo.getValue().getStatus() == 1) { //支付成功
            resultImage.setBackgroundResource(R.mipmap.ic_success);
            resultTextView.setText(R.string.pay_result_success);
            resultOkButton.setBackgroundResource(R.drawable.action_button_primary);
            resultOkButton.setText(R.string.accept);
        }
    }

    /**
     * 显示正在扣款界面
     */
    private void showPayingState(){

        // Also removes the scan screen, so this panel replaces it.
        hideLoadingView();
        resultLayout.setVisibility(View.VISIBLE);
        resultImage.setBackgroundResource(R.mipmap.ic_paying);
        resultTextView.setText(R.string.pay_result_ing);

        // Online payments wait for the customer, so the button becomes a cancel.
        if (paymentMethod.equals("wxpay") || paymentMethod.equals("alipay")){ //线上支付，等待扫码
            resultOkButton.setVisibility(View.VISIBLE);
            resultOkButton.setBackgroundResource(R.drawable.action_button_red);
            resultOkButton.setText(R.string.cancel);

        }else {
            resultOkButton.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭“正在支付”界面
     */
    private void hideLoadingView(){

        loadingLayout.setVisibility(View.GONE);
        // Stops the endlessly repeating scan line along with hiding its screen.
        scanLoadingView.clearAnimation();
    }

    /**
     * 关闭支付结果界面
     */
    private void hideResultView(){
        // Stopping the poll here means closing the panel also ends the status checks for the
        // order.
        handler.removeMessages(MSG_POLL_ORDER); //停止轮循
        resultLayout.setVisibility(View.GONE);
    }

    /**
     * 显示支付出错
     * @param error 提示文字
     */
    private void showPayFailure(String error){

        // Clearing paying lets the retry button start a new submit.
        paying = false;

        hideLoadingView();
        resultLayout.setVisibility(View.VISIBLE);
        resultOkButton.setVisibility(View.VISIBLE);
        resultOkButton.setBackgroundResource(R.drawable.action_button_red);

        resultImage.setBackgroundResource(R.mipmap.ic_fail);
        resultTextView.setText(String.format(getString(R.string.pay_result_fail),error));
        resultOkButton.setText(R.string.retry);
    }

    /**
     * 创建订单、查询订单，返回结果处理
     * @param data 返回结果json
     */
    private void handleOrderResponse(String data){

        // A blank reply is ignored, and paying stays as it was.
        if (StringUtils.isBlank(data)) return;

        Gson gson = new Gson();
        // Replaces any earlier order, so a poll reply always updates the same field that
        // requestOrderInfo reads.
        orderInfo = gson.fromJson(data, new TypeToken<OrderInfoData>(){}.getType());

        if (orderInfo.getCode() > 0) { //订单错误
            showPaymentResult(); //显示错误消息
        }else {

            // An unpaid order: the pay code, when present, is posted again on each poll reply.
            if (orderInfo.getValue().getStatus() == 0) { //未支付状态
                if ((paymentMethod.equals("wxpay") || paymentMethod.equals("alipay"))
                        && !StringUtils.isBlank(orderInfo.getValue().getQrCode())) { //线上支付实时显示收款码
                    //显示收款码界面
                    EventBusHelper.getInstance().post(new PayCodeEvent(true, paymentMethod, payAmount, orderInfo.getValue().getQrCode(), selectedCard));
                }

                // A one-second delay between info requests. Once paying is cleared by a cancel or
                // failure, no further poll is queued.
                if(paying) handler.sendEmptyMessageDelayed(MSG_POLL_ORDER,1000); //异步支付，轮循状态
            }else if (orderInfo.getValue().getStatus() == 1) { //支付成功

                // Removes any poll already queued, so none runs after the paid result is shown.
                handler.removeMessages(MSG_POLL_ORDER); //停止轮循
                showPaymentResult(); //显示支付结果
            }
        }

    }

    /**
     * 优惠券返回结果处理
     * @param data 返回结果json
     */
    private void handleCouponsResponse(String data){

        if (StringUtils.isBlank(data)) return;

        Gson gson = new Gson();
        couponList = gson.fromJson(data, new TypeToken<CouponInfoList>(){}.getType());

        if (couponList.getCode() > 0) { //错误信息
            showToast(couponList.getMessage());
        }else {

            couponLayout.setVisibility(View.VISIBLE); //优惠券可选

            // For example, 3 coupons give 4 labels, with the "3 coupons" header in row 0 and the
            // coupons in rows 1 to 3, which matches the position - 1 mapping in the spinner
            // listener.
            int total = couponList.getValue().getTotal();
            String[] couponLabels;
            if (total == 0){
                couponLabels = new String[]{this.getString(R.string.coupon_no_have)};
            }else {

                couponLabels = new String[total+1];
                couponLabels[0] = String.format(getString(R.string.coupon_have),total); //显示数量

                for (int l=1;l<=total;l++){

                    CouponInfo couponInfo = couponList.getValue().getData().get(l-1);
                    // A coupon type other than 0, 1 or 2 leaves its label null.
                    switch (couponInfo.getCouponType()){
                        case 0: //直接减免金额
                            couponLabels[l] =  "【" + getString(R.string.coupon_type_0) + "】"
                                    + String.format(getString(R.string.coupon_type_info_0),couponInfo.getAmount(),couponInfo.getRate())
                                    + String.format(getString(R.string.coupon_type_decrease),calculateCouponDiscount(couponInfo))
                                    ;
                            break;
                        case 1: //每满多少钱，减免多少钱
                            couponLabels[l] = "【" + getString(R.string.coupon_type_1) + "】"
                                    + String.format(getString(R.string.coupon_type_info_1),couponInfo.getAmount(),couponInfo.getRate())
                                    + String.format(getString(R.string.coupon_type_decrease),calculateCouponDiscount(couponInfo))
                                    ;
                            break;
                        case 2: //打几折
                            couponLabels[l] = "【" + getString(R.string.coupon_type_2) + "】"
                                    + String.format(getString(R.string.coupon_type_info_2),couponInfo.getAmount(),couponInfo.getRate())
                                    + String.format(getString(R.string.coupon_type_decrease),calculateCouponDiscount(couponInfo))
                                    ;
                            break;
                    }
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, couponLabels); //使用自定义的item布局文件
            adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item); //使用自定义的spinner下拉列表布局文件
            couponSpinner.setAdapter(adapter);
        }

    }

    /**
     * 计算订单优惠减免价格
     * @param couponInfo 优惠券
     * @return 价格
     */
    private float calculateCouponDiscount(CouponInfo couponInfo){

        // Uses the current payAmount. Type 1 with amount 100, rate 10 and payAmount 250 gives
        // floor(2.5) = 2 times 10 = 20 off. Type 2 with rate 8 and payAmount 200 gives 200 × 2 /
        // 10 = 40 off.
        float discount = 0;

        switch (couponInfo.getCouponType()){
            case 0: //免费多少金额
                discount = couponInfo.getRate(); //减免多少金额
                break;
            case 1: //满多钱，减免多少钱
                discount = (float)Math.floor(payAmount/couponInfo.getAmount()); //满足几次
                discount = couponInfo.getRate() * discount; //减免多少钱
                break;
            case 2: //打几折
                discount = payAmount * (10-couponInfo.getRate())/10; //减免多少钱
                break;
        }

        return discount;
    }

    /**
     * 储值卡返回结果处理
     * @param data 返回结果json
     */
    private void handleCardsResponse(String data){

        if (StringUtils.isBlank(data)) return;

        Gson gson = new Gson();
        cardList = gson.fromJson(data, new TypeToken<CardInfoList>(){}.getType());

        if (cardList.getCode() > 0) { //错误信息
            showToast(cardList.getMessage());
        }else {

            // The panel is shown even when the list is empty, so the "no card" row is visible.
            cardLayout.setVisibility(View.VISIBLE); //储值卡可选

            int total = cardList.getValue().getTotal();
            String[] cardLabels;
            // With no cards the single "no card" row has no data item behind it, which the card
            // spinner listener accounts for.
            if (total == 0){
                cardLabels = new String[]{this.getString(R.string.card_no_have)};
            }else {
                // With a preset card id, only that card is listed, in the one row, and the loop
                // stops once it is found; the "no card" row stays if the member has no such card.
                if (selectedCardId > 0){ //已经选中特定的id
                    cardLabels = new String[]{this.getString(R.string.card_no_have)};
                }else {
                    cardLabels = new String[total];
                }

                // With a preset id, the matching card replaces row 0 and the loop stops. Without
                // one, row l shows card l, so positions map straight to data indexes.
                for (int l=0;l<total;l++){
                    CardInfo card = cardList.getValue().getData().get(l);
                    if (selectedCardId > 0){ //已经有默认选中的卡
                        if (card.getId() == selectedCardId){ //指定id的卡

                            switch (card.getCardType()){
                                case 2: //计数卡
                                    cardLabels[0] = "【" + getString(R.string.card_type_count) + "】" + card.getCategoryInfo().getName()
                                            + "（" + String.format(getString(R.string.card_type_count_balance),card.getBalance()) + "）";
                                    break;
                                case 1: //储值卡
                                    cardLabels[0] = "【" + getString(R.string.card_type_store) + "】" + card.getCategoryInfo().getName()
                                            + "（" + String.format(getString(R.string.card_type_store_balance),card.getBalance()) + "）";
                                    break;
                                case 3: //时间卡
                                    cardLabels[0] = "【" + getString(R.string.card_type_time) + "】" + card.getCategoryInfo().getName()
                                            + "（" + String.format(getString(R.string.card_type_time_balance),Math.round(card.getBalance())) + "）";
                                    break;
                            }
                            break;
                        }


                    }else {

                        switch (card.getCardType()){
                            case 2: //计数卡
                                cardLabels[l] = "【" + getString(R.string.card_type_count) + "】" + card.getCategoryInfo().getName()
                                        + "（" + String.format(getString(R.string.card_type_count_balance),card.getBalance()) + "）";
                                break;
                            case 1: //储值卡
                                cardLabels[l] = "【" + getString(R.string.card_type_store) + "】" + card.getCategoryInfo().getName()
                                        + "（" + String.format(getString(R.string.card_type_store_balance),card.getBalance()) + "）";
                                break;
                            case 3: //时间卡
                                cardLabels[l] = "【" + getString(R.string.card_type_time) + "】" + card.getCategoryInfo().getName()
                                        + "（" + String.format(getString(R.string.card_type_time_balance),Math.round(card.getBalance())) + "）";
                                break;
                        }
                    }
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, cardLabels); //使用自定义的item布局文件
            adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item); //使用自定义的spinner下拉列表布局文件
            cardSpinner.setAdapter(adapter);

        }

    }

    /**
     * 订单预览返回结果处理
     * @param data 返回结果json
     */
    private void handleOrderShowResponse(String data){

        if (StringUtils.isBlank(data)) return;

        Gson gson = new Gson();
        OrderShowInfoData infoData = gson.fromJson(data, new TypeToken<OrderShowInfoData>(){}.getType());

        if (infoData.getCode() > 0) { //错误信息
            showToast(infoData.getMessage());
        }else {

            //显示积分抵扣
            if (infoData.getValue().getOrderFields().getPointDiscount() > 0){
                pointLayout.setVisibility(View.VISIBLE);
                pointView.setText(String.format(getString(R.string.pay_point_discount),infoData.getValue().getPointDiscountValue()));
            }else {
                pointLayout.setVisibility(View.GONE);
            }

            //折扣处理
            if (infoData.getValue().getOrderFields().getDiscount() > 0 ){
                // Writing the server's discount into the edit triggers the watcher, which sends
                // one more preview with that value.
                if (discount != infoData.getValue().getOrderFields().getDiscount()){
                    discountEdit.setText(String.valueOf(infoData.getValue().getOrderFields().getDiscount()));
                }
            }

            //最大折扣
            if (infoData.getValue().getMaxDiscount() > 0){
                discountEdit.setHint(String.format(getString(R.string.pay_discount_max_tip),infoData.getValue().getMaxDiscount()));
            }

            //显示实际支付金额
            payAmount = infoData.getValue().getOrderFields().getAmount();

            if (payAmount > 0){
                submitButton.setText(String.format(getString(R.string.pay_submit),payAmount));
            }else {

                //提前支付大于总金额
                if (infoData.getValue().getOrderFields().getPrePay() > infoData.getValue().getOrderFields().getTotalPrice()){

                    payAmount = infoData.getValue().getOrderFields().getPrePay() - infoData.getValue().getOrderFields().getTotalPrice();
                    submitButton.setText(String.format(getString(R.string.pay_submit_prepay),payAmount));
                    payAmount = -payAmount;
                    if (!paymentMethod.equals("offline_cash")){ //切换为线下付款选项
                        paymentMethod = "offline_cash";
                        paymentSpinner.setSelection(indexOfPayment(paymentMethod),true);
                    }

                }
            }

            //通知收款码界面更新
            EventBusHelper.getInstance().post(new PayCodeEvent(true,paymentMethod,payAmount,null, selectedCard));
        }

    }

    /**
     * 发起订单预览请求
     */
    private void requestOrderPreview(){

        // Stores the parsed discount that the text watcher compares against.
        discount = StringUtils.parseRoundedFloat(discountEdit.getText().toString());

        // dataJson stays as given; the card goes with this request only
        String orderData = dataJson;
        if (paymentMethod.equals("card")){ //储值卡

            if (selectedCard == null){
                showToast(R.string.card_no_have); //提示至少选择一张储值卡
                // A card payment without a card sends no preview, so the shown amount stays as it
                // was.
                paying = false;
                return;
            }

            orderData += (",\"cardId\":" + selectedCard.getId()); //使用储值卡

        }

        if (StringUtils.isBlank(couponCode)) couponCode = ""; //优惠券

        //计算订单优惠，不真正创建订单
        String param = "\"targetType\":\"" + targetType + "\""
                + ",\"targetId\":\"" + targetId + "\""
                + ",\"targetUserId\":" + targetUserId
                + ",\"data\":{" + orderData + "}"
                + ",\"payment\":\"" + paymentMethod + "\""
                + ",\"couponCode\":\"" + couponCode + "\""
                + ",\"note\":" + toJsonString(note);

        //单品付款的时候，直接修改价格
        if (StringUtils.isBlank(targetType) && StringUtils.isBlank(targetId)){
            param += (",\"price\":" + price);
        }

        //折扣
        if (discount > 0){
            param += (",\"discount\":" + discount);
        }

        String params = RequestBuilder.build(requireContext(), param);

        // Its reply goes to handleOrderShowResponse, which updates the amount and the discount
        // fields.
        runTask(handler, "order/club/order/show", params); //订单预览
    }

    /**
     * 获取用户所有可用的优惠券
     */
    private void requestCoupons() {

        // Without a member the coupon panel is hidden and any chosen coupon is dropped.
        if (targetUserId == 0){ //没有选用户，不显示优惠券
            couponLayout.setVisibility(View.GONE);
            couponCode = "";
            return;
        }else {
            couponLayout.setVisibility(View.VISIBLE); //可用优惠券
        }

        // Uses the current payAmount, so the usable coupons depend on the amount shown when the
        // request is sent.
        String param = "\"showCount\":99"
                + ",\"amount\":" + payAmount
                + ",\"targetType\":\"" + targetType + "\""
                + ",\"targetUserId\":" + targetUserId;

        String params = RequestBuilder.build(requireContext(), param);

        runTask(handler, "application/club/coupon_user/usableCoupons", params);
    }

    /**
     * 获取用户所有的储值卡
     */
    private void requestUserCards(){

        // No member means no card request, so the card panel keeps whatever it showed before.
        if (targetUserId == 0) return;

        String param = "\"targetUserId\":" + targetUserId;

        // cardType comes from newInstance and narrows the list only when it is not blank.
        if (!StringUtils.isBlank(cardType)){
            param += (",\"cardType\":\"" + cardType + "\"");
        }

        String params = RequestBuilder.build(requireContext(), param);

        runTask(handler, "card/club/card/getUserCards", params);
    }
}
