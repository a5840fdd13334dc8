/*
 * Shows the short videos copied from A11_Weipai_videoActivity.selectedDistances as a horizontally
 * paged carousel with one page per video. onCreate sizes the container to the screen and sets up
 * player options that every page shares. setupPager then inflates every page in advance and binds
 * its cover, texts, playback, like, share and detail-open handlers. The adapter only returns these
 * prebuilt views by position. currentVideoView tracks the page whose play button was tapped last,
 * so a new play or onDestroy stops it. A like tap stores its target in fields that the request
 * callback reads when the request succeeds.
 */
package com.ct.iptv.module.qupai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct.iptv.activity.A11_Weipai_videoActivity;
import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.Distance;
import com.ct.iptv.device.DateUtil;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.device.ScreenUtils;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.qupai.view.ClipViewPager;
import com.ct.iptv.module.qupai.view.RecyclingPagerAdapter;
import com.ct.iptv.module.qupai.view.ScalePageTransformer;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.itv.R;
import com.ct.itv.wxapi.ShareHelper;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.ArrayList;
import java.util.List;

public class Weipai_mapViewPagerTab extends BaseActivity {
	private List<View> pageViews;
	private ClipViewPager viewPager;
	private ViewPagerAdapter adapter;
	private PLVideoView currentVideoView;
	private AVOptions avOptions;
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout pageContainer;
	/**
	 * A separate list, so adding to or removing from the source list after onCreate does not
	 * change the page count that the adapter reports.
	 */
	private List<Distance> videos =  new ArrayList<Distance>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weipai_mapviewpagertab);
		// Cleared before copying so the list holds exactly the current selection and no entries
		// from an earlier onCreate.
		videos.clear();
		videos.addAll(A11_Weipai_videoActivity.selectedDistances);
		screenWidth = ScreenUtils.getScreenWidth(activity);
		screenHeight = ScreenUtils.getScreenHeight(activity);
		pageContainer = (RelativeLayout) findViewById(R.id.page_container);
		// The container is forced to the full screen size in pixels. The pager inside it is sized
		// relative to the same numbers.
		android.view.ViewGroup.LayoutParams params = pageContainer.getLayoutParams();
		params.width = screenWidth;
		params.height = screenHeight;
		pageContainer.setLayoutParams(params);

		// Both timeouts are 10 * 1000 ms, which is 10 seconds. With start-on-prepared set to 1,
		// the play button only has to set a path, because playback begins once the player is
		// prepared.
		avOptions = new AVOptions();
		avOptions.setInteger("timeout", 10 * 1000);
		avOptions.setInteger("get-av-frame-timeout", 10 * 1000);

		avOptions.setInteger("live-streaming", 0);
		avOptions.setInteger("mediacodec", 0);

		avOptions.setInteger("start-on-prepared", 1);

		setupPager();
	}

	public void setupPager() {
		pageViews = new ArrayList<View>();
		viewPager = (ClipViewPager) findViewById(R.id.viewpager);
		//设置缩放动画及左右切换动画
		viewPager.setPageTransformer(true, new ScalePageTransformer());

		// Every page is built here in one pass. An empty list gives zero pages and an adapter
		// count of zero.
		for (int i = 0; i < videos.size(); i++) {
			final View itemView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.weipai_viewpageritem_layout, null);
			ImageView face = (ImageView) itemView.findViewById(R.id.c02_img_head);
			final ImageView bgImage = (ImageView) itemView.findViewById(R.id.c02_img_img1);
			TextView nicknameText = (TextView) itemView.findViewById(R.id.c02_text_nickname);
			TextView timeText = (TextView) itemView.findViewById(R.id.c02_text_text1);
			TextView describeText = (TextView) itemView.findViewById(R.id.c02_text_text2);
			final TextView fabulousText = (TextView) itemView.findViewById(R.id.c02_text_text3);
			TextView commentsText = (TextView) itemView.findViewById(R.id.c02_text_text4);
			ImageView share = (ImageView) itemView.findViewById(R.id.share);
			final TextView dianzan = (TextView) itemView.findViewById(R.id.dianzan);
			final PLVideoView videoView = (PLVideoView) itemView.findViewById(R.id.videoview);
			videoView.setAVOptions(avOptions);
			videoView.setDisplayAspectRatio(1);
			// When the stream is ready, the cover image and play button are hidden so the video
			// surface shows.
			videoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(PLMediaPlayer plMediaPlayer) {
					bgImage.setVisibility(View.GONE);
					itemView.findViewById(R.id.c02_img_btn).setVisibility(View.GONE);
				}
			});
			// When the video finishes, the cover and play button come back and the player is
			// stopped, so the next tap sets the path again and replays from the start.
			videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(PLMediaPlayer plMediaPlayer) {
					bgImage.setVisibility(View.VISIBLE);
					itemView.findViewById(R.id.c02_img_btn).setVisibility(View.VISIBLE);
					videoView.stopPlayback();
				}
			});
			// Each listener captures its own final copy of i. It looks up videos by that index
			// when clicked, so it sees like flags that were changed after the page was built.
			final int finalI1 = i;
			itemView.findViewById(R.id.c02_img_btn).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Stop the video that is already playing before switching, so at most one page
					// plays. Its page shows its cover and play button again, to be played once more.
					if (currentVideoView != null) {
						currentVideoView.stopPlayback();
						View frame = (View) currentVideoView.getParent();
						frame.findViewById(R.id.c02_img_img1).setVisibility(View.VISIBLE);
						frame.findViewById(R.id.c02_img_btn).setVisibility(View.VISIBLE);
					}
					currentVideoView = videoView;
					videoView.setVideoPath(videos.get(finalI1).getVideoUrl());
				}
			});
			final int finalI = i;
			// A flag of "1" means the user already liked this video, so the liked background is
			// drawn when the page is built.
			if(videos.get(i).getIsFabulous().equals("1")) {
				dianzan.setBackground(getResources().getDrawable(R.drawable.radios_666666_16));
			}
			dianzan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A request is sent only while the flag is "0". The target id, index and views
					// go into fields before request type 1 starts, because the callback takes no
					// arguments. The fields hold only the latest tap's target.
					if(videos.get(finalI).getIsFabulous().equals("0")) {
						currentVideoId = videos.get(finalI).getId();
						fabulousCountText = fabulousText;
						likeButton = dianzan;
						currentIndex = finalI;
						requestHelper.start(1, requestCallback);
					}
				}
			});
			final int finalI2 = i;
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String content = videos.get(finalI2).getDescribes();
					// An empty description is replaced by a default text, which is passed as both
					// the share title and the share description.
					if (content.equals("")){
						content = "IPTV微拍";
					}
					ShareHelper share = new ShareHelper();
					share.shareWebpageWithThumbUrlToTimeline(activity,content, content, "http://share.example/iptv/shortVideoShare.html?id="+ videos.get(finalI2).getId(), videos.get(finalI2).getPicUrl(), 0);
				}
			});
			//为mapsviewpager子条目添加点击事件
			final int finalI3 = i;
			// Tapping anywhere on the page opens the detail screen with every field of this video
			// as an extra. The distance is sent as its toString text.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,WeiPai_ChowhoundshowDetails.class);
					intent.putExtra("videoId", videos.get(finalI3).getId());
					intent.putExtra("videoUrl", videos.get(finalI3).getVideoUrl());
					intent.putExtra("userUrl", videos.get(finalI3).getUserUrl());
					intent.putExtra("userName", videos.get(finalI3).getUserName());
					intent.putExtra("describes", videos.get(finalI3).getDescribes());
					intent.putExtra("isfabulous", videos.get(finalI3).getIsFabulous());
					intent.putExtra("userComments",videos.get(finalI3).getUserComments());
					intent.putExtra("userFabulous", videos.get(finalI3).getUserFabulous());
					intent.putExtra("picUrl", videos.get(finalI3).getPicUrl());
					intent.putExtra("address", videos.get(finalI3).getAddress());
					intent.putExtra("candel", videos.get(finalI3).getCanDelete());
					intent.putExtra("distance", videos.get(finalI3).getDistance().toString());
					startActivity(intent);
				}
			});
			ImageLoader.display(videos.get(i).getUserUrl(), face,  ImageLoader.avatarOptions());
			ImageLoader.display(videos.get(i).getPicUrl(), bgImage, ImageLoader.defaultOptions());
			nicknameText.setText(videos.get(i).getUserName());
			timeText.setText(DateUtil.formatTime(videos.get(i).getCreateTime()));
			describeText.setText(videos.get(i).getDescribes() + "");
			// The count is shown as the raw string. onSuccess later parses this same field with
			// Integer.valueOf to add one.
			fabulousText.setText(videos.get(i).getUserFabulous());
			commentsText.setText( videos.get(i).getUserComments()+"");
			pageViews.add(itemView);
		}
		adapter = new ViewPagerAdapter(activity);
		viewPager.setAdapter(adapter);
		// The offscreen limit equals the page count, so the pager keeps every page attached
		// instead of asking the adapter to rebuild one.
		viewPager.setOffscreenPageLimit(pageViews.size());
		android.view.ViewGroup.LayoutParams params = viewPager.getLayoutParams();
		// The pager is 80% of the screen width and 75% of its height. For example, a 1080x1920
		// screen gives 864x1440.
		params.width = (int) (screenWidth * 0.8);
		params.height = (int) (screenHeight * 0.75);
		viewPager.setLayoutParams(params);
	}
	@Override
	protected void onDestroy() {
		// Stops the last started player so that audio and decoding do not continue after the
		// screen closes.
		if (currentVideoView != null) {
			currentVideoView.stopPlayback();
		}
		super.onDestroy();
	}
	private class ViewPagerAdapter extends RecyclingPagerAdapter {

		private Context context;

		public ViewPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			// With no recycled view, the prebuilt page for this position is returned. A recycled
			// view is returned as it is, with only its tag set to the position.
			if (view == null) {
				view = pageViews.get(position);
			}
			view.setTag(position);
			return view;
		}
	}
	private String currentVideoId = "";
	/**
	 * doRequest builds the like request for type 1 from the stored user code and currentVideoId.
	 * Any other type returns null.
	 */
	private TimeoutRequest.RequestCallback requestCallback = new TimeoutRequest.RequestCallback() {

		@Override
		public Message doRequest() {
			Message message = null;
			switch (requestHelper.getRequestType()) {
				case 1:
					message = new ServerApi().getFabulous(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(), currentVideoId);
					break;
			}
			return message;
		}

		@Override
		public void onSuccess(Message message) {
			switch (requestHelper.getRequestType()) {
				case 1:
					// On success the local flag becomes "1" so the same page cannot send again,
					// and the shown count goes up by one, for example "12" becomes "13". The
					// server message text is shown as a toast.
					videos.get(currentIndex).setIsFabulous("1");
					fabulousCountText.setText("" + (Integer.valueOf(videos.get(currentIndex).getUserFabulous()) + 1));
					likeButton.setBackground(getResources().getDrawable(R.drawable.radios_666666_16));
					ToastUtil.show(activity, message.obj.toString());
					break;
			}
		}

		// Failure changes nothing, so the flag stays "0" and the like can be tapped again.
		@Override
		public void onFailure(Message message) {
		}
	};
	/**
	 * These fields are written by the like click handler and read by onSuccess. They always refer
	 * to the most recent tap.
	 */
	private TextView fabulousCountText;
	private TextView likeButton;
	private int currentIndex;
}
