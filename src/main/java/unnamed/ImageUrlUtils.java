/*
 * Turns a picture path from the backend into a full URL by putting the static host in front of it,
 * leaving absolute URLs and blank input alone.
 */
package unnamed;

/** Full URLs for the pictures the backend names by path. */
public class ImageUrlUtils {

    /** A path on the static host becomes its URL; a full URL stays as it is; blank gives "". */
    public static String getImageUrl(String path) {
        if (StringUtils.isBlank(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // A single leading slash is dropped before the host is added, so "/img/a.png" and
        // "img/a.png" give the same URL.
        return AppConstants.URL_STATIC_HOST + (path.startsWith("/") ? path.substring(1) : path);
    }
}
