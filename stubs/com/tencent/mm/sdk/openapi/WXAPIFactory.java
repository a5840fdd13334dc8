package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;

/**
 * Stand-in for the WeChat SDK (sign-in, share, pay): no WeChat app can be reached, so the API made
 * here answers each request the way WeChat returns to an app, by starting the app's
 * &lt;package&gt;.wxapi.WXEntryActivity, whose handleIntent hands the answer to its onResp:
 * sign-in answers a SendAuth.Resp with a fresh code, a share answers done, and pay always answers
 * cancelled (unpaid).
 */
public class WXAPIFactory {

    private static final String EXTRA_TYPE = "_wxapi_stub_type";
    private static final String EXTRA_ERR = "_wxapi_stub_err";
    private static final String EXTRA_CODE = "_wxapi_stub_code";
    private static final String EXTRA_STATE = "_wxapi_stub_state";
    private static final String EXTRA_TRANSACTION = "_wxapi_stub_transaction";
    /** A share's scene (chat or Moments) and page address, as WeChat shows them to the user. */
    public static final String EXTRA_SCENE = "_wxapi_stub_scene";
    public static final String EXTRA_URL = "_wxapi_stub_url";
    /** A share's thumbnail, as the JPEG bytes WeChat shows beside it. */
    public static final String EXTRA_THUMB = "_wxapi_stub_thumb";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * The checkSignature flag is ignored here, while the WeChat SDK uses it to decide whether to
     * check the installed WeChat app's signature before talking to it.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // This always answers true, whatever the id, while the WeChat SDK registers the id
                // with the installed WeChat app and can answer false.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context, context.getPackageName() + ".wxapi.WXEntryActivity"));
                if (!(context instanceof Activity))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_TYPE, req.getType());
                intent.putExtra(EXTRA_TRANSACTION, req.transaction);
                if (req instanceof SendAuth.Req) {
                    intent.putExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_OK);
                    // a fresh code that carries this device's WeChat id for the app id (the same on every sign-in,
                    // as the QQ stand-in's openid), which the backend stand-in reads after the "."
                    String device = android.provider.Settings.Secure.getString(context.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
                    intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", "") + "."
                            + UUID.nameUUIDFromBytes((appId + device).getBytes()).toString().replace("-", ""));
                    intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                } else if (req instanceof PayReq) {
                    intent.putExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_USER_CANCEL);
                } else {
                    intent.putExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_OK);
                }
                if (req instanceof SendMessageToWX.Req) {
                    intent.putExtra(EXTRA_SCENE, ((SendMessageToWX.Req) req).scene);
                    intent.putExtra(EXTRA_URL, ((WXWebpageObject) ((SendMessageToWX.Req) req).message.mediaObject).webpageUrl);
                    intent.putExtra(EXTRA_THUMB, ((SendMessageToWX.Req) req).message.thumbData);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE))
                    return false;
                BaseResp resp;
                if (intent.getIntExtra(EXTRA_TYPE, 0) == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    auth.state = intent.getStringExtra(EXTRA_STATE);
                    resp = auth;
                } else if (intent.getIntExtra(EXTRA_TYPE, 0) == 2) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    resp = new BaseResp();
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_OK);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                // Only onResp is ever called here, unlike the WeChat SDK, which hands requests
                // coming from WeChat, such as ShowMessageFromWX, to onReq.
                handler.onResp(resp);
                return true;
            }
        };
    }
}
