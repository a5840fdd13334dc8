/*
 * Backs the comment list with its own LinkedList. setComments replaces the contents with a copy of
 * the given list, addComment puts one comment at the front so it shows first, and both refresh the
 * list view. Each row shows a name, text, date and avatar, and its reply button passes that row's
 * user code and name to the CommentFragment's setReplyTarget.
 */
package com.ct.iptv.module.video1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct.iptv.entitys.CommentInfo;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.module.video1.fragment.CommentFragment;
import com.ct.itv.R;

import java.util.LinkedList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	private LinkedList<CommentInfo> comments = new LinkedList<CommentInfo>();
	private CommentFragment listener;

	public CommentAdapter(Context context, CommentFragment listener) {
		this.context = context;
		this.listener = listener;
	}

	public CommentInfo getComment(int position) {
		// Positions past the end give null instead of throwing.
		return position < getCount() ? comments.get(position) : null;
	}

	public void addComment(CommentInfo comment) {
		comments.addFirst(comment);
		this.notifyDataSetChanged();
	}

	public void setComments(List<CommentInfo> list) {
		comments.clear();
		comments.addAll(list);
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return comments != null ? comments.size() : 0;
	}

	public Object getItem(int position) {
		return getComment(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated once and their child views are kept in a ViewHolder tag; recycled
		// rows reuse that holder.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.video_comment_listview_item, null);
			holder.headImage = (ImageView) view.findViewById(R.id.ivHead);
			holder.nameView = (TextView) view.findViewById(R.id.tvName);
			holder.timeView = (TextView) view.findViewById(R.id.tvTime);
			holder.contentView = (TextView) view.findViewById(R.id.tvContent);
			holder.sendUserButton = (ImageView) view.findViewById(R.id.ivSendUser);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final CommentInfo comment = getComment(position);
		holder.nameView.setText(comment.getName());
		holder.contentView.setText(comment.getText());
		holder.timeView.setText(comment.getCommentDate());

		ImageLoader.display(comment.getPhotoPath(), holder.headImage,
				ImageLoader.avatarOptions());
		// Tags the avatar view with the photo path it now shows.
		holder.headImage.setTag(comment.getPhotoPath());

		// The listener is replaced on every bind, so a recycled row replies to the comment it
		// currently shows, not the one it was created for.
		holder.sendUserButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.setReplyTarget(comment.getUserCode(), comment.getName());
			}
		});

		return view;
	}

	private class ViewHolder {
		public ImageView headImage;
		public TextView nameView;
		public TextView timeView;
		public TextView contentView;
		public ImageView sendUserButton;
	}
}
