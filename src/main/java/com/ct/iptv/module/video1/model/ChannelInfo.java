package com.ct.iptv.module.video1.model;

import java.io.Serializable;

/**
 * What opens a detail screen: the intent extra "ChannelInfo" of VideoDetail1Activity (live) and
 * VideoDetail2Activity (on demand).
 */
public class ChannelInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 直播: 频道编码、类型、清晰度 */
    public String channelCode;
    public String type;
    public int streamType;
    /** 点播: 节目编号、分集编号、频道编号、清晰度 */
    public String vodId;
    public String contentId;
    public String channelId;
    public int qualityIndex;
    /** 来源页面 */
    public String from;
}
