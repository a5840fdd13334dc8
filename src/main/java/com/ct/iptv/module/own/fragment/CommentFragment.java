/*
 * Shows the signed-in user's comments as a paged, pull-to-refresh list and opens a channel or VOD
 * detail screen when a row is tapped. onCreateView inflates the layout and sets needsLoad.
 * loadData builds the list only when the fragment is visible and needsLoad is set. requestHelper
 * runs each request as type 1 (first load or refresh) or type 2 (load-more). doRequest fetches
 * page pageIndex, and onSuccess replaces or appends rows according to that type.
 */
package com.ct.iptv.module.own.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ct.iptv.base.BaseFragment;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.CommentInfo;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment {
	private View rootView = null;
	/**
	 * Set in onCreateView and cleared before setupList runs, so the list is built only once per
	 * inflated view, even when loadData is called again.
	 */
	private boolean needsLoad = false;
	private XListView listView;
	private CommentAdapter adapter;
	private List<CommentInfo> comments;
	/**
	 * 1-based page sent to the server. A refresh resets it to 1, and onSuccess advances it only
	 * after a full page, so it always points at the next page to fetch.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	/**
	 * Needs rootView from onCreateView. It creates the comments list before the adapter and the
	 * first request, because both the adapter and the callback read that list.
	 */
	private void setupList() {
		comments = new ArrayList<>();
		listView = (XListView) rootView.findViewById(R.id.o06_listview);
		adapter = new CommentAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				// Resets paging so that the type 1 result replaces the list instead of being
				// appended to it.
				pageIndex = 1;
				requestHelper.start(1, requestCallback);
			}

			@Override
			public void onLoadMore() {
				// pageIndex is left as is, because onSuccess already advanced it after the last
				// full page.
				requestHelper.start(2, requestCallback);
			}
		});
		pageIndex = 1;
		requestHelper.start(1, requestCallback);

	}

	@Override
	protected void loadData() {
		// When the fragment is not visible, nothing happens and needsLoad stays true, so a later
		// call can still build the list.
		if (visible && needsLoad) {
			needsLoad = false;
			setupList();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.o06_msgcomment_fragment,
				container, false);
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
			List<CommentInfo> reqComments = (List<CommentInfo>) message.obj;
			// A page shorter than pageSize means there is no more data. Example with pageSize 10:
			// 10 rows on page 1 set pageIndex to 2 and keep load-more on. 4 rows on page 2 leave
			// pageIndex at 2 and turn load-more off.
			if (reqComments.size() < pageSize) {
				listView.setPullLoadEnable(false);
			} else {
				pageIndex++;
				listView.setPullLoadEnable(true);
			}

			// Type 1 replaces all rows and type 2 appends. Any other type only stops the loading
			// indicator above.
			switch (requestHelper.getRequestType()) {
			case 1:
				comments.clear();
				comments.addAll(reqComments);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				comments.addAll(reqComments);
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
			if (requestHelper.getRequestType() == 1) {
				listView.startRefresh();
			}
		}

		@Override
		public Message doRequest() {
			// getUserComments takes pageSize before pageIndex, the reverse of the getMessages
			// calls in the sibling fragments.
			return new ServerApi().getUserComments(getActivity(),
					AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(),
					pageSize, pageIndex);
		}
	};

	/**
	 * view holder
	 */
	private class CommentViewHolder {
		private TextView titleView,textView, dateView;
	}

	/**
	 * adapter
	 */
	public class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int i) {
			return getItemAt(i);
		}

		public CommentInfo getItemAt(int i) {
			return comments.get(i);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CommentViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.o06_msgcommentfragment, null);
				holder = new CommentViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
				holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}
			// The join name is placed into the string resource o06_string_01 with String.format to
			// make the row title.
			holder.titleView.setText(String.format(getActivity().getString(R.string.o06_string_01), getItemAt(position).getJoinName()));
			holder.textView.setText(getItemAt(position).getText());
			holder.dateView.setText(getItemAt(position).getCommentDate());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// "channel" opens VideoDetail1Activity. Every other type, including "", opens
					// VideoDetail2Activity. joinCode goes as channelCode to the first and as vodId to the second.
					if(getItemAt(position).getCommentType().equals("channel")) {
						Intent intent = new Intent(getActivity(), VideoDetail1Activity.class);
						ChannelInfo channelInfo = new ChannelInfo();
						channelInfo.channelCode = getItemAt(position).getJoinCode();
						channelInfo.streamType = AppPreferences.getInstance(getActivity()).getQuality();
						// type is the literal text "NULL", not a null reference.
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
