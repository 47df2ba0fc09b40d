/*
 * Shows a list of incoming goods, one row per item; setData swaps in a new list and redraws
 * everything, and a null list shows no rows. Each row's total comes ready-made from the item
 * rather than being computed here.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melritia.admin.R;
import com.melritia.admin.domain.CommodityComingGoodsInfo;

import java.util.ArrayList;

/** The goods of an incoming goods order: picture, title, quantity and line total. */
public class CommodityComingGoodsAdapter extends RecyclerView.Adapter<CommodityComingGoodsAdapter.GoodsViewHolder> {
    public LayoutInflater mInflater;
    public Context mContext;
    public ArrayList<CommodityComingGoodsInfo> goods;

    public CommodityComingGoodsAdapter(Context context, ArrayList<CommodityComingGoodsInfo> goods) {
        this.goods = goods;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the given list itself, and notifyDataSetChanged rebinds every visible row since no
     * finer change is known.
     */
    public void setData(ArrayList<CommodityComingGoodsInfo> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsViewHolder(mInflater.inflate(R.layout.adapter_commodity_coming_goods_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
        CommodityComingGoodsInfo item = goods.get(position);
        // A blank picture shows the text_gray_8a colour instead, which also replaces any picture
        // left from the item this recycled row showed before; otherwise the picture goes through
        // ImageUrlUtils.getImageUrl and is loaded from the resulting URI.
        if (StringUtils.isBlank(item.getPicture())) {
            holder.image.setImageResource(R.color.text_gray_8a);
        } else {
            holder.image.setImageURI(Uri.parse(ImageUrlUtils.getImageUrl(item.getPicture())));
        }
        holder.titleText.setText(item.getTitle());
        // The quantity fills the commodity_cart_inventory format, and the amount uses the item's
        // own total price in money_cost, not price times quantity.
        holder.countText.setText(String.format(mContext.getString(R.string.commodity_cart_inventory), item.getNum()));
        holder.amountText.setText(String.format(mContext.getString(R.string.money_cost), item.getTotalPrice()));
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView titleText;
        public TextView countText;
        public TextView amountText;

        public GoodsViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv);
            titleText = view.findViewById(R.id.name);
            countText = view.findViewById(R.id.inventory);
            amountText = view.findViewById(R.id.money);
        }
    }
}
