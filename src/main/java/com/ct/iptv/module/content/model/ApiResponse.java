/*
 * Parses a response whose "status" says what the "obj" payload holds: 1 an album, 2 a video and 3
 * a program. fromJson parses only the matching payload. The other two keep the empty instances
 * created with the response, so their getters return empty objects rather than null.
 */
package com.ct.iptv.module.content.model;

import org.json.JSONObject;

public class ApiResponse {
	private int status;
	private ProgramDetail program = new ProgramDetail();
	private VideoInfo video = new VideoInfo();
	private AlbumInfo album = new AlbumInfo();
	
	public static ApiResponse fromJson(JSONObject data) {
		ApiResponse response = new ApiResponse();
		int status = data.optInt("status");
		response.setStatus(status);
		// Any other status, including 0 when the key is absent, leaves all three payloads empty.
		switch (status) {
		case 1://专辑
			response.setAlbum(AlbumInfo.fromJson(data.optJSONObject("obj")));
			break;
		case 2://视频详情
			response.setVideo(VideoInfo.fromJson(data.optJSONObject("obj")));
			break;
		case 3://节目详情
			response.setProgram(ProgramDetail.fromJson(data.optJSONObject("obj")));
			break;
		default:
			break;
		}
		return response;
	}
	
	public ProgramDetail getProgram() {
		return program;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAlbum(AlbumInfo album) {
		this.album = album;
	}

	public void setVideo(VideoInfo video) {
		this.video = video;
	}

	public void setProgram(ProgramDetail program) {
		this.program = program;
	}

	public VideoInfo getVideo() {
		return video;
	}

	public AlbumInfo getAlbum() {
		return album;
	}

	public int getStatus() {
		return status;
	}
	
	
}
