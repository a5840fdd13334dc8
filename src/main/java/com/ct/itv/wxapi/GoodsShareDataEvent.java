/*
 * Handles the Youzan web bridge's share event by opening a share dialog with two buttons. One
 * button shares the goods page to a WeChat chat and the other shares it to Moments. Each button
 * passes the model's title, description, link and image URL to a new ShareHelper.
 */
package com.ct.itv.wxapi;

import android.view.View;

import com.ct.iptv.view.dialog.ShareDialog;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;

/**
 * 有赞的分享
 * */
public final class GoodsShareDataEvent extends ShareDataEvent {

	//点击"分享给好友"回调
	@Override
	public void call(final IBridgeEnv env, final GoodsShareModel model) {
		ShareDialog.show(env.getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//分享到对话
				String title = model.getTitle();
				String description = model.getDesc();
				String webpageUrl = model.getLink();
				String webpageThumbUrl = model.getImgUrl();
				// The final 0 makes ShareHelper download the thumbnail from the image URL instead
				// of using the app icon.
				new ShareHelper().shareWebpageWithThumbUrlToSession(env.getActivity(), title, description, webpageUrl, webpageThumbUrl, 0);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//分享到朋友圈
				String title = model.getTitle();
				String description = model.getDesc();
				String webpageUrl = model.getLink();
				String webpageThumbUrl = model.getImgUrl();
				new ShareHelper().shareWebpageWithThumbUrlToTimeline(env.getActivity(), title, description, webpageUrl, webpageThumbUrl, 0);
			}
		});
	}

}
