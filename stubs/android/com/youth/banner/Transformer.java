/* Stand-in for the 1.x banner library (not served): how a Banner moves from one picture to the next. */
package com.youth.banner;

/**
 * The library keeps each effect as a page transformer class, not an int.
 */
public class Transformer {

    /** The next picture unfolds from the left edge. */
    public static final int Accordion = 1;
}
