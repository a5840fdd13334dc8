package com.ct.iptv.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the IPTV backend that com.ct.iptv.message.ServerApi talks to: a loopback HTTP
 * server (JDK com.sun.net.httpserver) answering every ServerApi path (the path is the method
 * name) with the JSON the entities' fromJson read: {"status":1,...} on success, lists under
 * "rows", a single text under "data", a single object at the top level; a refusal has status 0
 * and a "msg" text. The catalogue (channels with daily schedules, VOD items, start-page and member adverts,
 * food, data-plan products, hot searches, notices, short videos) is read from catalog.json beside
 * this file; users, bindings, favourites, history, comments, reservations, search logs, messages
 * and short videos are kept in memory. The SMS gateway and the payment service are not rebuilt:
 * a sent code is printed and readable through smsCode, and an order stays unpaid unless a test
 * calls markPaid.
 * Alone: mvn -q compile exec:java@backend (port from the first argument, 8080 by default).
 */
public class BackendServer
{
	public static final String CATALOG = "stubs/com/ct/iptv/backend/catalog.json";
	private static final double LAT = 28.194, LNG = 112.976;

	private final JSONObject catalog;
	private final String base;
	private final int port;
	private HttpServer http;

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final List<JSONObject> shortVideos = new ArrayList<JSONObject>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final Map<String, String> boxOwners = new HashMap<String, String>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Integer> plays = new HashMap<String, Integer>();
	private final Random random = new Random();
	private int nextId = 1000;
	private JSONObject version;
	private static byte[] placeholder;

	/** 一个用户在服务器上的全部状态 */
	private static class User
	{
		final JSONObject info = new JSONObject();
		String weixin = "", qq = "", mac = "", topUserId = "";
		/** 用来登录的第三方平台（"weixin"或"qq"），后来绑定的不算 */
		String login = "";
		final List<String> vodFavourites = new ArrayList<String>();
		final List<String> channelFavourites = new ArrayList<String>();
		final List<JSONObject> history = new ArrayList<JSONObject>();
		final List<String> reserves = new ArrayList<String>();
		final List<String> searchLog = new ArrayList<String>();
		final List<JSONObject> messages = new ArrayList<JSONObject>();
		final Set<String> paid = new HashSet<String>();
		final Set<String> ordered = new HashSet<String>();
		final Set<String> liked = new HashSet<String>();
	}

	/** 请求被拒绝时抛出，文字作为msg返回 */
	private static class Refused extends RuntimeException
	{
		Refused(String msg)
		{
			super(msg);
		}
	}

	public static void main(String[] args) throws Exception
	{
		BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		System.out.println("IPTV backend stand-in listening on " + server.base);
	}

	public BackendServer(int port) throws IOException, JSONException
	{
		this.port = port;
		this.base = "http://127.0.0.1:" + port + "/";
		catalog = new JSONObject(new String(Files.readAllBytes(new File(CATALOG).toPath()), StandardCharsets.UTF_8));
		JSONArray videos = catalog.getJSONArray("shortVideos");
		for (int i = 0; i < videos.length(); i++)
		{
			JSONObject video = new JSONObject(videos.getJSONObject(i).toString());
			video.put("videoUrl", base + "file/" + video.getString("id") + ".mp4");
			video.put("picUrl", base + "file/" + video.getString("id") + ".jpg");
			video.put("userUrl", "");
			video.put("fabulous", 0);
			shortVideos.add(video);
		}
		JSONObject v = catalog.getJSONObject("version");
		release(v.getString("VersionNo"), v.getInt("VersionCode"), v.getString("Type"));
	}

	public void start() throws IOException
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop()
	{
		http.stop(0);
	}

	/** 测试用：把一个用户的一个产品标记为已付款（支付服务不在此重建） */
	public synchronized void markPaid(String userCode, String productCode)
	{
		user(userCode).paid.add(productCode);
	}

	/** 发布一个版本：安装包（占位内容）放在 file/ 下，getVersionInfo 答这个版本；测试用它发布新版本 */
	public synchronized void release(String versionNo, int versionCode, String type) throws JSONException
	{
		String name = "itv-" + versionNo + ".apk";
		// This stub stores 48 KiB of zero bytes as the installer, so a download of the release's
		// Url succeeds but yields no installable package, unlike a real release.
		files.put(name, new byte[48 * 1024]);
		version = new JSONObject(catalog.getJSONObject("version").toString()).put("VersionNo", versionNo)
				.put("VersionCode", versionCode).put("Type", type).put("Url", base + "file/" + name);
	}

	/** 测试用：最近发给这个手机号的验证码（短信网关不在此重建） */
	public synchronized String smsCode(String phone)
	{
		return smsCodes.get(phone);
	}

