/*
 * Builds a two-level list that can expand inside one flat RecyclerView: each schedule row is
 * followed by its reservation rows when its index is in expandedParents. Every position query
 * walks the parents from the start, adding one for each parent row plus that parent's shown
 * children, so a lookup takes time linear in the parent index. Parent rows reuse ScheduleAdapter's
 * view holder and child rows reuse CourseReserveAdapter's. This class opens parents one at a time
 * through expandParent and closes them all at once in setData.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melritia.admin.R;
import com.melritia.admin.domain.CourseReserveMemberInfo;
import com.melritia.admin.domain.CourseReserveMemberInfoList;

import java.util.HashSet;
import java.util.Set;

/**
 * Lists course schedules, each a parent row (adapter_schedule_item) followed, once expanded, by its
 * reservations (adapter_reserve_item). Positions are flat over the parent rows and the shown
 * reservation rows; parentItemPosition and childItemPosition map one back.
 */
public class MemberReserveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A row is a parent row exactly when childItemPosition gives -1 for it.
     */
    public static final int TYPE_PARENT = 0;
    public static final int TYPE_CHILD = 1;

    public LayoutInflater mInflater;
    public CourseReserveMemberInfoList memberList;
    /**
     * Holds schedule indices, not flat positions, and is cleared whenever new data is set.
     */
    public final Set<Integer> expandedParents = new HashSet<>();
    public ItemClickListener cancelListener;
    public ItemClickListener addListener;

    public MemberReserveAdapter(Context context, CourseReserveMemberInfoList memberList) {
        this.memberList = memberList;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null list, a null value or a null inner list counts as no schedules.
     */
    public int parentItemCount() {
        if (memberList != null && memberList.getValue() != null && memberList.getValue().getList() != null) {
            return memberList.getValue().getList().size();
        }
        return 0;
    }

    /**
     * The schedule's reservation list is read only when the parent is expanded; a collapsed parent
     * adds nothing and leaves the data untouched.
     */
    public int shownChildCount(int parent) {
        return expandedParents.contains(parent) ? memberList.getValue().getList().get(parent).getReserveList().size() : 0;
    }

    /** The flat position of the parent row. */
    public int parentFlatPosition(int parent) {
        // Example: two parents, with parent 0 expanded and showing 2 reservations; parent 0 sits
        // at 0, its reservations at 1 and 2, and parentFlatPosition(1) = 1 + 2 = 3.
        int flat = 0;
        for (int i = 0; i < parent; i++) {
            flat += 1 + shownChildCount(i);
        }
        return flat;
    }

    /** The parent whose row, or one of whose reservation rows, is at the flat position. */
    public int parentItemPosition(int flatPosition) {
        int parent = 0;
        // Moves forward while the next parent's row starts at or before the flat position; in the
        // example, flat 2 stops at parent 0 because parent 1 starts at 3, and positions past the
        // end settle on the last parent.
        while (parent + 1 < parentItemCount() && parentFlatPosition(parent + 1) <= flatPosition) {
            parent++;
        }
        return parent;
    }

    /** The index within its parent of the reservation row at the flat position, or -1 for a parent row. */
    public int childItemPosition(int flatPosition) {
        // In the example, flat 2 gives 2 - 0 - 1 = 1, the second reservation of parent 0, and flat
        // 3 gives 3 - 3 - 1 = -1, a parent row.
        return flatPosition - parentFlatPosition(parentItemPosition(flatPosition)) - 1;
    }

    public void expandParent(int parent) {
        // Set.add returns false for a parent that is already open, so a second call inserts no
        // rows.
        if (expandedParents.add(parent)) {
            // The parent's row position does not depend on its own expansion, and the parent is
            // already in the set, so shownChildCount gives the number of rows inserted just below
            // it.
            notifyItemRangeInserted(parentFlatPosition(parent) + 1, shownChildCount(parent));
        }
    }

    public void notifyChildChanged(int parent, int child) {
        // child is the index within the parent's reservation list; the result points at that row
        // only while the parent is expanded.
        notifyItemChanged(parentFlatPosition(parent) + 1 + child);
    }

    @Override
    public int getItemCount() {
        // The flat position one past the last parent equals all parent rows plus all shown
        // reservation rows.
        return parentFlatPosition(parentItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        // A position's type shifts whenever a parent above it is expanded; the insertion notify in
        // expandParent keeps RecyclerView in step with that shift.
        return childItemPosition(position) < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_PARENT) {
            return new ScheduleAdapter.ScheduleViewHolder(mInflater.inflate(R.layout.adapter_schedule_item, parent, false));
        }
        return new CourseReserveAdapter.ReserveViewHolder(mInflater.inflate(R.layout.adapter_reserve_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The schedule is looked up again on every bind, because flat positions change as parents
        // expand.
        CourseReserveMemberInfo schedule = memberList.getValue().getList().get(parentItemPosition(position));
        int child = childItemPosition(position);
        // A negative child index means a schedule row; otherwise the reservation holder gets the
        // flat position together with both listeners.
        if (child < 0) {
            ((ScheduleAdapter.ScheduleViewHolder) holder).bind(schedule.getCourseInfo().getTitle(), schedule.getCoachInfo(),
                    schedule.getStartTime(), schedule.getEndTime(), schedule.getReservedStudentNum(), schedule.getStudentNum());
        } else {
            ((CourseReserveAdapter.ReserveViewHolder) holder).bind(schedule.getReserveList().get(child), position, cancelListener, addListener);
        }
    }

    /** Shows the schedules with every one collapsed. */
    public void setData(CourseReserveMemberInfoList memberList) {
        this.memberList = memberList;
        // Cleared because old indices would point at other schedules in the new list.
        expandedParents.clear();
        notifyDataSetChanged();
    }

    /** Told the flat position of the reservation whose cancel button was tapped. */
    public void setOnCancelClickListener(ItemClickListener listener) {
        cancelListener = listener;
    }

    /** Told the flat position of the canceled reservation whose add button was tapped. */
    public void setOnAddClickListener(ItemClickListener listener) {
        addListener = listener;
    }
}
