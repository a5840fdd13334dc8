/*
 * Maps each server endpoint to one method that sends a blocking GET or POST and returns the
 * resulting Message. The reply goes through ResponseHandler with a parser chosen for that
 * endpoint. Parameters are written as alternating name/value varargs, which map turns into an
 * ordered map for ApiClient. Parsers take three shapes: TEXT for a single data string, rows(...)
 * for lists, and method references or lambdas for top-level objects. Some parsers also write to
 * AppPreferences, so calling those endpoints changes stored user or channel state.
 */
package com.ct.iptv.message;

import android.content.Context;
import android.os.Message;

import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.BindInfo;
import com.ct.iptv.entitys.ChannelSchedule;
import com.ct.iptv.entitys.CommentInfo;
import com.ct.iptv.entitys.Distance;
import com.ct.iptv.entitys.DistanceResult;
import com.ct.iptv.entitys.MediaDetail;
import com.ct.iptv.entitys.MediaInfo;
import com.ct.iptv.entitys.MemberAdvert;
import com.ct.iptv.entitys.OptionItem;
import com.ct.iptv.entitys.ProductPrompt;
import com.ct.iptv.entitys.SearchParam;
import com.ct.iptv.entitys.ShareInfo;
import com.ct.iptv.entitys.SystemVersion;
import com.ct.iptv.entitys.UserInfo;
import com.ct.iptv.entitys.VodItem;
import com.ct.iptv.entitys.VodSection;
import com.ct.iptv.message.ResponseHandler.JsonParser;
import com.ct.iptv.module.content.model.ApiResponse;
import com.ct.iptv.module.live.entitys.Channel;
import com.ct.iptv.module.own.MessageInfo;
import com.ct.iptv.module.video1.model.PartInfo;
import com.ct.iptv.module.video1.model.VideoDetail;
import com.ct.iptv.module.vod.model.CodeValue;
import com.ct.iptv.module.vod.model.FilterGroup;
import com.ct.iptv.module.vod.model.HomePage;
import com.ct.iptv.module.vod.model.TypeItem;
import com.ct.iptv.module.vod.model.VideoItem;
import com.ct.iptv.module.vod.model.VodPage;
import com.ct.iptv.network.ApiClient;
import com.ct.itv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器接口。每个方法在调用线程上同步请求（放在TimeoutRequest.doRequest里调用），
 * 返回的Message经ResponseHandler处理：成功时what为151585172、obj为解析后的对象，
 * 失败时obj为服务器返回的msg文字。路径为方法名，拼在字符串资源server_url之后。
 * 列表放在"rows"里，单个文字结果放在"data"里，单个对象直接在顶层。
 */
public class ServerApi
{
	/** 把一行JSON解析成一个对象 */
	private interface RowParser
	{
		/**
		 * Receives each element of a rows array. It may receive null when an element is not a JSON
		 * object, because optJSONObject returns null in that case.
		 */
		Object parse(JSONObject row);
	}

	private Message get(Context context, String path, JsonParser parser, Object... params)
	{
		// The URL is the server_url resource followed directly by the endpoint name, with no
		// separator added. A new ApiClient and ResponseHandler are made for each call, so no
		// object is shared between requests.
		Message msg = new ApiClient().get(context, context.getString(R.string.server_url) + path, map(params));
		new ResponseHandler().handleResult(msg, parser);
		// The same Message is returned after handleResult, so callers read the outcome from it.
		return msg;
	}

	private Message post(Context context, String path, JsonParser parser, Object... params)
	{
		Message msg = new ApiClient().post(context, context.getString(R.string.server_url) + path, null, map(params));
		new ResponseHandler().handleResult(msg, parser);
		return msg;
	}

