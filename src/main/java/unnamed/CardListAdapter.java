/*
 * Reads everything through the nested CardInfoList, getValue and getData chain. getItemCount
 * treats a null at any step as zero rows, and setData swaps in a new list and redraws every row.
 * Each holder binds by position: the card type picks the bracketed label and the balance format,
 * the validity line appears only when an end time is set, and the renew marker and click handler
 * follow the renewable flag.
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
import com.melritia.admin.domain.CardInfo;
import com.melritia.admin.domain.CardInfoList;

/**
 * Lists a member's cards: type, name, number, balance and validity. With renewable set, a row
 * click is handed to the item click listener.
 */
public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardViewHolder> {
    public LayoutInflater mInflater;
    public Context mContext;
    public CardInfoList cardInfoList;
    public boolean renewable;
    public ItemClickListener itemClickListener;

    public CardListAdapter(Context context, CardInfoList cardInfoList) {
        this(context, cardInfoList, false);
    }

    public CardListAdapter(Context context, CardInfoList cardInfoList, boolean renewable) {
        this.cardInfoList = cardInfoList;
        this.renewable = renewable;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // Counting is null-safe at every step. bind relies on this, since it runs only for
        // positions below this count.
        if (cardInfoList != null && cardInfoList.getValue() != null && cardInfoList.getValue().getData() != null) {
            return cardInfoList.getValue().getData().size();
        }
        return 0;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(mInflater.inflate(R.layout.adapter_card_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setData(CardInfoList cardInfoList) {
        this.cardInfoList = cardInfoList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView noText;
        public TextView balanceText;
        public TextView timeText;
        public TextView renewText;

        public CardViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.card_item_name);
            noText = view.findViewById(R.id.card_item_no);
            balanceText = view.findViewById(R.id.card_item_balance);
            timeText = view.findViewById(R.id.card_item_time);
            renewText = view.findViewById(R.id.card_item_renew);
        }

        public void bind(final int position) {
            // There are no null checks here; the count guard ensures the chain exists for any
            // bound position.
            CardInfo card = cardInfoList.getValue().getData().get(position);
            // A card without category info shows only its bracketed type label.
            String name = card.getCategoryInfo() == null ? "" : card.getCategoryInfo().getName();
            // Type 2 uses the count strings and type 3 the time strings; any other value, unknown
            // types included, falls back to the stored-value strings.
            switch (card.getCardType()) {
                case 2:
                    nameText.setText("【" + mContext.getString(R.string.card_type_count) + "】" + name);
                    balanceText.setText(String.format(mContext.getString(R.string.card_type_count_balance), card.getBalance()));
                    break;
                case 3:
                    nameText.setText("【" + mContext.getString(R.string.card_type_time) + "】" + name);
                    // Time-card balances are rounded to the nearest whole number, so 2.5 shows as
                    // 3 and 2.4 as 2.
                    balanceText.setText(String.format(mContext.getString(R.string.card_type_time_balance), Math.round(card.getBalance())));
                    break;
                default:
                    nameText.setText("【" + mContext.getString(R.string.card_type_store) + "】" + name);
                    balanceText.setText(String.format(mContext.getString(R.string.card_type_store_balance), card.getBalance()));
            }
            noText.setText(StringUtils.nullToEmpty(card.getCardNo()));
            // An end time of zero or less leaves the validity line blank, even when a start time
            // exists.
            timeText.setText(card.getEndTime() > 0 ? StringUtils.formatDate(card.getStartTime()) + " ~ " + StringUtils.formatDate(card.getEndTime()) : "");
            renewText.setVisibility(renewable ? View.VISIBLE : View.GONE);
            // The listener is set to null whenever the row is not clickable, so a recycled holder
            // never keeps the click handler of the row it showed before.
            itemView.setOnClickListener(renewable && itemClickListener != null ? v -> itemClickListener.onItemClick(position) : null);
        }
    }
}
