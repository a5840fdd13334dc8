/*
 * Shows a paged list of video-on-demand items in one of three modes picked by the "Type" argument:
 * "vod" lists a category with a swiping banner header, "search" lists results for the "Text"
 * argument, and "like" lists collected items. onCreateView reads the arguments and calls loadData,
 * which runs initList once a load is pending and the fragment is visible. initList wires the list
 * and starts the first request through requestHelper; dataCallback builds the server call in
 * doRequest from pageNo and pageSize. onSuccess then fills bannerItems and moreItems, or
 * searchItems, by type, rebuilding the banner on each first-page vod load. Tapping a banner image
 * or a row opens VideoDetail2Activity with a ChannelInfo.
 */
package com.ct.iptv.module.vod.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct.iptv.base.BaseFragment;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.entitys.MediaDetail;
import com.ct.iptv.entitys.MediaInfo;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.viewpager.AdvViewPager;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.List;

public class VodListFragment extends BaseFragment {
	// .Fragment实现
	private View rootView = null;
	/**
	 * Set in onCreateView and cleared by loadData, so initList runs once per created view and only
	 * after loadData sees the inherited visible flag set.
	 */
	private boolean pendingLoad = false;

	private BannerAdapter bannerAdapter;
	private View headerView;
	private AdvViewPager viewPager;
	private LinearLayout dotContainer;
	private TextView titleView;
	/**
	 * Two rows of image views for the same banner items; the pager alternates rows on each lap, so
	 * one view is never needed at two neighbouring positions. With 3 items, positions 0-2 use row
	 * 0, 3-5 row 1, and 6-8 row 0 again.
	 */
	private ImageView[][] bannerImages;
	private ImageView[] dotViews;
	/**
	 * Real index of the dot shown as selected; that dot is disabled and all others are enabled.
	 */
	private int selectedPosition;
	private Handler autoScrollHandler;
	/**
	 * The auto-scroll handler only advances the pager while this is true; PageChangeListener
	 * clears it while a page sits between two positions.
	 */
	private boolean autoScrollEnabled = true;

	private XListView listView;	//.ListView
	private List<MediaInfo> moreItems;	//.列表推荐
	private List<MediaInfo> bannerItems;	//.轮播推荐
	private List<MediaDetail> searchItems;	//.搜索项目
	
	/**
	 * Next page to request: reset to 1 on pull-to-refresh and advanced in onSuccess only when a
	 * full page arrives.
	 */
	private int pageNo = 1;	//.当前页
	private int pageSize = 10;	//.每页条目数量
	/**
	 * Set by pull-to-refresh so that onStart skips the full-screen loading view.
	 */
	private boolean refreshing = false;

	private String type ;	//.vod，search，like
	private String searchText; //.搜索内容
	private String typeCode; //.查询内容
	
	/**
	 * Expects a real index in 0..realCount-1 and ignores any other value; it updates the title and
	 * swaps which dot is disabled, the disabled one marking the current page.
	 */
	private void selectPage(int position) {
		if (position < 0 || position > bannerAdapter.getRealCount() - 1) {
			return;
		}
		if (bannerItems != null && bannerItems.size() > position) {
			titleView.setText(bannerItems.get(position).getProgramName());
		}
		if (selectedPosition != position) {
			dotViews[position].setEnabled(false);
			dotViews[selectedPosition].setEnabled(true);
			selectedPosition = position;
		}
	}

