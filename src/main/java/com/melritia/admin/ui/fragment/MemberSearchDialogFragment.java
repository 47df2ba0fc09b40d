/*
 * Shows a side dialog that searches club members as the user types and lets the user pick one or
 * add a new one. Search, add and upload-credential requests all go through runTask with one shared
 * handler, which passes success replies by method name to applySearchResult, applyAddResult or
 * applyStsResult, and shows a toast for error replies. Picking a row or a successful add posts a
 * SearchMemberResultEvent and closes the dialog. The new-member form sits in the list header.
 * Choosing an avatar first fetches STS credentials, then uploads the file to OSS, and only a
 * finished upload sets avatarUrl, so a member submitted before then is sent without an avatar.
 */
package com.melritia.admin.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.MainApplication;
import com.melritia.admin.R;
import com.melritia.admin.domain.AliyunOssStsInfo;
import com.melritia.admin.domain.MemberInfoData;
import com.melritia.admin.domain.MemberInfoList;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.ImagePickerOptions;
import unnamed.Logger;
import unnamed.MemberSearchAdapter;
import unnamed.EventBusHelper;
import unnamed.SearchMemberResultEvent;
import unnamed.RequestBuilder;
import unnamed.StringUtils;

public class MemberSearchDialogFragment extends BaseDialogRightFragment implements View.OnClickListener{

	private SearchView searchView;
	private SwipeRecyclerView recyclerView;
	private MemberSearchAdapter adapter;

	/**
	 * Holds the fragment weakly, so queued replies don't keep a closed dialog alive; every request
	 * in this class reports back to this one handler.
	 */
	private final MemberSearchHandler handler = new MemberSearchHandler(this);

	/**
	 * Set by applyStsResult and read by createOssClient, so the credentials reply must arrive
	 * before uploadAvatar runs.
	 */
	private AliyunOssStsInfo stsInfo;

	/**
	 * The last search result applied; item clicks index into its data list, and it stays null
	 * until the first successful search.
	 */
	private MemberInfoList memberList;

	private View headerView;
	private SimpleDraweeView avatarView;
	private ImageView sexView;
	private EditText mobileEdit;
	private EditText nameEdit;

	/**
	 * Holds only "male" or "female", flipped by toggleGender and sent as-is in the add request.
	 */
	private String gender = "male";
	/**
	 * Stays unset until an upload succeeds; while blank, submitNewMember leaves the avatar field
	 * out.
	 */
	private String avatarUrl;
	/**
	 * Non-blank once a picture is chosen, which stops toggleGender from replacing the picked photo
	 * with a gender placeholder.
	 */
	private String localAvatarPath;
	private String uploadOssPath;


