/*
 * Only the beep and tip are settable here; the library's builder also sets frame and laser colours
 * and more.
 */
package com.mylhyl.zxing.scanner;

/**
 * Stand-in for the camera scanner library's options (the library isn't served): the sound played
 * on a read and the tip drawn under the scan frame, set through its Builder.
 */
public class ScannerOptions {

    public int beepResId;
    public String tipText = "";
    /** In sp. */
    public int tipTextSize = 14;
    public int tipTextColor = 0xFFFFFFFF;

    public static class Builder {
        public final ScannerOptions options = new ScannerOptions();

        public Builder setBeepResId(int beepResId) {
            options.beepResId = beepResId;
            return this;
        }

        public Builder setTipText(String tipText) {
            options.tipText = tipText;
            return this;
        }

        public Builder setTipTextSize(int tipTextSize) {
            options.tipTextSize = tipTextSize;
            return this;
        }

        public Builder setTipTextColor(int tipTextColor) {
            options.tipTextColor = tipTextColor;
            return this;
        }

        public ScannerOptions build() {
            return options;
        }
    }
}
