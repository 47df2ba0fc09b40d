/*
 * Runs the ordering screen. It loads commodity categories into a grouped grid and builds a cart of
 * copied commodity lines from taps. The cart then either goes out as a payment request or is added
 * to a chosen table. Requests go through runTask with the handler, which routes each reply by its
 * request path to parseCategoryResponse or parseAddCommodityResponse. The page is registered for
 * events only while setUserVisibleHint says it is visible: a table search result sets table and
 * member, and a payment result prints a receipt. Every cart change ends in refreshCartSummary, and
 * after a receipt prints the cart and table selection are reset on the UI thread.
 */
package com.melritia.admin.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.MainApplication;
import com.melritia.admin.R;
import com.melritia.admin.domain.CommodityAddTableGoodsData;
import com.melritia.admin.domain.CommodityAddTableGoodsInfo;
import com.melritia.admin.domain.CommodityCategoryInfoList;
import com.melritia.admin.domain.CommodityInfo;
import com.melritia.admin.domain.MemberInfo;
import com.melritia.admin.domain.OrderInfo;
import com.melritia.admin.domain.TableInfo;
import com.melritia.admin.domain.TableInfoData;
import com.melritia.admin.domain.TableUserRelationInfo;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CartChangedEvent;
import unnamed.CartAdapter;
import unnamed.CommonNavigatorAdapter;
import unnamed.CommonUtils;
import unnamed.EventBusHelper;
import unnamed.GoodsAdapter;
import unnamed.IPagerIndicator;
import unnamed.IPagerTitleView;
import unnamed.Logger;
import unnamed.MemberEvent;
import unnamed.PaySuccessEvent;
import unnamed.PayRequestEvent;
import unnamed.PrinterHelper;
import unnamed.RequestBuilder;
import unnamed.SearchTableResultEvent;
import unnamed.AppConstants;
import unnamed.StringUtils;

/**
 * 点单页面
 */
