/*
 * Builds file paths for recorded videos in a fixed folder under external storage. The folder is
 * created when it is missing, and each file is named with the current time to the millisecond.
 */
package com.ct.iptv.module.qupai.util;

import com.ct.iptv.device.NetworkUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoFileHelper {
    /**
     * Public and mutable: changing it moves the folder used by every later call to getVideoDir and
     * generateVideoPath.
     */
    public static String folderName ="qupai_video_test";
    /**
     * simpledateformat
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");

    /**
     * get the video directory, creating it if missing
     */
    public static File getVideoDir() {
        File file = new File(NetworkUtils.getExternalPath()+File.separator+ "/IPTV/CAMERA"+ File.separator
                + folderName);
        // mkdirs also creates any missing parent folders, including IPTV and CAMERA.
        if (!file.exists())
            file.mkdirs();

        return file;
    }

    /**
     * generate the video path
     */
    public static String generateVideoPath() {
        String timeStamp = sdf.format(new Date());
        File dir = VideoFileHelper.getVideoDir();
        // Concatenating the File uses its toString, which is the directory path.
        return dir + File.separator + "video" + "_" + timeStamp + ".mp4";
    }
}
