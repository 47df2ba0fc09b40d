/*
 * Drives the app's content provider through Robolectric's ContentResolver, with URIs of the form
 * authority plus /type/key. Values are written with insert or update and read back through
 * getType, which the test expects to return the stored value as text. A /contain/key query answers
 * "true" or "false", and /clean empties the store.
 */
package com.melritia.admin.contentProvider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConstants;

/** Another app keeps values in this app's preferences through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class MyContentProviderTest {

    /**
     * The path is appended as is, so it must begin with "/", as in uri("/int/count").
     */
    public static Uri uri(String path) {
        return Uri.parse(AppConstants.CONTENT_AUTHORITY_URI + path);
    }

    /**
     * Anything that is neither Integer nor Boolean is cast to String, so passing, for example, a
     * Long throws ClassCastException.
     */
    public static ContentValues value(Object v) {
        ContentValues values = new ContentValues();
        if (v instanceof Integer) values.put(AppConstants.KEY_VALUE, (Integer) v);
        else if (v instanceof Boolean) values.put(AppConstants.KEY_VALUE, (Boolean) v);
        else values.put(AppConstants.KEY_VALUE, (String) v);
        return values;
    }

    @Test
    public void putReadContainAndClean() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(uri("/string/account"), value("13800138000"));
        // An update on a key with no stored value still stores it, so update and insert both
        // write.
        resolver.update(uri("/int/count"), value(7), null, null);
        resolver.insert(uri("/boolean/agreed"), value(true));

        assertEquals("13800138000", resolver.getType(uri("/string/account")));
        assertEquals("7", resolver.getType(uri("/int/count")));
        assertEquals("true", resolver.getType(uri("/boolean/agreed")));
        // The contain query reports whether the key holds a value, whatever the key's type.
        assertEquals("true", resolver.getType(uri("/contain/account")));
        // an unknown key, or an unknown type name, reads as the text "null"
        assertEquals("null", resolver.getType(uri("/string/missing")));
        assertEquals("null", resolver.getType(uri("/double/count")));

        // Only the string key is removed here; count and agreed stay set.
        resolver.delete(uri("/string/account"), null, null);
        assertEquals("false", resolver.getType(uri("/contain/account")));

        // The result of /clean is ignored; the next line checks that another key is gone as well.
        resolver.getType(uri("/clean"));
        assertEquals("false", resolver.getType(uri("/contain/count")));
    }
}
