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

	public static int maxFileSize = 2000000;
	// 水印路径
	public static String watermarkPath = "assets://Qupai/watermark/qupai-logo.png";

	/**
	 * @see VideoFileHelper#generateVideoPath()
	 */
	public static String storageDir = VideoFileHelper.generateVideoPath();
	/**
	 * @see VideoFileHelper#generateVideoPath()
	 */
	public static String thumbnailPath = storageDir + ".jpg";

	public static String tagsKey = "tags";
	public static String descriptionKey = "description";
	public static String tempPath;
	public static int uploadIndex = 0;
	/**
	 * Fixed once per process when the class loads. The 36-character UUID minus its 4 hyphens
	 * leaves a 32-character hex suffix.
	 */
	public static final String uniqueSuffix = UUID.randomUUID().toString().replace("-", "");
}
