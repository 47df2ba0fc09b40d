/*
 * Side dialog for one table. It drives every action on that table, with two layouts chosen by the
 * table's status. An idle table gets member search, quick member creation, card purchase and
 * reservation. A table in use gets its billing relations plus open, close, pause, swap, merge,
 * remind and prepay actions. Each server call goes through runTask with requestHandler, which
 * sends the reply to a handle method by its request path; that method parses the JSON with Gson
 * and rebuilds fields and the recycler. Device-bound actions post a TableStatusEvent first and go
 * on when a TableEmbedActionResultEvent returns, and payments leave as a PayRequestEvent that
 * PaySuccessEvent answers.
 */
package com.melritia.admin.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.MainApplication;
import com.melritia.admin.R;
import com.melritia.admin.domain.AliyunOssStsInfo;
import com.melritia.admin.domain.CardCategoryInfo;
import com.melritia.admin.domain.CardCategoryInfoList;
import com.melritia.admin.domain.CardCategoryOptionInfo;
import com.melritia.admin.domain.CardCategoryOptionInfoList;
import com.melritia.admin.domain.CardInfoList;
import com.melritia.admin.domain.CommodityAddTableGoodsData;
import com.melritia.admin.domain.CommodityAddTableGoodsInfo;
import com.melritia.admin.domain.MemberInfo;
import com.melritia.admin.domain.MemberInfoData;
import com.melritia.admin.domain.MemberInfoList;
import com.melritia.admin.domain.RoleInfo;
import com.melritia.admin.domain.RoleInfoList;
import com.melritia.admin.domain.TableInfo;
import com.melritia.admin.domain.TableInfoData;
import com.melritia.admin.domain.TableUserRelationInfo;
import com.melritia.admin.widget.MyImageView;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.PrePayEvent;
import unnamed.TableRemindEvent;
import unnamed.SnapEvent;
import unnamed.CommonUtils;
import unnamed.ItemClickListener;
import unnamed.OnTimeChangedListener;
import unnamed.OnTimeSelectListener;
import unnamed.Logger;
import unnamed.OrderCancelDialogEvent;
import unnamed.OrderCancelEvent;
import unnamed.MemberSelectPopup;
import unnamed.PayRequestEvent;
import unnamed.CardListAdapter;
import unnamed.MemberSearchAdapter;
import unnamed.PaySuccessEvent;
import unnamed.TimePickerView;
import unnamed.EventBusHelper;
import unnamed.ReserveListAdapter;
import unnamed.RelationAdapter;
import unnamed.MemberEvent;
import unnamed.SearchTableResultEvent;
import unnamed.SelectMemberEvent;
import unnamed.AppConstants;
import unnamed.RequestBuilder;
import unnamed.TableStatusEvent;
import unnamed.TableEmbedActionResultEvent;
import unnamed.CommodityEditedEvent;
import unnamed.TimePickerBuilder;
import unnamed.TableDataRefreshEvent;
import unnamed.ImagePickerOptions;
import unnamed.StringUtils;

/**
 * 点击桌台位置弹出的 Dialog。
 */
