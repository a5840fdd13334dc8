package com.duanqu.qupai.upload;

/**
 * Stand-in for the Qupai SDK's QupaiUploadListener: progress and end of an upload.
 */
public interface QupaiUploadListener {

    void onUploadProgress(String taskId, long uploadedBytes, long totalBytes);

    void onUploadError(String errorInfo, int uploadIndex, String key);

    void onUploadComplte(String key, int uploadIndex, String url);
}
