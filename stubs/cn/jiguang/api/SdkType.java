package cn.jiguang.api;

/**
 * Stand-in for JPush core's SdkType (the SDK kinds whose versions cn.jiguang.c.f.b reports).
 */
public enum SdkType {
    b, c, d
}
