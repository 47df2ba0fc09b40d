/*
 * Creates a club from a title, an address chosen on a map web page, and an optional logo image.
 * Picking an image fetches temporary OSS credentials through sendRequest, and the reply starts an
 * upload whose public URL is stored in logoUrl. Picking an address fills the coordinates and then
 * asks a geocoder web service for province, city and district. submitClub sends whichever of these
 * fields have been filled by the time it runs, so a submit made before the upload or the geocoding
 * finishes leaves those members out. Replies from the app's own server arrive on createHandler and
 * are routed by their "method" string.
 */
package com.melritia.admin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.BaseActivity;
import com.melritia.admin.MainApplication;
import com.melritia.admin.R;
import com.melritia.admin.domain.AliyunOssStsInfo;
import com.melritia.admin.domain.ClubInformation;
import com.melritia.admin.domain.TxMapAddressInfo;
import com.melritia.admin.loader.Glide4ImageLoader;
import com.melritia.admin.service.BaseService;
import com.melritia.admin.widget.CircleProgress;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Headers;

import unnamed.AppConstants;
import unnamed.StringUtils;
import unnamed.CommonUtils;
import unnamed.HttpCallback;
import unnamed.ImagePickerOptions;
import unnamed.Logger;
import unnamed.RequestBuilder;