	/**
	 * Pauses auto-scroll while a page is being dragged and maps the pager's virtual position back
	 * to a real banner index.
	 */
	private final class PageChangeListener implements OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
			autoScrollEnabled = true;
		}

		public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
			// True only when the page is exactly settled, so an auto step never fires in the
			// middle of a swipe.
			autoScrollEnabled = (positionOffset == 0);
		}

		public void onPageSelected(int position) {
			autoScrollEnabled = true;
			// Folds the virtual position into a real index; with 5 items, position 50003 becomes
			// 3.
			position = position % bannerAdapter.getRealCount();
			selectPage(position);
		}
	}

	private final class BannerAdapter extends PagerAdapter {
		/**
		 * Number of banner items, taken from the length of row 0.
		 */
		public int getRealCount() {
			return bannerImages[0].length;
		}

		public int getCount() {
			// With two or more items the pager reports Integer.MAX_VALUE pages so swiping seems
			// endless; with 0 or 1 it holds exactly that many pages.
			return (getRealCount() > 1) ? Integer.MAX_VALUE : getRealCount();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Picks row (position / realCount) % 2 and column position % realCount; with 5 items,
		 * position 50007 gives 50007 / 5 = 10001, row 1, column 2. If adding throws, that view is
		 * removed from the pager and the call repeats.
		 */
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(
						bannerImages[(position / getRealCount()) % 2][position
								% getRealCount()], 0);
				return bannerImages[(position / getRealCount()) % 2][position
						% getRealCount()];
			} catch (Exception e) {
				((ViewPager) container).removeView(bannerImages[(position / getRealCount()) % 2][position
                        % getRealCount()]);
				return instantiateItem(container, position);
			}

		}

		/**
		 * Removes the same view that instantiateItem mapped to this position.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container)
					.removeView(bannerImages[(position / getRealCount()) % 2][position
                            % getRealCount()]);
		}
	}

	/**
	 * Builds two image views per banner item, installs a new adapter positioned on item 0,
	 * rebuilds the dots and restarts the 5-second auto-scroll loop. It needs bannerItems filled
	 * and the header views from createHeaderView.
	 */
	@SuppressLint("HandlerLeak")
	private void setupBanner(AdvViewPager viewPager) {
		// A rebuild first stops the old loop and lets the old adapter take its own pages out.
		if (autoScrollHandler != null)
			autoScrollHandler.removeMessages(1);
		viewPager.setAdapter(null);
		try {
			dotContainer.removeAllViews();
			bannerImages = new ImageView[2][];
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			bannerImages[0] = new ImageView[bannerItems.size()];
			bannerImages[1] = new ImageView[bannerItems.size()];
			for (int j = 0; j < bannerImages.length; j++) {
				for (int i = 0; i < bannerImages[j].length; i++) {
					if (j == 0) {
						titleView.setText(bannerItems.get(i).getProgramName());
					}
					ImageView imageView = new ImageView(getActivity());
					imageView.setLayoutParams(layoutParams);
					imageView.setScaleType(ScaleType.FIT_XY);
					ImageLoader.display( bannerItems.get(i).getPhotoPath(),
							imageView, ImageLoader.defaultOptions());
					imageView.setTag(bannerItems.get(i).getPhotoPath());
					
					// Final copy of the index for the click listener, which reads bannerItems at
					// click time to get the vod code.
					final int position = i;
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),VideoDetail2Activity.class);
							ChannelInfo cinfo = new ChannelInfo();
							cinfo.vodId = bannerItems.get(position).getVodCode();
							cinfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
							cinfo.channelIndex = "NULL";
							intent.putExtra("ChannelInfo", cinfo);
							startActivity(intent);
						}
						
					});
					
					bannerImages[j][i] = imageView;
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
		bannerAdapter = new BannerAdapter();
		viewPager.setAdapter(bannerAdapter);
		// Starts at a multiple of the real count far from zero, so the user can swipe back a long
		// way. With 5 items this is 50000: row (50000 / 5) % 2 = 0, column 0, the first item.
		viewPager.setCurrentItem(bannerAdapter.getRealCount() * 10000);

		setupDots();
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// Message 1 advances one page when allowed and there is more than one item, then reposts
		// itself. The loop runs until removeMessages(1) in setupBanner or onDestroyView.
		autoScrollHandler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (autoScrollEnabled && bannerAdapter.getRealCount() > 1) {
						int index = viewPager.getCurrentItem();
						viewPager.setCurrentItem(index + 1);
					}
					autoScrollHandler.sendEmptyMessageDelayed(1,
							5 * 1000);
					break;
				}
				super.dispatchMessage(msg);
			}
		};
		autoScrollHandler.sendEmptyMessageDelayed(1,
				5 * 1000);
	}
	
	/**
	 * Needs type set and rootView inflated, so onCreateView must run first. Only the vod mode gets
	 * the banner header.
	 */
	private void initList(){
		moreItems = new ArrayList<>();
		bannerItems = new ArrayList<>();
		if(type.equals("search")||type.equals("like")) searchItems = new ArrayList<MediaDetail>();
		listView = (XListView) rootView.findViewById(R.id.v01_listview);
		if(type.equals("vod")) listView.addHeaderView(createHeaderView());
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				refreshing = true;
				pageNo = 1;
				// Request type 1 asks for page 1; onSuccess then replaces the lists instead of
				// appending.
				requestHelper.start(1,dataCallback);
			}

			@Override
			public void onLoadMore() {
				// Request type 2 uses the current pageNo, which onSuccess already advanced after
				// the last full page.
				requestHelper.start(2,dataCallback);
			}

		});
		//.滑动到了最底部
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops with the last row visible and more pages are allowed, a
				// load-more starts without a pull.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& listView.getPullLoadEnable()) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						listView.startLoadMore();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		//init_data
		requestHelper.start(1,dataCallback);
	}
	
	/**
	 * Rows come from searchItems in the search and like modes and from moreItems otherwise.
	 */
	private class ListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return (type.equals("search")||type.equals("like")) ? searchItems.size() : moreItems.size();
		}

		@Override
		public Object getItem(int position) {
			return (type.equals("search")||type.equals("like")) ? searchItems.get(position):moreItems.get(position) ;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewhold;
			// Rows are recycled: a new row is inflated once and its views are kept in a ViewHolder
			// stored as the row's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.v04_vod_fragment_item, null);
				viewhold = new ViewHolder();
				viewhold.headImage = (ImageView) convertView
						.findViewById(R.id.vod_head_img);
				viewhold.moreImage = (ImageView) convertView
						.findViewById(R.id.vod_head_more);
				viewhold.titleText = (TextView) convertView
						.findViewById(R.id.vod_head_text1);
				viewhold.subtitleText = (TextView) convertView
						.findViewById(R.id.vod_head_text2);
				viewhold.likeText = (TextView) convertView.findViewById(R.id.vod_like_text);
				viewhold.liveLayout = (LinearLayout) convertView.findViewById(R.id.live_lin);
				viewhold.vodLayout = (RelativeLayout) convertView.findViewById(R.id.vod_lin);
				viewhold.likeLayout = (FrameLayout) convertView.findViewById(R.id.live_like);
				convertView.setTag(viewhold);
			} else {
				viewhold = (ViewHolder) convertView.getTag();
			}
				
				if (type.equals("search")||type.equals("like")) {
					ImageLoader.display( searchItems.get(position).getFirstImage(),
							viewhold.headImage, ImageLoader.defaultOptions());
					viewhold.titleText.setText(searchItems.get(position).getClipName());
					// Fills the v01_string_01 format with the play count and the comment count.
					String count = String.format(getResources().getString(R.string.v01_string_01),searchItems.get(position).getPlayNum(),searchItems.get(position).getCommentNum());
					viewhold.subtitleText.setText(count);
					// The click listener is replaced on every bind, so a recycled row opens the
					// item now at this position.
					viewhold.vodLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Handler handler = new Handler(new Handler.Callback() {
								
								@Override
								public boolean handleMessage(Message msg) {
									Intent intent = new Intent(getActivity(),VideoDetail2Activity.class);
									ChannelInfo cinfo = new ChannelInfo();
									// Search and like items use the asset id both as vod id and
									// as channel id.
									cinfo.vodId = searchItems.get(position).getAssetId();
									cinfo.channelId = searchItems.get(position).getAssetId();
									cinfo.qualityIndex =  AppPreferences.getInstance(getActivity()).getQuality();
									cinfo.channelIndex = "NULL";
									if(type.equals("search")){
										cinfo.from = "search";
									}
									intent.putExtra("ChannelInfo", cinfo);
									startActivity(intent);
									return false;
								}
							});
							// The detail screen opens 100 ms after the tap, through a handler
							// created on the thread handling the click.
							handler.sendEmptyMessageDelayed(0, 100);
						}
					});
				} else {
					ImageLoader.display( moreItems.get(position).getPhotoPath(), viewhold.headImage,
							ImageLoader.defaultOptions());
					viewhold.titleText.setText(moreItems.get(position).getTitle());
					String count = String.format(getResources().getString(R.string.v01_string_01),moreItems.get(position).getCountNum(),moreItems.get(position).getCommentNum());
					viewhold.subtitleText.setText(count);
					viewhold.vodLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Handler handler = new Handler(new Handler.Callback() {
								
								@Override
								public boolean handleMessage(Message msg) {
									Intent intent = new Intent(getActivity(),VideoDetail2Activity.class);
									ChannelInfo cinfo = new ChannelInfo();
									cinfo.vodId = moreItems.get(position).getVodCode();
									cinfo.qualityIndex =  AppPreferences.getInstance(getActivity()).getQuality();
									cinfo.channelIndex = "NULL";
									if(type.equals("search")){
										cinfo.from = "search";
									}
									intent.putExtra("ChannelInfo", cinfo);
									startActivity(intent);
									return false;
								}
							});
							handler.sendEmptyMessageDelayed(0, 100);
						}
					});
				}
			return convertView;
		}

		private class ViewHolder {
			private ImageView headImage;
			private ImageView moreImage;
			private TextView titleText;
			private TextView subtitleText;
			private TextView likeText;
			private LinearLayout liveLayout;
			private RelativeLayout vodLayout;
			private FrameLayout likeLayout;
		}
	}
	/**
	 * requestHelper.start passes request type 1 (first page) or 2 (next page), and these callbacks
	 * read it back through getRequestType to decide between replacing and appending.
	 */
	private TimeoutRequest.RequestCallback dataCallback = new TimeoutRequest.RequestCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Message msg) {
			
			listView.stopLoading();
			// A page shorter than pageSize turns load-more off; a full page advances pageNo. With
			// pageSize 10, a reply of 7 items stops paging and leaves pageNo unchanged.
			if (((List<MediaInfo>) msg.obj).size()<pageSize) {
				listView.setPullLoadEnable(false);
			} else {
				pageNo++;
				listView.setPullLoadEnable(true);
			}
			if (type.equals("vod")) {
				switch (requestHelper.getRequestType()) {
				case 1:
					showSucceed(rootView);
					bannerItems.clear();
					moreItems.clear();
					List<MediaInfo> datalist = (List<MediaInfo>) msg.obj;
					int count = datalist.size();
					for (int i = 0; i < count; i++) {
						// The first five items of page 1 feed the banner and the rest feed the
						// list. A reply of 10 gives 5 banner images and 5 rows; a reply of 3 gives
						// 3 banner images and no rows.
						if (i < 5) {
							bannerItems.add(datalist.get(i));

						} else {
							moreItems.add(datalist.get(i));
						}
					}
					// The banner images are built on every first-page load, so they follow the
					// new items.
					setupBanner(viewPager);
					adapter.notifyDataSetChanged();
					break;
				case 2:
					moreItems.addAll((List<MediaInfo>) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				}
			}else if (type.equals("search")||type.equals("like")) {
				switch (requestHelper.getRequestType()) {
					case 1:
						showSucceed(rootView);
						searchItems.clear();
						searchItems.addAll((List<MediaDetail>)msg.obj);
						adapter.notifyDataSetChanged();
						break;
					case 2:
						searchItems.addAll((List<MediaDetail>)msg.obj);
						adapter.notifyDataSetChanged();
						break;
				}
			}
		}
		
		@Override
		public void onStart() {
			// The full loading view appears only for a first-page load not started by
			// pull-to-refresh.
			if (requestHelper.getRequestType() == 1 &&!refreshing) {
				showUploading(rootView);
			}
		}

		@Override
		public void onFailure(Message msg) {
			// A failed request ends the refresh or load-more; a failed first-page request also
			// leaves the loading view.
			listView.stopLoading();
			if (requestHelper.getRequestType() == 1) {
				showSucceed(rootView);
			}
		}

		@Override
		public Message doRequest() {
			Message message = null;
			if (type.equals("vod")) {
				if(typeCode.equals("E8DC0EEB-8F55-4D8F-B963-A704C2CFE836")){
					switch (requestHelper.getRequestType()) {
					case 1:
					case 2:
						// Asks for vods of the category in typeCode, one page at a time.
						message = new ServerApi().getVodsByType(getActivity(),
								AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(),
								typeCode, pageNo, pageSize,"");
						break;
					}
				}else{
					switch (requestHelper.getRequestType()) {
					case 1:
					case 2:
						message = new ServerApi().getVodsByType(getActivity(),
								AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(),
								typeCode, pageNo, pageSize,"");
						break;
					}
				}
			}else if (type.equals("search")) {
				switch (requestHelper.getRequestType()) {
				case 1:
				case 2:
					// Searches for searchText within typeCode, limited to "vod" results.
					message = new ServerApi().searchMultiple(getActivity(),
							AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(),
							searchText, typeCode ,pageNo, pageSize,"vod");
					break;
				}
			}else if (type.equals("like")) {
				switch (requestHelper.getRequestType()) {
				case 1:
				case 2:
					// Fetches the user's collected "vod" items; typeCode is not used here.
					message = new ServerApi().getCollects(getActivity(),
							AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(),
							"vod",pageNo, pageSize);
					break;
				}
			}
			return message;
		}
	};
	@SuppressLint({ "InflateParams", "HandlerLeak" })
	private View createHeaderView() {
		// The header is inflated once per fragment view and reused across calls.
		if (headerView == null) {
			headerView = LayoutInflater.from(getActivity()).inflate(
					R.layout.a05_pager_viewpager, null);
			viewPager = (AdvViewPager) headerView
					.findViewById(R.id.a05_pager_viewpager);
			dotContainer = (LinearLayout) headerView
					.findViewById(R.id.a05_pager_viewgroup);
			titleView = (TextView) headerView
					.findViewById(R.id.a05_pager_title);
		}
		
		return headerView;
	}

	/**
	 * Adds one dot per banner item to dotContainer, which setupBanner empties first. A single dot
	 * is hidden, and dot 0 starts disabled as the selected one.
	 */
	private void setupDots() {
		dotViews = new ImageView[bannerAdapter.getRealCount()];
		for (int i = 0; i < bannerAdapter.getRealCount(); i++) {
			ImageView dotView = new ImageView(getActivity());
			dotView.setImageResource(R.drawable.dot);
			dotView.setScaleType(ScaleType.FIT_XY);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			dotView.setLayoutParams(lp);
			dotView.setPadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.dp6), 0, 0, 0);
			dotView.setClickable(true);

			if (bannerAdapter.getRealCount() == 1) {
				dotView.setVisibility(View.GONE);
			}
			dotContainer.addView(dotView);
			dotViews[i] = dotView;
			dotViews[i].setEnabled(true);
			dotViews[i].setTag(i);
		}
		selectedPosition = 0;
		// no dots when there are no banner items
		if (dotViews.length > 0) {
			dotViews[selectedPosition].setEnabled(false);
		}
	}
	
	/**
	 * Created in initList and used by dataCallback to refresh the list.
	 */
	private ListAdapter adapter;
	
	@Override
	protected void loadData() {
		// Runs only when the fragment is visible and a load is pending; clearing the flag first
		// keeps initList from running twice for one view.
		if (!visible || !pendingLoad) {
			return;
		}
		pendingLoad = false;
		initList();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner stops advancing with its view; a new view inflates its own header.
		if (autoScrollHandler != null)
			autoScrollHandler.removeMessages(1);
		headerView = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.v01_news_fragment, container,
				false);

		pendingLoad = true;
		// getArguments must be non-null; a missing "Type" falls back to "live".
		typeCode = getArguments().getString("typeCode","");
		type = getArguments().getString("Type", "live");
		searchText = getArguments().getString("Text","");
		loadData();
		return rootView;
	}

}
