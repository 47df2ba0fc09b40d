package unnamed;

import android.content.Context;

import com.melritia.admin.MainApplication;

/** Builds a request body: what every request carries, and the caller's fields under "data". */
public class RequestBuilder {

    /**
     * @param fields JSON members without the enclosing braces, e.g. {@code "id":3,"name":"a"}
     */
    public static String build(Context context, String fields) {
        MainApplication app = MainApplication.getInstance();
        StringBuilder body = new StringBuilder("{");
        body.append("\"userId\":").append(app.isLoggedIn() ? app.getLoginUserId() : 0);
        body.append(",\"clubId\":").append(app.getCurrentClub() != null ? app.getCurrentClub().getId() : 0);
        body.append(",\"deviceToken\":\"").append(app.getDeviceToken()).append('"');
        body.append(",\"version\":\"").append(StringUtils.getVersionName(context, context.getPackageName())).append('"');
        body.append(",\"data\":{").append(fields == null ? "" : fields).append("}}");
        return body.toString();
    }
}
