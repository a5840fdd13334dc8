package com.duanqu.qupai.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Qupai SDK's AuthService (sign-in to its cloud): no Qupai server can be reached,
 * so startAuth answers the listener on the main thread: an error without a key, secret or space,
 * else a token for that key and space (the upload stand-in checks none).
 */
public class AuthService {

    private static final AuthService instance = new AuthService();

    private QupaiAuthListener listener;

    public static AuthService getInstance() {
        return instance;
    }

    public void setQupaiAuthListener(QupaiAuthListener listener) {
        this.listener = listener;
    }

    public void startAuth(Context context, final String appKey, String appSecret, final String space) {
        final QupaiAuthListener l = listener;
        if (l == null)
            return;
        final boolean missing = isEmpty(appKey) || isEmpty(appSecret) || isEmpty(space);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (missing)
                    l.onAuthError(-1, "key, secret and space are needed");
                else
                    l.onAuthComplte(0, UUID.nameUUIDFromBytes((appKey + space).getBytes()).toString().replace("-", ""));
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
