/*
 * Keeps the selection as a single index into the current list and shows it as a background colour.
 * The colour appears only when selectable is true, so rows built with selectable false are never
 * highlighted. selectPosition toggles the selection and redraws just the rows that changed, while
 * setData resets it because an old index could point at a different line.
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
import com.melritia.admin.domain.CommodityInfo;

import java.util.ArrayList;

/**
 * The cart's lines: title, quantity (a cart line keeps it in inventory) and line amount. On the
 * goods page a line can be selected, for the plus, minus and delete buttons; tapping the selected
 * line again clears the selection. The customer display shows the same lines without selection.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
    public LayoutInflater mInflater;
    public Context mContext;
    public ArrayList<CommodityInfo> items;
    public boolean selectable;
    /** -1 while no line is selected. */
    public int selectedPosition = -1;

    public CartAdapter(Context context, ArrayList<CommodityInfo> items) {
        this(context, items, true);
    }

    public CartAdapter(Context context, ArrayList<CommodityInfo> items, boolean selectable) {
        this.items = items;
        this.selectable = selectable;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /** New lines clear the selection. */
    public void setData(ArrayList<CommodityInfo> items) {
        this.items = items;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void selectPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position == selectedPosition ? -1 : position;
        // With no earlier selection (-1), there is no row to redraw.
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CartViewHolder(mInflater.inflate(R.layout.adapter_cart_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CartViewHolder holder, int position) {
        CommodityInfo item = items.get(position);
        holder.titleText.setText(item.getTitle());
        holder.countText.setText(String.format(mContext.getString(R.string.commodity_cart_inventory), item.getInventory()));
        // The line amount is the minimum price times the quantity, so 12.5 with quantity 3 shows
        // 37.5.
        holder.amountText.setText(String.format(mContext.getString(R.string.money_cost), item.getMinPrice() * item.getInventory()));
        // Both branches set a background, so a recycled row never keeps the highlight of the line
        // it showed before.
        holder.itemView.setBackgroundResource(selectable && position == selectedPosition ? R.color.table_color_blue_bg : android.R.color.white);
    }

    public class CartViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView countText;
        public TextView amountText;

        public CartViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.cart_item_title);
            countText = view.findViewById(R.id.cart_item_count);
            amountText = view.findViewById(R.id.cart_item_amount);
        }
    }
}
