/*
 * Shows a discovery page for one category: a list whose headers are an auto-scrolling image
 * carousel and a row of labels, followed by video rows that can play inline. When the fragment is
 * visible and its view is new, loadData runs initList once, which builds the headers and adapter
 * and first asks for the labels. Whether that request succeeds or fails, the data request follows,
 * and its result fills both the carousel items (listpager) and the rows (listItem). The carousel's
 * pages, dots and 5-second Handler are rebuilt together by initViewPager, and MyPagerAdapter reads
 * the page arrays it leaves in pageview. Inline playback is shared state: playingPosition picks
 * the row, mVideoView holds its player, and stopPlayer stops that player and clears the row before
 * a detail page opens.
 */
package com.ct.iptv.module.vod.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct.iptv.base.BaseFragment;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.device.ScreenUtils;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.module.vod.model.CodeValue;
import com.ct.iptv.module.vod.model.HomePage;
import com.ct.iptv.module.vod.model.VideoItem;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.owmDefile.FlowLayout;
import com.ct.iptv.view.viewpager.AdvViewPager;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.ArrayList;
import java.util.List;

public class DiscoveredFragment extends BaseFragment {

	/**
	 * Inflated in onCreateView; initList and the request callbacks find their widgets and loading
	 * states through it.
	 */
	private View rootView = null;
	/**
	 * 标记是否已执行过懒加载
	 */
	private boolean pendingInit = false;
    private List<CodeValue> listLabel;					//标签列表
    /**
     * Rows of the list adapter, replaced as a whole by each successful data request.
     */
    private List<VideoItem> listItem;
	/**
	 * Sent as the page number of each data request; a pull-to-refresh sets it back to 1.
	 */
	private int page = 1;								//默认从第一页
	private int pageSize = 10;							//每页10条
	/**
	 * typeCode comes from the "typeCode" argument and goes to both requests and to the label
	 * activity; typeName comes from "TypeName" and is passed to the detail page.
	 */
	private String typeCode, typeName;							//分类类型
	@SuppressLint("Recycle")
	private VideoListAdapter adapter;
	private List<VideoItem> listpager;					//顶部轮播数据
	private AdvViewPager viewPager;
	View headerView,labelView;							//顶部轮播项，标签项
	LinearLayout viewGroup;
	TextView viewTitle;
	/**
	 * Player of the row whose play button was last pressed; it stays null until then, which makes
	 * stopPlayer do nothing.
	 */
	private PLVideoTextureView mVideoView;
	private int playingPosition = -1;
    private XListView listview;
	private ImageView[] bottomImages;	//轮播下的小点
	/**
	 * Index of the dot that is currently disabled; setCurrentBottomImage moves it.
	 */
	private int currentItem = 0;		//当前页键
	/**
	 * Cleared while a page sits between positions, as during a drag, so the timer skips its step;
	 * set again once a page is selected or the scroll state changes.
	 */
	private boolean autoScrollEnabled = true;
	private MyPagerAdapter pagerAdapter;
	private int Screen_Width = 0;

	/**
	 * Drives the carousel timer with message 1; each initViewPager replaces it after removing the
	 * old one's pending message.
	 */
	private Handler mHandler;

