/*
 * Writes the JSON text by hand: userId, clubId, deviceToken and version from the application
 * object, then the caller's fields inside a data object.
 */
package unnamed;

import android.content.Context;

import com.melritia.admin.MainApplication;

/** Builds a request body: what every request carries, and the caller's fields under "data". */
public class RequestBuilder {

    /**
     * @param context the caller's screen; a tab may call before it is attached (null), and the
     *                version is the app's either way
     * @param fields JSON members without the enclosing braces, e.g. {@code "id":3,"name":"a"}
     */
    public static String build(Context context, String fields) {
        MainApplication app = MainApplication.getInstance();
        StringBuilder body = new StringBuilder("{");
        // A logged-out user and a missing club are both sent as 0.
        body.append("\"userId\":").append(app.isLoggedIn() ? app.getLoginUserId() : 0);
        body.append(",\"clubId\":").append(app.getCurrentClub() != null ? app.getCurrentClub().getId() : 0);
        body.append(",\"deviceToken\":\"").append(app.getDeviceToken()).append('"');
        body.append(",\"version\":\"").append(StringUtils.getVersionName(app, app.getPackageName())).append('"');
        // fields go in as they are, so they must already be valid, escaped JSON; null gives
        // "data":{}.
        body.append(",\"data\":{").append(fields == null ? "" : fields).append("}}");
        return body.toString();
    }
}
