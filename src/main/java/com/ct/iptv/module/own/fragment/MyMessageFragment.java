/*
 * Shows replies sent to the signed-in user as a paged, pull-to-refresh list with the sender's
 * avatar and nickname, and opens a channel or VOD detail screen when a row is tapped. onCreateView
 * inflates the layout and sets needsLoad. loadData builds the list once the fragment is visible.
 * requestHelper runs type 1 (refresh) or type 2 (load-more) requests. doRequest asks getMessages
 * for the "reply" kind at pageIndex, and onSuccess replaces or appends rows and moves to the next
 * page only after a full page.
 */
package com.ct.iptv.module.own.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct.iptv.base.BaseFragment;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.MessageInfo;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.List;

public class MyMessageFragment extends BaseFragment {
	private View rootView = null;
	/**
	 * Set in onCreateView and cleared before setupList, so the list, adapter and first request are
	 * set up once per inflated view.
	 */
	private boolean needsLoad = false;
	private XListView listView;
	private MessageAdapter adapter;
	private List<MessageInfo> messages;
	/**
	 * 1-based page for the next request. A refresh resets it to 1, and each full page returned
	 * advances it by one.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	/**
	 * Uses rootView, so it must run after onCreateView. The messages list is created before the
	 * adapter and the request, which both read it.
	 */
	private void setupList() {
		messages = new ArrayList<>();
		listView = (XListView) rootView.findViewById(R.id.o06_listview);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				// Starting over at page 1 with type 1 makes onSuccess clear the old rows.
				pageIndex = 1;
				requestHelper.start(1, requestCallback);
			}

			@Override
			public void onLoadMore() {
				// The page number was already advanced by the previous full page, so this requests
				// the page that follows it.
				requestHelper.start(2, requestCallback);
			}
		});
		pageIndex = 1;
		requestHelper.start(1, requestCallback);

	}

	@Override
	protected void loadData() {
		// If the fragment is not yet visible, needsLoad stays true and the setup waits for a later
		// call.
		if (visible && needsLoad) {
			needsLoad = false;
			setupList();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.o06_msgmy_fragment, container,
				false);
		needsLoad = true;
		loadData();
		return rootView;
	}

	/**
	 * 数据加载
	 */
	private TimeoutRequest.RequestCallback requestCallback = new TimeoutRequest.RequestCallback() {
		@Override
		public void onSuccess(Message message) {
			listView.stopLoading();
			List<MessageInfo> reqMessages = (List<MessageInfo>) message.obj;
			// Example with pageSize 10: a 10-row page advances pageIndex and keeps load-more on. A
			// 7-row page leaves pageIndex unchanged and turns load-more off, since the server has
			// nothing more.
			if (reqMessages.size() < pageSize) {
				listView.setPullLoadEnable(false);
			} else {
				pageIndex++;
				listView.setPullLoadEnable(true);
			}

			// Type 1 replaces the rows and type 2 adds to the end. Other types change nothing
			// beyond stopping the loader.
			switch (requestHelper.getRequestType()) {
			case 1:
				messages.clear();
				messages.addAll(reqMessages);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				messages.addAll(reqMessages);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(Message message) {
			listView.stopLoading();
		}

		@Override
		public void onStart() {
			// Only type 1 requests show the refresh header.
			if (requestHelper.getRequestType() == 1) {
				listView.startRefresh();
			}
		}

		@Override
		public Message doRequest() {
			// Passes "-1" and "reply" with pageIndex before pageSize. NoticeFragment makes the
			// same call with "sys".
			return new ServerApi().getMessages(getActivity(),
					AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(), "-1",
					pageIndex, pageSize, "reply");
		}
	};

	/**
	 * view holder
	 */
	private class MessageViewHolder {
		private ImageView avatarView;
		private TextView nickNameView, contentView, dateView;
	}

	/**
	 * adapter
	 */
	public class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int i) {
			return getItemAt(i);
		}

		public MessageInfo getItemAt(int i) {
			return messages.get(i);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MessageViewHolder holder = null;
			// Looks up the four views only when a new row is inflated. Recycled rows take the
			// holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.o06_msgmyfragment, null);
				holder = new MessageViewHolder();
				holder.avatarView = (ImageView) convertView.findViewById(R.id.user_PhotoPaht);
				holder.nickNameView = (TextView) convertView.findViewById(R.id.tv_NickName);
				holder.dateView = (TextView) convertView.findViewById(R.id.tv_Date);
				holder.contentView = (TextView) convertView.findViewById(R.id.tv_Content);
				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}
			ImageLoader.display(getItemAt(position).getSendUserPhotoPath(), holder.avatarView, ImageLoader.defaultOptions());
			// The avatar view is tagged with the same photo path that was just passed to
			// ImageLoader.
			holder.avatarView.setTag(getItemAt(position).getSendUserPhotoPath());
			holder.contentView.setText(getItemAt(position).getMsgContent());
			// The nickname is followed by the fixed text "@我".
			holder.nickNameView.setText(getItemAt(position).getSendUserNickName()+"@我");
			holder.dateView.setText(getItemAt(position).getSendDate());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// "channel" opens VideoDetail1Activity with joinCode as channelCode. Any other
					// joinType, including "", opens VideoDetail2Activity with joinCode as vodId.
					if(getItemAt(position).getJoinType().equals("channel")) {
						Intent intent = new Intent(getActivity(), VideoDetail1Activity.class);
						ChannelInfo channelInfo = new ChannelInfo();
						channelInfo.channelCode = getItemAt(position).getJoinCode();
						channelInfo.streamType = AppPreferences.getInstance(getActivity()).getQuality();
						// The literal text "NULL", not a null reference.
						channelInfo.type = "NULL";
						intent.putExtra("ChannelInfo", channelInfo);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
						ChannelInfo channelInfo = new ChannelInfo();
						channelInfo.vodId = getItemAt(position).getJoinCode();
						channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
						channelInfo.type = "NULL";
						intent.putExtra("ChannelInfo", channelInfo);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}

}