	/**
	 * Arguments must alternate a String name and a value; an odd count throws
	 * ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException.
	 * LinkedHashMap keeps the given order, so map("userId", u, "page", 2) holds userId and then
	 * page.
	 */
	private static Map<String, Object> map(Object... params)
	{
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < params.length; i += 2)
		{
			map.put((String) params[i], params[i + 1]);
		}
		return map;
	}

	private static JsonParser rows(final RowParser parser)
	{
		// A missing or non-array rows field yields an empty list rather than null.
		return json -> {
			List<Object> list = new ArrayList<Object>();
			JSONArray rows = json.optJSONArray("rows");
			for (int i = 0; rows != null && i < rows.length(); i++)
			{
				// Positions stay one-to-one: a non-object entry is passed on as null, so the list
				// length always equals rows.length().
				list.add(parser.parse(rows.optJSONObject(i)));
			}
			return list;
		};
	}

	/**
	 * optString returns an empty string when data is absent, so TEXT never yields null.
	 */
	private static final JsonParser TEXT = json -> json.optString("data");
	/**
	 * The shared parsers hold no per-call state, so one instance can serve every call and every
	 * thread.
	 */
	private static final JsonParser MEDIA_INFO = rows(MediaInfo::fromJson);
	private static final JsonParser VIDEO_ITEM = rows(VideoItem::fromJson);
	/** 轮播、推荐等带外层type/typeCode/title、内容在object里的条目 */
	private static final JsonParser MEDIA_DETAIL = rows(row -> MediaDetail.fromJson(row, "1", ""));
	/** 收藏、搜索、历史等按type取channelInfo或vodInfo的条目；day为分组名 */
	private static final JsonParser MEDIA_ENTRY = rows(row -> MediaDetail.fromJson(row, "3", row.optString("day")));

	/**
	 * Every endpoint that returns the user object goes through this. The stored unionId is
	 * overwritten on each such call, and it becomes empty when the field is missing.
	 */
	private static JsonParser user(final Context context)
	{
		return json -> {
			// H5页面（WebActivity、YZ_WebActivity）用它认出登录用户，匿名用户为空
			AppPreferences.getInstance(context).setUnionId(json.optString("unionId"));
			return UserInfo.fromJson(context, json);
		};
	}

	// ---------------- 用户 ----------------

	/** 注册一个匿名用户，保存到AppPreferences */
	public Message initUser(Context context)
	{
		// Sends the mobileCode already stored in preferences; the reply also refreshes the saved
		// unionId through user(context).
		return post(context, "initUser", user(context), "mobileCode", AppPreferences.getInstance(context).getMobileCode());
	}

	public Message getVersionInfo(Context context, String userCode)
	{
		return get(context, "getVersionInfo", SystemVersion::fromJson, "userId", userCode);
	}

	/** 启动页，原样返回JSON文字（rows、elastic），由调用者保存 */
	public Message getStartPage(Context context, String userId)
	{
		// JSONObject::toString serializes the whole reply again, so fields besides rows and
		// elastic are kept as well.
		return get(context, "getStartPage", JSONObject::toString, "userId", userId);
	}

	public Message saveVideo(Context context, String userCode, String photoPath, String nickName, String title,
			String sex, String province, String city, String birthday, String theme)
	{
		// Keys here are capitalized, for example PhotoPath and NickName, unlike the lower-case
		// keys used elsewhere. The reply is parsed as the user object.
		return post(context, "saveVideo", user(context), "userId", userCode, "PhotoPath", photoPath, "NickName", nickName,
				"Title", title, "Sex", sex, "Province", province, "City", city, "Birthday", birthday, "Theme", theme);
	}

	/** 上传头像，返回头像地址 */
	public Message uploadAvatar(Context context, String userCode, Map<String, Object> files)
	{
		// Copies into a File-typed map; every value must be a File, or the cast throws
		// ClassCastException.
		Map<String, File> fileMap = new LinkedHashMap<String, File>();
		for (Map.Entry<String, Object> entry : files.entrySet())
		{
			fileMap.put(entry.getKey(), (File) entry.getValue());
		}
		// Goes through ApiClient.upload instead of post because the files need their own argument;
		// only userId is sent as a plain parameter.
		Message msg = new ApiClient().upload(context, context.getString(R.string.server_url) + "uploadAvatar",
				map("userId", userCode), fileMap);
		new ResponseHandler().handleResult(msg, TEXT);
		return msg;
	}

	public Message getWeixinAccessToken(Context context, String code, String userId)
	{
		// Exchanges the sign-in code for the user object; like every user(context) endpoint, it
		// rewrites the saved unionId.
		return post(context, "getWeixinAccessToken", user(context), "code", code, "userId", userId);
	}

	public Message getQqUserInfo(Context context, String accessToken, String appId, String openId, String userId)
	{
		return post(context, "getQqUserInfo", user(context), "accessToken", accessToken, "appId", appId, "openId", openId,
				"userId", userId);
	}

	/** kind为"party"（第三方账号，platform为qq/weixin）或"number"（手机号） */
	public Message deleteBindInfo(Context context, String userId, String kind, String platform, String id)
	{
		// Returns the updated user object, so removing a binding also refreshes the saved unionId.
		return post(context, "deleteBindInfo", user(context), "userId", userId, "kind", kind, "platform", platform, "id", id);
	}

	public Message sendSmsCode(Context context, String userId, String phone)
	{
		return post(context, "sendSmsCode", TEXT, "userId", userId, "phone", phone);
	}

	/** 验证码正确时手机号绑定到用户，返回并保存用户信息 */
	public Message verifySmsCode(Context context, String userId, String phone, String captcha)
	{
		return post(context, "verifySmsCode", user(context), "userId", userId, "phone", phone, "captcha", captcha);
	}

	public Message checkBind(Context context, String userId)
	{
		// Parsed from the top level of the reply, not from rows.
		return get(context, "checkBind", BindInfo::fromJson, "userId", userId);
	}

	/** 绑定机顶盒，成功时返回"成功" */
	public Message bindTopuser(Context context, String userId, String mac, String topUserId)
	{
		return post(context, "bindTopuser", TEXT, "userId", userId, "mac", mac, "topUserId", topUserId);
	}

	/** 解绑机顶盒，成功时返回"1" */
	public Message unbindTopuser(Context context, String userId, String mac, String topUserId)
	{
		return post(context, "unbindTopuser", TEXT, "userId", userId, "mac", mac, "topUserId", topUserId);
	}

	public Message getShareInfo(Context context, String userId, String kind, String id)
	{
		return get(context, "getShareInfo", ShareInfo::fromJson, "userId", userId, "kind", kind, "id", id);
	}

	public Message sendProblem(Context context, String userId, String content, String phone)
	{
		return post(context, "sendProblem", TEXT, "userId", userId, "content", content, "phone", phone);
	}

	/** kind为"reply"（回复我的）或"sys"（系统通知） */
	public Message getMessages(Context context, String userCode, String readStatus, int pageIndex, int pageSize, String kind)
	{
		// The int paging values go into the map boxed, together with the string filters.
		return get(context, "getMessages", rows(MessageInfo::fromJson), "userId", userCode, "readStatus", readStatus,
				"page", pageIndex, "size", pageSize, "kind", kind);
	}

	/** 注意参数顺序：每页条数在页码之前 */
	public Message getUserComments(Context context, String userCode, int pageSize, int pageIndex)
	{
		// Keys are named explicitly, so the reversed argument order only affects which int goes
		// where: getUserComments(c, u, 20, 1) asks for page 1 with 20 items.
		return get(context, "getUserComments", rows(com.ct.iptv.module.own.CommentInfo::fromJson), "userId", userCode,
				"page", pageIndex, "size", pageSize);
	}

	// ---------------- 首页 ----------------

	/** 首页轮播（primary）和推荐位（secondary） */
	public Message getCarousel(Context context, String userId)
	{
		// Builds one VodSection from two arrays at the top level; a missing banners or recommends
		// array adds an empty list.
		return get(context, "getCarousel", json -> {
			VodSection section = new VodSection();
			section.addPrimaryItems(details(json.optJSONArray("banners")));
			section.addSecondaryItems(details(json.optJSONArray("recommends")));
			return section;
		}, "userId", userId);
	}

	private static List<MediaDetail> details(JSONArray array)
	{
		List<MediaDetail> list = new ArrayList<MediaDetail>();
		for (int i = 0; array != null && i < array.length(); i++)
		{
			// Uses the same fixed arguments as MEDIA_DETAIL, but applies them to arrays that sit
			// outside rows.
			list.add(MediaDetail.fromJson(array.optJSONObject(i), "1", ""));
		}
		return list;
	}

	/** 首页直播推荐，count为最多条数 */
	public Message getBaseChannels(Context context, String userId, String count)
	{
		// count is sent as a string and is not checked here.
		return get(context, "getBaseChannels", MEDIA_INFO, "userId", userId, "count", count);
	}

	public Message getVodHome(Context context, String userId)
	{
		// Uses the vod.model VodSection, not the entitys VodSection used by getCarousel; the two
		// classes share a simple name.
		return get(context, "getVodHome", rows(com.ct.iptv.module.vod.model.VodSection::fromJson), "userId", userId);
	}

	public Message getMemberAdverts(Context context, String userId)
	{
		return get(context, "getMemberAdverts", rows(MemberAdvert::fromJson), "userId", userId);
	}

	/** 附近美食推荐，从offset起取size条 */
	public Message getMoreRecommend(Context context, int offset, int size, String city, String lat, String lng)
	{
		return get(context, "getMoreRecommend", rows(ApiResponse::fromJson), "offset", offset, "size", size, "city", city,
				"lat", lat, "lng", lng);
	}

	public Message getFlipList(Context context, String userId)
	{
		return get(context, "getFlipList", MEDIA_DETAIL, "userId", userId);
	}

	// ---------------- 直播 ----------------

	/** 直播栏目；结果同时存入AppPreferences，下次启动先用它 */
	public Message getCustomType(final Context context, String userId, String kind)
	{
		return get(context, "getCustomType", json -> {
			// The raw reply is saved before parsing, so it is stored even if Channel.fromJson then
			// throws.
			AppPreferences.getInstance(context).setChannel(json.toString());
			return Channel.fromJson(json);
		}, "userId", userId, "kind", kind);
	}

	public Message getChannelsByType(Context context, String userId, String typeCode, int page, int size)
	{
		// Paging uses page and size as ints, like the other list endpoints in this section.
		return get(context, "getChannelsByType", MEDIA_INFO, "userId", userId, "typeCode", typeCode, "page", page, "size", size);
	}

	public Message getChannelList(Context context, String userId, String typeCode)
	{
		return get(context, "getChannelList", MEDIA_INFO, "userId", userId, "typeCode", typeCode);
	}

	public Message getChannelPlayInfo(Context context, String userId, String channelCode, String type)
	{
		// Parsed from the top level into a ChannelSchedule, not from rows.
		return get(context, "getChannelPlayInfo", ChannelSchedule::fromJson, "userId", userId, "channelCode", channelCode,
				"type", type);
	}

	/** 上报播放进度，记入观看历史 */
	public Message sendHeartbeat(Context context, String userId, String historyCode, String position)
	{
		return post(context, "sendHeartbeat", TEXT, "userId", userId, "historyCode", historyCode, "position", position);
	}

	/** 预约或取消预约节目（action为"add"/"remove"），成功返回"1" */
	public Message reserve(Context context, String userId, String programCode, String action, String channelCode,
			String startTime)
	{
		return post(context, "reserve", TEXT, "userId", userId, "programCode", programCode, "action", action,
				"channelCode", channelCode, "startTime", startTime);
	}

	public Message getReserves(Context context, String userId, int page, int size)
	{
		return get(context, "getReserves", MEDIA_INFO, "userId", userId, "page", page, "size", size);
	}

	// ---------------- 点播 ----------------

	public Message getVodTypes(Context context, String userId, String parent)
	{
		return get(context, "getVodTypes", rows(TypeItem::fromJson), "userId", userId, "parent", parent);
	}

	public Message getVodsByType(Context context, String userId, String typeCode, int page, int size, String sort)
	{
		return get(context, "getVodsByType", MEDIA_INFO, "userId", userId, "typeCode", typeCode, "page", page, "size", size,
				"sort", sort);
	}

	/** condition为"名:值;名:值;"或"default" */
	public Message getVodsByCondition(Context context, String userId, String typeCode, String condition, int page, int size)
	{
		return get(context, "getVodsByCondition", VIDEO_ITEM, "userId", userId, "typeCode", typeCode,
				"condition", condition, "page", page, "size", size);
	}

	public Message getConditions(Context context, String userId, String typeCode, String flag)
	{
		return get(context, "getConditions", rows(FilterGroup::fromJson), "userId", userId, "typeCode", typeCode, "flag", flag);
	}

	public Message getConditionValues(Context context, String userId, String typeCode, String flag)
	{
		return get(context, "getConditionValues", rows(CodeValue::fromJson), "userId", userId, "typeCode", typeCode,
				"flag", flag);
	}

	public Message getVodPage(Context context, String userId, String typeCode, int pageSize, int pageNo)
	{
		return get(context, "getVodPage", VodPage::fromJson, "userId", userId, "typeCode", typeCode, "page", pageNo,
				"size", pageSize);
	}

	public Message getVodPage2(Context context, String userId, String typeCode, int pageSize, int page)
	{
		return get(context, "getVodPage2", HomePage::fromJson, "userId", userId, "typeCode", typeCode, "page", page,
				"size", pageSize);
	}

	public Message getVod(Context context, String userId, final String vodId, final String sourceCode)
	{
		// sourceCode is not sent to the server; it is captured here and handed to VodItem.fromJson
		// together with the reply.
		return get(context, "getVod", json -> VodItem.fromJson(json, sourceCode), "userId", userId, "vodId", vodId);
	}

	public Message getClipParts(Context context, String userId, String contentId, String page, String size)
	{
		// page and size arrive as strings here, unlike the int paging used elsewhere.
		return get(context, "getClipParts", rows(PartInfo::fromJson), "userId", userId, "contentId", contentId, "page", page,
				"size", size);
	}

	public Message getVideoDetail(Context context, String userId, String contentId)
	{
		return get(context, "getVideoDetail", VideoDetail::fromJson, "userId", userId, "contentId", contentId);
	}

	/** 记录一次点播播放 */
	public Message actionPlay(Context context, String userId, String episodeId)
	{
		return post(context, "actionPlay", TEXT, "userId", userId, "episodeId", episodeId);
	}

	public Message getRecommendVods(Context context, String userId, int page, int size, String videoId)
	{
		return get(context, "getRecommendVods", MEDIA_INFO, "userId", userId, "page", page, "size", size, "videoId", videoId);
	}

	public Message getVodRecommend(Context context, String userId, int page, int size, String contentId)
	{
		return get(context, "getVodRecommend", VIDEO_ITEM, "userId", userId, "page", page, "size", size,
				"contentId", contentId);
	}

	// ---------------- 收藏、历史、评论 ----------------

	/** 收藏或取消收藏（action为"add"/"remove"，kind为"vod"/"channel"），成功返回"1" */
	public Message collect(Context context, String userId, String action, String code, String kind)
	{
		return post(context, "collect", TEXT, "userId", userId, "action", action, "code", code, "kind", kind);
	}

	/** kind为"vod"时是MediaDetail列表，为"channel"时是MediaInfo列表 */
	public Message getCollects(Context context, String userId, String kind, int page, int size)
	{
		// kind must not be null, or equals throws NullPointerException. Any value other than
		// "channel" uses MEDIA_ENTRY.
		return get(context, "getCollects", kind.equals("channel") ? MEDIA_INFO : MEDIA_ENTRY, "userId", userId, "kind", kind,
				"page", page, "size", size);
	}

	public Message getHistory(Context context, String userId, int page, int size, String place)
	{
		// Entries parsed with MEDIA_ENTRY carry their day field as the group name.
		return get(context, "getHistory", MEDIA_ENTRY, "userId", userId, "page", page, "size", size, "place", place);
	}

	/** historyCodes以逗号分隔 */
	public Message deleteHistory(Context context, String userId, String historyCodes)
	{
		return post(context, "deleteHistory", TEXT, "userId", userId, "historyCodes", historyCodes);
	}

	public Message getComments(Context context, String userId, String type, int pageIndex, int pageSize, String id)
	{
		return get(context, "getComments", rows(CommentInfo::fromJson), "userId", userId, "type", type, "page", pageIndex,
				"size", pageSize, "id", id);
	}

	/** 发表评论，replyTo为被回复的用户或"NULL"，返回新评论 */
	public Message postComment(Context context, String userId, String replyTo, String text, String type, String id)
	{
		// The new comment is parsed from the top level of the reply, not from rows.
		return post(context, "postComment", CommentInfo::fromJson, "userId", userId, "replyTo", replyTo, "text", text,
				"type", type, "id", id);
	}

	// ---------------- 搜索 ----------------

	/** 搜索历史，第0行是标题行 */
	public Message getSearchLog(Context context, String accountId)
	{
		return get(context, "getSearchLog", rows(OptionItem::fromJson), "userId", accountId);
	}

	public Message getHotSearch(Context context, String accountId)
	{
		return get(context, "getHotSearch", rows(OptionItem::fromJson), "userId", accountId);
	}

	public Message deleteSearchLog(Context context, String accountId)
	{
		return post(context, "deleteSearchLog", TEXT, "userId", accountId);
	}

	public Message searchVague(Context context, String accountId, String keyword, int count)
	{
		// count is an int and caps how many suggestions are requested.
		return get(context, "searchVague", rows(SearchParam::fromJson), "userId", accountId, "keyword", keyword, "count", count);
	}

	/** kind为"live"时是频道（MediaInfo），为"vod"时是点播（MediaDetail） */
	public Message searchMultiple(Context context, String userId, String keyword, String typeCode, int page, int size,
			String kind)
	{
		// kind must not be null. Any value other than "live" falls through to MEDIA_ENTRY.
		return get(context, "searchMultiple", kind.equals("live") ? MEDIA_INFO : MEDIA_ENTRY, "userId", userId,
				"keyword", keyword, "typeCode", typeCode, "page", page, "size", size, "kind", kind);
	}

	// ---------------- 微拍短视频 ----------------

	/** 附近短视频，每行一个（name为"1"）或三个 */
	public Message getVideoList(Context context, String userId, String lat, String lng, int page, int size)
	{
		// Each row becomes a DistanceResult. Both distance and distances are optional, so a row
		// can yield a single item, a list, or neither.
		return get(context, "getVideoList", rows(row -> {
			DistanceResult result = new DistanceResult();
			result.setName(row.optString("name"));
			if (row.optJSONObject("distance") != null)
			{
				result.setDistance(Distance.fromJson(row.optJSONObject("distance")));
			}
			JSONArray distances = row.optJSONArray("distances");
			for (int i = 0; distances != null && i < distances.length(); i++)
			{
				// Appends to the list that getDistances returns; nothing is added when distances
				// is absent.
				result.getDistances().add(Distance.fromJson(distances.optJSONObject(i)));
			}
			return result;
		}), "userId", userId, "lat", lat, "lng", lng, "page", page, "size", size);
	}

	public Message getVideoMapList(Context context, String userId, String lat, String lng, int size, int page)
	{
		// size comes before page in both the arguments and the map here, the opposite of
		// getVideoList.
		return get(context, "getVideoMapList", rows(Distance::fromJson), "userId", userId, "lat", lat, "lng", lng,
				"size", size, "page", page);
	}

	/** 发布短视频，返回新视频的id */
	public Message uploadShortVideo(Context context, String userId, String picUrl, String videoUrl, String lat, String lng,
			String userName, String userUrl, String headImage, String describes, String uploader)
	{
		// All ten values are sent in one POST form in the order written here.
		return post(context, "uploadShortVideo", TEXT, "userId", userId, "picUrl", picUrl, "videoUrl", videoUrl, "lat", lat,
				"lng", lng, "userName", userName, "userUrl", userUrl, "headImage", headImage, "describes", describes,
				"uploader", uploader);
	}

	public Message deleteShort(Context context, String userId, String videoId)
	{
		return post(context, "deleteShort", TEXT, "userId", userId, "videoId", videoId);
	}

	/** 点赞 */
	public Message getFabulous(Context context, String userId, String videoId)
	{
		// Sent as a POST even though the name starts with get.
		return post(context, "getFabulous", TEXT, "userId", userId, "videoId", videoId);
	}

	// ---------------- 流量包 ----------------

	public Message getFlowInfo(Context context, String userId)
	{
		// Each row is parsed into a ProductPrompt.
		return get(context, "getFlowInfo", rows(ProductPrompt::fromJson), "userId", userId);
	}

	/** 订购流量包；未付款的订单被拒绝，msg为原因 */
	public Message orderProduct(Context context, String userId, String productCode)
	{
		// Callers tell a refusal from success by the Message's what code, the same as for every
		// endpoint here.
		return post(context, "orderProduct", TEXT, "userId", userId, "productCode", productCode);
	}
}
