/*
 * Builds the JSON text sent to a set-top box to start playback. The top-level object holds the
 * target activity and a params object, filled either for a live channel or for an on-demand item.
 * Null values become empty strings, so every key is always present. For example, build("A", null)
 * yields activity "A" with params holding channelId "".
 */
package com.ct.iptv.device;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投屏到机顶盒的播放指令：要启动的播放页面及其参数，JSON文本
 */
public class CommandBuilder {

    /** 直播：播放页面和频道原始ID */
    public static String build(String activity, String channelId) {
        JSONObject params = new JSONObject();
        put(params, "channelId", channelId);
        return command(activity, params);
    }

    /** 点播：播放页面、类型、媒资ID、名称、清晰度、当前集数、总集数、已更新集数 */
    public static String buildCommand(String activity, String type, String mediaId, String title,
            String quality, String index, String total, String updated) {
        JSONObject params = new JSONObject();
        put(params, "type", type);
        put(params, "mediaId", mediaId);
        put(params, "title", title);
        put(params, "quality", quality);
        put(params, "index", index);
        put(params, "total", total);
        put(params, "updated", updated);
        return command(activity, params);
    }

    private static String command(String activity, JSONObject params) {
        JSONObject command = new JSONObject();
        put(command, "activity", activity);
        try {
            // params is nested as an object, not as a string, so the receiver reads its fields
            // directly.
            command.put("params", params);
        } catch (JSONException ignored) {
        }
        return command.toString();
    }

    private static void put(JSONObject object, String key, String value) {
        try {
            // Keys are fixed and values are never null, so this put should not throw; if it did,
            // the exception is swallowed and only that key is missing.
            object.put(key, value == null ? "" : value);
        } catch (JSONException ignored) {
        }
    }
}
