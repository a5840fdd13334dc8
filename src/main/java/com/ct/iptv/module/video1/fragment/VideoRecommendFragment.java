/*
 * Shows a paged list of recommended videos next to a video detail screen, in one of three row
 * layouts chosen by category and typeName. onCreateView builds the list and adapter and marks a
 * load as pending, and loadData runs that load only once the fragment is visible. loadVideos and
 * pull-to-refresh start request type 1, which goes back to page 1 and replaces the data; load-more
 * starts type 2, which appends. loadCallback picks the server call by category in doRequest, and
 * onSuccess moves pageIndex on after a full page or turns off load-more after a short one. With an
 * empty category the programs list drives one-item rows; otherwise vodItems drives three-item grid
 * rows, or one-item rows when typeName is "综艺".
 */
package com.ct.iptv.module.video1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct.iptv.base.BaseFragment;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.entitys.MediaInfo;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.vod.model.VideoItem;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VideoRecommendFragment extends BaseFragment {

	/**
	 * Sent with the recommendation request when category is empty; loadVideos replaces it.
	 */
	private String        videoId;
	private XListView     listView;
	private VideoDetail2Activity activity;
	/**
	 * One-based page number sent to the server. Type-1 loads reset it to 1, and only onSuccess
	 * moves it on, after a full page: 9 items back from page 1 makes it 2, so the next load-more
	 * asks for page 2.
	 */
	private int       pageIndex        = 1;
	/**
	 * Page size sent to the server and the threshold in onSuccess: a reply with fewer items than
	 * this is taken as the last page.
	 */
	private int       pageSize         = 9;
	private String    firstProgramId   = "";
	/**
	 * Set in onCreateView and cleared by loadData, so each created view loads at most once through
	 * loadData.
	 */
	private boolean   pendingLoad      = false;
	/**
	 * An empty value selects program mode (programs list, getRecommendVods with videoId). Any
	 * other value selects vodItems and getVodRecommend with the activity's content id, and it is
	 * passed on to openVideo.
	 */
	private String    category         = "";
	/**
	 * Read from the fragment arguments. "综艺" gives one item per row; any other value gives
	 * three-item grid rows.
	 */
	private String    typeName         = "";
	/**
	 * Set by a pull and not reset anywhere in this class, so after the first pull, type-1 loads
	 * skip showUploading.
	 */
	private boolean pulledToRefresh = false;
	private View     rootView;

	private List<MediaInfo>     programs;
	private List<VideoItem> vodItems;
	private RecommendAdapter adapter;
	
	/**
	 * Keeps the activity for openVideo and getContentId. The fragment arguments must also be set
	 * before the view is created, since onCreateView reads typeName from them.
	 */
	public VideoRecommendFragment(VideoDetail2Activity activity, String vodCode, String category) {
		this.activity = activity;
		videoId = vodCode;
		this.category = category;
	}
	
	/**
	 * 加载推荐数据
	 * @param vodCode 视频id
	 */
	public void loadVideos(String vodCode) {
		videoId = vodCode;
		// Back to page 1 so the type-1 reply replaces the list instead of appending to it.
		pageIndex = 1;
		requestHelper.start(1, loadCallback);
	}

	@Override
	protected void loadData() {
		// Runs at the end of onCreateView; if the fragment is not visible then, pendingLoad stays
		// true and a later call that finds it visible does the load.
		if (visible && pendingLoad) {
            pendingLoad = false;
			loadVideos(videoId);
		}
	}
	
	/**
	 * Returns the vodCode at index 1 when there are at least two programs; otherwise returns the
	 * last stored value, initially "". Needs onCreateView first, since programs is created there.
	 */
	public String getFirstProgramId(){
		if(programs.size()>1){
			firstProgramId = programs.get(1).getVodCode();
		}
		
		return firstProgramId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_video_detail_recommend, container, false);
		pendingLoad = true;
		// Throws if no arguments Bundle was set; a missing key gives "".
		typeName = getArguments().getString("typeName", "");
		
		listView = (XListView) rootView.findViewById(R.id.lv_video_recommend);
		
		// 准备数据源适配器
		programs = new ArrayList<MediaInfo>();
		vodItems = new ArrayList<VideoItem>();
		adapter = new RecommendAdapter(getActivity());
		// The adapter reads programs and vodItems directly, so both lists must exist before it is
		// attached.
		listView.setAdapter(adapter);
		
		// Load-more starts enabled; onSuccess switches it off once a short page arrives.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {
			
			// 刷新数据
			@Override
			public void onRefresh() {
				pulledToRefresh = true;
				loadVideos(videoId);
			}
			
			// 加载更多
			@Override
			public void onLoadMore() {
				// Type 2 leaves pageIndex alone; onSuccess already advanced it after the last full
				// page.
				requestHelper.start(2, loadCallback);
			}
		});
		
		loadData();
		
		return rootView;
	}

	private class RecommendAdapter extends BaseAdapter {

		public RecommendAdapter(Context context) {
		}
		
		@Override
		public int getCount() {
			// Program mode has one row per program.
			if(category.equals("")){
				return programs.size();
			}else{
				if(!typeName.equals("综艺")){
				    // Grid rows are the item count divided by 3, rounded up: 7 items give 7 % 3 =
				    // 1, so 7 / 3 + 1 = 3 rows, the last holding one item.
				    return vodItems.size() % 3 != 0 ? vodItems.size() / 3 + 1 : vodItems.size() / 3;
				}
				else
				    return vodItems.size();
			}
		}

		@Override
		public Object getItem(int position) {
			if(category.equals("")){
			    return programs.get(position);
			}else{
				return vodItems.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(category.equals("")){
				ProgramHolder holder = null;
				if(convertView == null){
					holder = new ProgramHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.video_recommend_listview_item,null);
					holder.poster = (ImageView)convertView.findViewById(R.id.img1);
					holder.text1 = (TextView)convertView.findViewById(R.id.text1);
					holder.text2 = (TextView)convertView.findViewById(R.id.text2);
					holder.text3 = (TextView)convertView.findViewById(R.id.text3);
					
					convertView.setTag(holder);
				}else{
					holder = (ProgramHolder) convertView.getTag();
				}
				
				ImageLoader.display(programs.get(position).getPhotoPath(), holder.poster, ImageLoader.defaultOptions());
				holder.poster.setTag(programs.get(position).getPhotoPath());
				holder.text1.setText(programs.get(position).getTitle());
				holder.text2.setText(programs.get(position).getCommentNum() + "次评论");
				holder.text3.setText(programs.get(position).getCountNum() + "次播放");
				// A new listener is set on every bind, so a recycled row opens the program at its
				// current position; program mode passes an empty category and index 0.
				convertView.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						activity.openVideo(programs.get(position).getVodCode(), "", 0);						
					}
				});						
			}else{
				if(!typeName.equals("综艺")){
					// 列表item
					GridHolder holder = null;
					if(convertView == null){
						convertView = LayoutInflater.from(getActivity()).inflate(R.layout.v05_vod_fragment_item1,null);
						holder = new GridHolder();
						holder.image1 = (ImageView)convertView.findViewById(R.id.img1);
						holder.image2 = (ImageView)convertView.findViewById(R.id.img2);
						holder.image3 = (ImageView)convertView.findViewById(R.id.img3);
						holder.text1 = (TextView)convertView.findViewById(R.id.text1);
						holder.text2 = (TextView)convertView.findViewById(R.id.text2);
						holder.text3 = (TextView)convertView.findViewById(R.id.text3);
						holder.layout1 = (LinearLayout)convertView.findViewById(R.id.lin1);
						holder.layout2 = (LinearLayout)convertView.findViewById(R.id.lin2);
						holder.layout3 = (LinearLayout)convertView.findViewById(R.id.lin3);
						convertView.setTag(holder);
					}else{
						holder = (GridHolder) convertView.getTag();
					}
					
					int count = vodItems.size();
					// 加载第一张封面图与描述文字
					ImageLoader.display(vodItems.get(position*3).getSecondaryImageUrl(), holder.image1, ImageLoader.defaultOptions());
					holder.image1.setTag(vodItems.get(position*3).getSecondaryImageUrl());
					holder.text1.setText(vodItems.get(position*3).getClipName());
					holder.layout1.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							activity.openVideo(vodItems.get(position*3).getAssetId(), category, position*3);							
						}
					});
					// The second slot is filled only when item position*3+1 exists: with 7 items,
					// row 2 asks for index 7, 7 > 7 is false, so the slot is hidden.
					if(count >= position*3+1 && vodItems.size()>position*3+1){
						holder.layout2.setVisibility(View.VISIBLE);
						// 加载第二张封面图与描述文字
						ImageLoader.display(vodItems.get(position*3+1).getSecondaryImageUrl(), holder.image2, ImageLoader.defaultOptions());
						holder.image2.setTag(vodItems.get(position*3+1).getSecondaryImageUrl());
						holder.text2.setText(vodItems.get(position*3+1).getClipName());
						holder.layout2.setOnClickListener(new View.OnClickListener() {				
							@Override
							public void onClick(View v) {
								activity.openVideo(vodItems.get(position*3+1).getAssetId(), category, position*3+1);
							}
						});
					}
					else{
						// INVISIBLE keeps the slot's space, so the remaining items stay in their
						// columns; it also clears a slot left visible by a recycled row.
						holder.layout2.setVisibility(View.INVISIBLE);
					}
					
					// Same check for the third slot: with 8 items, row 2 needs index 8 and is
					// hidden.
					if(count >= position*3+2 && vodItems.size()>position*3+2){
						holder.layout3.setVisibility(View.VISIBLE);
						// 加载第三张封面图与描述文字
						ImageLoader.display(vodItems.get(position*3+2).getSecondaryImageUrl(), holder.image3, ImageLoader.defaultOptions());
						holder.image3.setTag(vodItems.get(position*3+2).getSecondaryImageUrl());
						holder.text3.setText(vodItems.get(position*3+2).getClipName());
						holder.layout3.setOnClickListener(new View.OnClickListener() {				
							@Override
							public void onClick(View v) {
								activity.openVideo(vodItems.get(position*3+2).getAssetId(), category, position*3+2);
							}
						});
					}
					else{
						holder.layout3.setVisibility(View.INVISIBLE);
					}
				}else{
					VodHolder holder = null;
					if(convertView == null){
						convertView = LayoutInflater.from(getActivity()).inflate(R.layout.v05_vod_fragment_item,null);
						holder = new VodHolder();
						holder.poster = (ImageView) convertView.findViewById(R.id.vod_head_img);
						holder.titleText = (TextView) convertView.findViewById(R.id.vod_head_text1);
						holder.detailText = (TextView) convertView.findViewById(R.id.vod_head_text2);
						holder.countText = (TextView) convertView.findViewById(R.id.vod_head_text3);
						
						convertView.setTag(holder);
					}else{
					    holder = (VodHolder) convertView.getTag();
					}
					
					ImageLoader.display(vodItems.get(position).getImageUrl(), holder.poster, ImageLoader.defaultOptions());
					holder.poster.setTag(vodItems.get(position).getImageUrl());
					holder.titleText.setText(vodItems.get(position).getClipName());
					holder.detailText.setText(vodItems.get(position).getStory());
					holder.countText.setText(vodItems.get(position).getLeader());
					convertView.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							// Passes the category and the item's absolute index in vodItems.
							activity.openVideo(vodItems.get(position).getAssetId(), category, position);
						}
					});
				}
			}
			
			return convertView;
		}

		/**
		 * 封面图与描述文字三图模式
		 */
		private class GridHolder{
			private ImageView image1; // 第一张封面图
			private ImageView image2; // 第二张封面图
			private ImageView image3; // 第三张封面图
			private TextView  text1; // 第一个描述文字
			private TextView  text2; // 第二个描述文字
			private TextView  text3; // 第三个描述文字
			private LinearLayout layout1;
			private LinearLayout layout2;
			private LinearLayout layout3;
		}
		
		/**
		 * 封面图与描述文字一图模式
		 */
		private class VodHolder{
			private ImageView poster; // 封面图
			private TextView  titleText; // 标题
			private TextView  detailText; // 简介
			private TextView  countText;
		}

		/**
		 * 封面图与描述文字一图模式
		 */
		private class ProgramHolder{
			private ImageView poster; // 封面图
			private TextView  text1; // 标题
			private TextView  text2; // 评论次数
			private TextView  text3; // 播放次数
		}
	}
	
	private TimeoutRequest.RequestCallback loadCallback = new TimeoutRequest.RequestCallback() {

		@Override
		public Message doRequest() {

			// Only types 1 and 2 make a request; any other type returns null. Both calls read the
			// current pageIndex and pageSize.
			switch (requestHelper.getRequestType()) {
			case 1: // 加载
			case 2: // 加载更多
				if(category.equals("")){
					// 加载视频推荐数据
					return new ServerApi().getRecommendVods(getActivity(), AppPreferences.getInstance(getActivity())
							.getUserInfo().getUserCode(), pageIndex, pageSize, videoId);
				}
				else{
				    // 加载点播视频推荐数据	
					return new ServerApi().getVodRecommend(getActivity(), AppPreferences.getInstance(getActivity())
							.getUserInfo().getUserCode(), pageIndex, pageSize, activity.getContentId());							
				}
			}

			return null;
		}

		@Override
		public void onStart() {
			// Only full loads that did not come from a pull show the loading view; load-more
			// relies on the list's own footer.
			if (requestHelper.getRequestType() == 1) {
				if(!pulledToRefresh){
					showUploading(rootView);
				}
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Message msg) {
			if (requestHelper.getRequestType() == 1 || requestHelper.getRequestType() == 2){
				// msg.obj must be a List. Example: pageSize 9 and 4 items back disables load-more
				// and leaves pageIndex unchanged.
				if(((List<?>)msg.obj).size() < pageSize){					
					listView.setPullLoadEnable(false);
				}
				else{
					// Advanced before the items are added, so the next load-more requests the
					// following page.
					pageIndex = pageIndex + 1;
					listView.setPullLoadEnable(true);
				}
			}
			switch (requestHelper.getRequestType()) {
			
			// 刷新数据
			case 1:
				if(category.equals("")){
					// Type 1 replaces the current list, so a refresh drops earlier pages.
					programs.clear();
					programs.addAll((Collection<? extends MediaInfo>) msg.obj);
					adapter.notifyDataSetChanged();
				}else{
					vodItems.clear();
					vodItems.addAll((Collection<? extends VideoItem>) msg.obj);	
					adapter.notifyDataSetChanged();
				}
				break;
				
			// 加载更多
			case 2:
				if(category.equals("")){
					// Type 2 appends to the list.
					programs.addAll((Collection<? extends MediaInfo>) msg.obj);
					adapter.notifyDataSetChanged();
				}else{
					vodItems.addAll((Collection<? extends VideoItem>) msg.obj);	
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(Message msg) {
			// Switches back from the loading view after a failed full load.
			if (requestHelper.getRequestType() == 1) {
				showSucceed(rootView);
			}
		}

		@Override
		public void onFinish() {
			// Runs for every request type, unlike the type-1-only view switch below.
			listView.stopLoading();
			if (requestHelper.getRequestType() == 1) {
				showSucceed(rootView);
			}
		}

	};
}
