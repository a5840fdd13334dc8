/*
 * Lists a video's comments in an XListView and posts new ones through one callback that switches
 * on request type: 1 reloads page one, 2 appends the next page, and 3 posts the text from a
 * CommentPopup. onCreateView builds the views, the adapter and the comments list, and marks a load
 * as pending. loadData turns that pending mark into a reload only while the inherited visible flag
 * is set. Pull-to-refresh reloads, load-more requests the next page, and the adapter's rows set
 * the reply target shown in the tip view.
 */
package com.ct.iptv.module.video1.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.iptv.base.BaseFragment;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.CommentInfo;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.video1.adapter.CommentAdapter;
import com.ct.iptv.module.video1.popup.CommentPopup;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * @description 评论fragment
 */
public class CommentFragment extends BaseFragment implements View.OnClickListener {
	
	private XListView listView;
	private CommentAdapter adapter;
	private LinearLayout sendLayout;
	private TextView tipView, sendButton;
	private View rootView;
	private List<CommentInfo> comments;
	/**
	 * Page number for the next list request; pageSize is also the threshold that decides whether
	 * more pages are assumed to exist.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private String videoKey;
	/**
	 * User code of the comment being replied to; an empty string means a plain comment.
	 */
	private String replyTo = "";
	private String commentText = "";
	public String sourceId;
	private boolean pendingLoad = false;
	
	public CommentFragment(String key, String sourceId) {
		videoKey = key;
		this.sourceId = sourceId;
	}
	
	//重新载入评论信息
	public void reloadComments(String videoKey) {
		this.videoKey = videoKey;
		pageIndex = 1;
		requestHelper.start(1, callback);
	}
	
	public void setReplyTarget(String targetId, String targetName) {
		replyTo = targetId;
		// Called from a row's reply button; the tip shows the target's name while replyTo holds
		// the user code.
		tipView.setText("@" + targetName);
	}

	@Override
	protected void loadData() {
		if(visible && pendingLoad) {
			pendingLoad = false;
			reloadComments(videoKey);
		}
	}
	
	public void sendComment(String targetId) {
		replyTo = targetId;
		// Only a stored user type of "1" opens the posting popup; any other user is sent to the
		// login screen instead.
		if (AppPreferences.getInstance(getActivity()).getUserInfo().getUserType()
				.equals("1")) {
			final CommentPopup popup = new CommentPopup(getActivity());
			popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			popup.setListener(new CommentPopup.CommentListener() {

				@Override
				public void onSend(String text) {
					commentText = text;
					requestHelper.start(3, callback);
				}

				@Override
				public void onCancel() {
					// Cancelling clears a pending reply target and restores the default tip; with
					// no target set, nothing changes.
					if (replyTo.length() > 0) {
						replyTo = "";
						tipView.setText(getResources().getString(
								R.string.comment_tip));
					}
				}
			});
		} else {
			startActivity(new Intent(getActivity(), O04_LoginActivity.class));
		}
	}
	
	private TimeoutRequest.RequestCallback callback = new TimeoutRequest.RequestCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Message msg) {
			if(requestHelper.getRequestType() == 1 ||
					requestHelper.getRequestType() == 2) {
				List<CommentInfo> commentList = (List<CommentInfo>) msg.obj;
				// For example, a first page of 10 sets pageIndex to 2 and keeps load-more on; a
				// following page of 4 is appended, leaves pageIndex at 2 and turns load-more off.
				if (commentList.size() < pageSize) {
					listView.setPullLoadEnable(false);
				} else {
					pageIndex ++;
					listView.setPullLoadEnable(true);
				}
			}
			
			switch (requestHelper.getRequestType()) {
			
			case 1:
				comments.clear();
				comments.addAll((Collection<? extends CommentInfo>) msg.obj);
				// The fragment keeps the full list and hands it to the adapter, which copies it.
				adapter.setComments(comments);
				break;
			case 2:
				comments.addAll((Collection<? extends CommentInfo>) msg.obj);
				adapter.setComments(comments);
				break;
			case 3:
				CommentInfo comment = (CommentInfo) msg.obj;
				// A posted comment goes to the top of the adapter's list, and the list scrolls
				// there.
				adapter.addComment(comment);
				listView.setSelection(0);
				showSendSuccess();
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
			case 2:
				msg = new ServerApi().getComments(getActivity(), AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(),
						sourceId, pageIndex, pageSize, videoKey);
				break;
			case 3:
				// An empty target is sent as the literal "NULL".
				if (replyTo.length() == 0) {
					// replyTo itself is overwritten here, so it holds "NULL" until showSendSuccess
					// or a popup cancel clears it.
					replyTo = "NULL";
				}
				msg = new ServerApi().postComment(getActivity(), AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(), replyTo, commentText, sourceId, videoKey);
				break;
			default:
				break;
			}
			return msg;
		}
		
		@Override
		public void onFailure(Message msg) {
			System.out.println("zc" + msg.toString());
		}

		@Override
		public void onFinish() {
			// Called for list loads and posts alike, since it has no type check.
			listView.stopLoading();
		}

		@Override
		public void onStart() {

		}
	};
	
	public void showSendSuccess() {
		Toast.makeText(getActivity(), "发送评论成功!", Toast.LENGTH_LONG).show();
		// 回复对象随提示一起清掉，下一条评论不再是回复
		replyTo = "";
		tipView.setText(getResources().getString(R.string.comment_tip));
	}

	@Override
	public void onClick(View v) {
		// The send button and the send bar both open the popup.
		if(v.getId() == R.id.tvCommentBtn || v.getId() == R.id.ll_sendComment) {
			sendComment(replyTo);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_video_detail_comment, container, false);
		pendingLoad = true;

		listView = (XListView) rootView.findViewById(R.id.lv_video_comment);
		sendLayout = (LinearLayout) rootView.findViewById(R.id.ll_sendComment);
		tipView = (TextView) rootView.findViewById(R.id.tvCommentTip);
		sendButton = (TextView) rootView.findViewById(R.id.tvCommentBtn);
		sendButton.setOnClickListener(this);
		sendLayout.setOnClickListener(this);
		
		adapter = new CommentAdapter(getActivity(), this);
		listView.setAdapter(adapter);
		// Created before loadData runs below, because a successful reload clears and refills this
		// list.
		comments = new ArrayList<CommentInfo>();
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				reloadComments(videoKey);
			}

			@Override
			public void onLoadMore() {
				requestHelper.start(2, callback);
			}
		});
		
		loadData();
		return rootView;
	}

}
