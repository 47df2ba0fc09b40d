/*
 * Callbacks a tab title gets as the selection moves between tabs, with the tab's index and the tab
 * count.
 */
package unnamed;

/** One tab title of a CommonNavigator, told when its tab is selected or left. */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
