/*
 * Runs a payment dialog: it previews an order with the server, lets the cashier set the payment
 * method, member card, coupon, discount and note, then creates the order and follows it until it
 * is paid. Every request goes through runTask with the one shared handler, whose replies are
 * routed by method name to the handle methods. Those methods write orderInfo, amount, payment and
 * the spinner adapters that later requests and clicks read. Scan payments (wxpay, alipay) put up a
 * scan overlay before creating the order, other payments create it directly, and a barcode from
 * the scanner or a ScannerResultEvent creates a bar order instead. While paying is set, a pending
 * order is queried again one second after each reply, and the same flag keeps a second create from
 * starting; views must be bound before updateMember, the listeners or any reply handler run.
 */
package com.melritia.admin.ui.fragment;

import android.content.DialogInterface;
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

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.StringUtils;
import unnamed.BarcodeScanner;
import unnamed.EventBusHelper;
import unnamed.Logger;
import unnamed.PayCodeEvent;
import unnamed.PayLabelConverter;
import unnamed.RequestBuilder;
import unnamed.ScannerResultEvent;
import unnamed.SearchMemberEvent;
import unnamed.SearchMemberResultEvent;
import unnamed.PaySuccessEvent;

public class PayDialogCenterFragment extends BaseDialogCenterFragment implements View.OnClickListener {

    /**
     * Log tag for the barcode messages of the dialog's scanner.
     */
    public static final String TAG = PayDialogCenterFragment.class.getSimpleName();

    /**
     * Message code for a poll tick; 16 keeps it apart from codes 1 (reply) and 2 (error) that the
     * handler also reads.
     */
    public static final int POLL_WHAT = 16;

    public String targetType;
    public String targetId;
    public String dataJson;
    /**
     * Payment key made from the chosen spinner label by PayLabelConverter; "auto" lasts only until
     * the payment spinner's first selection. wxpay and alipay mark scan payments, card needs
     * selectedCard, and a prepay preview forces offline_cash.
     */
    public String payment = "auto";
    /**
     * Shown on the submit button and sent as price for orders with no target; each preview reply
     * overwrites it, and a prepay reply leaves it negative.
     */
    public float amount;
    /**
     * Last discount parsed from discountEdit; requests send it only when it is above 0.
     */
    public float discount = 0;
    public String note;
    public String[] payments;
    /**
     * Sent as cardType when loading cards; a blank filter is left out.
     */
    public String cardTypeFilter;
    /**
     * Preset card: above 0, the card spinner lists only this card; it is reset to 0 when the
     * member is cleared.
     */
    public int cardId = 0;
    public BarcodeScanner scanner;
    public Spinner paymentSpinner;
    public Spinner cardSpinner;
    public Spinner couponSpinner;
    public LinearLayout cardLayout;
    public LinearLayout couponLayout;
    public RelativeLayout loadingLayout;
    public TextView loadingMoneyText;
    public TextView loadingPaymentText;
    public RelativeLayout resultLayout;
    public TextView resultText;
    public ImageView resultImageView;
    public Button resultOkButton;
    public Button submitButton;
    public ImageView scanImageView;
    public View loadingScanView;
    public TextView usernameView;
    public ImageButton usernameDelButton;
    public TextView pointView;
    public EditText discountEdit;
    public EditText noteEdit;
    public LinearLayout pointLayout;
    public Animation scanAnimation;
    /**
     * Code of the chosen coupon; blank means none, and requests then send an empty string.
     */
    public String couponCode;
    /**
     * Last reply of create, createBar or info; the result button and fetchOrderInfo read it.
     */
    public OrderInfoData orderInfo;
    public CardInfo selectedCard;
    public CardInfoList cardInfoList;
    public CouponInfoList couponInfoList;
    /**
     * Set from the start of a create until a result, a failure or a cancel; createOrder and
     * createBarOrder return at once while it is set, and a pending order is polled only while it
     * is set.
     */
    public boolean paying = false;
    /**
     * 0 means no member, which hides coupons and skips card and coupon loading.
     */
    public int targetUserId;
    public MemberInfo member;

    /**
     * One handler carries every reply and poll tick, so removeMessages(POLL_WHAT) on it drops the
     * queued tick.
     */
    public final PayDialogCenterHandler handler = new PayDialogCenterHandler(this);

    /**
     * Static with a weak reference, so a queued reply or poll tick does not keep the fragment
     * alive once it is gone.
     */
    public static class PayDialogCenterHandler extends Handler {

        public final WeakReference<PayDialogCenterFragment> fragmentRef;

