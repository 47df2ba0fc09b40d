/*
 * Binds a list of table-order goods to rows, keeping the very list the constructor got, so changes
 * the caller makes to it show after a notify. A full bind fills title, unit price, quantity and
 * amount and sets the click handlers; bindNum alone serves the partial binds.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritia.admin.R;
import com.melritia.admin.domain.CommodityAddTableGoodsInfo;

import java.util.List;

/**
 * The goods of a table's order with their quantities; the plus and minus buttons hand the row's
 * position to their listeners, which change the list. A bind with a payload only redraws the
 * quantity and the row's amount.
 */
public class CommodityAdapter extends RecyclerView.Adapter<CommodityAdapter.GoodsViewHolder> {
    public LayoutInflater mInflater;
    public Context mContext;
    public List<CommodityAddTableGoodsInfo> goods;
    public ItemClickListener increaseListener;
    public ItemClickListener decreaseListener;

    public CommodityAdapter(Context context, List<CommodityAddTableGoodsInfo> goods) {
        this.goods = goods;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before the goods arrive.
        return goods == null ? 0 : goods.size();
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsViewHolder(mInflater.inflate(R.layout.adapter_table_commodity_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full redraw; any payload at all, whatever its content,
        // takes the short path that only rewrites quantity and amount.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.bindNum(goods.get(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final GoodsViewHolder holder, int position) {
        CommodityAddTableGoodsInfo item = goods.get(position);
        holder.titleText.setText(item.getTitle());
        holder.priceText.setText(String.format(mContext.getString(R.string.money_cost), item.getPrice()));
        holder.bindNum(item);
        // The handlers ask the holder for its adapter position when tapped rather than capturing
        // position, so a row still reports its right place after rows above it were added or
        // removed without a rebind.
        holder.increaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (increaseListener != null) {
                    increaseListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.decreaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (decreaseListener != null) {
                    decreaseListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Can be set or replaced at any time, because the click handlers read the field when tapped,
     * not when bound; with none set a tap does nothing.
     */
    public void setOnIncreaseListener(ItemClickListener listener) {
        increaseListener = listener;
    }

    public void setOnDecreaseListener(ItemClickListener listener) {
        decreaseListener = listener;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView priceText;
        public TextView numText;
        public TextView amountText;
        public View increaseView;
        public View decreaseView;

        /**
         * Looks up the six views once per holder, so binds only set text.
         */
        public GoodsViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.commodity_item_title);
            priceText = itemView.findViewById(R.id.commodity_item_price);
            numText = itemView.findViewById(R.id.commodity_item_num);
            amountText = itemView.findViewById(R.id.commodity_item_amount);
            increaseView = itemView.findViewById(R.id.commodity_item_increase);
            decreaseView = itemView.findViewById(R.id.commodity_item_decrease);
        }

        public void bindNum(CommodityAddTableGoodsInfo item) {
            numText.setText(String.valueOf(item.getNum()));
            // Amount is unit price times quantity in the money_cost format: a price of 12 and a
            // quantity of 3 show 36.
            amountText.setText(String.format(mContext.getString(R.string.money_cost), item.getPrice() * item.getNum()));
        }
    }
}
