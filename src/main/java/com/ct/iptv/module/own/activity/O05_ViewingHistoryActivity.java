/*
 * Shows the user's viewing history in a paged pull-to-refresh list and lets the user select and
 * delete entries. Each request goes through requestHelper with a numeric type; dataCallback's
 * doRequest picks the server call for that type and onSuccess applies the result: type 1 replaces
 * the list, type 2 appends a page and type 4 triggers a refresh. pageIndex is shared by the list
 * listener and the callback. It is reset to 1 before a first-page load and advanced after each
 * full page. editMode decides whether rows show checkboxes and whether a tap toggles selection or
 * opens a detail screen, and selection flags live on the MediaDetail items themselves.
 */
package com.ct.iptv.module.own.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.entitys.MediaDetail;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.dialog.LoadingDialog;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class O05_ViewingHistoryActivity extends BaseActivity {
	private HistoryAdapter adapter;
	private LinearLayout bottomLayout;
	private TextView allButton;
	private TextView deleteButton;
	private XListView listView;
	private List<MediaDetail> historyItems;
	private LoadingDialog loadingDialog;

	/**
	 * Page number sent with the next history request; onSuccess increments it only when a full
	 * page comes back, so a short page leaves it unchanged.
	 */
	private int pageIndex = 1;
	/**
	 * Items per request, and also the threshold onSuccess uses to detect the last page: fewer than
	 * 10 items returned disables further loading.
	 */
	private int pageSize = 10;
	private boolean editMode = false;
	/**
	 * Set in onCreate before initViews, because initViews already starts the first request whose
	 * doRequest sends this id to the server.
	 */
	private String userId;

	private void initViews() {
		setPadding(findViewById(R.id.ic_title_public));

		this.historyItems = new ArrayList<MediaDetail>();

		this.bottomLayout = (LinearLayout) findViewById(R.id.o05_lin_botton);
		this.allButton = (TextView) findViewById(R.id.o05_all_btn);
		this.deleteButton = (TextView) findViewById(R.id.o05_del_btn);
		this.listView = (XListView) findViewById(R.id.o05_listview);
		this.adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		// Enabled at start; onSuccess switches it off once a page returns fewer than pageSize
		// items.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh goes back to page one; request type 1 makes onSuccess clear and replace
				// the whole list.
				pageIndex = 1;
				requestHelper.start(1, dataCallback);
			}

			@Override
			public void onLoadMore() {
				// Uses the current pageIndex, which onSuccess has already advanced: after a first
				// page of 10 items it is 2.
				requestHelper.start(2, dataCallback);
			}
		});
		allButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks only the items loaded so far, so a following delete covers the pages
				// already fetched.
				for (int i = 0; i < historyItems.size(); i++) {
					historyItems.get(i).setSelected(true);
					adapter.notifyDataSetChanged();
				}

			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 4: doRequest collects the codes of selected items, and on success the list
				// is refreshed from page one.
				requestHelper.start(4, dataCallback);
			}
		});
		pageIndex = 1;
		requestHelper.start(1, dataCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o05_viewinghistoryactivity);

		this.userId = AppPreferences.getInstance(activity).getUserInfo().getUserCode();

		initViews();
		setBackButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		showTitle(getString(R.string.o01_string_03), R.color.white);
		// Held as a final local so the edit listener can switch its label between the edit and
		// cancel strings.
		final TextView rightTitleView = (TextView) findViewById(R.id.title_right2);
		showRightTitle2(getString(R.string.app_etid), R.color.white, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling shows or hides the select-all and delete bar and redraws the rows so
				// checkboxes appear or disappear.
				editMode = !editMode;
				if (editMode) {
					bottomLayout.setVisibility(View.VISIBLE);
					rightTitleView.setText(getString(R.string.app_cance));
				} else {
					bottomLayout.setVisibility(View.GONE);
					rightTitleView.setText(R.string.app_etid);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Reads historyItems directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class HistoryAdapter extends BaseAdapter {
		private class ViewHolder {
			private LinearLayout headerLayout;
			private ImageView posterView;
			private TextView titleView;
			private TextView contentView;
			private TextView extraView;
			private ImageButton checkButton;
		}

		public HistoryAdapter() {
		}

		public MediaDetail getHistoryItem(int position) {
			return historyItems.get(position);
		}

		@Override
		public int getCount() {
			return historyItems.size();
		}

		@Override
		public Object getItem(int position) {
			return getHistoryItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(R.layout.o05_viewinghistory_item, null);
				holder = new ViewHolder();
				holder.headerLayout = ((LinearLayout) view.findViewById(R.id.o05_lin));
				holder.posterView = ((ImageView) view.findViewById(R.id.o05_item_img1));
				holder.titleView = ((TextView) view.findViewById(R.id.o05_item_text1));
				holder.contentView = ((TextView) view.findViewById(R.id.o05_item_text2));
				holder.extraView = ((TextView) view.findViewById(R.id.o05_item_text3));
				holder.checkButton = ((ImageButton) view.findViewById(R.id.o05_item_img));
				view.setTag(holder);
			} else {
				// Recycled row: reuse the view references cached in its tag instead of looking
				// them up again.
				holder = (ViewHolder) view.getTag();
			}
			// vod items use their first image and other types their photo path; the chosen path is
			// also stored as the image view's tag.
			if (historyItems.get(position).getType().equals("vod")) {
				ImageLoader.display(historyItems.get(position).getFirstImage(), holder.posterView, ImageLoader.defaultOptions());
				holder.posterView.setTag(historyItems.get(position).getFirstImage());
			} else {
				ImageLoader.display(historyItems.get(position).getPhotoPath(), holder.posterView, ImageLoader.defaultOptions());
				holder.posterView.setTag(historyItems.get(position).getPhotoPath());
			}
			// Channel entries show the channel name; every other type shows the part name.
			if (getHistoryItem(position).getType().equals("channel")) {
				holder.contentView.setText(getHistoryItem(position).getChannelName());
			} else {
				holder.contentView.setText(getHistoryItem(position).getPartName());
			}
			// the group header is shown only on the first item of each group
			if (position == 0) {
				holder.headerLayout.setVisibility(View.VISIBLE);
				holder.titleView.setText(getHistoryItem(position).getEntryId());
			} else {
				// A header appears only where entryId changes from the previous item, so entryIds
				// A, A, B give headers at positions 0 and 2; groups form only where equal ids are
				// adjacent.
				if (getHistoryItem(position).getEntryId().equals(getHistoryItem(position - 1).getEntryId())) {
					holder.headerLayout.setVisibility(View.GONE);
				} else {
					holder.headerLayout.setVisibility(View.VISIBLE);
					holder.titleView.setText(getHistoryItem(position).getEntryId());
				}
			}

			// In edit mode the checkbox image follows the item's selected flag; outside edit mode
			// the checkbox is hidden.
			if (editMode) {
				holder.checkButton.setVisibility(View.VISIBLE);
				if (getHistoryItem(position).isSelected()) {
					holder.checkButton.setImageDrawable(getResources().getDrawable(R.drawable.radio_ff5722_ff5722_8));
				} else {
					holder.checkButton.setImageDrawable(getResources().getDrawable(R.drawable.radio_cccccc_ffffff_8));
				}
			} else {
				holder.checkButton.setVisibility(View.GONE);
			}

			// A new listener is set on every bind so a recycled row acts on the item at its
			// current position.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (editMode) {
						if (getHistoryItem(position).isSelected()) {
							getHistoryItem(position).setSelected(false);
						} else
							getHistoryItem(position).setSelected(true);
						notifyDataSetChanged();
					} else {
						// vod opens VideoDetail2Activity with vodId, quality and historyCode;
						// other types open VideoDetail1Activity with channelCode, the quality as
						// streamType and historyCode in the type field.
						if (getHistoryItem(position).getType().equals("vod")) {
							Intent intent = new Intent(activity, VideoDetail2Activity.class);
							ChannelInfo channelInfo = new ChannelInfo();
							channelInfo.vodId = getHistoryItem(position).getVodCode();
							channelInfo.qualityIndex = AppPreferences.getInstance(activity).getQuality();
							channelInfo.historyCode = getHistoryItem(position).getHistoryCode();
							intent.putExtra("ChannelInfo", channelInfo);
							startActivity(intent);
						} else {
							Intent intent = new Intent(activity, VideoDetail1Activity.class);
							ChannelInfo channelInfo = new ChannelInfo();
							channelInfo.channelCode = getHistoryItem(position).getChannelCode();
							channelInfo.streamType = AppPreferences.getInstance(activity).getQuality();
							channelInfo.type = getHistoryItem(position).getHistoryCode();
							intent.putExtra("ChannelInfo", channelInfo);
							startActivity(intent);
						}
					}

				}
			});
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		requestHelper.stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timer that onResume began under the same page name.
		StatService.trackEndPage(activity, "历史记录页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(activity, "历史记录页");
	}

	// request types: 1 first page, 2 next page, 4 delete the selected entries
	private TimeoutRequest.RequestCallback dataCallback = new TimeoutRequest.RequestCallback() {

		@Override
		public void onSuccess(Message msg) {
			// Runs on every success so the pull or refresh indicator stops whatever the request
			// type.
			listView.stopLoading();
			// Paging bookkeeping for load requests: 10 items returned moves pageIndex from 1 to 2
			// and keeps pull-load on, while 4 items leave pageIndex as it is and turn pull-load
			// off.
			if (requestHelper.getRequestType() == 1 || requestHelper.getRequestType() == 2
					|| requestHelper.getRequestType() == 3) {
				if (((List<MediaDetail>) msg.obj).size() < pageSize) {
					listView.setPullLoadEnable(false);
				} else {
					pageIndex++;
					listView.setPullLoadEnable(true);
				}
			}
			switch (requestHelper.getRequestType()) {
			case 1:
				historyItems.clear();
				historyItems.addAll((List<MediaDetail>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				historyItems.addAll((List<MediaDetail>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 4:
				// After a delete the list is not edited locally; it is asked to refresh and
				// reloaded.
				listView.startRefresh();
				break;
			default:
				break;
			}
		}

		@Override
		public Message doRequest() {
			Message message = null;
			String historyCodes = "";
			switch (requestHelper.getRequestType()) {
			case 1:
			case 2:
				message = new ServerApi().getHistory(activity, userId, pageIndex, pageSize, "");
				break;
			case 4:
				// Joins the codes of selected items with commas: if h1 and h3 are selected, the
				// result is "h1,h3". With nothing selected, an empty string is sent.
				for (int i = 0; i < historyItems.size(); i++) {
					if (historyItems.get(i).isSelected()) {
						historyCodes = historyCodes + historyItems.get(i).getHistoryCode() + ",";
					}
				}
				// drop the trailing comma
				if (historyCodes.length() > 0) {
					historyCodes = historyCodes.substring(0, historyCodes.length() - 1);
				}
				message = new ServerApi().deleteHistory(activity, userId, historyCodes);
				break;

			default:
				break;
			}

			return message;
		}

		@Override
		public void onFailure(Message msg) {
			// Failure only stops the indicator; the list, pageIndex and pull-load state stay
			// unchanged.
			listView.stopLoading();
		}

		@Override
		public void onStart() {
			// Only a delete creates the removal loading dialog, and onFinish dismisses it for the
			// same request type.
			switch (requestHelper.getRequestType()) {
			case 4:
				loadingDialog = new LoadingDialog(activity, getString(R.string.remove), false);
				break;
			default:
				break;
			}
		}

		@Override
		public void onFinish() {
			switch (requestHelper.getRequestType()) {
			case 4:
				loadingDialog.dismiss();
			default:
				break;
			}
		}
	};
}
