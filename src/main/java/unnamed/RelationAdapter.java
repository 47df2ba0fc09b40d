/*
 * Shows a table's relation records in a RecyclerView list, one row per TableUserRelationInfo, each
 * with a checkbox. The selectedItems map is keyed by adapter position and is shared by the
 * constructor, setRelations(), bind() and the checkbox clicks. A missing key reads as checked.
 * Records whose status is reserve_canceled, refunded or paid are forced to unchecked, disabled and
 * grayed. A type header is shown only on the first row of each run of the same type. Check changes
 * and detail taps are passed to the listeners set through setListener() and setDetailListener().
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritia.admin.R;
import com.melritia.admin.domain.TableInfo;
import com.melritia.admin.domain.TableUserRelationInfo;

import java.util.ArrayList;

public class RelationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, and getItemCount() then reports zero rows.
     */
    public ArrayList<TableUserRelationInfo> relations;
    public LayoutInflater inflater;
    public Context context;
    public ItemClickListener detailListener;
    public CheckListener listener;
    public boolean showUsername;

    public TableInfo tableInfo;

    /**
     * Positions marked false are unchecked. A position with no entry is treated as checked by
     * every get(i, true) call here.
     */
    public SparseBooleanArray selectedItems;

    public RelationAdapter(Context context, TableInfo tableInfo, ArrayList<TableUserRelationInfo> relations, boolean showUsername) {
        this.tableInfo = tableInfo;
        this.relations = relations;
        this.showUsername = showUsername;
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectedItems = new SparseBooleanArray();
        if (relations != null)
            for (int i = 0; i < relations.size(); i++) {
                TableUserRelationInfo info = relations.get(i);
                if (info.getStatus().equals("reserve_canceled") || info.getStatus().equals("refunded") || info.getStatus().equals("paid"))
                    selectedItems.put(i, false);
                selectedItems.put(i, selectedItems.get(i, true));
            }
    }

    @Override
    public int getItemCount() {
        return relations == null ? 0 : relations.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RelationViewHolder)
            ((RelationViewHolder) holder).bind(position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RelationViewHolder(inflater.inflate(R.layout.adapter_table_user_relations_view, parent, false));
    }

    /**
     * The existing selectedItems map is reused by position. An earlier false at a position stays
     * false for the new record there. Keys past the new list's size are not removed.
     */
    public void setRelations(ArrayList<TableUserRelationInfo> relations) {
        this.relations = relations;
        if (relations != null)
            for (int i = 0; i < relations.size(); i++) {
                TableUserRelationInfo info = relations.get(i);
                if (info.getStatus().equals("reserve_canceled") || info.getStatus().equals("refunded") || info.getStatus().equals("paid"))
                    selectedItems.put(i, false);
                selectedItems.put(i, selectedItems.get(i, true));
            }
        notifyDataSetChanged();
    }

    public void setDetailListener(ItemClickListener listener) {
        this.detailListener = listener;
    }

    public void setListener(CheckListener listener) {
        this.listener = listener;
    }

    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    /**
     * Replaces the map wholesale. bind() still writes false for blocked statuses when rows are
     * shown, so those entries are corrected on display.
     */
    public void setSelectedItems(SparseBooleanArray selectedItems) {
        this.selectedItems = selectedItems;
        Logger.log("selectItems", selectedItems.toString());
        notifyDataSetChanged();
    }

    public TableUserRelationInfo getRelation(int position) {
        return relations.get(position);
    }

    /**
     * Ids equal positions, so an item's id changes whenever records are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row holder. Every call to bind() overwrites the views it may have changed on a previous
     * binding.
     */
    public class RelationViewHolder extends RecyclerView.ViewHolder {

        public TextView typeView;
        public TextView statusView;
        public TextView nameView;
        public TextView moneyView;
        public CheckBox checkBox;
        public ImageView detailView;
        public TextView mergeView;

        public RelationViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.relation_type);
            statusView = itemView.findViewById(R.id.relation_status);
            nameView = itemView.findViewById(R.id.relation_name);
            moneyView = itemView.findViewById(R.id.relation_money);
            checkBox = itemView.findViewById(R.id.relation_cb);
            detailView = itemView.findViewById(R.id.relation_detail);
            mergeView = itemView.findViewById(R.id.relation_merge);
        }

        public void bind(final int position) {
            final TableUserRelationInfo info = getRelation(position);
            final TableUserRelationInfo before = position > 0 ? getRelation(position - 1) : null;
            // Holders are recycled, so visibility, enabled state and colors go back to defaults
            // here first. Without this, a gray, disabled or hidden state from another row would
            // carry over.
            detailView.setVisibility(View.GONE);
            mergeView.setVisibility(View.GONE);
            typeView.setVisibility(View.VISIBLE);
            checkBox.setChecked(true);
            checkBox.setEnabled(true);
            nameView.setTextColor(context.getResources().getColor(R.color.black_main));
            moneyView.setTextColor(context.getResources().getColor(R.color.black_main));
            // This is set before the click listener is attached. Because the listener is an
            // OnClickListener, setChecked() here does not trigger it.
            checkBox.setChecked(selectedItems.get(position, true));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isChecked = ((CheckBox) view).isChecked();
                    // The position captured at bind time is the key that is written. The map is
                    // updated before the listener is told.
                    selectedItems.put(position, isChecked);
                    if (listener != null)
                        listener.onItemChecked(view, position, isChecked);
                }
            });
            // Types 0 to 5 each set the header, name and money text. Any other type leaves the
            // name and money text from the row's previous binding.
            switch (info.getType()) {
                case 0:
                    // The header shows only when the previous record's type differs. Example:
                    // types 0, 0, 1 at positions 0, 1, 2 show headers at 0 and 2.
                    if (before == null || before.getType() != info.getType())
                        typeView.setText(R.string.table_relation_type_0);
                    else typeView.setVisibility(View.GONE);
                    // With no end time (0), the end is derived as start plus use time. Example:
                    // start 1000 and use time 600 give 1600.
                    int end_ = info.getEndTime() == 0 ? info.getStartTime() + info.getCostUseTime() 
                            : info.getEndTime();
                    // The username variant is used only when showUsername is true and the record
                    // has user info; otherwise the plain format is used.
                    if (showUsername && info.getUserInfo() != null)
                        nameView.setText(String.format(
                                    context.getString(R.string.table_relation_name_type_0_aa), info.getUserInfo().getUsername(),
                                    StringUtils.formatTime(info.getStartTime()), StringUtils.formatTime(end_),
                                    StringUtils.formatDuration(info.getCostUseTime())));
                    else nameView.setText(String.format(
                                context.getString(R.string.table_relation_name_type_0), 
                                StringUtils.formatTime(info.getStartTime()),
                                StringUtils.formatTime(end_), StringUtils.formatDuration(info.getCostUseTime())));
                    moneyView.setText(String.format(context.getString(R.string.money_cost), info.getCost()));
                    break;
                case 1:
                    if (before == null || before.getType() != info.getType())
                        typeView.setText(R.string.table_relation_type_1);
                    else typeView.setVisibility(View.GONE);
                    if (showUsername && info.getUserInfo() != null)
                        nameView.setText(String.format(
                                    context.getString(R.string.table_relation_name_type_1_aa), info.getUserInfo().getUsername(),
                                    StringUtils.formatTime(info.getCreatedTime())));
                    else nameView.setText(String.format(
                                context.getString(R.string.table_relation_name_type_1), StringUtils.formatTime(info.getCreatedTime())));
                    moneyView.setText(String.format(context.getString(R.string.money_cost), info.getCost()));
                    // Only type 1 shows the detail icon. Tapping it sends the bound position to
                    // detailListener if one is set.
                    detailView.setVisibility(View.VISIBLE);
                    detailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (detailListener != null)
                                detailListener.onItemClick(position);
                        }
                    });
                    break;
                case 2:
                    if (before == null || before.getType() != info.getType())
                        typeView.setText(R.string.table_relation_type_2);
                    else typeView.setVisibility(View.GONE);
                    if (showUsername && info.getUserInfo() != null)
                        nameView.setText(String.format(
                                    context.getString(R.string.table_relation_name_type_2_aa), info.getUserInfo().getUsername(),
                                    StringUtils.formatTime(info.getCreatedTime())));
                    else nameView.setText(String.format(
                            context.getString(R.string.table_relation_name_type_2), StringUtils.formatTime(info.getCreatedTime())));
                    moneyView.setText(String.format(context.getString(R.string.money_cost), info.getCost()));
                    break;
                case 3:
                    if (before == null || before.getType() != info.getType())
                        typeView.setText(R.string.table_relation_type_3);
                    else typeView.setVisibility(View.GONE);
                    nameView.setText(String.format(
                            context.getString(R.string.table_relation_name_type_3),
                            StringUtils.formatTime(info.getStartTime()), StringUtils.formatTime(info.getEndTime())));
                    // Type 3 always shows a money amount of 0, whatever the record's cost.
                    moneyView.setText(String.format(
                            context.getString(R.string.money_cost), 0f));
                    break;
                case 4:
                    if (before == null || before.getType() != info.getType())
                        typeView.setText(R.string.table_relation_type_4);
                    else typeView.setVisibility(View.GONE);
                    // A positive cost shows the amount. Zero or a negative cost shows the end time
                    // instead.
                    if (info.getCost() > 0)
                        nameView.setText(String.format(
                                context.getString(R.string.table_relation_name_type_4_money),
                                info.getCost()));
                    else nameView.setText(String.format(
                            context.getString(R.string.table_relation_name_type_4_time),
                            StringUtils.formatTime(info.getEndTime())));
                    moneyView.setText(String.format(
                            context.getString(R.string.money_cost), 0f));
                    break;
                case 5:
                    if (before == null || before.getType() != info.getType())
                        typeView.setText(R.string.table_relation_type_5);
                    else typeView.setVisibility(View.GONE);
                    // Same end-time rule as type 0. The type 0 name format is reused, with no
                    // username variant.
                    int end = info.getEndTime() == 0 ? info.getStartTime() + info.getCostUseTime() 
                            : info.getEndTime();
                    nameView.setText(String.format(
                            context.getString(R.string.table_relation_name_type_0),
                            StringUtils.formatTime(info.getStartTime()),
                            StringUtils.formatTime(end), StringUtils.formatDuration(info.getCostUseTime())));
                    moneyView.setText(String.format(context.getString(R.string.money_cost), info.getCost()));
                    break;
            }
            // getOriginTableInfo() is only reached when getIsMerge() is 1, so merged records need
            // a non-null origin table.
            if (info.getIsMerge() == 1 && !StringUtils.isEmpty(info.getOriginTableInfo().getTitle())) {
                mergeView.setVisibility(View.VISIBLE);
                mergeView.setText(String.format(context.getString(R.string.table_relation_merge), info.getOriginTableInfo().getTitle()));
            }
            // Writing false here keeps the map unchecked for blocked records, even if the
            // constructor, setRelations() or setSelectedItems() left true.
            if (info.getStatus().equals("reserve_canceled") || info.getStatus().equals("refunded") || info.getStatus().equals("paid")) {
                selectedItems.put(position, false);
                checkBox.setChecked(false);
                checkBox.setEnabled(false);
                nameView.setTextColor(context.getResources().getColor(R.color.black_gray));
                moneyView.setTextColor(context.getResources().getColor(R.color.black_gray));
            }
            // Statuses not listed here leave the status text and background from the row's
            // previous binding, since they are not reset at the top. reserve_using and using share
            // the same green background.
            if (info.getStatus().equals("closed")) {
                statusView.setText(R.string.table_relation_status_closed);
                statusView.setBackgroundResource(R.drawable.bg_border_corner_primary);
            } else if (info.getStatus().equals("reserve")) {
                statusView.setText(R.string.table_relation_status_reserve);
                statusView.setBackgroundResource(R.drawable.bg_border_corner_yellow);
            } else if (info.getStatus().equals("reserve_canceled")) {
                statusView.setText(R.string.table_relation_status_reserve_canceled);
                statusView.setBackgroundResource(R.drawable.bg_border_corner_gray_d6_all);
            } else if (info.getStatus().equals("reserve_using")) {
                statusView.setText(R.string.table_relation_status_reserve_using);
                statusView.setBackgroundResource(R.drawable.bg_border_corner_green_table_all);
            } else if (info.getStatus().equals("using")) {
                statusView.setText(R.string.table_relation_status_using);
                statusView.setBackgroundResource(R.drawable.bg_border_corner_green_table_all);
            } else if (info.getStatus().equals("refunded")) {
                statusView.setText(R.string.table_relation_status_refunded);
                statusView.setBackgroundResource(R.drawable.bg_border_corner_gray_d6_all);
            } else if (info.getStatus().equals("paid")) {
                statusView.setText(R.string.table_relation_status_paid);
                statusView.setBackgroundResource(R.drawable.bg_border_corner_green_all);
            }
        }
    }

    /**
     * Called after selectedItems has been updated for the clicked position.
     */
    public interface CheckListener {
        void onItemChecked(View view, int position, boolean isChecked);
    }

}
