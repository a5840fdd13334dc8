/*
 * Keeps two column lists, my columns and the rest, in memory and as JSON strings in the private
 * "channel_cache" preferences. The constructor loads both once. Getters hand out copies, and each
 * setter replaces the in-memory list and then writes it back, so callers edit their copy and
 * commit it with a set call.
 */
package com.ct.iptv.module.live.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.ct.iptv.module.live.entitys.Channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播栏目缓存: the user's columns (the live tabs, in order) and the columns left to add,
 * kept in memory and in SharedPreferences so an edited order outlives the app.
 */
public class ChannelCache {

    private static ChannelCache instance;

    private final Context appContext;
    private final SharedPreferences preferences;
    private final List<Channel> channels;
    private final List<Channel> sysTypes;

    private ChannelCache(Context context) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences("channel_cache", Context.MODE_PRIVATE);
        channels = read("channels");
        sysTypes = read("sysTypes");
    }

    public static synchronized ChannelCache getInstance(Context context) {
        // A new instance is made whenever the caller's application context is a different object,
        // and it reloads both lists from preferences.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ChannelCache(context);
        }
        return instance;
    }

    /** 我的栏目 */
    public List<Channel> getChannels() {
        return new ArrayList<Channel>(channels);
    }

    public void setChannels(List<Channel> list) {
        write("channels", channels, list);
    }

    /** 其他栏目 */
    public List<Channel> getSysTypes() {
        return new ArrayList<Channel>(sysTypes);
    }

    public void setSysTypes(List<Channel> list) {
        write("sysTypes", sysTypes, list);
    }

    private List<Channel> read(String key) {
        List<Channel> list = new ArrayList<Channel>();
        try {
            // A missing key reads as "[]" and gives an empty list; absent fields become empty
            // strings through optString.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.getJSONObject(i);
                Channel channel = new Channel();
                channel.setTypeCode(jo.optString("TypeCode"));
                channel.setTypeName(jo.optString("TypeName"));
                channel.setTypeFlag(jo.optString("TypeFlag"));
                channel.setSortOrder(jo.optString("SortOrder"));
                list.add(channel);
            }
        } catch (JSONException e) {
            // Malformed JSON also drops any entries already parsed, so the result is all or
            // nothing.
            list.clear();
        }
        return list;
    }

    private void write(String key, List<Channel> target, List<Channel> list) {
        // Copying first keeps the data when list is the target itself, which clear would otherwise
        // empty before addAll.
        List<Channel> copy = new ArrayList<Channel>(list);
        target.clear();
        target.addAll(copy);
        JSONArray array = new JSONArray();
        try {
            for (Channel channel : copy) {
                array.put(new JSONObject().put("TypeCode", channel.getTypeCode())
                        .put("TypeName", channel.getTypeName())
                        .put("TypeFlag", channel.getTypeFlag())
                        .put("SortOrder", channel.getSortOrder()));
            }
        } catch (JSONException e) {
            // On a JSON error the in-memory list is already replaced, but preferences keep the
            // last value written.
            return;
        }
        // apply commits in the background without blocking the caller.
        preferences.edit().putString(key, array.toString()).apply();
    }
}
