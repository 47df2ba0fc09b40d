/*
 * Every parent row reports type 10 and every child row reports 20, whatever its position, so all
 * rows of one level share a view type. A subclass that needs more row kinds must override these
 * again and avoid 1 and 2.
 */
package unnamed;

import com.yanzhenjie.recyclerview.ExpandableAdapter;

/**
 * The served ExpandableAdapter with view types it accepts: its own defaults for parent and child
 * rows (1 and 2) are values it reserves and refuses.
 */
public abstract class TwoLevelAdapter<VH extends ExpandableAdapter.ViewHolder> extends ExpandableAdapter<VH> {
    public static final int TYPE_PARENT_ROW = 10;
    public static final int TYPE_CHILD_ROW = 20;

    @Override
    public int parentItemViewType(int parentPosition) {
        return TYPE_PARENT_ROW;
    }

    @Override
    public int childItemViewType(int parentPosition, int childPosition) {
        return TYPE_CHILD_ROW;
    }
}
