package com.ct.iptv.module.qupai.config;

import com.ct.iptv.module.qupai.util.VideoFileHelper;

import java.util.UUID;

/**
 * Shared upload settings, all static and mutable, so any assignment changes every later reader in
 * the process.
 */
public class QupaiConstants {
	//录制时长（s）
	public static float maxDurationSec = 15f;
	//最短时长
	public static float minDurationSec = 5f;

	public static int videoBitrate = 2000000;
	// 水印路径
	public static String watermarkPath = "assets://Qupai/watermark/qupai-logo.png";

	/**
	 * @see VideoFileHelper#generateVideoPath()
	 */
	public static String videoPath = VideoFileHelper.generateVideoPath();
	/**
	 * @see VideoFileHelper#generateVideoPath()
	 */
	public static String thumbnailPath = videoPath + ".jpg";

	public static String tags = "tags";
	public static String description = "description";
	public static String accessToken;
	public static int uploadIndex = 0;
	/**
	 * The upload space, also the user name given to the authorization. Fixed once per process
	 * when the class loads: the 36-character UUID minus its 4 hyphens, 32 hex characters.
	 */
	public static final String space = UUID.randomUUID().toString().replace("-", "");
}
