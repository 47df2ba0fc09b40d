/*
 * Runs a cashier screen with two paths. One takes a free amount typed on an on-screen keypad and
 * posts a WeChat Pay or Alipay payment request. The other, once a member is picked through a
 * search event, lists that member's cards and shows a form to buy a new card or renew one. Server
 * calls go through runTask with the shared CashierHandler, which routes each reply by its method
 * path to a handler that parses JSON with Gson and fills the card list or a spinner. Other screens
 * are reached only through EventBus events, and the fragment is registered only while it is
 * visible. The member, the selected card, category, option and role, and inCardMode are shared by
 * the listeners, the handlers and submitOrder.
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
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.CardCategoryInfo;
import com.melritia.admin.domain.CardCategoryInfoList;
import com.melritia.admin.domain.CardCategoryOptionInfo;
import com.melritia.admin.domain.CardCategoryOptionInfoList;
import com.melritia.admin.domain.CardInfo;
import com.melritia.admin.domain.CardInfoList;
import com.melritia.admin.domain.IncomeInfoData;
import com.melritia.admin.domain.MemberInfo;
import com.melritia.admin.domain.RoleInfo;
import com.melritia.admin.domain.RoleInfoList;
import com.melritia.admin.widget.KeyboardView;
import com.robinhood.ticker.TickerView;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CardListAdapter;
import unnamed.CommonUtils;
import unnamed.ItemClickListener;
import unnamed.KeyboardAdapter;
import unnamed.Logger;
import unnamed.OnTimeSelectListener;
import unnamed.PayRequestEvent;
import unnamed.PaySuccessEvent;
import unnamed.AppConstants;
import unnamed.RequestBuilder;
import unnamed.TickerCharacters;
import unnamed.TimePickerBuilder;
import unnamed.TimePickerView;
import unnamed.EventBusHelper;
import unnamed.SearchMemberEvent;
import unnamed.SearchMemberResultEvent;
import unnamed.StringUtils;

/**
 * Acts as the click listener for every view id handled in onClick and as the keypad's listener, so
 * digits, deletes and the two pay buttons arrive through onKeyClick, onDeleteClick, onWxpayClick
 * and onAlipayClick.
 */
public class CashierFragment extends BaseFragment implements View.OnClickListener, KeyboardAdapter.OnKeyBoardClickListener {

    public static final String logTag = CashierFragment.class.getSimpleName();
    /**
     * Built with the fragment, so replies from every runTask call in this class come back through
     * this one handler on its thread.
     */
    public final CashierHandler handler = new CashierHandler(this);
    public LinearLayout incomeLayout;

    public SimpleDraweeView avatarView;
    public TextView usernameView;
    public ImageButton usernameDelButton;
    public TickerView incomeTodayView;
    public TickerView incomeMonthView;
    public SwipeRecyclerView recyclerView;
    public LinearLayout bottomLayout;
    public Button submitButton;
    public View headerView, footerView;
    public EditText cashierInput, noteInput;
    public KeyboardView keyboardView;
    /**
     * Key labels from the keypad, indexed by the position passed to onKeyClick; the label at
     * position 9 may appear at most once in the amount.
     */
    public List<String> keyList;

    /**
     * Last parsed reply for the member's cards; the list's item click indexes into its data, and
     * cancelCardForm puts it back into the adapter.
     */
    public CardInfoList cardList;
    public CardListAdapter cardAdapter;
    /**
     * Null means the form buys a new card; otherwise it renews this card, which fixes the
     * category, sets the request type to 1 and adds cardId.
     */
    public CardInfo selectedCard;
    public CardCategoryInfoList categoryList;
    public CardCategoryInfo selectedCategory;
    public CardCategoryOptionInfoList optionList;
    /**
     * Null while the custom entry is chosen, in which case submitOrder reads charge, price and the
     * limit fields from the inputs instead.
     */
    public CardCategoryOptionInfo selectedOption;
    public RoleInfoList roleList;
    /**
     * Null when the staff spinner is on its placeholder entry, which sends sellerId 0.
     */
    public RoleInfo selectedRole;

    public Spinner categorySpinner, optionSpinner, staffSpinner;
    public LinearLayout optionChargeLayout, optionPriceLayout;
    public EditText optionChargeInput, optionPriceInput;

