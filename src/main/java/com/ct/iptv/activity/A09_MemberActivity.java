/*
 * Loads the member adverts for the current user into a pull-to-refresh list; loading more is
 * turned off, and a pull restarts the same request. Each row shows a cover, a title and, when a
 * discount price exists, both prices and a badge. Tapping a row routes by the advert's type to a
 * web page, the order flow, a video detail screen, a channel detail screen, or a broadcast. Page
 * time is tracked between resume and pause.
 */
package com.ct.iptv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.entitys.MemberAdvert;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.own.activity.O11_BindingPhoneActivity;
import com.ct.iptv.module.own.activity.O16_LiuliangActivity;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.module.web.YZ_WebActivity;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员活动
 * 
 */
public class A09_MemberActivity extends BaseActivity {
	private XListView listView;
	private List<MemberAdvert> members;
	private MemberListAdapter adapter;

	/**
	 * On success the list contents are replaced and the adapter refreshed; on failure only the
	 * loading state stops, so the rows already shown stay.
	 */
	private TimeoutRequest.RequestCallback dataCallback = new TimeoutRequest.RequestCallback() {
		@Override
		public Message doRequest() {
			return new ServerApi().getMemberAdverts(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode());
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Message msg) {
			listView.stopLoading();
			members.clear();
			// msg.obj is taken to be a List of MemberAdvert; any other non-null type throws
			// ClassCastException at this cast.
			members.addAll((List<MemberAdvert>) msg.obj);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(Message msg) {
			listView.stopLoading();
		}
	};

	/**
	 * Creates the list and adapter before the first request, so onSuccess always has a list to
	 * fill.
	 */
	private void initViews() {
		members = new ArrayList<MemberAdvert>();
		listView = (XListView) findViewById(R.id.a09_listview);

		adapter = new MemberListAdapter();
		listView.setAdapter(adapter);
		// Only pull-to-refresh is active, so onLoadMore is left empty.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh reuses request id 1 and the same callback as the first load.
				requestHelper.start(1, dataCallback);
			}

			@Override
			public void onLoadMore() {
			}
		});
		requestHelper.start(1, dataCallback);
	}

	private class MemberListAdapter extends BaseAdapter {

		public MemberListAdapter() {

		}

		public MemberAdvert getMember(int position) {
			return members.get(position);
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return getMember(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row and its holder only when no recycled view is given, and binds the advert
		 * at the position on every call.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MemberViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.a09_member_list_item, null);
				holder = new MemberViewHolder();
				holder.cover = (ImageView) convertView.findViewById(R.id.a09_item_img);
				holder.title = (TextView) convertView.findViewById(R.id.a09_item_title);
				holder.price = (TextView) convertView.findViewById(R.id.a09_item_text1);
				holder.originalPrice = (TextView) convertView.findViewById(R.id.a09_item_text2);
				holder.badge = (TextView) convertView.findViewById(R.id.ding);
				convertView.setTag(holder);
			} else {
				holder = (MemberViewHolder) convertView.getTag();
			}
			// setFlags replaces the whole flag set with strike-through, so anti-aliasing is turned
			// back on by the next line.
			holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.originalPrice.getPaint().setAntiAlias(true);
			ImageLoader.display(getMember(position).getImgPath(), holder.cover, ImageLoader.defaultOptions());
			// Tags the cover with its image path.
			holder.cover.setTag(getMember(position).getImgPath());
			holder.title.setText(getMember(position).getTitle());
			// An empty discount price hides both prices and the badge. The other branch makes them
			// visible again because a recycled row may have been hidden, and prefixes each price
			// with the currency string.
			if (getMember(position).getDiscountPrice().equals("")) {
				holder.price.setVisibility(View.GONE);
				holder.originalPrice.setVisibility(View.GONE);
				holder.badge.setVisibility(View.GONE);
			} else {
				holder.price.setVisibility(View.VISIBLE);
				holder.originalPrice.setVisibility(View.VISIBLE);
				holder.badge.setVisibility(View.VISIBLE);
				holder.price.setText(getString(R.string.yuan) + getMember(position).getDiscountPrice());
				holder.originalPrice.setText(getString(R.string.yuan) + getMember(position).getOriginalPrice());
			}
			// A new listener is set on each bind so it captures this row's current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For "order", user type "1" with no phone number opens phone binding, "1"
					// with a number opens O16_LiuliangActivity, and any other user type opens
					// login. For "vod" and "channel", the join code and saved quality fill a
					// ChannelInfo, and any other type sends broadcast 7.
					if (getMember(position).getMemberAdvertType().equals("h5")) {
						Intent intent = new Intent(activity, YZ_WebActivity.class);
						intent.putExtra("url", members.get(position).getUrlPath());
						startActivity(intent);
					} else if (getMember(position).getMemberAdvertType().equals("order")) {
						if (AppPreferences.getInstance(activity).getUserInfo().getUserType().equals("1")) {
							if (AppPreferences.getInstance(activity).getUserInfo().getPhoneNum().equals(""))
								activity.startActivity(new Intent(activity, O11_BindingPhoneActivity.class));
							else
								activity.startActivity(new Intent(activity, O16_LiuliangActivity.class));
						} else
							activity.startActivity(new Intent(activity, O04_LoginActivity.class));
					} else if (getMember(position).getMemberAdvertType().equals("vod")) {
						Intent intent = new Intent(activity, VideoDetail2Activity.class);
						ChannelInfo info = new ChannelInfo();
						info.vodId = members.get(position).getJoinCode();
						info.qualityIndex = AppPreferences.getInstance(activity).getQuality();
						info.programCode = "NULL";
						intent.putExtra("ChannelInfo", info);
						activity.startActivity(intent);
					} else if (getMember(position).getMemberAdvertType().equals("channel")) {
						Intent intent = new Intent(activity, VideoDetail1Activity.class);
						ChannelInfo info = new ChannelInfo();
						info.channelCode = members.get(position).getJoinCode();
						info.streamType = AppPreferences.getInstance(activity).getQuality();
						info.type = "NULL";
						intent.putExtra("ChannelInfo", info);
						activity.startActivity(intent);
					} else {
						SocialShareHelper.getInstance().sendMessageBroadcast(activity, 7);
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		private class MemberViewHolder {
			private ImageView cover;
			private TextView title;
			private TextView price;
			private TextView originalPrice;
			private TextView badge;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a09_member_activity);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page tracking started in onResume under the same name.
		StatService.trackEndPage(activity, "会员");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(activity, "会员");
	}

}
