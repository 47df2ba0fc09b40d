/*
 * Feeds a RecyclerView from one RoleInfoList, whose value's data list gives the row count and each
 * row. It reuses MemberSearchAdapter's row layout and PersonViewHolder, filling them from the
 * role: avatar from the linked user info, gender, name, mobile and position. setData swaps in a
 * new list and redraws all rows; a null list, value or data list gives zero rows.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melritia.admin.R;
import com.melritia.admin.domain.RoleInfo;
import com.melritia.admin.domain.RoleInfoList;

/**
 * Lists the staff a staff search found, in the order of the list: the member row (avatar from
 * the staffer's member record, if any) with the position beside the name.
 */
public class StaffListAdapter extends RecyclerView.Adapter<MemberSearchAdapter.PersonViewHolder> {
    public LayoutInflater mInflater;
    public RoleInfoList roleList;

    public StaffListAdapter(Context context, RoleInfoList roleList) {
        this.roleList = roleList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        if (roleList != null && roleList.getValue() != null && roleList.getValue().getData() != null) {
            return roleList.getValue().getData().size();
        }
        return 0;
    }

    @NonNull
    @Override
    public MemberSearchAdapter.PersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberSearchAdapter.PersonViewHolder(mInflater.inflate(R.layout.adapter_search_member_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MemberSearchAdapter.PersonViewHolder holder, int position) {
        RoleInfo role = roleList.getValue().getData().get(position);
        // A staffer with no linked user info passes a null avatar to bind.
        holder.bind(role.getUserInfo() == null ? null : role.getUserInfo().getAvatar(), role.getGender(), role.getUsername(), role.getMobile());
        // Made visible on every bind so the position shows in each staff row of the shared member
        // layout.
        holder.positionText.setVisibility(View.VISIBLE);
        holder.positionText.setText(role.getPosition());
    }

    public void setData(RoleInfoList roleList) {
        this.roleList = roleList;
        notifyDataSetChanged();
    }
}