	/**
	 * 主界面图片轮播及bottomImages设置
	 *
	 * @param pager
	 */
	@SuppressLint("HandlerLeak")
	private void initViewPager(final AdvViewPager pager) {
		// A rebuild first stops the old 5-second loop and lets the old adapter take its own pages out.
		if (mHandler != null)
			mHandler.removeMessages(1);
		// Detaching the old adapter makes the pager destroy its current pages through that
		// adapter, which still reads the old pageview, before the arrays are replaced.
		pager.setAdapter(null);
		try {
			viewGroup.removeAllViews();
			// Each top item gets two identical image views. The adapter picks copy (position / n)
			// % 2, so positions n apart use different copies: with n = 2 and the current page at
			// 3, pages 2 and 4 both show item 0 but use copies 1 and 0, so one view is never added
			// to the pager twice.
			pageview = new ImageView[2][];
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			pageview[0] = new ImageView[listpager.size()];
			pageview[1] = new ImageView[listpager.size()];
			for (int j = 0; j < pageview.length; j++) {
				for (int i = 0; i < pageview[j].length; i++) {
					viewTitle.setText(listpager.get(i).getClipName());
					final int index = i;
					ImageView imageView = new ImageView(getActivity());
					imageView.setLayoutParams(params);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageLoader.display(listpager.get(i).getImageUrl(),imageView, ImageLoader.defaultOptions());
					imageView.setTag(listpager.get(i).getImageUrl());
					// 在viewpager中添加imageView的单击事件
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Inline playback in the list is stopped before the detail page opens.
							stopPlayer(1);
							Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
							ChannelInfo info = new ChannelInfo();
							info.vodId = listpager.get(index).getAssetId();
							info.updatePeriods = listpager.get(index).getUpdatePeriods();
							info.contentId = listpager.get(index).getAssetId();
							info.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();

							info.extraParams = "NULL";
							intent.putExtra("ChannelInfo", info);
							intent.putExtra("typeName", typeName);
							startActivity(intent);
						}
					});
					pageview[j][i] = imageView;
				}
			}
		} catch (Exception e) {
			String msg = e.getMessage();
		}
		pagerAdapter = new MyPagerAdapter();
		pager.setAdapter(pagerAdapter);
		// Starting deep into the near-endless count lets the user swipe backwards as well; a
		// multiple of n selects item 0 from copy 0, e.g. n = 3 gives position 30000, 30000 % 3 = 0
		// and (30000 / 3) % 2 = 0.
		pager.setCurrentItem(pagerAdapter.getRealCount() * 10000);
		initBottomImage();//初始化轮播下的小点
		//绑定viewPager的改变监听事件
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				autoScrollEnabled = true;
                // Maps the endless position back to an item index, e.g. position 30004 with 3
                // items is item 1.
                setCurrentBottomImage(position % pagerAdapter.getRealCount());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				autoScrollEnabled = positionOffset == 0;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				autoScrollEnabled = true;
			}
		});
		// 每5秒自动切换到下一页
		mHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
					case 1:
						// Advances one page only when no drag is in progress and there is more
						// than one page; the message is sent again either way, so the loop runs
						// until removeMessages(1).
						if (autoScrollEnabled && pagerAdapter.getRealCount() > 1)
							pager.setCurrentItem(pager.getCurrentItem() + 1);
						mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
						break;
				}
				super.dispatchMessage(msg);
			}
		};
		// First tick comes five seconds after the build.
		mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
	}

	/**
	 * Ignores indexes outside 0 to n - 1. Sets the title to the selected item and moves the
	 * disabled state from the previous dot to the new one.
	 */
	private void setCurrentBottomImage(int index) {
		if (index >= 0 && index <= pagerAdapter.getRealCount() - 1) {
			if (listpager != null && listpager.size() > index)
				viewTitle.setText(listpager.get(index).getClipName());
			if (currentItem != index) {
				bottomImages[index].setEnabled(false);
				bottomImages[currentItem].setEnabled(true);
				currentItem = index;
			}
		}
	}

	/**
	 * 设置标签文字的大小
	 * @param tag
	 */
	private void setParamsText(View tag) {
		Screen_Width = ScreenUtils.getScreenWidth(getActivity());
		// Four labels share the screen width less the R.dimen.dp42 offset, e.g. a 1080 px screen
		// with a 126 px offset gives (1080 - 126) / 4 = 238 px per label; the height is
		// R.dimen.dp24.
		int labelWidth = (Screen_Width - getResources().getDimensionPixelOffset(R.dimen.dp42)) / 4;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(labelWidth,
				getResources().getDimensionPixelOffset(R.dimen.dp24));
		tag.setLayoutParams(params);
	}

	/**
	 * Runs once per fragment view from loadData. Both headers are added and the adapter is set
	 * before the label request starts, so its callbacks find the lists and views ready.
	 */
	private void initList() {
		listpager = new ArrayList<>();
		listItem = new ArrayList<>();
		listLabel = new ArrayList<>();
		listview = (XListView) rootView.findViewById(R.id.v04_listview);
		listview.addHeaderView(createTopRecommend());
		listview.addHeaderView(createTopLabel());
		adapter = new VideoListAdapter();
		listview.setAdapter(adapter);
		// Only pull-to-refresh is used; the load-more callback does nothing.
		listview.setPullLoadEnable(false);
		// Pull-to-refresh repeats only the data request; the labels are not asked for again.
		listview.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				requestHelper.start(REQUEST_DATA, requestCallback);
			}
			@Override
			public void onLoadMore() {

			}
		});
		requestHelper.start(REQUEST_LABEL, requestCallback);
	}

	@SuppressLint({"InflateParams", "HandlerLeak"})
	private View createTopRecommend() {
		// The header views are inflated once per fragment view and reused, so initViewPager and
		// fillLabel always work on the views that are in the list.
		if (headerView == null) {
			// 通过layoutInflater拿到头部视图对象
			headerView = LayoutInflater.from(getActivity()).inflate(R.layout.a05_pager_viewpager, null);
			// 通过顶部视图对应的View类的对象拿到它里面的控件
			viewPager = (AdvViewPager) headerView.findViewById(R.id.a05_pager_viewpager);
			viewGroup = (LinearLayout) headerView.findViewById(R.id.a05_pager_viewgroup);
			viewTitle = (TextView) headerView.findViewById(R.id.a05_pager_title);
		}
		return headerView;
	}

	private View createTopLabel() {
		if (labelView == null) {
			labelView = LayoutInflater.from(getActivity()).inflate(R.layout.flowlayout_vod,null);
		}
		return labelView;
	}

	private void fillLabel() {
		// Does nothing before createTopLabel has inflated the label header.
		if (labelView != null) {
			FlowLayout flowl = (FlowLayout) labelView.findViewById(R.id.flow_layout);
			// Old labels are removed first, so each label response replaces the whole row.
			flowl.removeAllViews();
			for (int i = 0; i < listLabel.size(); i++) {
				View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.flowlayout_vod_itemview,flowl, false);
				TextView tag = (TextView) itemView.findViewById(R.id.flow_text);
				final int index = i;
				tag.setText(listLabel.get(i).getValue());
				setParamsText(tag);
				tag.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), V06_DiscoveredActivity.class);
						// The label's index in listLabel is passed as "post1" together with the
						// category code.
						intent.putExtra("post1", index);
						intent.putExtra("TypeCode", typeCode);
						startActivity(intent);
					}
				});
				flowl.addView(itemView);
			}
		}
	}

    /**
     * Two rows of n carousel views built by initViewPager; MyPagerAdapter reads it, and its first
     * row gives n.
     */
    private ImageView[][] pageview;
    /**
     * 初始化主界面下的轮播小点
     */
    private void initBottomImage() {
        // One dot per top item, added to the same viewGroup that initViewPager emptied.
        bottomImages = new ImageView[pagerAdapter.getRealCount()];
        for (int i = 0; i < pagerAdapter.getRealCount(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(R.drawable.dot);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            imageView.setPadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.dp6), 0,
                    0, 0);
            imageView.setClickable(true);
            // A single item shows no dot.
            if (pagerAdapter.getRealCount() == 1) {
                imageView.setVisibility(View.GONE);
            }
            viewGroup.addView(imageView);
            bottomImages[i] = imageView;
            bottomImages[i].setEnabled(true);
            bottomImages[i].setTag(i);
        }
        // The first dot starts disabled to match item 0, where the pager was placed.
        currentItem = 0;
        if (bottomImages.length > 0)
            bottomImages[currentItem].setEnabled(false);
    }

	private final class MyPagerAdapter extends PagerAdapter {

		public int getRealCount(){
			// Number of top items; pageview must have been built before any call.
			return pageview[0].length;
		}

		/**
		 * Removes the same view that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageview[position / getRealCount() % 2][position % getRealCount()]);
		}

		@Override
		public int getCount() {
			// Endless scrolling only with more than one page. A single page gives a count of 1, so
			// it cannot be swiped; a refresh with no top items gives 0.
			if (getRealCount() > 1)
				return Integer.MAX_VALUE;
			else
				return getRealCount();
		}

		/**
		 * Adds the view for this position at index 0 and returns it as the page key, which
		 * isViewFromObject compares by identity. If adding throws, the view is removed from the
		 * pager and the add is tried again.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(
						pageview[position / getRealCount() % 2][position % getRealCount()],
						0);
				return pageview[position / getRealCount() % 2][position % getRealCount()];
			} catch (Exception e) {
				((ViewPager) container).removeView(pageview[position / getRealCount() % 2][position
						% getRealCount()]);
				return instantiateItem(container, position);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private class VideoListAdapter extends BaseAdapter {
		/**
		 * One set of player options, shared by the player of every row this adapter binds.
		 */
		private AVOptions options = new AVOptions();
		public VideoListAdapter() {
			// 设置播放tiem-out时间
			options.setInteger("timeout", 10 * 1000);
			// 设置首兆开始显示的时间
			options.setInteger("get-av-frame-timeout", 10 * 1000);
			// 是否开启直播优化，0为关闭
			options.setInteger("live-streaming", 0);
			// 解码方式
			options.setInteger("mediacodec", 0);
			// 是否自动启动播放 0 1
			options.setInteger("start-on-prepared", 1);
		}

		public VideoItem getVodItem(int position) {
			return listItem.get(position);
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return getVodItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
        @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder current;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.v04_discovered_item, null);
                current = new ViewHolder();
                current.dataLayout = (RelativeLayout) convertView.findViewById(R.id.data_layout);
                current.moreLayout = (RelativeLayout) convertView.findViewById(R.id.v04_more_rel);
                current.thumbImage = (ImageView) convertView.findViewById(R.id.v03_listitem_img);
                current.nameText = (TextView) convertView.findViewById(R.id.v03_list_classname);
                current.infoText = (TextView) convertView.findViewById(R.id.v03_list_txt1);
                current.playNumText = (TextView) convertView.findViewById(R.id.v03_list_txt3);
                current.commentNumText = (TextView) convertView.findViewById(R.id.v03_list_txt5);
                current.videoFrame = (FrameLayout) convertView.findViewById(R.id.frame_layout);
                current.videoView = (PLVideoTextureView) convertView.findViewById(R.id.VideoView);
                current.coverLayout = (LinearLayout) convertView.findViewById(R.id.lin_layout);
                current.loadingView = (LinearLayout) convertView.findViewById(R.id.LoadingView);
                current.playButton = (ImageView) convertView.findViewById(R.id.play);
                current.classText = (TextView) convertView.findViewById(R.id.v04_text_class);
                convertView.setTag(current);
            } else {
                current = (ViewHolder) convertView.getTag();
            }
            // A non-empty code marks a category row: only its text is shown and the video part is
            // hidden.
            if (!getVodItem(position).getCode().equals("")) {
                current.dataLayout.setVisibility(View.GONE);
                current.moreLayout.setVisibility(View.VISIBLE);
                current.classText.setText(getVodItem(position).getText());
            } else {
                current.dataLayout.setVisibility(View.VISIBLE);
                current.moreLayout.setVisibility(View.GONE);
                // When playback ends the row shows its cover again; playingPosition is left as it
                // is.
                current.videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(PLMediaPlayer mp) {
						current.coverLayout.setVisibility(View.VISIBLE);
						current.videoFrame.setVisibility(View.GONE);

					}
				});
				// On an error the player is started again if it is not playing; returning true
				// reports the error as handled.
				current.videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
						if (!current.videoView.isPlaying()){
							current.videoView.start();
						}
						return true;
					}
				});
				ImageLoader.display(getVodItem(position).getImageUrl(), current.thumbImage, ImageLoader.defaultOptions());
				current.thumbImage.setTag(getVodItem(position).getImageUrl());

				current.nameText.setText(getVodItem(position).getClipName());
				current.playNumText.setText(getVodItem(position).getPlayNum());
				current.commentNumText.setText(getVodItem(position).getCommentNum());
				// playingPosition holds the position of the one row that plays inline, or -1 for none.
				// Recycled views bound to any other row are paused and show their cover.
				if (playingPosition != position) {
					current.coverLayout.setVisibility(View.VISIBLE);
					current.videoFrame.setVisibility(View.GONE);
					current.videoView.pause();
				} else {
					current.coverLayout.setVisibility(View.GONE);
					current.videoFrame.setVisibility(View.VISIBLE);
					// The player the play button started goes on playing through a rebind; any
					// other is set up and started.
					if (current.videoView != mVideoView || !current.videoView.isPlaying()) {
						current.videoView.setBufferingIndicator(current.loadingView);
						current.videoView.setAVOptions(options);
						current.videoView.setDisplayAspectRatio(1);
						current.videoView.setVideoPath(getVodItem(position).getStreamUrl());
						current.videoView.start();
					}
				}
				current.playButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row and its player are recorded before the URL is checked; a
						// non-empty URL then triggers a rebind, and getView for this position sets
						// up and starts the player.
						mVideoView = current.videoView;
						playingPosition = position;
						if (getVodItem(position).getStreamUrl().equals("")) {
							ToastUtil.show(getActivity(), "视频地址错误");
						} else
							notifyDataSetChanged();
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A visible cover means this row is not playing inline, so a click opens
						// the detail page. Otherwise the click only stops inline playback and
						// shows the cover again, and no row plays on the next rebind.
						if (current.coverLayout.getVisibility() == View.VISIBLE) {
							stopPlayer(1);
							Intent i = new Intent(getActivity(), VideoDetail2Activity.class);
							ChannelInfo info = new ChannelInfo();
							info.vodId = getVodItem(position).getAssetId();
							info.updatePeriods = getVodItem(position).getUpdatePeriods();
							info.contentId = getVodItem(position).getAssetId();
							info.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
							i.putExtra("ChannelInfo", info);
							i.putExtra("typeName", typeName);
							startActivity(i);
						} else {
							playingPosition = -1;
							current.videoView.pause();
							current.coverLayout.setVisibility(View.VISIBLE);
							current.videoFrame.setVisibility(View.GONE);
						}
					}
				});
			}
			return convertView;
		}
		private class ViewHolder {
			private ImageView thumbImage, playButton;
			private TextView nameText, infoText, playNumText, commentNumText, classText;
			private FrameLayout videoFrame;
			private PLVideoTextureView videoView;
			private LinearLayout coverLayout, loadingView;
			private RelativeLayout moreLayout, dataLayout;
		}
	}

	/**
	 * flag 1 clears the playing row and rebinds before stopping the player; any other value stops
	 * the player first and rebinds after. Both do nothing until some row has been played.
	 */
	public void stopPlayer(int flag) {
		if (mVideoView != null) {
			if (flag == 1) {
				playingPosition = -1;
				adapter.notifyDataSetChanged();
			}
			// Stops the remembered player; mVideoView keeps its reference afterwards.
			mVideoView.stopPlayback();
			if (flag != 1) {
				playingPosition = -1;
				adapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * 请求数据的类型
	 */
	private static final int REQUEST_LABEL = 3;
	/**
	 * On first load the label request runs first, and the data request follows from both of its
	 * outcomes.
	 */
	private static final int REQUEST_DATA = 1;

	/**
	 * One callback serves both requests and tells them apart by requestHelper.getRequestType().
	 */
	private TimeoutRequest.RequestCallback requestCallback = new TimeoutRequest.RequestCallback() {
		@Override
		public Message doRequest() {
			Message msg = null;
			// An unknown request type returns null.
			switch (requestHelper.getRequestType()) {
                // 发现模块
                case REQUEST_DATA:
                    // Both requests send the user code from AppPreferences and typeCode; the data
                    // request adds a page size of 10 and the current page.
                    msg = new ServerApi().getVodPage2(getActivity(),
                            AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(),
                            typeCode, pageSize, page);
                    break;
				case REQUEST_LABEL:
					msg = new ServerApi().getConditionValues(getActivity(),
							AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(),
							typeCode, "1");
					break;
			}
			return msg;
		}

		@Override
		public void onStart() {
			// Only the label request shows the loading state; the data request that follows ends
			// it with showSucceed.
			if (requestHelper.getRequestType() == REQUEST_LABEL)
				showUploading(rootView);
		}

		@Override
		public void onFailure(Message msg) {
			// A failed label request still goes on to load the data.
			if (requestHelper.getRequestType() == REQUEST_LABEL)
				// 如果是请求标签出错了，请求一下电影数据
				requestHelper.start(REQUEST_DATA, requestCallback);
			else if (requestHelper.getRequestType() == REQUEST_DATA) {
				// 请求列表数据失败了，显示空页面
				showSucceed(rootView);
				// Ends the pull-to-refresh indicator even when the data failed.
				listview.stopLoading();
			}
		}

		// 获取到两数据的共同操作--在listview中加入数据
		@Override
		public void onSuccess(Message msg) {
			switch (requestHelper.getRequestType()) {
                case REQUEST_DATA:
                    showSucceed(rootView);
                    listview.stopLoading();
                    // One data response carries both the carousel items (getTopItems) and the list
                    // rows (getSecItems).
                    HomePage homepage = (HomePage) msg.obj;
                    listpager.clear();
                    listpager.addAll(homepage.getTopItems());
                    // The pager is built on the first load that has top items and rebuilt on every
                    // later load, so its pages, dots and taps follow the new top items.
                    if (listpager.size() > 0 || pagerAdapter != null) {
                        initViewPager(viewPager);
                    }
                    // Rows are replaced rather than appended.
                    listItem.clear();
					// 将当前页中的数据加入到listItem中，并显示在listview中
					listItem.addAll(homepage.getSecItems());
					adapter.notifyDataSetChanged();
					break;
				case REQUEST_LABEL:
					listLabel.clear();
					// The label response is a list of CodeValue; each value becomes the text of
					// one label.
					listLabel.addAll((List<CodeValue>) msg.obj);
					fillLabel();
					// 当标签数据加载成功后，请求一次电影数据
					requestHelper.start(REQUEST_DATA, requestCallback);
					break;
			}
		}
	};

	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.v04_discovered_fragment,container, false);
		// Marks this new view as needing initList; loadData clears the flag.
		pendingInit = true;
		// Missing arguments become empty strings; the fragment must have been given an arguments
		// bundle.
		typeCode = getArguments().getString("typeCode","");
		typeName = getArguments().getString("TypeName","");
		// 加载数据时启动加载
		loadData();
		return rootView;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The carousel stops with its view; a new view inflates its own headers and builds a new
        // carousel.
        if (mHandler != null)
            mHandler.removeMessages(1);
        headerView = null;
        labelView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the inline player when the fragment goes away.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }
	@Override
	protected void loadData() {
		// Both the inherited visible flag and pendingInit must hold, so initList runs at most once
		// per fragment view.
		if (!visible || !pendingInit) {
			return;
		}
		pendingInit = false;
		initList();
	}
}
