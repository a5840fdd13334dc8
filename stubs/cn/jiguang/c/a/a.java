package cn.jiguang.c.a;

/**
 * Stand-in for a JPush core device-info store used by cn.jiguang.c.f.b: keeps the three values it is given.
 */
public class a {

    private static String l, m, n;

    public static void l(String value) {
        l = value;
    }

    public static void m(String value) {
        m = value;
    }

    public static void n(String value) {
        n = value;
    }
}