	/**
	 * Matched in onActivityResult to tell the image picker's reply from other results.
	 */
	private final int imageRequestCode = 1009;

	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			// The position is used directly as an index into memberList's data, so the adapter
			// must show that same list in the same order.
			EventBusHelper.getInstance().post(new SearchMemberResultEvent(memberList.getValue().getData().get(position)));
			dismiss();
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Handles the soft keyboard's Done action, or a hardware Enter key, which arrives as
			// IME_NULL with its key event.
			if (actionId == EditorInfo.IME_ACTION_DONE || (actionId == EditorInfo.IME_NULL && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				submitNewMember();
				return true;
			}
			return false;
		}
	};

	/**
	 * The placeholder avatar follows the gender only while no photo has been picked, but the tag
	 * icon always changes.
	 */
	private void toggleGender() {
		if (gender.equals("male")) {
			if (StringUtils.isBlank(localAvatarPath)) avatarView.setImageResource(R.mipmap.ic_female);
			sexView.setImageResource(R.mipmap.ic_female_tag);
			gender = "female";
		} else {
			if (StringUtils.isBlank(localAvatarPath)) avatarView.setImageResource(R.mipmap.ic_male);
			sexView.setImageResource(R.mipmap.ic_male_tag);
			gender = "male";
		}
	}

	private void pickAvatar() {
		// Hides the keyboard before the picker activity covers the dialog.
		hideKeyboard(searchView);
		configureImagePicker();
		startActivityForResult(new Intent(requireActivity(), ImageGridActivity.class), imageRequestCode);
	}

	/**
	 * Needs stsInfo to hold credentials; uses 15-second connect and socket timeouts, at most 5
	 * concurrent requests and 2 retries.
	 */
	private OSS createOssClient() {
		OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
				stsInfo.getValue().getCredentials().getAccessKeyId(),
				stsInfo.getValue().getCredentials().getAccessKeySecret(),
				stsInfo.getValue().getCredentials().getSecurityToken());

		ClientConfiguration configuration = new ClientConfiguration();
		configuration.setConnectionTimeout(15 * 1000);
		configuration.setSocketTimeout(15 * 1000);
		configuration.setMaxConcurrentRequest(5);
		configuration.setMaxErrorRetry(2);
		return new OSSClient(requireContext(),
				MainApplication.serverUrl(AppConstants.URL_OSS_ENDPOINT), credentialProvider, configuration);
	}

	public static MemberSearchDialogFragment newInstance() {
		return new MemberSearchDialogFragment();
	}

	private void removeHeaderView() {
		// The null check lets the first call run before any header exists.
		if (headerView != null) recyclerView.removeHeaderView(headerView);
	}

	/**
	 * 头部添加新成员
	 */
	private void addHeaderView() {
		// Each call inflates a new form, so the field references then point at fresh inputs
		// showing the layout's defaults.
		headerView = getLayoutInflater().inflate(R.layout.adapter_search_member_add, recyclerView, false);

		avatarView = headerView.findViewById(R.id.member_item_iv_add);
		sexView = headerView.findViewById(R.id.member_item_sex_add);
		nameEdit = headerView.findViewById(R.id.member_item_name_ed);
		mobileEdit = headerView.findViewById(R.id.member_item_mobile_ed);

		TextView addMember = headerView.findViewById(R.id.member_item_new_add);
		addMember.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		sexView.setOnClickListener(this);
		mobileEdit.setOnEditorActionListener(editorActionListener);

		recyclerView.addHeaderView(headerView);
	}

	/**
	 * 上传头像
	 */
	private void uploadAvatar() {
		// 构造上传请求。
		uploadOssPath = StringUtils.getDatePath() + StringUtils.getLastPathSegment(localAvatarPath);
		Logger.debug("uploadOssPath : " + uploadOssPath);

		OSS oss = createOssClient();
		PutObjectRequest put = new PutObjectRequest("example-bucket", uploadOssPath, localAvatarPath);
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				Logger.i("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
				// Progress arrives off the main thread, so the view update is posted to the UI
				// thread, and dropped there once the dialog is closed.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!isAdded()) return;
						RoundingParams roundingParams = RoundingParams.fromCornersRadius(56.0f);
						// The border covers the avatar and shrinks as bytes arrive: at half of the
						// total it is (1 - 0.5) * 56 = 28, and at the end it is 0.
						roundingParams.setBorder(getResources().getColor(R.color.black_trans_60), (1 - currentSize * 1.0f / totalSize) * 56.0f);
						roundingParams.setRoundAsCircle(true);
						MemberSearchDialogFragment.this.avatarView.getHierarchy().setRoundingParams(roundingParams);
					}
				});
			}
		});
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				Logger.i("PutObject", "UploadSuccess");
				Logger.i("ETag", result.getETag());

				// Only the upload's success sets the URL that submitNewMember sends: a fixed
				// static prefix plus the same object key.
				avatarUrl = "https://static.example/" + uploadOssPath;

				Logger.debug("uploadOssPath : " + uploadOssPath);
				Logger.debug("avatar : " + avatarUrl);
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				// 请求异常
				if (clientException != null) {
					// 本地异常如网络异常等
					clientException.printStackTrace();
				}
				if (serviceException != null) {
					// 服务异常
					Logger.e("ErrorCode", serviceException.getErrorCode());
					Logger.e("RequestId", serviceException.getRequestId());
					Logger.e("HostId", serviceException.getHostId());
					Logger.e("RawMessage", serviceException.getRawMessage());
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on the picker's own result code, so a cancelled pick changes nothing.
		if (requestCode == imageRequestCode && resultCode == ImagePickerOptions.RESULT_CODE_ITEMS) {
			//添加图片返回
			ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePickerOptions.EXTRA_RESULT_ITEMS);
			// An empty selection returns early; otherwise only the first picked image is used.
			if (images.size() == 0) return;

			ImageItem imageItem = images.get(0);

			Logger.d("REQUEST_CODE_CHOOSE", "imageItem : " + imageItem.toString());

			if (StringUtils.isBlank(imageItem.path)) {
				showToast(R.string.user_info_get_avatar_fail);
				return;
			}

			localAvatarPath = imageItem.path;
			// Asks for upload credentials; the upload itself starts in applyStsResult when the
			// reply arrives.
			runTask(handler, "settings/api/upload/getSts", RequestBuilder.build(requireContext(), ""));

			// Shows the local file at once as a preview, before any upload finishes.
			avatarView.setImageURI(Uri.parse("file://" + imageItem.path));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// This button is wired only in the non-compact layout, as onCreateView shows.
			case R.id.close_dialog:
				this.dismiss();
				break;
			case R.id.dialog_search_close:
				//关闭
				this.dismiss();
				break;

			case R.id.member_item_iv_add:
				//选择头像
				pickAvatar();
				break;

			case R.id.member_item_sex_add:
				//更改性别
				toggleGender();
				break;
			case R.id.member_item_new_add:
				//保存并选择会员
				submitNewMember();
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_member_dialog, container, false);
		recyclerView = view.findViewById(R.id.dialog_member_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
		recyclerView.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.color_gray_main_d9), 1, 1));
		view.findViewById(R.id.dialog_search_close).setOnClickListener(this);
		searchView = view.findViewById(R.id.dialog_search_view);

		recyclerView.setOnItemClickListener(itemClickListener);

		// Starts with no data; applySearchResult fills it.
		adapter = new MemberSearchAdapter(requireContext(), null);
		recyclerView.setAdapter(adapter);

		if (!isCompactLayout()) {
			view.findViewById(R.id.close_dialog).setOnClickListener(this);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		// Collapses the search box and hides the keyboard before the view goes, so the keyboard
		// does not stay open.
		searchView.setIconified(true);
		searchView.setFocusable(false);
		searchView.setFocusableInTouchMode(false);
		hideKeyboard(searchView);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Removing first keeps a recreated view from holding two forms.
		removeHeaderView();
		addHeaderView();

		searchView.setIconified(false);
		// Opens the search box ready for typing as soon as the dialog shows.
		searchView.onActionViewExpanded();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				Logger.debug("newText : " + newText);
				// Blank text is not searched while typing, but a submitted query is searched
				// whatever it holds.
				if (!StringUtils.isBlank(newText)) searchMembers(newText);
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				Logger.debug("query : " + query);
				searchMembers(query);
				return false;
			}
		});

		// An empty key loads the first member page before the user types.
		searchMembers("");
	}

	/**
	 * 分配获取到的搜索结果
	 */
	private void applySearchResult(String data) {
		if (StringUtils.isBlank(data)) return;
		Gson gson = new Gson();

		Type type = new TypeToken<MemberInfoList>() {}.getType();

		MemberInfoList result = gson.fromJson(data, type);

		// A code above 0 marks an error. The message is shown and the list is left unchanged,
		// with the rows it shows.
		if (result.getCode() > 0) {
			showToast(result.getMessage());
			return;
		}
		memberList = result;

		recyclerView.setAdapter(adapter);
		removeHeaderView();
		addHeaderView();

		adapter.setData(memberList);
	}

	/**
	 * 用户信息获取
	 */
	private void applyAddResult(String data) {
		if (StringUtils.isBlank(data)) return;
		Gson gson = new Gson();

		Type type = new TypeToken<MemberInfoData>() {}.getType();

		MemberInfoData memberInfo = gson.fromJson(data, type);

		// A code above 0 shows the server message and keeps the dialog open.
		if (memberInfo.getCode() > 0) {
			showToast(memberInfo.getMessage());
			return;
		}

		EventBusHelper.getInstance().post(new SearchMemberResultEvent(memberInfo.getValue()));
		dismiss();
	}

	/**
	 * 上传凭证获取
	 */
	private void applyStsResult(String data) {
		if (StringUtils.isBlank(data)) return;
		Gson gson = new Gson();

		Type type = new TypeToken<AliyunOssStsInfo>() {}.getType();

		// stsInfo is replaced even by an error reply; the upload only starts when the code is 0 or
		// below.
		stsInfo = gson.fromJson(data, type);

		if (stsInfo.getCode() > 0) {
			showToast(stsInfo.getMessage());
			return;
		}

		uploadAvatar();
	}

	/**
	 * 保存数据并选择
	 */
	private void submitNewMember() {
		String mobile = mobileEdit.getText().toString();
		String name = nameEdit.getText().toString();
		// The mobile must pass the phone-or-email check and the name must not be blank, checked in
		// that order, so a bad mobile is reported first.
		if (!StringUtils.isPhoneOrEmail(mobile)) {
			showToast(R.string.mobile_code_error_mobile_format);
			return;
		}
		if (StringUtils.isBlank(name)) {
			showToast(R.string.user_info_nickname_empty);
			return;
		}

		// 用户输入需转义后再拼入JSON
		Gson gson = new Gson();
		// Gson quotes and escapes the typed text: a name of Ann gives "username":"Ann" followed by
		// the mobile and gender fields, a body without outer braces.
		StringBuilder sb = new StringBuilder("\"username\":" + gson.toJson(name) + ",\"mobile\":" + gson.toJson(mobile) + ",\"gender\":\"" + gender + "\"");
		// The avatar field is sent only after a finished upload; otherwise the member is added
		// without one.
		if (!StringUtils.isBlank(avatarUrl)) {
			sb.append(",\"avatar\":\"" + avatarUrl + "\"");
		}

		runTask(handler, "user/club/member/add", RequestBuilder.build(requireContext(), sb.toString()));
	}

	private void searchMembers(String q) {
		// Always asks for page 1 with 10 rows; this dialog has no paging.
		StringBuilder sb = new StringBuilder("\"cursor\":1,\"showCount\":10,\"key\":" + new Gson().toJson(q));
		runTask(handler, "user/club/member/search", RequestBuilder.build(requireContext(), sb.toString()));
	}

	private static class MemberSearchHandler extends Handler {
		private final WeakReference<MemberSearchDialogFragment> fragmentWeakReference;

		MemberSearchHandler(MemberSearchDialogFragment fragment) {fragmentWeakReference = new WeakReference<>(fragment);}

		@Override
		public void handleMessage(Message msg) {
			MemberSearchDialogFragment fragment = fragmentWeakReference.get();

			if (fragment == null) return;
			String data, method;
			switch (msg.what) {
				// Error replies show the message sent with them, or a generic network error when
				// there is none.
				case 2:
					String error = msg.getData().getString("error", fragment.getString(R.string.network_error));
					fragment.showToast(error);
					break;
				case 1:
					// Success replies are routed by the method path they were requested with; any
					// other path is ignored.
					method = msg.getData().getString("method", "");
					data = msg.getData().getString("data");
					if (method.equals("user/club/member/search")) {
						fragment.applySearchResult(data);
					} else if (method.equals("user/club/member/add")) {
						fragment.applyAddResult(data);
					} else if (method.equals("settings/api/upload/getSts")) {
						fragment.applyStsResult(data);
					}
					break;
			}
		}
	}
}
