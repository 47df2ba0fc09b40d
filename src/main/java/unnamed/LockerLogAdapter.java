/*
 * Binds a list of locker usage records to RecyclerView rows. Each row shows the user's avatar,
 * gender, name and phone; the locker name; the cost and reserved period for long-term rentals; and
 * the time used so far. A button appears only on lockers still in use, and tapping it passes the
 * row position to an ItemClickListener. The list is replaced as a whole through setLockerLogList,
 * which redraws every row.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melritia.admin.R;
import com.melritia.admin.domain.LockerLogInfo;
import com.melritia.admin.domain.LockerLogInfoList;

public class LockerLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater mInflater;
    public Context mContext;
    public LockerLogInfoList lockerLogList;
    public ItemClickListener itemClickListener;
    /**
     * The inflater is created once from the given context and reused for every row.
     */
    public LockerLogAdapter(Context context, LockerLogInfoList lockerLogList) {
        this.lockerLogList = lockerLogList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    /**
     * Counts zero rows whenever the list, its value or its data is null, so an empty or missing
     * response simply shows nothing.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if(lockerLogList != null && lockerLogList.getValue() != null && lockerLogList.getValue().getData() != null){
            itemCount = lockerLogList.getValue().getData().size();
        }
        return itemCount;
    }
    /**
     * The id is the row position, so a row's id changes whenever records are added or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LockerLogViewHolder) {
            ((LockerLogViewHolder) holder).bind(position);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LockerLogViewHolder(mInflater.inflate(R.layout.adapter_locker_log_list_item, parent, false));
    }
    /**
     * The whole data set is swapped and notifyDataSetChanged redraws every visible row; no
     * item-level change is reported.
     */
    public void setLockerLogList(LockerLogInfoList lockerLogList) {
        this.lockerLogList = lockerLogList;
        notifyDataSetChanged();
    }
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    /**
     * Has no null checks of its own, so it relies on being called only with a position below
     * getItemCount, which is nonzero only when the list, its value and its data all exist.
     */
    public LockerLogInfo getLockerLogInfo(int position) {
        return lockerLogList.getValue().getData().get(position);
    }

    /**
     * Caches the child views of one row, looked up once in the constructor, so bind only updates
     * their contents.
     */
    public class LockerLogViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatarView;
        public ImageView genderIcon;
        public TextView nameText;
        public TextView mobileText;
        public TextView tableNameText;
        public TextView statusText;
        public TextView cancelButton;
        public TextView timeText;
        public View rootView;
        public TextView costText;
        public TextView reserveTimeText;
        public RelativeLayout tableNameLayout;
        public LockerLogViewHolder(View convertView) {
            super(convertView);
            rootView = convertView;
            tableNameLayout = convertView.findViewById(R.id.table_name_ll);
            avatarView = convertView.findViewById(R.id.member_item_iv);
            genderIcon = convertView.findViewById(R.id.member_item_sex);
            nameText = convertView.findViewById(R.id.member_item_name);
            mobileText = convertView.findViewById(R.id.member_item_mobile);
            tableNameText = convertView.findViewById(R.id.table_name);
            statusText = convertView.findViewById(R.id.table_status);
            cancelButton = convertView.findViewById(R.id.member_item_reserve_cancel);
            reserveTimeText = convertView.findViewById(R.id.member_item_reserve_time);
            costText = convertView.findViewById(R.id.table_cost);
            timeText = convertView.findViewById(R.id.table_time);
        }
        /**
         * Sets every view explicitly on each call, including visibility in both branches, so a
         * recycled row keeps nothing from the record it showed before.
         */
        public void bind(final int position) {
            LockerLogInfo lockerLogInfo = getLockerLogInfo(position);
            if(lockerLogInfo.getUserInfo() != null){
                // Set when there is no avatar URL, so that the gender branch below can choose a
                // default picture that matches the gender.
                boolean loadDefault = false;
                if(!StringUtils.isBlank(lockerLogInfo.getUserInfo().getAvatar())){
                    avatarView.setImageURI(Uri.parse(lockerLogInfo.getUserInfo().getAvatar()));
                } else {
                    loadDefault = true;
                }
                // Any gender value other than "male" gets the female picture and tag.
                if(lockerLogInfo.getUserInfo().getGender().equals("male")){
                    if(loadDefault){
                        avatarView.setImageResource(R.mipmap.ic_male);
                    }
                    genderIcon.setImageResource(R.mipmap.ic_male_tag);
                } else {
                    if(loadDefault){
                        avatarView.setImageResource(R.mipmap.ic_female);
                    }
                    genderIcon.setImageResource(R.mipmap.ic_female_tag);
                }

                nameText.setText(lockerLogInfo.getUserInfo().getUsername());
                mobileText.setText(lockerLogInfo.getUserInfo().getMobile());
            } else {
                avatarView.setImageResource(R.mipmap.ic_male);
                genderIcon.setImageResource(R.mipmap.ic_male_tag);
                nameText.setText(R.string.table_relation_no_user);
                mobileText.setText("");
            }

            // Starts with a "not found" label and replaces it only when the record has a locker.
            String tableName = mContext.getString(R.string.locker_no_find);
            if(lockerLogInfo.getLocker() != null){
                tableName = lockerLogInfo.getLocker().getName();
            }
            tableNameText.setText(tableName);

            // Only long-term rentals show a cost; other rows hide the view with GONE, which also
            // frees its space.
            if(lockerLogInfo.getIsLongTime() == 1){
                costText.setVisibility(View.VISIBLE);
                costText.setText(String.format(mContext.getString(R.string.table_cost_money), lockerLogInfo.getAmount()));
            } else {
                costText.setVisibility(View.GONE);
            }

            // A locker still in use is measured up to the current time (in seconds)
            long startTime = lockerLogInfo.getStartTime();
            // For example, a start time of 1000 with an end time of 0, read at 4600 seconds, gives
            // a duration of 3600 seconds.
            long reserveFinishTime = lockerLogInfo.getEndTime() == 0 ? System.currentTimeMillis() / 1000 : lockerLogInfo.getEndTime();
            String timeTextContent = StringUtils.formatDuration(reserveFinishTime - startTime);
            timeText.setText(String.format(mContext.getString(R.string.table_cost_time), timeTextContent));


            // An in-use locker gets a green border and a visible close button. A closed one keeps
            // the button's space with INVISIBLE, so the row layout does not move.
            if(lockerLogInfo.getIsUsed() == 1){
                tableNameLayout.setBackgroundResource(R.drawable.bg_border_corner_green);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(R.string.locker_close);
                cancelButton.setBackgroundResource(R.drawable.action_button_green);
                statusText.setText(R.string.table_relation_status_using);
            } else {
                statusText.setText(R.string.locker_closed);
                cancelButton.setVisibility(View.INVISIBLE);
                tableNameLayout.setBackgroundResource(R.drawable.bg_border_corner_gray_d6);
            }
            // For long-term rentals, shows the rental period by formatting both the start time and
            // the end time as relative dates.
            if(lockerLogInfo.getIsLongTime() == 1){
                reserveTimeText.setVisibility(View.VISIBLE);
                reserveTimeText.setText(String.format(mContext.getString(R.string.card_limit_show), StringUtils.formatRelativeDate(lockerLogInfo.getStartTime()), StringUtils.formatRelativeDate(lockerLogInfo.getEndTime())));
            } else {
                reserveTimeText.setVisibility(View.GONE);
            }
            // The listener keeps the position that was bound here and reads itemClickListener only
            // when clicked, so a listener set after binding is still used.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

}