        public PayDialogCenterHandler(PayDialogCenterFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PayDialogCenterFragment fragment = fragmentRef.get();
            // A closed dialog drops the message, a poll tick or a late reply.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            // Every message, poll ticks included, closes the loading dialog before its case runs.
            fragment.dismissLoadingDialog();

            switch (msg.what) {
                // A reply carries the request's method name and its raw JSON; create, createBar
                // and info all return an order, so they share handleOrderInfo.
                case 1:
                    String method = msg.getData().getString("method", "");
                    String data = msg.getData().getString("data");
                    if (method.equals("order/club/order/create")
                            || method.equals("order/club/order/createBar")
                            || method.equals("order/club/order/info")) {
                        fragment.handleOrderInfo(data);
                    } else if (method.equals("card/club/card/getUserCards")) {
                        fragment.handleCardResponse(data);
                    } else if (method.equals("application/club/coupon_user/usableCoupons")) {
                        fragment.handleCouponResponse(data);
                    } else if (method.equals("order/club/order/show")) {
                        fragment.handleOrderShow(data);
                    }
                    break;
                case 2:
                    // The toast shows the reply's own error text when there is one, else the
                    // generic network text; the result panel always shows the generic text with a
                    // retry button, and showPayFailed clears paying so a new create can start.
                    String error = fragment.getString(R.string.network_error);
                    fragment.showToast(msg.getData().getString("error", error));
                    fragment.showPayFailed(error);

                    break;
                case POLL_WHAT:
                    // Asks for the order again; the reply comes back through case 1 to
                    // handleOrderInfo, which queues the next tick while the order is still
                    // pending.
                    fragment.fetchOrderInfo();
                    break;
            }
        }

    }

