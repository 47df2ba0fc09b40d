// Base of decoded elements such as DigitPair: holds the int each was made with.
package unnamed;

public abstract class DecodedElement {

  /**
   * Set once in the constructor and readable by every subclass; it cannot change afterwards.
   */
  public final int value;

  public DecodedElement(int value) {
    this.value = value;
  }

}