public class CommodityFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used both as the log tag and as the analytics page name in onResume and onPause.
     */
    public static String pageName = CommodityFragment.class.getSimpleName();

    // 刷新视图

    public SwipeRefreshLayout refreshLayout;

    // 商品

    public SwipeRecyclerView goodsRecycler;
    public GoodsAdapter goodsAdapter;
    /**
     * Holds the last parsed category response. The goods adapter's parent and child positions
     * index into its value list, so goods taps and tab builds read it.
     */
    public CommodityCategoryInfoList categoryList;
    public MagicIndicator categoryIndicator;

    /**
     * Cart lines are separate copies made by copyAsCartItem. In them the inventory field holds the
     * ordered quantity and minPrice the unit price, not the stock and price range they carry on
     * the goods list.
     */
    public ArrayList<CommodityInfo> cartItems = new ArrayList<>();

    // 购物车

    public SwipeRecyclerView cartRecycler;
    public CartAdapter cartAdapter;
    public TextView cartCountText;
    public TextView cartAmountText;
    public LinearLayout cartLayout;
    /**
     * refreshCartSummary shows it only when a table is chosen and the cart total is positive, and
     * hides it whenever the total is zero; clearTableSelection also hides it.
     */
    public LinearLayout bottomTableLayout;

    // 会员

    public TextView usernameText;
    public ImageButton usernameDelButton;
    public SimpleDraweeView memberAvatar;
    public Button payButton;

    /**
     * Set from a table search result and cleared by clearTableSelection. When present, its user id
     * is sent with a table order.
     */
    public MemberInfo member;
    public TableInfo table;
    /**
     * Kept apart from table so receipts can print the table name; the printing thread reads it.
     */
    public String tableTitle;

    /**
     * Makes the first visible showing trigger the load; later loads come from pull-to-refresh, a
     * successful payment or a successful table order.
     */
    public boolean needsLoad = true;
    /**
     * refreshCartSummary recomputes this: it is true only when every cart line has a non-zero
     * vipPay, so an empty cart also gives true. checkoutCart uses it to choose which payment types
     * to offer.
     */
    public boolean allVipPay = false;

    public CommodityFragment() {

    }

    public static CommodityFragment newInstance() {
        return new CommodityFragment();
    }

    @Override
    public void onClick(View v) {
        // Returns early when CommonUtils.isRapidClick reports a rapid click, before any action
        // below runs.
        if (CommonUtils.isRapidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.commodity_header_orders:
                showOrderDialog();
                break;
            case R.id.member_head_rl:
                // The member header tap is not handled here; it is posted as an event with status
                // "using".
                EventBusHelper.getDefault().post(new MemberEvent("using", null, 0));
                break;

            case R.id.cart_count:
                // Only reachable in the wide layout, where cartCountText gets this listener and
                // cartLayout is looked up.
                toggleCartVisibility();
                break;
            case R.id.cart_pay:
                checkoutCart();
                break;
            case R.id.cart_plus:
                changeInventory(true);
                break;
            case R.id.cart_minus:
                changeInventory(false);
                break;
            case R.id.cart_delete:
                removeSelectedItem();
                break;
            case R.id.cart_pay_table:
                submitTableOrder();
                break;

            case R.id.username_del:
                clearTableSelection();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_commodity, container, false);

        // UI

        refreshLayout = mainView.findViewById(R.id.refresh_layout);
        cartRecycler = mainView.findViewById(R.id.cart_recycler);
        // The grid and the cart list are both swipe recyclers; their item clicks are wired further
        // down.
        goodsRecycler = mainView.findViewById(R.id.recycler);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(refreshListener);

        // The span count here (3 when compact, else 2) must match the one the item decoration uses
        // to pick left and right columns.
        goodsRecycler.setLayoutManager(new GridLayoutManager(requireActivity(), isCompactLayout() ? 3 : 2));
        goodsRecycler.addItemDecoration(createItemDecoration());

        cartRecycler.setLayoutManager(new LinearLayoutManager(requireActivity()));

        mainView.findViewById(R.id.commodity_header_orders).setOnClickListener(this);
        mainView.findViewById(R.id.member_head_rl).setOnClickListener(this);
        mainView.findViewById(R.id.cart_plus).setOnClickListener(this);
        mainView.findViewById(R.id.cart_minus).setOnClickListener(this);
        mainView.findViewById(R.id.cart_delete).setOnClickListener(this);

        categoryIndicator = mainView.findViewById(R.id.magic_indicator);

        usernameText = mainView.findViewById(R.id.username);
        cartCountText = mainView.findViewById(R.id.cart_count);
        cartAmountText = mainView.findViewById(R.id.cart_amount);
        usernameDelButton = mainView.findViewById(R.id.username_del); // clear button
        memberAvatar = mainView.findViewById(R.id.username_iv);
        payButton = mainView.findViewById(R.id.cart_pay);
        bottomTableLayout = mainView.findViewById(R.id.cart_bottom_table);

        // cartLayout is looked up only in the wide layout. toggleCartVisibility is reachable only
        // through the cart count listener registered alongside it, so it does not run while
        // cartLayout is null.
        if (!isCompactLayout()) {
            cartLayout = mainView.findViewById(R.id.cart_ll);
            cartCountText.setOnClickListener(this);
        }
        usernameDelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        mainView.findViewById(R.id.cart_pay_table).setOnClickListener(this);

        // recycler item click

        goodsRecycler.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Category header rows are ignored. A child row's flat position is mapped to its
                // category index p and commodity index c in categoryList, and only a commodity
                // with stock above zero is added.
                if (!goodsAdapter.isParentItem(position)) {
                    int p = goodsAdapter.parentItemPosition(position);
                    int c = goodsAdapter.childItemPosition(position);

                    if (categoryList.getValue().get(p).getCommodityList().get(c).getInventory() > 0) {
                        addToCart(categoryList.getValue().get(p).getCommodityList().get(c));
                    }
                }
            }
        });

        cartRecycler.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The selected cart line is the one the plus, minus and delete buttons act on.
                cartAdapter.selectPosition(position);
            }
        });

        // adapters

        goodsAdapter = new GoodsAdapter(requireActivity(), null);
        goodsRecycler.setAdapter(goodsAdapter);

        cartAdapter = new CartAdapter(requireActivity(), null);
        cartRecycler.setAdapter(cartAdapter);

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A page closed while shown gets no hint that it is hidden.
        EventBusHelper.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.logWithTag(pageName, "isVisibleToUser : " + isVisibleToUser);

        if (isVisibleToUser) {
            if (needsLoad) {
                // needsLoad is cleared before loading, so a later visible hint does not load
                // again.
                needsLoad = false;
                this.loadCommodities();
            }

            // Events are received only while the page is visible. Hiding it unregisters the page,
            // so search and payment results sent meanwhile are not handled here. A page shown
            // again while shown stays registered once.
            if (!EventBusHelper.getDefault().isRegistered(this)) EventBusHelper.getDefault().register(this);
        } else {
            EventBusHelper.getDefault().unregister(this);
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchTableResultEvent event) {
        Logger.log("onMessageEvent SearchTableResultEvent... ...");

        // A null result still overwrites table, then returns without changing the label, the
        // member or the summary.
        table = event.getTable();

        if (table == null) {
            return;
        } else {
            // A member is taken only when the table is in use and has user relations. With exactly
            // one relation, its user is taken whatever its status; with several, the first whose
            // status is "using" or "reserve_using" is taken. Otherwise member keeps its earlier
            // value.
            if ("using".equals(table.getStatus()) && table.getUserRelations().size() > 0) {
                if (table.getUserRelations().size() != 1) {
                    for (TableUserRelationInfo ur : table.getUserRelations()) {
                        if (ur.getStatus().equals("using") || ur.getStatus().equals("reserve_using")) {
                            member = ur.getUserInfo();
                            break;
                        }
                    }
                } else {
                    member = table.getUserRelations().get(0).getUserInfo();
                }
            }

            tableTitle = table.getTitle();
            // The label shows the table name through the table_name format, and the clear button
            // appears so the selection can be dropped.
            usernameText.setText(String.format(getString(R.string.table_name), tableTitle));
            usernameDelButton.setVisibility(View.VISIBLE);
        }

        // Runs after a table is set, so the table bar appears if the cart already has a positive
        // total.
        refreshCartSummary();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaySuccessEvent event) {
        Logger.log("onMessageEvent PaySuccessEvent... ...");

        // Only commodity orders are printed here; payments for other target types are ignored.
        if (!event.getOrder().getTargetType().equals("commodity")) {
            return;
        }

        // Printing runs off the main thread, from a copy of the cart lines, as the cart can change
        // meanwhile. printOrderReceipt posts its cart reset back to the UI thread.
        final ArrayList<CommodityInfo> printedItems = new ArrayList<>(cartItems);
        new Thread(new Runnable() {
            @Override
            public void run() {
                printOrderReceipt(event.getOrder(), printedItems);
            }
        }).start();

        // Reloads the goods so the grid shows the stock left after the sale.
        loadCommodities();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadCommodities();
        }
    };

    // load commodities

    private void loadCommodities() {
        // The parse methods stop the spinner when a reply with data arrives.
        refreshLayout.setRefreshing(true);

        // The getAll request takes an empty parameter string, and the same path string routes its
        // reply in the handler.
        runTask(handler, "commodity/club/commodity/getAll", RequestBuilder.build(requireActivity(), ""));
    }

    // Handler
    public final CommodityFragmentHandler handler = new CommodityFragmentHandler(this);

    /**
     * A static handler that holds the page only through a weak reference, so a pending reply does
     * not keep a destroyed page alive; once the page is collected, the reply is dropped.
     */
    public static class CommodityFragmentHandler extends Handler {
        public final WeakReference<CommodityFragment> fragmentRef;

        public CommodityFragmentHandler(CommodityFragment f) {
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            CommodityFragment f = fragmentRef.get();

            // A page that has left its activity drops the reply as well.
            if (f != null && f.isAdded()) {
                // The loading dialog is dismissed for every reply, success or failure.
                f.dismissLoadingDialog();

                // 1: request returned data, 2: request failed
                switch (msg.what) {
                    case 1:
                        // A missing method becomes "" and matches neither path, so that reply is
                        // ignored.
                        String method = msg.getData().getString("method", "");
                        String content = msg.getData().getString("data");

                        if (method.equals("commodity/club/commodity/getAll")) {
                            f.parseCategoryResponse(content);
                        } else if (method.equals("table/club/table/addCommodity")) {
                            f.parseAddCommodityResponse(content);
                        }
                        break;

                    case 2:
                        // Shows the error text carried by the message, or the generic network
                        // error when it has none.
                        f.showToast(msg.getData().getString("error", f.getString(R.string.network_error)));
                        break;
                }
            }
        }
    }

    // parse

    private void parseCategoryResponse(String targetJson) {
        // Stops the spinner even when the body is empty and nothing is parsed.
        refreshLayout.setRefreshing(false);

        if (StringUtils.isEmpty(targetJson)) {
            return;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<CommodityCategoryInfoList>(){}.getType();

        categoryList = gson.fromJson(targetJson, type);

        // A positive code is treated as a rejection and only its message is shown; a code of zero
        // or less fills the grid.
        if (categoryList.getCode() > 0) {
            this.showToast(categoryList.getMessage());
        } else {
            goodsAdapter.setData(categoryList);

            // Every category is expanded so all commodities are visible; countVisibleRows counts
            // rows from this expanded state.
            for (int i = 0; i < goodsAdapter.parentItemCount(); i++) {
                goodsAdapter.expandParent(i);
            }

            goodsRecycler.scrollToPosition(0);

            // An empty category list shows the empty header in place of the grid, and a non-empty
            // one removes any such header left by an earlier load.
            if (categoryList.getValue().size() == 0) {
                addEmptyHeader(goodsRecycler, true);
            } else {
                removeHeaders(goodsRecycler);
            }

            // tabs

            setupCategoryTabs();

            // The cart survives the reload, since its lines are copies and not the objects just
            // replaced.
            refreshCartSummary();
        }
    }

    // add commodities of table result

    private void parseAddCommodityResponse(String targetJson) {
        refreshLayout.setRefreshing(false);

        if (StringUtils.isEmpty(targetJson)) {
            return;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<TableInfoData>(){}.getType();

        TableInfoData tableInfoData = gson.fromJson(targetJson, type);

        // A positive code means the table order was rejected and only the message is shown; the
        // cart is then kept.
        if (tableInfoData.getCode() > 0) {
            this.showToast(tableInfoData.getMessage());
        } else {
            // Printing runs off the main thread, from a copy of the cart lines, and clears the cart
            // only when done. The reload below runs at once to refresh stock.
            final ArrayList<CommodityInfo> printedItems = new ArrayList<>(cartItems);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    printCartReceipt(printedItems);
                }
            }).start();

            loadCommodities();
        }
    }

    // category tabs

    private void setupCategoryTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // The tab count and titles are read from categoryList when the navigator queries this
        // adapter.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categoryList.getValue().size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(getActivity());
                commonPagerTitleView.setContentView(R.layout.ui_pager_title_layout);

                final TextView title = commonPagerTitleView.findViewById(R.id.iv_item);
                title.setText(categoryList.getValue().get(index).getName());

                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // A deselected tab shows the main black text on white; a selected tab
                        // shows the primary colour on a blue background.
                        title.setTextColor(requireActivity().getResources().getColor(R.color.black_main));
                        title.setBackgroundResource(android.R.color.white);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        title.setTextColor(requireActivity().getResources().getColor(R.color.colorPrimary));
                        title.setBackgroundResource(R.color.table_color_blue_bg);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });

                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap marks the tab and scrolls the grid so the category's header row is
                        // at the top. With two earlier expanded categories of 4 and 3 commodities,
                        // index 2 scrolls to 1 + 4 + 1 + 3 = 9.
                        categoryIndicator.onPageSelected(index);

                        if (goodsRecycler.getLayoutManager() != null) {
                            ((GridLayoutManager)goodsRecycler.getLayoutManager()).scrollToPositionWithOffset(countVisibleRows(index), 0);
                        }
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the tabs; the selected tab shows only through its
                // colours.
                return null;
            }
        });
        categoryIndicator.setNavigator(commonNavigator);
    }

    // toggle cart visible

    private void toggleCartVisibility() {
        // Showing sets the layout visible before the slide-in so it can be seen animating. Hiding
        // plays the slide-out first and sets GONE only when that ends. The icon switches at once
        // in both cases.
        if (cartLayout.getVisibility() == View.GONE) {
            Animation slide = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_bottom_in);
            cartLayout.setVisibility(View.VISIBLE);
            cartLayout.startAnimation(slide);

            cartCountText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_cart_list_selected, 0, 0, 0);
        } else {
            Animation slide = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_bottom_out);
            cartLayout.startAnimation(slide);

            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cartLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            cartCountText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_cart_list_normal, 0, 0, 0);
        }
    }

    // order

    private void showOrderDialog() {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();

        // Create and show the dialog.
        final String DIALOG_TAG = "CommodityOrderDialogFragment";
        // Any dialog already shown under this tag is removed in the same transaction, so repeated
        // taps do not stack order dialogs; the transaction is also put on the back stack.
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);

        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        CommodityOrderDialogFragment orderFragment = CommodityOrderDialogFragment.newInstance();
        orderFragment.show(ft, DIALOG_TAG);
    }

    // cart more

    public void confirmClearCart() {
        // The dialog reports its result through this handler. Only a message with what 1 clears
        // the cart, gives the adapter the emptied list and refreshes the summary.
        CommonUtils.showDialog(requireActivity(), getResources().getString(R.string.dialog_tip_warning), getResources().getString(R.string.commodity_cart_clear),
                null, 2, null, null, new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == 1) {
                    cartItems.clear();
                    cartAdapter.setData(cartItems);

                    refreshCartSummary();
                }
            }
        });
    }

    // checkout

    private void checkoutCart() {
        // Builds the goods list as text. Two lines with inventory ids 5 and 7, quantities 2 and 1
        // and unit prices 12.5 and 8 give goods [{"id":5,"num":2},{"id":7,"num":1}], ids "5,7" and
        // a total of 33.0.
        String itemsJson = "";
        String commodityIds = "";
        float totalPrice = 0f;

        for (CommodityInfo item : cartItems) {
            itemsJson += "{\"id\":" + item.getInventoryId() + ",\"num\":" + item.getInventory() + "},";

            commodityIds += item.getInventoryId() + ",";

            totalPrice += item.getMinPrice() * item.getInventory();
        }

        // The trailing comma is cut from each list; an empty cart leaves both lists empty.
        if (itemsJson.length() > 0) {
            itemsJson = itemsJson.substring(0, itemsJson.length() - 1);
        }

        if (commodityIds.length() > 0) {
            commodityIds = commodityIds.substring(0, commodityIds.length() - 1);
        }

        // The result is a brace-less list of JSON members, with on-site delivery fixed.
        itemsJson = "\"goods\":[" + itemsJson + "],\"deliveryType\":\"on_site\"";

        // The full set of payment types, including the member card, is offered only when
        // allVipPay, as last set by refreshCartSummary, is true.
        EventBusHelper.getDefault().post(new PayRequestEvent("commodity", commodityIds, member, itemsJson,
                totalPrice, allVipPay ? AppConstants.PAYMENT_TYPES_ALL : AppConstants.PAYMENT_TYPES_NO_MEMBER_CARD, "1"));
    }

    // add commodities of cart to table

    private void submitTableOrder() {
        CommodityAddTableGoodsData payData = new CommodityAddTableGoodsData();
        payData.setDeliveryType("on_site");

        ArrayList<CommodityAddTableGoodsInfo> goodsInfoArrayList = new ArrayList<>();

        for (CommodityInfo item : cartItems) {
            // Each line becomes a goods entry with these fields: inventory id, quantity, line
            // total, unit price, maxPrice (the VIP price that copyAsCartItem copies when the
            // commodity has an inventory list), vipPay, title and picture.
            CommodityAddTableGoodsInfo goodsItem = new CommodityAddTableGoodsInfo(item.getInventoryId(), item.getInventory(),
                    item.getInventory() * item.getMinPrice(), item.getMinPrice(), item.getMaxPrice(), item.getVipPay(), item.getTitle(), item.getPicture());

            goodsInfoArrayList.add(goodsItem);
        }

        payData.setGoods(goodsInfoArrayList);

        // table is dereferenced here, so this needs a table set by a search result. The parameter
        // is again a brace-less list of JSON members.
        String param = "\"tableId\":" + table.getId() + ",\"payData\":" + new Gson().toJson(payData);

        // targetUseId is added only when a member was found on the table.
        if (member != null) {
            param += ",\"targetUseId\":" + member.getUserId();
        }

        // The reply comes back through the handler to parseAddCommodityResponse.
        runTask(handler,"table/club/table/addCommodity", RequestBuilder.build(requireActivity(), param));
    }

    // refresh cart summary

    private void refreshCartSummary() {
        // Recomputed from the whole cart each time. A line of quantity 2 at 12.5 with vipPay 1 and
        // a line of quantity 1 at 8 with vipPay 0 give 3 items, 33.0 and allVipPay false.
        int totalItems = 0;
        float totalPrice = 0f;
        allVipPay = true;

        for (CommodityInfo item : cartItems) {
            totalItems += item.getInventory();
            totalPrice += item.getMinPrice() * item.getInventory();

            if (item.getVipPay() == 0) {
                allVipPay = false;
            }
        }

        cartCountText.setText(String.format(getString(R.string.commodity_cart_count), totalItems));
        cartAmountText.setText(String.format(getString(R.string.money_cost), totalPrice));

        // Payment is enabled only for a positive total. With a positive total and no table, the
        // table bar's visibility is left as it was.
        if (totalPrice > 0) {
            payButton.setEnabled(true);

            if (table != null) {
                bottomTableLayout.setVisibility(View.VISIBLE);
            }
        } else {
            payButton.setEnabled(false);
            bottomTableLayout.setVisibility(View.GONE);
        }

        // sync cart data

        EventBusHelper.getDefault().post(new CartChangedEvent(cartItems));
    }

    // add to cart

    private void addToCart(CommodityInfo item) {
        // Lines are matched by commodity id. A first tap on a commodity in an empty cart adds a
        // copy at index 0, gives the adapter the list and notifies an insert at 0. A second tap
        // raises that line's quantity to 2 and notifies a change at 0.
        int size = cartItems.size();

        boolean hit = false;
        int position = 0;
        for (int i = 0; i < size; i++) {
            if (cartItems.get(i).getId() == item.getId()) {
                position = i;
                hit = true;

                int count = cartItems.get(position).getInventory();
                cartItems.get(position).setInventory(count + 1);

                break;
            }
        }

        // When the cart was empty, the adapter is handed the list, since until then it may hold no
        // list; a non-empty cart is already the adapter's list.
        if (!hit && size != 0) {
            cartItems.add(copyAsCartItem(item));
        } else if (size == 0) {
            cartItems.add(copyAsCartItem(item));
            cartAdapter.setData(cartItems);
        }

        // A new line is scrolled into view at the bottom. An existing line is redrawn with payload
        // 1, as changeInventory does.
        if (!hit) {
            cartAdapter.notifyItemInserted(cartItems.size() - 1);

            if (cartRecycler.getLayoutManager() != null) {
                ((LinearLayoutManager) cartRecycler.getLayoutManager()).scrollToPositionWithOffset(cartItems.size() - 1, 0);
            }
        } else {
            cartAdapter.notifyItemChanged(position, 1);
        }

        refreshCartSummary();
    }

    // remove item from cart

    private void removeSelectedItem() {
        // An empty cart does nothing. With no line selected, the whole cart is offered for
        // clearing; otherwise the selected line is removed.
        if (cartItems.size() == 0) {
            return;
        }

        if (cartAdapter.getSelectedPosition() < 0) {
            confirmClearCart();
        } else {
            cartItems.remove(cartAdapter.getSelectedPosition());
            cartAdapter.notifyItemRemoved(cartAdapter.getSelectedPosition());
            // After removal, the same index is passed back to selectPosition, where the following
            // line now sits.
            cartAdapter.selectPosition(cartAdapter.getSelectedPosition());
            refreshCartSummary();
        }
    }

    // change inventory

    private void changeInventory(boolean increase) {
        // Nothing happens without a selected line.
        if (cartAdapter.getSelectedPosition() < 0) {
            return;
        }

        int inventory = cartItems.get(cartAdapter.getSelectedPosition()).getInventory();

        // Decreasing a quantity of 1 removes the line instead of leaving it at 0. Otherwise the
        // quantity moves by one; for example, 3 becomes 2 or 4.
        if (inventory == 1 && !increase) {
            cartItems.remove(cartAdapter.getSelectedPosition());
            cartAdapter.notifyItemRemoved(cartAdapter.getSelectedPosition());
            cartAdapter.selectPosition(cartAdapter.getSelectedPosition());
        } else {
            cartItems.get(cartAdapter.getSelectedPosition()).setInventory(increase ? inventory + 1 : inventory - 1);
            cartAdapter.notifyItemChanged(cartAdapter.getSelectedPosition(), 1);
        }

        refreshCartSummary();
    }

    // clear current selected table/member

    private void clearTableSelection() {
        // Clears only the table and member, and hides the table bar with them. The cart is kept,
        // and the summary is not recalculated here.
        member = null;
        // The label, clear button and avatar return to their search state.
        usernameText.setText(R.string.search_table);
        usernameDelButton.setVisibility(View.GONE);
        bottomTableLayout.setVisibility(View.GONE);
        memberAvatar.setImageResource(R.mipmap.ic_search);

        tableTitle = null;
        table = null;
    }

    /**
     * Print of products checked
     */
    private void printCartReceipt(ArrayList<CommodityInfo> items) {
        // Runs on a background thread. An empty list returns early, and then neither the cart nor
        // the table is reset.
        if (items == null || items.size() == 0) {
            return;
        }

        PrinterHelper.init(requireActivity());

        PrinterHelper.setFormat(PrinterHelper.RESET);
        PrinterHelper.setFormat(PrinterHelper.DEFAULT_SPACING);

        PrinterHelper.setFormat(PrinterHelper.TITLE_FORMAT);
        // The club title heads the receipt. tableTitle is read from the field at print time, and
        // the table line prints only when it is non-empty.
        PrinterHelper.print(MainApplication.getInstance().getCurrentClub().getTitle() + "\n"); // 门店名称

        if (!StringUtils.isEmpty(tableTitle)) {
            PrinterHelper.setFormat(PrinterHelper.TABLE_FORMAT);
            PrinterHelper.print("桌号：" + tableTitle + "\n"); // 桌号

            PrinterHelper.setFormat(PrinterHelper.NORMAL_FORMAT);
        }

        PrinterHelper.setFormat(PrinterHelper.DETAIL_FORMAT);
        // The order time is the current clock converted to seconds for formatTime.
        PrinterHelper.print(PrinterHelper.twoColumns("点单时间", StringUtils.formatTime(System.currentTimeMillis() / 1000))); // 点单时间
        PrinterHelper.print(PrinterHelper.twoColumns("收银员", MainApplication.getInstance().getRoleInfo().getUsername())); // 收银员
        PrinterHelper.print("--------------------------------");

        PrinterHelper.setFormat(PrinterHelper.HEADER_FORMAT);
        PrinterHelper.print(PrinterHelper.threeColumns("项目", "数量", "金额")); // top titles
        PrinterHelper.print("--------------------------------");

        // items

        PrinterHelper.setFormat(PrinterHelper.ITEM_FORMAT);
        float totalAmount = 0f;

        for (CommodityInfo item : items) {
            // Line amounts and the total use unit price times quantity, the same formula as
            // refreshCartSummary. They print as Java float text, so a total of 33 shows as 33.0.
            totalAmount += item.getMinPrice() * item.getInventory();

            PrinterHelper.print(PrinterHelper.threeColumns(item.getTitle(), "" + item.getInventory(), "" + item.getMinPrice() * item.getInventory()));
        }

        PrinterHelper.print("--------------------------------");

        // summary

        PrinterHelper.print(PrinterHelper.twoColumns("合计", String.valueOf(totalAmount)));
        PrinterHelper.print("--------------------------------");

        // The amount due prints as the same computed total.
        PrinterHelper.print(PrinterHelper.twoColumns("应收", String.valueOf(totalAmount)));
        PrinterHelper.print("--------------------------------");

        PrinterHelper.setFormat(PrinterHelper.DETAIL_FORMAT);
        PrinterHelper.print("\n\n");

        // The reset touches views and the cart list, so it is posted to the UI thread after the
        // last print call.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearTableSelection();

                cartItems.clear();
                cartAdapter.setData(cartItems);

                refreshCartSummary();
            }
        });
    }

    /**
     * Print of order info
     */
    private void printOrderReceipt(OrderInfo orderInfo, ArrayList<CommodityInfo> items) {
        // Item lines come from the cart as it was paid, while the totals and note come from the
        // server order.
        if (items == null || items.size() == 0) {
            return;
        }

        PrinterHelper.init(requireActivity());

        PrinterHelper.setFormat(PrinterHelper.RESET);
        PrinterHelper.setFormat(PrinterHelper.DEFAULT_SPACING);

        PrinterHelper.setFormat(PrinterHelper.TITLE_FORMAT);
        PrinterHelper.print(MainApplication.getInstance().getCurrentClub().getTitle() + "\n"); // 门店名称

        if (!StringUtils.isEmpty(tableTitle)) {
            PrinterHelper.setFormat(PrinterHelper.TABLE_FORMAT);
            PrinterHelper.print("桌号：" + tableTitle + "\n"); // 桌号

            PrinterHelper.setFormat(PrinterHelper.NORMAL_FORMAT);
        }

        PrinterHelper.setFormat(PrinterHelper.DETAIL_FORMAT);
        PrinterHelper.print(PrinterHelper.twoColumns("订单编号", orderInfo.getSn())); // 订单编号
        // The serial number heads the details, and the time comes from the order's paid time
        // rather than the clock.
        PrinterHelper.print(PrinterHelper.twoColumns("点单时间", StringUtils.formatTime(orderInfo.getPaidTime()))); // 点单时间
        PrinterHelper.print(PrinterHelper.twoColumns("收银员", MainApplication.getInstance().getRoleInfo().getUsername())); // 收银员
        PrinterHelper.print("--------------------------------");

        PrinterHelper.setFormat(PrinterHelper.HEADER_FORMAT);
        PrinterHelper.print(PrinterHelper.threeColumns("项目", "数量", "金额")); // top titles
        PrinterHelper.print("--------------------------------");

        // items

        PrinterHelper.setFormat(PrinterHelper.ITEM_FORMAT);

        for (CommodityInfo item : items) {
            PrinterHelper.print(PrinterHelper.threeColumns(item.getTitle(), "" + item.getInventory(), "" + item.getMinPrice() * item.getInventory()));
        }

        PrinterHelper.print("--------------------------------");

        // summary

        PrinterHelper.print(PrinterHelper.twoColumns("合计", "" + orderInfo.getTotalPrice()));
        PrinterHelper.print("--------------------------------");

        PrinterHelper.print(PrinterHelper.twoColumns("应收", "" + orderInfo.getAmount()));
        PrinterHelper.print("--------------------------------");

        PrinterHelper.setFormat(PrinterHelper.DETAIL_FORMAT);

        // The order's note follows the totals.
        PrinterHelper.print("备注：" + orderInfo.getNote());
        PrinterHelper.print("\n\n");

        // As in printCartReceipt, the table and cart are reset on the UI thread once printing
        // ends.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearTableSelection();

                cartItems.clear();
                cartAdapter.setData(cartItems);

                refreshCartSummary();
            }
        });
    }

    // copy as cart item

    private CommodityInfo copyAsCartItem(CommodityInfo target) {
        // The copy starts at quantity 1. With an inventory list, it takes the first entry's price,
        // VIP price and id, so only that entry is ordered. Without a list, it keeps the
        // commodity's own prices and sets inventory id 0.
        CommodityInfo temp = new CommodityInfo();

        temp.setId(target.getId());
        temp.setPicture(target.getPicture());
        temp.setTitle(target.getTitle());
        temp.setVipPay(target.getVipPay());
        temp.setInventory(1);

        if (target.getInventoryList() != null) {
            temp.setMinPrice(target.getInventoryList().get(0).getPrice());
            temp.setMaxPrice(target.getInventoryList().get(0).getVipPrice());
            temp.setInventoryId(target.getInventoryList().get(0).getId());
        } else {
            temp.setMinPrice(target.getMinPrice());
            temp.setMaxPrice(target.getMaxPrice());
            temp.setInventoryId(0);
        }

        return temp;
    }

    /**
     * Returns the flat position of a category's header row: one row for each earlier header, plus
     * the children of each earlier expanded category. For index 0 the result is 0.
     */
    private int countVisibleRows(int categoryIndex) {
        int i = 0;
        int countRows = 0;

        while (i < categoryIndex) {
            countRows++;
            if (goodsAdapter.isExpanded(i)) {
                countRows += goodsAdapter.childItemCount(i);
            }

            i++;
        }

        return countRows;
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Headers and first-column children get 20 on the left, other children 10, and
                // every item gets 20 on top. With 2 columns, children 0 and 2 are in the first
                // column and child 1 is not.
                int parentPos = parent.getChildAdapterPosition(view);

                if (goodsAdapter.isParentItem(parentPos)) {

                    outRect.set(20, 20, 10, 0);
                } else {
                    try {
                        if (goodsAdapter.childItemPosition(parentPos) % (isCompactLayout() ? 3 : 2) == 0) {
                            // left
                            outRect.set(20, 20, 10, 0);
                        } else {
                            // right
                            outRect.set(10, 20, 10, 0);
                        }
                    } catch (IllegalStateException e) {
                        // The exception is logged and outRect keeps the values it was passed with.
                        Logger.error(e);
                    }
                }
            }
        };
    }
}
