/*
 * Feeds a two-level list to TwoLevelAdapter: categories from a CommodityCategoryInfoList are
 * parents, and each category's commodity list gives its children. The adapter reports counts per
 * level, makes one holder type per level and binds by parent and child position; setData swaps in
 * a new list and redraws everything.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melritia.admin.R;
import com.melritia.admin.domain.CommodityCategoryInfoList;
import com.melritia.admin.domain.CommodityInfo;
import com.yanzhenjie.recyclerview.ExpandableAdapter;

/**
 * The goods on sale by category: each category is a header row and its goods are tiles beneath
 * it, with picture, title, price and stock. Goods with no stock left are shown sold out.
 */
public class GoodsAdapter extends TwoLevelAdapter<ExpandableAdapter.ViewHolder> {
    public LayoutInflater mInflater;
    public Context mContext;
    public CommodityCategoryInfoList categoryList;

    public GoodsAdapter(Context context, CommodityCategoryInfoList categoryList) {
        this.categoryList = categoryList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(CommodityCategoryInfoList categoryList) {
        this.categoryList = categoryList;
        notifyDataSetChanged();
    }

    @Override
    public int parentItemCount() {
        // A missing list object or a missing inner list gives no categories, and so no goods.
        return categoryList == null || categoryList.getValue() == null ? 0 : categoryList.getValue().size();
    }

    @Override
    public int childItemCount(int parentPosition) {
        // A category whose commodity list is null has no tiles; unlike parentItemCount, this
        // indexes into the list directly, so it relies on parentPosition being a category counted
        // there.
        return categoryList.getValue().get(parentPosition).getCommodityList() == null ? 0 : categoryList.getValue().get(parentPosition).getCommodityList().size();
    }

    @Override
    public ViewHolder createParentHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(mInflater.inflate(R.layout.adapter_goods_category_item, parent, false), this);
    }

    @Override
    public ViewHolder createChildHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsViewHolder(mInflater.inflate(R.layout.adapter_goods_item, parent, false), this);
    }

    /**
     * The cast holds because createParentHolder only makes CategoryViewHolders.
     */
    @Override
    public void bindParentHolder(@NonNull ViewHolder holder, int parentPosition) {
        ((CategoryViewHolder) holder).nameText.setText(categoryList.getValue().get(parentPosition).getName());
    }

    /**
     * The cast holds because createChildHolder only makes GoodsViewHolders; the commodity is found
     * by category, then by its place within it.
     */
    @Override
    public void bindChildHolder(@NonNull ViewHolder holder, int parentPosition, int childPosition) {
        ((GoodsViewHolder) holder).bind(categoryList.getValue().get(parentPosition).getCommodityList().get(childPosition));
    }

    public class CategoryViewHolder extends ViewHolder {
        public TextView nameText;

        public CategoryViewHolder(View itemView, ExpandableAdapter adapter) {
            super(itemView, adapter);
            nameText = itemView.findViewById(R.id.goods_category_name);
        }
    }

    public class GoodsViewHolder extends ViewHolder {
        public SimpleDraweeView image;
        public TextView titleText;
        public TextView priceText;
        public TextView stockText;

        public GoodsViewHolder(View itemView, ExpandableAdapter adapter) {
            super(itemView, adapter);
            image = itemView.findViewById(R.id.goods_iv);
            titleText = itemView.findViewById(R.id.goods_title);
            priceText = itemView.findViewById(R.id.goods_price);
            stockText = itemView.findViewById(R.id.goods_stock);
        }

        public void bind(CommodityInfo commodity) {
            // A blank picture shows the text_gray_8a colour, also covering any picture from the
            // tile's previous commodity; otherwise the picture goes through
            // ImageUrlUtils.getImageUrl.
            if (StringUtils.isBlank(commodity.getPicture())) {
                image.setImageResource(R.color.text_gray_8a);
            } else {
                image.setImageURI(Uri.parse(ImageUrlUtils.getImageUrl(commodity.getPicture())));
            }
            titleText.setText(commodity.getTitle());
            // The price shown is the commodity's minimum price, in the money_cost format.
            priceText.setText(String.format(mContext.getString(R.string.money_cost), commodity.getMinPrice()));
            // Stock of 1 or more shows the count in grey; 0 or below shows the sold-out text in
            // the sold-out colour. Both text and colour are set on every bind, so recycled tiles
            // don't keep the old state.
            boolean inStock = commodity.getInventory() > 0;
            stockText.setText(inStock ? String.format(mContext.getString(R.string.commodity_stock), commodity.getInventory()) : mContext.getString(R.string.commodity_sold_out));
            stockText.setTextColor(mContext.getResources().getColor(inStock ? R.color.text_gray_8a : R.color.commodity_sold_out));
        }
    }
}
