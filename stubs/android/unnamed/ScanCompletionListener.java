package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.client.result.ParsedResult;

/**
 * Stand-in for the camera scanner library's completion listener (the library isn't served): told
 * of each code the scanner view reads, with its text, its parsed form and the frame it was read
 * from.
 */
public interface ScanCompletionListener {

    void onScanCompleted(ScanResult rawResult, ParsedResult code, Bitmap bitmap);
}
