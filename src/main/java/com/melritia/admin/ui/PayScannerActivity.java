/*
 * Shows a barcode scanner screen that posts the first scanned text as a ScannerResultEvent on the
 * event bus and then closes. onCreate configures the ScannerView with a beep sound and tip text of
 * a given size and colour. onPause and onResume forward to the view before calling the base class.
 * The camera permission is checked on window focus and requested at most once per instance; when
 * granted, the preview is restarted with no delay.
 */
package com.melritia.admin.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;

import com.google.zxing.client.result.ParsedResult;
import com.melritia.admin.BaseActivity;
import com.melritia.admin.R;
import com.melritia.admin.service.BaseService;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;

import unnamed.CommonUtils;
import unnamed.EventBusHelper;
import unnamed.ScanCompletionListener;
import unnamed.ScanResult;
import unnamed.ScannerResultEvent;

public class PayScannerActivity extends BaseActivity implements ScanCompletionListener {
	public static final String TAG = PayScannerActivity.class.getSimpleName();

	public static final int REQUEST_CAMERA_PERMISSION = 800;

	public ScannerView scannerView;
	/**
	 * The camera permission is asked once: focus comes back as the system's dialog closes, and a
	 * refusal must not bring the dialog up again.
	 */
	public boolean cameraPermissionAsked;

	@Override
	public void initActionBar() {
		super.initActionBar();
		getCustomActionBar().setDisplayHomeAsUpEnabled(true);
		getCustomActionBar().setTitle(R.string.pay_scanner_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.register(this, TAG);

		setContentView(R.layout.activity_pay_scanner);
		scannerView = (ScannerView) findViewById(R.id.scanner_view);
		scannerView.setScanCompletionListener(this);
		ScannerOptions.Builder b = new ScannerOptions.Builder();
		b
				.setBeepResId(R.raw.weixin_beep)
				.setTipText(getString(R.string.pay_scanner_tip))
				.setTipTextSize(16)
				.setTipTextColor(getResources().getColor(R.color.colorAccent));
		ScannerOptions options = b.build();
		scannerView.setScannerOptions(options);
	}

	@Override
	public void onPause() {
		scannerView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		scannerView.onResume();
		super.onResume();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA_PERMISSION) {
			// An empty grantResults array counts as refused and shows the same toast as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				scannerView.restartPreviewAfterDelay(0L);
			} else {
				showToastResId(R.string.camera_permission_required);
			}
		}
	}

	@Override
	public void onScanCompleted(ScanResult rawResult, ParsedResult code, Bitmap bitmap) {
		// Only the raw text is forwarded; the parsed result and the bitmap are not used. finish
		// ensures a single scan per screen.
		EventBusHelper.getInstance().post(new ScannerResultEvent(rawResult.getText()));
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The camera permission is requested at runtime only from API 23, at the first focus
		// gain that finds it missing.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !cameraPermissionAsked) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				cameraPermissionAsked = true;
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
						REQUEST_CAMERA_PERMISSION);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// isRapidClick swallows repeated taps by returning true, so the item counts as handled.
		// The Home item then acts like Back.
		if (CommonUtils.isRapidClick()) {
			return true;
		}
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
