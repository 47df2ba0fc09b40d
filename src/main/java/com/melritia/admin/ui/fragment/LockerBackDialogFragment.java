/*
 * Returns a locker, with an optional refund, from a centred dialog. A switch shows the refund
 * fields, and the payment spinner picks a payment code. Picking "card" loads the member cards of
 * the locker's user into a second spinner. Submit builds the request from the locker id, refund
 * flag, payment, price and an optional card id, then sends it through runTask. Replies come back
 * through LockerBackHandler: a success posts a LockerBackDialogEvent with the returned locker and
 * closes the dialog, while the card list fills the card spinner.
 */
package com.melritia.admin.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.CardInfo;
import com.melritia.admin.domain.CardInfoList;
import com.melritia.admin.domain.LockerInfo;
import com.melritia.admin.domain.LockerInfoData;

import java.lang.ref.WeakReference;

import unnamed.AppConstants;
import unnamed.EventBusHelper;
import unnamed.LockerBackDialogEvent;
import unnamed.PayLabelConverter;
import unnamed.RequestBuilder;
import unnamed.StringUtils;

public class LockerBackDialogFragment extends BaseDialogCenterFragment implements View.OnClickListener {

    /**
     * Set directly by newInstance, not kept in the arguments. Its id goes into the submit request,
     * and its user id into the card request.
     */
    public LockerInfo locker;

    public Switch refundSwitch;
    public LinearLayout refundLayout;
    public LinearLayout cardLayout;
    public EditText priceInput;
    public Spinner paymentSpinner;
    public Spinner cardSpinner;
    /**
     * The payment code that PayLabelConverter makes from the chosen spinner label. The value
     * "card" triggers the card lookup and allows a cardId.
     */
    public String payment;
    /**
     * Stays null unless the payment is "card" and a real card entry is picked, and is cleared
     * again whenever another payment is chosen.
     */
    public CardInfo selectedCard;

    public static class LockerBackHandler extends Handler {

        public final WeakReference<LockerBackDialogFragment> fragmentRef;

