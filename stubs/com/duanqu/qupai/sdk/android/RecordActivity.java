package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.duanqu.qupai.engine.session.ProjectOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the Qupai SDK's record page (the camera): no camera is used; it writes a
 * placeholder video file and placeholder thumbnails (solid JPEGs of the set video size) under the
 * app's files/qupai_record/ and answers the calling activity RESULT_OK with the bundle
 * "qupai.edit.result" (path, thumbnail[], duration in ms, the shortest length allowed), or
 * RESULT_CANCELED when the files can't be written.
 */
public class RecordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProjectOptions options = QupaiService.projectOptions;
        File dir = new File(getFilesDir(), "qupai_record");
        String name = "video_" + System.currentTimeMillis();
        File video = new File(dir, name + ".mp4");
        String[] thumbnails = new String[Math.max(1, QupaiService.info.thumbnailOptions.count)];
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(video);
            out.write(new byte[64 * 1024]);
            out.close();
            Bitmap thumb = Bitmap.createBitmap(options.width, options.height, Bitmap.Config.ARGB_8888);
            thumb.eraseColor(Color.DKGRAY);
            for (int i = 0; i < thumbnails.length; i++) {
                File file = new File(dir, name + "_" + i + ".jpg");
                out = new FileOutputStream(file);
                thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
                thumbnails[i] = file.getAbsolutePath();
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bundle result = new Bundle();
        result.putString("path", video.getAbsolutePath());
        result.putStringArray("thumbnail", thumbnails);
        result.putLong("duration", (long) (options.minDuration * 1000));
        setResult(RESULT_OK, new Intent().putExtra("qupai.edit.result", result));
        finish();
    }
}
