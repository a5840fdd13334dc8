package com.ctc.mihua.itv;

/**
 * Stand-in for the TV-box SDK's MihuaCallback: the listener given to mihuaSetCallback. The app
 * implements no callback, so it has no members here.
 */
public interface MihuaCallback {
}
