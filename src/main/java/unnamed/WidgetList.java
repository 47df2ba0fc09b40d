/*
 * Growable list of ConstraintWidget references kept in an array plus a count.
 */
package unnamed;

import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.Arrays;

public class WidgetList extends ConstraintWidget {
	public ConstraintWidget[] widgets = new ConstraintWidget[4];
	public int widgetCount = 0;

	public void addWidget(ConstraintWidget widget) {
		// Doubles the array when full, from 4 to 8 to 16. clearWidgets resets only the count and
		// leaves old references in the array.
		if (widgetCount + 1 > widgets.length) {
			widgets = Arrays.copyOf(widgets, widgets.length * 2);
		}
		widgets[widgetCount] = widget;
		widgetCount = widgetCount + 1;
	}

	public void clearWidgets() {
		widgetCount = 0;
	}
}