public class ClubCreateActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ClubCreateActivity.class.getSimpleName();
    public static final int MSG_HIDE_KEYBOARD = 1001;
    public static final int REQUEST_CODE_POI_PICK = 1002;
    public static final int REQUEST_CODE_IMAGE_PICK = 1003;
    public EditText titleEditText;
    public EditText addressEditText;
    public TextView addressPickTextView;
    public SimpleDraweeView logoImageView;
    public CircleProgress logoProgress;
    /**
     * Set when an image is picked, and read by uploadLogo both for the object key and as the file
     * to upload.
     */
    public String localLogoPath;
    /**
     * Replaced by each getSts reply. createOssClient reads its credentials, so uploadLogo runs
     * only after a reply with a code of 0 or below has set it.
     */
    public AliyunOssStsInfo stsInfo;
    public String ossObjectKey;
    public ImagePickerOptions imagePicker;
    /**
     * latitude and longitude stay null until a picked location comes back with a latng extra.
     */
    public String longitude;
    public String latitude;
    /**
     * Filled only by a geocoder reply with status 0 and address components present; any other
     * reply leaves them unchanged.
     */
    public String province;
    public String city;
    public String district;
    /**
     * Set only when an upload succeeds, and submitClub adds it as the logo member when it is not
     * blank.
     */
    public String logoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseService.register(this, TAG);
        setContentView(R.layout.activity_club_create);
        titleEditText = (EditText) findViewById(R.id.title_et);
        addressEditText = (EditText) findViewById(R.id.address_et);
        addressPickTextView = (TextView) findViewById(R.id.address_pick);
        logoImageView = (SimpleDraweeView) findViewById(R.id.logo);
        logoProgress = (CircleProgress) findViewById(R.id.logo_progress);

        findViewById(R.id.send_bt).setOnClickListener(this);
        findViewById(R.id.privacy_tx).setOnClickListener(this);
        addressPickTextView.setOnClickListener(this);
        // Tapping the address field itself also opens the location picker, until a location has
        // been chosen.
        addressEditText.setOnClickListener(this);
        logoImageView.setOnClickListener(this);

        logoImageView.setImageResource(R.mipmap.ic_launcher_round);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        if (!isPad()) {
            getCustomActionBar().setDisplayHomeAsUpEnabled(true);
            getCustomActionBar().setTitle(R.string.club_create_title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (CommonUtils.isRapidClick()) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's item-list result code is handled, and only the first selected item is
        // used.
        if (requestCode == REQUEST_CODE_IMAGE_PICK && resultCode == ImagePickerOptions.RESULT_CODE_ITEMS) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePickerOptions.EXTRA_RESULT_ITEMS);
            if (images.size() == 0) {
                return;
            }
            ImageItem imageItem = images.get(0);
            Logger.info(TAG, "imageItem : " + imageItem.toString());
            if (StringUtils.isBlank(imageItem.path)) {
                showToastResId(R.string.user_info_get_avatar_fail);
                return;
            }
            localLogoPath = imageItem.path;
            // The STS request is sent at once and the preview is shown straight from the local
            // file. The upload waits for the STS reply in processStsInfo.
            sendRequest(createHandler, "settings/api/upload/getSts", RequestBuilder.build(ClubCreateActivity.this, ""));
            Uri uri = Uri.parse("file://" + imageItem.path);
            logoImageView.setImageURI(uri);
        } else if (requestCode == REQUEST_CODE_POI_PICK && resultCode == RESULT_OK) {
            final String name = data.getStringExtra("name");
            final String address = data.getStringExtra("address");
            final String cityName = data.getStringExtra("city");
            String latNg = data.getStringExtra("latng");
            Logger.info(TAG, name);
            if (!StringUtils.isBlank(latNg)) {
                // The string is split on the comma with latitude first: "39.9,116.4" gives
                // latitude 39.9 and longitude 116.4.
                String[] latLngArray = latNg.split(",");
                latitude = latLngArray[0];
                longitude = latLngArray[1];
            }
            // address and name are joined with nothing between them, both in the field text and in
            // the geocoder query.
            addressEditText.setText(address + name);
            // After a location has been chosen, taps on the field no longer open the picker; the
            // address_pick view still does.
            addressEditText.setOnClickListener(null);
            String url = MainApplication.serverUrl("https://apis.map.qq.com/ws/geocoder/v1/?address=" + address + name + "&key=YOUR_TENCENT_MAP_KEY");
            if (!StringUtils.isBlank(cityName)) {
                // The city name, when present, is added as the region parameter.
                url += "&region=" + cityName;
            }
            MainApplication.getInstance().getHttpClientWrapper().get().url(url).tag(this).enqueue(new HttpCallback() {
                @Override
                public void onSuccess(Object tag, int statusCode, String result, Headers headers) {
                    Logger.debug(TAG, "onSuccess");
                    Logger.debug(TAG, result);
                    if (!StringUtils.isBlank(result)) {
                        final Gson gson = new Gson();
                        TxMapAddressInfo information = gson.fromJson(result, new TypeToken<TxMapAddressInfo>() {
                        }.getType());
                        // A status of 0 with address components present fills province, city and
                        // district. Any other outcome returns and leaves them unchanged.
                        if (information.getStatus() == 0) {
                            if (information.getResult() == null || information.getResult().getAddress_components() == null) {
                                return;
                            }
                            province = information.getResult().getAddress_components().getProvince();
                            city = information.getResult().getAddress_components().getCity();
                            district = information.getResult().getAddress_components().getDistrict();
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }

                @Override
                public void onFailure(int statusCode, String strError) {
                    // A failed geocoder call is only logged, so the club is later submitted
                    // without region fields.
                    Logger.debug(TAG, "onFailure");
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_bt:
                submitClub();
                break;
            case R.id.privacy_tx:
                // Opens the agreement page in WebViewActivity, passing the page address and the
                // title as the links and title extras.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("links", "https://m.site.example/content/charge_protocol");
                intent.putExtra("title", getResources().getString(R.string.club_create_privacy));
                startActivity(intent);
                break;
            case R.id.address_pick:
            case R.id.address_et:
                intent = new Intent(this, WebViewActivity.class);
                // The location picker page runs inside WebViewActivity. Its answer arrives in
                // onActivityResult under REQUEST_CODE_POI_PICK with the name, address, city and
                // latng extras.
                intent.putExtra("links", MainApplication.serverUrl("https://apis.map.qq.com/tools/locpicker?search=1&type=0&backurl=http://callback&policy=1&referer=myapp&key=YOUR_TENCENT_MAP_KEY"));
                intent.putExtra("title", getResources().getString(R.string.club_create_poi));
                startActivityForResult(intent, REQUEST_CODE_POI_PICK);
                break;
            case R.id.logo:
                // The shared picker options are set up only on the first tap in this activity:
                // gallery only, one image, circular crop, 800 by 800 output and a 1000 by 1000
                // focus frame.
                if (imagePicker == null) {
                    imagePicker = ImagePickerOptions.getInstance();
                    imagePicker.setShowCamera(false);
                    imagePicker.setImageLoader(new Glide4ImageLoader());
                    imagePicker.setCrop(true);
                    imagePicker.setSaveRectangle(true);
                    imagePicker.setMultiMode(true);
                    imagePicker.setSelectLimit(1);
                    imagePicker.setStyle(CropImageView.Style.CIRCLE);
                    imagePicker.setOutputWidth(800);
                    imagePicker.setOutputHeight(800);
                    imagePicker.setFocusWidth(1000);
                    imagePicker.setFocusHeight(1000);
                }
                startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_IMAGE_PICK);
                break;
        }
    }

    /**
     * Handles the getSts reply. A blank reply does nothing; a code above 0 shows its message and
     * no upload starts.
     */
    private void processStsInfo(String val) {
        dismissProgress();
        Logger.debug(TAG, "processingDataSts");
        if (StringUtils.isBlank(val)) {
            return;
        }

        final Gson gson = new Gson();
        stsInfo = gson.fromJson(val, new TypeToken<AliyunOssStsInfo>() {
        }.getType());
        if (stsInfo.getCode() > 0) {
            showToast(stsInfo.getMessage());
            return;
        }
        uploadLogo();
    }

    /**
     * Only the title and the address are required; the coordinates, logo and region are taken as
     * they stand at this moment.
     */
    private void submitClub() {
        final String titleText = titleEditText.getText().toString();
        if (StringUtils.isBlank(titleText)) {
            showToastResId(R.string.club_create_title_tip);
            return;
        }
        final String address = addressEditText.getText().toString();
        if (StringUtils.isBlank(address)) {
            showToastResId(R.string.club_create_poi_tip);
            return;
        }

        createHandler.sendEmptyMessageDelayed(MSG_HIDE_KEYBOARD, 100);
        showProgress();
        // latitude and longitude are always sent, as quoted strings. logo, province, city and
        // district follow only when not blank, with district sent under the key county. Only the
        // title and address typed by the user pass through escapeJson.
        String requestBody = "\"userId\":" + app.getLoginUserId() +
                ",\"title\":\"" + escapeJson(titleText) + "\"" +
                ",\"address\":\"" + escapeJson(address) + "\"" +
                ",\"latitude\":\"" + latitude + "\"" +
                ",\"longitude\":\"" + longitude + "\"";
        if (!StringUtils.isBlank(logoUrl)) {
            requestBody += ",\"logo\":\"" + logoUrl + "\"";
        }
        if (!StringUtils.isBlank(province)) {
            requestBody += ",\"province\":\"" + province + "\"";
        }
        if (!StringUtils.isBlank(city)) {
            requestBody += ",\"city\":\"" + city + "\"";
        }
        if (!StringUtils.isBlank(district)) {
            requestBody += ",\"county\":\"" + district + "\"";
        }
        sendRequest(createHandler, "club/api/club/create", RequestBuilder.build(this, requestBody));
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        // Gson returns the value as a quoted, escaped JSON string, and the first and last
        // characters, the quotes, are cut off. For example, x\y becomes "x\\y" and then x\\y.
        String quoted = new Gson().toJson(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Holds the activity only weakly, so a late reply cannot keep a closed screen alive.
     */
    public final ClubCreateHandler createHandler = new ClubCreateHandler(this);

    public static class ClubCreateHandler extends Handler {
        public final WeakReference<ClubCreateActivity> activityRef;

        public ClubCreateHandler(ClubCreateActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ClubCreateActivity activity = activityRef.get();
            if (activity != null) {
                Bundle data;
                switch (msg.what) {
                    case 1://连接上数据
                        data = msg.getData();
                        String method = data.getString("method", "");
                        String handlerData = data.getString("data");
                        // The method name tells the club-create reply from the credentials reply;
                        // any other method is ignored.
                        if (method.equals("club/api/club/create")) {
                            handleCreateResultFromHandler(activity, handlerData);
                        } else if (method.equals("settings/api/upload/getSts")) {
                            handleStsResultFromHandler(activity, handlerData);
                        }
                        break;
                    case 2://网络异常
                        data = msg.getData();
                        // A failure of either request is handled the same way: a toast, falling
                        // back to network_error, and then the spinner is dismissed.
                        showErrorFromHandler(activity, data.getString("error", activity.getString(R.string.network_error)));
                        hideLoadingFromHandler(activity);
                        break;
                    case MSG_HIDE_KEYBOARD:
                        activity.hideKeyboard();
                        break;
                    case MSG_DISMISS_PROGRESS:
                        hideLoadingFromHandler(activity);
                        break;
                }
            }
        }
    }

    private static void handleCreateResultFromHandler(ClubCreateActivity activity, String data) {
        activity.processCreateInfo(data);
    }

    private static void handleStsResultFromHandler(ClubCreateActivity activity, String data) {
        activity.processStsInfo(data);
    }

    private static void showErrorFromHandler(ClubCreateActivity activity, String data) {
        activity.showToast(data);
    }

    private static void hideLoadingFromHandler(ClubCreateActivity activity) {
        activity.dismissProgress();
    }

    /**
     * A code above 0 shows the server's message and keeps the form open; otherwise the screen
     * closes.
     */
    private void processCreateInfo(String val) {
        dismissProgress();
        if (StringUtils.isBlank(val)) {
            return;
        }
        final Gson gson = new Gson();
        ClubInformation information = gson.fromJson(val, new TypeToken<ClubInformation>() {
        }.getType());
        if (information.getCode() > 0) {
            showToast(information.getMessage());
        } else {
            finish();
        }
    }

    private OSS createOssClient() {
        // Uses the temporary access key id, secret and security token from the most recent STS
        // reply.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(stsInfo.getValue().getCredentials().getAccessKeyId(), stsInfo.getValue().getCredentials().getAccessKeySecret(), stsInfo.getValue().getCredentials().getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        // Sets 15-second connect and socket timeouts, at most 5 concurrent requests and 2 retries
        // on error.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        String endpoint = MainApplication.serverUrl(AppConstants.URL_OSS_ENDPOINT);
        return new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    private void uploadLogo() {
        // The object key is the date folder string followed directly by the last segment of the
        // local path, with nothing added between them.
        String dateFolder = StringUtils.getDatePath();
        String fileName = StringUtils.getLastPathSegment(localLogoPath);
        ossObjectKey = dateFolder + fileName;
        Logger.info(TAG, "uploadOssPath : " + ossObjectKey);
        OSS oss = createOssClient();
        logoProgress.setVisibility(View.VISIBLE);
        // Uploads the local file to the example-file bucket under the computed key.
        PutObjectRequest put = new PutObjectRequest("example-file", ossObjectKey, localLogoPath);
// 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, final long currentSize, final long totalSize) {
                Logger.debug("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                ClubCreateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Turns the progress into a percentage with float math: 256 000 of 1 024
                        // 000 bytes gives 25.0. The change is posted with runOnUiThread so the
                        // view is updated on the main thread.
                        logoProgress.setMainProgress(currentSize * 100.0F / totalSize);
                    }
                });
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.debug("PutObject", "UploadSuccess");
                Logger.debug("ETag", result.getETag());
                // The public URL is the fixed static host plus the same object key, and this is
                // what submitClub later sends as logo.
                logoUrl = "https://static.cdn.example/" + ossObjectKey;

                Logger.info(TAG, "uploadOssPath : " + ossObjectKey);
                Logger.info(TAG, "avatar : " + logoUrl);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logoProgress.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // On failure the progress circle is hidden and logoUrl keeps its earlier value,
                // which is null if no upload has succeeded. Nothing is shown to the user; the
                // errors are only logged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logoProgress.setVisibility(View.GONE);
                    }
                });
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.error("ErrorCode", serviceException.getErrorCode());
                    Logger.error("RequestId", serviceException.getRequestId());
                    Logger.error("HostId", serviceException.getHostId());
                    Logger.error("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

}
