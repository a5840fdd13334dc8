/*
 * Builds WeChat webpage share requests, starts WeChat authorization, and runs QQ login. The
 * URL-based share methods either take the app icon or download a thumbnail through TimeoutRequest.
 * They then hand a bitmap to shareWebpageToSession or shareWebpageToTimeline, which compress it to
 * JPEG bytes and send the request to the chat scene or the Moments scene. Neither login returns
 * its result to the caller. The WeChat answer arrives in WXEntryActivity, while the QQ result is
 * saved to AppPreferences and announced by a broadcast through SocialShareHelper.
 */
package com.ct.itv.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.network.NetworkRequester;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.device.BitmapSaver;
import com.ct.iptv.device.ToastUtil;
import com.ct.itv.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 微信授权、微信网页分享与QQ登录
 */
public class ShareHelper {
	
	/**
	 * 将时间戳拼接在原始字符串之后
	 * 
	 * @param str 原始字符串,可以是null
	 * @return 拼接之后的字符串
	 */
	private String appendTimestamp(String str) {
		// A null input yields only the millisecond digits, so the transaction string still changes
		// from one millisecond to the next.
		if (str == null) {
			return String.valueOf(System.currentTimeMillis());
		}
		return str+System.currentTimeMillis();
	}
	
	/**
	 * 将bitmap以JPEG格式(质量80)压缩为字节数组
	 * @param bitmap
	 * @param isRecycledNeeded 是否需要回收
	 * @return bitmap为null时返回null
	 */
	private byte[] bitmapToJpegBytes(Bitmap bitmap, boolean isRecycledNeeded) {
		
		// Null passes through, so a missing bitmap gives null thumbData instead of an exception.
		if (bitmap == null) {
			return null;
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compression must run before the optional recycle, because a recycled bitmap can no
		// longer be drawn into the stream.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		if(isRecycledNeeded){
			bitmap.recycle();
		}

		byte[] bytes = baos.toByteArray();

		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	/**
	 * 微信授权登录
	 * @param context
	 */
	public void sendWeChatAuth(Context context){
		// A fresh API handle is created and registered on every call, and nothing is kept between
		// calls.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";//应用所需的权限
		// WXEntryActivity.onResp compares the returned state with this exact string to recognise
		// this auth response, so the two must change together.
		req.state = "湖南IPTV";//用于验证的自定义
		
		//用于发送消息以及其他用户行为，验证成功后调用则跳转到WXEntryActivity.java的onResp(BaseResp resp)
		msgApi.sendReq(req);
	}

	/**
	 * 分享网页到微信好友会话
	 * @param context
	 * @param bitmap 缩略图，为null时使用应用图标
	 */
	public void shareWebpageToSession(
			Context context, 
			String title,
			String description,
			String webpageUrl, 
			Bitmap bitmap) {

		// Any exception while building or sending ends the method without a share and without any
		// signal to the caller.
		try {
//			1.向微信注册应用ID,拉起微信程序需要向微信注册应用ID
//			IWXAPI是第三方app和微信通信的openApi接口
			IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
			api.registerApp("YOUR_WECHAT_APP_ID");
			
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;
			//使用WXWebpageObject构造一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;

			if (bitmap != null) {
				msg.thumbData = bitmapToJpegBytes(bitmap, false);
			} else {
				Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), 
						R.drawable.ic_launcher);
				/*将bitmap进行缩放，设置图文分享时图片显示的缩放到的宽,缩放到的高*/
				Bitmap scaledBitmap = BitmapSaver.scale(thumb, 120, (int) (((double)(thumb.getHeight()) * 120 / thumb.getWidth())));
				msg.thumbData = bitmapToJpegBytes(scaledBitmap, false);
			}
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction is "webpage" followed by the current milliseconds, which gives each
			// request its own id.
			req.transaction = this.appendTimestamp("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			
			//用于发送消息以及其他用户行为
			api.sendReq(req);
		} catch (Exception e) {
		}
	}
	
