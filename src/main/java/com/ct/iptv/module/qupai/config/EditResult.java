/*
 * Wraps the result intent of the editing step and reads the output path, cover paths and total
 * duration from its "qupai.edit.result" bundle extra.
 */
package com.ct.iptv.module.qupai.config;

import android.content.Intent;
import android.os.Bundle;

/**
 * @描述：  编辑服务返回结果
 */
public class EditResult {
	private final Bundle bundle;

	public EditResult(Intent data) {
		bundle = data.getBundleExtra("qupai.edit.result");
	}

	/** 视频生成的最终路径 */
	public String getPath() {
		return bundle.getString("path");
	}

	/** 封面路径 */
	public String[] getThumbnails() {
		return bundle.getStringArray("thumbnail");
	}

	/** 总时长 */
	public long getDuration() {
		return bundle.getLong("duration");
	}
}
