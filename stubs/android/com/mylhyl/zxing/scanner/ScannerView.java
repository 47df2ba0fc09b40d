package com.mylhyl.zxing.scanner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;

import unnamed.ScanCompletionListener;
import unnamed.ScanResult;

/**
 * Stand-in for the camera scanner library's view (the library isn't served, and the camera is a
 * device): its camera sees the picture file that the setting "melritia.camera" names. While it is
 * resumed and the camera permission is granted, it reads that frame with zxing about once a second
 * until a code is found; then it beeps, tells its listener and waits for restartPreviewAfterDelay.
 */
public class ScannerView extends View {

    public static final String CAMERA_PROPERTY = "melritia.camera";
    /**
     * Reading a frame once per SCAN_INTERVAL differs from the library, which decodes camera
     * preview frames as they arrive.
     */
    public static final long SCAN_INTERVAL = 1000;

    public ScannerOptions options = new ScannerOptions();
    public ScanCompletionListener listener;
    public boolean scanning;
    public Bitmap frame;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable scan = this::scan;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanCompletionListener(ScanCompletionListener listener) {
        this.listener = listener;
    }

    public void setScannerOptions(ScannerOptions options) {
        this.options = options;
        invalidate();
    }

    public void onResume() {
        restartPreviewAfterDelay(0);
    }

    public void onPause() {
        scanning = false;
        handler.removeCallbacks(scan);
    }

    /** Reads frames again after the delay; without the camera permission the camera stays shut. */
    public void restartPreviewAfterDelay(long delay) {
        handler.removeCallbacks(scan);
        scanning = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (scanning) {
            handler.postDelayed(scan, delay);
        }
    }

    public void scan() {
        String path = System.getProperty(CAMERA_PROPERTY);
        new Thread(() -> {
            Bitmap seen = path == null ? null : readFrame(path);
            Result result = seen == null ? null : decode(seen);
            handler.post(() -> {
                if (!scanning) {
                    return;
                }
                frame = seen;
                invalidate();
                if (result == null) {
                    handler.postDelayed(scan, SCAN_INTERVAL);
                    return;
                }
                scanning = false;
                beep();
                ScanResult raw = new ScanResult();
                raw.setText(result.getText());
                raw.setFormat(result.getBarcodeFormat().name());
                raw.setTimestamp(result.getTimestamp());
                raw.setSuccess(true);
                if (listener != null) {
                    listener.onScanCompleted(raw, ResultParser.parseResult(result), seen);
                }
            });
        }).start();
    }

    /** The picture in the file, read through a stream; null, and logged, if it can't be read. */
    public static Bitmap readFrame(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            Bitmap frame = BitmapFactory.decodeStream(in);
            if (frame == null) {
                Log.e("ScannerView", "no picture in " + path);
            }
            return frame;
        } catch (IOException e) {
            Log.e("ScannerView", "can't read " + path, e);
            return null;
        }
    }

    /** The code in the picture, or null if zxing finds none. */
    public static Result decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return null;
        }
    }

    public void beep() {
        MediaPlayer player = options.beepResId == 0 ? null : MediaPlayer.create(getContext(), options.beepResId);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    /** The frame the camera saw, the scan square over it and the tip under the square. */
    @Override
    protected void onDraw(Canvas canvas) {
        // Only a plain square in the tip colour is drawn over the frame; the library's viewfinder
        // also draws corner marks and a moving laser line.
        canvas.drawColor(Color.BLACK);
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        paint.setColor(options.tipTextColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(left, top, left + side, top + side, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.tipTextSize, getResources().getDisplayMetrics()));
        canvas.drawText(options.tipText, getWidth() / 2f, top + side + paint.getTextSize() * 2, paint);
    }
}
