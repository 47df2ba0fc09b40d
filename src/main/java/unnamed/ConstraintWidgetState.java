/*
 * Takes a snapshot of a ConstraintWidget's position, size and anchor connections so they can be
 * written back later. The constructor records one AnchorState per anchor, in the widget's anchor
 * order. applyTo restores position and size and then reconnects each anchor. updateFrom reads the
 * values again from a widget but keeps the same number of anchor entries.
 */
package unnamed;

import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class ConstraintWidgetState {

    /**
     * Records one anchor's connection: its target, margin, strength and creator.
     */
    public static class AnchorState {
        public ConstraintAnchor anchor;
        public ConstraintAnchor target;
        public int margin;
        public ConstraintAnchor.Strength strength;
        public int creator;

        public AnchorState(ConstraintAnchor anchor) {
            this.anchor = anchor;
            this.target = anchor.getTarget();
            this.margin = anchor.getMargin();
            this.strength = anchor.getStrength();
            this.creator = anchor.getConnectionCreator();
        }

        public void applyTo(ConstraintWidget widget) {
            // Looks up the widget's anchor by type, so a state can be applied to any widget with
            // an anchor of the same type.
            widget.getAnchor(anchor.getType()).connect(target,
                    margin, strength, creator);
        }

        public void updateFrom(ConstraintWidget widget) {
            // The stored anchor is replaced by the given widget's anchor of the same type.
            anchor = widget.getAnchor(anchor.getType());
            // With no anchor, the state resets to no target, zero margin and creator, STRONG.
            if (anchor != null) {
                target = anchor.getTarget();
                margin = anchor.getMargin();
                strength = anchor.getStrength();
                creator = anchor.getConnectionCreator();
            } else {
                target = null;
                margin = 0;
                strength = ConstraintAnchor.Strength.STRONG;
                creator = 0;
            }
        }
    }

    public int originX;
    public int originY;
    public int width;
    public int height;

    public ArrayList<AnchorState> anchors = new ArrayList<>();

    public ConstraintWidgetState(ConstraintWidget widget) {
        originX = widget.getX();
        originY = widget.getY();
        width = widget.getWidth();
        height = widget.getHeight();
        // The anchor list is fixed here; the later loops go over these entries and never add or
        // remove any.
        ArrayList<ConstraintAnchor> baseAnchors = widget.getAnchors();
        int baseSize = baseAnchors.size();
        for (int i = 0; i < baseSize; i++) {
            ConstraintAnchor baseAnchor = baseAnchors.get(i);
            anchors.add(new AnchorState(baseAnchor));
        }
    }

    public void applyTo(ConstraintWidget widget) {
        widget.setX(originX);
        widget.setY(originY);
        widget.setWidth(width);
        widget.setHeight(height);
        int baseSize = anchors.size();
        for (int i = 0; i < baseSize; i++) {
            anchors.get(i).applyTo(widget);
        }
    }

    public void updateFrom(ConstraintWidget widget) {
        originX = widget.getX();
        originY = widget.getY();
        width = widget.getWidth();
        height = widget.getHeight();
        int baseSize = anchors.size();
        for (int i = 0; i < baseSize; i++) {
            anchors.get(i).updateFrom(widget);
        }
    }
}
