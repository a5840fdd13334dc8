package com.duanqu.qupai.auth;

/**
 * Stand-in for the Qupai SDK's QupaiAuthListener: the answer to AuthService.startAuth.
 */
public interface QupaiAuthListener {

    void onAuthComplte(int resultCode, String authToken);

    void onAuthError(int errorCode, String message);
}
