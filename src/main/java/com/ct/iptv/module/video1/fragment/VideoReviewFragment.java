/*
 * Shows a channel's schedule as a ViewPager of days with sliding tab titles; each page lists that
 * day's programs with a status button for replay, reserving, or live. setDays copies the tabs and
 * rebuilds every page through populatePages, which needs the viewPager and tabLayout set in
 * onCreateView. Each page has its own ReviewProgramAdapter with its own TimeoutRequest. Tapping
 * the button on a future program sends an add or remove reservation through ServerApi.reserve, and
 * on a "1" reply the callback restyles that button and updates the program's reserve state. Status
 * comes from comparing the current time with the program's start and end each time a row is bound.
 */
package com.ct.iptv.module.video1.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.iptv.base.BaseFragment;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.DateUtil;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.entitys.ProgramTab;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.model.ProgramInfo;
import com.ct.iptv.module.video1.slidingtab.SlidingTabLayout;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.itv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoReviewFragment extends BaseFragment {

	/**
	 * Set to the middle page by populatePages, and to the row's day index when a tap lands on a
	 * program that cannot be reserved.
	 */
	private int                  currentPage; // 当前页索引
	private VideoDetail1Activity activity;
	/**
	 * Row index recorded together with currentPage on such a tap.
	 */
	private int       selectedPosition;  // 当前行索引
	private ViewPager viewPager;
	private SlidingTabLayout         tabLayout;
	private List<ProgramTab>         days;
	private List<String>             pageTitles;
	private List<View>               pageViews;

	public VideoReviewFragment(VideoDetail1Activity activity) {
		this.activity = activity;
	}

	/**
	 * 回放加载后跳转到正在播放栏目
	 * 
	 * @param listView    列表控件
	 * @param programList 栏目数据源
	 */
	private void scrollToCurrentProgram(ListView listView, List<ProgramInfo> programList) {
		// Selects the first program whose start-to-end range, both ends included, contains now;
		// with 10:00–11:00 and 11:00–12:00 at exactly 11:00, the first one wins. If none matches,
		// the selection is left unchanged.
		long currentTime = new Date().getTime(); // 当前时间
		for (int i = 0; i < programList.size(); i++) {
			ProgramInfo item = programList.get(i);
			// 判断当前position是否正在播放
			if (currentTime >= DateUtil.parseDate(item.getStartTime()).getTime() && currentTime <= DateUtil.parseDate(item.getEndTime()).getTime()) {
				listView.setSelection(i);
				break;
			}
		}
	}

	/**
	 * 创建分页内容 每页对应一个标题与内容
	 */
	private void populatePages() {
		int size = days.size();

		// 页面集合
		pageViews = new ArrayList<View>();
		// New lists on every call, so pages from an earlier setDays are dropped.
		pageTitles = new ArrayList<String>();
		pageTitles.clear();
		pageViews.clear();

		// 将每一天当前的列表数据写入页面中
		for (int i = 0; i < size; i++) {
			String date = days.get(i).getTabText();
			pageTitles.add(date);

			// 写入每一页的内容视图
			View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.video_reviewlist, null);
			ListView listView = (ListView) view.findViewById(R.id.lv_video_program);

			// Each day gets its own adapter, tagged with its day index i.
			ReviewProgramAdapter adapter = new ReviewProgramAdapter(activity, i);
			// Only days whose rows are non-null get a page view.
			if (days.get(i).getRows() != null) {
				List<ProgramInfo> programList = days.get(i).getRows();
				listView.setAdapter(adapter);
				adapter.addPrograms(programList);

				// 如果是今天，跳转到当前栏目
				if (date.equals("今天")) {
					if (programList != null)
						scrollToCurrentProgram(listView, programList);
				}

				pageViews.add(view);
			}
		}

		// Serves the prebuilt views: instantiateItem returns the view itself, which is why
		// isViewFromObject compares by identity.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view from the container but keeps it in pageViews, so it can be
				// added again later.
				container.removeView(pageViews.get(position));
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return pageTitles.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageViews.get(position));
				return pageViews.get(position);
			}
		});
		tabLayout.setViewPager(viewPager); // 绑定标题

		// Integer division picks the middle page: 7 days give page 3, the fourth tab; 0 days give
		// 0.
		currentPage = size / 2;
		// 将视图切换到中间一页
		viewPager.setCurrentItem(size / 2);
	}

	/**
	 * 加载回看数据
	 * 
	 * @param days 回看数据
	 */
	public void setDays(List<ProgramTab> days) {
		// 更新天数
		if (this.days != null) {
			// The tabs are copied into this fragment's own list. onCreateView must run first,
			// because populatePages uses viewPager, tabLayout and getActivity.
			this.days.clear();
			this.days.addAll(days);
		} else {
			this.days = new ArrayList<ProgramTab>();
			this.days.addAll(days);
		}
		// 写入显示视图
		populatePages();
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_detail_review, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);

		// 准备数据适配器
		days = new ArrayList<ProgramTab>();
		
		tabLayout = (SlidingTabLayout) view.findViewById(R.id.slidingtab);
		tabLayout.setBorderThickness(0);
		tabLayout.setIndicatorThickness(0);
		// Two text colours: opaque white and white at alpha 0x80.
		tabLayout.setTextColor(new int[] { 0xffffffff, 0x80ffffff });
		tabLayout.setTextSize(13);
		tabLayout.setItemWidthWithDP(0);

		return view;
	}

	/**
	 * 回看内容列表适配器
	 */
	private class ReviewProgramAdapter extends BaseAdapter {

		/**
		 * Request type codes passed to requestHelper.start and read back in doRequest and
		 * onSuccess.
		 */
		private final int                subscribeAction = 1;
		private final int                cancelAction    = 2;
		private VideoDetail1Activity     activity;
		private int                      dayIndex;
		private List<ProgramInfo>        programs        = new ArrayList<ProgramInfo>();
		/**
		 * One request helper per page adapter, so each day's reservation requests are tracked
		 * separately.
		 */
		private TimeoutRequest           requestHelper   = new TimeoutRequest();
		/**
		 * The program being reserved or cancelled, set by subscribe or cancel before the request
		 * starts. A later tap on this page overwrites it, so the success handlers update whichever
		 * program was set last.
		 */
		private ProgramInfo              program;
		private TimeoutRequest.RequestCallback requestCallback = new TimeoutRequest.RequestCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Message message) {
				int action = requestHelper.getRequestType();
				// The reply object must be a String; "1" means success, and any other value goes
				// to the failure handlers. onFailure does nothing.
				String state = (String) message.obj;
				if (state.equals("1")) {
					if (action == subscribeAction) {
						onSubscribeSuccess();
					} else if (action == cancelAction) {
						onCancelSuccess();
					}
				} else {
					if (action == subscribeAction) {
						onSubscribeFailed();
					} else if (action == cancelAction) {
						onCancelFailed();
					}
				}
			}

			@Override
			public void onFailure(Message message) {

			}

			@Override
			public void onFinish() {
			}

			@Override
			public Message doRequest() {
				// Maps the request type to the action string sent to the server; an unknown type
				// sends "".
				int action = requestHelper.getRequestType();
				String actionType = "";
				if (action == subscribeAction) {
					actionType = "add";
				} else if (action == cancelAction) {
					actionType = "remove";
				}

				return new ServerApi().reserve(activity, AppPreferences.getInstance(activity)
						.getUserInfo().getUserCode(), program.getProgramCode(), actionType, program.getChannelCode(), program.getStartTime());
			}
		};
		/**
		 * Button of the row last tapped, set before the request. The success handlers restyle it
		 * directly rather than rebinding the list.
		 */
		private TextView                 statusView;

		public ReviewProgramAdapter(VideoDetail1Activity activity, int dayIndex) {
			this.dayIndex = dayIndex;
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return programs != null ? programs.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a position past the end.
			return position < getCount() ? programs.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		/**
		 * 使用holder缓存列表项控件，避免重复通过findViewById查找。
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ReviewHolder holder = null;

			if (convertView == null) {
				holder = new ReviewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.video_review_listview_item,
						null);
				holder.programName = (TextView) convertView.findViewById(R.id.tvProgramName);
				holder.startTime = (TextView) convertView.findViewById(R.id.tvStartTime);
				holder.status1 = (TextView) convertView.findViewById(R.id.tvStatus1);
				holder.status2 = (TextView) convertView.findViewById(R.id.tvStatus2);

				convertView.setTag(holder);
			} else {
				holder = (ReviewHolder) convertView.getTag();
			}

			ProgramInfo obj = (ProgramInfo) getItem(position);
			holder.programName.setText(obj.getProgramName());

			// 时间格式化为日期格式
			Date startTime = DateUtil.parseDate(obj.getStartTime());
			Date endTime = DateUtil.parseDate(obj.getEndTime());
			long starttime = startTime.getTime();    // 节目开始时间
			long endtime   = endTime.getTime();      // 节目结束时间
			// Start time shown as 24-hour hours and minutes.
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
			holder.startTime.setText(timeFormat.format(startTime));

			// 设置状态显示
			final int status = getStatus(starttime, endtime, obj.getReserveState());
			// 设置状态
			updateStatusViews(holder.startTime, holder.status1, holder.status2, status);
			
			final ReviewHolder current = holder;
			// 设置选项点击事件
			holder.status2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only future programs (status 2 or 3) can be reserved; ended or live programs
					// record the tap position and show the feature-unavailable message.
					if (status == 2 || status == 3) { // 如果可预约或已预约状态
						// 判断用户是否登录，如果未登录跳转登录页面
						if (!AppPreferences.getInstance(activity)
								.getUserInfo().getUserType().equals("1")) {
							Intent intent = new Intent(activity, O04_LoginActivity.class);
							activity.startActivity(intent);
							return;
						}

						ProgramInfo item = (ProgramInfo) getItem(position);
                        statusView = current.status2;
						// Reserve state 0 sends a reservation and 1 cancels one; any other value
						// does nothing.
						if (item.getReserveState() == 0) {
							subscribe(item);
						} else if (item.getReserveState() == 1) {
							cancel(item);
						}
					} else {
                        currentPage = dayIndex;
                        selectedPosition = position;
						activity.showFeatureUnavailable();
					}
				}
			});

			return convertView;
		}

		/**
		 * 获取预约状态
		 * 
		 * @param starttime 开始时间
		 * @param endtime   结束时间
		 * @param state     预约状态
		 * @return 状态值
		 */
		private int getStatus(long starttime, long endtime, int state) {
			// Status codes: 1 ended (replay), 4 airing now (both ends included), 2 future and not
			// reserved, 3 future and reserved, 0 future with any other state. Example: a program
			// from 20:00 to 21:00 checked at 19:00 with state 1 gives 3.
			int status = 1;
			long currentTIme = new Date().getTime();

			// 节目已结束，可回看
			if (currentTIme > endtime)
				status = 1;
			else if (currentTIme >= starttime && currentTIme <= endtime)
				status = 4;
			else if (currentTIme < starttime) {
				if (state == 0) {
					status = 2;
				} else if (state == 1) {
					status = 3;
				} else {
					status = 0;
				}
			}
			return status;
		}

		/**
		 * 预约成功 将预约按钮设置未已预约，文本颜色以及背景色变色，同时将预约按钮标记为已预约
		 */
		private void onSubscribeSuccess() {
			Toast.makeText(activity, "预约成功!", Toast.LENGTH_LONG).show();

			statusView.setBackgroundResource(R.drawable.video_orange_background);
			statusView.setTextColor(0xffffffff);
			statusView.setText("已预约");
			statusView.setTextSize(12);
			// Local state now reads as reserved, so the next tap on this row cancels.
			program.setReserveState(1);
		}

		/**
		 * 更新列表栏目状态视图
		 *
		 * @param startTime   开始时间
		 * @param liveIcon    正在播放图标
		 * @param playbackbtn 操作按钮
		 * @param status      当前状态
		 */
		private void updateStatusViews(TextView startTime, TextView liveIcon, TextView playbackbtn, int status) {
			// Reset on every bind because status 4 turns the start time orange and a recycled row
			// would keep that colour.
			startTime.setTextColor(Color.BLACK);

			if (status == 1) {
				liveIcon.setVisibility(View.GONE);
				playbackbtn.setVisibility(View.VISIBLE);
				playbackbtn.setTextSize(14);
				playbackbtn.setBackgroundResource(R.drawable.video_playback_background);
				playbackbtn.setText("回看");
				playbackbtn.setTextSize(12);
				playbackbtn.setTextColor(0xff999999);
			} else if (status == 2) { // 可预约
				liveIcon.setVisibility(View.GONE);
				playbackbtn.setVisibility(View.VISIBLE);
				playbackbtn.setBackgroundResource(R.drawable.video_subscribe_background);
				playbackbtn.setTextColor(0xffff5722);
				playbackbtn.setText("预约");
				playbackbtn.setTextSize(12);
			} else if (status == 3) { // 已预约
				liveIcon.setVisibility(View.GONE);
				playbackbtn.setVisibility(View.VISIBLE);
				playbackbtn.setBackgroundResource(R.drawable.video_orange_background);
				playbackbtn.setTextColor(0xffffffff);
				playbackbtn.setText("已预约");
				playbackbtn.setTextSize(12);
			} else if (status == 4) {
				// Live programs show the label and hide the button, so no reservation can be
				// started from them.
				liveIcon.setVisibility(View.VISIBLE);
				playbackbtn.setVisibility(View.GONE);
				liveIcon.setTextSize(14);
				liveIcon.setText("正在直播");
				liveIcon.setTextColor(0xffff5722);
				startTime.setTextColor(0xffff5722);
			}
		}

		/**
		 * 预约频道栏目的执行逻辑
		 *
		 * @param program 频道栏目数据
		 */
		private void subscribe(ProgramInfo program) {
			// Stores the target first, because doRequest and onSubscribeSuccess read program, not
			// the argument.
			this.program = program;
			requestHelper.start(subscribeAction, requestCallback);
		}

		/**
		 * 取消预约成功 将预约按钮设置预约，文本颜色以及背景色变回原先的
		 */
		private void onCancelSuccess() {
			Toast.makeText(activity, "取消预约成功!", Toast.LENGTH_LONG).show();

			statusView.setBackgroundResource(R.drawable.video_subscribe_background);
			statusView.setTextColor(0xffff5722);
			statusView.setText("预约");
			statusView.setTextSize(12);
			// Local state back to not reserved, so the next tap on this row subscribes again.
			program.setReserveState(0);
		}

		/**
		 * 取消预约时的逻辑
		 * 
		 * @param program 频道栏目数据
		 */
		private void cancel(ProgramInfo program) {
			this.program = program;
			requestHelper.start(cancelAction, requestCallback);
		}

		/**
		 * 预约失败
		 */
		private void onSubscribeFailed() {
			ToastUtil.show(activity, "预约失败!");
		}

		/**
		 * 取消预约失败
		 */
		private void onCancelFailed() {
			ToastUtil.show(activity, "取消预约失败!");
		}

		/**
		 * 给已有listview添加新数据源
		 * 
		 * @param items 频道栏目
		 */
		public void addPrograms(List<ProgramInfo> items) {
			// Appends rather than replaces; populatePages calls it once per new adapter.
			this.programs.addAll(items);
			notifyDataSetChanged();
		}

		private class ReviewHolder {
			public TextView startTime;
			public TextView programName;
			public TextView status1;
			public TextView status2;
		}
	}
}
