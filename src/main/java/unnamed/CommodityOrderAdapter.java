/*
 * Shows orders as a two-level expandable list: each parent row is one order with its customer,
 * table, time, payment type and cancel button, and its child rows are that order's goods, with the
 * order total under the last goods row. The counts and both bind methods read the shared
 * orderList, where getValue().getList() is indexed by parent position and each entry's
 * getData().getGoods() by child position. setOrderList swaps that list and refreshes every row.
 * Cancel taps go to the ItemClickListener with the order's parent position.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melritia.admin.MainApplication;
import com.melritia.admin.R;
import com.melritia.admin.domain.CommodityOrderGoodsInfo;
import com.melritia.admin.domain.CommodityOrderInfo;
import com.melritia.admin.domain.CommodityOrderInfoList;
import com.yanzhenjie.recyclerview.ExpandableAdapter;

import java.util.ArrayList;

public class CommodityOrderAdapter extends TwoLevelAdapter<ExpandableAdapter.ViewHolder> {

    /**
     * Created once from the constructor's context and reused to inflate both parent and child
     * rows.
     */
    public LayoutInflater inflater;
    /**
     * parentItemCount treats a null list as zero orders; every other method indexes straight into
     * it by position.
     */
    public CommodityOrderInfoList orderList;
    /**
     * Optional; while it is null, cancel taps do nothing.
     */
    public ItemClickListener listener;

    public CommodityOrderAdapter(Context context, CommodityOrderInfoList orderList) {
        this.orderList = orderList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int parentItemCount() {
        // For example, a list holding 3 orders gives 3 parent rows.
        return orderList == null ? 0 : orderList.getValue().getList().size();
    }

    @Override
    public int childItemCount(int parentPosition) {
        ArrayList<CommodityOrderGoodsInfo> list = orderList.getValue().getList().get(parentPosition).getData().getGoods();
        // An order whose goods list is null reports 0 children, so only its parent row is shown.
        return list == null ? 0 : list.size();
    }

    @Override
    public ViewHolder createParentHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the list view attaches the row itself.
        View itemView = inflater.inflate(R.layout.adapter_commodity_order_list_parent_item, parent, false);
        return new OrderViewHolder(itemView, this);
    }

    @Override
    public void bindParentHolder(@NonNull ViewHolder holder, int parentPosition) {
        // Only holders of the matching type are bound; any other holder is left untouched.
        if (holder instanceof OrderViewHolder) {
            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            orderViewHolder.bind(orderList.getValue().getList().get(parentPosition));
        }
    }

    @Override
    public ViewHolder createChildHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_commodity_order_list_item, parent, false);
        return new GoodsViewHolder(itemView, this);
    }


    @Override
    public void bindChildHolder(@NonNull ViewHolder holder, int parentPosition, int childPosition) {
        if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            // True only for the order's final goods row: with 3 goods, childPosition 2 gives true
            // and positions 0 and 1 give false.
            boolean isLastPosition = childPosition == orderList.getValue().getList().get(parentPosition).getData().getGoods().size() - 1;
            // The order's amount goes along as totalCost, and only the last row displays it.
            goodsViewHolder.bind(orderList.getValue().getList().get(parentPosition).getData().getGoods().get(childPosition), isLastPosition, orderList.getValue().getList().get(parentPosition).getAmount());
        }
    }

    /**
     * Replaces the whole list and redraws every row, because no per-item change is computed.
     */
    public void setOrderList(CommodityOrderInfoList orderInfoList) {
        this.orderList = orderInfoList;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inner class, so a click reads the adapter's listener as it is at tap time, not as it was at
     * bind time.
     */
    public class OrderViewHolder extends ViewHolder {

        public TextView cancelButton;
        public ImageView genderIcon;
        public SimpleDraweeView avatar;
        public TextView memberName;
        public TextView mobile;
        public TextView tableName;
        public TextView orderTime;
        public TextView paymentType;
        public RelativeLayout tableNameLayout;

        public OrderViewHolder(@NonNull View itemView, ExpandableAdapter expandableAdapter) {
            super(itemView, expandableAdapter);
            tableNameLayout = itemView.findViewById(R.id.table_name_ll);
            avatar = itemView.findViewById(R.id.member_item_iv);
            genderIcon = itemView.findViewById(R.id.member_item_sex);
            memberName = itemView.findViewById(R.id.member_item_name);
            mobile = itemView.findViewById(R.id.member_item_mobile);
            tableName = itemView.findViewById(R.id.table_name);
            orderTime = itemView.findViewById(R.id.order_time);
            cancelButton = itemView.findViewById(R.id.order_cancel);
            paymentType = itemView.findViewById(R.id.order_payment);
        }

        /**
         * Holders are recycled, so each branch sets the avatar, gender icon, name and mobile
         * again; otherwise a row could keep a previous order's values.
         */
        public void bind(final CommodityOrderInfo orderInfo) {
            if (orderInfo.getUserInfo() != null) {
                boolean showImage = true;
                // A non-blank avatar URL is loaded; a blank one sets showImage to false, which
                // falls back to a gender placeholder.
                if (!StringUtils.isBlank(orderInfo.getUserInfo().getAvatar())) {
                    avatar.setImageURI(Uri.parse(orderInfo.getUserInfo().getAvatar()));
                } else {
                    showImage = false;
                }
                // Only the exact value "male" picks the male images; any other gender value gets
                // the female ones.
                if (orderInfo.getUserInfo().getGender().equals("male")) {
                    if (!showImage) {
                        avatar.setImageResource(R.mipmap.ic_male);
                    }
                    genderIcon.setImageResource(R.mipmap.ic_male_tag);
                } else {
                    if (!showImage) {
                        avatar.setImageResource(R.mipmap.ic_female);
                    }
                    genderIcon.setImageResource(R.mipmap.ic_female_tag);
                }
                memberName.setText(orderInfo.getUserInfo().getUsername());
                mobile.setText(orderInfo.getUserInfo().getMobile());
            } else {
                // With no user attached, the row shows male placeholders and the no-user label,
                // and the mobile is cleared so a recycled row drops the old number.
                avatar.setImageResource(R.mipmap.ic_male);
                genderIcon.setImageResource(R.mipmap.ic_male_tag);
                memberName.setText(R.string.table_relation_no_user);
                mobile.setText("");
            }

            if(orderInfo.getTable() != null){
                // The table title is inserted into the table_title format string; with no table, a
                // fixed empty-table label is shown.
                tableName.setText(String.format(MainApplication.getAppContext().getString(R.string.table_title), orderInfo.getTable().getTitle()));
            }else{
                tableName.setText(R.string.table_title_empty);
            }
            // The created time goes through StringUtils.formatTime before it is placed in the
            // pay-time text.
            orderTime.setText(String.format(MainApplication.getAppContext().getString(R.string.pay_time_tip), StringUtils.formatTime(orderInfo.getCreatedTime())));
            // The raw payment value is turned into a display label by PayLabelConverter.
            paymentType.setText(String.format(MainApplication.getAppContext().getString(R.string.payment_type), PayLabelConverter.getLabel(orderInfo.getPayment())));
            // Any status other than exactly "cancelled" counts as cancellable: green border,
            // enabled button, cancel text.
            if (!orderInfo.getStatus().equals("cancelled")) {
                tableNameLayout.setBackgroundResource(R.drawable.bg_border_corner_green);
                cancelButton.setEnabled(true);
                cancelButton.setText(R.string.order_cancel);
                // A new listener is set on each bind; parentItemPosition() is read when the tap
                // happens, so it reports the order the holder shows at that moment.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(parentItemPosition());
                        }
                    }
                });
            } else {
                // A cancelled order gets a gray border and a disabled button with the cancelled
                // text; the disabled button does not deliver taps, even if an earlier bind left a
                // listener on it.
                tableNameLayout.setBackgroundResource(R.drawable.bg_border_corner_gray_d6);
                cancelButton.setEnabled(false);
                cancelButton.setText(R.string.order_cancelled);

            }
        }
    }

    /**
     * Row for one purchased item. The order total appears only on the row flagged as last.
     */
    public class GoodsViewHolder extends ViewHolder {

        public SimpleDraweeView image;
        public TextView goodsName;
        public TextView price;
        public TextView inventory;
        public TextView orderCost;
        public RelativeLayout costLayout;

        public GoodsViewHolder(@NonNull View itemView, ExpandableAdapter expandableAdapter) {
            super(itemView, expandableAdapter);
            this.costLayout = itemView.findViewById(R.id.order_cost_rl);
            this.image = itemView.findViewById(R.id.iv);
            this.goodsName = itemView.findViewById(R.id.name);
            this.price = itemView.findViewById(R.id.money);
            this.inventory = itemView.findViewById(R.id.inventory);
            this.orderCost = itemView.findViewById(R.id.order_cost);
        }

        /**
         * A blank picture shows the gray color resource as a placeholder; otherwise the stored
         * path is turned into a full URL by ImageUrlUtils before loading.
         */
        public void bind(CommodityOrderGoodsInfo goodsInfo, boolean isLastPosition, float totalCost) {
            this.goodsName.setText(goodsInfo.getTitle());
            if (StringUtils.isBlank(goodsInfo.getPicture())) {
                this.image.setImageResource(R.color.text_gray_8a);
            } else {
                this.image.setImageURI(Uri.parse(ImageUrlUtils.getImageUrl(goodsInfo.getPicture())));
            }
            // Price and quantity are each inserted into their own format string; the money_cost
            // format is also reused for the total.
            this.price.setText(String.format(MainApplication.getAppContext().getString(R.string.money_cost), goodsInfo.getPrice()));
            this.inventory.setText(String.format(MainApplication.getAppContext().getString(R.string.commodity_cart_inventory), goodsInfo.getNum()));
            // The cost area is shown only on the last row and set to GONE on all others, so a
            // recycled holder does not keep a total it showed earlier.
            if (isLastPosition) {
                this.costLayout.setVisibility(View.VISIBLE);
                this.orderCost.setText(String.format(MainApplication.getAppContext().getString(R.string.money_cost), totalCost));
            } else {
                this.costLayout.setVisibility(View.GONE);
            }
        }
    }
}
