/*
 * Built through Builder, which defaults to black on an empty text; build fixes the text, colour
 * and a square size, after which encode renders it. encode asks zxing for a size-by-size bit
 * matrix and copies it into ARGB pixels row by row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** Draws a text as a QR code bitmap (zxing), dark modules in the given colour on white. */
public class QrCodeEncoder {

    public final String content;
    public final int color;
    public final int size;

    public QrCodeEncoder(Builder builder) {
        this.content = builder.content;
        this.color = builder.color;
        // The side is 200 dp turned into pixels, so the code has the same on-screen size on any
        // screen density.
        this.size = StringUtils.dpToPx(builder.context, 200);
    }

    /** The code, or null when the text can't be encoded. */
    public Bitmap encode() {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major order puts module (x, y) at y * size + x; set modules take color,
                    // the rest opaque white.
                    pixels[y * size + x] = matrix.get(x, y) ? color : 0xFFFFFFFF;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            Logger.logException(e);
            return null;
        }
    }

    public static class Builder {
        public final Context context;
        public int color = 0xFF000000;
        public String content = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public QrCodeEncoder build() {
            return new QrCodeEncoder(this);
        }
    }
}
