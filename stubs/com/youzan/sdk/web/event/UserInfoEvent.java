package com.youzan.sdk.web.event;

import com.youzan.sdk.web.bridge.IBridgeEnv;

/**
 * Stand-in for the Youzan shop SDK's UserInfoEvent: the shop page asks for the app's user.
 */
public abstract class UserInfoEvent {

    public abstract void call(IBridgeEnv env);
}
