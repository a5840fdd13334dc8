/*
 * Tests the static fromJson parsers of the entity classes on small JSON samples. They cover which
 * sub-object a parser reads, what a missing field becomes (an empty string or null, depending on
 * the getter), and that UserInfo parsing also writes the user into AppPreferences. Each parser is
 * called directly; only the UserInfo test needs a Context.
 */
package com.ct.iptv.entitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.module.own.MessageInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntityParsersTest {

    @Test
    public void mediaInfoKindFollowsChannelInfo() throws Exception {
        // A record with channelInfo is read as a channel and takes its programme from programInfo.
        MediaInfo channel = MediaInfo.fromJson(new JSONObject(
                "{\"historyCode\":\"h1\",\"channelInfo\":{\"ChannelCode\":\"c1\",\"ChannelName\":\"CCTV-1\"},"
                        + "\"programInfo\":{\"ProgramName\":\"新闻\",\"StartTime\":\"19:00\"}}"));
        assertEquals("c1", channel.getChannelCode());
        assertEquals("新闻", channel.getProgramName());
        // A channel record leaves the VOD-only title null.
        assertNull(channel.getTitle());
        // A channel without programInfo still parses, and its programme name becomes "".
        MediaInfo noProgram = MediaInfo.fromJson(new JSONObject("{\"channelInfo\":{\"ChannelCode\":\"c2\"}}"));
        assertEquals("c2", noProgram.getChannelCode());
        assertEquals("", noProgram.getProgramName());

        // A record with only vodInfo is read as a VOD.
        MediaInfo vod = MediaInfo.fromJson(new JSONObject(
                "{\"historyCode\":\"h2\",\"vodInfo\":{\"VodCode\":\"v1\",\"Title\":\"电影\"}}"));
        assertEquals("v1", vod.getVodCode());
        // A VOD record has no start time, so the getter returns null.
        assertNull(vod.getStartTime());
    }

    @Test
    public void bindInfoOfAnUnboundDeviceHasEmptyFields() throws Exception {
        // An unbound device sends only isbind; every missing field reads as "".
        BindInfo unbound = BindInfo.fromJson(new JSONObject("{\"isbind\":\"0\"}"));
        assertEquals("0", unbound.getIsBind());
        assertEquals("", unbound.getMac());
        assertEquals("", unbound.getTopUserId());
    }

    @Test
    public void mediaDetailReadsEachOfItsThreeShapes() throws Exception {
        // Wrapped shape: the asset sits under "object" and typeCode sits beside it.
        MediaDetail wrapped = MediaDetail.fromJson(new JSONObject(
                "{\"typeCode\":\"t\",\"object\":{\"assetid\":\"a1\",\"images\":[{\"imageUrl\":\"p1.jpg\"}]}}"), "1", "0");
        assertEquals("a1", wrapped.getAssetId());
        assertEquals("t", wrapped.getTypeCode());
        // With a single image, the second-image getter falls back to that image.
        assertEquals("p1.jpg", wrapped.getSecondImage());

        MediaDetail flat = MediaDetail.fromJson(new JSONObject(
                "{\"assetid\":\"a2\",\"images\":[{\"imageUrl\":\"p1.jpg\"},{\"imageUrl\":\"p2.jpg\"}]}"), "2", "1");
        assertEquals("a2", flat.getAssetId());
        // With two images, the second one is taken.
        assertEquals("p2.jpg", flat.getSecondImage());
        // The entry id is the third argument to fromJson.
        assertEquals("1", flat.getEntryId());

        // Typed shape: "type" decides which sub-object is read, so the ChannelCode in vodInfo is
        // ignored for a channel.
        MediaDetail channel = MediaDetail.fromJson(new JSONObject(
                "{\"type\":\"channel\",\"channelInfo\":{\"ChannelCode\":\"c1\",\"TypeCode\":\"live\"},"
                        + "\"vodInfo\":{\"ChannelCode\":\"wrong\"}}"), "3", "2");
        assertEquals("c1", channel.getChannelCode());
        // The type code comes from channelInfo's TypeCode.
        assertEquals("live", channel.getTypeCode());
        // type "vod" reads vodInfo instead.
        MediaDetail vod = MediaDetail.fromJson(new JSONObject(
                "{\"type\":\"vod\",\"vodInfo\":{\"VodCode\":\"v1\"}}"), "3", "3");
        assertEquals("v1", vod.getVodCode());
    }

    @Test
    public void aMessageWithoutItsJoinedObjectHasNoJoinCode() throws Exception {
        // The join code comes from the joined object, so it is "" when that object is missing,
        // even when JoinType is present.
        assertEquals("", MessageInfo.fromJson(new JSONObject("{\"MsgTitle\":\"系统维护\"}")).getJoinCode());
        assertEquals("", MessageInfo.fromJson(new JSONObject("{\"JoinType\":\"vod\"}")).getJoinCode());
    }

    @Test
    public void parsingAUserSavesItIntoPreferences() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // fromJson is called only for its side effect; the saved copy is then read back from
        // preferences.
        UserInfo.fromJson(context, new JSONObject(
                "{\"UserCode\":\"u7\",\"PhoneNum\":\"13800000000\",\"NickName\":\"小王\",\"bindInfo\":{\"weixin\":\"wx1\"}}"));
        UserInfo saved = AppPreferences.getInstance(context).getUserInfo();
        assertEquals("u7", saved.getUserCode());
        assertEquals("13800000000", saved.getPhoneNum());
        assertEquals("小王", saved.getNickName());
        // The bind key is the name of the key under bindInfo, and the getter for that key returns
        // its value.
        assertEquals("weixin", saved.getBindKey());
        assertEquals("wx1", saved.getWeixin());
    }
}