	// ---------------- HTTP ----------------

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body = readAll(exchange.getRequestBody());
		byte[] answer;
		int code = 200;
		if (path.startsWith("file/"))
		{
			synchronized (this)
			{
				answer = files.get(path.substring(5));
			}
			if (answer == null && path.endsWith(".jpg"))
			{
				// This stub keeps no catalogue pictures: any .jpg that was not uploaded answers
				// the same generated solid-colour image, so every poster, logo and share picture
				// looks alike.
				answer = placeholderImage();
			}
			if (answer == null)
			{
				code = 404;
				answer = new byte[0];
			}
		}
		else
		{
			Map<String, String> params = new HashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
			{
				params.put("file", new String(body, StandardCharsets.ISO_8859_1));
				params.put("boundary", type.substring(type.indexOf("boundary=") + 9));
			}
			else
			{
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			JSONObject json;
			try
			{
				synchronized (this)
				{
					json = answer(path, params);
				}
				if (json == null)
				{
					code = 404;
					json = fail("没有这个接口: " + path);
				}
				else if (!json.has("status"))
				{
					json.put("status", 1);
				}
			}
			catch (Refused e)
			{
				json = fail(e.getMessage());
			}
			catch (JSONException | RuntimeException e)
			{
				code = 500;
				json = fail(String.valueOf(e));
			}
			answer = json.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	/** 目录里的图片（海报、台标、分享图）不在此保存：每张都答同一张纯色占位图 */
	private static synchronized byte[] placeholderImage() throws IOException
	{
		if (placeholder == null)
		{
			BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(0x00BCD4));
			g.fillRect(0, 0, 160, 90);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", out);
			placeholder = out.toByteArray();
		}
		return placeholder;
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		int n;
		while ((n = in.read(buff)) != -1)
		{
			data.write(buff, 0, n);
		}
		return data.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> params)
	{
		if (form == null || form.isEmpty())
		{
			return;
		}
		for (String pair : form.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static JSONObject fail(String msg)
	{
		try
		{
			return new JSONObject().put("status", 0).put("msg", msg);
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}

	// ---------------- 接口 ----------------

	private JSONObject answer(String path, Map<String, String> p) throws JSONException
	{
		switch (path)
		{
		case "initUser":
			return userJson(newUser());
		case "getVersionInfo":
			return new JSONObject(version.toString());
		case "getStartPage":
		{
			JSONObject start = catalog.getJSONObject("startPage");
			return new JSONObject().put("rows", startAds(start.getJSONArray("rows"))).put("elastic", startAds(start.getJSONArray("elastic")));
		}
		case "saveVideo":
			return saveUser(p);
		case "uploadAvatar":
			return uploadAvatar(p);
		case "getWeixinAccessToken":
			// 微信替身的登录码是"一次性部分.微信号"，微信号对同一设备和应用不变
			return bindParty(p, "weixin", text(p, "code").substring(text(p, "code").indexOf('.') + 1));
		case "getQqUserInfo":
			return bindParty(p, "qq", p.get("openId"));
		case "deleteBindInfo":
			return deleteBind(p);
		case "sendSmsCode":
			return sendSms(p);
		case "verifySmsCode":
			return verifySms(p);
		case "checkBind":
		{
			User user = user(p);
			return new JSONObject().put("isbind", user.mac.isEmpty() ? "0" : "1")
					.put("userInfo", new JSONObject().put("mac", user.mac).put("topUserid", user.topUserId));
		}
		case "bindTopuser":
			return bindBox(p);
		case "unbindTopuser":
		{
			User user = user(p);
			if (user.mac.isEmpty() || !user.mac.equals(p.get("mac")))
			{
				throw new Refused("未绑定该设备");
			}
			boxOwners.remove(user.mac);
			user.mac = "";
			user.topUserId = "";
			return data("1");
		}
		case "getShareInfo":
			return shareInfo(p);
		case "sendProblem":
			if (text(p, "content").isEmpty())
			{
				throw new Refused("反馈内容不能为空");
			}
			feedback.add(new JSONObject().put("userId", user(p).info.getString("UserCode"))
					.put("content", p.get("content")).put("phone", text(p, "phone")));
			return data("感谢您的反馈");
		case "getMessages":
			return messages(p);
		case "getUserComments":
		{
			String code = user(p).info.getString("UserCode");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = comments.size() - 1; i >= 0; i--)
			{
				if (comments.get(i).getString("UserCode").equals(code))
				{
					rows.add(comments.get(i));
				}
			}
			return page(rows, p);
		}
		case "getCarousel":
		{
			JSONObject home = catalog.getJSONObject("home");
			return new JSONObject().put("banners", details(home.getJSONArray("banners")))
					.put("recommends", details(home.getJSONArray("recommends")));
		}
		case "getBaseChannels":
		{
			List<JSONObject> rows = channelRows(user(p), channelsByType("hot"));
			return rows(rows.subList(0, Math.min(rows.size(), num(p, "count", 10))));
		}
		case "getVodHome":
			return vodHome();
		case "getMemberAdverts":
			return rows(list(catalog.getJSONArray("memberAdverts")));
		case "getMoreRecommend":
			return food(p);
		case "getFlipList":
			return new JSONObject().put("rows", details(catalog.getJSONObject("home").getJSONArray("flip")));
		case "getCustomType":
		{
			// 前两个是用户的栏目，其余可在栏目管理里添加
			List<JSONObject> types = list(catalog.getJSONArray("liveTypes"));
			return new JSONObject().put("userType", new JSONArray(types.subList(0, 2)))
					.put("sysType", new JSONArray(types.subList(2, types.size())));
		}
		case "getChannelsByType":
		{
			// "我的频道"是用户收藏的频道，最近收藏的在前
			String type = text(p, "typeCode");
			return page(channelRows(user(p), type.equals("my") ? favouriteChannels(user(p)) : channelsByType(type)), p);
		}
		case "getChannelList":
			return rows(channelRows(user(p), channelsByType(text(p, "typeCode"))));
		case "getChannelPlayInfo":
			return playInfo(p);
		case "sendHeartbeat":
		{
			JSONObject entry = historyEntry(user(p), text(p, "historyCode"));
			entry.put("position", text(p, "position"));
			return data("1");
		}
		case "reserve":
			return reserve(p);
		case "getReserves":
			return reserves(p);
		case "getVodTypes":
			return rows(list(catalog.getJSONArray("vodTypes")));
		case "getVodsByType":
		{
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject vod : vodsOfType(text(p, "typeCode")))
			{
				rows.add(new JSONObject().put("vodInfo", vodJson(user(p), vod)));
			}
			return page(rows, p);
		}
		case "getVodsByCondition":
			return page(videoItems(user(p), filter(vodsOfType(text(p, "typeCode")), text(p, "condition"))), p);
		case "getConditions":
			return conditions(p);
		case "getConditionValues":
		{
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (String kind : distinct(vodsOfType(text(p, "typeCode")), "kind"))
			{
				rows.add(new JSONObject().put("code", "kind").put("value", kind));
			}
			return rows(rows);
		}
		case "getVodPage":
			return vodPage(p);
		case "getVodPage2":
		{
			List<JSONObject> vods = byPlays(vodsOfType(text(p, "typeCode")));
			JSONObject page = page(videoItems(user(p), vods), p);
			return page.put("top", new JSONArray(videoItems(user(p), vods.subList(0, Math.min(3, vods.size())))));
		}
		case "getVod":
		{
			// 单片的详情带着播放地址，答给用户即计入观看历史
			JSONObject vod = vod(text(p, "vodId"));
			addHistory(user(p), "vod", vod.getString("code"));
			return vodJson(user(p), vod);
		}
		case "getClipParts":
			return clipParts(p);
		case "getVideoDetail":
			return vodJson(user(p), vod(text(p, "contentId")));
		case "actionPlay":
			return actionPlay(p);
		case "getRecommendVods":
		{
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject vod : related(text(p, "videoId")))
			{
				rows.add(new JSONObject().put("vodInfo", vodJson(user(p), vod)));
			}
			return page(rows, p);
		}
		case "getVodRecommend":
			return page(videoItems(user(p), related(text(p, "contentId"))), p);
		case "collect":
			return collect(p);
		case "getCollects":
			return collects(p);
		case "getHistory":
		{
			User user = user(p);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = user.history.size() - 1; i >= 0; i--)
			{
				rows.add(entry(user, user.history.get(i)));
			}
			return page(rows, p);
		}
		case "deleteHistory":
		{
			List<String> codes = java.util.Arrays.asList(text(p, "historyCodes").split(","));
			user(p).history.removeIf(h -> codes.contains(h.optString("historyCode")));
			return data("1");
		}
		case "getComments":
		{
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = comments.size() - 1; i >= 0; i--)
			{
				JSONObject c = comments.get(i);
				if (c.getString("CommentType").equals(text(p, "type")) && c.getString("JoinCode").equals(text(p, "id")))
				{
					rows.add(c);
				}
			}
			return page(rows, p);
		}
		case "postComment":
			return postComment(p);
		case "getSearchLog":
		{
			List<JSONObject> rows = new ArrayList<JSONObject>();
			rows.add(new JSONObject().put("text", "历史搜索").put("value", ""));
			for (String word : user(p).searchLog)
			{
				rows.add(new JSONObject().put("text", word).put("value", word));
			}
			return rows(rows);
		}
		case "getHotSearch":
			return hotSearch();
		case "deleteSearchLog":
			user(p).searchLog.clear();
			return data("1");
		case "searchVague":
			return searchVague(p);
		case "searchMultiple":
			return search(p);
		case "getVideoList":
			return videoList(p);
		case "getVideoMapList":
			return page(videosByDistance(user(p), p), p);
		case "uploadShortVideo":
			return uploadShortVideo(p);
		case "deleteShort":
		{
			JSONObject video = shortVideo(text(p, "videoId"));
			if (!video.getString("userId").equals(user(p).info.getString("UserCode")))
			{
				throw new Refused("只能删除自己发布的视频");
			}
			shortVideos.remove(video);
			return data("删除成功");
		}
		case "getFabulous":
		{
			JSONObject video = shortVideo(text(p, "videoId"));
			if (!user(p).liked.add(video.getString("id")))
			{
				throw new Refused("已经赞过了");
			}
			video.put("fabulous", video.getInt("fabulous") + 1);
			return data("点赞成功");
		}
		case "getFlowInfo":
		{
			User user = user(p);
			List<JSONObject> rows = list(catalog.getJSONArray("products"));
			for (JSONObject product : rows)
			{
				product.put("isConfirm", user.ordered.contains(product.getString("productCode")) ? "0" : "1");
			}
			return rows(rows);
		}
		case "orderProduct":
			return orderProduct(p);
		default:
			return null;
		}
	}

	// ---------------- 用户 ----------------

	private User newUser() throws JSONException
	{
		User user = new User();
		String code = "U" + (++nextId);
		user.info.put("UserCode", code).put("NickName", "游客" + nextId).put("UserType", "0").put("PhoneNum", "")
				.put("PhotoPath", "").put("Title", "").put("Sex", "").put("Province", "").put("City", "")
				.put("Birthday", "").put("Theme", "").put("IsVIP", "0").put("IPTVCode", "");
		users.put(code, user);
		return user;
	}

	private User user(Map<String, String> p)
	{
		return user(text(p, "userId"));
	}

	/** 未知的用户编码（例如服务器重启前注册的）按匿名用户补建 */
	private User user(String code)
	{
		if (code.isEmpty() || code.equals("null"))
		{
			throw new Refused("请先登录");
		}
		User user = users.get(code);
		if (user == null)
		{
			try
			{
				user = newUser();
				users.remove(user.info.getString("UserCode"));
				user.info.put("UserCode", code);
			}
			catch (JSONException e)
			{
				throw new IllegalStateException(e);
			}
			users.put(code, user);
		}
		return user;
	}

	private JSONObject userJson(User user) throws JSONException
	{
		JSONObject json = new JSONObject(user.info.toString());
		int unread = 0;
		for (JSONObject msg : user.messages)
		{
			unread += msg.getString("ReadStatus").equals("0") ? 1 : 0;
		}
		json.put("MsgNum", String.valueOf(unread));
		JSONObject bind = new JSONObject();
		if (!user.weixin.isEmpty())
		{
			bind.put("weixin", user.weixin);
		}
		if (!user.qq.isEmpty())
		{
			bind.put("qq", user.qq);
		}
		// 客户端把最后一个键当作登录平台
		if (bind.has(user.login))
		{
			bind.put(user.login, bind.remove(user.login));
		}
		// 登录用户在H5页面上的身份，匿名用户为空
		json.put("unionId", "1".equals(user.info.optString("UserType")) ? user.info.getString("UserCode") : "");
		return json.put("bindInfo", bind);
	}

	/** 登录方式（手机号、微信、QQ）都没有时回到匿名用户 */
	private JSONObject loggedIn(User user) throws JSONException
	{
		boolean any = !user.info.getString("PhoneNum").isEmpty() || !user.weixin.isEmpty() || !user.qq.isEmpty();
		user.info.put("UserType", any ? "1" : "0");
		return userJson(user);
	}

	private JSONObject saveUser(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		for (String key : new String[] { "PhotoPath", "NickName", "Title", "Sex", "Province", "City", "Birthday", "Theme" })
		{
			if (!text(p, key).isEmpty())
			{
				user.info.put(key, p.get(key));
			}
		}
		return userJson(user);
	}

	private JSONObject uploadAvatar(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		String body = p.get("file");
		int start = body == null ? -1 : body.indexOf("\r\n\r\n");
		int end = body == null ? -1 : body.indexOf("\r\n--" + p.get("boundary"), start);
		if (start < 0 || end < 0)
		{
			throw new Refused("没有收到图片");
		}
		String name = user.info.getString("UserCode") + "-" + (++nextId) + ".jpg";
		files.put(name, body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
		user.info.put("PhotoPath", base + "file/" + name);
		return data(base + "file/" + name);
	}

	private JSONObject bindParty(Map<String, String> p, String platform, String id) throws JSONException
	{
		User user = user(p);
		if (id == null || id.isEmpty() || id.equals("null"))
		{
			throw new Refused(platform.equals("qq") ? "QQ授权失败" : "微信授权失败");
		}
		// 这个号已属于某个账号时登录那个账号
		for (User holder : users.values())
		{
			if (id.equals(platform.equals("qq") ? holder.qq : holder.weixin))
			{
				holder.login = platform;
				return loggedIn(holder);
			}
		}
		if (!user.info.getString("UserType").equals("1"))
		{
			user.login = platform;
		}
		if (platform.equals("qq"))
		{
			user.qq = id;
		}
		else
		{
			user.weixin = id;
		}
		return loggedIn(user);
	}

	private JSONObject deleteBind(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		if (text(p, "kind").equals("number"))
		{
			user.info.put("PhoneNum", "");
		}
		else if (text(p, "platform").equals("qq"))
		{
			user.qq = "";
		}
		else if (text(p, "platform").equals("weixin"))
		{
			user.weixin = "";
		}
		else
		{
			throw new Refused("未知的绑定类型");
		}
		return loggedIn(user);
	}

	private JSONObject sendSms(Map<String, String> p) throws JSONException
	{
		user(p);
		String phone = text(p, "phone");
		if (!phone.matches("1\\d{10}"))
		{
			throw new Refused("手机号格式不正确");
		}
		// This stub sends no text message: the six-digit code, zero-padded from a random number
		// below 1000000, is only printed and kept in smsCodes for smsCode to read.
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[sms] " + phone + ": " + code);
		return data("验证码已发送");
	}

	private JSONObject verifySms(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		String phone = text(p, "phone");
		String code = smsCodes.get(phone);
		if (code == null || !code.equals(text(p, "captcha")))
		{
			throw new Refused("验证码错误");
		}
		smsCodes.remove(phone);
		user.info.put("PhoneNum", phone);
		return loggedIn(user);
	}

	private JSONObject bindBox(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		String mac = text(p, "mac");
		if (mac.isEmpty() || mac.equals("null") || text(p, "topUserId").isEmpty())
		{
			throw new Refused("二维码无效");
		}
		String owner = boxOwners.get(mac);
		if (owner != null && !owner.equals(user.info.getString("UserCode")))
		{
			return data("该设备已被其他用户绑定");
		}
		if (!user.mac.isEmpty())
		{
			boxOwners.remove(user.mac);
		}
		boxOwners.put(mac, user.info.getString("UserCode"));
		user.mac = mac;
		user.topUserId = p.get("topUserId");
		return data("成功");
	}

	private JSONObject shareInfo(Map<String, String> p) throws JSONException
	{
		String kind = text(p, "kind");
		String id = text(p, "id");
		String title = "湖南IPTV";
		String photo = image("app", 1);
		if (kind.equals("vod"))
		{
			JSONObject vod = vod(id.split("-")[0]);
			title = vod.getString("title");
			photo = image(vod.getString("code"), 1);
		}
		else if (kind.equals("channel"))
		{
			title = channel(id).getString("name");
			photo = image(id, 1);
		}
		return new JSONObject().put("ShareCode", "S" + (++nextId)).put("TitleTemp", title)
				.put("ContentTemp", "我在湖南IPTV看《" + title + "》，一起来看吧").put("Description", title)
				.put("JoinCode", id).put("ShareType", kind).put("ShareURL", base + "share/" + kind + "/" + id)
				.put("PhotoPath", photo);
	}

	private JSONObject messages(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		String kind = text(p, "kind");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (kind.equals("sys"))
		{
			for (JSONObject notice : list(catalog.getJSONArray("notices")))
			{
				rows.add(message(notice, "sys"));
			}
		}
		for (int i = user.messages.size() - 1; i >= 0; i--)
		{
			if (user.messages.get(i).getString("MsgType").equals(kind))
			{
				rows.add(new JSONObject(user.messages.get(i).toString()));
				user.messages.get(i).put("ReadStatus", "1");
			}
		}
		return page(rows, p);
	}

	private JSONObject message(JSONObject src, String type) throws JSONException
	{
		JSONObject msg = new JSONObject(src.toString()).put("MsgType", type);
		for (String key : new String[] { "MsgUrl", "FlagValue", "sendUserCode", "sendUserPhotoPaht", "sendUserNickName" })
		{
			msg.put(key, msg.optString(key));
		}
		msg.put("ReadStatus", msg.optString("ReadStatus", "0"));
		String join = msg.getString("JoinCode");
		return msg.put(msg.getString("JoinType").equals("vod") ? "vodInfo" : "channelInfo",
				new JSONObject().put("VodCode", join).put("ChannelCode", join));
	}

	// ---------------- 直播 ----------------

	private List<JSONObject> channelsByType(String type) throws JSONException
	{
		List<JSONObject> all = list(catalog.getJSONArray("channels"));
		if (type.equals("hot"))
		{
			all.sort(Comparator.comparingInt((JSONObject c) -> c.optInt("viewers")).reversed());
			return all;
		}
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject c : all)
		{
			if (type.isEmpty() || c.getString("type").equals(type))
			{
				result.add(c);
			}
		}
		return result;
	}

	private JSONObject channel(String code) throws JSONException
	{
		for (JSONObject c : list(catalog.getJSONArray("channels")))
		{
			if (c.getString("code").equals(code))
			{
				return c;
			}
		}
		throw new Refused("频道不存在");
	}

	private JSONObject channelJson(User user, JSONObject c) throws JSONException
	{
		String code = c.getString("code");
		return new JSONObject().put("ChannelCode", code).put("ChannelName", c.getString("name"))
				.put("TypeCode", c.getString("type")).put("Logogram", c.getString("short"))
				.put("LogoPath", image(code, 0)).put("LogoPath43", image(code, 1)).put("LogoPath169", image(code, 2))
				.put("PhotoPath", image(code, 1)).put("StreamHPath", stream(code, "h")).put("StreamSPath", stream(code, "s"))
				.put("StreamBPath", stream(code, "b")).put("Description", c.getString("desc"))
				.put("NowPeopleNum", String.valueOf(c.getInt("viewers"))).put("CountNum", String.valueOf(c.getInt("viewers") * 10))
				.put("CommentNum", String.valueOf(commentCount("channel", code))).put("Originalid", code)
				.put("CollectState", user.channelFavourites.contains(code) ? 1 : 0);
	}

	/** 频道从前天到后天每天的节目，按目录里的时间表生成 */
	private List<JSONObject> programmes(User user, JSONObject c, int day) throws JSONException
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, day);
		String date = dateFormat.format(calendar.getTime());
		JSONArray schedule = c.getJSONArray("schedule");
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (int i = 0; i < schedule.length(); i++)
		{
			// In this stub each day repeats the channel's one catalogue schedule, so programme
			// names and times are the same on all five days from two days back to two days ahead.
			String code = c.getString("code") + "-" + date.replace("-", "") + "-" + i;
			String end = i + 1 < schedule.length() ? schedule.getJSONArray(i + 1).getString(0) + ":00" : "23:59:59";
			result.add(new JSONObject().put("ProgramCode", code).put("ChannelCode", c.getString("code"))
					.put("TypeCode", c.getString("type")).put("PlayDate", date)
					.put("StartTime", date + " " + schedule.getJSONArray(i).getString(0) + ":00")
					.put("EndTime", date + " " + end).put("ProgramName", schedule.getJSONArray(i).getString(1))
					.put("Keyword", schedule.getJSONArray(i).getString(1)).put("Description", c.getString("desc"))
					.put("ReserveState", user.reserves.contains(code) ? "1" : "0").put("CollectState", 0));
		}
		return result;
	}

	private JSONObject programme(User user, String code) throws JSONException
	{
		JSONObject c = channel(code.split("-")[0]);
		for (int day = -2; day <= 2; day++)
		{
			for (JSONObject programme : programmes(user, c, day))
			{
				if (programme.getString("ProgramCode").equals(code))
				{
					return programme;
				}
			}
		}
		throw new Refused("节目不存在");
	}

	private JSONObject nowPlaying(User user, JSONObject c) throws JSONException
	{
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
		JSONObject current = null;
		for (JSONObject programme : programmes(user, c, 0))
		{
			if (programme.getString("StartTime").compareTo(now) <= 0)
			{
				current = programme;
			}
		}
		return current;
	}

	private List<JSONObject> channelRows(User user, List<JSONObject> channels) throws JSONException
	{
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : channels)
		{
			rows.add(new JSONObject().put("channelInfo", channelJson(user, c)).put("programInfo", nowPlaying(user, c)));
		}
		return rows;
	}

	private JSONObject playInfo(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		JSONObject c = channel(text(p, "channelCode"));
		JSONArray tabs = new JSONArray();
		for (int day = -2; day <= 2; day++)
		{
			List<JSONObject> rows = programmes(user, c, day);
			tabs.put(new JSONObject().put("tabText", rows.get(0).getString("PlayDate").substring(5)).put("rows", new JSONArray(rows)));
		}
		JSONObject entry = addHistory(user, "channel", c.getString("code"));
		return new JSONObject().put("channelInfo", channelJson(user, c)).put("HistoryCode", entry.getString("historyCode"))
				.put("program", tabs);
	}

	private JSONObject reserve(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		String code = text(p, "programCode");
		JSONObject programme = programme(user, code);
		if (text(p, "action").equals("add"))
		{
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
			if (programme.getString("StartTime").compareTo(now) <= 0)
			{
				throw new Refused("节目已开始，不能预约");
			}
			if (!user.reserves.contains(code))
			{
				user.reserves.add(code);
			}
		}
		else
		{
			user.reserves.remove(code);
		}
		return data("1");
	}

	private JSONObject reserves(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String code : user.reserves)
		{
			JSONObject programme = programme(user, code);
			rows.add(new JSONObject().put("channelInfo", channelJson(user, channel(programme.getString("ChannelCode"))))
					.put("programInfo", programme));
		}
		rows.sort(Comparator.comparing((JSONObject r) -> r.optJSONObject("programInfo").optString("StartTime")));
		return page(rows, p);
	}

	// ---------------- 点播 ----------------

	private JSONObject vod(String code) throws JSONException
	{
		for (JSONObject vod : list(catalog.getJSONArray("vods")))
		{
			if (vod.getString("code").equals(code))
			{
				return vod;
			}
		}
		throw new Refused("节目不存在");
	}

	private List<JSONObject> vodsOfType(String type) throws JSONException
	{
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject vod : list(catalog.getJSONArray("vods")))
		{
			if (type.isEmpty() || vod.getString("type").equals(type))
			{
				result.add(vod);
			}
		}
		return result;
	}

	private List<JSONObject> byPlays(List<JSONObject> vods)
	{
		List<JSONObject> sorted = new ArrayList<JSONObject>(vods);
		sorted.sort(Comparator.comparingInt(this::playCount).reversed());
		return sorted;
	}

	private int playCount(JSONObject vod)
	{
		Integer extra = plays.get(vod.optString("code"));
		return vod.optInt("plays") + (extra == null ? 0 : extra);
	}

	/** 一个点播节目，带上各个解析器读的键 */
	private JSONObject vodJson(User user, JSONObject vod) throws JSONException
	{
		String code = vod.getString("code");
		int episodes = vod.getInt("episodes");
		return new JSONObject().put("VodCode", code).put("assetid", code).put("id", code).put("Title", vod.getString("title"))
				.put("clipname", vod.getString("title")).put("othernme", vod.getString("leader")).put("TypeCode", vod.getString("type"))
				.put("Intro", vod.getString("story")).put("story", vod.getString("story")).put("director", vod.getString("director"))
				.put("adaptor", vod.getString("director")).put("leader", vod.getString("leader")).put("kind", vod.getString("kind"))
				.put("area", vod.getString("area")).put("year", vod.getString("year")).put("language", "国语").put("awards", "")
				.put("duration", episodes > 1 ? "45" : "100").put("serialcount", String.valueOf(episodes))
				.put("updatePeriods", episodes).put("filmorsingleset", episodes > 1 ? "1" : "0")
				.put("playNum", String.valueOf(playCount(vod))).put("CountNum", String.valueOf(playCount(vod)))
				.put("CommentNum", String.valueOf(commentCount("vod", code))).put("SubTitle", vod.getString("kind"))
				.put("images", new JSONArray().put(new JSONObject().put("imageUrl", image(code, 1)))
						.put(new JSONObject().put("imageUrl", image(code, 2))))
				.put("PhotoPath", image(code, 2)).put("StreamHPath", stream(code, "h")).put("StreamSPath", stream(code, "s"))
				.put("StreamBPath", stream(code, "b")).put("NormalType", "1").put("durationTime", episodes > 1 ? "00:45:00" : "01:40:00")
				.put("CollectState", user.vodFavourites.contains(code) ? 1 : 0);
	}

	private List<JSONObject> videoItems(User user, List<JSONObject> vods) throws JSONException
	{
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject vod : vods)
		{
			rows.add(vodJson(user, vod));
		}
		return rows;
	}

	/** 外层带type/typeCode/title、内容在object里的推荐条目；代码以CH开头的是频道 */
	private JSONObject detail(JSONObject item) throws JSONException
	{
		boolean isChannel = !item.has("title");
		JSONObject object = isChannel ? channelJson(new User(), item) : vodJson(new User(), item);
		return new JSONObject().put("type", isChannel ? "channel" : "vod").put("typeCode", object.getString("TypeCode"))
				.put("title", isChannel ? item.getString("name") : item.getString("title")).put("url", "")
				.put("StartTime", "").put("EndTime", "").put("object", object);
	}

	private JSONArray details(JSONArray codes) throws JSONException
	{
		JSONArray rows = new JSONArray();
		for (int i = 0; i < codes.length(); i++)
		{
			String code = codes.getString(i);
			rows.put(detail(code.startsWith("CH") ? channel(code) : vod(code)));
		}
		return rows;
	}

	/** 开机广告（rows）和首页弹出广告（elastic）：vod、channel按代码取目录里的节目，h5、order的条目本身就是object */
	private JSONArray startAds(JSONArray ads) throws JSONException
	{
		JSONArray rows = new JSONArray();
		for (JSONObject ad : list(ads))
		{
			String type = ad.getString("type"), code = ad.getString("code");
			JSONObject row = type.equals("vod") ? detail(vod(code)) : type.equals("channel") ? detail(channel(code))
					: new JSONObject().put("type", type).put("typeCode", "").put("title", ad.optString("Title"))
							.put("StartTime", "").put("EndTime", "").put("object", ad);
			rows.put(row.put("url", image(code, 1)));
		}
		return rows;
	}

	private JSONObject vodHome() throws JSONException
	{
		JSONArray sections = new JSONArray();
		for (JSONObject type : list(catalog.getJSONArray("vodTypes")))
		{
			List<JSONObject> vods = byPlays(vodsOfType(type.getString("TypeCode")));
			// 首页只有六个分区位：四个点播分区，加上美食与会员
			if (!vods.isEmpty() && !type.getString("TypeCode").equals("food") && sections.length() < 4)
			{
				sections.put(new JSONObject().put("code", type.getString("TypeCode")).put("text", type.getString("TypeName"))
						.put("rows", new JSONArray(videoItems(new User(), vods.subList(0, Math.min(5, vods.size()))))));
			}
		}
		// 没有节目的分区由客户端另行填充：推荐美食、会员广告
		sections.put(new JSONObject().put("code", "food").put("text", "推荐美食").put("rows", new JSONArray()));
		sections.put(new JSONObject().put("code", "member").put("text", "会员专区").put("rows", new JSONArray()));
		return new JSONObject().put("rows", sections);
	}

	/** 美食推荐：商家按离(lat,lng)的距离给出，从offset起循环取size条 */
	private JSONObject food(Map<String, String> p) throws JSONException
	{
		List<JSONObject> all = list(catalog.getJSONArray("food"));
		double lat = dbl(p, "lat", LAT), lng = dbl(p, "lng", LNG);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int size = Math.min(num(p, "size", 5), all.size());
		for (int i = 0; i < size; i++)
		{
			JSONObject item = all.get((num(p, "offset", 0) + i) % all.size());
			JSONObject obj = item.getJSONObject("obj");
			if (obj.has("lat"))
			{
				obj.put("distance", distance(lat, lng, obj.getDouble("lat"), obj.getDouble("lng")));
				obj.put("bgpic", image(obj.getString("id"), 1));
			}
			rows.add(item);
		}
		return rows(rows);
	}

	/** "名:值;名:值;"，"default"或空为不筛选，值"全部"为该项不限 */
	private List<JSONObject> filter(List<JSONObject> vods, String condition) throws JSONException
	{
		List<JSONObject> result = new ArrayList<JSONObject>(vods);
		if (condition.equals("default"))
		{
			return result;
		}
		for (String part : condition.split(";"))
		{
			int colon = part.indexOf(':');
			if (colon > 0 && !part.substring(colon + 1).equals("全部"))
			{
				String key = part.substring(0, colon), value = part.substring(colon + 1);
				result.removeIf(v -> !v.optString(key).equals(value));
			}
		}
		return result;
	}

	private List<String> distinct(List<JSONObject> vods, String key) throws JSONException
	{
		List<String> values = new ArrayList<String>();
		for (JSONObject vod : vods)
		{
			if (!values.contains(vod.getString(key)))
			{
				values.add(vod.getString(key));
			}
		}
		return values;
	}

	/** 筛选项由该栏目节目实际的类型、地区、年份算出 */
	private JSONObject conditions(Map<String, String> p) throws JSONException
	{
		List<JSONObject> vods = vodsOfType(text(p, "typeCode"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String key : new String[] { "kind", "area", "year" })
		{
			List<String> values = distinct(vods, key);
			JSONArray withAll = new JSONArray().put("全部");
			for (String value : values)
			{
				withAll.put(value);
			}
			rows.add(new JSONObject().put("type", key).put("text", key).put("values", withAll)
					.put("typeNames", new JSONArray(values)));
		}
		return rows(rows);
	}

	/** 栏目页：轮播3个、推荐6个，其余按类型分区，分区分页 */
	private JSONObject vodPage(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		List<JSONObject> vods = byPlays(vodsOfType(text(p, "typeCode")));
		List<JSONObject> sections = new ArrayList<JSONObject>();
		for (String kind : distinct(vods, "kind"))
		{
			sections.add(new JSONObject().put("code", text(p, "typeCode")).put("text", kind)
					.put("rows", new JSONArray(videoItems(user, filter(vods, "kind:" + kind)))));
		}
		return page(sections, p).put("sections", page(sections, p).getJSONArray("rows"))
				.put("top", new JSONArray(videoItems(user, vods.subList(0, Math.min(3, vods.size())))))
				.put("first", new JSONArray(videoItems(user, vods.subList(0, Math.min(6, vods.size())))));
	}

	private JSONObject clipParts(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		JSONObject vod = vod(text(p, "contentId"));
		String code = vod.getString("code");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 1; i <= vod.getInt("episodes"); i++)
		{
			String part = code + "-" + i;
			rows.add(new JSONObject().put("partid", part).put("partname", vod.getInt("episodes") > 1 ? "第" + i + "集" : vod.getString("title"))
					.put("isintact", "1").put("serialno", String.valueOf(i)).put("periods", String.valueOf(i)).put("awards", "")
					.put("othernme", vod.getString("title")).put("originalid", code)
					.put("CollectState", user.vodFavourites.contains(code) ? 1 : 0)
					.put("images", new JSONArray().put(new JSONObject().put("imageUrl", image(code, 1)).put("resolution", "16:9").put("imgtype", "1")))
					.put("stream", new JSONArray().put(new JSONObject().put("fileid", part).put("type", "h").put("url", stream(part, "h")))
							.put(new JSONObject().put("fileid", part).put("type", "s").put("url", stream(part, "s")))
							.put(new JSONObject().put("fileid", part).put("type", "b").put("url", stream(part, "b")))));
		}
		return page(rows, p);
	}

	/** 播放一集：计入播放次数和观看历史 */
	private JSONObject actionPlay(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		String code = vod(text(p, "episodeId").split("-")[0]).getString("code");
		Integer count = plays.get(code);
		plays.put(code, count == null ? 1 : count + 1);
		addHistory(user, "vod", code);
		return data("1");
	}

	/** 同一栏目里的其它节目 */
	private List<JSONObject> related(String code) throws JSONException
	{
		List<JSONObject> result = byPlays(vodsOfType(vod(code).getString("type")));
		result.removeIf(v -> v.optString("code").equals(code));
		return result;
	}

	// ---------------- 收藏、历史、评论 ----------------

	private JSONObject collect(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		boolean isChannel = text(p, "kind").equals("channel");
		String code = text(p, "code");
		if (isChannel)
		{
			channel(code);
		}
		else
		{
			vod(code);
		}
		List<String> favourites = isChannel ? user.channelFavourites : user.vodFavourites;
		if (text(p, "action").equals("add"))
		{
			if (!favourites.contains(code))
			{
				favourites.add(0, code);
			}
		}
		else if (!favourites.remove(code))
		{
			throw new Refused("没有收藏该节目");
		}
		return data("1");
	}

	private JSONObject collects(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (text(p, "kind").equals("channel"))
		{
			rows = channelRows(user, favouriteChannels(user));
		}
		else
		{
			for (String code : user.vodFavourites)
			{
				rows.add(new JSONObject().put("type", "vod").put("vodInfo", vodJson(user, vod(code))));
			}
		}
		return page(rows, p);
	}

	private List<JSONObject> favouriteChannels(User user) throws JSONException
	{
		List<JSONObject> channels = new ArrayList<JSONObject>();
		for (String code : user.channelFavourites)
		{
			channels.add(channel(code));
		}
		return channels;
	}

	/** 同一内容再看一次时保留记录编码，移到最前 */
	private JSONObject addHistory(User user, String type, String code) throws JSONException
	{
		String historyCode = "H" + (++nextId);
		for (JSONObject h : user.history)
		{
			if (h.optString("code").equals(code))
			{
				historyCode = h.getString("historyCode");
			}
		}
		user.history.removeIf(h -> h.optString("code").equals(code));
		JSONObject entry = new JSONObject().put("historyCode", historyCode).put("type", type).put("code", code)
				.put("day", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())).put("position", "00:00:00");
		user.history.add(entry);
		return entry;
	}

	private JSONObject historyEntry(User user, String historyCode)
	{
		for (JSONObject entry : user.history)
		{
			if (entry.optString("historyCode").equals(historyCode))
			{
				return entry;
			}
		}
		throw new Refused("没有这条观看记录");
	}

	private JSONObject entry(User user, JSONObject history) throws JSONException
	{
		boolean isChannel = history.getString("type").equals("channel");
		String code = history.getString("code");
		return new JSONObject().put("type", history.getString("type")).put("historyCode", history.getString("historyCode"))
				.put("day", history.getString("day"))
				.put(isChannel ? "channelInfo" : "vodInfo", isChannel ? channelJson(user, channel(code))
						: vodJson(user, vod(code)).put("partname", vod(code).getString("title")));
	}

	private int commentCount(String type, String id)
	{
		int count = 0;
		for (JSONObject c : comments)
		{
			count += c.optString("JoinCode").equals(id) && c.optString("JoinType").equals(type) ? 1 : 0;
		}
		return count;
	}

	private JSONObject postComment(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		String text = text(p, "text").trim();
		if (text.isEmpty())
		{
			throw new Refused("评论内容不能为空");
		}
		String type = text(p, "type"), id = text(p, "id");
		String joinType = type.equals("shortVideo") ? "shortVideo" : type.startsWith("vod") ? "vod" : "channel";
		String name = joinType.equals("shortVideo") ? shortVideo(id).getString("describes")
				: joinType.equals("vod") ? vod(id.split("-")[0]).getString("title") : channel(id).getString("name");
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
		String replyTo = text(p, "replyTo");
		JSONObject comment = new JSONObject().put("CommentCode", "C" + (++nextId)).put("UserCode", user.info.getString("UserCode"))
				.put("SendUserCode", replyTo.equals("NULL") ? "" : replyTo).put("CommentDate", date).put("JoinCode", id)
				.put("CommentType", type).put("JoinType", joinType).put("JoinName", name).put("Text", text)
				.put("PotoPath", user.info.getString("PhotoPath")).put("Name", user.info.getString("NickName"));
		comments.add(comment);
		User target = replyTo.isEmpty() || replyTo.equals("NULL") ? null : users.get(replyTo);
		if (target != null && target != user && !joinType.equals("shortVideo"))
		{
			target.messages.add(message(new JSONObject().put("MsgCode", "M" + (++nextId)).put("MsgTitle", "回复")
					.put("MsgContent", text).put("SendDate", date).put("JoinType", joinType).put("JoinCode", id.split("-")[0])
					.put("sendUserCode", user.info.getString("UserCode")).put("sendUserPhotoPaht", user.info.getString("PhotoPath"))
					.put("sendUserNickName", user.info.getString("NickName")), "reply"));
		}
		return new JSONObject(comment.toString());
	}

	// ---------------- 搜索 ----------------

	/** 热搜：目录里的基础热度加上搜过该词的用户数 */
	private JSONObject hotSearch() throws JSONException
	{
		JSONArray seed = catalog.getJSONArray("hotSearches");
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < seed.length(); i++)
		{
			counts.put(seed.getJSONArray(i).getString(0), seed.getJSONArray(i).getInt(1));
		}
		for (User user : users.values())
		{
			for (String word : user.searchLog)
			{
				Integer count = counts.get(word);
				counts.put(word, count == null ? 1 : count + 1);
			}
		}
		List<Map.Entry<String, Integer>> sorted = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
		sorted.sort(Map.Entry.<String, Integer> comparingByValue().reversed());
		// 第0行是榜单的标题行，和搜索历史一样
		List<JSONObject> rows = new ArrayList<JSONObject>();
		rows.add(new JSONObject().put("text", "热门搜索").put("value", ""));
		for (Map.Entry<String, Integer> e : sorted.subList(0, Math.min(10, sorted.size())))
		{
			rows.add(new JSONObject().put("text", e.getKey()).put("value", String.valueOf(e.getValue())));
		}
		return rows(rows);
	}

	private static boolean matches(String name, String keyword)
	{
		return name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
	}

	/** 联想：名字含关键字的节目和频道，count为同名的条数 */
	private JSONObject searchVague(Map<String, String> p) throws JSONException
	{
		String keyword = text(p, "keyword");
		Map<String, Integer> names = new LinkedHashMap<String, Integer>();
		for (JSONObject vod : list(catalog.getJSONArray("vods")))
		{
			if (!keyword.isEmpty() && matches(vod.getString("title"), keyword))
			{
				names.merge(vod.getString("title"), 1, Integer::sum);
			}
		}
		for (JSONObject c : list(catalog.getJSONArray("channels")))
		{
			if (!keyword.isEmpty() && matches(c.getString("name"), keyword))
			{
				names.merge(c.getString("name"), 1, Integer::sum);
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, Integer> e : names.entrySet())
		{
			if (rows.size() < num(p, "count", 5))
			{
				rows.add(new JSONObject().put("keyword", e.getKey()).put("count", String.valueOf(e.getValue())));
			}
		}
		return rows(rows);
	}

	/** live：频道名或当前节目名含关键字；vod：片名、主演、导演含关键字。关键字记入搜索历史 */
	private JSONObject search(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		String keyword = text(p, "keyword").trim();
		if (keyword.isEmpty())
		{
			throw new Refused("请输入搜索内容");
		}
		user.searchLog.remove(keyword);
		user.searchLog.add(0, keyword);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (text(p, "kind").equals("live"))
		{
			for (JSONObject row : channelRows(user, channelsByType("")))
			{
				if (matches(row.getJSONObject("channelInfo").getString("ChannelName"), keyword)
						|| matches(row.getJSONObject("programInfo").getString("ProgramName"), keyword))
				{
					rows.add(row);
				}
			}
		}
		else
		{
			for (JSONObject vod : list(catalog.getJSONArray("vods")))
			{
				if (matches(vod.getString("title"), keyword) || matches(vod.getString("leader"), keyword)
						|| matches(vod.getString("director"), keyword))
				{
					rows.add(new JSONObject().put("type", "vod").put("vodInfo", vodJson(user, vod)));
				}
			}
		}
		return page(rows, p);
	}

	// ---------------- 微拍短视频 ----------------

	private JSONObject shortVideo(String id) throws JSONException
	{
		for (JSONObject video : shortVideos)
		{
			if (video.getString("id").equals(id))
			{
				return video;
			}
		}
		throw new Refused("视频不存在");
	}

	private List<JSONObject> videosByDistance(User user, Map<String, String> p) throws JSONException
	{
		double lat = dbl(p, "lat", LAT), lng = dbl(p, "lng", LNG);
		String me = user.info.getString("UserCode");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject video : shortVideos)
		{
			JSONObject row = new JSONObject(video.toString());
			row.put("distance", distance(lat, lng, Double.parseDouble(video.getString("lat")), Double.parseDouble(video.getString("lng"))))
					.put("isfabulous", user.liked.contains(video.getString("id")) ? "1" : "0")
					.put("userFabulous", String.valueOf(video.getInt("fabulous")))
					.put("userComments", String.valueOf(commentCount("shortVideo", video.getString("id"))))
					.put("candel", video.getString("userId").equals(me) ? "1" : "0").put("deleted", "0").put("status", "1");
			rows.add(row);
		}
		rows.sort(Comparator.comparingLong((JSONObject r) -> r.optLong("distance")));
		return rows;
	}

	/** 按距离排好的视频排成行：一行一个（name为"1"）和一行三个交替 */
	private JSONObject videoList(Map<String, String> p) throws JSONException
	{
		List<JSONObject> videos = videosByDistance(user(p), p);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int i = 0;
		while (i < videos.size())
		{
			if (rows.size() % 2 == 0 || videos.size() - i < 3)
			{
				rows.add(new JSONObject().put("name", "1").put("distance", videos.get(i++)));
			}
			else
			{
				rows.add(new JSONObject().put("name", "3").put("distances", new JSONArray(videos.subList(i, i + 3))));
				i += 3;
			}
		}
		return page(rows, p);
	}

	private JSONObject uploadShortVideo(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		if (text(p, "videoUrl").isEmpty())
		{
			throw new Refused("没有视频地址");
		}
		String id = "SV" + (++nextId);
		shortVideos.add(new JSONObject().put("id", id).put("userId", user.info.getString("UserCode"))
				.put("userName", text(p, "userName")).put("userUrl", text(p, "userUrl")).put("describes", text(p, "describes"))
				.put("videoUrl", p.get("videoUrl")).put("picUrl", text(p, "picUrl")).put("lat", String.valueOf(dbl(p, "lat", LAT)))
				.put("lng", String.valueOf(dbl(p, "lng", LNG))).put("address", "").put("city", "").put("province", "")
				.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date())).put("fabulous", 0));
		return data(id);
	}

	// ---------------- 流量包 ----------------

	/** 订购要先付款；付款服务不在此重建，只有测试能用markPaid标记已付款 */
	private JSONObject orderProduct(Map<String, String> p) throws JSONException
	{
		User user = user(p);
		String code = text(p, "productCode");
		boolean known = false;
		for (JSONObject product : list(catalog.getJSONArray("products")))
		{
			known |= product.getString("productCode").equals(code);
		}
		if (!known)
		{
			throw new Refused("产品不存在");
		}
		// This stub has no payment service: a product counts as paid only after a test calls
		// markPaid, so in normal use every order is refused as unpaid.
		if (!user.paid.contains(code))
		{
			throw new Refused("订单未支付");
		}
		user.ordered.add(code);
		return data("订购成功");
	}

	// ---------------- 工具 ----------------

	private static String text(Map<String, String> p, String key)
	{
		String value = p.get(key);
		return value == null ? "" : value;
	}

	private static int num(Map<String, String> p, String key, int fallback)
	{
		try
		{
			return Integer.parseInt(text(p, key));
		}
		catch (NumberFormatException e)
		{
			return fallback;
		}
	}

	/** 没有位置时用长沙市中心 */
	private static double dbl(Map<String, String> p, String key, double fallback)
	{
		try
		{
			return Double.parseDouble(text(p, key));
		}
		catch (NumberFormatException e)
		{
			return fallback;
		}
	}

	/** 两点间的距离，米 */
	private static long distance(double lat1, double lng1, double lat2, double lng2)
	{
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	private String image(String code, int shape)
	{
		return base + "file/" + code + "-" + shape + ".jpg";
	}

	private String stream(String code, String quality)
	{
		// No .m3u8 file is ever put into files, so in this stub every stream URL built here
		// answers 404 from handle and nothing plays.
		return base + "file/" + code + "-" + quality + ".m3u8";
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException
	{
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++)
		{
			list.add(new JSONObject(array.getJSONObject(i).toString()));
		}
		return list;
	}

	private static JSONObject rows(List<JSONObject> rows) throws JSONException
	{
		return new JSONObject().put("rows", new JSONArray(rows));
	}

	/** page从1起（小于1按1），每页size条 */
	private static JSONObject page(List<JSONObject> rows, Map<String, String> p) throws JSONException
	{
		int size = Math.max(1, num(p, "size", 10));
		int from = Math.min(rows.size(), (Math.max(1, num(p, "page", 1)) - 1) * size);
		return rows(rows.subList(from, Math.min(rows.size(), from + size))).put("total", rows.size());
	}

	private static JSONObject data(String text) throws JSONException
	{
		return new JSONObject().put("data", text);
	}
}
