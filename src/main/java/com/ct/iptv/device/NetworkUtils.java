/*
 * Holds the server base address read from resources and turns relative image paths into full URLs
 * against it. It also reports connectivity through ConnectivityManager and hands out app folders
 * under external storage, creating them on request. The address is set only by init, which
 * AppManager.init calls. Until then toImageUrl returns paths unchanged.
 */
package com.ct.iptv.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.ct.itv.R;

import java.io.File;

/**
 * 网络状态与存储路径
 */
public class NetworkUtils {

    /** 服务器地址(R.string.server_url)，由AppManager.init设置 */
    private static String serverUrl;

    /**
     * Package-private, so only code in this package, such as AppManager.init, can set the address.
     */
    static void init(Context context) {
        serverUrl = context.getString(R.string.server_url);
    }

    /** 服务器给出的图片路径转成完整地址；已是http地址或尚无服务器地址时原样返回 */
    public static String toImageUrl(String path) {
        // Anything starting with http, including https, is treated as already absolute; null and
        // empty paths pass straight through.
        if (path == null || path.length() == 0 || path.startsWith("http") || serverUrl == null) {
            return path;
        }
        // Joins with exactly one slash. Base "x/" with "/a.png", or base "x" with "a.png", both
        // give "x/a.png". When exactly one side has the slash, the two are simply concatenated.
        if (serverUrl.endsWith("/") && path.startsWith("/")) {
            return serverUrl + path.substring(1);
        }
        if (!serverUrl.endsWith("/") && !path.startsWith("/")) {
            return serverUrl + "/" + path;
        }
        return serverUrl + path;
    }

    /** 是否有可用网络 */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** 当前网络是否为Wi-Fi */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A connected mobile network returns false here; only the Wi-Fi type counts.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** 外部存储根目录 */
    public static String getExternalPath() {
        // Every folder below lives under this root.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** 安装包下载目录 */
    public static String getDownloadDir() {
        return makeDir("/IPTV/DOWNLOAD");
    }

    /** 图片(裁剪后的头像)保存目录 */
    public static String getImageDir() {
        return makeDir("/IPTV/PICTURE");
    }

    /** 图片加载器的磁盘缓存目录 */
    public static String getImageCachePath() {
        return makeDir("/IPTV/IMAGE");
    }

    /** 临时文件(拍照等)缓存目录 */
    public static String getCacheFilePath() {
        return makeDir("/IPTV/CACHE");
    }

    /** 日志目录 */
    public static String getLogPath() {
        return makeDir("/IPTV/LOG");
    }

    private static String makeDir(String name) {
        File dir = new File(getExternalPath() + name);
        // The path is returned whether or not mkdirs succeeds, so the folder may not exist yet.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
