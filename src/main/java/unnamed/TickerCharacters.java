/*
 * Appends the point to the library's digit list, so a value such as 12.50 scrolls in every
 * character.
 */
package unnamed;

import com.robinhood.ticker.TickerUtils;

/** The characters a TickerView scrolls through to show money: the digits and the decimal point. */
public class TickerCharacters {

    public static String getNumberList() {
        return TickerUtils.provideNumberList() + ".";
    }
}
