/*
 * Shows a customer-facing screen on a secondary display. With no current club it shows a welcome
 * line with the app name; otherwise it shows the club's title and logo and, once check-in settings
 * arrive, a check-in QR code and an image banner. EventBus events delivered on the main thread
 * update a cart summary and a payment prompt. Events arrive only between onStart and onStop. The
 * refresh methods use views that are looked up in onCreate.
 */
package unnamed;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melritia.admin.MainApplication;
import com.melritia.admin.R;
import com.melritia.admin.domain.CheckInSettingInfo;
import com.melritia.admin.domain.ClubInfo;
import com.melritia.admin.domain.CommodityInfo;
import com.melritia.admin.loader.GlideImageLoader;
import com.melritia.admin.widget.MyImageView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tracks the current club, the check-in settings and the cart commodities, and redraws the
 * matching section whenever one of them changes.
 */
public class WelcomeDisplay extends Presentation {
    public static final String LOG_TAG = WelcomeDisplay.class.getSimpleName();

    public Context context;
    public ClubInfo club;
    public RelativeLayout welcomeInfoLayout;
    public RelativeLayout cartLayout;
    public LinearLayout paymentLayout;
    public TextView welcomeCheckTip;
    public TextView paymentText;
    public TextView paymentAmountText;
    public TextView welcomeText;
    public TextView welcomeClubText;
    public SimpleDraweeView welcomeLogo;
    public MyImageView welcomeCheck;
    public MyImageView paymentImage;
    public SwipeRecyclerView cartRecycler;
    public CartAdapter cartAdapter;
    public CheckInSettingInfo checkInSetting;
    public ArrayList<CommodityInfo> commodities = new ArrayList<>();
    public Banner banner;
    public TextView cartCountText;
    public TextView cartAmountText;

    /**
     * The club is read once here, so a club change after construction is not reflected on the
     * welcome screen.
     */
    public WelcomeDisplay(Context context, Display display) {
        super(context, display);
        this.context = context;
        club = MainApplication.getInstance().getCurrentClub();
    }

    /**
     * Replacing the list and redrawing the cart always happen together, so the shown cart matches
     * the most recent event.
     */
    private void setCommodities(ArrayList<CommodityInfo> commodities) {
        this.commodities = commodities;
        refreshCart();
    }

