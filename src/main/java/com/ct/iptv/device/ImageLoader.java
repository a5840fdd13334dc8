/*
 * Wraps the universal-image-loader singleton in static calls and supplies one option set per kind
 * of image. Each option set is built on its first request and then reused. All option sets share
 * the same builder settings and differ only in the loading placeholder; avatars are also drawn as
 * circles. display first initializes the loader with default settings if nothing has set it up
 * yet.
 */
package com.ct.iptv.device;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ct.itv.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 图片显示：universal-image-loader的静态封装，及各类图片的显示选项
 */
public class ImageLoader {

    /**
     * Each field stays null until its getter first runs. The getters are not synchronized, so
     * parallel first calls may each build an equal set.
     */
    private static DisplayImageOptions defaultOptions;
    private static DisplayImageOptions avatarOptions;
    private static DisplayImageOptions coverOptions;
    private static DisplayImageOptions logoOptions;
    private static DisplayImageOptions liveOptions;

    /** 异步加载并显示图片；加载器尚未初始化时用默认配置初始化 */
    public static void display(String url, ImageView imageView, DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The application context keeps the loader's configuration from holding the view's
            // activity. This default configuration does not use ImageCacheHelper's file names or
            // the cache folder from NetworkUtils.
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        loader.displayImage(url, imageView, options);
    }

    /** 普通图片(海报、广告等) */
    public static DisplayImageOptions defaultOptions() {
        if (defaultOptions == null) {
            // The same pattern holds for every getter below: the first call builds and stores the
            // set, and later calls return the stored one.
            defaultOptions = builder(R.drawable.imageloader_default).build();
        }
        return defaultOptions;
    }

    /** 用户头像，圆形显示 */
    public static DisplayImageOptions avatarOptions() {
        if (avatarOptions == null) {
            // CircleBitmapDisplayer draws the loaded bitmap as a circle; the placeholder and
            // failure drawables are set as they are.
            avatarOptions = builder(R.drawable.imageloader_avatar).displayer(new CircleBitmapDisplayer()).build();
        }
        return avatarOptions;
    }

    /** 短视频封面 */
    public static DisplayImageOptions coverOptions() {
        if (coverOptions == null) {
            coverOptions = builder(R.drawable.imageloader_cover).build();
        }
        return coverOptions;
    }

    /** 频道台标 */
    public static DisplayImageOptions logoOptions() {
        if (logoOptions == null) {
            logoOptions = builder(R.drawable.imageloader_logo).build();
        }
        return logoOptions;
    }

    /** 直播频道图片 */
    public static DisplayImageOptions liveOptions() {
        if (liveOptions == null) {
            liveOptions = builder(R.drawable.imageloader_live).build();
        }
        return liveOptions;
    }

    /** 加载中显示各自的占位图，地址为空或加载失败显示失败图 */
    private static DisplayImageOptions.Builder builder(int placeholder) {
        // The empty-URI and failure images are shared by every kind; only the loading image
        // differs. RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, which halves
        // memory. considerExifParams applies the photo's orientation tag when decoding.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(R.drawable.imageloader_failed)
                .showImageOnFail(R.drawable.imageloader_failed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
