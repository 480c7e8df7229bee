/*
 * Example launcher whose LISTENER records every SDK callback as text in ANSWERS, which the tests
 * compare against. gotoGame registers the callback before init, so onInitSuccess reaches it, and
 * then starts a login.
 */
package com.zensatra.sdk.example;

import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.open.SDKListener;
import com.zensatra.sdk.open.SplashActivity;

import java.util.ArrayList;
import java.util.List;

/** An example game's launcher: once the SDK's launcher is done, it inits the SDK and logs in. */
public class GameLauncher extends SplashActivity {
    /**
     * Static, so each test reads answers from this one list.
     */
    public static final List<String> ANSWERS = new ArrayList<>();
    public static final SDKListener LISTENER = new SDKListener() {
        public void onInitSuccess() { say("onInitSuccess"); }
        public void onLoginSuccess(String uid, String token) { say("onLoginSuccess " + uid + " " + token); }
        public void onLoginFail(String msg) { say("onLoginFail " + msg); }
        public void onLogout() { say("onLogout"); }
        public void onPaySuccess(String orderId) { say("onPaySuccess " + orderId); }
        public void onPayFail(String msg) { say("onPayFail " + msg); }
        public void onExit() { say("onExit"); }
    };

    /**
     * Prints each answer as well as recording it; the tests check only the list.
     */
    static void say(String answer) {
        System.out.println(answer);
        ANSWERS.add(answer);
    }

    @Override
    public void gotoGame() {
        JZYXSDK.setSDKCallback(LISTENER);
        JZYXSDK.init(this, "1001", "example-key", true);
        JZYXSDK.login();
    }
}