    /**
     * An empty or null list hides the whole cart section and leaves the adapter and totals
     * untouched. A non-empty list updates the adapter, scrolls and recomputes the totals.
     */
    private void refreshCart() {
        if(commodities != null && commodities.size() > 0){
            if(cartLayout.getVisibility() != View.VISIBLE){
                cartLayout.setVisibility(View.VISIBLE);
            }
            cartAdapter.setData(commodities);
            // The cast assumes the LinearLayoutManager set in onCreate.
            if(cartRecycler.getLayoutManager() != null) {
                // Keep the most recently added commodity in view
                ((LinearLayoutManager) cartRecycler.getLayoutManager()).scrollToPositionWithOffset(commodities.size() - 1, 0);
            }
            updateCartTotals();
        } else {
            cartLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inventory is used as the quantity in the cart. For example, an item with inventory 2 at a
     * price of 3.5 plus an item with inventory 1 at a price of 10 gives a count of 3 and an amount
     * of 17.0.
     */
    private void updateCartTotals() {
        int totalCount = 0;
        float totalAmount = 0;
        for(CommodityInfo commodity : commodities){
            totalCount += commodity.getInventory();
            totalAmount += commodity.getMinPrice() * (float)commodity.getInventory();
        }
        cartCountText.setText(String.format(context.getString(R.string.commodity_cart_count), totalCount));
        cartAmountText.setText(String.format(context.getString(R.string.money_cost), totalAmount));
    }

    /**
     * With no club, only the generic welcome text is shown. With a club, the club section is
     * shown, and the QR code and banner are updated only after check-in settings have been set.
     */
    private void refreshWelcome() {
        if(club == null){
            welcomeInfoLayout.setVisibility(View.GONE);
            welcomeText.setVisibility(View.VISIBLE);
            String welcomeTitle = context.getString(R.string.app_name);
            welcomeText.setText(String.format(context.getString(R.string.display_welcome), welcomeTitle));
        } else {
            welcomeInfoLayout.setVisibility(View.VISIBLE);
            welcomeText.setVisibility(View.GONE);
            welcomeClubText.setText(String.format(context.getString(R.string.display_welcome_club), club.getTitle()));
            // A blank logo URL falls back to the launcher icon instead of loading an empty URI.
            if(StringUtils.isBlank(club.getLogo())){
                welcomeLogo.setImageResource(R.mipmap.ic_launcher);
            } else {
                welcomeLogo.setImageURI(Uri.parse(club.getLogo()));
            }
            if(checkInSetting != null){
                // The check-in tip and QR code are shown only when check-in is enabled, which is
                // marked by the value 1; the banner runs in either case.
                if(checkInSetting.getIsEnable() == 1){
                    welcomeCheckTip.setVisibility(View.VISIBLE);
                    welcomeCheck.setVisibility(View.VISIBLE);
                    welcomeCheck.setImageBitmap(buildClubQrCode());
                } else {
                    welcomeCheckTip.setVisibility(View.GONE);
                    welcomeCheck.setVisibility(View.GONE);
                }
                // start() is called again on every refresh, so new check-in pictures replace the
                // ones already shown.
                banner.setImages(checkInSetting.getPictures());
                banner.start();
                banner.startAutoPlay();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_welcome);
        // Every view has to be found before refreshWelcome runs, because it and the event handlers
        // use these fields directly.
        banner = findViewById(R.id.banner);
        welcomeInfoLayout = findViewById(R.id.welcome_info_rl);
        paymentLayout = findViewById(R.id.payment_ll);
        paymentText = findViewById(R.id.payment_tv);
        paymentImage = findViewById(R.id.payment_iv);
        paymentAmountText = findViewById(R.id.payment_amount_tv);
        cartLayout = findViewById(R.id.cart_rl);
        welcomeText = findViewById(R.id.welcome_text);
        welcomeClubText = findViewById(R.id.welcome_club_text);
        welcomeLogo = findViewById(R.id.welcome_iv);
        welcomeCheck = findViewById(R.id.welcome_check);
        welcomeCheckTip = findViewById(R.id.welcome_check_tip);
        cartRecycler = findViewById(R.id.cart_recycler);
        cartRecycler.setLayoutManager(new LinearLayoutManager(context));
        cartCountText = findViewById(R.id.cart_count);
        cartAmountText = findViewById(R.id.cart_amount);
        // The adapter starts with no data; the first cart event fills it.
        cartAdapter = new CartAdapter(context, null, false);

        cartRecycler.setAdapter(cartAdapter);

        // Images rotate every 5000 ms with an accordion transition and are loaded through Glide.
        banner.setBannerStyle(0);
        banner.setImageLoader(new GlideImageLoader());
        banner.setDelayTime(5000);
        banner.setBannerAnimation(Transformer.Accordion);

        refreshWelcome();
    }

    /**
     * Shows whatever commodity list the event carries; an empty list hides the cart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CartChangedEvent event) {
        Logger.info(LOG_TAG, "onMessageEvent DisplayCommodityCartEvent... ...");
        setCommodities(event.getCommodities());
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events are handled only while the
        // presentation is started.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.getInstance().unregister(this);
        // Stops the banner's timer, which was started by refreshWelcome.
        banner.stopAutoPlay();
    }

    /**
     * Encodes the given text as a QR bitmap drawn in black.
     */
    private Bitmap buildQrCode(String text) {
        QrCodeEncoder.Builder qrGen = new QrCodeEncoder.Builder(context);
        return qrGen.color(getResources().getColor(android.R.color.black)).content(text).build().encode();
    }
    /**
     * Builds the QR content from the club's serial number. It is called only from the branch of
     * refreshWelcome where the club is not null.
     */
    private Bitmap buildClubQrCode() {
        QrCodeEncoder.Builder qrGen = new QrCodeEncoder.Builder(context);
        String text = "https://" + club.getSn() + ".clubsite.example/m/";
        return qrGen.color(getResources().getColor(android.R.color.black)).content(text).build().encode();
    }

    /**
     * Stores the settings and immediately redraws the welcome section, which shows the QR code and
     * banner if a club is set.
     */
    public void setCheckInSetting(CheckInSettingInfo checkInSetting) {
        this.checkInSetting = checkInSetting;
        refreshWelcome();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayCodeEvent event) {
        Logger.info(LOG_TAG, "onMessageEvent ShowPayCodeEvent... ..." + event.toString());
        // Showing a payment prompt hides the check-in QR code so the payment image takes its
        // place; hiding the prompt shows the QR code again.
        if (event.isShow()) {
            if(paymentLayout.getVisibility() != View.VISIBLE){
                paymentLayout.setVisibility(View.VISIBLE);
            }
            welcomeCheck.setVisibility(View.GONE);
            // The payment kind picks the icon and the text. A kind that matches none of the
            // branches keeps the previous image and text and updates only the amount.
            if ("card".equals(event.getPayment())) {
                paymentImage.setImageResource(R.mipmap.ic_pay_card);
                String text = "";
                // Card types 1, 2 and 3 are stored-value, count and time cards. A time card's
                // balance is rounded to a whole number, and any other type leaves the text empty.
                switch (event.getCardInfo().getCardType()){
                    case 1:
                        text = "【" + context.getString(R.string.card_type_store) + "】" + event.getCardInfo().getCategoryInfo().getName() + "（" + String.format(context.getString(R.string.card_type_store_balance), event.getCardInfo().getBalance()) + "）";
                        break;
                    case 2:
                        text = "【" + context.getString(R.string.card_type_count) + "】" + event.getCardInfo().getCategoryInfo().getName() + "（" + String.format(context.getString(R.string.card_type_count_balance), event.getCardInfo().getBalance()) + "）";
                        break;
                    case 3:
                        text = "【" + context.getString(R.string.card_type_time) + "】" + event.getCardInfo().getCategoryInfo().getName() + "（" + String.format(context.getString(R.string.card_type_time_balance), Math.round(event.getCardInfo().getBalance())) + "）";
                        break;
                }
                paymentText.setText(text);
            } else if ("wxpay".equals(event.getPayment()) || "alipay".equals(event.getPayment())) {
                // Uses the server-supplied QR content when it is present, and otherwise shows a
                // generic pay-code icon.
                if(!StringUtils.isBlank(event.getQrCode())){
                    paymentImage.setImageBitmap(buildQrCode(event.getQrCode()));
                }else{
                    paymentImage.setImageResource(R.mipmap.ic_pay_code);
                }
                paymentText.setText(String.format(context.getString(R.string.pay_show_code), "wxpay".equals(event.getPayment()) ? context.getString(R.string.cashier_wxpay) : context.getString(R.string.cashier_alipay)));
            } else if ("offline_cash".equals(event.getPayment())||"other".equals(event.getPayment())) {
                paymentImage.setImageResource(R.mipmap.ic_pay_money);
                // A negative amount selects the prepay message instead of the normal payment
                // message.
                if (event.getAmount() >= 0) {
                    paymentText.setText(R.string.pay_show_money);
                } else {
                    paymentText.setText(R.string.pay_show_money_prepay);
                }
            } else if ("offline_bank_card".equals(event.getPayment()) || "offline_transfer".equals(event.getPayment())) {
                paymentImage.setImageResource(R.mipmap.ic_pay_bank);
                paymentText.setText(R.string.pay_show_bank);
            }
            // The sign is dropped here, so for example an amount of -50 and an amount of 50 both
            // display as 50.
            paymentAmountText.setText(String.format(context.getString(R.string.card_type_store_balance), Math.abs(event.getAmount())));
        } else {
            if(paymentLayout.getVisibility() != View.GONE){
                paymentLayout.setVisibility(View.GONE);
            }
            welcomeCheck.setVisibility(View.VISIBLE);
        }
    }
}
