/*
 * Receives the new player of a switch login instead of onLoginSuccess.
 */
package com.zensatra.sdk.open;

public interface SwitchLoginCallback {
    void onSwitchLogin(String uid, String token);
}
