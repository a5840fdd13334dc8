/*
 * Holds every value a detail screen is opened with as public fields, so one Serializable object
 * can travel through an intent extra. The fixed serialVersionUID keeps serialized objects matching
 * the class when fields change compatibly.
 */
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
    /** 随频道编码交给getChannelPlayInfo: 写入方一般给"NULL"，从观看历史打开时给那条记录的编号 */
    public String type;
    public int streamType;
    /** 点播: 节目编号、分集编号、频道编号、清晰度 */
    public String vodId;
    public String contentId;
    public String channelId;
    public int qualityIndex;
    /** 来源页面 */
    public String from;
    /** 写入方另带的值，详情页不读 */
    public String assetId;
    public int updatePeriods;
    public String id;
    public String categoryId;
    public String historyCode;
    public String extra;
    public String extraParam;
    public String extraParams;
    public String programId;
    public String programCode;
    public String channelIndex;
    public String publishPoint;
    public String groupType;
}
