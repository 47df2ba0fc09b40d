/*
 * Feeds a RecyclerView from one TableUserRelationCodeInfoList, whose value's data list gives both
 * the row count and each row's info. Each bound row shows table title with code, a status label,
 * member names, the cost and the created time, formatted through string resources. setData swaps
 * in a whole new list and redraws every row. A null list, value or data list gives zero rows.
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
import com.melritia.admin.domain.MemberInfo;
import com.melritia.admin.domain.TableUserRelationCodeInfo;
import com.melritia.admin.domain.TableUserRelationCodeInfoList;

/**
 * The tables' bills by code (one row per table session): table and code, state, members, amount
 * and time, in the order of the list, so a row's position indexes it.
 */
public class RelationCodeAdapter extends RecyclerView.Adapter<RelationCodeAdapter.CodeViewHolder> {
    public LayoutInflater mInflater;
    public Context mContext;
    public TableUserRelationCodeInfoList codeInfoList;

    public RelationCodeAdapter(Context context, TableUserRelationCodeInfoList codeInfoList) {
        this.codeInfoList = codeInfoList;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Every link of the chain is checked, so a missing list, value or data list shows an empty
        // list instead of throwing.
        if (codeInfoList != null && codeInfoList.getValue() != null && codeInfoList.getValue().getData() != null) {
            return codeInfoList.getValue().getData().size();
        }
        return 0;
    }

    @NonNull
    @Override
    public CodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CodeViewHolder(mInflater.inflate(R.layout.adapter_table_relation_code_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CodeViewHolder holder, int position) {
        // No null checks here: RecyclerView binds only positions below getItemCount, which is
        // nonzero only when the whole chain is present.
        TableUserRelationCodeInfo info = codeInfoList.getValue().getData().get(position);
        holder.titleText.setText(String.format(mContext.getString(R.string.table_relation_code_title),
                info.getTableInfo() != null ? info.getTableInfo().getTitle() : "", info.getCode()));
        holder.statusText.setText(statusLabel(info.getStatus()));
        StringBuilder members = new StringBuilder();
        if (info.getUserInfo() != null) {
            for (MemberInfo member : info.getUserInfo()) {
                // The separator goes before every name but the first, so members a and b show as
                // "a、b"; a null or empty member list leaves the text empty.
                members.append(members.length() > 0 ? "、" : "").append(member.getUsername());
            }
        }
        holder.membersText.setText(members);
        holder.moneyText.setText(String.format(mContext.getString(R.string.money_cost), info.getCost()));
        holder.timeText.setText(StringUtils.formatTime(info.getCreatedTime()));
    }

    public void setData(TableUserRelationCodeInfoList codeInfoList) {
        this.codeInfoList = codeInfoList;
        notifyDataSetChanged();
    }

    /**
     * Maps the server's status string to a string resource id; each listed status gets its own
     * label, and any other value falls to the default, the using label.
     */
    public static int statusLabel(String status) {
        switch (status) {
            case "closed":
                return R.string.table_relation_status_closed;
            case "reserve":
                return R.string.table_relation_status_reserve;
            case "reserve_canceled":
                return R.string.table_relation_status_reserve_canceled;
            case "reserve_using":
                return R.string.table_relation_status_reserve_using;
            case "refunded":
                return R.string.table_relation_status_refunded;
            case "paid":
                return R.string.table_relation_status_paid;
            default:
                return R.string.table_relation_status_using;
        }
    }

    public static class CodeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView statusText;
        public TextView membersText;
        public TextView moneyText;
        public TextView timeText;

        public CodeViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.relation_code_title);
            statusText = itemView.findViewById(R.id.relation_code_status);
            membersText = itemView.findViewById(R.id.relation_code_members);
            moneyText = itemView.findViewById(R.id.relation_code_money);
            timeText = itemView.findViewById(R.id.relation_code_time);
        }
    }
}
