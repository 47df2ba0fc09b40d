/*
 * Builds a focusable popup whose content is a vertical LinearLayout of member rows, filled once in
 * the constructor from the given list. Each row is bound through
 * MemberSearchAdapter.PersonViewHolder; tapping it posts SelectMemberEvent on the shared event bus
 * and then dismisses the popup. Call setPopupGravity before showPopupWindow, which measures the
 * content to place the popup relative to the anchor.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melritia.admin.R;
import com.melritia.admin.domain.MemberInfo;

import java.util.List;

/**
 * A popup listing the members at a table (one adapter_search_member_item row each); picking one
 * posts a SelectMemberEvent and closes it.
 */
public class MemberSelectPopup extends PopupWindow {
    public int popupGravity = Gravity.BOTTOM;

    public MemberSelectPopup(Context context, List<MemberInfo> members) {
        // The final true makes the popup focusable, so it takes input focus while it is shown.
        super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout list = (LinearLayout) getContentView();
        list.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // An empty member list gives a popup with no rows.
        for (final MemberInfo member : members) {
            View row = inflater.inflate(R.layout.adapter_search_member_item, list, false);
            // The holder is used only to fill the row once and is not kept.
            new MemberSearchAdapter.PersonViewHolder(row).bind(member.getAvatar(), member.getGender(), member.getUsername(), member.getMobile());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusHelper.getInstance().post(new SelectMemberEvent(member));
                    dismiss();
                }
            });
            list.addView(row);
        }
        // PopupWindow dismisses on outside touches reliably only when it has a background, so an
        // opaque one is set together with setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
    }

    /** Where the popup goes next to its anchor: Gravity.TOP above it, otherwise below; centred with CENTER_HORIZONTAL. */
    public MemberSelectPopup setPopupGravity(int gravity) {
        popupGravity = gravity;
        return this;
    }

    public void showPopupWindow(View anchor) {
        View content = getContentView();
        // Measured without constraints because the popup has not been laid out yet; this gives the
        // size it wants for placement.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: an anchor 300 wide and content 200 wide give x = (300 - 200) / 2 = 50, which
        // centres the popup; content wider than the anchor gives a negative x.
        int x = (popupGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                ? (anchor.getWidth() - content.getMeasuredWidth()) / 2 : 0;
        // For TOP, y moves up from the drop-down spot below the anchor by the anchor's height plus
        // the popup's height, so the popup's bottom meets the anchor's top; heights 40 and 120
        // give -160.
        int y = (popupGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        showAsDropDown(anchor, x, y);
    }
}
