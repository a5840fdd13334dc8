/*
 * Names the image loader's disk-cache files as the MD5 hex of the URI. A short extension, taken
 * from the path part before any query, is kept on the end.
 */
package com.ct.iptv.device;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片磁盘缓存的文件名：地址的MD5加上原扩展名
 */
public class ImageCacheHelper {

    public static FileNameGenerator getFileNameGenerator() {
        return new FileNameGenerator() {
            @Override
            public String generate(String imageUri) {
                String name = md5(imageUri);
                int query = imageUri.indexOf('?');
                String path = query < 0 ? imageUri : imageUri.substring(0, query);
                int dot = path.lastIndexOf('.');
                if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
                    name += path.substring(dot);
                }
                return name;
            }
        };
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // %032x pads with leading zeros, so the hex is always 32 characters long.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Masking the sign bit keeps the fallback name free of a minus sign.
            return String.valueOf(text.hashCode() & 0x7fffffff);
        }
    }
}
