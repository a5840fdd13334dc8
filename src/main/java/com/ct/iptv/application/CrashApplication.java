/*
 * Application subclass that runs once per process start to set up libraries before any activity
 * appears. It installs MultiDex, starts the Youzan and JPush SDKs, configures the global
 * ImageLoader, then authorises and configures the Qupai recorder, and finally registers a
 * CrashHandler callback. Crash handling is split in two: CrashHandler turns the throwable into
 * text and decides when to call back, while the callback here logs that text and relaunches the
 * app. The relaunch schedules A01_AccessActivity one second ahead, then kills the current process.
 */
package com.ct.iptv.application;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ct.iptv.activity.A01_AccessActivity;
import com.ct.iptv.device.AppManager;
import com.ct.iptv.device.ImageCacheHelper;
import com.ct.iptv.device.NetworkUtils;
import com.ct.iptv.module.qupai.util.QupaiAuthHelper;
import com.ct.iptv.module.qupai.config.QupaiConstants;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.ThumbnailExportOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.youzan.sdk.YouzanSDK;

import java.io.File;

public class CrashApplication extends Application {

    /**
     * Assigned in onCreate; null until the application object has been created.
     */
    private static CrashApplication instance = null;

    /**
     * 初始化IMAGE加载
     */
    public static void initImageLoader(Context context) {
        // mkdir creates only the last directory, so the parent path returned by getExternalPath
        // must already exist for the cache folder to appear.
        File cacheDir = new File(NetworkUtils.getExternalPath() + File.separator + "/IPTV/IMAGE");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        // The memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes and drops the least-used
        // images first, keeping one size per image. Three loader threads take tasks in LIFO order,
        // so the newest request loads first. The disk cache has no size limit. The second
        // diskCacheFileNameGenerator call replaces the Md5 one, because a builder keeps the last
        // value set. Connections time out after 5 s and reads after 30 s.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(345, 200)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 内存缓存2M
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheFileNameGenerator(ImageCacheHelper.getFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)).writeDebugLogs().build();
        // ImageLoader is a process-wide singleton, so this must run before any image is displayed.
        ImageLoader.getInstance().init(config);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run here, before onCreate, so that classes in secondary dex files can be
        // loaded for everything that follows.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YouzanSDK.init(this, "YOUR_YOUZAN_CLIENT_ID");
        JPushInterface.setDebugMode(false); // 正常发布应用 false
        JPushInterface.init(this);

        // The instance is published before the library setup below runs.
        instance = this;
        initImageLoader(this);

        // Authorisation is requested before the recorder service below is configured.
        QupaiAuthHelper.getInstance().authorize(this,
                "YOUR_QUPAI_APP_KEY",
                "YOUR_QUPAI_APP_SECRET",
                QupaiConstants.space);

        QupaiService mQupaiService = QupaiManager.getQupaiService(this);
        // The guide and editor screens are switched on, and the importer keeps the SDK default.
        UISettings mUISettings = new UISettings() {

            @Override
            public boolean hasImporter() {
                return super.hasImporter();
            }

            @Override
            public boolean hasGuide() {
                return true;
            }

            @Override
            public boolean hasEditor() {
                return true;
            }
        };

        // The +faststart muxer flag moves the MP4 index to the front of the file, so playback can
        // begin before the whole file has arrived.
        MovieExportOptions movieExportOptions = new MovieExportOptions.Builder()
                .setVideoBitrate(QupaiConstants.videoBitrate)
                .configureMuxer("movflags", "+faststart")
                .build();
        // Recordings are 480x480 at 30 fps, and their length is bounded by the QupaiConstants
        // minimum and maximum in seconds.
        ProjectOptions projectOptions = new ProjectOptions.Builder()
                .setVideoSize(480, 480)
                .setVideoFrameRate(30)
                .setDurationRange(QupaiConstants.minDurationSec, QupaiConstants.maxDurationSec)
                .get();
        // Exactly one thumbnail is exported per recording.
        ThumbnailExportOptions thumbOptions = new ThumbnailExportOptions.Builder().
                setCount(1).
                get();
        VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder().
                setWaterMarkPath(QupaiConstants.watermarkPath).
                setWaterMarkPosition(1).
                setCameraFacing(0).
                setBeautyProgress(80).
                setBeautySkinOn(true).
                setMovieExportOptions(movieExportOptions).
                setThumbnailExportOptions(thumbOptions).
                build();

        // initRecord joins the session, project and UI settings. The music track is added only
        // after it, at index 0, from a path inside the app's assets.
        mQupaiService.initRecord(info, projectOptions, mUISettings);
        mQupaiService.addMusic(0, "Athena", "assets://Qupai/music/Athena");

        CrashHandler crashHandler = CrashHandler.getInstance();
        // setCallback also makes CrashHandler the default uncaught-exception handler, so it comes
        // last: anything thrown earlier in onCreate still reaches the previous handler.
        crashHandler.setCallback(new CrashHandler.Callback() {
            @Override
            public void onCrashLog(String stacktrace) {
                // The trace goes only to logcat, under the tag NetworkingService.
                Log.e("NetworkingService", stacktrace);
            }

            @Override
            public void onRestartRequested() {
                // An RTC alarm set 1000 ms ahead starts A01_AccessActivity again; after the
                // process is killed below, that alarm is what brings the app back.
                Intent intent = new Intent(getApplicationContext(), A01_AccessActivity.class);
                PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);

                // AppManager closes the open activities before the process ends.
                AppManager.getInstance().exitApp(getApplicationContext());
                android.os.Process.killProcess(android.os.Process.myPid());
                System.gc();
                System.runFinalization();
                System.exit(0);
            }
        });
    }
}