public class TableDialogFragment extends BaseDialogRightFragment implements View.OnClickListener {
    private static final String TAG = TableDialogFragment.class.getSimpleName();
    /**
     * Brings request results back into the fragment. The no-argument Handler constructor binds it
     * to the looper of the thread that builds the fragment. A message with what 1 carries the
     * request path under "method" and the raw JSON under "data". A message with what 2 carries an
     * optional error text under "error".
     */
    private static class RequestResultHandler extends Handler {
        /**
         * The weak reference lets a closed dialog be collected while a reply is still queued;
         * handleMessage then finds null and drops the message.
         */
        private final WeakReference<TableDialogFragment> fragmentRef;
        RequestResultHandler(TableDialogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            // Null once the fragment has been collected, in which case nothing happens, not even
            // dismissing the loading dialog.
            final TableDialogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // The loading dialog is dismissed for every message, success or failure, before
                // any dispatch on the method. A reply for a dialog closed meanwhile stops there, as
                // its views and context are gone.
                fragment.dismissLoadingDialog();
                if (!fragment.isAdded()) {
                    return;
                }
                switch (msg.what) {
                    case 1:// 请求成功
                        // The method string is the path that was passed to runTask, and it alone
                        // picks the handler. A path not listed here is dropped without any
                        // feedback, although the loading dialog is already gone.
                        String method = msg.getData().getString("method", "");
                        String data = msg.getData().getString("data");
                        if (method.equals("user/club/member/search")) {
                            fragment.handleMemberSearchResult(data);
                        } else if (method.equals("card/club/card/getUserCards")) {
                            fragment.handleUserCards(data);
                        } else if (method.equals("user/club/member/add")) {
                            fragment.handleMemberAddResult(data);
                        } else if (method.equals("card/club/card_category/categories")) {
                            fragment.handleCardCategories(data);
                        } else if (method.equals("card/club/card_option/options")) {
                            fragment.handleCardOptions(data);
                        } else if (method.equals("user/club/role/sellers")) {
                            fragment.handleSellers(data);
                        } else if (method.equals("table/club/table/info") ||
                                method.equals("table/club/table/open") ||
                                method.equals("table/club/table/close") ||
                                method.equals("table/club/table/pause") ||
                                method.equals("table/club/table/resume") ||
                                method.equals("table/club/table/openSnap") ||
                                method.equals("table/club/table/closeSnap") ||
                                method.equals("table/club/table/addRemind") ||
                                method.equals("table/club/table/swap") ||
                                method.equals("table/club/table/merge") ||
                                method.equals("table/club/table/addPrePay")) {
                            // Each of these table operations replies with the full table, so one
                            // handler parses them all and uses method only to decide the follow-up
                            // step.
                            fragment.handleTableOperationResult(data, method);
                        } else if (method.equals("settings/api/upload/getSts")) {
                            // The STS reply continues the avatar upload that onActivityResult
                            // started.
                            fragment.handleStsResult(data);
                        }

                        break;
                    case 2:// 请求失败
                        // Shows the server's error text when the bundle has one, else the generic
                        // network error string.
                        fragment.showToast(msg.getData().getString("error", fragment.getString(R.string.network_error)));
                        break;
                }
            }

        }
    }

    // 会员搜索结果
    private MemberInfoList memberSearchResult;
    /**
     * Adapter for the member search results. refreshTableState and enterReserveMode replace it
     * with an empty one, and handleMemberSearchResult fills it.
     */
    private MemberSearchAdapter memberAdapter;// 会员列表
    /**
     * Member tied to the table: the first user found on its open relations, the active AA user, or
     * the member picked outside reserve mode. requestOpenTable, submitCardPurchase and submitPay
     * charge to it.
     */
    private MemberInfo currentMember;// 当前会员
    /**
     * Member picked while isSearching is true (reserve mode). submitReserve books for it, and
     * requestUserCards and addSearchedMemberHeader read it instead of currentMember.
     */
    private MemberInfo searchedMember;// 选择的会员
    /**
     * Last card list fetched for the shown member. exitNewCardMode puts it back on screen when a
     * purchase is cancelled.
     */
    private CardInfoList cardInfoList;
    /**
     * Header and footer views are inflated again each time they are shown, and these fields point
     * at the latest copies. clearMemberHeaders detaches whichever of them is set.
     */
    private View usingMemberView;// 正在使用会员
    private View cardBuyView;// 购买会员卡
    private View searchMemberView;
    private View addMemberView;// 快速添加新用户 header
    private View reserveAddView;
    /**
     * Table shown by the dialog. Every successful table operation reply replaces it, and
     * onViewCreated re-reads it from the arguments.
     */
    private TableInfo tableInfo;
    /**
     * Set by SearchTableResultEvent before a swap or merge. requestSwapTable and requestMergeTable
     * read its id, so it must be set before either runs.
     */
    private TableInfo targetTable;// 目标桌台
    /**
     * Single handler shared by every request of this dialog, so any reply is routed by its method
     * path, never by which call sent it.
     */
    private final RequestResultHandler requestHandler = new RequestResultHandler(this);
    private SwipeRecyclerView memberRecycler;
    private RelationAdapter relationAdapter;
    private Button openButton;
    private Button closeButton;
    private Button reserveButton;
    private Button reserveShowButton;
    /**
     * Gender sent with a new member. toggleGender switches it between exactly these two values.
     */
    private String gender = "male";// male、female
    private SimpleDraweeView addAvatarView;
    private EditText addNameEdit;
    private ImageView addSexView;
    private EditText addMobileEdit;
    private SearchView searchView;
    private TextView searchViewText;
    private CardListAdapter cardAdapter;
    private EditText chargeEdit;
    private EditText priceEdit;
    private EditText limitDayEdit;
    private EditText cardNoEdit;
    private Switch limitSwitch;
    private Switch autoStartSwitch;
    private TextView reserveStartText;
    private TextView reserveLengthText;
    private TextView limitStartText;
    private TextView limitShowText;
    /**
     * Flipped by the reserve-list button before toggleReserveList runs; true means the recycler
     * lists reservations.
     */
    private boolean reserveListShown = false; // 是否显示预定列表
    private RelativeLayout usingLayout;
    private TextView usingMoneyText;
    private Spinner categorySpinner;
    private LinearLayout chargeLayout;
    private LinearLayout priceLayout;
    private LinearLayout limitStartLayout;
    private LinearLayout limitDayLayout;
    private LinearLayout limitShowLayout;
    /**
     * Set by refreshTableState for the statuses using, pause and reserve_using. It decides which
     * layout and buttons are shown.
     */
    private boolean isInUse = false;// 桌台是否正在使用
    /**
     * Reserve mode. It is set by enterReserveMode and cleared by exitSearchMode or a successful
     * payment.
     */
    private boolean isSearching = false;// 用户是否在搜索用户
    /**
     * Card purchase mode. onClick tests it before isSearching, so the purchase form takes
     * precedence over reserve mode.
     */
    private boolean isAddingCard = false;// 用户是否正在添加会员卡
    /**
     * Latest STS reply; createOssClient builds the upload credentials from it.
     */
    private AliyunOssStsInfo ossStsInfo;
    /**
     * Set when an image is picked. uploadAvatar reads it as the file to send, and toggleGender
     * keeps the picked image instead of the gender placeholder while it is set.
     */
    private String localImagePath;// 需要上传头像的本地图片路径
    private String uploadOssPath;// 上传到 oss 上的服务器路径，上传成功后图片的地址，即为 oss 服务器地址加上这个路径
    /**
     * Stays null until the upload succeeds. If the member is added before that, addNewMember sends
     * no avatar field.
     */
    private String avatarUrl;// 上传成功后图片在服务器上的完整地址

    private LinearLayout openCloseLayout;
    private LinearLayout availableActionsLayout;
    private LinearLayout usingActionsLayout;
    private TextView pauseText;
    private TextView remindTipText;
    private TextView remindAddTipText;
    private TextView aaText;
    private TextView aaTipText;
    private TextView prePayTipText;
    private EditText prePayEdit;
    private RoleInfoList sellerList;
    private TextView tableNameText;
    private CardCategoryInfoList cardCategoryList;
    private CardCategoryInfo selectedCardCategory;
    private Spinner optionSpinner;
    private CardCategoryOptionInfoList cardOptionList;
    private CardCategoryOptionInfo selectedCardOption;
    private RoleInfo selectedSeller;
    private Spinner sellerSpinner;
    /**
     * Request code that ties the image picker's result to this dialog in onActivityResult.
     */
    private final int imageRequestCode = 1009;
    /**
     * Set when any relation has type 3. The close button then asks the server to confirm the close
     * (closeSnap) instead of closing or paying.
     */
    private boolean hasCloseRelation = false;// 有关闭提醒
    private boolean hasClosedTimeRelation = false;// 已关闭的时长提醒
    private boolean hasClosedPrePayRelation = false;// 已关闭的预付金额
    private boolean hasAARelation = false;// 是否已存在 aa 关联
    /**
     * Recomputed by updatePayButton from the checked relations. The close button uses it to choose
     * between closing the table and only paying.
     */
    private boolean hasActiveRelation = true;// 选中的关联中是否有正在使用的

    /**
     * Sum of closed type 2 relations, as counted by refreshTableState, or the total built with the
     * quick-add buttons. It goes to requestOpenTable and to the prepay dialog.
     */
    private float prePayAmount = 0f;// 预付金额
    /**
     * From a closed type 4 relation: its cost when positive, else its length divided by 60. For
     * example, length 90 gives 1.5, which requestOpenTable truncates to 1 as timeLength.
     */
    private float timeAmount = 0f;// 提醒的时长或金额
    /**
     * The value -1 means no remind is known. refreshTableState sets 1 when the closed remind has a
     * cost and 0 otherwise, and TableRemindEvent overwrites it.
     */
    private int remindType = -1;// 提醒类型（0=时间。1=金额）
    /**
     * Both counts cover only relations that are not reserve, reserve_canceled, refunded or paid.
     * showPaymentWarning fires when relationCount is larger than normalRelationCount, that is when
     * some open relation is not type 0.
     */
    private int relationCount = 0;// 该桌台关联总数,
    private int normalRelationCount = 0;// 该桌台正常关联数
    /**
     * True only while the recycler lists member search results. Item clicks are ignored otherwise,
     * because their positions would not index memberSearchResult.
     */
    private boolean searchResultShown = false;// 标识搜索结果是否是展示的
    /**
     * Copied from the table when closing, before the reply replaces tableInfo. It is then passed
     * to the relation detail dialog.
     */
    private String tableCode;

    /**
     * Distinct AA members gathered by refreshTableState through addSelectedMember. They are shown
     * in the MemberSelectPopup.
     */
    private ArrayList<MemberInfo> selectedMembers = new ArrayList<>();

    // 点击事件
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Positions match memberSearchResult's data only while search results are listed, so
            // taps on a card or relation list stop here.
            if (!searchResultShown) return;
            // In reserve mode the tapped member becomes searchedMember and the reserve form
            // follows. Otherwise the member becomes currentMember and that member's cards are
            // loaded.
            if (isSearching) { // 搜索模式
                searchedMember = memberSearchResult.getValue().getData().get(position);
                searchView.setQuery(searchedMember.getUsername(), false);
                buildReserveView();
            } else {
                hideKeyboard(searchView);
                currentMember = memberSearchResult.getValue().getData().get(position);
                // Submit is false, so onQueryTextSubmit does not run. onQueryTextChange still
                // fires, but the text now equals currentMember's name, so no new search starts.
                searchView.setQuery(currentMember.getUsername(), false);
                requestUserCards();
            }
        }
    };

    // 添加新用户键盘事件监听
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Done from the soft keyboard, or Enter with an unspecified action, submits the new
            // member. The event is read only in the second case.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                addNewMember();// 添加新用户
                handled = true;
            }
            return handled;
        }
    };
    // 关联选择改变监听器
    private RelationAdapter.CheckListener relationChangeListener = new RelationAdapter.CheckListener() {
        @Override
        public void onItemChecked(View v, int position, boolean checked) {
            // Any check change recomputes the close button's enabled state and label.
            updatePayButton();
        }
    };
    // 关联详情点击
    private ItemClickListener relationDetailListener = new ItemClickListener() {
        @Override
        public void onItemClick(int pos) {
            Logger.i(TAG, "detail : " + tableInfo.getUserRelations().get(pos).getPayData());
            // pos indexes tableInfo's relation list, the same list setupRelationAdapter built the
            // adapter on.
            showCommodityDetail(pos);
        }
    };
    /**
     * Keeps the validity text in step with the typed day count: the shown end is the start date
     * plus the typed days. It is attached to limitDayEdit in addCardBuyFooter.
     */
    private TextWatcher limitTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String startDate = limitStartText.getText().toString();
            limitShowText.setText(String.format(getString(R.string.card_limit_show), startDate, StringUtils.addDaysToDate(startDate, StringUtils.toInt(s.toString()))));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Rebuilt by setupDatePicker for either reserve or card mode. While it is showing, onClick
     * only dismisses it.
     */
    private TimePickerView timePicker;

    /**
     * The table is also kept in the arguments, so a dialog recreated by the system has it again.
     * refreshTableState reads tableInfo as soon as the view exists.
     */
    public static TableDialogFragment newInstance(TableInfo tableInfo) {
        TableDialogFragment fragment = new TableDialogFragment();
        fragment.tableInfo = tableInfo;
        Bundle args = new Bundle();
        args.putSerializable("tableInfo", tableInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_table_dialog, container, false);
        memberRecycler = view.findViewById(R.id.dialog_member_recycler);
        memberRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        reserveButton = view.findViewById(R.id.dialog_table_reserve);
        reserveShowButton = view.findViewById(R.id.dialog_table_reserve_show);
        openCloseLayout = view.findViewById(R.id.dialog_table_open_close_ll);
        openButton = view.findViewById(R.id.dialog_table_open);
        closeButton = view.findViewById(R.id.dialog_table_close);
        usingLayout = view.findViewById(R.id.dialog_using_rl);
        usingMoneyText = view.findViewById(R.id.dialog_using_money);
        tableNameText = view.findViewById(R.id.dialog_table_name);
        availableActionsLayout = view.findViewById(R.id.dialog_table_action_available_ll);
        usingActionsLayout = view.findViewById(R.id.dialog_table_action_using_ll);
        pauseText = view.findViewById(R.id.action_pause);
        remindTipText = view.findViewById(R.id.action_remind_tip);
        remindAddTipText = view.findViewById(R.id.action_remind_add_tip);
        aaText = view.findViewById(R.id.action_aa);
        aaTipText = view.findViewById(R.id.action_aa_tip);
        prePayTipText = view.findViewById(R.id.action_pre_pay_tip);
        prePayEdit = view.findViewById(R.id.action_pre_pay_edit);
        // The fragment is the one click listener for all these views; onClick dispatches on the
        // view id.
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        reserveButton.setOnClickListener(this);
        reserveShowButton.setOnClickListener(this);
        pauseText.setOnClickListener(this);
        aaText.setOnClickListener(this);
        view.findViewById(R.id.action_remind).setOnClickListener(this);
        view.findViewById(R.id.action_turn_on).setOnClickListener(this);
        view.findViewById(R.id.action_swap).setOnClickListener(this);
        view.findViewById(R.id.action_merge).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay).setOnClickListener(this);
        view.findViewById(R.id.action_remind_add).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_10).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_20).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_50).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_100).setOnClickListener(this);
        view.findViewById(R.id.action_pre_pay_clear).setOnClickListener(this);
        tableNameText.setOnClickListener(this);

        searchView = view.findViewById(R.id.dialog_search_view);
        searchViewText = view.findViewById(R.id.dialog_search_view_tv);
        searchViewText.setOnClickListener(this);

        memberRecycler.setOnItemClickListener(onItemClickListener);
        // Registered here and unregistered in onDestroyView, so subscriptions follow the view's
        // lifetime rather than the fragment's.
        EventBusHelper.getInstance().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard and collapses the search view without focus, so it does not reopen
        // the keyboard while the view is torn down.
        hideKeyboard(searchView);
        searchView.setIconified(true);
        searchView.setFocusable(false);
        searchView.setFocusableInTouchMode(false);
        super.onDestroyView();
        // Unregistered after super, so events delivered up to this point can still touch the
        // views.
        EventBusHelper.getInstance().unregister(this);
    }

    // 接收关联结算成功事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent event) {
        Logger.info("onMessageEvent PaySuccessEvent... ...");
        // The mode decides the follow-up. After a reservation the table is fetched again. After a
        // card purchase the dialog returns to the card list and reloads it. Otherwise it is a
        // table payment, which refreshes the table and may warn about relations still open.
        if (isSearching) {
            isSearching = false;
            requestTableInfo();
        } else if (isAddingCard) {// 正在添加会员卡
            exitNewCardMode();
            requestUserCards();
        } else {
            requestTableInfo();
            // The warning reads the relation counts already held, because the refreshed table only
            // arrives later through the handler.
            showPaymentWarning();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-reading from the arguments restores tableInfo after the system recreates the
        // fragment, when the field set in newInstance is gone.
        tableInfo = (TableInfo) getArguments().getSerializable("tableInfo");
        refreshTableState();
        // A table in use is fetched again from the server for current relations. An idle one
        // instead lists members with an empty key below.
        if (isInUse) {
            requestTableInfo();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                Logger.info("newText : " + newText);
                if (searchViewText.getVisibility() != View.GONE) {
                    searchViewText.setVisibility(View.GONE);
                }
                if (StringUtils.isBlank(newText)) {

                } else {
                    // Any non-blank text searches unless it equals currentMember's name, which is
                    // what setQuery writes after a pick. A blank query leaves the list unchanged.
                    if (currentMember == null) {
                        requestMemberSearch(newText);
                    } else {
                        if (!newText.equals(currentMember.getUsername())) {
                            requestMemberSearch(newText);
                        }
                    }
                }

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                Logger.info("query : " + s);
                requestMemberSearch(s);
                return false;
            }


        });
        // An empty key, written as "" by Gson in requestMemberSearch, lists members for an idle
        // table as soon as the dialog opens.
        if (!isInUse) {
            requestMemberSearch("");
        }
    }

    // ============= 私有方法 ===============

    private void clearMemberHeaders() {
        // Detaches each header and footer whose field is set; views never inflated are null and
        // skipped.
        if (searchMemberView != null) {
            memberRecycler.removeHeaderView(searchMemberView);
        }
        if (usingMemberView != null) {
            memberRecycler.removeHeaderView(usingMemberView);
        }
        if (addMemberView != null) {
            memberRecycler.removeHeaderView(addMemberView);
        }
        if (cardBuyView != null) {
            memberRecycler.removeFooterView(cardBuyView);
        }
        if (reserveAddView != null) {
            memberRecycler.removeFooterView(reserveAddView);
        }
    }

    /**
     * Inflates a fresh quick-add header on each call and rebinds the add fields to it, so text
     * typed into an earlier copy is not carried over. The gender and the picked image stay in
     * their fields and are not reset.
     */
    private void addNewMemberHeader() {
        addMemberView = getLayoutInflater().inflate(R.layout.adapter_search_member_add, memberRecycler, false);
        addAvatarView = addMemberView.findViewById(R.id.member_item_iv_add);
        addSexView = addMemberView.findViewById(R.id.member_item_sex_add);
        addNameEdit = addMemberView.findViewById(R.id.member_item_name_ed);
        addMobileEdit = addMemberView.findViewById(R.id.member_item_mobile_ed);
        TextView addText = addMemberView.findViewById(R.id.member_item_new_add);
        addText.setOnClickListener(this);
        addAvatarView.setOnClickListener(this);
        addSexView.setOnClickListener(this);
        // Enter or Done on the mobile field submits the member, like the add button.
        addMobileEdit.setOnEditorActionListener(editorActionListener);
        memberRecycler.addHeaderView(addMemberView);
    }

    /**
     * Header for the member that the card list or reserve form belongs to. Nothing is added when
     * that member is null.
     */
    private void addSearchedMemberHeader() {
        searchMemberView = getLayoutInflater().inflate(R.layout.adapter_search_member_item, memberRecycler, false);
        boolean hasAvatar = false;
        SimpleDraweeView itemIv = searchMemberView.findViewById(R.id.member_item_iv);
        ImageView itemSex = searchMemberView.findViewById(R.id.member_item_sex);
        TextView itemName = searchMemberView.findViewById(R.id.member_item_name);
        TextView itemMobile = searchMemberView.findViewById(R.id.member_item_mobile);
        TextView itemNewCard = searchMemberView.findViewById(R.id.member_item_new_card);
        itemNewCard.setVisibility(View.VISIBLE);
        itemNewCard.setOnClickListener(this);
        // Which member is shown follows the mode: searchedMember while reserving, currentMember
        // otherwise.
        MemberInfo u = isSearching ? searchedMember : currentMember;
        if (u != null) {
            // A non-blank avatar URL is loaded; otherwise the gender icon serves as the avatar.
            // Any gender other than male gets the female icons.
            if (!StringUtils.isBlank(u.getAvatar())) {
                itemIv.setImageURI(Uri.parse(u.getAvatar()));
                hasAvatar = true;
            }
            if (u.getGender().equals("male")) {
                if (!hasAvatar) {
                    itemIv.setImageResource(R.mipmap.ic_male);
                }
                itemSex.setImageResource(R.mipmap.ic_male_tag);
            } else {
                if (!hasAvatar) {
                    itemIv.setImageResource(R.mipmap.ic_female);
                }
                itemSex.setImageResource(R.mipmap.ic_female_tag);
            }
            itemName.setText(u.getUsername());
            itemMobile.setText(u.getMobile());
            memberRecycler.addHeaderView(searchMemberView);
        }
    }

    /**
     * Swaps between male and female and updates the tag icon. The avatar placeholder changes only
     * when no image was picked, so a chosen photo stays.
     */
    private void toggleGender() {
        if (gender.equals("male")) {
            if (StringUtils.isBlank(localImagePath)) {
                addAvatarView.setImageResource(R.mipmap.ic_female);
            }
            addSexView.setImageResource(R.mipmap.ic_female_tag);
            gender = "female";
        } else {
            if (StringUtils.isBlank(localImagePath)) {
                addAvatarView.setImageResource(R.mipmap.ic_male);
            }
            addSexView.setImageResource(R.mipmap.ic_male_tag);
            gender = "male";
        }
    }

    /**
     * Hides the keyboard first. The picked image comes back in onActivityResult under
     * imageRequestCode.
     */
    private void pickAvatar() {
        hideKeyboard(searchView);
        configureImagePicker();
        Intent intent = new Intent(requireActivity(), ImageGridActivity.class);
        startActivityForResult(intent, imageRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's items result for this request code is handled; any other result,
        // including a cancel, is ignored.
        if (requestCode == imageRequestCode && resultCode == ImagePickerOptions.RESULT_CODE_ITEMS) {// 选择头像
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePickerOptions.EXTRA_RESULT_ITEMS);
            // An empty selection does nothing; otherwise only the first image is used.
            if (images.size() == 0) return;
            ImageItem imageItem = images.get(0);
            Logger.i("REQUEST_CODE_CHOOSE", "imageItem : " + imageItem.toString());
            if (StringUtils.isBlank(imageItem.path)) { // 选择的图片无效
                showToast(R.string.user_info_get_avatar_fail);
            } else {
                // The path is stored before STS credentials are requested, because uploadAvatar
                // reads it when the STS reply arrives.
                localImagePath = imageItem.path;
                String uri = "settings/api/upload/getSts";// 获取阿里云的 oss sts 信息进行头像上传
                runTask(requestHandler, uri, RequestBuilder.build(requireContext(), ""));
                // The local file is shown at once as a preview; the upload progress callback then
                // draws a shrinking border over it.
                addAvatarView.setImageURI(Uri.parse("file://" + imageItem.path));
            }
        }
    }

    private void addNewMember() {
        String mobile = addMobileEdit.getText().toString();
        String name = addNameEdit.getText().toString();
        // A mobile that fails isPhoneOrEmail or a blank name shows a toast and sends nothing. The
        // reply goes to handleMemberAddResult.
        if (!StringUtils.isPhoneOrEmail(mobile)) {
            showToast(R.string.mobile_code_error_mobile_format);
            return;
        }
        if (StringUtils.isBlank(name)) {
            showToast(R.string.user_info_nickname_empty);
            return;
        }
        showLoadingDialog();

        String uri = "user/club/member/add";
        // The name goes through Gson, so quotes are escaped: a name of He said "hi" is sent as "He
        // said \"hi\"". The mobile is placed raw after the check above, and gender is one of two
        // fixed words.
        String params = "\"username\":" + new Gson().toJson(name) + ",\"mobile\":\"" + mobile + "\",\"gender\":\"" + gender + "\"";
        if (!StringUtils.isBlank(avatarUrl)) {// 上传了头像
            params += ",\"avatar\":\"" + avatarUrl + "\"";
        }
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    /**
     * Rebuilds the whole dialog from tableInfo. It resets every per-table tally and the member,
     * then picks the in-use or idle layout and recounts the relations. It runs on open, after most
     * table operation replies and when leaving reserve mode, so every field it relies on must be
     * reset here.
     */
    private void refreshTableState() {
        isInUse = false;
        searchResultShown = false;
        hasCloseRelation = false;
        hasClosedTimeRelation = false;
        hasClosedPrePayRelation = false;
        hasAARelation = false;
        remindType = -1;
        timeAmount = 0;
        prePayAmount = 0;
        relationCount = 0;
        normalRelationCount = 0;
        currentMember = null;
        selectedMembers.clear();
        // The title is refreshed too, since tableInfo may have been replaced by a server reply.
        tableNameText.setText(String.format(getString(R.string.table_name), tableInfo.getTitle()));
        reserveButton.setText(R.string.table_reserve);
        closeButton.setText(R.string.table_pay);

        clearMemberHeaders();
        boolean needShowReserve = false;
        // The statuses using, pause and reserve_using count as in use; every other status gets the
        // idle layout.
        if (tableInfo.getStatus().equals("using") ||
                tableInfo.getStatus().equals("pause") ||
                tableInfo.getStatus().equals("reserve_using")) {//决定操作按钮显示
            isInUse = true;
            availableActionsLayout.setVisibility(View.GONE);
            usingActionsLayout.setVisibility(View.VISIBLE);
            usingLayout.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            searchView.setIconified(true);
            searchViewText.setVisibility(View.GONE);
            // Placeholder adapter so memberAdapter is never null; setupRelationAdapter below puts
            // the relation adapter on the recycler.
            memberAdapter = new MemberSearchAdapter(requireContext(), null);
            memberRecycler.setAdapter(memberAdapter);

            if (tableInfo.getStatus().equals("pause")) {
                pauseText.setText(R.string.table_action_resume);
                pauseText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_table_resume, 0, 0);
            } else {
                pauseText.setText(R.string.table_action_pause);
                pauseText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_table_pause, 0, 0);
            }
            MemberInfo usingAa = null; // 当有aa时的另一个aa会员
            float usingMoney = 0.0f;
            // With no relations, the tallies keep their reset values and the money and tip texts
            // are not updated.
            if (tableInfo.getUserRelations().size() > 0) {
                for (TableUserRelationInfo relation : tableInfo.getUserRelations()) {
                    // Counts open relations. For example, three open relations, two of type 0 and
                    // one of type 1, give relationCount 3 and normalRelationCount 2, so
                    // showPaymentWarning would ask for confirmation.
                    if (!relation.getStatus().equals("reserve") && !relation.getStatus().equals("reserve_canceled")
                            && !relation.getStatus().equals("refunded") && !relation.getStatus().equals("paid")) {
                        relationCount++;
                        if (relation.getType() == 0) {// 只计算正常商品计费
                            normalRelationCount++;
                        }

                    }
                    // A type 3 relation of any status marks a close remind.
                    if (relation.getType() == 3) { // 有关闭提醒
                        hasCloseRelation = true;
                    }
                    if (relation.getType() == 4 && relation.getStatus()
                            .equals("closed")) { // 有关闭的时长提醒
                        // 有 cost 时为金额提醒(1)，否则为时长提醒(0)
                        remindType = (relation.getCost() > 0) ? 1 : 0;
                        // 时长以小时计
                        timeAmount = relation.getCost() > 0 ? relation.getCost() :
                                ((float) relation.getLength() / 60);
                        hasClosedTimeRelation = true;
                    }
                    // Closed type 2 relations add up as prepay. For example, closed prepays of 20
                    // and 30 give prepayAmount 50, shown in prePayTipText.
                    if (relation.getType() == 2 && relation.getStatus().equals("closed")) { // 有关闭的已付金额
                        prePayAmount += relation.getCost();
                        hasClosedPrePayRelation = true;
                    } else if (relation.getType() != 4 && relation.getType() != 2 &&
                            (relation.getStatus().equals("using") //正常使用和已关闭的算钱
                                    || relation.getStatus().equals("closed") || relation.getStatus().equals("reserve_using"))) {
                        // Other relations, except types 2 and 4, add their cost to the shown total
                        // when using, closed or reserve_using. The first of them with a user id
                        // becomes currentMember.
                        usingMoney += relation.getCost();
                        if (relation.getUserId() > 0 && currentMember == null) {// 只要有一个就行
                            currentMember = relation.getUserInfo();
                        }
                        // An AA relation adds both its user and its origin user to
                        // selectedMembers. When it is still active, its user replaces
                        // currentMember and its origin user becomes the second person in the
                        // header.
                        if (relation.getIsAA() == 1) {
                            hasAARelation = true;
                            addSelectedMember(relation.getUserInfo());
                            addSelectedMember(relation.getOriginUserInfo());
                            if (relation.getStatus().equals("using") || relation.getStatus().equals("reserve_using")) {
                                currentMember = relation.getUserInfo();// 替换 currentMember 变量
                                usingAa = relation.getOriginUserInfo();
                            }
                        }
                    }
                    // Any relation in reserve status makes the reserve-list button visible.
                    if (!needShowReserve && relation.getStatus().equals("reserve")) {
                        needShowReserve = true;
                    }
                }
                usingMoneyText.setText(String.format(getString(R.string.money_cost), usingMoney));
                if (hasClosedTimeRelation) {// 显示提醒的补充时长
                    remindAddTipText.setVisibility(View.VISIBLE);
                } else {
                    remindAddTipText.setVisibility(View.GONE);
                }
                if (hasAARelation) { // 桌台有aa关联
                    aaTipText.setVisibility(View.VISIBLE);
                } else {
                    aaTipText.setVisibility(View.GONE);
                }
                if (hasClosedPrePayRelation) {// 显示提醒的补充金额
                    prePayTipText.setVisibility(View.VISIBLE);
                    prePayTipText.setText(String.valueOf(prePayAmount));
                } else {
                    prePayTipText.setVisibility(View.GONE);
                }
            }
            // Runs even with no relations; the header is then skipped when currentMember is null.
            setupRelationAdapter(currentMember, usingAa);
        } else { //空闲或未营业
            // An idle table shows the search box and the quick-add header; only the presence of a
            // reservation is checked here.
            availableActionsLayout.setVisibility(View.VISIBLE);
            usingActionsLayout.setVisibility(View.GONE);
            usingLayout.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.setIconified(true);
            searchViewText.setVisibility(View.VISIBLE);
            memberAdapter = new MemberSearchAdapter(requireContext(), null);
            memberRecycler.setAdapter(memberAdapter);
            addNewMemberHeader();
            if (tableInfo.getUserRelations().size() > 0) {
                for (TableUserRelationInfo relation : tableInfo.getUserRelations()) {
                    if (relation.getStatus().equals("reserve")) {
                        needShowReserve = true;
                        break;
                    }
                }
            }
        }
        // Button state is settled last, because it reads isInUse and hasCloseRelation computed
        // above.
        updateActionButtons();
        if (needShowReserve) {
            reserveShowButton.setVisibility(View.VISIBLE);
        } else {
            reserveShowButton.setVisibility(View.GONE);
        }
    }

    /**
     * The reply goes to handleTableOperationResult, which ends in refreshTableState for this path.
     */
    private void requestTableInfo() {
        showLoadingDialog();
        String uri = "table/club/table/info";
        String params = "\"id\":" + tableInfo.getId();
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    /**
     * isSearching must be cleared before the rebuild so that refreshTableState restores the normal
     * layout and buttons.
     */
    private void exitSearchMode() {
        isSearching = false;
        refreshTableState();
    }

    /**
     * Switches to reserve mode: the list shows a member picker or the reserve form, and the
     * buttons become submit and cancel.
     */
    private void enterReserveMode() {
        // A reservation list left open is closed first, so its button text starts over the next
        // time it is shown.
        if (reserveListShown) {
            reserveListShown = false;
            reserveShowButton.setText(R.string.table_reserve_show);
        }
        reserveShowButton.setVisibility(View.GONE);
        usingLayout.setVisibility(View.GONE);
        isSearching = true;
        // An idle table with a member already picked skips the search and shows the reserve form
        // for that member. Otherwise the search box opens empty with the quick-add header.
        if (currentMember != null && !isInUse) {
            searchedMember = currentMember;
            buildReserveView();
        } else {
            searchView.setQuery("", false);
            searchView.setVisibility(View.VISIBLE);
            searchView.setIconified(false);
            searchView.onActionViewExpanded();
            searchViewText.setVisibility(View.GONE);
            memberAdapter = new MemberSearchAdapter(requireContext(), null);
            memberRecycler.setAdapter(memberAdapter);
            clearMemberHeaders();
            addNewMemberHeader();
        }
        openButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setEnabled(true);
        closeButton.setText(R.string.cancel);
        reserveButton.setText(R.string.table_reserve_submit);

    }

    /**
     * Shows the chosen member above an empty card adapter with the reserve form footer.
     * setupDatePicker runs while isSearching is true, so the picker takes date and time and rounds
     * to half hours.
     */
    private void buildReserveView() {
        clearMemberHeaders();
        addSearchedMemberHeader();
        reserveAddView = getLayoutInflater().inflate(R.layout.adapter_reserve_add, memberRecycler, false);
        reserveStartText = reserveAddView.findViewById(R.id.reserve_add_start);
        reserveLengthText = reserveAddView.findViewById(R.id.reserve_add_length);
        reserveStartText.setOnClickListener(this);
        cardAdapter = new CardListAdapter(requireContext(), null);
        memberRecycler.setAdapter(cardAdapter);
        if (cardBuyView != null) {
            memberRecycler.removeFooterView(cardBuyView);
        }
        memberRecycler.addFooterView(reserveAddView);
        setupDatePicker();
    }

    /**
     * Outside taps no longer close the dialog while a card is filled in; exitNewCardMode allows
     * them again. The reserve button now submits the purchase and the close button cancels it.
     */
    private void enterNewCardMode() {
        getDialog().setCanceledOnTouchOutside(false);
        isAddingCard = true;
        openButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setEnabled(true);
        closeButton.setText(R.string.cancel);
        reserveButton.setText(R.string.card_add_new);
        if (cardAdapter == null) {
            cardAdapter = new CardListAdapter(requireContext(), null);
            memberRecycler.setAdapter(cardAdapter);
        } else {
            cardAdapter.setData(null);
        }
        // Any earlier purchase footer is removed before a new one is inflated, so at most one is
        // attached.
        if (cardBuyView != null) {
            memberRecycler.removeFooterView(cardBuyView);
        }
        addCardBuyFooter();
        memberRecycler.addFooterView(cardBuyView);
    }

    /**
     * Inflates the purchase form and wires its controls. Categories and sellers are requested here
     * and fill their spinners when the replies arrive. Choosing a category loads its options,
     * whose spinner ends with a custom entry.
     */
    private void addCardBuyFooter() {
        cardBuyView = getLayoutInflater().inflate(R.layout.adapter_search_card_buy, memberRecycler, false);
        categorySpinner = cardBuyView.findViewById(R.id.card_buy_card_category_sp);
        optionSpinner = cardBuyView.findViewById(R.id.card_buy_card_category_option_sp);
        sellerSpinner = cardBuyView.findViewById(R.id.card_buy_card_staffs_sp);
        chargeLayout = cardBuyView.findViewById(R.id.card_buy_card_option_charge_ll);
        priceLayout = cardBuyView.findViewById(R.id.card_buy_card_option_price_ll);
        limitStartLayout = cardBuyView.findViewById(R.id.card_buy_card_limit_start_ll);
        limitDayLayout = cardBuyView.findViewById(R.id.card_buy_card_limit_day_ll);
        limitShowLayout = cardBuyView.findViewById(R.id.card_buy_card_limit_show_ll);
        chargeEdit = cardBuyView.findViewById(R.id.card_buy_card_option_charge);
        priceEdit = cardBuyView.findViewById(R.id.card_buy_card_option_price);
        limitDayEdit = cardBuyView.findViewById(R.id.card_buy_card_limit_day);
        cardNoEdit = cardBuyView.findViewById(R.id.card_buy_card_no);
        limitSwitch = cardBuyView.findViewById(R.id.card_buy_card_limit_sw);
        autoStartSwitch = cardBuyView.findViewById(R.id.card_buy_card_open_auto_sw);
        limitStartText = cardBuyView.findViewById(R.id.card_buy_card_limit_start);
        limitShowText = cardBuyView.findViewById(R.id.card_buy_card_limit_show);
        limitStartText.setOnClickListener(this);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions match cardCategoryList's data, the array the spinner adapter was built
                // from in handleCardCategories.
                selectedCardCategory = cardCategoryList.getValue().getData().get(position);
                loadCardOptions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The option spinner has one more entry than the option list, and that last
                // position is the custom entry: with 3 options, position 3 is custom. Custom opens
                // the charge and price fields, enables the validity switch and clears it.
                if (position >= cardOptionList.getValue().getData().size()) { // 最后一个选项：自定义
                    chargeLayout.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.VISIBLE);
                    selectedCardOption = null;
                    // 自定义时可设置有效期
                    limitSwitch.setEnabled(true);
                    limitSwitch.setChecked(false);

                    limitDayEdit.setEnabled(true);
                    limitStartText.setText(R.string.select_time_tip);
                    limitDayEdit.setText("");
                    limitShowText.setText(R.string.card_type_time_balance_no_limit);

                } else {
                    chargeLayout.setVisibility(View.GONE);
                    priceLayout.setVisibility(View.GONE);
                    selectedCardOption = cardOptionList.getValue().getData().get(position);
                    // Days equal to 0 means the option has no validity limit. Otherwise the limit
                    // starts today and runs for the option's days, and the end is shown.
                    if (selectedCardOption.getDays() == 0) {
                        limitSwitch.setChecked(false);
                        limitStartText.setEnabled(false);
                        limitStartText.setText("");
                        limitDayEdit.setText("");
                        limitShowText.setText(R.string.card_type_time_balance_no_limit);
                    } else {
                        limitSwitch.setChecked(true);
                        limitStartText.setEnabled(true);
                        String today = StringUtils.getToday();
                        limitStartText.setText(today);
                        limitDayEdit.setText(String.valueOf(selectedCardOption.getDays()));
                        limitShowText.setText(String.format(getString(R.string.card_limit_show), today, StringUtils.addDaysToDate(today, StringUtils.toInt(limitDayEdit.getText().toString()))));
                    }
                    // For a fixed option, the switch and day field are locked to the option's
                    // values.
                    limitSwitch.setEnabled(false);
                    limitDayEdit.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sellerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the extra entry placed first by handleSellers and means no seller,
                // so position n maps to seller n-1.
                if (position > 0) {
                    selectedSeller = sellerList.getValue().getData().get(position - 1);
                } else {
                    selectedSeller = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        limitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    limitStartLayout.setVisibility(View.VISIBLE);
                    limitDayLayout.setVisibility(View.VISIBLE);
                    limitShowLayout.setVisibility(View.VISIBLE);
                    // A custom card starts its limit today with 0 days, so the start and the end
                    // are the same day.
                    if (selectedCardOption == null) {
                        String today = StringUtils.getToday();
                        limitStartText.setText(today);
                        limitDayEdit.setText("0");
                        limitShowText.setText(String.format(getString(R.string.card_limit_show), today, today));
                    }
                } else {
                    limitStartLayout.setVisibility(View.GONE);
                    limitDayLayout.setVisibility(View.GONE);
                    limitShowLayout.setVisibility(View.GONE);
                    limitStartText.setText(R.string.select_time_tip);
                    limitDayEdit.setText("");
                    limitShowText.setText(R.string.card_type_time_balance_no_limit);
                }
            }
        });


        // Typing a day count redraws the validity range through limitTextWatcher.
        limitDayEdit.addTextChangedListener(limitTextWatcher);
        // Both replies land in the handler after the form exists, so their spinners are filled as
        // soon as they arrive.
        requestCardCategories();
        requestSellers();
        setupDatePicker();
    }

    /**
     * Requests the first page of 10 members matching the keyword; Gson writes the keyword as an
     * escaped JSON string.
     */
    private void requestMemberSearch(String keyword) {
        String uri = "user/club/member/search";// 获取会员搜索
        String params = "\"cursor\":1,\"showCount\":10,\"key\":" + new Gson().toJson(keyword);
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    /**
     * Needs a non-null member for the mode: searchedMember while reserving, currentMember
     * otherwise. The reply goes to handleUserCards.
     */
    private void requestUserCards() {
        String uri = "card/club/card/getUserCards";// 获取会员卡信息
        String params = "\"categoryId\":0,\"cardType\":0," + "\"targetUserId\":" + (isSearching ? searchedMember.getUserId() : currentMember
                .getUserId());
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    /**
     * The parameters hide the fields of the same names. The adapter is built on tableInfo's
     * relation list, so its checked positions index that list.
     */
    private void setupRelationAdapter(MemberInfo currentMember, MemberInfo aaMember) {
        relationAdapter = new RelationAdapter(requireContext(), tableInfo, tableInfo.getUserRelations(), hasAARelation);
        relationAdapter.setListener(relationChangeListener);
        relationAdapter.setDetailListener(relationDetailListener);
        memberRecycler.setAdapter(relationAdapter);
        clearMemberHeaders();
        addUsingMemberHeader(currentMember, aaMember);
    }

    /**
     * Header for the member using the table. The second, AA person is shown only when aaMember is
     * given, and nothing is added when currentMember is null.
     */
    private void addUsingMemberHeader(MemberInfo currentMember, MemberInfo aaMember) {
        usingMemberView = getLayoutInflater().inflate(R.layout.adapter_table_using_member_item, memberRecycler, false);
        boolean hasAvatar = false;
        SimpleDraweeView itemIv = usingMemberView.findViewById(R.id.member_item_iv);
        ImageView itemSex = usingMemberView.findViewById(R.id.member_item_sex);
        TextView itemName = usingMemberView.findViewById(R.id.member_item_name);
        MyImageView aaIcon = usingMemberView.findViewById(R.id.using_aa_iv);
        RelativeLayout aaLayout = usingMemberView.findViewById(R.id.using_aa_rl);
        SimpleDraweeView itemAaIv = usingMemberView.findViewById(R.id.member_item_iv_aa);
        ImageView itemAaSex = usingMemberView.findViewById(R.id.member_item_sex_aa);
        TextView itemAaName = usingMemberView.findViewById(R.id.member_item_name_aa);
        if (currentMember != null) {
            if (!StringUtils.isBlank(currentMember.getAvatar())) {
                itemIv.setImageURI(Uri.parse(currentMember.getAvatar()));
                hasAvatar = true;
            }
            if (currentMember.getGender().equals("male")) {
                if (!hasAvatar) {
                    itemIv.setImageResource(R.mipmap.ic_male);
                }
                itemSex.setImageResource(R.mipmap.ic_male_tag);
            } else {
                if (!hasAvatar) {
                    itemIv.setImageResource(R.mipmap.ic_female);
                }
                itemSex.setImageResource(R.mipmap.ic_female_tag);
            }
            itemName.setText(currentMember.getUsername());
            if (aaMember != null) { // 有aa
                aaIcon.setVisibility(View.VISIBLE);
                aaLayout.setVisibility(View.VISIBLE);
                boolean hasAaAvatar = false;
                if (!StringUtils.isBlank(aaMember.getAvatar())) {
                    itemAaIv.setImageURI(Uri.parse(aaMember.getAvatar()));
                    hasAaAvatar = true;
                }
                if (aaMember.getGender().equals("male")) {
                    if (!hasAaAvatar) {
                        itemAaIv.setImageResource(R.mipmap.ic_male);
                    }
                    itemAaSex.setImageResource(R.mipmap.ic_male_tag);
                } else {
                    if (!hasAaAvatar) {
                        itemAaIv.setImageResource(R.mipmap.ic_female);
                    }
                    itemAaSex.setImageResource(R.mipmap.ic_female_tag);
                }
                itemAaName.setText(aaMember.getUsername());

            } else {
                aaIcon.setVisibility(View.GONE);
                aaLayout.setVisibility(View.GONE);
            }
            memberRecycler.addHeaderView(usingMemberView);
        }
    }

    private void exitNewCardMode() {
        // 取消购买后，可以在外面点击退出
        getDialog().setCanceledOnTouchOutside(true);
        isAddingCard = false;
        // Buttons return to the state that updateActionButtons derives from the table; the reserve
        // button text is reset separately.
        updateActionButtons();
        reserveButton.setText(R.string.table_reserve);
        // The card list held before the purchase form is shown again, so no new request is needed.
        if (cardAdapter == null) {
            cardAdapter = new CardListAdapter(requireContext(), cardInfoList);
            memberRecycler.setAdapter(cardAdapter);
        } else {
            cardAdapter.setData(cardInfoList);
        }
        memberRecycler.removeFooterView(cardBuyView);
    }

    /**
     * A code above 0 is an error reply: its message is shown and the list stays as it was. On
     * success memberAdapter is reattached, only the quick-add header is kept above the results,
     * and item clicks are enabled.
     */
    private void handleMemberSearchResult(String data) {
        if (StringUtils.isBlank(data)) return;
        Gson gson = new Gson();
        Type type = new TypeToken<MemberInfoList>() {
        }.getType();
        memberSearchResult = gson.fromJson(data, type);
        if (memberSearchResult.getCode() > 0) {
            showToast(memberSearchResult.getMessage());
            return;
        }
        searchResultShown = true;
        memberRecycler.setAdapter(memberAdapter);
        clearMemberHeaders();
        addNewMemberHeader();
        memberAdapter.setData(memberSearchResult);
    }

    /**
     * The new member becomes searchedMember or currentMember depending on the mode. Its name is
     * written to the search box, and its cards are fetched like those of a tapped member.
     */
    private void handleMemberAddResult(String data) {
        if (StringUtils.isBlank(data)) return;
        Gson gson = new Gson();
        Type type = new TypeToken<MemberInfoData>() {
        }.getType();
        MemberInfoData memberInfo = gson.fromJson(data, type);
        if (memberInfo.getCode() > 0) {
            showToast(memberInfo.getMessage());
            return;
        }
        if (isSearching) {
            searchedMember = memberInfo.getValue();
        } else {
            currentMember = memberInfo.getValue();
        }
        searchView.setQuery((isSearching ? searchedMember : currentMember).getUsername(), false);
        // 直接请求新会员的会员卡信息
        requestUserCards();
    }

    /**
     * Clears searchResultShown so taps on the card list are not read as member picks, then shows
     * the member header above the cards.
     */
    private void handleUserCards(String data) {
        if (StringUtils.isBlank(data)) return;
        Gson gson = new Gson();
        Type type = new TypeToken<CardInfoList>() {
        }.getType();
        cardInfoList = gson.fromJson(data, type);
        if (cardInfoList.getCode() > 0) {
            showToast(cardInfoList.getMessage());
            return;
        }
        searchResultShown = false;
        if (cardAdapter == null) {
            cardAdapter = new CardListAdapter(requireContext(), cardInfoList);
        } else {
            cardAdapter.setData(cardInfoList);
        }
        clearMemberHeaders();
        addSearchedMemberHeader();
        memberRecycler.setAdapter(cardAdapter);
    }

    /**
     * Only enabled categories, up to 99 from the first page; the reply goes to
     * handleCardCategories.
     */
    private void requestCardCategories() {
        String uri = "card/club/card_category/categories";// 会员卡分类，已启用，第一页，最多99个
        String params = "\"cursor\":1,\"showCount\":99,\"isEnable\":1";
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    /**
     * The list is stored even when no purchase form exists; the spinner is filled only when the
     * form has been inflated.
     */
    private void handleCardCategories(String data) {
        if (StringUtils.isBlank(data)) return;
        Gson gson = new Gson();
        Type type = new TypeToken<CardCategoryInfoList>() {
        }.getType();
        cardCategoryList = gson.fromJson(data, type);
        if (cardCategoryList.getCode() > 0) {
            showToast(cardCategoryList.getMessage());
            return;
        }
        if (categorySpinner != null) {
            String[] categoryData = new String[cardCategoryList.getValue().getData().size()];
            for (int i = 0; i < categoryData.length; i++) {
                categoryData[i] = cardCategoryList.getValue().getData().get(i).getName();
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter(requireContext(), R.layout
                    .ui_simple_spinner_item, categoryData);
            arrayAdapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
            categorySpinner.setAdapter(arrayAdapter);
        }
    }

    /**
     * Needs selectedCardCategory, which the category spinner sets just before calling this; up to
     * 99 options.
     */
    private void loadCardOptions() {
        String uri = "card/club/card_option/options";// 获取选项
        String params = "\"cursor\":1,\"showCount\":99,\"categoryId\":" + selectedCardCategory.getId();
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    private void handleCardOptions(String data) {
        if (StringUtils.isBlank(data)) return;
        Gson gson = new Gson();
        Type type = new TypeToken<CardCategoryOptionInfoList>() {
        }.getType();
        cardOptionList = gson.fromJson(data, type);
        if (cardOptionList.getCode() > 0) {
            showToast(cardOptionList.getMessage());
            return;
        }
        if (optionSpinner != null) {
            // One slot more than the options for the trailing custom entry, which the option
            // listener recognises by its position.
            String[] optionData = new String[cardOptionList.getValue().getData().size() + 1];
            for (int i = 0; i < optionData.length - 1; i++) {
                CardCategoryOptionInfo info = cardOptionList.getValue().getData().get(i);
                // The label format depends on the category's card type. Type 3 rounds the charge
                // and always shows the days. Types 2 and 1 show the days only when above 0, else
                // the no-limit text.
                switch (selectedCardCategory.getCardType()) {
                    case 3:// 时间卡
                        optionData[i] = String.format(getString(R.string
                                        .card_option_item_time), info.getPrice(), Math.round(info.getCharge()),
                                String.format(getString(R.string.card_type_time_balance), info.getDays()));
                        break;
                    case 2:// 次数卡
                        optionData[i] = String.format(getString(R.string
                                        .card_option_item_count), info.getPrice(), info.getCharge(), info.getDays() >
                                        0 ? String
                                        .format(getString(R.string.card_type_time_balance), info.getDays())
                                : getString(R.string.card_type_time_balance_no_limit));
                        break;
                    case 1: // 储值卡
                        optionData[i] = String.format(getString(R.string
                                        .card_option_item_store), info.getPrice(), info.getCharge(), info.getDays() > 0 ?
                                        String
                                                .format(getString(R.string.card_type_time_balance), info.getDays())
                                : getString(R.string.card_type_time_balance_no_limit));
                        break;
                }

            }
            optionData[cardOptionList.getValue().getData().size()] = "自定义";

            ArrayAdapter arrayAdapter = new ArrayAdapter(requireContext(), R.layout
                    .ui_simple_spinner_item, optionData);
            arrayAdapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
            optionSpinner.setAdapter(arrayAdapter);
        }
    }

    /**
     * Only sellers whose status is in_service, up to 99.
     */
    private void requestSellers() {
        String uri = "user/club/role/sellers";// 销售
        String params = "\"cursor\":1,\"showCount\":99,\"status\":\"in_service\"";
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    private void handleSellers(String data) {
        if (StringUtils.isBlank(data)) return;
        Gson gson = new Gson();
        Type type = new TypeToken<RoleInfoList>() {
        }.getType();
        sellerList = gson.fromJson(data, type);
        if (sellerList.getCode() > 0) {
            showToast(sellerList.getMessage());
            return;
        }
        if (sellerSpinner != null) {
            String[] sellerData = new String[sellerList.getValue().getData().size() + 1];
            // The first entry stands for no seller; the seller listener maps it to null and shifts
            // every other position by one.
            sellerData[0] = "无";
            for (int i = 1; i < sellerData.length; i++) {
                sellerData[i] = sellerList.getValue().getData().get(i - 1).getUsername();
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter(requireContext(), R.layout.ui_simple_spinner_item, sellerData);
            arrayAdapter.setDropDownViewResource(R.layout.ui_my_drop_down_item);
            sellerSpinner.setAdapter(arrayAdapter);
        }
    }

    /**
     * Builds the card order and hands it off as a PayRequestEvent; nothing is sent to the server
     * from here. PaySuccessEvent later ends card mode and reloads the cards.
     */
    private void submitCardPurchase() {
        int isAutoStart = autoStartSwitch.isChecked() ? 1 : 0;
        float amount;
        float price;
        int optionId = 0;
        String startTime = "";
        String endTime = "";
        // A fixed option supplies price, charge and id, and its end date is the start plus the
        // option's days.
        if (selectedCardOption != null) {
            price = selectedCardOption.getPrice();
            amount = selectedCardOption.getCharge();
            optionId = selectedCardOption.getId();
            startTime = limitStartText.getText().toString();
            endTime = StringUtils.addDaysToDate(startTime, selectedCardOption.getDays());
        } else {
            // A custom card needs a charge above 0 and a price of at least 0; otherwise a toast is
            // shown and nothing is posted.
            amount = StringUtils.parseRoundedFloat(chargeEdit.getText().toString());
            price = StringUtils.parseRoundedFloat(priceEdit.getText().toString());
            if (amount <= 0 || price < 0) {
                showToast(R.string.card_charge_error);
                return;
            }
            if (limitSwitch.isChecked()) {
                startTime = limitStartText.getText().toString();
                endTime = StringUtils.addDaysToDate(startTime, StringUtils.toInt(limitDayEdit.getText().toString()));
            } else {
                startTime = "";
                endTime = "";
            }
        }
        // Floats print with a decimal point. Option id 7 at price 100 and charge 120 with no
        // seller and auto start off gives
        // "type":0,"optionId":7,"sellerId":0,"price":100.0,"amount":120.0, followed by the card
        // number through Gson and the dates.
        String params = "\"type\":0,\"optionId\":" + optionId + ",\"sellerId\":" + (selectedSeller != null ?
                selectedSeller.getUserId() : 0) + ",\"price\":" + price + ",\"amount\":" + amount + ",\"cardNo\":" +
                new Gson().toJson(cardNoEdit.getText().toString()) + ",\"isAutoStart\":" + isAutoStart + ",\"startTime\":\"" +
                startTime + "\",\"endTime\":\"" + endTime + "\"";
        // Charged to currentMember, with the category id as the target id.
        EventBusHelper.getInstance()
                .post(new PayRequestEvent("card", "" + selectedCardCategory.getId(),
                        currentMember, params, price, AppConstants.PAYMENT_TYPES_NO_MEMBER_CARD, null));
    }

    private void handleStsResult(String data) { // 处理 sts
        if (StringUtils.isBlank(data)) return;
        Gson gson = new Gson();
        Type type = new TypeToken<AliyunOssStsInfo>() {
        }.getType();
        ossStsInfo = gson.fromJson(data, type);
        if (ossStsInfo.getCode() > 0) {
            showToast(ossStsInfo.getMessage());
            return;
        }
        uploadAvatar();
    }

    /**
     * The object key is a date-based folder from StringUtils plus the picked file's name. The
     * upload runs asynchronously, and only its success sets avatarUrl for addNewMember.
     */
    private void uploadAvatar() {
        uploadOssPath = StringUtils.getDatePath() + StringUtils.getLastPathSegment(localImagePath);
        Logger.info("uploadOssPath : " + uploadOssPath);
        // A new client is built for each upload from the latest STS reply.
        final OSS oss = createOssClient();
        // 上传文件(异步)
        PutObjectRequest request = new PutObjectRequest("ibl-file", uploadOssPath, localImagePath);
        // 异步上传时设置进度回调
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, final long totalSize) {
                Logger.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // The view update is posted to the UI thread. The border shrinks from 56 to 0 as
                // bytes arrive: at half the size it is 28. Once the dialog is closed the upload
                // goes on, but its progress is no longer shown.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        RoundingParams roundingParams = RoundingParams.fromCornersRadius(56f);
                        roundingParams.setBorder(getResources().getColor(R.color.black_trans_60),
                                56f * (1 - currentSize * 1f / totalSize));
                        roundingParams.setRoundAsCircle(true);
                        addAvatarView.getHierarchy().setRoundingParams(roundingParams);
                    }
                });
            }
        });
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest,
                PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.d("PutObject", "UploadSuccess");
                Logger.d("ETag", result.getETag());
                // The public address is a fixed prefix followed by the object key used for the
                // upload.
                avatarUrl = "https://static.files.example/" + uploadOssPath;
                Logger.info("uploadOssPath : " + uploadOssPath);
                Logger.info("avatar : " + avatarUrl);
            }

            // Failures are only logged: avatarUrl keeps its earlier value, so a first failed
            // upload adds the member without an avatar.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException
                    serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.e("ErrorCode", serviceException.getErrorCode());
                    Logger.e("RequestId", serviceException.getRequestId());
                    Logger.e("HostId", serviceException.getHostId());
                    Logger.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * The credentials come from the last STS reply, so handleStsResult must have stored it first.
     * Timeouts are 15 seconds, with up to 5 parallel requests and 2 retries.
     */
    private OSS createOssClient() {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossStsInfo.getValue()
                .getCredentials().getAccessKeyId(), ossStsInfo.getValue().getCredentials().getAccessKeySecret(),
                ossStsInfo.getValue().getCredentials().getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        return new OSSClient(requireContext(), MainApplication.serverUrl(AppConstants.URL_OSS_ENDPOINT), credentialProvider, conf);
    }

    private void submitReserve() {
        // A member and an inflated reserve form are both needed; otherwise a toast asks for a
        // member.
        if (searchedMember != null && reserveStartText != null) {
            String startTime = reserveStartText.getText().toString();
            if (StringUtils.isBlank(startTime)) {
                showToast(R.string.table_reserve_time_start_tip);
                return;
            }
            // The length is in hours: the price is the length times the region price, and the
            // request sends minutes. For example, 2 hours at 30 gives totalAmount 60 and
            // "length":120.
            int length = StringUtils.toInt(reserveLengthText.getText().toString());
            if (length <= 0) {
                showToast(R.string.table_reserve_time_length_tip);
                return;
            }
            float totalAmount = length * tableInfo.getRegionInfo().getPrice();
            String params = "\"type\":\"reserve\",\"startTime\":\"" + startTime + "\"," + "\"length\":" + (length * 60);
            EventBusHelper.getInstance()
                    .post(new PayRequestEvent("table", "" + tableInfo.getId(), searchedMember,
                            params, totalAmount, AppConstants.PAYMENT_TYPES_ALL, null));
        } else {
            showToast(R.string.table_reserve_member);
        }

    }

    /**
     * Builds the shared picker for the current mode. Reserve mode picks date and time from today
     * onward; card mode picks a date from the first day of this year. Both end ten years from
     * today.
     */
    private void setupDatePicker() {
        // 时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        selectedDate.get(Calendar.YEAR);
        selectedDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar
                .DATE));
        if (isSearching) {
            startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar
                    .DATE));
        } else {
            startDate.set(selectedDate.get(Calendar.YEAR), 0, 1);
        }
        endDate.set(selectedDate.get(Calendar.YEAR) + 10, selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar
                .DATE));
        TimePickerBuilder builder = new TimePickerBuilder(requireContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (isSearching) {// 预订开始时间
                    String time = StringUtils.formatDateTime(date);
                    reserveStartText.setText(time);
                } else {// 会员卡有效期开始日期
                    String start = StringUtils.formatDateYmd(date);
                    limitStartText.setText(start);
                    limitShowText.setText(String.format(getString(R.string.card_limit_show), start, StringUtils.addDaysToDate(start, StringUtils.toInt(limitDayEdit.getText().toString()))));
                }
            }
        });
        // Reserve mode passes true for the first five flags and card mode only for the first
        // three.
        timePicker = builder.setType(isSearching ? new boolean[]{true, true, true, true, isSearching, false} : new
                boolean[]{true, true, true, isSearching, isSearching, false}).setTimeChangedListener(new
                OnTimeChangedListener() {
            @Override
            public void onTimeChanged(Date date) {
                // Rounds the reserve time to a half hour: minutes below 15 go to :00, 15 to 44 go
                // to :30, and 45 or more go to the next full hour. For example, 10:50 becomes
                // 11:00 and 10:20 becomes 10:30.
                if (isSearching) {// 预订时间取整到半小时
                    int minute = date.getMinutes();
                    if (minute < 15) {
                        date.setMinutes(0);
                    } else if (minute < 45) {
                        date.setMinutes(30);
                    } else {
                        date.setMinutes(0);
                        date.setHours(date.getHours() + 1);
                    }
                    Calendar curCal = Calendar.getInstance();
                    curCal.setTime(date);
                    // Writing the rounded time back moves the wheels to it, so the shown value
                    // matches what will be picked.
                    timePicker.setDate(curCal);
                }
            }
        }).setOutSideCancelable(true)
                .setDate(selectedDate)
                .setRangeDate(startDate, endDate)//起始终止年月日设定
                .build();
        Dialog dialog = timePicker.getDialog();

        // The picker is 600 dp wide on compact layouts and full width otherwise, anchored
        // bottom-right beside this dialog.
        if (dialog != null) {//显示在右侧
            int dialogWidth = isCompactLayout() ? StringUtils.dpToPx(requireContext(), 600) : WindowManager.LayoutParams
                    .MATCH_PARENT;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, FrameLayout.LayoutParams
                    .WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                window.setGravity(Gravity.END | Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * Pays the checked relations as one multi_order PayRequestEvent. It also runs after a
     * successful close reply, with the new tableInfo and the checks still held by the adapter.
     */
    private void submitPay() {// 提交结算
        SparseBooleanArray selected = relationAdapter.getSelectedItems();
        int selectCount = selected.size();
        int selectedPayCount = 0;
        int startPosition = 0;
        // Nothing happens when no relation is checked.
        for (int i = 0; i < selectCount; i++) {
            if (selected.get(i, false)) {
                selectedPayCount++;
            }
        }
        Logger.i(TAG, "selectedPayCount : " + selectedPayCount);
        if (selectedPayCount == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        float totalAmount = 0;
        boolean hasClosed = false;
        boolean isSpecial = true;
        // Relations already reserved, cancelled, refunded or paid are skipped, even when checked.
        for (int i = startPosition; i < selectCount; i++) {
            if (selected.get(i, false)) {
                TableUserRelationInfo r = tableInfo.getUserRelations().get(i);
                if (r.getStatus().equals("reserve") || r.getStatus().equals("reserve_canceled")
                        || r.getStatus().equals("refunded") || r.getStatus().equals("paid")) {
                    continue;
                }
                if (r.getStatus().equals("closed")) {
                    hasClosed = true;
                }
                // A type 2 prepay is subtracted, a type 4 remind adds nothing, and other types add
                // their cost. For example, checked costs of 50 (type 0) and 12 (type 1) with a
                // prepay of 20 (type 2) total 42.
                if (r.getType() == 2) {
                    totalAmount -= r.getCost();
                } else if (r.getType() != 4) {
                    totalAmount += r.getCost();
                }
                // isSpecial stays true only while every counted relation's cardPrice mentions
                // cardType; it is sent as "1", or as an empty string otherwise.
                if (StringUtils.isBlank(r.getCardPrice()) || !r.getCardPrice().contains("cardType")) {
                    isSpecial = false;
                }
                String targetType, targetId, data;
                // A type 1 commodity relation targets its goods ids joined by commas, so ids 3 and
                // 5 give "3,5", and sends its own pay data. Other types target the relation id
                // with origin data.
                if (r.getType() == 1) {
                    targetType = "commodity";
                    Logger.i(TAG, "getPayData : " + r.getPayData());
                    CommodityAddTableGoodsData commodityAddTableGoodsData = new Gson()
                            .fromJson(r.getPayData(), CommodityAddTableGoodsData.class);
                    String goodIds = "";
                    for (CommodityAddTableGoodsInfo info : commodityAddTableGoodsData.getGoods()) {
                        goodIds += info.getId() + ",";
                    }
                    if (goodIds.length() > 0) {
                        goodIds = goodIds.substring(0, goodIds.length() - 1);
                    }
                    targetId = goodIds;
                    data = r.getPayData();
                } else {
                    targetType = "table";
                    targetId = r.getId() + "";
                    data = "{\"type\":\"origin\"}";
                }
                sb.append("{").append("\"targetType\":\"").append(targetType).append("\",\"targetId\":\"").append
                        (targetId).append("\",\"data\":").append(data).append("},");
            }
        }
        // Payment is posted only when a counted relation is closed, so the string has at least one
        // entry and its trailing comma is cut. Otherwise the table is fetched again and the
        // warning may show.
        if (hasClosed) {
            String tmp = sb.toString();
            String params = "\"params\":[" + tmp.substring(0, tmp.length() - 1) + "]";
            Logger.i(TAG, "params : " + params);
            EventBusHelper.getInstance()
                    .post(new PayRequestEvent("multi_order", "1", currentMember, params,
                            totalAmount, AppConstants.PAYMENT_TYPES_ALL, isSpecial ? "1" : ""));
        } else {
            requestTableInfo();
            showPaymentWarning();
        }
    }

    /**
     * Enables the close button when any relation is checked and picks its label. A close remind
     * gives close, an active checked relation gives close and pay, and otherwise it is plain pay.
     */
    private void updatePayButton() {
        SparseBooleanArray selected = relationAdapter.getSelectedItems();
        int selectCount = selected.size();
        hasActiveRelation = false;// 选中了一个正在使用的关联
        int selectedPayCount = 0;
        for (int i = 0; i < selectCount; i++) {
            if (selected.get(i, false)) {
                // A checked relation counts as active when it is using or reserve_using, or when
                // it is closed at position 0.
                if ((i == 0 && tableInfo.getUserRelations().get(i).getStatus().equals("closed")) || tableInfo
                        .getUserRelations()
                        .get(i).getStatus().equals("using") || tableInfo.getUserRelations().get(i).getStatus().equals
                        ("reserve_using")) {
                    hasActiveRelation = true;
                }
                selectedPayCount++;
            }
        }
        if (selectedPayCount == 0) {
            closeButton.setEnabled(false);
        } else {
            closeButton.setEnabled(true);
            if (hasActiveRelation) {// 选中了一个正在使用的关联
                if (hasCloseRelation) {
                    closeButton.setText(R.string.table_close);
                } else {
                    closeButton.setText(R.string.table_close_and_pay);// 结算并关闭桌台
                }
            } else {// 没有选中使用中关联，只是结算
                closeButton.setText(R.string.table_pay);
            }
        }
    }

    // 切换预订列表显示与否
    private void toggleReserveList() {
        // Runs after reserveListShown is flipped. True lists only reserve relations, and a tap on
        // one asks to cancel its order. False returns to the normal view by fetching the table
        // again.
        if (reserveListShown) {
            clearMemberHeaders();
            reserveShowButton.setText(R.string.table_reserve_hide);
            ArrayList<TableUserRelationInfo> reserveRelations = new ArrayList<>();
            for (TableUserRelationInfo r : tableInfo.getUserRelations()) {
                if (r.getStatus().equals("reserve")) {
                    reserveRelations.add(r);
                }
            }
            ReserveListAdapter reserveAdapter = new ReserveListAdapter(requireContext(), reserveRelations);
            reserveAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // The list is effectively final and captured here; pos indexes the filtered
                    // reservations, not tableInfo's relations.
                    EventBusHelper.getInstance()
                            .post(new OrderCancelDialogEvent(getString(R.string.table_reverse_cancel_tip),
                                    reserveRelations.get(pos).getOrderId(), true));
                }
            });
            memberRecycler.setAdapter(reserveAdapter);
        } else {// 直接刷新即可
            reserveShowButton.setText(R.string.table_reserve_show);
            requestTableInfo();
        }

    }

    /**
     * A disabled table hides the open and close buttons. A table in use shows close, labelled by
     * updatePayButton, and an idle table shows open.
     */
    private void updateActionButtons() {
        closeButton.setText(R.string.table_pay);
        if (hasCloseRelation) { // 存在关闭提醒
            closeButton.setText(R.string.table_close);
        }
        if (tableInfo.getStatus().equals("disable")) {
            openCloseLayout.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            if (isInUse) {
                openButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                updatePayButton();
            } else {
                openButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends what was collected before opening: the member, the device flag, prepay and remind. For
     * example, table 8 with prepay 50 and a remind of 2 gives "id":8,"prePay":50.0,"timeLength":2.
     * The reply dismisses the dialog.
     */
    private void requestOpenTable(boolean bleOpen) {
        showLoadingDialog();
        String uri = "table/club/table/open";
        String params = "\"id\":" + tableInfo.getId();
        if (currentMember != null) {
            params += ",\"targetUserId\":" + currentMember.getUserId();
        }
        if (bleOpen) {
            params += ",\"useBLE\":1";
        }
        if (prePayAmount > 0) {// 有预付金额
            params += ",\"prePay\":" + prePayAmount;
        }
        if (remindType == 0) {// 时间
            params += ",\"timeLength\":" + (int) timeAmount;
        } else if (remindType == 1) {// 金额
            params += ",\"timeCost\":" + timeAmount;
        }
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));

    }

    /**
     * Asks the server to confirm closing when a close remind exists; the reply rebuilds the
     * dialog.
     */
    private void requestCloseSnap() {
        showLoadingDialog();
        String uri = "table/club/table/closeSnap";// 关闭确认
        String params = "\"tableId\":" + tableInfo.getId();
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    /**
     * tableCode is saved before the reply replaces tableInfo; the reply then goes on to submitPay.
     */
    private void requestCloseTable(boolean bleClose) {
        showLoadingDialog();
        String uri = "table/club/table/close";
        String params = "\"id\":" + tableInfo.getId();
        if (bleClose) {
            params += ",\"useBLE\":1";
        }
        tableCode = tableInfo.getCode();
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    /**
     * The useBLE flag tells the server that the device step has already run.
     */
    private void requestPauseTable(boolean bleBack) {
        showLoadingDialog();
        String uri = "table/club/table/pause";
        String params = "\"tableId\":" + tableInfo.getId();
        if (bleBack) {
            params += ",\"useBLE\":1";
        }
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    private void requestResumeTable(boolean bleBack) {
        showLoadingDialog();
        String uri = "table/club/table/resume";
        String params = "\"tableId\":" + tableInfo.getId();
        if (bleBack) {
            params += ",\"useBLE\":1";
        }
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    /**
     * A positive amount with a known type sends only that field; any other case sends both fields
     * as 0.
     */
    private void requestAddRemind() {
        showLoadingDialog();
        String uri = "table/club/table/addRemind";// 追加提醒
        String params = "\"tableId\":" + tableInfo.getId();
        if (timeAmount > 0) {
            if (remindType == 0) {// 时间
                params += ",\"timeLength\":" + (int) timeAmount;
            } else if (remindType == 1) {// 金额
                params += ",\"timeCost\":" + timeAmount;
            } else {
                params += ",\"timeLength\":0,\"timeCost\":0";
            }
        } else {
            params += ",\"timeLength\":0,\"timeCost\":0";
        }
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    /**
     * The amount comes from PrePayEvent; the reply rebuilds the dialog with the new prepay
     * relation.
     */
    private void requestAddPrePay(float amount) {
        showLoadingDialog();
        String uri = "table/club/table/addPrePay"; // 添加预付账款。
        String params = "\"tableId\":" + tableInfo.getId() + ",\"prePay\":" + amount;
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    /**
     * The time comes from the dialog that posted the SnapEvent.
     */
    private void requestOpenSnap(int time) {
        showLoadingDialog();
        String uri = "table/club/table/openSnap";// 开桌确认
        String params = "\"tableId\":" + tableInfo.getId() + ",\"time\":" + time;
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    /**
     * targetTable must be set by SearchTableResultEvent before this runs.
     */
    private void requestSwapTable(boolean bleSwap) {
        showLoadingDialog();
        String uri = "table/club/table/swap";
        String params = "\"tableId\":" + tableInfo.getId() + ",\"targetTableId\":" + targetTable.getId();
        if (bleSwap) {
            params += ",\"useBLE\":1";
        }
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    private void requestMergeTable(boolean bleMerge) {
        showLoadingDialog();
        String uri = "table/club/table/merge";
        String params = "\"tableId\":" + tableInfo.getId() + ",\"targetTableId\":" + targetTable.getId();
        if (bleMerge) {
            params += ",\"useBLE\":1";
        }
        runTask(requestHandler, uri, RequestBuilder.build(requireContext(), params));
    }

    /**
     * Shared by all table operations, which all reply with the full table. An error code only
     * shows its message and leaves tableInfo as it was.
     */
    private void handleTableOperationResult(String data, String method) {
        if (StringUtils.isBlank(data)) return;
        Gson gson = new Gson();
        Type type = new TypeToken<TableInfoData>() {
        }.getType();
        TableInfoData tableInfoData = gson.fromJson(data, type);
        if (tableInfoData.getCode() > 0) {
            showToast(tableInfoData.getMessage());
            return;
        }
        // On each successful operation the other screens are told to reload their table data.
        EventBusHelper.getInstance().post(new TableDataRefreshEvent());

        tableInfo = tableInfoData.getValue();
        // Opening closes the dialog, closing goes on to payment, and every other operation
        // rebuilds the dialog from the new table.
        if (method.equals("table/club/table/open")) {// 开桌后直接关闭弹窗
            dismiss();
        } else if (method.equals("table/club/table/close")) {
            submitPay();
        } else {
            refreshTableState();
        }
    }

    // type: 0 = 租教练, 1 = 租装备
    public void rentCoachOrEquipment(int type) {
    }

    /**
     * Keeps one entry per user id; null is ignored.
     */
    private void addSelectedMember(MemberInfo member) {
        if (member == null) return;
        boolean inList = false;
        for (MemberInfo m : selectedMembers) {
            if (m.getUserId() == member.getUserId()) {
                inList = true;
                break;
            }
        }
        if (!inList) {
            selectedMembers.add(member);
        }
    }
    // ============= EventBus 事件 ===============
    // 选择用户通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectMemberEvent event) {
        // Checks exactly the relations of the chosen user and unchecks the others, within the
        // adapter's selection array, then updates the close button.
        Logger.info("onMessageEvent SelectMemberEvent... ...");
        int userId = event.getMember().getUserId();
        SparseBooleanArray selected = relationAdapter.getSelectedItems();
        int size = selected.size();
        for (int i = 0; i < size; i++) {
            if (tableInfo.getUserRelations().get(i).getUserId() == userId) {
                selected.put(i, true);
            } else {
                selected.put(i, false);
            }
        }
        relationAdapter.setSelectedItems(selected);
        updatePayButton();
    }

    /**
     * With the open action the remind is only stored and sent later by requestOpenTable; any other
     * action sends it at once through addRemind. A negative type leaves the tip hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TableRemindEvent event) {
        Logger.info("onMessageEvent TableRemindEvent... ..." + event.toString());
        String action = event.getAction();
        if (action.equals("table/club/table/open")) {// 普通提醒
            remindType = event.getRemindType();
            timeAmount = event.getAmount();
            if (remindType >= 0) {
                remindTipText.setVisibility(View.VISIBLE);
            }
        } else {// 加的提醒
            remindType = event.getRemindType();
            timeAmount = event.getAmount();
            requestAddRemind();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SnapEvent event) {
        Logger.info("onMessageEvent TableSnapEvent... ..." + event.toString());
        requestOpenSnap(event.getTime());
    }

    /**
     * reserveListShown is reset first, so toggleReserveList fetches the table again instead of
     * listing the cancelled reservation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderCancelEvent event) {
        Logger.info("onMessageEvent OrderCancelEvent... ...");
        reserveListShown = false;
        toggleReserveList();
    }

    /**
     * Edited goods change the relations' costs, so the table is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommodityEditedEvent event) {
        Logger.info("onMessageEvent TableInfoReloadEvent... ...");
        requestTableInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PrePayEvent event) {
        Logger.info("onMessageEvent TablePrePayEvent... ..." + event.toString());
        requestAddPrePay(event.getAmount());
    }

    /**
     * Stores the chosen target table before deciding how to swap or merge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchTableResultEvent event) {
        Logger.info("onMessageEvent SearchTableResultEvent... ... " + event.toString());
        targetTable = event.getTable();
        String action = event.getAction();
        if (action.equals("table/club/table/swap")) {
            // A table can go straight to the server when it has a delay and its device is not
            // offline, or when its client id has no dash. If neither table can, the current
            // table's device step runs first (op 5). If only the target cannot, the target's step
            // runs (op 6). If only the current cannot, its step runs (op 6). When both can, the
            // swap is sent directly.
            if ((tableInfo.getDelayTime() != 0 && !tableInfo.getDeviceStatus().equals("offline")) || (targetTable
                    .getDelayTime() != 0 && !targetTable.getDeviceStatus()
                    .equals("offline")) || (!tableInfo.getClientId().contains("-") || !targetTable.getClientId()
                    .contains("-"))) {
                if ((tableInfo.getDelayTime() != 0 && !tableInfo.getDeviceStatus().equals("offline")) || !tableInfo
                        .getClientId().contains("-")) {
                    if ((targetTable.getDelayTime() != 0 && !targetTable.getDeviceStatus().equals("offline")) ||
                            !targetTable.getClientId().contains("-")) {
                        requestSwapTable(false);
                    } else {
                        showLoadingDialog();
                        EventBusHelper.getInstance()
                                .post(new TableStatusEvent(targetTable, 1, 6));
                    }
                } else {
                    showLoadingDialog();
                    EventBusHelper.getInstance().post(new TableStatusEvent(tableInfo, 0, 6));
                }
            } else {
                showLoadingDialog();
                EventBusHelper.getInstance().post(new TableStatusEvent(tableInfo, 0, 5));
            }
        } else if (action.equals("table/club/table/merge")) {
            // Merge only checks the current table: the rule above sends it directly, otherwise its
            // device step runs with op 7.
            if ((tableInfo.getDelayTime() != 0 && !tableInfo.getDeviceStatus().equals("offline")) || !tableInfo
                    .getClientId().contains("-")) {
                requestMergeTable(false);
            } else {
                showLoadingDialog();
                EventBusHelper.getInstance()
                        .post(new TableStatusEvent(tableInfo, 0, 7));
            }
        }
    }

    /**
     * Answer to a TableStatusEvent device step; it continues the action that was waiting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TableEmbedActionResultEvent event) {
        Logger.info("onMessageEvent TableEmbedActionResultEvent... ... " + event.toString());
        dismissLoadingDialog();
        if (StringUtils.isBlank(event.getResult())) {
            showToast(R.string.table_ble_operate_err);
            return;
        }
        // A blank result shows an error toast, and fewer than four fields end silently. A fourth
        // field that does not parse becomes 0, which falls to default; for example a|b|c|2 goes on
        // to close the table.
        String[] fields = event.getResult().split("\\|");
        // 第 4 段为操作类型
        if (fields.length < 4) return;
        int extra = StringUtils.parseIntOrDefault(fields[3], 0);
        switch (extra) {
            case 1: // 开桌
                // The event's useBle flag is passed on to the follow-up request.
                requestOpenTable(event.isUseBle());
                break;
            case 2: // 关桌
                requestCloseTable(event.isUseBle());
                break;
            case 3: // 暂停
                requestPauseTable(event.isUseBle());
                break;
            case 4: // 恢复
                requestResumeTable(event.isUseBle());
                break;
            case 5: // 换桌：当前桌台已暂停，再处理目标桌台
                if (targetTable.getClientId().contains("-")) {
                    showLoadingDialog();
                    EventBusHelper.getInstance()
                            .post(new TableStatusEvent(targetTable, 1, 6));
                } else {
                    requestSwapTable(true);
                }
                break;
            case 6: // 换桌
                // Both device steps are done by now, so the swap is sent with the device flag set.
                requestSwapTable(true);
                break;
            case 7: // 合桌
                requestMergeTable(event.isUseBle());
                break;
            default:
                break;
        }
    }

    // ============= 弹窗 ===============
    private void showPaymentWarning() {
        // Shows only when some open relations are not type 0. Confirming (what 1) opens the
        // relation detail dialog; any other answer does nothing.
        if (relationCount > normalRelationCount) {
            hideKeyboard(searchView);
            CommonUtils.showDialog(
                    requireActivity(),
                    getString(R.string.dialog_tip_warning),
                    getString(R.string.table_pay_need_relation),
                    null,
                    2,
                    getString(R.string.table_pay),
                    null,
                    new Handler() {
                        @Override
                        public void dispatchMessage(Message msg) {
                            if (msg.what == 1) {// 确认
                                showUserRelationDetail();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Removes any dialog with the same tag in the same transaction before showing a new one, so
     * only one copy is open. The back stack entry lets Back close it.
     */
    public void showUserRelationDetail() {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager()
                .findFragmentByTag("TableUserRelationDetailDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = TableUserRelationDetailDialogFragment.newInstance(
                tableInfo.getId(), null, tableCode);
        newFragment.show(ft, "TableUserRelationDetailDialogFragment");
    }

    /**
     * Same pattern as the relation detail dialog, for the relation at pos in tableInfo's list.
     */
    public void showCommodityDetail(int pos) {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager()
                .findFragmentByTag("TableCommodityDetailDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = TableCommodityDetailDialogFragment.newInstance(tableInfo.getUserRelations().get
                (pos));
        newFragment.show(ft, "TableCommodityDetailDialogFragment");
    }

    public void showSnapDialog() {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("TableSnapDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        DialogFragment newFragment = TableSnapDialogFragment.newInstance();
        newFragment.show(ft, "TableSnapDialogFragment");
    }

    public void showYardDialog() {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("TableYardDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        DialogFragment newFragment = TableYardDialogFragment.newInstance();
        newFragment.show(ft, "TableYardDialogFragment");
    }

    /**
     * Passes the current prepayAmount as the dialog's start value; its result returns as
     * PrePayEvent.
     */
    public void showPrePayDialog() {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("TablePrePayDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        DialogFragment newFragment = TablePrePayDialogFragment.newInstance(prePayAmount);
        newFragment.show(ft, "TablePrePayDialogFragment");
    }

    /**
     * The action tells TableRemindEvent whether to store the remind for opening or send it at
     * once.
     */
    public void showRemindDialog(String action) {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("TableRemindDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        DialogFragment newFragment = TableRemindDialogFragment.newInstance(remindType, timeAmount, action);
        newFragment.show(ft, "TableRemindDialogFragment");
    }

    public void openPackage() {

    }

    @Override
    public void onClick(View v) {
        // While the picker is showing, a tap anywhere only closes it.
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
            return;
        }
        // Rapid repeat taps are dropped, so a double tap cannot send a request twice.
        if (CommonUtils.isRapidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.member_item_iv_add://添加用户头像
                pickAvatar();
                break;
            case R.id.member_item_sex_add:// 选择性别
                toggleGender();
                break;
            case R.id.member_item_new_add://快速添加新会员
                addNewMember();
                break;
            case R.id.member_item_new_card://为会员添加新卡
                enterNewCardMode();
                break;
            // The reserve button's job follows the mode: buy a card, submit a reservation, or
            // enter reserve mode.
            case R.id.dialog_table_reserve:
                if (isAddingCard) {
                    submitCardPurchase();// 提交会员卡购买
                } else if (isSearching) {//为 searchedMember 添加新预订
                    submitReserve();// 提交预订
                } else {
                    enterReserveMode();// 进入预订模式
                }
                break;
            case R.id.dialog_table_reserve_show:
                reserveListShown = !reserveListShown;
                toggleReserveList();
                break;
            case R.id.dialog_table_open:
                // A client id with a dash goes through the device first (TableStatusEvent with op
                // 1), and the result event then calls requestOpenTable with the device flag.
                if (tableInfo.getClientId().contains("-")) {
                    showLoadingDialog();
                    EventBusHelper.getInstance()
                            .post(new TableStatusEvent(tableInfo, 1, 1));
                } else {
                    requestOpenTable(false); // 不走蓝牙，直接网络开桌。
                }
                break;
            case R.id.dialog_table_close: // 同时实现关闭和结算
                if (isAddingCard) {//取消创建会员卡
                    exitNewCardMode(); //退出创建新卡模式，回到选择卡界面
                } else if (isSearching) {// 正在选择用户，取消选择 返回切换模式。
                    exitSearchMode();
                } else {
                    // A close remind asks the server to confirm closing. An active checked
                    // relation closes the table, directly or after the device step with op 2.
                    // Otherwise the checked relations are only paid.
                    if (hasCloseRelation) {
                        requestCloseSnap();
                    } else if (hasActiveRelation) {
                        if ((tableInfo.getDelayTime() != 0 && !tableInfo.getDeviceStatus().equals("offline")) || (
                                !tableInfo.getStatus()
                                        .equals("using")) && !tableInfo.getStatus().equals("reserve_using")
                                || !tableInfo.getClientId().contains("-")) {
                            requestCloseTable(false); // 不走蓝牙，直接网络关桌。
                        } else {
                            showLoadingDialog();
                            EventBusHelper.getInstance()
                                    .post(new TableStatusEvent(tableInfo, 0, 2));
                        }
                    } else {
                        submitPay(); // 直接结账
                    }

                }
                break;
            case R.id.dialog_table_name:
                dismiss();
                break;
            case R.id.action_remind: // 添加提醒
                showRemindDialog("table/club/table/open");
                break;
            case R.id.action_remind_add:// 给提醒加金额或时间
                showRemindDialog("table/club/table/addRemind");
                break;
            case R.id.action_turn_on:
                showSnapDialog();
                break;
            case R.id.action_yard:
                showYardDialog();
                break;
            case R.id.action_rent_coach:
                rentCoachOrEquipment(0);
                break;
            case R.id.action_rent_equipment:
                rentCoachOrEquipment(1);
                break;
            case R.id.action_aa:
                // Offers the collected AA members; a pick returns as SelectMemberEvent, which
                // checks that member's relations.
                new MemberSelectPopup(requireContext(), selectedMembers)
                        .setPopupGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                        .showPopupWindow(aaText);
                break;
            case R.id.action_pause: //设备暂停
                // Resume needs the device step when the client id has a dash. Pause follows the
                // same direct-or-device rule as swap and merge, using op 3.
                if (tableInfo.getStatus().equals("pause")) {// 恢复
                    if (tableInfo.getClientId().contains("-")) {
                        showLoadingDialog();
                        EventBusHelper.getInstance()
                                .post(new TableStatusEvent(tableInfo, 1, 4));
                    } else {
                        requestResumeTable(false);
                    }
                } else {    // 暂停
                    if ((tableInfo.getDelayTime() != 0 && !tableInfo.getDeviceStatus().equals("offline")) || !tableInfo
                            .getClientId()
                            .contains("-")) {
                        requestPauseTable(false);
                    } else {
                        showLoadingDialog();
                        EventBusHelper.getInstance()
                                .post(new TableStatusEvent(tableInfo, 0, 3));

                    }

                }
                break;
            case R.id.action_swap: // 换桌
                // Swap asks for an available table, and merge for a table in use while passing
                // this table's id. The choice returns as SearchTableResultEvent.
                EventBusHelper.getInstance().post(new MemberEvent("available", "table/club/table/swap", 0));
                break;
            case R.id.action_merge:// 合桌
                EventBusHelper.getInstance().post(new MemberEvent("using", "table/club/table/merge", tableInfo.getId()));
                break;
            case R.id.action_package:// 开启套餐
                openPackage();
                break;
            // ================预付金额===================
            case R.id.action_pre_pay:// 预付
                showPrePayDialog();
                break;
            case R.id.action_pre_pay_10:// 加10元
                // Each quick-add button reads the field, adds its amount and writes the sum back;
                // for example, 15 plus 20 shows 35.0.
                prePayAmount = StringUtils.parseRoundedFloat(prePayEdit.getText().toString());
                prePayAmount += 10;
                prePayEdit.setText(String.valueOf(prePayAmount));
                break;
            case R.id.action_pre_pay_20:// 加20元
                prePayAmount = StringUtils.parseRoundedFloat(prePayEdit.getText().toString());
                prePayAmount += 20;
                prePayEdit.setText(String.valueOf(prePayAmount));
                break;
            case R.id.action_pre_pay_50:// 加50元
                prePayAmount = StringUtils.parseRoundedFloat(prePayEdit.getText().toString());
                prePayAmount += 50;
                prePayEdit.setText(String.valueOf(prePayAmount));
                break;
            case R.id.action_pre_pay_100:// 加100元
                prePayAmount = StringUtils.parseRoundedFloat(prePayEdit.getText().toString());
                prePayAmount += 100;
                prePayEdit.setText(String.valueOf(prePayAmount));
                break;
            case R.id.action_pre_pay_clear:// 清零
                prePayAmount = 0;
                prePayEdit.setText("");
                break;
            case R.id.card_buy_card_limit_start:
            case R.id.reserve_add_start:
                // Card limit start and reserve start share one picker, built for whichever mode
                // setupDatePicker last ran in.
                timePicker.show(v);
                break;
            case R.id.dialog_search_view_tv:
                // The placeholder text gives way to an expanded search view.
                searchView.setVisibility(View.VISIBLE);
                searchView.setIconified(false);
                searchView.onActionViewExpanded();
                searchViewText.setVisibility(View.GONE);
                break;
        }

    }
}
