package unnamed;

/** A mark drawn over the tab titles of a CommonNavigator (a View); the app's tabs use none. */
public interface IPagerIndicator {
}
