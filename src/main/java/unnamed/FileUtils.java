/*
 * Reads a file into a string in one pass, logging and swallowing I/O errors.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** File reading for {@link StringUtils#readJsonFromFile}. */
public class FileUtils {

    /** The whole file as UTF-8 text, or null when it can't be read. */
    public static String readFileUtf8(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length at open time; a read returning -1 ends the loop
            // early, and only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            Logger.e(e);
            return null;
        }
    }
}
