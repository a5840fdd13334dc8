package com.duanqu.qupai.bean;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Qupai SDK's QupaiUploadTask: one video and its cover to upload (see UploadService).
 */
public class QupaiUploadTask {

    private final Context context;
    private final String taskId;
    private final File videoFile;
    private final File coverFile;
    private final int uploadIndex;

    public QupaiUploadTask(Context context, String taskId, File videoFile, File coverFile, int uploadIndex) {
        this.context = context;
        this.taskId = taskId;
        this.videoFile = videoFile;
        this.coverFile = coverFile;
        this.uploadIndex = uploadIndex;
    }

    public Context getContext() {
        return context;
    }

    public String getTaskId() {
        return taskId;
    }

    public File getVideoFile() {
        return videoFile;
    }

    public File getCoverFile() {
        return coverFile;
    }

    public int getUploadIndex() {
        return uploadIndex;
    }
}
