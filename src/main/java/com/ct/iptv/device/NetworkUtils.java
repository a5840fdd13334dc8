package com.ct.iptv.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

/**
 * 网络状态与存储路径
 */
public class NetworkUtils {

    /** 是否有可用网络 */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** 当前网络是否为Wi-Fi */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** 外部存储根目录 */
    public static String getExternalPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** 安装包下载目录 */
    public static String getDownloadDir() {
        return makeDir("/IPTV/DOWNLOAD");
    }

    private static String makeDir(String name) {
        File dir = new File(getExternalPath() + name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
