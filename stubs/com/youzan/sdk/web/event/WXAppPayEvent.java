package com.youzan.sdk.web.event;

import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

/**
 * Stand-in for the Youzan shop SDK's WXAppPayEvent: the shop page asks the app to pay an order
 * through WeChat Pay (whose stand-in answers unpaid).
 */
public abstract class WXAppPayEvent {

    public abstract void call(IBridgeEnv env, WxPayModel model);
}
