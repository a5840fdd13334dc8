/*
 * Small helpers for server timestamps, mobile-number checks and distance labels. parseDate accepts
 * epoch milliseconds or two text layouts, and it never returns null: anything it cannot read
 * becomes the current time. parseTime and the String overload of formatTime build on it, so bad
 * input shows as "now" instead of failing.
 */
package com.ct.iptv.device;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 时间格式化与解析、手机号校验、距离格式化
 */
public class DateUtil {

    /** 服务器返回的时间格式 */
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Eleven digits in total: a 1, then a digit from 3 to 9, then nine more digits. A number whose
     * second digit is 2 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 解析服务器时间，无法解析时返回当前时间 */
    public static Date parseDate(String time) {
        if (time != null) {
            String text = time.trim();
            // A run of ten or more digits is read as epoch milliseconds before either text pattern
            // is tried.
            if (text.matches("\\d{10,}")) {
                return new Date(Long.parseLong(text));
            }
            try {
                return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(text);
            } catch (ParseException e) {
                // The second pattern accepts server values that have no seconds part.
                try {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(text);
                } catch (ParseException ignored) {
                }
            }
        }
        return new Date();
    }

    /** 解析服务器时间为毫秒数 */
    public static long parseTime(String time) {
        return parseDate(time).getTime();
    }

    /** 当天显示"HH:mm"，其他日期显示"MM-dd HH:mm" */
    public static String formatTime(Long millis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis == null ? System.currentTimeMillis() : millis);
        Calendar now = Calendar.getInstance();
        // "Today" means the same year and day of year in the default time zone, so 23:59 yesterday
        // shows in the MM-dd HH:mm form.
        boolean today = time.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        // A new SimpleDateFormat is made per call because that class is not thread-safe.
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(time.getTime());
    }

    /** 格式化服务器时间 */
    public static String formatTime(String time) {
        return formatTime(parseTime(time));
    }

    /** 是否为11位手机号码 */
    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number.trim()).matches();
    }

    /** 距离(米)：1000米以内显示"m"，以上显示一位小数的"km" */
    public static String formatDistance(long meters) {
        if (meters < 1000) {
            return meters + "m";
        }
        // Example: 1500 gives "1.5km", and 999 stays "999m"; 1000 is the first value shown in km.
        return String.format(Locale.CHINA, "%.1fkm", meters / 1000.0);
    }
}
