/*
 * Exposes a static facade for controlling a set-top box. Every method except the version getter
 * forwards straight to the same-named static method of CtrlPointSDKImpl and passes back whatever
 * that method returns. The version getter returns a fixed string instead. The constants name the
 * result codes, network kinds, connection modes and play types that callers pass in or compare
 * against.
 */
package com.ctc.mihua.itv;

import android.content.Context;

public class CtrlPointSDK {
	/**
	 * MH_FAILURE and MH_INVALID_PARAMS are both -1, so a -1 result on its own cannot tell the two
	 * apart.
	 */
	public static final int MH_FAILURE = -1;
	public static final int MH_SUCCESS = 0;
	
	/**
	 * MH_NETWORK_NONE is -1 while MH_NETWORK_CELLULAR is 0, so 0 means cellular, not "no network".
	 */
	public static final int MH_NETWORK_NONE = -1;
	public static final int MH_NETWORK_CELLULAR = 0x00000000;
	public static final int MH_NETWORK_WLAN = 0x00000001;
	public static final int MH_NETWORK_OTHER = 0x00000002;
		
	/**
	 * MH_DEVICE_NOT_SET is -2, which keeps it apart from the connection modes 0 to 3 that follow.
	 */
	public static final int MH_DEVICE_NOT_SET = -2;
	public static final int MH_DIRECT_CONNECT = 0;
	public static final int MH_SEMI_DIRECT_CONNECT = 1;
	public static final int MH_URG_CONNECT = 2;
	public static final int MH_NO_CONNECT = 3;
	
	
	/**
	 * The play types skip 3 and run 0, 1, 2, then 4 to 7, so no constant here has the value 3.
	 */
	public static final int MH_PLAY_LIVE = 0;
	public static final int MH_PLAY_VOD = 1;
	public static final int MH_PLAY_SERIES = 2;
	public static final int MH_PLAY_PREVUE = 4;
	public static final int MH_PLAY_TVOD = 5;
	public static final int MH_PLAY_URL=6;
    public static final int MH_PLAY_IMUSIC=7;

	public static final int MH_INVALID_PARAMS = -1;
	
	/**
	 * 显示米花版本号
	 * @return
	 */
	public static String mihuaGetSDKVersion() {
        // Returns a fixed literal and does not consult CtrlPointSDKImpl.
        return "2.1.0";
	}
	
	/**
	 * 设置米花行政省
	 * @param context
	 * @param proID
	 * @return
	 */
	public static int mihuaSetProvince(Context context, String proID) {
		return CtrlPointSDKImpl.mihuaSetProvince(context, proID);
	}
	
	public static String mihuaGetProvince(Context context) {
		return CtrlPointSDKImpl.mihuaGetProvince(context);
	}
	
	/**
	 * 调整米花播放音量大小
	 * @param volume
	 * @return
	 */
	public static int mihuaSetVolume(int volume){
		return CtrlPointSDKImpl.mihuaSetVolume(volume);
	}
	
	/**
	 * 获取米花播放音量的大小
	 * @return
	 */
	public static int mihuaGetVolume(){
		return CtrlPointSDKImpl.mihuaGetVolume();
	}
	
	/**
	 * 通知CtrlPointSDK释放资源
	 * @return
	 */
	public static int mihuaFinish(){
		return CtrlPointSDKImpl.mihuaFinish();
	}
	
	/**
	 * 解除绑定
	 * @return
	 */
	public static int mihuaUnbind() {
		return CtrlPointSDKImpl.mihuaUnbind();
	}
	
	/**
	 * 绑定机顶盒
	 * @param deviceID
	 * @param accessToken
	 * @return
	 */
	public static int mihuaBind(String deviceID, String accessToken) {
		return CtrlPointSDKImpl.mihuaBind(deviceID, accessToken);
	}

	/**
	 * 初始化mihua信息
	 * @param context
	 * @return
	 */
	public static int mihuaInit(Context context) {
		return CtrlPointSDKImpl.mihuaInit(context);
	}
	
	/**
	 * 设置回调
	 * @param context
	 * @param callback
	 * @return
	 */
	public static int mihuaSetCallback(Context context, MihuaCallback callback) {
		return CtrlPointSDKImpl.mihuaSetCallback(context, callback);
	}	
	
	/**
	 * Takes an IP and two ports and returns nothing, so this call has no status code to check.
	 */
	public static void mihuaSetIp(String strIP,int port,int sourcePort)
	{
		CtrlPointSDKImpl.mihuaSetIp(strIP,port,sourcePort);
	}
	
	/**********************************************************************************************/
	
	/**
	 * 获取机顶盒当前状态
	 * @return
	 */
	public static int mihuaGetStbStatus() {
		return CtrlPointSDKImpl.mihuaGetStbStatus();
	}	
	
	/**
	 * 下发遥控器指令
	 * @param key
	 * @return
	 */
	public static int mihuaRemoteControl(int key) {
		return CtrlPointSDKImpl.mihuaRemoteControl(key);
	}
	
	/**
	 * 下发播放指令
	 * @param playType
	 * @param playInfo
	 * @return
	 */
	public static int mihuaPlay(int playType, String[] playInfo) {
		// playType is passed on untouched, so a value outside the MH_PLAY_ constants reaches
		// CtrlPointSDKImpl as is.
		return CtrlPointSDKImpl.mihuaPlay(playType, playInfo);
	}	
	
	/**
	 * 下发停止播放指令
	 * @return
	 */
	public static int mihuaStop() {
		return CtrlPointSDKImpl.mihuaStop();
	}
	
	/**
	 * 下发暂停／播放指令
	 * @param pause
	 * @return
	 */
	public static int mihuaPause(int pause) {
		return CtrlPointSDKImpl.mihuaPause(pause);
	}
	
	/**
	 * 下发设置播放位置指令
	 * @param playType
	 * @param position
	 * @return
	 */
	public static int mihuaSeek(int playType, String position) {
		// The position goes out as a string, matching the string that mihuaGetPosition returns.
		return CtrlPointSDKImpl.mihuaSeek(playType, position);
	}
	
	/**
	 * 获取播放位置
	 * @return
	 */
	public static String mihuaGetPosition() {
		return CtrlPointSDKImpl.mihuaGetPosition();
	}
	
	/**
	 * 下发设置播放速率指令
	 * @param playSpeed
	 * @return
	 */
	public static int mihuaSetPlaySpeed(int playSpeed) {
		return CtrlPointSDKImpl.mihuaSetPlaySpeed(playSpeed);
	}
	
	/**
	 * 获取静音状态
	 * @return
	 */
	public static int mihuaGetMute() {
		return CtrlPointSDKImpl.mihuaGetMute();
	}
	
	/**
	 * 下发设置静音指令
	 * @param key
	 * @return
	 */
	public static int mihuaSetMute(int key) {
		return CtrlPointSDKImpl.mihuaSetMute(key);
	}
}
