package unnamed;

import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * Snapshot of a widget's origin, size and anchors. It can be written back with applyTo or
 * refreshed with updateFrom.
 */
public class ConstraintWidgetState {

    public static class AnchorState {
        public ConstraintAnchor anchor;
        public ConstraintAnchor target;
        public int margin;
        public ConstraintAnchor.Strength strength;
        public int goneMargin;

        public AnchorState(ConstraintAnchor anchor) {
            this.anchor = anchor;
            this.target = anchor.k();
            this.margin = anchor.c();
            this.strength = anchor.j();
            this.goneMargin = anchor.a();
        }

        /**
         * Needs a non-null anchor. A state whose anchor became null in updateFrom throws here.
         */
        public void applyTo(ConstraintWidget widget) {
            widget.a(anchor.l()).a(target,
                    margin, strength, goneMargin);
        }

        public void updateFrom(ConstraintWidget widget) {
            anchor = widget.a(anchor.l());
            // With no anchor, the state resets to no target, zero margins and STRONG strength.
            if (anchor != null) {
                target = anchor.k();
                margin = anchor.c();
                strength = anchor.j();
                goneMargin = anchor.a();
            } else {
                target = null;
                margin = 0;
                strength = ConstraintAnchor.Strength.STRONG;
                goneMargin = 0;
            }
        }
    }

    public int originX;
    public int originY;
    public int width;
    public int height;

    public ArrayList<AnchorState> anchors = new ArrayList<>();

    /**
     * One AnchorState per anchor present now. The list is never extended later.
     */
    public ConstraintWidgetState(ConstraintWidget widget) {
        originX = widget.X();
        originY = widget.Y();
        width = widget.U();
        height = widget.q();
        ArrayList<ConstraintAnchor> baseAnchors = widget.c();
        int baseSize = baseAnchors.size();
        for (int i = 0; i < baseSize; i++) {
            ConstraintAnchor baseAnchor = baseAnchors.get(i);
            anchors.add(new AnchorState(baseAnchor));
        }
    }

    /**
     * Origin and size are written first, then every saved anchor.
     */
    public void applyTo(ConstraintWidget widget) {
        widget.x(originX);
        widget.y(originY);
        widget.u(width);
        widget.m(height);
        int baseSize = anchors.size();
        for (int i = 0; i < baseSize; i++) {
            anchors.get(i).applyTo(widget);
        }
    }

    public void updateFrom(ConstraintWidget widget) {
        originX = widget.X();
        originY = widget.Y();
        width = widget.U();
        height = widget.q();
        // Only anchors captured in the constructor are refreshed.
        int baseSize = anchors.size();
        for (int i = 0; i < baseSize; i++) {
            anchors.get(i).updateFrom(widget);
        }
    }
}
