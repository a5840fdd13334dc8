package com.duanqu.qupai.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duanqu.qupai.bean.QupaiUploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Stand-in for the Qupai SDK's UploadService (its cloud upload): no Qupai cloud can be reached,
 * so an upload stores the video and its cover in the app's files/qupai_upload/ under a new key,
 * on a worker thread, and reports progress, then completion (the key, also the url name) or the
 * error, to the listener on the main thread.
 */
public class UploadService {

    private static final UploadService instance = new UploadService();

    private final Handler main = new Handler(Looper.getMainLooper());
    private QupaiUploadListener listener;

    public static UploadService getInstance() {
        return instance;
    }

    public void setQupaiUploadListener(QupaiUploadListener listener) {
        this.listener = listener;
    }

    /**
     * The token, space, tags and description are dropped in this stub, while the Qupai SDK's task
     * carries them to its cloud with the upload.
     */
    public QupaiUploadTask createTask(Context context, String taskId, File videoFile, File coverFile, String accessToken,
                                      String space, int uploadIndex, String tags, String description) {
        return new QupaiUploadTask(context, taskId, videoFile, coverFile, uploadIndex);
    }

    public void startUpload(final QupaiUploadTask task) {
        if (task == null || task.getVideoFile() == null || task.getCoverFile() == null)
            throw new IllegalArgumentException("task, video and cover are needed");
        final QupaiUploadListener l = listener;
        new Thread() {
            @Override
            public void run() {
                final String key = UUID.randomUUID().toString().replace("-", "");
                File dir = new File(task.getContext().getFilesDir(), "qupai_upload");
                try {
                    dir.mkdirs();
                    copy(task, task.getVideoFile(), new File(dir, key + ".mp4"), l);
                    copy(task, task.getCoverFile(), new File(dir, key + ".jpg"), null);
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (l != null)
                                l.onUploadError(e.toString(), task.getUploadIndex(), key);
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null)
                            l.onUploadComplte(key, task.getUploadIndex(), key);
                    }
                });
            }
        }.start();
    }

    private void copy(final QupaiUploadTask task, File from, File to, final QupaiUploadListener l) throws IOException {
        final long total = from.length();
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                final long sent = done;
                if (l != null)
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onUploadProgress(task.getTaskId(), sent, total);
                        }
                    });
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
