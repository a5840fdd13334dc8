package cn.jiguang.c.d;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a JPush core SDK-version table used by cn.jiguang.c.f.b: a() loads it (no other
 * push SDK parts are present, so it stays empty), c(name, def) answers a version or the default.
 */
public class a {

    private static final Map<String, String> versions = new HashMap<String, String>();

    public static void a() {
    }

    public static String c(String name, String def) {
        String version = versions.get(name);
        return version == null ? def : version;
    }
}
