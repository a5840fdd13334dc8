/*
 * Keeps one simulated box's state in static fields, guarded by the class lock. mihuaInit must
 * succeed before mihuaBind records a device id. Without that id, the volume, mute and
 * remote-control calls fail and the status call reports MH_DEVICE_NOT_SET. Stop, pause, seek and
 * speed depend on playType, where -1 means nothing is playing. Unbind stops playback, while finish
 * clears the id and playType but leaves position unchanged.
 */
package com.ctc.mihua.itv;

import android.content.Context;

/**
 * Stand-in for the TV box (set-top box) behind CtrlPointSDK: no box can be reached, so this is a
 * device that keeps its own state. After mihuaInit, mihuaBind with a device id connects it
 * (status MH_URG_CONNECT) and mihuaUnbind / mihuaFinish disconnect it; the play, volume and mute
 * commands work on the bound box only.
 */
class CtrlPointSDKImpl {

    private static String province = "";
    private static boolean inited;
    private static String deviceId;
    private static int volume = 50;
    private static int mute;
    private static int playType = -1;
    private static String position = "0";

    static synchronized int mihuaSetProvince(Context context, String proID) {
        if (proID == null)
            return CtrlPointSDK.MH_INVALID_PARAMS;
        province = proID;
        return CtrlPointSDK.MH_SUCCESS;
    }

    static synchronized String mihuaGetProvince(Context context) {
        return province;
    }

    static synchronized int mihuaInit(Context context) {
        if (context == null)
            return CtrlPointSDK.MH_INVALID_PARAMS;
        inited = true;
        return CtrlPointSDK.MH_SUCCESS;
    }

    static synchronized int mihuaBind(String deviceID, String accessToken) {
        if (!inited)
            return CtrlPointSDK.MH_FAILURE;
        if (deviceID == null || deviceID.length() == 0)
            return CtrlPointSDK.MH_INVALID_PARAMS;
        deviceId = deviceID;
        return CtrlPointSDK.MH_SUCCESS;
    }

    static synchronized int mihuaUnbind() {
        if (deviceId == null)
            return CtrlPointSDK.MH_FAILURE;
        deviceId = null;
        mihuaStop();
        return CtrlPointSDK.MH_SUCCESS;
    }

    static synchronized int mihuaFinish() {
        deviceId = null;
        inited = false;
        playType = -1;
        return CtrlPointSDK.MH_SUCCESS;
    }

    static synchronized int mihuaSetCallback(Context context, MihuaCallback cb) {
        return CtrlPointSDK.MH_SUCCESS;
    }

    static synchronized void mihuaSetIp(String strIP, int port, int sourcePort) {
    }

    static synchronized int mihuaGetStbStatus() {
        if (deviceId == null)
            return CtrlPointSDK.MH_DEVICE_NOT_SET;
        return CtrlPointSDK.MH_URG_CONNECT;
    }

    static synchronized int mihuaRemoteControl(int key) {
        return deviceId == null ? CtrlPointSDK.MH_FAILURE : CtrlPointSDK.MH_SUCCESS;
    }

    static synchronized int mihuaPlay(int type, String[] info) {
        if (deviceId == null)
            return CtrlPointSDK.MH_FAILURE;
        if (info == null || info.length == 0)
            return CtrlPointSDK.MH_INVALID_PARAMS;
        playType = type;
        position = "0";
        return CtrlPointSDK.MH_SUCCESS;
    }

    static synchronized int mihuaStop() {
        if (playType < 0)
            return CtrlPointSDK.MH_FAILURE;
        playType = -1;
        position = "0";
        return CtrlPointSDK.MH_SUCCESS;
    }

    static synchronized int mihuaPause(int pause) {
        if (playType < 0)
            return CtrlPointSDK.MH_FAILURE;
        return CtrlPointSDK.MH_SUCCESS;
    }

    static synchronized int mihuaSeek(int type, String pos) {
        if (playType < 0 || pos == null)
            return CtrlPointSDK.MH_FAILURE;
        position = pos;
        return CtrlPointSDK.MH_SUCCESS;
    }

    static synchronized String mihuaGetPosition() {
        return position;
    }

    static synchronized int mihuaSetPlaySpeed(int speed) {
        if (playType < 0)
            return CtrlPointSDK.MH_FAILURE;
        return CtrlPointSDK.MH_SUCCESS;
    }

    static synchronized int mihuaSetVolume(int v) {
        if (deviceId == null || v < 0 || v > 100)
            return CtrlPointSDK.MH_FAILURE;
        volume = v;
        return CtrlPointSDK.MH_SUCCESS;
    }

    static synchronized int mihuaGetVolume() {
        return deviceId == null ? CtrlPointSDK.MH_FAILURE : volume;
    }

    static synchronized int mihuaGetMute() {
        return deviceId == null ? CtrlPointSDK.MH_FAILURE : mute;
    }

    static synchronized int mihuaSetMute(int key) {
        if (deviceId == null)
            return CtrlPointSDK.MH_FAILURE;
        mute = key;
        return CtrlPointSDK.MH_SUCCESS;
    }
}
