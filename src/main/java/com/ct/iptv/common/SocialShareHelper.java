/*
 * Single shared helper that checks whether the packages "com.tencent.mm" or "com.tencent.mobileqq"
 * are installed. It also creates one Tencent SDK instance on first use and sends an ordered
 * broadcast carrying a message count. Its members share no state except the cached Tencent object
 * and the public shareEnabled flag.
 */
package com.ct.iptv.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class SocialShareHelper {

    private static SocialShareHelper instance=null;
    private Tencent tencent;
    public boolean shareEnabled=false;


    private SocialShareHelper(){
    }

    public synchronized static SocialShareHelper getInstance() {
        if (instance == null) {
            instance=new SocialShareHelper();
        }
        return instance;
    }

    /**
     * Collects every installed package's name and checks for an exact match. A null package list
     * gives false.
     */
    private boolean isPackageInstalled(Context context, String packageName){
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        List<String> packageList=new ArrayList<String>();
        if(packages!=null){
            for(int i=0; i<packages.size(); i++){
                packageList.add(packages.get(i).packageName);
            }
        }
        return packageList.contains(packageName);
    }

    public void sendMessageBroadcast(Context context, int messageNum){
        Intent messageIntent=new Intent();
        messageIntent.setAction("IPTV_Message");
        // The count is sent as a string, so 3 becomes "3".
        messageIntent.putExtra("message", messageNum+"");
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1){
            // setFlags replaces all flags. On API 12 and above this lets receivers in stopped apps
            // get the broadcast.
            messageIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }else{
            messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.sendOrderedBroadcast(messageIntent, null);
    }

    public boolean isWeChatInstalled(Context context){
        return isPackageInstalled(context, "com.tencent.mm");
    }

    public boolean isQqInstalled(Context context){
        return isPackageInstalled(context, "com.tencent.mobileqq");
    }

    public Tencent getTencent(Context context){
        // Created once with the first caller's context; contexts passed on later calls are
        // ignored.
        if(tencent==null){
            tencent=Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        return tencent;
    }
}
