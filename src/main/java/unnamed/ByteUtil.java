/*
 * Always UTF-8, whatever the device default, so "é" becomes two bytes.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/** Text as the bytes the devices read: UTF-8. */
public class ByteUtil {

    public static byte[] getBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
