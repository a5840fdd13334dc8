/*
 * Shows nearby short videos two ways: a paged list with inline playback, and a clustered map of
 * the same area, and flips between them with a card animation. Every server call goes through
 * requestHelper with the shared requestCallback, whose doRequest and onSuccess branch on the
 * request type. The first successful list load triggers a single map load, whose points feed a
 * ClusterManager that calls back into loadIcon and onClusterClick. The add-video button checks the
 * stored user before opening the Qupai recorder, and onActivityResult passes the edited file to
 * submitVideo for upload.
 */
package com.ct.iptv.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.cluster.ClusterClickListener;
import com.ct.iptv.cluster.ClusterGroup;
import com.ct.iptv.cluster.ClusterIconProvider;
import com.ct.iptv.cluster.ClusterItem;
import com.ct.iptv.cluster.ClusterManager;
import com.ct.iptv.cluster.DataClusterItem;
import com.ct.iptv.device.ScreenUtils;
import com.ct.iptv.cluster.IconCallback;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.Distance;
import com.ct.iptv.entitys.DistanceResult;
import com.ct.iptv.device.DateUtil;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.own.activity.O11_BindingPhoneActivity;
import com.ct.iptv.module.qupai.config.EditResult;
import com.ct.iptv.module.qupai.config.QupaiConstants;
import com.ct.iptv.module.qupai.config.RequestCodes;
import com.ct.iptv.module.qupai.activity.Qupai_SubVideo;
import com.ct.iptv.module.qupai.activity.WeiPai_ChowhoundshowDetails;
import com.ct.iptv.module.qupai.activity.Weipai_mapViewPagerTab;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.dialog.LoadingDialog;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;
import com.duanqu.qupai.bean.QupaiUploadTask;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.upload.QupaiUploadListener;
import com.duanqu.qupai.upload.UploadService;
import com.duanqu.qupai.utils.AppGlobalSetting;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The activity registers itself as the map's location source, camera, marker and info-window
 * listener, and as the ClusterManager's icon provider and click listener, so all map events come
 * back to this one instance.
 */
