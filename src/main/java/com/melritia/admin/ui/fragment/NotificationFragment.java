/*
 * Lists club notifications in pages of 20, with pull-to-refresh and load-more.
 * requestNotifications sends the current cursor; NotificationHandler passes the reply to
 * applyNotifications, which replaces the list on page 1 and appends later pages. pageCursor,
 * hasMore and loadingMore are shared by the refresh and load-more listeners, the handler and the
 * event handlers, so every reload sets pageCursor to 1 before it sends the request. Tapping a row
 * toggles its selection, and for three event types it posts a NotificationClickEvent. EventBus
 * registration follows page visibility, and payment, new-notification and service-done events
 * reload the list or update a row.
 */
package com.melritia.admin.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melritia.admin.R;
import com.melritia.admin.domain.NotificationInfoList;
import com.melritia.admin.domain.PushInfo;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CommonUtils;
import unnamed.NotificationComingEvent;
import unnamed.CallServiceDoneEvent;
import unnamed.Logger;
import unnamed.NotificationAdapter;
import unnamed.PaySuccessEvent;
import unnamed.NotificationClickEvent;
import unnamed.EventBusHelper;
import unnamed.RequestBuilder;
import unnamed.StringUtils;

public class NotificationFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = NotificationFragment.class.getSimpleName();

	/**
	 * 1-based page number; the handler steps it back when a later page fails.
	 */
	private int pageCursor = 1;
	private boolean hasMore = true;
	/**
	 * Set while a later page is in flight, so load-more requests do not overlap.
	 */
	private boolean loadingMore = false;

	/**
	 * Index of the selected row, or -1 when none; CallServiceDoneEvent marks this row read.
	 */
	private int selectedPosition = -1;

	private SwipeRefreshLayout refreshLayout;
	private SwipeRecyclerView recyclerView;

	private NotificationInfoList notificationList;
	private NotificationAdapter adapter;
	private final NotificationHandler handler = new NotificationHandler(this);

	/**
	 * 构造方法
	 */
	public static NotificationFragment newInstance() {
		return new NotificationFragment();
	}

	public NotificationFragment() {}

	@Override
	public void onClick(View v) {
		// Only filters rapid clicks; no view in this class is wired to it.
		if (CommonUtils.isRapidClick()) return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notification, container, false);

		refreshLayout = view.findViewById(R.id.refresh_layout);
		refreshLayout.setColorSchemeResources(R.color.colorPrimary);
		refreshLayout.setOnRefreshListener(refreshListener);

		recyclerView = view.findViewById(R.id.recycler);
		recyclerView.useDefaultLoadMore();// 使用默认的加载更多的View。
		recyclerView.setLoadMoreListener(loadMoreListener); // 加载更多的监听。

		recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
		recyclerView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// 记录当前需要进行下一步操作的项目
				adapter.toggleSelection(position);

				// Toggling an already selected row clears the selection, which leaves -1 here and
				// skips the event.
				selectedPosition = adapter.getSelectedPosition();

				if (selectedPosition > -1) {
					//特定事件类型时发送点击事件
					String notificationType = notificationList.getValue().getData().get(position).getContent().getEvent();
					// Only these three event types post a click event; other notifications are
					// only selected.
					if ("checkin_apply".equals(notificationType) || "commodity_order".equals(notificationType) || "table_call_service".equals(notificationType)) {
						PushInfo notificationInfo = notificationList.getValue().getData().get(position).getContent();
						// The notification's id is copied onto its content so receivers of the
						// event can refer to it.
						notificationInfo.setNotificationId(notificationList.getValue().getData().get(position).getId());
						EventBusHelper.getInstance().post(new NotificationClickEvent(notificationInfo));
					}
				}
			}
		});

		adapter = new NotificationAdapter(getActivity(), null);
		recyclerView.setAdapter(adapter);// 设置适配器

		return view;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(PaySuccessEvent event) {
		Logger.d(TAG,"onMessageEvent PaySuccessEvent... ...");
		// 支付成功后刷新消息列表
		pageCursor = 1;
		requestNotifications();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registered while visible; a page closed with its activity is not hidden first.
		EventBusHelper.getInstance().unregister(this);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load happens here because a visibility hint that comes before attachment finds
		// no activity.
		requestNotifications();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Logger.d(TAG, "isVisibleToUser : " + isVisibleToUser);
		// Becoming visible reloads page 1 and starts listening for events; becoming hidden stops
		// both page tracking and listening.
		if (isVisibleToUser) {
			//可见时补充获取消息
			pageCursor = 1;
			requestNotifications();
			MobclickAgent.onPageStart(TAG);
			EventBusHelper.getInstance().register(this);
		} else {
			MobclickAgent.onPageEnd(TAG);
			EventBusHelper.getInstance().unregister(this);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 刷新监听。
	 */
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			pageCursor = 1;
			requestNotifications();
		}
	};

	/**
	 * 加载更多的消息。
	 */
	private SwipeRecyclerView.LoadMoreListener loadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Skips while a page is in flight or after a short page showed that the end was
			// reached.
			if (loadingMore || !hasMore) return;
			loadingMore = true;
			pageCursor++;
			requestNotifications();
		}
	};

	/**
	 * 分配获取到的消息
	 */
	private void applyNotifications(String data) {
		// The spinner stops even for a blank reply.
		refreshLayout.setRefreshing(false);
		if (StringUtils.isBlank(data)) {
			return;
		}
		Gson gson = new Gson();
		Type type = new TypeToken<NotificationInfoList>() {}.getType();
		if (pageCursor == 1) {
			// An error reply keeps the list already shown.
			NotificationInfoList firstPage = gson.fromJson(data, type);
			if (firstPage.getCode() > 0) {
				showToast(firstPage.getMessage());
				return;
			}
			notificationList = firstPage;
			// The rows may have moved, so the old selection no longer names its notification.
			selectedPosition = -1;
			adapter.selectedPosition = -1;

			// A first page with fewer than 20 rows, such as 12, means there is nothing more to
			// load.
			if (notificationList.getValue().getData().size() < 20) {
				hasMore = false;
				recyclerView.loadMoreFinish(true, false);
			} else {
				recyclerView.loadMoreFinish(false, true);
				hasMore = true;
			}
			loadingMore = false;
			adapter.updateData(notificationList);

		} else {
			hasMore = true;
			NotificationInfoList moreNotifications = gson.fromJson(data, type);
			// A later page with 20 rows keeps load-more on and one with 7 turns it off; an error
			// or empty reply also turns it off.
			if (moreNotifications != null && moreNotifications.getCode() == 0 && moreNotifications.getValue().getData().size() > 0) {
				// New rows are appended to the existing list, so the row positions of earlier
				// items do not change.
				notificationList.getValue().getData().addAll(moreNotifications.getValue().getData());
				if (moreNotifications.getValue().getData().size() < 20) hasMore = false;
			} else {
				hasMore = false;
			}
			loadingMore = false;
			recyclerView.loadMoreFinish(false, hasMore);
			adapter.updateData(notificationList);
		}
	}

	/**
	 * 获取消息
	 */
	private void requestNotifications() {
		// A pager can mark the page visible before it is attached; onViewCreated loads it then.
		if (getActivity() == null) return;
		// The body is a fragment without braces, for example "cursor":3,"showCount":20.
		String content = "\"cursor\":" + pageCursor + ",\"showCount\":20";
		runTask(handler, "message/club/notification/events", RequestBuilder.build(requireActivity(), content));
	}


	/**
	 * 后台获取消息事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(NotificationComingEvent event) {
		Logger.d(TAG,"onMessageEvent NotificationEventComingEvent... ...");
		// 后台获取到的消息 刷新列表状态
		if (notificationList == null || event.getCount() == notificationList.getValue().getTotal()) {
			return;
		}
		pageCursor = 1;
		requestNotifications();
	}

	/**
	 * 消息处理完成事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(CallServiceDoneEvent event) {
		Logger.d(TAG,"onMessageEvent NotificationEventProcessedEvent... ...");
		// Marks the selected row read and redraws only that row.
		if (selectedPosition > -1) {
			notificationList.getValue().getData().get(selectedPosition).setIsRead(1);
			adapter.notifyItemChanged(selectedPosition);
		}
	}

	private static class NotificationHandler extends Handler {
		private final WeakReference<NotificationFragment> fragmentWeakReference;

		NotificationHandler(NotificationFragment fragment) {fragmentWeakReference = new WeakReference<>(fragment);}

		@Override
		public void handleMessage(Message msg) {
			NotificationFragment fragment = fragmentWeakReference.get();
			if (fragment == null) return;

			// Any loading dialog is closed for every reply, success or error.
			fragment.dismissLoadingDialog();
			String data, method;
			switch (msg.what) {
				case 2:
					String error = msg.getData().getString("error", fragment.getString(R.string.network_error));
					fragment.showToast(error);
					// The spinner stops, and a failed later page can be loaded again.
					fragment.refreshLayout.setRefreshing(false);
					if (fragment.loadingMore) {
						fragment.loadingMore = false;
						// Steps the cursor back: if page 3 fails it returns to 2, so the next
						// load-more asks for page 3 again.
						fragment.pageCursor--;
						fragment.recyclerView.loadMoreFinish(false, true);
					}
					break;
				case 1:
					method = msg.getData().getString("method", "");
					data = msg.getData().getString("data");

					// Only the notification list path is handled; replies to other paths are
					// ignored.
					if (method.equals("message/club/notification/events")) {
						fragment.applyNotifications(data);
					}
					break;
			}
		}
	}
}
