/*
 * Runs one blocking request on a worker thread while a 30-second Timer races it, and delivers the
 * first result through a Handler on the thread that called start. The running flag is shared by
 * all three threads. The first message handled while running is true calls stop(), so the later
 * result or timeout is dropped. The callback gets onStart, then onPrepare on the worker, then
 * onFinish and at most one outcome method chosen by msg.what.
 */
package com.ct.iptv.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class TimeoutRequest
{
	/** 请求超时 */
	private final int timeoutMillis = 30000;
	/** 请求类型 */
	private int requestType = 1;
	/** 启动状态 */
	private boolean running = true;
	
	/** 构造方法 */
	public TimeoutRequest()
	{
		super();
	}
	
	/** 获得请求类型 */
	public int getRequestType()
	{
		return this.requestType;
	}
	
	/**
	 * 开始请求
	 * 
	 * @param requestType 请求类型
	 * @param callback 网络回调
	 */
	public void start(int requestType, final RequestCallback callback)
	{
		// 初始化
		this.running = true;
		this.requestType = requestType;
		callback.onStart();
		
		// 初始化Handler
		final Handler handler = new Handler()
		{
			// new Handler() binds to the Looper of the thread calling start, so that thread must
			// already have one, as the main thread does.
			@Override
			public void handleMessage(Message msg)
			{
				// 已停止则不回调
				if (running)
				{
					callback.onFinish();
					// Stopping before dispatch is what discards the losing side of the race.
					stop();
					
					if (msg == null)
					{
						msg = new Message();
						msg.what = 151585170;
						msg.obj = "消息异常(消息为空)";
					}
					
					switch (msg.what)
					{
						case 151585168:
							callback.onNetworkError(msg);
							break;
						case 151585169:
							callback.onDataError(msg);
							break;
						case 151585170:
							callback.onException(msg);
							break;
						case 151585171:
							callback.onFailure(msg);
							break;
						case 151585172:
							callback.onSuccess(msg);
							break;
						// Codes not listed here go to onUnknownError, which does nothing by
						// default.
						default:
							callback.onUnknownError(msg);
							break;
					}
				}
			}
		};
		
		// 初始化Timer
		final Timer timer = new Timer();
		
		// 开启线程
		new Thread()
		{
			public void run()
			{
				Looper.prepare();
				// 准备
				callback.onPrepare();
				
				// 已停止则不请求
				if (running)
				{
					// 网络请求
					Message msg = callback.doRequest();
					
					// 请求期间已停止则不回调
					if (running)
					{
						if (msg != null)
						{
							handler.sendMessage(msg);
						}
						else
						{
							msg = new Message();
							msg.what = 151585170;
							msg.obj = "消息异常(消息为空)";
							handler.sendMessage(msg);
						}
					}
					else
					{
						// An empty Message has what 0; it reaches handleMessage only to be
						// ignored, because running is already false.
						handler.sendMessage(new Message());
					}
				}
				else
				{
					handler.sendMessage(new Message());
				}
				
				// 取消定时
				timer.cancel();
				// The worker's looper is quit first, so loop returns at once and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
		
		// 开启定时
		try
		{
			// If the worker has already finished and cancelled the timer, schedule throws
			// IllegalStateException, which the empty catch absorbs.
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					if (running)
					{
						Message msg = new Message();
						msg.what = 151585170;
						msg.obj = "连接网络超时";
						handler.sendMessage(msg);
					}
					else
					{
						handler.sendMessage(new Message());
					}
					
					// 取消定时
					timer.cancel();
				}
			}, this.timeoutMillis);
		}
		catch (Exception e)
		{}
	}
	
	/** 停止运行 */
	public void stop()
	{
		this.running = false;
	}
	
	/**
	 * The default error methods cascade from onNetworkError to onDataError to onException to
	 * onFailure, so overriding onFailure alone covers every listed error code.
	 */
	public static abstract class RequestCallback
	{
		public abstract void onFailure(Message msg);
		
		public abstract Message doRequest();
		
		public abstract void onSuccess(Message msg);
		
		public void onPrepare()
		{}
		
		public void onStart()
		{}
		
		public void onFinish()
		{}
		
		public void onException(final Message msg)
		{
			onFailure(msg);
		}
		
		public void onDataError(final Message msg)
		{
			onException(msg);
		}
		
		public void onNetworkError(final Message msg)
		{
			onDataError(msg);
			
		}
		
		public void onUnknownError(final Message msg)
		{}
	}
}