public class A11_Weipai_videoActivity extends BaseActivity implements OnClickListener, LocationSource, AMapLocationListener, AMap.OnCameraChangeListener,
		AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, ClusterClickListener, ClusterIconProvider {

	ImageView addVideoButton;
	private FrameLayout weipaiContainer;
	private FrameLayout listContainer;
	private FrameLayout mapContainer;

	private AnimatorSet animOut;
	private AnimatorSet animIn;

	private LayoutInflater itemInflater;

	/**
	 * False while the list side is showing. flipCard toggles it, and the animator listeners read
	 * it to decide whether listContainer is shown.
	 */
	private boolean isFlipped;
	MapView mapView;
	AMap aMap;
	/**
	 * Map points from the type 3 request; addClusterItems rebuilds the clusters from this list.
	 */
	private ArrayList<Distance> nearbyVideos;
	private boolean mapLoadRequested = false;
	/**
	 * Rows of the list. Each entry is either a single video (name "1") or a group row that is
	 * drawn only when it holds exactly three Distances.
	 */
	private List<DistanceResult> feedItems;
	private LayoutInflater layoutInflater;
	private View markerView;
	private Marker userMarker;

	private ClusterManager clusterManager;
	private XListView listView;
	private VideoListAdapter feedAdapter;
	/**
	 * Page sent by the list requests; set by onRefresh and onLoadMore before each request starts.
	 */
	private int pageNumber = 1;
	/**
	 * Stays true until the first type 1 success, which is what triggers the one-time map request.
	 */
	private boolean firstLoad = true;
	/**
	 * Position of the row that plays inline, or -1 when no row plays. Only one row can play at a
	 * time because getView compares each position with this single value.
	 */
	private int playingPosition = -1;
	/**
	 * View last started from a play button; onDestroy stops its playback.
	 */
	private PLVideoTextureView currentVideoView;
	/**
	 * Set together with coverPaths in onActivityResult, just before submitVideo reads both.
	 */
	private String videoFilePath;
	private String[] coverPaths;
	private String uploadedVideoUrl;
	private String uploadedImageUrl;
	private LoadingDialog submitDialog;
	/**
	 * Static selection for the map pager. onClusterClick clears and refills it immediately before
	 * starting Weipai_mapViewPagerTab.
	 */
	public static List<Distance> selectedDistances = new ArrayList<>();
		
		/**
		 * Passes its arguments unchanged to the UploadService singleton and returns the task it
		 * creates.
		 */
		private QupaiUploadTask createUploadTask(Context context, String taskId, File videoPath, File coverPath, String accessToken, String space,
			int uploadIndex, String tags, String description) {
		return UploadService.getInstance().createTask(context, taskId, videoPath, coverPath, accessToken, space, uploadIndex, tags, description);
	}
    		/**
    		 * Only IllegalArgumentException is caught and logged under the tag "upload"; any other
    		 * exception reaches the caller.
    		 */
    		private void startUpload(QupaiUploadTask task) {
		try {
			UploadService.getInstance().startUpload(task);
		} catch (IllegalArgumentException e) {
			Log.d("upload", "Missing some arguments. " + e.getMessage());
		}
	}

	private void setupCameraDistance() {
		// Camera distance scales with screen density: at density 2.0 it is 2.0 × 16000 = 32000. A
		// large distance keeps the 3D flip from drawing the rotating containers distorted or
		// clipped near the viewer.
		int distance = 16000;
		float scale = getResources().getDisplayMetrics().density * distance;
		listContainer.setCameraDistance(scale);
		mapContainer.setCameraDistance(scale);
	}

	/**
	 * Both animator sets are loaded once and retargeted on every flip. animOut's listener applies
	 * visibility when it starts, and animIn's applies it when it ends. Each reads isFlipped at the
	 * moment it fires, and flipCard changes the flag right after starting both. The end callback
	 * therefore sees the new value: a finished flip to the map leaves listContainer GONE, and a
	 * finished flip back leaves it VISIBLE.
	 */
	private void initAnimators() {
		animOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_out);
		animIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_in);
		animOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				if (isFlipped)
					listContainer.setVisibility(View.GONE);
				else
					listContainer.setVisibility(View.VISIBLE);
			}
		});
		animIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (isFlipped)
					listContainer.setVisibility(View.GONE);
				else
					listContainer.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Setting the listener on the UploadService singleton replaces any earlier listener, so only
	 * the latest submission's callbacks run. Both the error and completion paths dismiss
	 * submitDialog, and only completion moves on to Qupai_SubVideo.
	 */
	private void submitVideo() {
		submitDialog = new LoadingDialog(activity, R.string.submit, false);
		UploadService.getInstance().setQupaiUploadListener(new QupaiUploadListener() {

			@Override
			public void onUploadProgress(String taskid, long uploadedBytes, long totalBytes) {
				// Percentage done, worked out in long before narrowing to int: 512 of 2048 bytes
				// gives 100 × 512 / 2048 = 25.
				int progress = (int) (100 * uploadedBytes / totalBytes);
			}

			@Override
			public void onUploadError(String errorInfo, int uploadIndex, String key) {
				submitDialog.dismiss();

			}

			@Override
			public void onUploadComplte(String key, int uploadIndex, String url) {

				submitDialog.dismiss();

				// Video and cover URLs share the key returned by the upload; one ends in .mp4 and
				// the other in .jpg, each with the access token as a query parameter.
				uploadedVideoUrl = "http://media.example/v/" + url + ".mp4?token=" + QupaiConstants.accessToken;
				uploadedImageUrl = "http://media.example/v/" + url + ".jpg?token=" + QupaiConstants.accessToken;
				Intent intent = new Intent(activity, Qupai_SubVideo.class);
				intent.putExtra("videoFile", uploadedVideoUrl);
				intent.putExtra("imgUrl", uploadedImageUrl);
				// Started with editRequestCode, the same code used for the recorder.
				// onActivityResult never checks the request code, so it handles this result by
				// resultCode alone.
				A11_Weipai_videoActivity.this.startActivityForResult(intent, RequestCodes.editRequestCode);

			}
		});

		// A random UUID fills the taskId argument. coverPaths must hold at least one path.
		QupaiUploadTask task = createUploadTask(this, UUID.randomUUID().toString(), new File(videoFilePath), new File(coverPaths[0]),
				QupaiConstants.accessToken, QupaiConstants.space, QupaiConstants.uploadIndex, QupaiConstants.tags, QupaiConstants.description);
		startUpload(task);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a11_weipai_videoactivity);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		initViews();
		initAnimators();
		setupCameraDistance();
		// Loads the first list page. Its success, not onCreate, starts the map request.
		requestHelper.start(1, requestCallback);
	}

	/**
	 * Builds the lists, adapter and click handlers, then initialises the map last, because initMap
	 * relies on mapView from onCreate.
	 */
	public void initViews() {
		setPadding(findViewById(R.id.a11_weipailist_title));
		setPadding(findViewById(R.id.a11_weipaimap_title));
		itemInflater = LayoutInflater.from(this);
		nearbyVideos = new ArrayList<>();
		feedItems = new ArrayList<>();
		addVideoButton = (ImageView) findViewById(R.id.iv_addvideo);
		addVideoButton.setOnClickListener(this);
		weipaiContainer = (FrameLayout) findViewById(R.id.fl_weipaiactivity);
		listContainer = (FrameLayout) findViewById(R.id.fl_weipai_listview);
		mapContainer = (FrameLayout) findViewById(R.id.fl_weipai_map);
		listView = (XListView) findViewById(R.id.a11_listview);
		feedAdapter = new VideoListAdapter();
		listView.setAdapter(feedAdapter);
		// Pull-to-load is enabled, so scrolling to the end calls onLoadMore, which appends the
		// next page.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				// doRequest reads pageNumber when the request runs, so it must be set before
				// start. Refresh restarts at 1; load more advances first, so the first load-more
				// asks for page 2.
				pageNumber = 1;
				requestHelper.start(1, requestCallback);
			}

			@Override
			public void onLoadMore() {
				pageNumber++;
				requestHelper.start(2, requestCallback);
			}
		});

		findViewById(R.id.tv_map).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// flipCard only toggles, so each label flips whichever side is showing, whichever
				// label was tapped.
				flipCard(v);
			}
		});

		findViewById(R.id.tv_list).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flipCard(v);
			}
		});

		findViewById(R.id.iv_listreturn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findViewById(R.id.iv_return).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initMap();
	}

	/*
		* 初始化地图
		*/
	public void initMap() {
		// Requires the stored latitude and longitude to be numeric strings: Double.parseDouble
		// throws NumberFormatException on an empty or non-numeric value. The initial camera uses
		// zoom 18, tilt 60 and bearing 0.
		aMap = mapView.getMap();
		/*
		* 设置定位监听
		*/
		aMap.setLocationSource(this);
		/*
		* 设置是否显示定位按钮
		*/
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		/*
		* 是否显示指南针
		*/
		aMap.getUiSettings().setCompassEnabled(false);
		/*
		* 是否显示比例尺
		*/
		aMap.getUiSettings().setScaleControlsEnabled(false);
		/*
		* 设置高德地图logo位置
		*/
		aMap.getUiSettings().setLogoPosition(1);
		aMap.setOnMarkerClickListener(this);
		/*
		* 监听点击infowindow窗口事
		*/
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事
		/*
		* 设置自定义InfoWindow样式
		*/
		aMap.setInfoWindowAdapter(this);
		/*
		* 监听amap地图的移动
		*/
		aMap.setOnCameraChangeListener(this);
		aMap.setMyLocationType(1);
		// This later call overrides the earlier setMyLocationButtonEnabled(true), so the location
		// button ends up hidden.
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(Double.parseDouble(AppPreferences.getInstance(
				activity).getLatitude()), Double.parseDouble(AppPreferences.getInstance(activity).getLongitude())), 18, 60, 0)));
		// Kept for updateUserMarker, which inflates the user icon view from it.
		layoutInflater = getLayoutInflater();
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
	}

	/*
	* 定位成功后回调函数
	*/
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
	}

	/*
	* 创建并移动用户marker标记
	*/
	public void updateUserMarker() {
		// A fresh view is inflated on every call because BitmapDescriptorFactory.fromView captures
		// the view as a bitmap when the marker is built.
		markerView = layoutInflater.inflate(R.layout.weipai_map_user_icon_mark, null);
		// Removing the previous marker keeps a single user marker on the map, even though this
		// method runs once for every cluster icon.
		if (userMarker != null)
			userMarker.remove();
		userMarker = new Marker(null);
		MarkerOptions markerOptions = new MarkerOptions();
		// The stored latitude is checked for emptiness and the longitude is assumed to be filled
		// with it; with an empty latitude the options get no position.
		if (!AppPreferences.getInstance(activity).getLatitude().equals(""))
			markerOptions.position(new LatLng(Double.parseDouble(AppPreferences.getInstance(activity).getLatitude()), Double.parseDouble(AppPreferences
					.getInstance(activity).getLongitude())));
		markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
		userMarker = aMap.addMarker(markerOptions);
	}

	/*
	* 创建cluster
	*/
	public void addClusterItems() {
		// Builds a new ClusterManager on every map load, replacing the previous one. Items are
		// grouped within 80 dp as converted by ScreenUtils.dpToPx. Each item keeps its Distance
		// as data for the click and icon callbacks.
		int size = nearbyVideos.size();
		List<ClusterItem> itemList = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			Distance distance = nearbyVideos.get(i);
			// Points with an empty lat or lng are skipped, so five Distances with one blank
			// longitude give four cluster items.
			if (!distance.getLat().equals("") && !distance.getLng().equals(""))
				itemList.add(new DataClusterItem(new LatLng(Double.parseDouble(distance.getLat()), Double.parseDouble(distance.getLng())), distance));
		}
		clusterManager = new ClusterManager(aMap, itemList, ScreenUtils.dpToPx(this, 80.0F), this);
		// With both set, icons are built by loadIcon and cluster taps arrive at onClusterClick on
		// this activity.
		clusterManager.setLoader(this);
		clusterManager.setClickListener(this);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onClusterClick(Marker marker, List<ClusterItem> clusterItems) {
		int size = clusterItems.size();
		List<Distance> tempDistances = new ArrayList<>();
		if (size == 1) {
			tempDistances.add(((Distance) ((DataClusterItem) clusterItems.get(0)).getData()));
			// Clearing first drops the selection from an earlier cluster tap, so the pager never
			// sees a mix of two clusters.
			A11_Weipai_videoActivity.selectedDistances.clear();
			A11_Weipai_videoActivity.selectedDistances.addAll(tempDistances);
			startActivity(new Intent(activity, Weipai_mapViewPagerTab.class));
		} else {
			for (int i = 0; i < size; i++) {
				tempDistances.add(((Distance) ((DataClusterItem) clusterItems.get(i)).getData()));
			}
			A11_Weipai_videoActivity.selectedDistances.clear();
			A11_Weipai_videoActivity.selectedDistances.addAll(tempDistances);
			startActivity(new Intent(activity, Weipai_mapViewPagerTab.class));
		}
	}

	@Override
	public void loadIcon(ClusterGroup clusterGroup, IconCallback iconCallback) {
		View view;
		List<ClusterItem> itemList = clusterGroup.getItems();
		// Requires a non-empty group, since element 0 is read before the size is checked.
		DataClusterItem dataClusterItem = ((DataClusterItem) clusterGroup.getItems().get(0));
		if (itemList.size() > 1) {
			view = itemInflater.inflate(R.layout.weipai_mapitem2, null);
			((TextView) view.findViewById(R.id.tv_cluster_count)).setText(String.valueOf(itemList.size()));
			Distance distance = (Distance) dataClusterItem.getData();
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_userhead);
			ImageLoader.display(distance.getPicUrl(), imageView, ImageLoader.avatarOptions());
			imageView.setTag(distance.getPicUrl());
			iconCallback.onIconReady(BitmapDescriptorFactory.fromView(view));
		} else {
			view = itemInflater.inflate(R.layout.weipai_mapitem1, null);
			Distance distance = (Distance) dataClusterItem.getData();
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_userhead);
			TextView textView = (TextView) view.findViewById(R.id.tv_distance);
			ImageLoader.display(distance.getPicUrl(), imageView, ImageLoader.avatarOptions());
			imageView.setTag(distance.getPicUrl());
			textView.setText(distance.getDistance() + " m");
			iconCallback.onIconReady(BitmapDescriptorFactory.fromView(view));
		}
		// Runs after each icon, so the user marker is rebuilt once for every cluster drawn.
		updateUserMarker();
	}

	// request types: 1 = first page, 2 = next page, 3 = map data
	private TimeoutRequest.RequestCallback requestCallback = new TimeoutRequest.RequestCallback() {

		@Override
		public void onSuccess(Message message) {
			// The type is read from requestHelper when the callback fires, so it reflects
			// whichever request start set last.
			switch (requestHelper.getRequestType()) {
			case 1:
				listView.stopLoading();
				// Page 1 replaces the whole list, while page 2 at the next case appends to it. The
				// casts require message.obj to hold the list type of that request.
				feedItems.clear();
				feedItems.addAll((List<DistanceResult>) message.obj);
				feedAdapter.refreshList();
				// Only the first successful page-1 load starts the map request. A later
				// pull-to-refresh reloads the list but not the map. If the first load fails, the
				// map waits for the next successful refresh.
				if (firstLoad) {
					firstLoad = false;
					requestHelper.start(3, requestCallback);
				}
				break;
			case 2:
				listView.stopLoading();
				feedItems.addAll((List<DistanceResult>) message.obj);
				feedAdapter.refreshList();
				break;
			case 3:
				// Map data replaces the previous points, and a new ClusterManager is built from
				// them.
				nearbyVideos.clear();
				nearbyVideos.addAll((List<Distance>) message.obj);
				addClusterItems();
				break;
			}
		}

		@Override
		public void onFailure(Message message) {
			// A failed type 3 request changes nothing on screen; the list types only stop the
			// loading indicator.
			switch (requestHelper.getRequestType()) {
			case 1:
				listView.stopLoading();
				break;
			case 2:
				listView.stopLoading();
				break;
			}
		}

		@Override
		public Message doRequest() {
			Message msg = null;
			switch (requestHelper.getRequestType()) {
			case 1:
				msg = new ServerApi().getVideoList(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(), AppPreferences.getInstance(activity)
						.getLatitude(), AppPreferences.getInstance(activity).getLongitude(), pageNumber, 2);
				break;
			case 2:
				msg = new ServerApi().getVideoList(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(), AppPreferences.getInstance(activity)
						.getLatitude(), AppPreferences.getInstance(activity).getLongitude(), pageNumber, 2);
				break;
			case 3:
				mapLoadRequested = true;
				msg = new ServerApi().getVideoMapList(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(), AppPreferences.getInstance(activity)
						.getLatitude(), AppPreferences.getInstance(activity).getLongitude(), 50, 0);
				break;

			}
			return msg;
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_addvideo:
			if (AppPreferences.getInstance(activity).getUserInfo().getUserType().equals("1")) {
				if (AppPreferences.getInstance(activity).getUserInfo().getPhoneNum().equals("")) {
					startActivity(new Intent(activity, O11_BindingPhoneActivity.class));
				} else {
					final AppGlobalSetting appGlobalSetting = new AppGlobalSetting(
							A11_Weipai_videoActivity.this.getApplicationContext());
					// The flag is read with a default of true and then saved as false. The first
					// recorder launch therefore passes true, and later launches pass the stored
					// false.
					final Boolean hasVideoInListPref = appGlobalSetting.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);
					QupaiManager.getQupaiService(activity).showRecordPage(activity, RequestCodes.editRequestCode, hasVideoInListPref.booleanValue());
					appGlobalSetting.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
				}
			} else
				startActivity(new Intent(activity, O04_LoginActivity.class));
			break;
		}
	}

	/**
	 * The side now showing gets animOut and the other side gets animIn; the flag flips only after
	 * both animations have started.
	 */
	public void flipCard(View view) {
		if (!isFlipped) {
			animOut.setTarget(listContainer);
			animIn.setTarget(mapContainer);
			animOut.start();
			animIn.start();
			isFlipped = true;
		} else {
			animOut.setTarget(mapContainer);
			animIn.setTarget(listContainer);
			animOut.start();
			animIn.start();
			isFlipped = false;
		}
	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {

	}

	@Override
	public void deactivate() {

	}

	private class VideoListAdapter extends BaseAdapter {

		/**
		 * One options object is shared by every row's player.
		 */
		private AVOptions playerOptions = new AVOptions();

		public VideoListAdapter() {
			// Both timeouts are 10 × 1000 = 10000 ms.
			playerOptions.setInteger("timeout", 10 * 1000);
			playerOptions.setInteger("get-av-frame-timeout", 10 * 1000);
			playerOptions.setInteger("live-streaming", 0);
			playerOptions.setInteger("mediacodec", 0);
			playerOptions.setInteger("start-on-prepared", 1);
		}

		public DistanceResult getFeedItem(int position) {
			// No bounds check is made, so an out-of-range position throws
			// IndexOutOfBoundsException.
			return feedItems.get(position);
		}

		public void refreshList() {
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return feedItems.size();
		}

		@Override
		public Object getItem(int position) {
			return getFeedItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final VideoItemHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.a11_weipai_listvideo_item, null);
				holder = new VideoItemHolder();
				holder.itemRoot = (RelativeLayout) convertView.findViewById(R.id.rel);
				holder.horizontalRow = (LinearLayout) convertView.findViewById(R.id.lin_horizontal);
				holder.coverImage = (ImageView) convertView.findViewById(R.id.img_pic1);
				holder.avatarImage = (ImageView) convertView.findViewById(R.id.img_user1);
				holder.titleText = (TextView) convertView.findViewById(R.id.text_title1);
				holder.userNameText = (TextView) convertView.findViewById(R.id.text_username1);
				holder.timeText = (TextView) convertView.findViewById(R.id.text_time1);
				holder.thumb1 = (ImageView) convertView.findViewById(R.id.img_horizontal_1);
				holder.avatar1 = (ImageView) convertView.findViewById(R.id.img_horizontal_2);
				holder.thumb2 = (ImageView) convertView.findViewById(R.id.img_horizontal_3);
				holder.avatar2 = (ImageView) convertView.findViewById(R.id.img_horizontal_4);
				holder.thumb3 = (ImageView) convertView.findViewById(R.id.img_horizontal_5);
				holder.avatar3 = (ImageView) convertView.findViewById(R.id.img_horizontal_6);
				holder.distance1 = (TextView) convertView.findViewById(R.id.text_horizontal_1);
				holder.describe1 = (TextView) convertView.findViewById(R.id.text_horizontal_2);
				holder.distance2 = (TextView) convertView.findViewById(R.id.text_horizontal_3);
				holder.describe2 = (TextView) convertView.findViewById(R.id.text_horizontal_4);
				holder.distance3 = (TextView) convertView.findViewById(R.id.text_horizontal_5);
				holder.describe3 = (TextView) convertView.findViewById(R.id.text_horizontal_6);
				holder.deleteText = (TextView) convertView.findViewById(R.id.text_del);
				holder.videoFrame = (FrameLayout) convertView.findViewById(R.id.frame_layout);
				holder.videoView = (PLVideoTextureView) convertView.findViewById(R.id.VideoView);
				holder.loadingView = (LinearLayout) convertView.findViewById(R.id.LoadingView);
				holder.playButton = (ImageView) convertView.findViewById(R.id.play);
				holder.rotateLayout = (LinearLayout) convertView.findViewById(R.id.lin_rot);
				// The holder is stored on the view so a recycled row skips the findViewById
				// lookups.
				convertView.setTag(holder);
			} else
				holder = (VideoItemHolder) convertView.getTag();
			if (getFeedItem(position) instanceof DistanceResult && getFeedItem(position).getName().equals("1")) {
				holder.itemRoot.setVisibility(View.VISIBLE);
				holder.horizontalRow.setVisibility(View.GONE);
				ImageLoader.display(getFeedItem(position).getDistance().getPicUrl(), holder.coverImage, ImageLoader.coverOptions());
				holder.coverImage.setTag(getFeedItem(position).getDistance().getPicUrl());
				ImageLoader.display(getFeedItem(position).getDistance().getUserUrl(), holder.avatarImage, ImageLoader.avatarOptions());
				holder.avatarImage.setTag(getFeedItem(position).getDistance().getUserUrl());
				holder.titleText.setText(getFeedItem(position).getDistance().getDescribes());
				holder.userNameText.setText(getFeedItem(position).getDistance().getUserName());
				// createTime is parsed and reformatted for display.
				holder.timeText.setText(DateUtil.formatTime(Long.valueOf(DateUtil.parseTime(getFeedItem(position).getDistance().getCreateTime()))));
				if (getFeedItem(position).getDistance().getCanDelete().equals("1"))
					holder.deleteText.setVisibility(View.VISIBLE);
				else
					holder.deleteText.setVisibility(View.GONE);

				// The listener is set again on every bind so it captures this row's position. The
				// item is read when the delete request runs, and success refreshes the list and
				// shows the server's message.
				holder.deleteText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						new TimeoutRequest().start(1, new TimeoutRequest.RequestCallback() {

							@Override
							public void onSuccess(Message msg) {
								listView.startRefresh();
								ToastUtil.show(activity, msg.obj.toString());

							}

							@Override
							public void onFailure(Message msg) {
								ToastUtil.show(activity, msg.obj.toString());

							}

							@Override
							public Message doRequest() {
								return new ServerApi().deleteShort(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(),
										getFeedItem(position).getDistance().getId());
							}
						});

					}
				});

				// A recycled view may still hold a player from another row, so rows other than
				// playingPosition show the cover and pause their view. The matching row hides the
				// cover and the delete label and starts the video with the shared options.
				if (playingPosition != position) {
					holder.coverImage.setVisibility(View.VISIBLE);
					holder.videoFrame.setVisibility(View.GONE);

					holder.playButton.setVisibility(View.VISIBLE);
					holder.rotateLayout.setVisibility(View.VISIBLE);
					if (getFeedItem(position).getDistance().getCanDelete().equals("1"))
						holder.deleteText.setVisibility(View.VISIBLE);
					else
						holder.deleteText.setVisibility(View.GONE);
					holder.videoView.pause();
				} else {
					holder.deleteText.setVisibility(View.GONE);
					holder.coverImage.setVisibility(View.GONE);
					holder.videoFrame.setVisibility(View.VISIBLE);
					holder.playButton.setVisibility(View.GONE);
					holder.rotateLayout.setVisibility(View.GONE);
					holder.videoView.setBufferingIndicator(holder.loadingView);
					holder.videoView.setAVOptions(playerOptions);
					holder.videoView.setDisplayAspectRatio(1);
					holder.videoView.setVideoPath(getFeedItem(position).getDistance().getVideoUrl());
					holder.videoView.start();
				}
				// When playback finishes, the row's cover and play button are shown again.
				holder.videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(PLMediaPlayer plMediaPlayer) {
						holder.coverImage.setVisibility(View.VISIBLE);
						holder.videoFrame.setVisibility(View.GONE);
						holder.playButton.setVisibility(View.VISIBLE);
						holder.rotateLayout.setVisibility(View.VISIBLE);
					}
				});
				holder.videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
						// On an error the player is started again if it is not playing, and
						// returning true marks the error as handled.
						if (!holder.videoView.isPlaying())
							holder.videoView.start();
						return true;
					}
				});
				holder.playButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Setting playingPosition and then calling notifyDataSetChanged makes
						// getView rebind this row in play mode and every other row in cover mode.
						// An empty URL shows a toast instead of rebinding.
						currentVideoView = holder.videoView;
						playingPosition = position;
						if (!getFeedItem(position).getDistance().getVideoUrl().equals(""))
							notifyDataSetChanged();
						else
							ToastUtil.show(activity, "视频地址错误");

					}
				});

				holder.coverImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Resetting to -1 and rebinding stops inline play before the detail screen
						// opens with the video's fields as extras under request code 12.
						// getDistance() must be non-null for the toString call.
						playingPosition = -1;
						refreshList();
						Intent intent = new Intent(activity, WeiPai_ChowhoundshowDetails.class);
						intent.putExtra("videoId", getFeedItem(position).getDistance().getId());
						intent.putExtra("videoUrl", getFeedItem(position).getDistance().getVideoUrl());
						intent.putExtra("userUrl", getFeedItem(position).getDistance().getUserUrl());
						intent.putExtra("userName", getFeedItem(position).getDistance().getUserName());
						intent.putExtra("describes", getFeedItem(position).getDistance().getDescribes());
						intent.putExtra("isfabulous", getFeedItem(position).getDistance().getIsFabulous());
						intent.putExtra("userComments", getFeedItem(position).getDistance().getUserComments());
						intent.putExtra("userFabulous", getFeedItem(position).getDistance().getUserFabulous());
						intent.putExtra("picUrl", getFeedItem(position).getDistance().getPicUrl());
						intent.putExtra("address", getFeedItem(position).getDistance().getAddress());
						intent.putExtra("candel", getFeedItem(position).getDistance().getCanDelete());
						intent.putExtra("distance", getFeedItem(position).getDistance().getDistance().toString());
						A11_Weipai_videoActivity.this.startActivityForResult(intent, 12);

					}
				});
			} else {
				// Group rows need exactly three Distances, since indexes 0, 1 and 2 are read
				// without further checks.
				if (getFeedItem(position).getDistances().size() == 3) {
					holder.itemRoot.setVisibility(View.GONE);
					holder.horizontalRow.setVisibility(View.VISIBLE);
					List<Distance> distances = getFeedItem(position).getDistances();
					ImageLoader.display(distances.get(0).getPicUrl(), holder.thumb1, ImageLoader.coverOptions());
					holder.thumb1.setTag(distances.get(0).getPicUrl());
					ImageLoader.display(distances.get(0).getUserUrl(), holder.avatar1, ImageLoader.avatarOptions());
					holder.avatar1.setTag(distances.get(0).getUserUrl());
					// Each thumbnail opens the detail screen with the same extras as the single
					// card, taken from its own index in the group.
					holder.thumb1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							playingPosition = -1;
							refreshList();
							Intent intent = new Intent(activity, WeiPai_ChowhoundshowDetails.class);
							intent.putExtra("videoId", getFeedItem(position).getDistances().get(0).getId());
							intent.putExtra("videoUrl", getFeedItem(position).getDistances().get(0).getVideoUrl());
							intent.putExtra("userUrl", getFeedItem(position).getDistances().get(0).getUserUrl());
							intent.putExtra("userName", getFeedItem(position).getDistances().get(0).getUserName());
							intent.putExtra("describes", getFeedItem(position).getDistances().get(0).getDescribes());
							intent.putExtra("isfabulous", getFeedItem(position).getDistances().get(0).getIsFabulous());
							intent.putExtra("userComments", getFeedItem(position).getDistances().get(0).getUserComments());
							intent.putExtra("userFabulous", getFeedItem(position).getDistances().get(0).getUserFabulous());
							intent.putExtra("picUrl", getFeedItem(position).getDistances().get(0).getPicUrl());
							intent.putExtra("address", getFeedItem(position).getDistances().get(0).getAddress());
							intent.putExtra("candel", getFeedItem(position).getDistances().get(0).getCanDelete());
							intent.putExtra("distance", getFeedItem(position).getDistances().get(0).getDistance().toString());
							A11_Weipai_videoActivity.this.startActivityForResult(intent, 12);

						}
					});
					ImageLoader.display(distances.get(1).getPicUrl(), holder.thumb2, ImageLoader.coverOptions());
					holder.thumb2.setTag(distances.get(1).getPicUrl());
					ImageLoader.display(distances.get(1).getUserUrl(), holder.avatar2, ImageLoader.avatarOptions());
					holder.avatar2.setTag(distances.get(1).getUserUrl());
					holder.thumb2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							playingPosition = -1;
							refreshList();
							Intent intent = new Intent(activity, WeiPai_ChowhoundshowDetails.class);

							intent.putExtra("videoId", getFeedItem(position).getDistances().get(1).getId());
							intent.putExtra("videoUrl", getFeedItem(position).getDistances().get(1).getVideoUrl());
							intent.putExtra("userUrl", getFeedItem(position).getDistances().get(1).getUserUrl());
							intent.putExtra("userName", getFeedItem(position).getDistances().get(1).getUserName());
							intent.putExtra("describes", getFeedItem(position).getDistances().get(1).getDescribes());
							intent.putExtra("isfabulous", getFeedItem(position).getDistances().get(1).getIsFabulous());
							intent.putExtra("userComments", getFeedItem(position).getDistances().get(1).getUserComments());
							intent.putExtra("userFabulous", getFeedItem(position).getDistances().get(1).getUserFabulous());
							intent.putExtra("picUrl", getFeedItem(position).getDistances().get(1).getPicUrl());
							intent.putExtra("address", getFeedItem(position).getDistances().get(1).getAddress());
							intent.putExtra("candel", getFeedItem(position).getDistances().get(1).getCanDelete());
							intent.putExtra("distance", getFeedItem(position).getDistances().get(1).getDistance().toString());
							A11_Weipai_videoActivity.this.startActivityForResult(intent, 12);

						}
					});
					ImageLoader.display(distances.get(2).getPicUrl(), holder.thumb3, ImageLoader.coverOptions());
					holder.thumb3.setTag(distances.get(2).getPicUrl());
					ImageLoader.display(distances.get(2).getUserUrl(), holder.avatar3, ImageLoader.avatarOptions());
					holder.avatar3.setTag(distances.get(2).getUserUrl());
					holder.thumb3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							playingPosition = -1;
							refreshList();
							Intent intent = new Intent(activity, WeiPai_ChowhoundshowDetails.class);

							intent.putExtra("videoId", getFeedItem(position).getDistances().get(2).getId());
							intent.putExtra("videoUrl", getFeedItem(position).getDistances().get(2).getVideoUrl());
							intent.putExtra("userUrl", getFeedItem(position).getDistances().get(2).getUserUrl());
							intent.putExtra("userName", getFeedItem(position).getDistances().get(2).getUserName());
							intent.putExtra("describes", getFeedItem(position).getDistances().get(2).getDescribes());
							intent.putExtra("isfabulous", getFeedItem(position).getDistances().get(2).getIsFabulous());
							intent.putExtra("userComments", getFeedItem(position).getDistances().get(2).getUserComments());
							intent.putExtra("userFabulous", getFeedItem(position).getDistances().get(2).getUserFabulous());
							intent.putExtra("picUrl", getFeedItem(position).getDistances().get(2).getPicUrl());
							intent.putExtra("address", getFeedItem(position).getDistances().get(2).getAddress());
							intent.putExtra("candel", getFeedItem(position).getDistances().get(2).getCanDelete());
							intent.putExtra("distance", getFeedItem(position).getDistances().get(2).getDistance().toString());
							A11_Weipai_videoActivity.this.startActivityForResult(intent, 12);

						}
					});
					// A distance of 0 shows an empty label, and any other value is formatted, so
					// the three labels can differ.
					if (distances.get(0).getDistance().longValue() != 0)
						holder.distance1.setText(DateUtil.formatDistance(distances.get(0).getDistance().longValue()));
					else
						holder.distance1.setText("");
					holder.describe1.setText(distances.get(0).getDescribes());
					if (distances.get(1).getDistance().longValue() != 0)
						holder.distance2.setText(DateUtil.formatDistance(distances.get(1).getDistance().longValue()));
					else
						holder.distance2.setText("");
					holder.describe2.setText(distances.get(1).getDescribes());
					if (distances.get(2).getDistance().longValue() != 0)
						holder.distance3.setText(DateUtil.formatDistance(distances.get(2).getDistance().longValue()));
					else
						holder.distance3.setText("");
					holder.describe3.setText(distances.get(2).getDescribes());
				} else {
					holder.itemRoot.setVisibility(View.GONE);
					holder.horizontalRow.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		private class VideoItemHolder {

			private RelativeLayout itemRoot;
			private LinearLayout horizontalRow;
			private ImageView coverImage;
			private ImageView avatarImage;
			private ImageView thumb1;
			private ImageView avatar1;
			private ImageView playButton;
			private TextView titleText;
			private TextView userNameText;
			private TextView timeText;
			private TextView distance1;
			private TextView describe1;
			private ImageView thumb2;
			private ImageView avatar2;
			private ImageView thumb3;
			private ImageView avatar3;
			private TextView distance2;
			private TextView describe2;
			private TextView distance3;
			private TextView describe3;
			private FrameLayout videoFrame;
			private PLVideoTextureView videoView;
			private LinearLayout loadingView;
			private LinearLayout rotateLayout;
			private TextView deleteText;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (currentVideoView != null && selectedDistances != null) {
			A11_Weipai_videoActivity.selectedDistances.clear();
			currentVideoView.stopPlayback();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK result is read as a recorder edit result: its file path and thumbnails are
		// stored, and submitVideo uploads them. The duration value is read but not used.
		if (resultCode == Activity.RESULT_OK) {
			EditResult editResult = new EditResult(data);
			videoFilePath = editResult.getPath();
			coverPaths = editResult.getThumbnails();
			editResult.getDuration();
			submitVideo();
		}
		else if (resultCode == 123) {
			listView.startRefresh();
		}
	}
}
