/*
 * Prepares bitmaps for sharing and for disk. It scales with a one-pixel floor, shrinks JPEG output
 * under a 32 KB cap by lowering quality, and writes JPEG files after creating their parent
 * folders. getDirectory and getFile pair a directory with the last name segment of a path to
 * decide where a file goes.
 */
package com.ct.iptv.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放、压缩与保存
 */
public class BitmapSaver {

    /** 微信分享缩略图的大小上限(32KB) */
    private static final int THUMB_LIMIT = 32 * 1024;

    /** 缩放到指定宽高 */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        // Math.max keeps both sizes at least 1, because createScaledBitmap rejects zero or
        // negative sizes; a width of 0 becomes 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /** 按JPEG逐步降低质量，直到不超过32KB，返回压缩后的图片 */
    public static Bitmap process(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 from 100 and stops at 10, so at most ten compressions run. Example:
        // 50 KB at 100 and 30 KB at 90 ends at quality 90. If quality 10 is still over the cap,
        // that output is kept.
        while (out.size() > THUMB_LIMIT && quality > 10) {
            // reset is needed because compress appends to the stream; without it each size check
            // would also count every earlier attempt.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Falls back to the original bitmap when the compressed bytes cannot be decoded.
        return result == null ? bitmap : result;
    }

    /** 以JPEG保存到指定路径，成功返回true */
    public static boolean save(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is fixed at 90, and the boolean from compress is the result; a failure while
            // closing in finally does not change it.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 文件所在目录，不存在时创建 */
    public static String getDirectory(String path) {
        File dir = new File(path).getParentFile();
        // A bare file name has no parent folder, so the result is an empty string and nothing is
        // created.
        if (dir == null) {
            return "";
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 目录下与路径同名的文件 */
    public static File getFile(String directory, String path) {
        // Only the last segment of path is kept: directory /a and path /x/y/pic.jpg give
        // /a/pic.jpg.
        return new File(directory, new File(path).getName());
    }
}