    public Switch limitSwitch;
    public LinearLayout limitStartLayout, limitDayLayout, limitShowLayout;
    public EditText limitDayInput, cardNoInput;
    public TextView limitStartView, limitShowView;
    /**
     * Keeps the shown validity range in step with the day count: each edit recomputes the end as
     * the start date text plus the typed number of days, so with 30 days the range ends 30 days
     * after the start.
     */
    public TextWatcher limitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String startDate = limitStartView.getText().toString();
            limitShowView.setText(String.format(getString(R.string.card_limit_show), startDate, StringUtils.addDaysToDate(startDate, StringUtils.toInt(s.toString()))));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Its checked state becomes isAutoStart 1 or 0 in the order parameters.
     */
    public Switch autoStartSwitch;

    /**
     * Rebuilt by setupTimePicker each time the card form is inflated, so it is only usable after
     * showCardForm has run.
     */
    public TimePickerView timePicker;

    /**
     * Both panes exist only in the wide layout; in the compact layout they stay null, so every use
     * is guarded by isCompactLayout.
     */
    public RelativeLayout cashierLayout, cashierCardLayout;

    public MemberInfo member;

    /**
     * True while the buy or renew form is open; a payment success uses it to decide between
     * reloading the member's cards and resetting the free-amount screen.
     */
    public boolean inCardMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views common to both layouts; the footer form's views are bound later by
        // setupCardBuyView, not here.
        View view = inflater.inflate(R.layout.fragment_cashier, container, false);
        view.findViewById(R.id.member_head_rl).setOnClickListener(this);

        usernameView = view.findViewById(R.id.username);
        usernameDelButton = view.findViewById(R.id.username_del);
        avatarView = view.findViewById(R.id.username_iv);
        incomeLayout = view.findViewById(R.id.income_ll);
        incomeTodayView = view.findViewById(R.id.income_today);
        incomeMonthView = view.findViewById(R.id.income_month);

        bottomLayout = view.findViewById(R.id.bottom_ll);
        submitButton = view.findViewById(R.id.bottom_submit);

        // Only the wide layout has separate cashier and card panes and a close button on the
        // income strip.
        if (!isCompactLayout()) {
            cashierLayout = view.findViewById(R.id.cashier_rl);
            cashierCardLayout = view.findViewById(R.id.cashier_card_rl);
            view.findViewById(R.id.income_ll_close).setOnClickListener(this);
        }

        usernameDelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        view.findViewById(R.id.bottom_cancel).setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.color_gray_main_d9), 1, 1));

        // Starts with no data; cards appear only after handleCardList sets them, so an item click
        // always reads from a loaded cardList.
        cardAdapter = new CardListAdapter(requireContext(), null, true);
        cardAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedCard = cardList.getValue().getData().get(position);
                showCardForm();
            }
        });

        recyclerView.setAdapter(cardAdapter);

        noteInput = view.findViewById(R.id.cashier_note);
        cashierInput = view.findViewById(R.id.cashier);
        keyboardView = view.findViewById(R.id.keyboard_view);
        // Tapping the amount field opens the custom keypad; the system keyboard is kept off by
        // disableSoftKeyboard.
        cashierInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!keyboardView.isKeyboardShown()) {
                    keyboardView.showKeyboard();
                }
            }
        });
        // Labels are read once here; onKeyClick appends them by position.
        keyList = keyboardView.getDataList();
        keyboardView.setOnKeyBoardClickListener(this);

        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchMemberResultEvent event) {
        Logger.debug("onMessageEvent SearchMemberResultEvent... ...");
        member = event.getMember();
        usernameView.setText(member.getUsername());
        usernameDelButton.setVisibility(View.VISIBLE);
        if (StringUtils.isBlank(member.getAvatar())) {
            avatarView.setImageResource(R.mipmap.ic_search);
        } else {
            avatarView.setImageURI(Uri.parse(member.getAvatar()));
        }
        disableSoftKeyboard();
        loadUserCards();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        disableSoftKeyboard();
        keyboardView.getAlipay().setEnabled(false);
        keyboardView.getWxpay().setEnabled(false);
        loadIncome();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.debug(logTag, "isVisibleToUser : " + isVisibleToUser);
        if (isVisibleToUser) {
            disableSoftKeyboard();
            MobclickAgent.onPageStart(logTag);
            EventBusHelper.getDefault().register(this);
        } else {
            MobclickAgent.onPageEnd(logTag);
            EventBusHelper.getDefault().unregister(this);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Like every load method here, the parameters are bare JSON key-value text without braces,
     * handed to RequestBuilder; the reply reaches handleIncome.
     */
    private void loadIncome() {
        String params = "\"targetType\":\"cash\"";
        runTask(handler, "club/club/statistics_income/income", RequestBuilder.build(requireActivity(), params));
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are dropped, so one press cannot post two payment
        // requests or open the form twice.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.member_head_rl:
                EventBusHelper.getDefault().post(new SearchMemberEvent());
                break;
            case R.id.username_del:
                clearMember();
                break;
            case R.id.income_ll_close:
                incomeLayout.setVisibility(View.GONE);
                break;
            // The new-card entry in the card list header clears selectedCard so the form opens in
            // purchase mode.
            case R.id.card_header_new:
                selectedCard = null;
                showCardForm();
                break;
            // The start date can be picked only for a new card; for a renewal the date shown by
            // the form stays as set.
            case R.id.card_buy_card_limit_start:
                if (selectedCard == null) {
                    timePicker.show(v);
                }
                break;
            case R.id.bottom_cancel:
                cancelCardForm();
                break;
            case R.id.bottom_submit:
                submitOrder();
                break;
        }
    }

    /**
     * Builds the card order and hands it to payment as an event, with no server call here. A
     * preset option supplies price, charge, id and days, and the end date is start plus those
     * days. Otherwise the typed charge and price are used and the dates are sent only when the
     * limit switch is on.
     */
    private void submitOrder() {
        boolean autoStart = autoStartSwitch.isChecked();
        float price, amount;
        int optionId = 0, sellerId = 0;
        String startTime = "", endTime = "";
        if (selectedOption != null) {
            price = selectedOption.getPrice();
            amount = selectedOption.getCharge();
            optionId = selectedOption.getId();
            startTime = limitStartView.getText().toString();
            endTime = StringUtils.addDaysToDate(startTime, selectedOption.getDays());
        } else {
            amount = StringUtils.parseRoundedFloat(optionChargeInput.getText().toString());
            price = StringUtils.parseRoundedFloat(optionPriceInput.getText().toString());
            // Charge must be positive and price non-negative: a charge of 0 is refused, while a
            // price of 0 passes as a free card.
            if (amount <= 0 || price < 0) {
                showToast(R.string.card_charge_error);
                return;
            }
            if (limitSwitch.isChecked()) {
                startTime = limitStartView.getText().toString();
                endTime = StringUtils.addDaysToDate(startTime, StringUtils.toInt(limitDayInput.getText().toString()));
            }
        }
        if (selectedRole != null) {
            sellerId = selectedRole.getUserId();
        }
        // 转义卡号中的反斜杠和引号，避免破坏JSON参数
        String cardNo = cardNoInput.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"");
        // For a new card with option 5, no seller and price 100 with charge 120, this yields
        // "type":0,"optionId":5,"sellerId":0,"price":100.0,"amount":120.0, then the card number,
        // the auto-start flag and both dates.
        String params = "\"type\":" + (selectedCard != null ? 1 : 0) + ",\"optionId\":" + optionId + ",\"sellerId\":" + sellerId + ",\"price\":" + price + ",\"amount\":" + amount + ",\"cardNo\":\"" + cardNo + "\",\"isAutoStart\":" + (autoStart ? 1 : 0) + ",\"startTime\":\"" + startTime + "\",\"endTime\":\"" + endTime + '\"';
        if (selectedCard != null) {
            // Only a renewal names the existing card.
            params += ",\"cardId\":" + selectedCard.getId();
        }

        // The payment screen receives the category id as text, the member, these parameters and
        // the price as the sum to charge, with member-card payment excluded from the offered
        // types.
        EventBusHelper.getDefault().post(new PayRequestEvent("card", selectedCategory.getId() + "", member, params, price, AppConstants.PAYMENT_TYPES_NO_MEMBER_CARD, null));
    }

    /**
     * Returns the list from the form to the member's cards: it restores cardList as the data,
     * drops the form footer and hides the submit bar.
     */
    private void cancelCardForm() {
        inCardMode = false;
        if (cardAdapter == null) {
            cardAdapter = new CardListAdapter(requireContext(), cardList);
            recyclerView.setAdapter(cardAdapter);
        } else {
            cardAdapter.setData(cardList);
        }
        recyclerView.removeFooterView(footerView);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Empties the list data so only the form footer shows. The old footer is removed before
     * setupCardBuyView replaces the footerView reference with a fresh inflation; removing it
     * afterwards would leave the old form attached.
     */
    private void showCardForm() {
        inCardMode = true;
        if (cardAdapter == null) {
            cardAdapter = new CardListAdapter(requireContext(), null);
            recyclerView.setAdapter(cardAdapter);
        } else {
            cardAdapter.setData(null);
        }
        if (footerView != null) {
            recyclerView.removeFooterView(footerView);
        }
        bottomLayout.setVisibility(View.VISIBLE);
        setupCardBuyView();
        recyclerView.addFooterView(footerView);
        // The submit label tells renewal from purchase, matching the type that submitOrder will
        // send.
        if (selectedCard != null) {
            submitButton.setText(R.string.card_renew);
        } else {
            submitButton.setText(R.string.card_add_new);
        }
    }

    private void loadUserCards() {
        // Needs member to be set; categoryId and cardType 0 are sent with the member's user id.
        String params = "\"categoryId\":0,\"cardType\":0,\"targetUserId\":" + member.getUserId();
        runTask(handler, "card/club/card/getUserCards", RequestBuilder.build(requireContext(), params));
    }

    private void loadCategories() {
        // Asks for the first page of up to 99 enabled categories, so the spinner never pages.
        String params = "\"cursor\":1,\"showCount\":99,\"isEnable\":1";
        runTask(handler, "card/club/card_category/categories", RequestBuilder.build(requireContext(), params));
    }

    private void loadOptions() {
        // Needs selectedCategory, which the category spinner's listener sets just before calling
        // this.
        String params = "\"cursor\":1,\"showCount\":99,\"categoryId\":" + selectedCategory.getId();
        runTask(handler, "card/club/card_option/options", RequestBuilder.build(requireContext(), params));
    }

    private void loadRoles() {
        // Lists in-service sellers for the staff spinner; handleRoles puts a placeholder ahead of
        // them.
        String params = "\"cursor\":1,\"showCount\":99,\"status\":\"in_service\"";
        runTask(handler, "user/club/role/sellers", RequestBuilder.build(requireContext(), params));
    }

    private void setupCardBuyView() {
        // Inflates a new form on every call and rebinds all form fields to it, so listeners and
        // inputs from an earlier form are no longer referenced.
        footerView = getLayoutInflater().inflate(R.layout.adapter_search_card_buy, recyclerView, false);

        categorySpinner = footerView.findViewById(R.id.card_buy_card_category_sp);
        optionSpinner = footerView.findViewById(R.id.card_buy_card_category_option_sp);
        staffSpinner = footerView.findViewById(R.id.card_buy_card_staffs_sp);

        optionChargeLayout = footerView.findViewById(R.id.card_buy_card_option_charge_ll);
        optionPriceLayout = footerView.findViewById(R.id.card_buy_card_option_price_ll);

        limitStartLayout = footerView.findViewById(R.id.card_buy_card_limit_start_ll);
        limitDayLayout = footerView.findViewById(R.id.card_buy_card_limit_day_ll);
        limitShowLayout = footerView.findViewById(R.id.card_buy_card_limit_show_ll);

        optionChargeInput = footerView.findViewById(R.id.card_buy_card_option_charge);
        optionPriceInput = footerView.findViewById(R.id.card_buy_card_option_price);

        limitDayInput = footerView.findViewById(R.id.card_buy_card_limit_day);
        cardNoInput = footerView.findViewById(R.id.card_buy_card_no);
        limitSwitch = footerView.findViewById(R.id.card_buy_card_limit_sw);
        autoStartSwitch = footerView.findViewById(R.id.card_buy_card_open_auto_sw);
        limitStartView = footerView.findViewById(R.id.card_buy_card_limit_start);
        limitShowView = footerView.findViewById(R.id.card_buy_card_limit_show);

        limitStartView.setOnClickListener(this);

        // Android calls this for the first item once an adapter is set, so filling the spinner
        // starts the options request. For a renewal the card's own category is used, and the
        // card's type is copied onto it, because handleOptions picks its item text by that type.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
                if (selectedCard != null) {
                    selectedCategory = selectedCard.getCategoryInfo();
                    selectedCategory.setCardType(selectedCard.getCardType());
                } else {
                    selectedCategory = categoryList.getValue().getData().get(index);
                }
                loadOptions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The entry at index size of the option list is the custom one added by handleOptions.
        // Custom reveals the charge and price inputs and frees the limit controls. A preset hides
        // those inputs, sets the limit from its days and locks the switch and day field.
        optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
                if (index >= optionList.getValue().getData().size()) {
                    optionChargeLayout.setVisibility(View.VISIBLE);
                    optionPriceLayout.setVisibility(View.VISIBLE);
                    selectedOption = null;
                    limitSwitch.setEnabled(true);
                    limitSwitch.setChecked(false);
                    limitDayInput.setEnabled(true);
                    // an unlimited preset chosen before locked the start date
                    limitStartView.setEnabled(true);
                    limitStartView.setText(R.string.select_time_tip);
                    limitDayInput.setText("");
                    limitShowView.setText(R.string.card_type_time_balance_no_limit);
                } else {
                    optionChargeLayout.setVisibility(View.GONE);
                    optionPriceLayout.setVisibility(View.GONE);
                    // selectedOption is set before the switch is toggled, so the switch listener
                    // sees a preset and leaves the start date and day count alone.
                    selectedOption = optionList.getValue().getData().get(index);
                    // Zero days means the preset has no time limit, so dates are cleared and the
                    // no-limit text is shown.
                    if (selectedOption.getDays() == 0) {
                        limitSwitch.setChecked(false);
                        limitStartView.setEnabled(false);
                        limitStartView.setText("");
                        limitDayInput.setText("");
                        limitShowView.setText(R.string.card_type_time_balance_no_limit);
                    } else {
                        // Setting the day text also fires limitWatcher, which recomputes the same
                        // range again.
                        limitSwitch.setChecked(true);
                        limitStartView.setEnabled(true);
                        String startDate = StringUtils.getToday();
                        limitStartView.setText(startDate);
                        limitDayInput.setText(selectedOption.getDays() + "");
                        limitShowView.setText(String.format(getString(R.string.card_limit_show), startDate, StringUtils.addDaysToDate(startDate, StringUtils.toInt(limitDayInput.getText().toString()))));
                    }
                    limitSwitch.setEnabled(false);
                    limitDayInput.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Index 0 is the placeholder, so index 2 maps to the second seller in roleList.
        staffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
                if (index > 0) {
                    selectedRole = roleList.getValue().getData().get(index - 1);
                } else {
                    selectedRole = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Shows or hides the three limit rows. With the custom option, turning the switch on
        // starts today with 0 days, so the range reads today to today. Turning it off resets the
        // start text, the days and the shown range.
        limitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    limitStartLayout.setVisibility(View.VISIBLE);
                    limitDayLayout.setVisibility(View.VISIBLE);
                    limitShowLayout.setVisibility(View.VISIBLE);
                    if (selectedOption == null) {
                        String startDate = StringUtils.getToday();
                        limitStartView.setText(startDate);
                        limitDayInput.setText("0");
                        limitShowView.setText(String.format(getString(R.string.card_limit_show), startDate, startDate));
                    }
                } else {
                    limitStartLayout.setVisibility(View.GONE);
                    limitDayLayout.setVisibility(View.GONE);
                    limitShowLayout.setVisibility(View.GONE);
                    limitStartView.setText(R.string.select_time_tip);
                    limitDayInput.setText("");
                    limitShowView.setText(R.string.card_type_time_balance_no_limit);
                }

            }
        });
        // Each new form gets the watcher on its own day field; the watcher reads the current
        // limitStartView and limitShowView fields.
        limitDayInput.addTextChangedListener(limitWatcher);

        // A new card needs the category list from the server; a renewal shows only its card's
        // category as a single entry, which still fires the selection listener.
        if (selectedCard == null) {
            loadCategories();
        } else {
            String[] categorylist = new String[]{selectedCard.getCategoryInfo().getName()};
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, categorylist);
            adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
            categorySpinner.setAdapter(adapter);
        }
        // Sellers are reloaded for each form because the staff spinner is new each time.
        loadRoles();

        setupTimePicker();
    }

    /**
     * The picker offers year, month and day only, cycling, from January 1 of this year to the same
     * day ten years ahead, and opens on today.
     */
    private void setupTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        int year = selectedDate.get(Calendar.YEAR);
        selectedDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        startDate.set(selectedDate.get(Calendar.YEAR), 0, 1);
        endDate.set(selectedDate.get(Calendar.YEAR) + 10, selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));

        timePicker = new TimePickerBuilder(requireContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date becomes the start, and the range end is recomputed from the
                // current day count the same way limitWatcher does.
                String startDate = StringUtils.formatDateYmd(date);
                limitStartView.setText(startDate);
                limitShowView.setText(String.format(getString(R.string.card_limit_show), startDate, StringUtils.addDaysToDate(startDate, StringUtils.toInt(limitDayInput.getText().toString()))));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCyclic(true)
                .setDate(selectedDate)
                .setRangeDate(startDate, endDate)
                .build();
        Dialog mDialog = timePicker.getDialog();
        if (null != mDialog) {
            // In the compact layout the picker is 600 dp wide; otherwise it fills the width.
            // Either way it sits at the bottom end.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    isCompactLayout() ? StringUtils.dpToPx(requireContext(), 600) : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);// 修改动画样式
                dialogWindow.setGravity(Gravity.END | Gravity.BOTTOM);// 改成Bottom,底部显示
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent event) {
        Logger.debug("onMessageEvent PaySuccessEvent... ...");
        if (StringUtils.isBlank(event.getOrder().getTargetType()) || event.getOrder().getTargetType().equals("card") || event.getOrder().getTargetType().equals("cash")) {
            if (inCardMode) {
                cancelCardForm();
                loadUserCards();
            } else {
                incomeLayout.setVisibility(View.VISIBLE);
                cashierInput.setText("");
                // the emptied amount can't be paid, as when it is deleted on the keypad
                keyboardView.getAlipay().setEnabled(false);
                keyboardView.getWxpay().setEnabled(false);
                clearMember();
                loadIncome();
            }
            disableSoftKeyboard();
        }
    }

    @Override
    public void onDeleteClick(View view, RecyclerView.ViewHolder viewHolder, int postion) {
        String money = cashierInput.getText().toString().trim();
        if (money.length() > 0) {
            cashierInput.setText(money.substring(0, money.length() - 1));
            cashierInput.setSelection(cashierInput.getText().length());
        }

        money = cashierInput.getText().toString().trim();
        // Paying is blocked for an empty amount, exactly "0", an amount ending in a dot, or more
        // than 20000: "12." stays disabled, "12.5" enables, "20000" enables and "20000.01" does
        // not.
        if (money.length() == 0 || money.equals("0") || money.substring(money.length() - 1).equals(".") || StringUtils.parseRoundedFloat(money) > 20000) {
            keyboardView.getAlipay().setEnabled(false);
            keyboardView.getWxpay().setEnabled(false);
        } else {
            keyboardView.getAlipay().setEnabled(true);
            keyboardView.getWxpay().setEnabled(true);
        }
    }

    @Override
    public void onKeyClick(View view, RecyclerView.ViewHolder viewHolder, int postion) {
        // Keys other than 9 are appended unless the amount is exactly "0", so "0" followed by 5
        // stays "0" and no leading zero is built.
        if (postion != 9) {
            if (!"0".equals(cashierInput.getText().toString().trim())) {
                if (keyList.size() != 0) {
                    String cashier = cashierInput.getText().toString().trim();
                    cashier = cashier + keyList.get(postion);
                    cashierInput.setText(cashier);
                    //将光标移至文字末尾
                    cashierInput.setSelection(cashierInput.getText().length());
                }
            }
        } else {
            String cashier = cashierInput.getText().toString().trim();
            // The key-9 label is added only once; on an empty amount a 0 is put before it, so
            // pressing it first gives "0" plus the label.
            if (!cashier.contains((keyList.get(postion)))) {
                if (cashier.length() == 0) {
                    cashier = "0";
                }
                cashier = cashier + keyList.get(postion);
                cashierInput.setText(cashier);
                //将光标移至文字末尾
                cashierInput.setSelection(cashierInput.getText().length());
            }
        }

        String money = cashierInput.getText().toString().trim();
        if (money.length() == 0 || money.equals("0") || money.substring(money.length() - 1).equals(".") || StringUtils.parseRoundedFloat(money) > 20000) {
            keyboardView.getAlipay().setEnabled(false);
            keyboardView.getWxpay().setEnabled(false);
        } else {
            keyboardView.getAlipay().setEnabled(true);
            keyboardView.getWxpay().setEnabled(true);
        }
    }

    @Override
    public void onWxpayClick(View view) {
        Logger.debug("onWxpayClick");
        // A free-amount payment carries no target type and no parameters, only the parsed amount,
        // the member if any and the note.
        EventBusHelper.getDefault().post(new PayRequestEvent("", "", member, "", StringUtils.parseRoundedFloat(cashierInput.getText().toString().trim()), AppConstants.PAYMENT_TYPES_WECHAT, "", noteInput.getText().toString()));
    }

    @Override
    public void onAlipayClick(View view) {
        EventBusHelper.getDefault().post(new PayRequestEvent("", "", member, "", StringUtils.parseRoundedFloat(cashierInput.getText().toString().trim()), AppConstants.PAYMENT_TYPES_ALIPAY, "", noteInput.getText().toString()));
    }

    /**
     * Resets the header to the search prompt and hides the card list; the wide layout goes back to
     * the cashier pane, and the compact one shows the income strip again.
     */
    private void clearMember() {
        member = null;
        // a card form left open belonged to that member: a payment now is the free amount's
        inCardMode = false;
        usernameView.setText(R.string.search_member_card);
        usernameDelButton.setVisibility(View.GONE);
        avatarView.setImageResource(R.mipmap.ic_search);

        recyclerView.setVisibility(View.GONE);
        if (!isCompactLayout()) {
            cashierLayout.setVisibility(View.VISIBLE);
            cashierCardLayout.setVisibility(View.GONE);
        } else {
            incomeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 消息处理
     */
    public static class CashierHandler extends Handler {
        public final WeakReference<CashierFragment> fragmentRef;

        public CashierHandler(CashierFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CashierFragment f = fragmentRef.get();
            if (f == null) {
                return;
            }
            // Any reply, success or error, closes the loading dialog before it is handled.
            f.dismissLoadingDialog();
            switch (msg.what) {
                // What 1 carries the method path and the JSON body; the path must match the one
                // given to runTask exactly for the reply to reach its parser.
                case 1:
                    String method = msg.getData().getString("method", "");
                    String result = msg.getData().getString("data");
                    if (method.equals("club/club/statistics_income/income")) {
                        f.handleIncome(result);
                    } else if (method.equals("card/club/card/getUserCards")) {
                        f.handleCardList(result);
                    } else if (method.equals("card/club/card_category/categories")) {
                        f.handleCategories(result);
                    } else if (method.equals("card/club/card_option/options")) {
                        f.handleOptions(result);
                    } else if (method.equals("user/club/role/sellers")) {
                        f.handleRoles(result);
                    }
                    break;
                case 2:
                    // What 2 shows the error text sent along, or the generic network error when
                    // none is given.
                    String errorMessage = msg.getData().getString("error", f.getString(R.string.network_error));
                    f.showToast(errorMessage);
                    break;
            }
        }
    }

    private void handleIncome(String result) {
        // A blank body is ignored; a positive code means the server refused, and its message is
        // shown instead.
        if (StringUtils.isBlank(result)) return;

        Gson gson = new Gson();
        IncomeInfoData data = gson.fromJson(result, new TypeToken<IncomeInfoData>() {
        }.getType());
        if (data.getCode() > 0) {
            showToast(data.getMessage());
            return;
        }

        // Ticker views are given their digit set before the totals are written, so each value
        // change animates through numbers.
        incomeTodayView.setCharacterLists(TickerCharacters.getNumberList());
        incomeMonthView.setCharacterLists(TickerCharacters.getNumberList());
        incomeTodayView.setText("" + data.getValue().getTodayIncome());
        incomeMonthView.setText("" + data.getValue().getMonthIncome());
    }

    /**
     * Parses the member's cards and switches to the card view: the wide layout shows the card
     * pane, the income strip is hidden and the submit bar closes.
     */
    private void handleCardList(String result) {
        if (StringUtils.isBlank(result)) return;

        Gson gson = new Gson();
        cardList = gson.fromJson(result, new TypeToken<CardInfoList>() {
        }.getType());
        if (cardList.getCode() > 0) {
            showToast(cardList.getMessage());
            return;
        }

        if (!isCompactLayout()) {
            cashierLayout.setVisibility(View.GONE);
            cashierCardLayout.setVisibility(View.VISIBLE);
        }
        disableSoftKeyboard();
        incomeLayout.setVisibility(View.GONE);

        recyclerView.setVisibility(View.VISIBLE);
        if (cardAdapter == null) {
            cardAdapter = new CardListAdapter(requireContext(), cardList, true);
        } else {
            cardAdapter.setData(cardList);
        }

        // Old header and footer are removed first so each reload leaves exactly one header.
        removeHeaderAndFooter();

        addCardHeader();

        // The adapter is set again after the header changes so the list is rebuilt with it.
        recyclerView.setAdapter(cardAdapter);

        bottomLayout.setVisibility(View.GONE);
    }

    private void addCardHeader() {
        // The header holds the new-card entry, which onClick handles through card_header_new.
        headerView = getLayoutInflater().inflate(R.layout.ui_casher_card_header, recyclerView, false);

        headerView.findViewById(R.id.card_header_new).setOnClickListener(this);

        recyclerView.addHeaderView(headerView);
    }

    private void removeHeaderAndFooter() {
        if (headerView != null) {
            recyclerView.removeHeaderView(headerView);
        }
        if (footerView != null) {
            recyclerView.removeFooterView(footerView);
        }
    }

    /**
     * The spinner is filled only if a form has been built; setting its adapter selects the first
     * category and so requests its options.
     */
    private void handleCategories(String result) {
        if (StringUtils.isBlank(result)) return;

        Gson gson = new Gson();
        categoryList = gson.fromJson(result, new TypeToken<CardCategoryInfoList>() {
        }.getType());
        if (categoryList.getCode() > 0) {
            showToast(categoryList.getMessage());
            return;
        }
        if (categorySpinner != null) {
            int listSize = categoryList.getValue().getData().size();
            String[] categorylist = new String[listSize];
            for (int i = 0; i < listSize; i++) {
                categorylist[i] = categoryList.getValue().getData().get(i).getName();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, categorylist);
            adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
            categorySpinner.setAdapter(adapter);
        }
    }

    /**
     * Builds one entry per option plus a final custom entry, so the option spinner can treat any
     * index at or past the list size as custom.
     */
    private void handleOptions(String result) {
        if (StringUtils.isBlank(result)) return;

        Gson gson = new Gson();
        optionList = gson.fromJson(result, new TypeToken<CardCategoryOptionInfoList>() {
        }.getType());
        if (optionList.getCode() > 0) {
            showToast(optionList.getMessage());
            return;
        }

        if (optionSpinner != null) {
            Logger.debug("targetCardCategoryInfo : " + selectedCategory.toString());
            int listSize = optionList.getValue().getData().size();
            String[] optionlist = new String[listSize + 1];
            for (int i = 0; i < listSize; i++) {
                CardCategoryOptionInfo cardCategoryOptionInfo = optionList.getValue().getData().get(i);
                Logger.debug("cardCategoryOptionInfo : " + cardCategoryOptionInfo.getId());
                // Card types 1, 2 and 3 each use their own item text; type 3 rounds the charge to
                // a whole number and always shows the days.
                switch (selectedCategory.getCardType()) {
                    case 1://储值卡
                        optionlist[i] = String.format(getString(R.string.card_option_item_store), cardCategoryOptionInfo.getPrice(), cardCategoryOptionInfo.getCharge(), cardCategoryOptionInfo.getDays() > 0 ? String.format(getString(R.string.card_type_time_balance), cardCategoryOptionInfo.getDays()) : getString(R.string.card_type_time_balance_no_limit));
                        break;
                    case 2://计次卡
                        optionlist[i] = String.format(getString(R.string.card_option_item_count), cardCategoryOptionInfo.getPrice(), cardCategoryOptionInfo.getCharge(), cardCategoryOptionInfo.getDays() > 0 ? String.format(getString(R.string.card_type_time_balance), cardCategoryOptionInfo.getDays()) : getString(R.string.card_type_time_balance_no_limit));
                        break;
                    case 3://时间卡
                        optionlist[i] = String.format(getString(R.string.card_option_item_time), cardCategoryOptionInfo.getPrice(), Math.round(cardCategoryOptionInfo.getCharge()), String.format(getString(R.string.card_type_time_balance), cardCategoryOptionInfo.getDays()));
                        break;
                }
            }
            optionlist[listSize] = "自定义";

            Logger.debug("cardCategoryOptionInfo : " + Arrays.toString(optionlist));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, optionlist);
            adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
            optionSpinner.setAdapter(adapter);
        }
        Logger.debug("processingDataCardCategoryOptions....");
    }

    /**
     * Puts a placeholder at index 0 and each seller name one place later, matching the staff
     * listener's index minus one lookup.
     */
    private void handleRoles(String result) {
        if (StringUtils.isBlank(result)) return;

        Gson gson = new Gson();
        roleList = gson.fromJson(result, new TypeToken<RoleInfoList>() {
        }.getType());
        if (roleList.getCode() > 0) {
            showToast(roleList.getMessage());
            return;
        }
        if (staffSpinner != null) {
            int listSize = roleList.getValue().getData().size();
            String[] optionlist = new String[listSize + 1];
            optionlist[0] = "无";
            for (int i = 1; i <= listSize; i++) {
                optionlist[i] = roleList.getValue().getData().get(i - 1).getUsername();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.ui_simple_spinner_item, optionlist);
            adapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
            staffSpinner.setAdapter(adapter);
        }
    }

    /**
     * Does nothing before the views exist, since setUserVisibleHint can run first. It hides the
     * system keyboard for the window and calls EditText's setShowSoftInputOnFocus through
     * reflection so focusing the amount field never opens it; if the call fails, the stack trace
     * is printed and the keypad still works.
     */
    private void disableSoftKeyboard() {
        if (cashierInput == null) return;
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(cashierInput, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no arguments; the fragment builds all its state from events and server replies.
     */
    public static CashierFragment newInstance() {
        return new CashierFragment();
    }
}
