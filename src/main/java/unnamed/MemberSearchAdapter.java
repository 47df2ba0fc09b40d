/*
 * Binds a MemberInfoList to rows in a RecyclerView, reading members through getValue().getData()
 * each time it counts or binds rows. It also defines PersonViewHolder, the row binder that
 * MemberSelectPopup and other person lists reuse on the same layout. setData replaces the list
 * reference and redraws every row.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melritia.admin.R;
import com.melritia.admin.domain.MemberInfo;
import com.melritia.admin.domain.MemberInfoList;

/**
 * Lists the members a member search found, one adapter_search_member_item row each (avatar,
 * gender tag, name, mobile), in the order of the list, so a row's position indexes it.
 */
public class MemberSearchAdapter extends RecyclerView.Adapter<MemberSearchAdapter.PersonViewHolder> {
    public LayoutInflater mInflater;
    public MemberInfoList memberList;

    public MemberSearchAdapter(Context context, MemberInfoList memberList) {
        this.memberList = memberList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list, a null value or a null data array shows as an empty list.
        if (memberList != null && memberList.getValue() != null && memberList.getValue().getData() != null) {
            return memberList.getValue().getData().size();
        }
        return 0;
    }

    @NonNull
    @Override
    public PersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PersonViewHolder(mInflater.inflate(R.layout.adapter_search_member_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PersonViewHolder holder, int position) {
        MemberInfo member = memberList.getValue().getData().get(position);
        holder.bind(member.getAvatar(), member.getGender(), member.getUsername(), member.getMobile());
    }

    /**
     * Null is accepted here and gives an empty list.
     */
    public void setData(MemberInfoList memberList) {
        this.memberList = memberList;
        notifyDataSetChanged();
    }

    /** A person's row, shared with StaffListAdapter. */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatarView;
        public ImageView genderIcon;
        public TextView nameText;
        public TextView positionText;
        public TextView mobileText;

        public PersonViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.member_item_iv);
            genderIcon = itemView.findViewById(R.id.member_item_sex);
            nameText = itemView.findViewById(R.id.member_item_name);
            positionText = itemView.findViewById(R.id.member_item_position);
            mobileText = itemView.findViewById(R.id.member_item_mobile);
        }

        /** Without an avatar the gender's placeholder shows; any gender but "male" gets the female icons. */
        public void bind(String avatar, String gender, String name, String mobile) {
            // The literal is on the left, so a null gender counts as not male.
            boolean male = "male".equals(gender);
            // Both branches set an image, so a recycled row never keeps the previous person's
            // picture.
            if (StringUtils.isBlank(avatar)) {
                avatarView.setImageResource(male ? R.mipmap.ic_male : R.mipmap.ic_female);
            } else {
                // The avatar string is parsed as it is given, without going through ImageUrlUtils.
                avatarView.setImageURI(Uri.parse(avatar));
            }
            genderIcon.setImageResource(male ? R.mipmap.ic_male_tag : R.mipmap.ic_female_tag);
            nameText.setText(name);
            mobileText.setText(mobile);
        }
    }
}
