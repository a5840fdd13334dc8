/*
 * Wraps NetworkRequester with three request shapes that share one encoding scheme, where each map
 * entry becomes key=URL-encoded value joined by '&'. GET sends params as the request data. POST
 * puts queryParams in the URL and forminfo in the body. Upload puts params in the URL and passes
 * the file map through untouched. Each call returns the Message that execute gives back, after the
 * shared onResponse hook has stripped the literal "&#160;" text from successful String bodies.
 */
package com.ct.iptv.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP API实现
 */
@SuppressLint("DefaultLocale")
public class ApiClient
{
	/**
	 * Builds a new NetworkRequester for each call, so no requester state is shared between
	 * requests; requestType is passed through unchanged.
	 */
	private Message sendRequest(Context context, final String url, int requestType,
			final Map<String, Object> params)
	{
		NetworkRequester requester = new NetworkRequester(context);
		return requester.execute(url, requestType, new NetworkRequester.RequestCallback()
		{
			@Override
			public Object getRequestData()
			{
				StringBuilder builder = new StringBuilder();
						for (Map.Entry<String, Object> entry : params.entrySet())
						{
							try
							{
								// Only values are encoded, and keys go in as given; a null value
								// becomes the text "null" through the "" + concatenation. Example:
								// {q: "a b", n: 2} gives "q=a+b&n=2" once the trailing '&' is cut,
								// with the pair order following the map's iteration order.
								builder.append(entry.getKey() + "="
										+ URLEncoder.encode("" + entry.getValue(), "UTF-8") + "&");
							}
							catch (UnsupportedEncodingException e)
							{
								// UTF-8 is a standard charset in every Java runtime, so this raw
								// fallback only satisfies the checked exception.
								builder.append(entry.getKey() + "=" + entry.getValue() + "&");
							}
						}
						if (builder.length() > 0)
						{
							// Drops the final '&'; an empty map returns an empty string.
							return builder.toString().substring(0, builder.length() - 1);
						}
						return builder.toString();
					}
			
			@Override
			public void onResponse(Message msg)
			{
				stripNbsp(msg);
			}
		});
	}
	
	/**
	 * Removes the literal "&#160;" entity text, but only from String bodies of successful
	 * responses.
	 */
	private void stripNbsp(Message msg)
	{
		if (NetworkRequester.RESPONSESUCCESS == msg.what && msg.obj != null && msg.obj instanceof String)
		{
			msg.obj = ((String) msg.obj).replace("&#160;", "");
		}
	}
	
	public Message get(final Context context, final String url, final Map<String, Object> params)
	{
		return sendRequest(context, url, NetworkRequester.GET, params);
	}
	
	public Message post(final Context context, final String url,
			final Map<String, Object> queryParams, final Map<String, Object> forminfo)
	{
		String query = "";
		// The '?' is added only when at least one pair is written, so a null or empty map leaves
		// the URL exactly as given.
		if (queryParams != null && queryParams.size() > 0)
		{
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<String, Object> entry : queryParams.entrySet())
			{
				try
				{
					builder.append(entry.getKey() + "="
							+ URLEncoder.encode("" + entry.getValue(), "UTF-8") + "&");
				}
				catch (UnsupportedEncodingException e)
				{
					builder.append(entry.getKey() + "=" + entry.getValue() + "&");
				}
			}
			if (builder.length() > 0)
			{
				query = "?" + builder.toString().substring(0, builder.length() - 1);
			}
			else
			{
				query = builder.toString();
			}
		}
		NetworkRequester requester = new NetworkRequester(context);
		return requester.execute(url + query, NetworkRequester.POST,
				new NetworkRequester.RequestCallback()
				{
					@Override
					public Object getRequestData()
					{
						String requestData = "";
						// A null or empty forminfo yields an empty body rather than null.
						if (forminfo != null && forminfo.size() > 0)
						{
							StringBuilder builder = new StringBuilder();
							for (Map.Entry<String, Object> entry : forminfo.entrySet())
							{
								try
								{
									builder.append(entry.getKey()
											+ "="
											+ URLEncoder.encode(
													"" + entry.getValue(),
													"UTF-8") + "&");
								}
								catch (UnsupportedEncodingException e)
								{
									builder.append(entry.getKey() + "="
											+ entry.getValue() + "&");
								}
							}
							if (builder.length() > 0)
							{
								requestData = builder.toString().substring(0,
										builder.length() - 1);
							}
							else
							{
								requestData = builder.toString();
							}
						}
						
						return requestData;
					}
					
					@Override
					public void onResponse(Message msg)
					{
						stripNbsp(msg);
					}
				});
	}
	
	/**
	 * Unlike post, the payload here is the File map itself under the FORM request type, so
	 * NetworkRequester decides how the files are written.
	 */
	public Message upload(final Context context, final String url,
			final Map<String, Object> params, final Map<String, File> files)
	{
		String query = "";
		if (params != null && params.size() > 0)
		{
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<String, Object> entry : params.entrySet())
			{
				try
				{
					builder.append(entry.getKey() + "="
							+ URLEncoder.encode("" + entry.getValue(), "UTF-8") + "&");
				}
				catch (UnsupportedEncodingException e)
				{
					builder.append(entry.getKey() + "=" + entry.getValue() + "&");
				}
			}
			if (builder.length() > 0)
			{
				query = "?" + builder.toString().substring(0, builder.length() - 1);
			}
			else
			{
				query = builder.toString();
			}
		}
		NetworkRequester requester = new NetworkRequester(context);
		return requester.execute(url + query, NetworkRequester.FORM,
				new NetworkRequester.RequestCallback()
				{
					@Override
					public Object getRequestData()
					{
						return files;
					}
					
					@Override
					public void onResponse(Message msg)
					{
						stripNbsp(msg);
					}
				});
	}
}
