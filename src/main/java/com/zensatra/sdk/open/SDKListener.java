package com.zensatra.sdk.open;

/** Results of the SDK calls, implemented by the game. */
public interface SDKListener {
    void onInitSuccess();

    void onLoginSuccess(String uid, String token);

    void onLoginFail(String msg);

    void onLogout();

    void onPaySuccess(String orderId);

    void onPayFail(String msg);

    void onExit();
}
