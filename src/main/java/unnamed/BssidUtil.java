/*
 * Splits on colons and reads each part as hexadecimal, so "0a:ff" gives 0x0A and -1, since 255
 * wraps in a byte. A part that is not hex throws NumberFormatException.
 */
package unnamed;

/** An access point's BSSID, "aa:bb:cc:dd:ee:ff", as its six bytes. */
public class BssidUtil {

    public static byte[] parseBssid(String bssid) {
        String[] parts = bssid.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
