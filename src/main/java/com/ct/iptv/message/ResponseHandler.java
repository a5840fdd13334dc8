/*
 * Rewrites a request result Message in place before it is dispatched. A transport failure gets
 * readable text stamped with the current time. A raw reply is parsed as JSON: status 1 hands the
 * object to the caller's JsonParser, and any other status turns the Message into a failure that
 * carries the server's text.
 */
package com.ct.iptv.message;

import android.annotation.SuppressLint;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ResponseHandler
{
	/**
	 * 获得返回结果
	 * 
	 * @param msg 消息
	 * @param jsonParser 解析Json
	 */
	@SuppressLint("SimpleDateFormat")
	public void handleResult(Message msg, JsonParser jsonParser)
	{
		if (151585171 == msg.what)
		{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			msg.obj = "通讯错误(" + msg.arg1 + ")\n" + format.format(new Date());
		}
		else if (151585172 == msg.what)
		{
			try
			{
				// Any throw here lands in the catch as a data error, whether it comes from a
				// non-String obj, malformed JSON or the parser itself.
				JSONObject json = new JSONObject((String) msg.obj);
				msg.arg2 = json.optInt("status");
				if (msg.arg2 == 1)
				{ // 有数据返回
					msg.what = 151585172; // 表示请求成功
					msg.obj = jsonParser.parse(json);
				}
				else
				{
					// 请求失败
					msg.what = 151585171;
					msg.arg1 = 151585171;
					// A missing status reads as 0 and fails too; the literal text "null" counts as
					// empty, so the "error" field is used instead.
					if (!json.optString("msg").equals("") && !json.optString("msg").equals("null"))
					{
						msg.obj = json.optString("msg");
					}
					else
					{
						msg.obj = json.optString("error");
					}
				}
			}
			catch (Exception e)
			{
				// 数据格式不对
				msg.what = 151585169;
				msg.arg1 = 151585169;
				msg.obj = "数据格式不对";
			}
		}
	}
	
	public interface JsonParser
	{
		public Object parse(JSONObject obj);
	}
}