        public LockerBackHandler(LockerBackDialogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LockerBackDialogFragment fragment = this.fragmentRef.get();
            // Replies for a dialog already closed are dropped.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                // request succeeded
                case 1:
                    String method = msg.getData().getString("method", "");
                    String data = msg.getData().getString("data");

                    if (method.equals("checkin/club/locker/back")) {
                        fragment.handleRefundResult(data);
                    } else if (method.equals("card/club/card/getUserCards")) {
                        fragment.handleCards(data);
                    }
                    break;
                // request failed
                case 2:
                    // Calling fragment.getString here works because the isAdded check above has
                    // already passed.
                    String error = msg.getData().getString("error", fragment.getString(R.string.network_error));
                    fragment.showToast(error);
                    break;
                default:
                    break;
            }
        }

    }

    public final LockerBackHandler handler = new LockerBackHandler(this);

    public LockerBackDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_give_up:
                dismiss();
                break;

            case R.id.back_submit:
                submitLockerBack();
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_locker_back_dialog, container, false);
        refundSwitch = view.findViewById(R.id.back_sw);
        refundLayout = view.findViewById(R.id.back_refund_ll);
        cardLayout = view.findViewById(R.id.back_card_ll);
        priceInput = view.findViewById(R.id.back_price);
        paymentSpinner = view.findViewById(R.id.back_payment_sp);
        cardSpinner = view.findViewById(R.id.back_card_sp);
        view.findViewById(R.id.back_give_up).setOnClickListener(this);
        view.findViewById(R.id.back_submit).setOnClickListener(this);
        // The listener is attached here, but the adapter is only set in onViewCreated. Only then
        // can the spinner report a selection that fills payment.
        this.paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes PAYMENT_TYPES_WITH_MEMBER_CARD, the same array the adapter
                // shows, so the shown label and the converted code always match.
                payment = PayLabelConverter.convert(AppConstants.PAYMENT_TYPES_WITH_MEMBER_CARD[position]);
                if (payment.equals("card")) {
                    loadUserCards();
                } else {
                    // Clearing the card means a later submit with another payment sends no cardId.
                    cardLayout.setVisibility(View.GONE);
                    selectedCard = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unchecking only hides the refund fields. submitLockerBack reads the price only while the
        // switch is checked.
        this.refundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refundLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, AppConstants.PAYMENT_TYPES_WITH_MEMBER_CARD);
        adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
        this.paymentSpinner.setAdapter(adapter);
    }

    private void loadUserCards() {
        // A locker with no user sends no card request, so no cards get loaded.
        if (this.locker.getUserInfo() == null) {
            return;
        }
        // cardType is sent as the string "1", while targetUserId is sent as a bare value.
        String formParam = "\"targetUserId\":" + this.locker.getUserInfo().getUserId() + ",\"cardType\":\"1\"";
        runTask(this.handler, "card/club/card/getUserCards", RequestBuilder.build(requireContext(), formParam));
    }

    private void submitLockerBack() {
        // These defaults are what a submit sends without a refund: isRefund 0 and price 0.
        int isRefund = 0;
        float price = 0;

        if (this.refundSwitch.isChecked()) {
            isRefund = 1;
            price = StringUtils.parseRoundedFloat(this.priceInput.getText().toString());
            // A card refund needs a picked card. Without one the submit stops with a toast, and no
            // request is sent.
            if (this.payment.equals("card") && this.selectedCard == null) {
                showToast(R.string.card_no_have);
                return;
            }
        }

        // For example, locker 7 with refund off, payment "card" and picked card 3 builds
        // "id":7,"isRefund":0,"payment":"card","price":0.0,"cardId":3. The float price is written
        // by Java string conversion, so 0 becomes 0.0.
        String formParam = "\"id\":" + this.locker.getId() + ",\"isRefund\":" + isRefund + ",\"payment\":\"" +
                this.payment + "\",\"price\":" + price;

        // cardId is added whenever the payment is "card" and a card is picked, whether or not
        // refund is on.
        if ("card".equals(this.payment) && this.selectedCard != null) {
            formParam += ",\"cardId\":" + this.selectedCard.getId();
        }

        runTask(this.handler, "checkin/club/locker/back", RequestBuilder.build(requireContext(), formParam));
    }

    /**
     * The reply is parsed as LockerInfoData. A code above 0 shows the server message and leaves
     * the dialog open for another try.
     */
    private void handleRefundResult(String response) {
        if (StringUtils.isBlank(response)) {
            return;
        }

        Gson gson = new Gson();
        LockerInfoData lockerInfoData = gson.fromJson(response, new TypeToken<LockerInfoData>() {
        }.getType());
        if (lockerInfoData.getCode() > 0) {
            showToast(lockerInfoData.getMessage());
            return;
        }

        // The event carries the locker the server returned, not the local locker field, and the
        // dialog closes after posting it.
        EventBusHelper.getDefault().post(new LockerBackDialogEvent(lockerInfoData.getValue()));
        dismiss();
    }

    /**
     * After a successful reply the card row is shown, whatever the card count is.
     */
    private void handleCards(String response) {
        if (StringUtils.isBlank(response)) {
            return;
        }

        Gson gson = new Gson();
        CardInfoList cardInfoList = gson.fromJson(response, new TypeToken<CardInfoList>() {
        }.getType());
        if (cardInfoList.getCode() > 0) {
            showToast(cardInfoList.getMessage());
            return;
        }

        this.cardLayout.setVisibility(View.VISIBLE);

        // total sets both the label count and how many data entries are read, so data must hold at
        // least total cards.
        int total = cardInfoList.getValue().getTotal();
        String[] cardLabelList;

        // With no cards, a single placeholder label is shown, and the listener below maps it to no
        // card.
        if (total == 0) {
            cardLabelList = new String[1];
            cardLabelList[0] = getString(R.string.card_no_have);
        } else {
            cardLabelList = new String[total];
            for (int i = 0; i < total; i++) {
                CardInfo cardInfo = cardInfoList.getValue().getData().get(i);
                int type = cardInfo.getCardType();
                // Every label starts with the same bracketed prefix and the category name, then
                // adds a balance text chosen by type: 1 stored value, 2 count and 3 time.
                switch (type) {
                    case 1:
                        cardLabelList[i] = "【" + getString(R.string.card_type_store) + "】" + cardInfo.getCategoryInfo().getName() + "（"
                                + String.format(getString(R.string.card_type_store_balance), cardInfo.getBalance()) + "）";
                        break;
                    case 2:
                        cardLabelList[i] = "【" + getString(R.string.card_type_store) + "】" + cardInfo.getCategoryInfo().getName() + "（"
                                + String.format(getString(R.string.card_type_count_balance), cardInfo.getBalance()) + "）";
                        break;
                    case 3:
                        cardLabelList[i] = "【" + getString(R.string.card_type_store) + "】" + cardInfo.getCategoryInfo().getName() + "（"
                                + String.format(getString(R.string.card_type_time_balance), Math.round(cardInfo.getBalance())) + "）";
                        break;
                }
            }
        }

        ArrayAdapter<String> adapterCards = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, cardLabelList);
        adapterCards.setDropDownViewResource(R.layout.ui_my_drop_down_item);
        this.cardSpinner.setAdapter(adapterCards);
        // The picked entry is the card a refund goes to; the placeholder entry picks none.
        this.cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // total is captured here, so a position maps straight to the data entry with the
                // same index, such as position 2 to card 2.
                selectedCard = total == 0 ? null : cardInfoList.getValue().getData().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The locker goes into a plain field, so it must be passed here before the dialog is shown.
     */
    public static LockerBackDialogFragment newInstance(LockerInfo locker) {
        LockerBackDialogFragment f = new LockerBackDialogFragment();
        f.locker = locker;
        return f;
    }

}