    /**
     * Asks for a new preview only when the text parses to a value other than the stored discount,
     * so setText with the same value sends nothing. Example: stored 5, typed 8: a preview is sent
     * and requestOrderShow stores 8.
     */
    public TextWatcher discountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (discount != StringUtils.parseRoundedFloat(s.toString())) {
                requestOrderShow();
            }
        }
    };

    /**
     * Fills the fields directly. member may be null for a payment without a member, cardId 0 means
     * no preset card, and payments holds the labels the payment spinner shows.
     */
    public static PayDialogCenterFragment newInstance(final String targetType, final String targetId,
                                                      final MemberInfo member, final String dataJson,
                                                      final float amount, final String[] payments,
                                                      final String cardTypeFilter,final String note,
                                                      final int cardId) {

        PayDialogCenterFragment fragment = new PayDialogCenterFragment();
        fragment.targetType = targetType;
        fragment.targetId = targetId;
        fragment.member = member;
        fragment.dataJson = dataJson;
        fragment.amount = amount;
        fragment.payments = payments;
        fragment.cardTypeFilter = cardTypeFilter;
        fragment.note = note;
        fragment.cardId = cardId;
        return fragment;
    }

    /**
     * Keeps an existing scanner and only sets its listener again.
     */
    private void initScanner() {
        if (scanner == null) {
            scanner = new BarcodeScanner();
        }
        scanner.setScanListener(result -> {
            Logger.log(TAG, "barcode: " + result);
            // Example: a 9-character read creates nothing, while a 10-character one is sent as
            // authCode in a bar order.
            if (result.length() < 10) {
                return;
            }
            createBarOrder(result);
        });
    }

    /**
     * Must run after the views are bound. Any chosen card and coupon are reset. With no member,
     * targetUserId becomes 0, which makes card and coupon loading no-ops, and the card id too.
     */
    private void updateMember() {
        // A card or coupon chosen before was the last member's.
        selectedCard = null;
        couponCode = "";
        if (member != null) {
            // Only the id and the label change here; loading the new member's cards or coupons is
            // left to the caller.
            targetUserId = member.getUserId();
            usernameView.setText(String.format(getString(R.string.pay_user),member.getUsername(),member.getMobile()));
            usernameDelButton.setVisibility(View.VISIBLE);
        } else {
            targetUserId = 0;
            usernameView.setText(R.string.pay_user_select);
            usernameDelButton.setVisibility(View.GONE);
            // Neither list can be loaded without a member, so both rows are hidden.
            cardLayout.setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);

            cardId = 0;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Neither back nor an outside touch closes the dialog; in this code it closes from the
        // cancel button or after a paid order is accepted.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        // The scanner is made before the key listener is set; the listener still checks for null
        // because releaseScanner clears the field.
        initScanner();

        // Each key event of the dialog goes to the scanner's handleKeyEvent; returning false
        // leaves the event unconsumed, so normal key handling still runs.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (scanner != null) {
                scanner.handleKeyEvent(event);
            }

            return false;
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_dialog, container, false);

        loadingScanView = view.findViewById(R.id.pay_loading_scan);

        scanImageView = view.findViewById(R.id.pay_loading_scan_iv);

        paymentSpinner = view.findViewById(R.id.pay_payment_sp);
        cardSpinner = view.findViewById(R.id.pay_card_sp);
        cardLayout = view.findViewById(R.id.pay_card_ll);
        couponLayout = view.findViewById(R.id.pay_coupon_ll);
        couponSpinner = view.findViewById(R.id.pay_coupon_sp);

        noteEdit = view.findViewById(R.id.pay_note);

        loadingLayout = view.findViewById(R.id.pay_loading);
        loadingMoneyText = view.findViewById(R.id.pay_loading_money);
        loadingPaymentText = view.findViewById(R.id.pay_loading_payment);

        resultLayout = view.findViewById(R.id.pay_result);
        resultImageView = view.findViewById(R.id.pay_result_iv);
        resultText = view.findViewById(R.id.pay_result_tv);
        resultOkButton = view.findViewById(R.id.pay_result_ok);
        submitButton = view.findViewById(R.id.pay_submit);

        usernameView = view.findViewById(R.id.username);
        pointView = view.findViewById(R.id.pay_point);
        usernameDelButton = view.findViewById(R.id.username_del);
        discountEdit = view.findViewById(R.id.pay_discount);
        pointLayout = view.findViewById(R.id.pay_point_ll);

        // The form's cancel closes the dialog, while the overlay's cancel only ends the scan
        // payment.
        view.findViewById(R.id.pay_cancel).setOnClickListener(this);
        view.findViewById(R.id.pay_loading_cancel).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        resultOkButton.setOnClickListener(this);
        usernameView.setOnClickListener(this);
        usernameDelButton.setOnClickListener(this);

        // Typing a discount leads, through discountWatcher, to a fresh preview.
        discountEdit.addTextChangedListener(discountWatcher);

        // Android reports row 0 as selected after the adapter is set in onViewCreated, so the
        // first preview or card load starts here.
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes payments, the same array the adapter shows, so the label and
                // key stay in step.
                payment = PayLabelConverter.convert(payments[position]);
                // Card payment drops any coupon and loads the member's cards; no preview is sent
                // here, as the card spinner's selection sends it.
                if (payment.equals("card")) {
                    couponLayout.setVisibility(View.GONE);
                    couponCode = "";
                    loadUserCards();
                } else {
                    // 优惠券选择
                    if (targetUserId == 0) {
                        // Coupons are offered only for a known member.
                        couponLayout.setVisibility(View.GONE);
                        couponCode = "";
                    } else {
                        couponLayout.setVisibility(View.VISIBLE);
                    }
                    cardLayout.setVisibility(View.GONE);
                    // With no card the preview carries no cardId.
                    selectedCard = null;
                    requestOrderShow();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Lists with no cards show a single placeholder row, so selecting it must not
                // index the data. A preset cardId lists that card alone, wherever it is among the
                // member's cards.
                if (cardInfoList.getValue().getTotal() > 0) {
                    // Example: with cardId 0, position 2 picks data entry 2; with cardId 7 the
                    // choice starts as null and becomes the card with id 7, or stays null if none
                    // matches, which requestOrderShow reports as no card.
                    selectedCard = cardId > 0 ? null : cardInfoList.getValue().getData().get(position);
                    for (CardInfo cardInfo : cardInfoList.getValue().getData()) {
                        if (cardInfo.getId() == cardId) selectedCard = cardInfo;
                    }
                    requestOrderShow();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        couponSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the header or the "none" row, so coupon n sits at position n and data
                // index n - 1. Choosing row 0 drops the coupon picked before.
                if (couponInfoList.getValue().getTotal() > 0 && position > 0) {
                    CouponInfo couponInfo = couponInfoList.getValue().getData().get(position - 1);
                    couponCode = couponInfo.getCode();
                    requestOrderShow();
                } else if (position == 0 && !StringUtils.isBlank(couponCode)) {
                    couponCode = "";
                    requestOrderShow();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Called last, after every view it writes (name, delete button, card and coupon rows) is
        // found.
        updateMember();

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shows the amount given to newInstance until the first preview reply replaces it.
        submitButton.setText(String.format(getString(R.string.pay_submit), amount));

        if (!StringUtils.isBlank(note)) {
            noteEdit.setText(note);

        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, payments);
        adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
        paymentSpinner.setAdapter(adapter);

        // Registered here and unregistered in onDestroyView; both @Subscribe methods run on the
        // main thread.
        EventBusHelper.getInstance().register(this);

        // targetUserId is already set by updateMember in onCreateView, so this loads the given
        // member's coupons or hides the row.
        loadCoupons();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.username_del:
                // Clearing the member resets card and coupon, and a new preview is asked for the
                // order without a member.
                member = null;
                updateMember();
                requestOrderShow();
                break;
            case R.id.pay_loading_cancel:
                // Ends the scan payment the overlay waits for, as the result panel's cancel does.
                paying = false;
                handler.removeMessages(POLL_WHAT);
                hideLoading();
                break;
            case R.id.username:
                // The member search is posted on the event bus; the choice comes back as a
                // SearchMemberResultEvent.
                EventBusHelper.getInstance().post(new SearchMemberEvent());
                break;
            case R.id.pay_submit:
                // The note is read now so the order request sends the current text.
                note = noteEdit.getText().toString();
                if (payment.equals("wxpay") || payment.equals("alipay")) {
                    // showScanPayment puts up the overlay and then calls createOrder itself.
                    showScanPayment();
                } else {
                    createOrder();
                }
                break;
            case R.id.pay_cancel:
                // Dismissing runs onDismiss, which posts the event that hides the payment code.
                this.dismiss();
                break;
            case R.id.pay_result_ok:
                // Error replies go back to the form for a retry. A paid order is announced and the
                // dialog closes. For a pending scan payment the button acts as cancel: clearing
                // paying stops new poll ticks, and hideResult drops the queued one. With no order
                // (the create failed, or its reply is still on the way) the panel closes too and
                // the payment ends.
                if (orderInfo == null || orderInfo.getCode() > 0) {
                    paying = false;
                    hideResult();
                } else if (orderInfo.getCode() == 0 && orderInfo.getValue().getStatus() == 1) {
                    EventBusHelper.getInstance().post(new PaySuccessEvent(orderInfo.getValue()));
                    this.dismiss();
                } else if ((payment.equals("wxpay") || payment.equals("alipay"))) {
                    paying = false;
                    hideResult();
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // 交易码隐藏
        EventBusHelper.getInstance().post(new PayCodeEvent(false, payment, amount, null, selectedCard));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScannerResultEvent event) {
        Logger.log("onMessageEvent PayScannerResultEvent... ..." + event.getContent());
        // Scan results from the event bus take the same route as the dialog's own scanner, without
        // its 10-character check.
        createBarOrder(event.getContent());
    }

    @Override
    public void onDestroyView() {
        // Teardown hides the keyboard while noteEdit is still attached, frees the scanner, and
        // stops bus events before the views go.
        hideKeyboard(noteEdit);

        releaseScanner();

        EventBusHelper.getInstance().unregister(this);

        super.onDestroyView();
    }

    private void releaseScanner() {
        // Assumes initScanner ran; after this the key listener's null check skips the scanner.
        scanner.release();
        scanner = null;
    }

    private void showScanPayment() {
        // The overlay takes focus away from the form fields while it is up.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setFocusable(true);
        loadingLayout.setFocusableInTouchMode(true);
        loadingLayout.requestFocus();

        // wxpay fills in the WeChat name and any other payment the Alipay name.
        loadingPaymentText.setText(String.format(getString(R.string.pay_scan_tip), (payment.equals("wxpay") ? "微信": "支付宝")));
        loadingMoneyText.setText(String.format(getString(R.string.money_cost), amount));

        // On the first run getTop and getBottom are 0 until layout, so the animation is built in a
        // one-shot layout listener that removes itself; later calls reuse it. Example: top 100 px,
        // bottom 500 px and a dpToPx(10) of 30 px move the line from 130 to 470 every 800 ms,
        // repeating.
        if (scanAnimation == null) {
            scanImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scanImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int top = scanImageView.getTop() + StringUtils.dpToPx(requireContext(),10);
                    int bottom = scanImageView.getBottom() - StringUtils.dpToPx(requireContext(),10);
                    scanAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE,0, Animation.ABSOLUTE, top,
                            Animation.ABSOLUTE, bottom);
                    scanAnimation.setDuration(800);
                    scanAnimation.setRepeatCount(Animation.INFINITE);
                    loadingScanView.setAnimation(scanAnimation);
                    scanAnimation.startNow();
                }
            });
        } else {
            loadingScanView.setAnimation(scanAnimation);
            scanAnimation.startNow();
        }
        // createOrder sets paying and sends the create; for scan payments it leaves the overlay up
        // instead of showing the paying panel.
        createOrder();
    }

    /**
     * Called only with orderInfo set. Code above 0 shows the server's message with a retry button,
     * status 1 shows success with an accept button, and any other case shows only the common
     * parts.
     */
    private void showPayResult() {
        paying = false;
        hideLoading();
        resultLayout.setVisibility(View.VISIBLE);

        resultOkButton.setVisibility(View.VISIBLE);
        if (orderInfo.getCode() > 0) {
            resultImageView.setBackgroundResource(R.mipmap.ic_fail);
            resultText.setText(String.format(getString(R.string.pay_result_fail), orderInfo.getMessage()));
            resultOkButton.setBackgroundResource(R.drawable.action_button_red);
            resultOkButton.setText(R.string.retry);
        } else if (orderInfo.getValue().getStatus() == 1) {
            resultImageView.setBackgroundResource(R.mipmap.ic_success);
            resultText.setText(R.string.pay_result_success);
            resultOkButton.setBackgroundResource(R.drawable.action_button_primary);
            resultOkButton.setText(R.string.accept);
        }
    }

    /**
     * Shows the pending panel over the form and hides the scan overlay; paying is left as it is.
     */
    private void showPaying() {
        hideLoading();
        resultLayout.setVisibility(View.VISIBLE);
        resultImageView.setBackgroundResource(R.mipmap.ic_paying);
        resultText.setText(R.string.pay_result_ing);
        // Only scan payments get a button, which acts as cancel; other payments wait for the reply
        // with no button.
        if (payment.equals("wxpay") || payment.equals("alipay")) {
            resultOkButton.setVisibility(View.VISIBLE);
            resultOkButton.setBackgroundResource(R.drawable.action_button_red);
            resultOkButton.setText(R.string.cancel);
        } else {
            resultOkButton.setVisibility(View.GONE);
        }
    }

    private void loadUserCards() {
        if (targetUserId == 0) {
            return;
        }
        // Example: user 42 with filter "2" gives "targetUserId":42,"cardType":"2"; bodies here are
        // JSON members without outer braces, handed to RequestBuilder.build.
        String data = "\"targetUserId\":" + targetUserId;
        if (!StringUtils.isBlank(cardTypeFilter)) {
            data += ",\"cardType\":\"" + cardTypeFilter + "\"";
        }
        runTask(handler, "card/club/card/getUserCards", RequestBuilder.build(requireContext(), data));
    }

    private void loadCoupons() {
        // With no member the coupon row is hidden and any code dropped, and nothing is sent.
        if (targetUserId == 0) {
            couponLayout.setVisibility(View.GONE);
            couponCode = "";
            return;
        } else {
            couponLayout.setVisibility(View.VISIBLE);
        }
        // The amount at this moment is sent; a later preview that changes amount does not reload
        // the coupons.
        String data = "\"showCount\":99,\"amount\":" + amount + ",\"targetType\":\"" + targetType + "\"" +
                ",\"targetUserId\":" + targetUserId;
        runTask(handler, "application/club/coupon_user/usableCoupons", RequestBuilder.build(requireContext(), data));
    }

    // Escapes free text so it cannot break out of a JSON string value
    private static String escapeJson(String value) {
        // A null value gives the four letters null, which end up between the quotes as text.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. Example: a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Builds the same body as createOrder and sends it as a preview; the reply goes to
     * handleOrderShow, which updates points, discount, amount and the submit text.
     */
    private void requestOrderShow() {
        discount = StringUtils.parseRoundedFloat(discountEdit.getText().toString());
        // dataJson stays as given; the card goes with this request only
        String orderData = dataJson;
        if (payment.equals("card")) {
            if (selectedCard == null) {
                showToast(R.string.card_no_have);
                // Clears paying even though a preview never sets it.
                paying = false;
                return;
            } else {
                orderData += ",\"cardId\":" +selectedCard.getId();
            }
        }

        // A blank code becomes an empty string before it goes between quotes.
        if (StringUtils.isBlank(couponCode)) {
            couponCode = "";
        }
        // dataJson is spliced into data:{...}, so it must be JSON members without braces; targetId
        // goes in quotes, targetUserId as a number.
        String data = "\"targetType\":\"" + targetType + "\",\"targetId\":\"" + targetId + "\",\"targetUserId\":" + targetUserId +
                ",\"data\":{" + orderData + "},\"payment\":\"" + payment + "\",\"couponCode\":\"" + couponCode +
                "\",\"note\":\"" + escapeJson(note) +"\"";
        // An order with neither a target type nor a target id is priced by amount.
        if (StringUtils.isBlank(targetType) && StringUtils.isBlank(targetId)) {
            data += ",\"price\":" + amount;
        }
        if (discount > 0) {
            data += ",\"discount\":" + discount;
        }
        runTask(handler,"order/club/order/show", RequestBuilder.build(requireContext(), data));

    }

    private void createOrder() {
        // A create already under way makes further submits do nothing until a result, failure or
        // cancel clears paying.
        if (paying) return;

        paying = true;

        // Parsed again, so a discount typed but not yet previewed is still sent.
        discount = StringUtils.parseRoundedFloat(discountEdit.getText().toString());

        // dataJson stays as given; the card goes with this request only
        String orderData = dataJson;
        if (payment.equals("card")) {
            if (selectedCard == null) {
                showToast(R.string.card_no_have);
                paying = false;
                return;
            } else {
                orderData += ",\"cardId\":" +selectedCard.getId();
            }
        }
        // Shown only after card validation, so a missing card leaves the form visible. A scan
        // payment keeps the scan overlay that showScanPayment put up.
        if (!payment.equals("wxpay") && !payment.equals("alipay")) {
            showPaying();
        }

        if (StringUtils.isBlank(couponCode)) {
            couponCode = "";
        }

        String data = "\"targetType\":\"" + targetType + "\",\"targetId\":\"" + targetId + "\",\"targetUserId\":" + targetUserId +
                ",\"data\":{" + orderData + "},\"payment\":\"" + payment + "\",\"couponCode\":\"" + couponCode +
                "\",\"note\":\"" + escapeJson(note) +"\"";

        if (StringUtils.isBlank(targetType) && StringUtils.isBlank(targetId)) {
            data += ",\"price\":" + amount;
        }
        if (discount > 0) {
            data += ",\"discount\":" + discount;
        }
        // The reply reaches handleOrderInfo, which shows the result or starts polling.
        runTask(handler, "order/club/order/create", RequestBuilder.build(requireContext(), data));
    }

    /**
     * Unlike createOrder, this sends no cardId and does not check the card, uses the stored
     * discount without parsing the field again, and adds the barcode as authCode.
     */
    private void createBarOrder(final String barCode) {
        if (paying) return;

        // Shows the pending panel, which also hides the scan overlay.
        showPaying();
        paying = true;

        if (StringUtils.isBlank(couponCode)) {
            couponCode = "";
        }

        String data = "\"targetType\":\"" + targetType + "\",\"targetId\":\"" + targetId + "\",\"targetUserId\":" + targetUserId +
                ",\"data\":{" + dataJson + "},\"payment\":\"" + payment + "\",\"couponCode\":\"" + couponCode +
                "\",\"note\":\"" + escapeJson(note) + "\",\"authCode\":\"" + escapeJson(barCode) + "\"";

        if (StringUtils.isBlank(targetType) && StringUtils.isBlank(targetId)) {
            data += ",\"price\":" + amount;
        }
        if (discount > 0) {
            data += ",\"discount\":" + discount;
        }

        runTask(handler, "order/club/order/createBar", RequestBuilder.build(requireContext(), data));
    }

    /**
     * Clears paying so the retry button leads back to a form that can create again.
     */
    private void showPayFailed(String reason) {
        paying = false;
        hideLoading();
        resultLayout.setVisibility(View.VISIBLE);

        resultOkButton.setVisibility(View.VISIBLE);
        resultOkButton.setBackgroundResource(R.drawable.action_button_red);
        resultImageView.setBackgroundResource(R.mipmap.ic_fail);
        resultText.setText(String.format(getString(R.string.pay_result_fail), reason));
        resultOkButton.setText(R.string.retry);
    }

    /**
     * Hides the scan overlay and stops its moving line.
     */
    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingScanView.clearAnimation();
    }

    /**
     * Dropping the queued poll tick here stops polling whenever the result panel closes.
     */
    private void hideResult() {
        handler.removeMessages(POLL_WHAT);
        resultLayout.setVisibility(View.GONE);
    }

    /**
     * Returns 0, the first row, when no label converts to the key.
     */
    private int indexOfPayment(String payment) {
        for (int i = 0; i < payments.length; i++) {
            if (payment.equals(PayLabelConverter.convert(payments[i]))) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Needs orderInfo with a value; it runs only from a poll tick, which is queued only after a
     * pending order reply.
     */
    private void fetchOrderInfo() {
        String data = "\"orderSn\":\"" + orderInfo.getValue().getSn() +"\"";
        runTask(handler,"order/club/order/info", RequestBuilder.build(requireContext(), data));
    }

    /**
     * Type 0 is a fixed amount: the rate itself is taken off.
     */
    private float calcCouponDiscount(CouponInfo couponInfo) {
        float discount = 0;
        switch (couponInfo.getCouponType()) {
            case 0:
                discount = couponInfo.getRate();
                break;
            case 1:
                // Type 1 repeats per full step: amount 250 with step 100 and rate 20 gives
                // floor(2.5) = 2, so 40 off.
                discount = ((float) Math.floor(amount / couponInfo.getAmount())) * couponInfo.getRate();
                break;
            case 2:
                // Type 2 is a rate out of 10: amount 200 at rate 8 gives 200 × 2 / 10 = 40 off.
                discount = amount * (10 - couponInfo.getRate()) / 10;
                break;
        }

        return discount;
    }

    /**
     * A blank reply is ignored and the spinner keeps its old list.
     */
    private void handleCouponResponse(final String data) {
        if (StringUtils.isBlank(data)) {
            return;
        }
        couponInfoList = new Gson().fromJson(data, new TypeToken<CouponInfoList>(){}.getType());
        // An error code shows the server's message and keeps the old adapter.
        if (couponInfoList.getCode() > 0) {
            showToast(couponInfoList.getMessage());
        } else {
            couponLayout.setVisibility(View.VISIBLE);
            int couponCount = couponInfoList.getValue().getTotal();
            String[] couponLabels;
            if (couponCount == 0) {
                // The single row keeps the coupon spinner's position 0 rule, so nothing is
                // indexed.
                couponLabels = new String[1];
                couponLabels[0] = getString(R.string.coupon_no_have);
            } else {
                couponLabels = new String[couponCount + 1];
                // Row 0 states how many coupons there are, and coupon i sits at row i with its
                // computed saving.
                couponLabels[0] = String.format(getString(R.string.coupon_have), couponCount);
                for (int i = 1; i <= couponCount; i ++) {
                    CouponInfo couponInfo = couponInfoList.getValue().getData().get(i - 1);
                    switch (couponInfo.getCouponType()) {
                        case 0:
                            couponLabels[i] = "【" + getString(R.string.coupon_type_0) + "】" +
                                    String.format(getString(R.string.coupon_type_info_0),couponInfo.getAmount(),couponInfo.getRate()) +
                                    String.format(getString(R.string.coupon_type_decrease), calcCouponDiscount(couponInfo));
                            break;
                        case 1:
                            couponLabels[i] = "【" + getString(R.string.coupon_type_1) + "】" +
                                    String.format(getString(R.string.coupon_type_info_1),couponInfo.getAmount(),couponInfo.getRate()) +
                                    String.format(getString(R.string.coupon_type_decrease), calcCouponDiscount(couponInfo));
                            break;
                        case 2:
                            couponLabels[i] = "【" + getString(R.string.coupon_type_2) + "】" +
                                    String.format(getString(R.string.coupon_type_info_2),couponInfo.getAmount(),couponInfo.getRate()) +
                                    String.format(getString(R.string.coupon_type_decrease), calcCouponDiscount(couponInfo));
                            break;
                    }
                }
            }
            // A new adapter each time resets the spinner to row 0.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, couponLabels);
            adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
            couponSpinner.setAdapter(adapter);
        }
    }

    private void handleCardResponse(final String data) {
        if (StringUtils.isBlank(data)) {
            return;
        }
        // The parsed list is kept for the card spinner's listener, which indexes it by position.
        cardInfoList = new Gson().fromJson(data, new TypeToken<CardInfoList>(){}.getType());
        if (cardInfoList.getCode() > 0) {
            showToast(cardInfoList.getMessage());
        } else {
            cardLayout.setVisibility(View.VISIBLE);
            int cardCount = cardInfoList.getValue().getTotal();
            String[] cardLabels;
            if (cardCount == 0) {
                cardLabels = new String[1];
                // A single placeholder row; the card listener's total check keeps it from indexing
                // the data.
                cardLabels[0] = getString(R.string.card_no_have);
            } else {
                // With a preset cardId only one row is made, and the loop stops at the matching
                // card; the "no card" row stays if the member has no such card.
                if (cardId > 0) {
                    cardLabels = new String[]{getString(R.string.card_no_have)};
                } else {
                    cardLabels = new String[cardCount];
                }
                // Without a preset card, row i is card i; store and count cards show their balance
                // as is.
                for (int i = 0; i < cardCount; i ++) {
                    CardInfo cardInfo = cardInfoList.getValue().getData().get(i);
                    if (cardId > 0) {
                        if (cardInfo.getId() == cardId) {
                            switch (cardInfo.getCardType()) {
                                case 1:
                                    cardLabels[0] = "【" + getString(R.string.card_type_store) + "】" +
                                            cardInfo.getCategoryInfo().getName() + "（" +
                                            String.format(getString(R.string.card_type_store_balance), cardInfo.getBalance()) + "）";
                                    break;
                                case 2:
                                    cardLabels[0] = "【" + getString(R.string.card_type_count) + "】" +
                                            cardInfo.getCategoryInfo().getName() + "（" +
                                            String.format(getString(R.string.card_type_count_balance), cardInfo.getBalance()) + "）";
                                    break;
                                case 3:
                                    cardLabels[0] = "【" + getString(R.string.card_type_time) + "】" +
                                            cardInfo.getCategoryInfo().getName() + "（" +
                                            String.format(getString(R.string.card_type_time_balance), Math.round(cardInfo.getBalance())) + "）";
                                    break;
                            }
                            // Leaves the loop once the preset card is labelled.
                            break;
                        }
                    } else {

                        switch (cardInfo.getCardType()) {
                            case 1:
                                cardLabels[i] = "【" + getString(R.string.card_type_store) + "】" +
                                        cardInfo.getCategoryInfo().getName() + "（" +
                                        String.format(getString(R.string.card_type_store_balance), cardInfo.getBalance()) + "）";
                                break;
                            case 2:
                                cardLabels[i] = "【" + getString(R.string.card_type_count) + "】" +
                                        cardInfo.getCategoryInfo().getName() + "（" +
                                        String.format(getString(R.string.card_type_count_balance), cardInfo.getBalance()) + "）";
                                break;
                            case 3:
                                cardLabels[i] = "【" + getString(R.string.card_type_time) + "】" +
                                        cardInfo.getCategoryInfo().getName() + "（" +
                                        String.format(getString(R.string.card_type_time_balance), Math.round(cardInfo.getBalance())) + "）";
                                break;
                        }
                    }
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, cardLabels);
            adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
            // Setting the adapter leads to a selection, which sets selectedCard and sends the
            // preview.
            cardSpinner.setAdapter(adapter);
        }
    }

    private void handleOrderShow(final String data) {
        if (StringUtils.isBlank(data)) {
            return;
        }
        // Subscribers get the amount from each successful preview.
        final OrderShowInfoData orderShowInfoData = new Gson().fromJson(data, new TypeToken<OrderShowInfoData>(){}.getType());
        if (orderShowInfoData.getCode() > 0) {
            showToast(orderShowInfoData.getMessage());
        } else {
            // The points row shows only when the reply has a positive point discount.
            if (orderShowInfoData.getValue().getOrderFields().getPointDiscount() > 0) {
                pointLayout.setVisibility(View.VISIBLE);
                pointView.setText(String.format(getString(R.string.pay_point_discount), orderShowInfoData.getValue().getPointDiscountValue()));
            } else {
                pointLayout.setVisibility(View.GONE);
            }

            if (orderShowInfoData.getValue().getOrderFields().getDiscount() > 0) {
                // The field is updated only when the server's discount differs from the stored
                // one. setText then fires discountWatcher, which sends one more preview and stores
                // the value, so the next reply with the same discount leaves the field alone.
                if (discount != orderShowInfoData.getValue().getOrderFields().getDiscount()) {
                    discountEdit.setText(String.valueOf(orderShowInfoData.getValue().getOrderFields().getDiscount()));
                }
            }

            if (orderShowInfoData.getValue().getMaxDiscount() > 0) {
                // The hint shows the most discount the server allows.
                discountEdit.setHint(String.format(getString(R.string.pay_discount_max_tip), orderShowInfoData.getValue().getMaxDiscount()));
            }

            // The preview's amount replaces the local one; with 0 or less the submit text stays as
            // it was unless this is a prepay.
            amount = orderShowInfoData.getValue().getOrderFields().getAmount();
            if (amount > 0) {
                submitButton.setText(String.format(getString(R.string.pay_submit), amount));
            } else if (orderShowInfoData.getValue().getOrderFields().getPrePay() > orderShowInfoData.getValue().getOrderFields().getTotalPrice()) {
                // prepay
                amount = orderShowInfoData.getValue().getOrderFields().getPrePay() - orderShowInfoData.getValue().getOrderFields().getTotalPrice();
                // Example: prePay 150 against totalPrice 100 shows 50 as prepay and leaves amount
                // at -50.
                submitButton.setText(String.format(getString(R.string.pay_submit_prepay), amount));
                amount = -amount;
                // Prepay is forced to offline_cash; if that moves the spinner to another row, its
                // listener sends another preview.
                if (!payment.equals("offline_cash")) {
                    payment = "offline_cash";
                    paymentSpinner.setSelection(indexOfPayment(payment), true);
                }
            }

            // No code is sent with a preview, only the payment, the amount and the card.
            EventBusHelper.getInstance().post(new PayCodeEvent(true, payment, amount, null, selectedCard));

        }
    }

    private void handleOrderInfo(final String data) {
        if (StringUtils.isBlank(data)) {
            return;
        }
        orderInfo = new Gson().fromJson(data, new TypeToken<OrderInfoData>(){}.getType());
        // An error code shows the failure panel with the server's message.
        if (orderInfo.getCode() > 0) {
            showPayResult();
        } else {
            // Status 0 is pending and status 1 paid; any other status changes nothing and queues
            // no poll.
            if (orderInfo.getValue().getStatus() == 0) {
                if ((payment.equals("wxpay") || payment.equals("alipay")) && !StringUtils.isBlank(orderInfo.getValue().getQrCode())) {
                    // show code
                    EventBusHelper.getInstance().post(new PayCodeEvent(true, payment, amount, orderInfo.getValue().getQrCode(), selectedCard));
                }
                // A cancel clears paying, so a reply that comes after it ends the polling chain.
                if (paying) {
                    handler.sendEmptyMessageDelayed(POLL_WHAT, 1000);
                }
            } else if (orderInfo.getValue().getStatus() == 1) {
                // A paid order drops any tick still queued before the result shows.
                handler.removeMessages(POLL_WHAT);
                showPayResult();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchMemberResultEvent event) {
        // A newly chosen member changes cards, coupons and points, so they are asked for again.
        Logger.log("onMessageEvent SearchMemberResultEvent... ...");
        // The new member replaces the old one, and updateMember resets the chosen card and coupon.
        member = event.getMember();
        updateMember();
        // The new member's own cards or coupons are offered; with a card, the card spinner asks
        // for the preview once a card of the member's is picked.
        if (payment.equals("card")) {
            loadUserCards();
        } else {
            // Coupons are reloaded for the new member, and the preview is asked for again with the
            // member.
            loadCoupons();
            requestOrderShow();
        }
    }
}
