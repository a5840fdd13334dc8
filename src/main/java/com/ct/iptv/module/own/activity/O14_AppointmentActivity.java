/*
 * Lists the user's reservations in a pull-to-refresh list that loads pages of ten. Refresh and
 * load-more both request page pageNum through one RequestCallback, and pageNum advances only after
 * a full page arrives. requestHelper's type tells onSuccess whether to replace items or extend
 * them. AppointmentAdapter reads items directly, so each change is followed by
 * notifyDataSetChanged.
 */
package com.ct.iptv.module.own.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.MediaInfo;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.network.TimeoutRequest.RequestCallback;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时预约
 * 
 */
public class O14_AppointmentActivity extends BaseActivity {
	private XListView listView;
	private AppointmentAdapter adapter;
	/**
	 * Backing list shared with AppointmentAdapter, and it is changed only in onSuccess.
	 */
	private List<MediaInfo> items;
	/**
	 * Next page to request, starting at 1. A refresh resets it and each full page advances it.
	 */
	private int pageNum = 1; // 加载页
	private int pageSize = 10; // 每页加载的条数

	private void initViews() {
		setPadding(findViewById(R.id.ic_title_public));
		items = new ArrayList<MediaInfo>();
		listView = (XListView) findViewById(R.id.o14_listview);
		adapter = new AppointmentAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {// 刷新
				// Resetting before the request makes a refresh fetch page 1 again, even after
				// several load-mores.
				pageNum = 1;
				requestHelper.start(1, requestCallback);
			}

			@Override
			public void onLoadMore() {// 加载
				requestHelper.start(2, requestCallback);
			}
		});
		// The first page loads as a refresh, so items is cleared and then filled.
		requestHelper.start(1, requestCallback);
	}

	private RequestCallback requestCallback = new RequestCallback() {

		@Override
		public Message doRequest() {
			Message msg = null;
			switch (requestHelper.getRequestType()) {
			// Refresh (from page 1) and load-more ask for pageNum. The type decides, in onSuccess,
			// whether rows replace or extend the list.
			case 2:// 加载
			case 1:// 刷新
				msg = new ServerApi().getReserves(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(), pageNum, pageSize);
				break;
			default:
				break;
			}
			return msg;
		}

		@Override
		public void onSuccess(Message msg) {
			listView.stopLoading();// 结束刷新状态
			// A short page means the end, so load-more is turned off and pageNum stays the same. A
			// full page advances pageNum, e.g. ten rows from page 1 set it to 2 for the next
			// load-more. An empty page also ends paging.
			if (((List<MediaInfo>) msg.obj).size() < pageSize) {
				listView.setPullLoadEnable(false);
			} else {
				pageNum += 1;
				listView.setPullLoadEnable(true);
			}
			switch (requestHelper.getRequestType()) {
			case 2:// 加载
				items.addAll((List<MediaInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 1:// 刷新
				// Refresh replaces the rows, while load-more appends after the existing ones.
				items.clear();
				items.addAll((List<MediaInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		@Override
		public void onStart() {}

		@Override
		public void onFailure(Message msg) {
			// Ends the loading indicator and leaves items and pageNum unchanged, so the next
			// request asks for the same page again.
			listView.stopLoading();
		}

		@Override
		public void onFinish() {}

	};

	public class AppointmentAdapter extends BaseAdapter {

		public MediaInfo getEntity(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getEntity(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppointmentViewHolder viewHolder;
			// Each row view is inflated once and then reused. Its holder is kept in the tag, so
			// findViewById runs only for new rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(O14_AppointmentActivity.this).inflate(R.layout.o14_appointment_item, null);
				viewHolder = new AppointmentViewHolder();
				viewHolder.channelNameText = (TextView) convertView.findViewById(R.id.tv_channelname);
				viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_channelname_miaoshu);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AppointmentViewHolder) convertView.getTag();
			}
			viewHolder.channelNameText.setText(getEntity(position).getChannelName());
			viewHolder.descText.setText(getEntity(position).getProgramName());
			// The start time goes to tv_date exactly as getStartTime returns it.
			viewHolder.dateText.setText(getEntity(position).getStartTime());
			return convertView;
		}

		private class AppointmentViewHolder {
			private TextView channelNameText;
			private TextView descText;
			private TextView dateText;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.o14_appointment_activity);
		showTitle("定时预约", R.color.white);
		setBackButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.trackEndPage(activity, "定时预约");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(activity, "定时预约");
	}

	@Override
	protected void onDestroy() {
		requestHelper.stop();
		super.onDestroy();
	}
}
