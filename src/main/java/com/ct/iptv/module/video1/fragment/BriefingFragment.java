/*
 * Shows a video's area, type, director, leading actors and story. onCreateView inflates the
 * layout, binds the text views and marks a load as pending. loadData starts request type 1 only
 * while the inherited visible flag is set, and it clears the pending mark so one view creation
 * causes one request. doRequest fetches the detail from ServerApi using the stored user code and
 * the host activity's content id, and onSuccess stores the result and fills the views.
 */
package com.ct.iptv.module.video1.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ct.iptv.base.BaseFragment;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.VideoDetail;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.itv.R;

/**
 * @description 视频简介界面
 */
public class BriefingFragment extends BaseFragment {
	
	private TextView storyView;
	private TextView leaderView;
	private TextView areaView;
	private TextView directorView;
	private TextView kindView;
	private VideoDetail2Activity activity;
	private View rootView;
	private boolean pendingLoad = false;
	private VideoDetail briefing;
	
	public BriefingFragment(VideoDetail2Activity activityInstance) {
		activity = activityInstance;
	}

	private void bindViews() {
		leaderView = (TextView)rootView.findViewById(R.id.tv_leader);
		areaView = (TextView)rootView.findViewById(R.id.tv_area);
		directorView = (TextView)rootView.findViewById(R.id.tv_director);
		kindView = (TextView)rootView.findViewById(R.id.tv_kind);
		storyView = (TextView)rootView.findViewById(R.id.tv_story);
	}

	@Override
	protected void loadData() {
		if(visible && pendingLoad) {
			pendingLoad = false;
			
			requestHelper.start(1, callback);
		}
	}
	
	public void requestBriefing() {
		// Unlike loadData, this ignores both visibility and the pending flag, and it needs
		// onCreateView to have run so the callback has a root view and text views to use.
		requestHelper.start(1, callback);
	}
	
	public void showBriefing() {
		// Requires briefing to be set; it is assigned only in onSuccess, just before this call.
		areaView.setText("地区：" + briefing.getArea());
		kindView.setText("类型：" + briefing.getKind());
		directorView.setText("导演：" + briefing.getDirector());
		leaderView.setText("主演：" + briefing.getLeader());
		storyView.setText(briefing.getStory());
	}
	
	private TimeoutRequest.RequestCallback callback = new TimeoutRequest.RequestCallback() {
		
		@Override
		public void onSuccess(Message msg) {
			
			switch(requestHelper.getRequestType()) {
			
			case 1:
				showSucceed(rootView);
				briefing = (VideoDetail) msg.obj;
				showBriefing();
				break;
			default:
				break;
			}
		}
		
		@Override
		public Message doRequest() {
			Message msg = null;

			switch(requestHelper.getRequestType()) {
			
			case 1:
				msg = new ServerApi().getVideoDetail(getActivity(), AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(), activity.getContentId());
				break;
			default:
				break;
			}
			return msg;
		}
		
		@Override
		public void onFailure(Message msg) {
			// A failure also calls showSucceed and leaves the previous text in the views.
			showSucceed(rootView);
		}
		
		@Override
		public void onStart() {
			showUploading(rootView);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.video_briefing_activity, container, false);

		pendingLoad = true;
		bindViews();
		loadData();
		return rootView;
	}
}
