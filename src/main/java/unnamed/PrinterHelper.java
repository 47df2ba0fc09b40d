/*
 * Builds receipt tickets: a caller runs init to clear the ticket, then interleaves setFormat and
 * print. twoColumns and threeColumns lay text out in fixed 32-column lines. The ticket and format
 * list are static, so all callers share one ticket at a time.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the receipt printer, a device: it keeps what a ticket was sent, the ESC/POS format
 * commands and the text, instead of printing. init starts a new ticket. Lines are 32 columns wide;
 * a Chinese character takes two.
 */
public class PrinterHelper {
    public static final byte[] RESET = {0x1B, 0x40};
    public static final byte[] DEFAULT_SPACING = {0x1B, 0x32};
    public static final byte[] TITLE_FORMAT = {0x1B, 0x61, 1, 0x1D, 0x21, 0x11};
    public static final byte[] TABLE_FORMAT = {0x1B, 0x61, 0, 0x1D, 0x21, 0x11};
    public static final byte[] NORMAL_FORMAT = {0x1D, 0x21, 0};
    public static final byte[] DETAIL_FORMAT = {0x1B, 0x61, 0, 0x1D, 0x21, 0};
    public static final byte[] HEADER_FORMAT = {0x1B, 0x45, 1};
    public static final byte[] ITEM_FORMAT = {0x1B, 0x45, 0};

    public static final int LINE_WIDTH = 32;
    public static final int FIRST_COLUMN_WIDTH = 16;

    /** The text of the current ticket. */
    public static final StringBuffer ticket = new StringBuffer();
    /** The format commands of the current ticket, in order. */
    public static final List<byte[]> formats = Collections.synchronizedList(new ArrayList<byte[]>());

    public static void init(Context context) {
        ticket.setLength(0);
        formats.clear();
    }

    public static void setFormat(byte[] command) {
        formats.add(command);
    }

    public static void print(String text) {
        ticket.append(text);
    }

    /** Left text and right text on one line. */
    public static String twoColumns(String left, String right) {
        // Pads to exactly 32 columns: "Tea" and "12.00" (widths 3 and 5) get 24 spaces; when both
        // texts take 31 columns or more, spaces still gives one.
        return left + spaces(LINE_WIDTH - width(left) - width(right)) + right + "\n";
    }

    /** The first column left-aligned, the second after it, the third right-aligned. */
    public static String threeColumns(String left, String middle, String right) {
        // "Tea", "2", "12.00": 13 spaces fill column one to 16, then 32 - 16 - 1 - 5 = 10 spaces.
        // With a 20-column left text it gets one space, and the max makes the second gap 32 - 21 -
        // 1 - 5 = 5, so the right text still ends at 32.
        return left + spaces(FIRST_COLUMN_WIDTH - width(left)) + middle
                + spaces(LINE_WIDTH - Math.max(FIRST_COLUMN_WIDTH, width(left) + 1) - width(middle) - width(right)) + right + "\n";
    }

    public static int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            // Any char of code 0x80 or above counts two, accented Latin letters included.
            width += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return width;
    }

    /** At least one space, so columns never run together. */
    public static String spaces(int count) {
        // Adds count - 1 more, so spaces(5) is five spaces, and any count of 1 or less, zero or
        // negative, gives one.
        StringBuilder spaces = new StringBuilder(" ");
        for (int i = 1; i < count; i++) {
            spaces.append(' ');
        }
        return spaces.toString();
    }
}
