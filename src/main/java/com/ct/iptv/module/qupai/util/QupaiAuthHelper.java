/*
 * Starts Qupai authorization through AuthService and stores the returned token in
 * QupaiConstants.accessToken for other code to read. One lazily created instance is shared.
 * authorize registers the result listener before calling startAuth, and errors are only logged.
 */
package com.ct.iptv.module.qupai.util;

import android.content.Context;
import android.util.Log;

import com.ct.iptv.module.qupai.config.QupaiConstants;
import com.duanqu.qupai.auth.AuthService;
import com.duanqu.qupai.auth.QupaiAuthListener;

public class QupaiAuthHelper {
    /**
     * singleton instance
     */
    private static QupaiAuthHelper instance;

    /**
     * get singleton instance
     */
    public static QupaiAuthHelper getInstance() {
        // The instance is created on the first call. Every later call returns the same object.
        if (instance == null) {
            instance = new QupaiAuthHelper();
        }
        return instance;
    }

    /**
     * 需要给定APP_ID参数 并进行鉴权
     */
    public void authorize(final Context context, final String app_id, final String app_secret, String app_user) {
        // Logs the token and space held before this attempt, so the logged token may come from an
        // earlier authorization.
        Log.e("Live","accessToken"+QupaiConstants.accessToken);
        Log.e("Live","space"+QupaiConstants.space);

        AuthService auth = AuthService.getInstance();
        // The listener is attached before startAuth runs so that the result of this attempt
        // reaches it.
        auth.setQupaiAuthListener(new QupaiAuthListener() {
            @Override
            public void onAuthComplte(int resultCode, String authToken) {
                Log.e("QupaiAuth", "onAuthComplte" + resultCode + "message" + authToken);
                // The token is kept in QupaiConstants.accessToken. On error the previous value stays.
                QupaiConstants.accessToken = authToken;
            }

            @Override
            public void onAuthError(int errorCode, String message) {
                Log.e("QupaiAuth", "-------ErrorCode:" + errorCode + "--------message" + message);
                Log.d("upload", "-------ErrorCode:" + errorCode + "--------message" + message);
            }
        });
        auth.startAuth(context, app_id, app_secret, app_user);
    }

}
