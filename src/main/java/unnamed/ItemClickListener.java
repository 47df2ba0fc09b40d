/*
 * A one-method callback that hands the position of a tapped list row to its owner.
 */
package unnamed;

/** Click on an item of a list, by its position. */
public interface ItemClickListener {
    void onItemClick(int position);
}