    /**
     * Shares to a chat. A useAppIcon of 1 makes the app icon the thumbnail; any other value downloads
     * webpageThumbUrl first.
     */
    public void shareWebpageWithThumbUrlToSession(
    		final Context context, 
    		final String title,
    		final String description,
    		final String webpageUrl,
			final String webpageThumbUrl, 
			int useAppIcon) {

		
		if(useAppIcon == 1) {
			Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), 
					R.drawable.ic_launcher);
			
			shareWebpageToSession(context, title, description, webpageUrl, thumb);

		} else {
			// onSuccess and onFailure both route to onUnknownError, so sharing happens whatever the
			// request outcome. If the download yields null or times out, the app icon is shared as thumbnail.
			new TimeoutRequest().start(1, 
					new TimeoutRequest.RequestCallback() {

				@Override
				public void onSuccess(Message message) {
					this.onUnknownError(message);
				}

				@Override
				public void onUnknownError(Message message) {
						Bitmap thumb = message.obj instanceof Bitmap ? (Bitmap) message.obj : null; // the timeout sends a text
						
						//将图片压缩
						if(thumb != null){
							// Only images wider than 120 px are shrunk, with a proportional
							// height, so 600x400 becomes 120x80. Narrower images keep their size
							// but still pass through scale and process before sharing.
							if(thumb.getWidth() > 120){
								
								/*将bitmap进行缩放，设置图文分享时图片显示的缩放到的宽,缩放到的高*/
								Bitmap scaledBitmap = BitmapSaver.scale(thumb, 120, (int) (((double)(thumb.getHeight()) * 120 / thumb.getWidth())));
								scaledBitmap = BitmapSaver.process(scaledBitmap);
								shareWebpageToSession(context, title, description, webpageUrl, scaledBitmap);
							}else{
								thumb = BitmapSaver.process(BitmapSaver.scale(thumb, thumb.getWidth(), thumb.getHeight()));
								shareWebpageToSession(context, title, description, webpageUrl, thumb);
							}
						}else{

							thumb = BitmapFactory.decodeResource(context.getResources(), 
									R.drawable.ic_launcher);

							shareWebpageToSession(context, title, description, webpageUrl, thumb);
						}
				}

				@Override
				public void onFailure(Message message) {
					this.onSuccess(message);
				}

				@Override
				public Message doRequest() {
					//下载图片，并进行相应的处理
					final Message msg = new Message();
					msg.what = 1;
					// Any download exception leaves obj null, which the callback shares with the app icon.
					try {
						//下载远程缩略图位图
						msg.obj = new NetworkRequester(context).fetchBitmap(webpageThumbUrl);
					} catch (IOException e) {
						msg.obj = null;
					} catch (Exception e) {
						msg.obj = null;
					}
					return msg;
				}

			});
		}
	
    }
    
    /**
     * The context must be an Activity because it is cast for Tencent's login call, and it also
     * supplies the toasts and preferences used by the callbacks below.
     */
    public void loginQQ(final Context eventContext){
    	SocialShareHelper.getInstance().getTencent(eventContext).login((Activity)eventContext, "all", new IUiListener(){

			@Override
			public void onCancel() {
				ToastUtil.show(eventContext, eventContext.getString(R.string.errcode_cancel));
			}
			@Override
			public void onComplete(Object response) {
				// A null response, or an empty JSON object, is treated as a cancel and shows the
				// same toast as onCancel and onError.
				if(response == null){
					ToastUtil.show(eventContext, R.string.errcode_cancel); return;
				}
				// Assumes the SDK delivers a JSONObject, since any other type would throw
				// ClassCastException here.
				JSONObject jsonResponse = (JSONObject) response;
				if (jsonResponse != null && jsonResponse.length() == 0) {
					ToastUtil.show(eventContext, R.string.errcode_cancel);
					return;
				}
				handleLoginResult(jsonResponse);
			}
			@Override
			public void onError(UiError error) {
				ToastUtil.show(eventContext, eventContext.getString(R.string.errcode_cancel));
			}
			protected void handleLoginResult(JSONObject response) {
				// optString turns missing keys into empty strings, so both values are always
				// written. Broadcast code 1 then marks a finished QQ login, as code 0 does for
				// WeChat in WXEntryActivity.
				AppPreferences.getInstance(eventContext).setOpenId(response.optString("openid"));
				AppPreferences.getInstance(eventContext).setAccessToken(response.optString("access_token"));
		    	SocialShareHelper.getInstance().sendMessageBroadcast(eventContext, 1);
	    	}  
		});
	}
    
	/**
	 * 分享网页到微信朋友圈
	 * @param context
	 * @param bitmap 缩略图，为null时使用应用图标
	 */
	public void shareWebpageToTimeline(
			Context context,
			String title,
			String description,
			String webpageUrl, 
			Bitmap bitmap) {

		try {
//			1.向微信注册应用ID,拉起微信程序需要向微信注册应用ID
			IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
			api.registerApp("YOUR_WECHAT_APP_ID");
			
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;

			if (bitmap != null) {
				msg.thumbData = bitmapToJpegBytes(bitmap, false);
			} else {
				Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), 
						R.drawable.ic_launcher);
				Bitmap scaledBitmap = BitmapSaver.scale(thumb, 120, (int) (((double)(thumb.getHeight()) * 120 / thumb.getWidth())));
				msg.thumbData = bitmapToJpegBytes(scaledBitmap, false);
			}
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = this.appendTimestamp("webpage");
			req.message = msg;
			// Differs from shareWebpageToSession only in this scene, which posts to Moments
			// instead of a chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			
			//用于发送消息以及其他用户行为
			api.sendReq(req);
		} catch (Exception e) {
		}
	}
	
    /**
     * Follows the same flow as shareWebpageWithThumbUrlToSession but ends in
     * shareWebpageToTimeline. A useAppIcon of 1 shares the app icon at once. Any other value
     * downloads webpageThumbUrl first and falls back to the icon when the result is not a Bitmap.
     */
    public void shareWebpageWithThumbUrlToTimeline(
    		final Context context, 
    		final String title,
    		final String description,
    		final String webpageUrl,
			final String webpageThumbUrl, 
			int useAppIcon) {

		if(useAppIcon == 1) {
			Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), 
					R.drawable.ic_launcher);
			shareWebpageToTimeline(context, title, description, webpageUrl, thumb);

		} else {
			new TimeoutRequest().start(1, 
					new TimeoutRequest.RequestCallback() {

				@Override
				public void onSuccess(Message message) {
					// Success and failure both end up in onUnknownError, so the share takes place
					// on every outcome of the request.
					this.onUnknownError(message);
				}

				@Override
				public void onUnknownError(Message message) {
						Bitmap thumb = message.obj instanceof Bitmap ? (Bitmap) message.obj : null; // the timeout sends a text
						// Uses the same 120 px width cap as the chat variant, so a 300x300
						// download becomes 120x120.
						if(thumb != null){
							
							//将图片压缩
							if(thumb.getWidth() > 120){
								
								//将bitmap进行缩放，设置图文分享时图片显示的缩放到的宽,缩放到的高
								Bitmap scaledBitmap = BitmapSaver.process(BitmapSaver.scale(thumb, 120, (int) (((double)(thumb.getHeight()) * 120 / thumb.getWidth()))));
								shareWebpageToTimeline(context, title, description, webpageUrl, scaledBitmap);
							}else{
								thumb = BitmapSaver.process(BitmapSaver.scale(thumb, thumb.getWidth(), thumb.getHeight()));
								shareWebpageToTimeline(context, title, description, webpageUrl, thumb);
							}
						}else{
							thumb = BitmapFactory.decodeResource(context.getResources(), 
									R.drawable.ic_launcher);
							shareWebpageToTimeline(context, title, description, webpageUrl, thumb);
						}
				}

				@Override
				public void onFailure(Message message) {
					this.onSuccess(message);
				}

				@Override
				public Message doRequest() {
					//下载图片，并进行相应的处理
					final Message msg = new Message();
					msg.what = 1;
					try {
						// Download errors of any kind leave obj null, which makes the callback
						// fall back to the app icon.
						msg.obj = new NetworkRequester(context).fetchBitmap(webpageThumbUrl);
					} catch (IOException e) {
						msg.obj = null;
					} catch (Exception e) {
						msg.obj = null;
					}
					return msg;
				}

			});
		}
	}
}
