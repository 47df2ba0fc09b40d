/*
 * Validates two digits at construction and combines them as tens and units; a digit equal to
 * MAX_DIGIT is flagged by the three boolean tests.
 */
package unnamed;

import com.google.zxing.FormatException;

/**
 * Holds two decoded digits, each in the range 0 to {@link #MAX_DIGIT}.
 */
public final class DigitPair extends DecodedElement {

  public static final int MAX_DIGIT = 10;

  public final int tens;
  public final int units;

  public DigitPair(int value, int tens, int units) throws FormatException {
    super(value);
    if (tens < 0 || tens > MAX_DIGIT || units < 0 || units > MAX_DIGIT) {
      throw FormatException.getFormatInstance();
    }
    this.tens = tens;
    this.units = units;
  }

  public int getTens() {
    return tens;
  }

  public int getUnits() {
    return units;
  }

  /**
   * Ignores the value passed to the constructor and works from the digits alone; tens 3 and units
   * 4 give 34, and tens 10 gives 100 plus units.
   */
  public int getValue() {
    return tens * 10 + units;
  }

  public boolean hasTen() {
    return tens == MAX_DIGIT || units == MAX_DIGIT;
  }

  public boolean isFirstTen() {
    return tens == MAX_DIGIT;
  }

  public boolean isSecondTen() {
    return units == MAX_DIGIT;
  }

}
