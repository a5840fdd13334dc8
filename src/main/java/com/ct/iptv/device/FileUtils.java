/*
 * Walks files and folders recursively, either to sum their sizes into a readable label or to
 * delete whole trees. Missing or null entries count as zero bytes. Deletion empties a folder child
 * by child before removing the folder itself.
 */
package com.ct.iptv.device;

import java.io.File;
import java.util.Locale;

/**
 * 文件大小统计与删除
 */
public class FileUtils {

    /** 多个文件或目录的总大小，格式化为B/KB/MB/GB */
    public static String getFormattedSize(File[] files) {
        long size = 0;
        for (File file : files) {
            size += getSize(file);
        }
        if (size < 1024) {
            return size + "B";
        }
        // Units rise by 1024 up to GB and no further. Example: 1536000 bytes gives 1500 KB, then
        // 1.46 MB, so the label is "1.46MB".
        String[] units = { "KB", "MB", "GB" };
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.CHINA, "%.2f%s", value, units[unit]);
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a non-folder or on an I/O error; such an entry adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /** 删除文件或整个目录 */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored. A child that fails to delete leaves the folder
                // non-empty, so the final delete of the folder returns false.
                delete(child);
            }
        }
        return file.delete();
    }
}
