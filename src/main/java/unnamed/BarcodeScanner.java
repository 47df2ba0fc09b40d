/*
 * Keeps a buffer between key events, so one instance must receive every key of a scan, in order.
 * release drops the listener and any half-read code.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * The scanner gun types the code it reads as key presses into the focused window and ends it with
 * Enter. The window hands its key events here; at Enter the code collected so far goes to the
 * listener and collecting starts over.
 */
public class BarcodeScanner {

    public interface ScanListener {
        void onScanned(String result);
    }

    public final StringBuilder code = new StringBuilder();
    public ScanListener listener;

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    /** Only key presses count; a key that types no character (shift, arrows...) adds nothing. */
    public void handleKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            String result = code.toString();
            // The buffer is reset before the listener runs, so the next scan starts empty. An
            // Enter with nothing collected delivers an empty string.
            code.setLength(0);
            listener.onScanned(result);
        } else if (event.getUnicodeChar() != 0) {
            code.append((char) event.getUnicodeChar());
        }
    }

    public void release() {
        listener = null;
        code.setLength(0);
    }
}
