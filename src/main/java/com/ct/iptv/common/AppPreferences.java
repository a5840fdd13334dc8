/*
 * Persists app and user settings in the private SharedPreferences file "iptv" behind one shared
 * instance, and rebuilds objects from two stored JSON strings. Every setter goes through
 * saveString, saveInt or saveBoolean, and each of these takes a fresh editor and commits at once.
 * Every getter reads with a fixed default of "", 0 or false, so a key never written reads the same
 * as one cleared to that value. The stored SystemVersion JSON drives checkUpdate, which compares
 * it with the installed version code and shows a confirm dialog; that path needs a context from a
 * later getInstance or setContext call. The stored start page JSON feeds getStartPage and
 * getElasticStartPage.
 */
package com.ct.iptv.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;

import com.ct.iptv.application.UpdateManager;
import com.ct.iptv.entitys.MediaDetail;
import com.ct.iptv.entitys.SystemVersion;
import com.ct.iptv.entitys.UserInfo;
import com.ct.iptv.device.AppManager;
import com.ct.iptv.view.dialog.ConfirmDialog;
import com.ct.itv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {

    /**
     * Created by the first getInstance call and reused afterwards; later calls only replace its
     * context.
     */
    private static AppPreferences instance=null;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;


    /**
     * Key names inside the "iptv" file. Renaming one leaves values already saved under the old
     * name unread, and setString can write to any of them directly.
     */
    private String mobileCodeKey="MobileCode";
    private String weixinCodeKey="weixincode";
    private String openIdKey="openid";
    private String accessTokenKey="access_token";
    private String unionIdKey="unionid";
    private String isUserKey="isUser";
    private String userCodeKey="UserCode";
    private String photoPathKey="PhotoPath";
    private String nickNameKey="NickName";
    private String titleKey="Title";
    private String phoneNumKey="PhoneNum";
    private String sexKey="Sex";
    private String provinceKey="Province";
    private String cityKey="City";
    private String birthdayKey="Birthday";
    private String themeKey="Theme";
    private String isVipKey="IsVIP";
    private String msgNumKey="MsgNum";
    private String iptvCodeKey="IPTVCode";
    private String userTypeKey="UserType";
    private String weixinKey="weixin";
    private String qqKey="qq";
    /**
     * saveUserInfo stores UserInfo's bind key under this key, and getUserInfo reads it back into
     * setBindKey.
     */
    private String firstMsgKey="firstMsg";
    private String lesoUserKey="lesouser";
    private String qualityKey="quality";
    private String isWifiKey="isWF";
    private String isTimeShiftKey="isTS";
    private String wealthyKey="tuhao";
    private String latKey="lat";
    private String lngKey="lng";
    private String addressKey="Address";
    private String verKey="ver";
    private String isFirstKey="isfirst";
    private String channelKey="Channel";
    private String topUserIdKey="topUserId";
    private String macKey="mac";

    /**
     * Replaced on each getInstance call after the first, so it holds the latest caller's context,
     * which checkUpdate's dialog and its two listeners use.
     */
    private Context context;

    /**
     * commit() writes synchronously before returning, and its success result is not checked. Every
     * helper call is a separate commit with its own editor.
     */
    private void saveInt(String key, int value){
        editor=preferences.edit();
        editor.putInt(key,value);
        editor.commit();
    }

    private void saveBoolean(String key, boolean value){
        editor=preferences.edit();
        editor.putBoolean(key,value);
        editor.commit();
    }

    private void saveString(String key, String value){
        editor=preferences.edit();
        editor.putString(key,value);
        editor.commit();
    }

    /**
     * These three getters return "", 0 or false for a missing key, so callers cannot tell an unset
     * value from a stored empty string, zero or false.
     */
    private String getString(String key){
        return preferences.getString(key,"");
    }

    private int getInt(String key){
        return preferences.getInt(key,0);
    }

    private boolean getBoolean(String key){
        return preferences.getBoolean(key,false);
    }


    /**
     * The file is private to the app. The context is not kept here. Until a later getInstance or
     * setContext call supplies one, context stays null, getVersionCode returns 0 and checkUpdate
     * does nothing.
     */
    private AppPreferences(Context context){
        preferences=context.getSharedPreferences("iptv", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context opens the preferences file. On later calls the file stays as
     * it was opened, and only the context is updated.
     */
    public static AppPreferences getInstance(Context context){
        if(instance==null){
            instance=new AppPreferences(context);
        }else{
            instance.setContext(context);
        }
        return instance;
    }

    public String getMobileCode() {
        return getString(mobileCodeKey);
    }

    public void setQuality(int quality) {
        saveInt(qualityKey, quality);
    }

    /**
     * Stores the version's full JSON text so getSystemVersion can rebuild it. A null version
     * stores "", which getSystemVersion reads back as null.
     */
    public void setSystemVersion(SystemVersion version){
        if(version==null){
            saveString("SystemVersion_json", "");
        }else{
            saveString("SystemVersion_json", version.getJson());
        }
	}

    /**
     * Writes each field with its own commit, in the order below. A non-null user sets isUser to
     * true; null sets it to false and blanks every user field. Keys outside the user record, such
     * as openid or access_token, are left unchanged in both cases.
     */
    public void saveUserInfo(UserInfo userInfo){
        if(userInfo!=null){
            saveBoolean(isUserKey, true);
            saveString(userCodeKey,userInfo.getUserCode());
            saveString(photoPathKey,userInfo.getPhotoPath());
            saveString(nickNameKey, userInfo.getNickName());
            saveString(titleKey,userInfo.getTitle());
            saveString(phoneNumKey,userInfo.getPhoneNum());
            saveString(sexKey,userInfo.getSex());
            saveString(provinceKey, userInfo.getProvince());
            saveString(cityKey, userInfo.getCity());
            saveString(birthdayKey,userInfo.getBirthday());
            saveString(themeKey, userInfo.getTheme());
            saveString(isVipKey, userInfo.getVipFlag());
            saveString(msgNumKey, userInfo.getMsgNum());
            saveString(iptvCodeKey, userInfo.getIptvCode());
            saveString(userTypeKey, userInfo.getUserType());
            saveString(weixinKey,userInfo.getWeixin());
            saveString(qqKey,userInfo.getQq());
            saveString(firstMsgKey,userInfo.getBindKey());
        }else{
            saveBoolean(isUserKey, false);
            saveString(userCodeKey,"");
            saveString(photoPathKey,"");
            saveString(nickNameKey, "");
            saveString(titleKey,"");
            saveString(phoneNumKey,"");
            saveString(sexKey,"");
            saveString(provinceKey, "");
            saveString(cityKey, "");
            saveString(birthdayKey, "");
            saveString(themeKey, "");
            saveString(isVipKey,  "");
            saveString(msgNumKey, "");
            saveString(iptvCodeKey, "");
            saveString(userTypeKey, "");
            saveString(weixinKey, "");
            saveString(qqKey, "");
            saveString(firstMsgKey, "");
        }
    }

    /**
     * isFirst is unboxed, so passing null throws NullPointerException.
     */
    public void setFirstRun(Boolean isFirst) {
        saveBoolean(isFirstKey, isFirst);
    }

    public void setMobileCode(String mobileCode) {
        saveString(mobileCodeKey, mobileCode);
    }

    /**
     * Writes value under the caller's key with no check, so it can overwrite any named key of this
     * class.
     */
    public void setString(String key, String value){
        saveString(key, value);
    }

    public void setVersionChecked(boolean versionChecked) {
        saveBoolean(verKey, versionChecked);
    }

    public String getAddress() {
        return getString(addressKey);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * wealthy is unboxed, so passing null throws NullPointerException.
     */
    public void setWealthy(Boolean wealthy) {
        saveBoolean(wealthyKey, wealthy);
    }

    public void setAddress(String address) {
        saveString(addressKey, address);
    }

    public void setWifiFlag(boolean wifiFlag) {
        saveBoolean(isWifiKey, wifiFlag);
    }

    public String getLatitude() {
        return getString(latKey);
    }

    public void setLatitude(String latitude) {
        saveString(latKey, latitude);
    }

    public void setTimeShift(boolean timeShift) {
        saveBoolean(isTimeShiftKey, timeShift);
    }

    public String getChannel() {
        return getString(channelKey);
    }

    public void setChannel(String channel) {
        saveString(channelKey, channel);
    }

    public String getTopUserId() {
        return getString(topUserIdKey);
    }

    public void setTopUserId(String topUserId) {
        saveString(topUserIdKey, topUserId);
    }

    public String getMac() {
        return getString(macKey);
    }

    public void setMac(String mac) {
        saveString(macKey, mac);
    }

    public String getUnionId(){
        return getString(unionIdKey);
    }

    public void setUnionId(String unionId) {
        saveString(unionIdKey, unionId);
    }

    public void setLongitude(String longitude) {
        saveString(lngKey, longitude);
    }

    public boolean isVersionChecked() {
        return getBoolean(verKey);
    }

    public void setLesoUser(String lesoUser) {
        saveString(lesoUserKey, lesoUser);
    }

    /**
     * Reads false until setFirstRun(true) has been stored, so a fresh install reports false.
     */
    public boolean isFirstRun() {
        return getBoolean(isFirstKey);
    }

    /**
     * null is stored as "", which getStartPage and getElasticStartPage treat as no start page.
     */
    public void setStartPageJson(String startPageJson){
        if(startPageJson==null){
            saveString("StartPage_json", "");
        }else{
            saveString("StartPage_json", startPageJson);
        }
    }

    public boolean isWealthy() {
        return getBoolean(wealthyKey);
    }

    public String getLongitude() {
        return getString(lngKey);
    }

    public void setAccessToken(String accessToken){
        saveString(accessTokenKey, accessToken);
    }

    /**
     * Always returns a new UserInfo, never null. It does not read isUser, so after
     * saveUserInfo(null) the result has every field set to "".
     */
    public UserInfo getUserInfo(){
        UserInfo userInfo=new UserInfo();
        userInfo.setUserCode(getString(userCodeKey));
        userInfo.setPhoneNum(getString(phoneNumKey));
        userInfo.setPhotoPath(getString(photoPathKey));
        userInfo.setNickName(getString(nickNameKey));
        userInfo.setTitle(getString(titleKey));
        userInfo.setSex(getString(sexKey));
        userInfo.setProvince(getString(provinceKey));
        userInfo.setCity(getString(cityKey));
        userInfo.setBirthday(getString(birthdayKey));
        userInfo.setTheme(getString(themeKey));
        userInfo.setVipFlag(getString(isVipKey));
        userInfo.setMsgNum(getString(msgNumKey));
        userInfo.setIptvCode(getString(iptvCodeKey));
        userInfo.setUserType(getString(userTypeKey));
        userInfo.setWeixin(getString(weixinKey));
        userInfo.setQq(getString(qqKey));
        userInfo.setBindKey(getString(firstMsgKey));
		return userInfo;
	}

    public void setOpenId(String openId){
        saveString(openIdKey, openId);
    }

    /**
     * Returns null when nothing is stored or the stored text does not parse as a JSON object; the
     * parse error is swallowed.
     */
    public SystemVersion getSystemVersion(){
        SystemVersion systemVersion=null;
        if(!getString("SystemVersion_json").equals("")){
            try {
                JSONObject jsonObject=new JSONObject(getString("SystemVersion_json"));
                systemVersion= SystemVersion.fromJson(jsonObject);
            } catch (JSONException e) {}
        }
        return systemVersion;
    }

    public void setWeixinCode(String weixinCode) {
        saveString(weixinCodeKey, weixinCode);
    }

    /**
     * Returns the installed package's versionCode, or 0 when the context is null or the lookup
     * throws NameNotFoundException. After a failed lookup, checkUpdate treats any stored
     * VersionCode above 0 as newer.
     */
    public int getVersionCode(){
        int currentVersionCode=0;
        try {
            if(context!=null && context.getPackageManager()!=null && context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS)!=null){
                currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {}
        return currentVersionCode;
    }

    /**
     * Shows the dialog only when a context is set, a version is stored and its VersionCode is
     * greater than the installed one. Example: stored 12 and installed 10 shows it; stored 10 and
     * installed 10 does nothing.
     */
    public void checkUpdate(){
        final SystemVersion version=getSystemVersion();
        if(context!=null && version!=null && version.getVersionCode()>getVersionCode()){

            String cancelText="";

            // Type "1" picks string 07 for the cancel label and makes cancel exit the app; any
            // other type picks string 06.
            if(version.getType().equals("1")){
                cancelText=context.getString(R.string.version_string_07);
            }else{
                cancelText=context.getString(R.string.version_string_06);
            }

            View.OnClickListener cancelClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tests the type captured when the dialog was built, not a fresh read from
                    // preferences.
                    if(version.getType().equals("1")){
                        AppManager.getInstance().exitApp(context);
                    }else{
                        // Clearing the stored version stops later checkUpdate calls from showing
                        // the dialog until setSystemVersion saves a new version.
                        setSystemVersion(null);
                    }
                }
            };

            View.OnClickListener updateClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passes the SystemVersion to UpdateManager as a Serializable extra, using the
                    // context captured when the dialog was built.
                    Intent updateIntent = new Intent(context, UpdateManager.class);
                    updateIntent.putExtra("version", version);
                    context.startActivity(updateIntent);
                }
            };

            ConfirmDialog.show(context, cancelClickListener, updateClickListener, cancelText, context.getString(R.string.version_string_05), version.getText());
        }
    }

    /**
     * Takes the first element of the stored JSON's "rows" array. Returns null when nothing is
     * stored, the text does not parse, or the array is missing or empty.
     */
    public MediaDetail getStartPage() {
        MediaDetail mediaBean=null;
        if(!getString("StartPage_json").equals("")){
            try {
                JSONObject jsonObject=new JSONObject(getString("StartPage_json"));
                JSONArray arrayJson = jsonObject.optJSONArray("rows");
                if(arrayJson!=null && arrayJson.length()>0){
                    mediaBean=MediaDetail.fromJson(arrayJson.optJSONObject(0), "1", "");
                }
            } catch (JSONException e) {}
        }
        return mediaBean;
    }

    /**
     * Parses the same stored JSON as getStartPage, but reads the "elastic" array instead of
     * "rows".
     */
    public MediaDetail getElasticStartPage() {
        MediaDetail mediaBean=null;
        if(!getString("StartPage_json").equals("")){
            try {
                JSONObject jsonObject=new JSONObject(getString("StartPage_json"));
                JSONArray arrayJson = jsonObject.optJSONArray("elastic");
                if(arrayJson!=null && arrayJson.length()>0){
                    mediaBean=MediaDetail.fromJson(arrayJson.optJSONObject(0), "1", "");
                }
            } catch (JSONException e) {}
        }
        return mediaBean;
    }

    public String getAccessToken(){
        return getString(accessTokenKey);
    }

    public String getOpenId() {
        return getString(openIdKey);
    }

    public String getWeixinCode() {
        return getString(weixinCodeKey);
    }

    /**
     * Returns 0 until setQuality has stored a value.
     */
    public int getQuality(){
        return getInt(qualityKey);
    }

    public boolean isWifiFlag() {
        return getBoolean(isWifiKey);
    }

    public boolean isTimeShift() {
        return getBoolean(isTimeShiftKey);
    }
}
