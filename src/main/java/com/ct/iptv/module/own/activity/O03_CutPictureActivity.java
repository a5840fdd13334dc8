/*
 * Lets the user crop a picture into a square and returns the saved file path to the caller.
 * onCreate fixes a 1:1 crop frame, wires the use button and calls loadSourceImage. loadSourceImage
 * decodes the image from the intent's data URI, downsampled by a power of two when its longest
 * side exceeds 512 pixels, and hands it to the clip layout. On confirm, saveCroppedPicture clips
 * the image, writes a JPEG into the image directory and finishes with result code 3, carrying the
 * path under "data".
 */
package com.ct.iptv.module.own.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.device.AppManager;
import com.ct.iptv.device.BitmapSaver;
import com.ct.iptv.device.NetworkUtils;
import com.ct.iptv.view.clippic.ClipImageLayout;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

public class O03_CutPictureActivity extends BaseActivity {

    private ClipImageLayout clipLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.o03_cutpictureactivity);
        clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        clipLayout.setAspectRatio(1, 1);
        findViewById(R.id.shiyongbut).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //保存图片
                saveCroppedPicture();
            }
        });
        loadSourceImage();
    }

    /**
     * 计算缩放比例（样本率）
     *
     * @param sampleRate double型
     * @return int型，不大于传入值的最大的2的幂，最小为1。
     */
    private int calcSampleSize(double sampleRate) {
        // For example, 3.7 floors to 3, whose highest one bit gives 2, while 0.5 floors to 0,
        // which then becomes 1.
        int sampleSize = (int) Math.floor(sampleRate);
        sampleSize = Integer.highestOneBit(sampleSize);
        if (sampleSize == 0) {
            sampleSize = 1;
        }
        return sampleSize;
    }

    /**
     * 缩放图片，节省内存。
     *
     * @param uri  UNI路径
     * @param size 图片最长边的像素
     * @return 图片对象
     */
    private Bitmap decodeSampledBitmap(Uri uri, int size) throws IOException {
        Bitmap bm = null;
        InputStream is = activity.getContentResolver().openInputStream(uri);
        BitmapFactory.Options option = new BitmapFactory.Options();
        // 只读取图片尺寸
        option.inJustDecodeBounds = true;
        option.inDither = true;
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
        // no pixels. The stream is closed and reopened below because this read consumes it.
        BitmapFactory.decodeStream(is, null, option);
        is.close();
        // A size of -1 means the bounds could not be read; then no bitmap is decoded and null is
        // returned.
        if (option.outWidth != -1 && option.outHeight != -1) {
            int picLongSide = option.outWidth > option.outHeight ? option.outWidth : option.outHeight;
            // The division is done on ints before the cast. A 1300x900 image with size 512 gives
            // 1300/512 = 2, so a rate of 2.0, sample size 2, and a decode of about 650x450. A long
            // side of 512 or less gives 1.0 and full size.
            double sampleRate = picLongSide > size ? (double) (picLongSide / size) : 1.0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = calcSampleSize(sampleRate);
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            is = getContentResolver().openInputStream(uri);
            bm = BitmapFactory.decodeStream(is, null, options);
            is.close();
        }
        return bm;
    }

    private void saveCroppedPicture() {
        //保存图片
        Bitmap bitmap = clipLayout.clip();

        // The file name is built from the current date and time in the China locale, and .jpg is
        // appended.
        CharSequence fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
        fileName = fileName + ".jpg";
        String path = NetworkUtils.getImageDir() + File.separator + fileName;
        BitmapSaver.save(bitmap, path);
        //剪裁成功以意图传值给父Activity
        Intent intent = new Intent();
        intent.putExtra("data", path);
        // Result code 3 and the "data" extra are how the saved file path is handed back to the
        // starting activity.
        setResult(3, intent);
        super.onBackPressed();
    }

    private void loadSourceImage() {
        setPadding(findViewById(R.id.ic_title_public));
        try {
            // The URI comes from the starting intent, and 512 is the longest side used to choose
            // the sample size.
            Bitmap bitmap = decodeSampledBitmap(getIntent().getData(), 512);
            clipLayout.setImageBitmap(bitmap);
        } catch (Exception e) {
            //图片加载异常
            AppManager.getInstance().finishActivity(activity);
            System.gc();
            System.runFinalization();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(activity, "个人头像上传页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(activity, "个人头像上传页");
    }
}
