/*
 * Abstract source of a tab bar's contents: subclasses give the tab count, build one title view per
 * index and optionally an indicator.
 */
package unnamed;

import android.content.Context;

/** Hands CommonNavigator its tabs: how many, the title view of each, and the indicator, if any. */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** An indicator that is a View is drawn over the titles; null draws none. */
    public abstract IPagerIndicator getIndicator(Context context);
}
