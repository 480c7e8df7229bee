/*
 * Singleton that turns SDK calls into server pages and listener callbacks. Login and pay build a
 * URL from the cached or configured gid, the channel ctype and the call's own pairs, then show it
 * in a CenterWebViewDialog and map the page's JSON answer onto SDKListener. A login stores the
 * player in JZInfo, which pay, saved state and login checks read. setContext must be given an
 * Activity before any page or exit dialog opens, and JZInfo must hold the SDK and channel info.
 */
package com.zensatra.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.zensatra.common.utils.CacheHelper;
import com.zensatra.sdk.classes.ToastClass;
import com.zensatra.sdk.helper.OAIDSDKHelper;
import com.zensatra.sdk.manager.AnalyticsManager;
import com.zensatra.sdk.open.PayParams;
import com.zensatra.sdk.open.RoleExtraData;
import com.zensatra.sdk.open.SDKListener;
import com.zensatra.sdk.open.SwitchLoginCallback;
import com.zensatra.sdk.widget.CenterWebViewDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/** Does the work behind JZYXSDK: the login and cashier pages, the player state and the reports. */
public class JZCore {
    private static final JZCore instance = new JZCore();
    private Context mAppContext;
    private Context mContext;
    private SwitchLoginCallback mSwitchLoginCallback;
    /**
     * The most recently opened page; onDestroy dismisses it.
     */
    private CenterWebViewDialog mDialog;

    public static JZCore getInstance() { return instance; }

    public void setAppContext(Context context) { mAppContext = context; }

    public void setContext(Context context) { mContext = context; }

    public void setSwitchLoginCallback(SwitchLoginCallback callback) { mSwitchLoginCallback = callback; }

    public void init(SDKListener listener) {
        // The OAID arrives through the helper's callback, so getOaid may still be "" when
        // onInitSuccess fires.
        OAIDSDKHelper.initOaid(mContext);
        listener.onInitSuccess();
    }

    public String getOaid() { return OAIDSDKHelper.getOaid(); }

    /** Opens the page api with gid, ctype and the name/value pairs of params, for login or pay. */
    private void openPage(String api, final String tag, final SDKListener listener, final boolean switchLogin,
                          String... params) {
        String gid = CacheHelper.getInstance().getCgid();
        // A cached cgid overrides the configured gid; e.g. with none cached, gid 1001 and channel
        // ctype own, the URL starts "?gid=1001&ctype=own".
        Uri.Builder builder = Uri.parse(api).buildUpon()
                .appendQueryParameter("gid", TextUtils.isEmpty(gid) ? JZInfo.getInstance().getSdkInfo().getGid() : gid)
                .appendQueryParameter("ctype", JZInfo.getInstance().getChannelInfo().getCtype());
        // params holds name, value, name, value and so on; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1]);
        }
        // The cast requires mContext to be an Activity.
        final CenterWebViewDialog dialog = mDialog = CenterWebViewDialog.newInstance((Activity) mContext,
                builder.toString(), ToastClass.getInstance(mContext), tag, 1);
        dialog.setListener(new DialogListener() {
            @Override
            public void onSuccess(String successString) {
                dialog.dismiss();
                JSONObject json = new JSONObject();
                try {
                    // Unparsable text leaves the empty object, so every optString below is "" and
                    // the answer ends in onFail.
                    json = new JSONObject(successString);
                } catch (JSONException ignored) {
                }
                String uid = json.optString("uid");
                String token = json.optString("token");
                String orderId = json.optString("order_id");
                // An answer counts only for its own tag and a non-empty id; e.g. "{}" from the
                // login page becomes onLoginFail("{}").
                if ("pay".equals(tag) && !orderId.isEmpty()) {
                    listener.onPaySuccess(orderId);
                } else if ("login".equals(tag) && !uid.isEmpty()) {
                    setPlayer(uid, token);
                    // With a switch callback set, a switch login reports only there and not to
                    // onLoginSuccess.
                    if (switchLogin && mSwitchLoginCallback != null) {
                        mSwitchLoginCallback.onSwitchLogin(uid, token);
                    } else {
                        listener.onLoginSuccess(uid, token);
                    }
                } else {
                    // Calls this listener's own onFail, with the raw page text as the failure
                    // message.
                    onFail(successString);
                }
            }

            @Override
            public void onFail(String failString) {
                dialog.dismiss();
                if ("pay".equals(tag)) {
                    listener.onPayFail(failString);
                } else {
                    listener.onLoginFail(failString);
                }
            }

            @Override
            public void onCancel(String cancelString) {
                // The dialog passes its tag, so a cancelled login reads "login cancelled".
                onFail(cancelString + " cancelled");
            }
        });
    }

    public void login(SDKListener listener, boolean switchLogin) {
        // Switch logins add switch=1 before the dialog appends type, giving "...&switch=1&type=1".
        openPage(JZAPI.API_LOGIN, "login", listener, switchLogin, switchLogin ? new String[]{"switch", "1"} : new String[0]);
    }

    public void login(SDKListener listener, String wxCode) {
        openPage(JZAPI.API_LOGIN, "login", listener, false, "wx_code", wxCode);
    }

    public void switchLogin(SDKListener listener) {
        // Logout comes first, so onLogout fires and the player is cleared while the new page is
        // open.
        logout(listener);
        login(listener, true);
    }

    public void logout(SDKListener listener) {
        setPlayer(null, null);
        listener.onLogout();
    }

    private static void setPlayer(String uid, String token) {
        JZInfo.getInstance().setUid(uid);
        JZInfo.getInstance().setToken(token);
        // Login state follows uid: logout's null clears it, and any uid sets it.
        JZInfo.getInstance().setIsLogined(uid != null);
    }

    public void pay(PayParams params, SDKListener listener) {
        JZInfo info = JZInfo.getInstance();
        // Without a player no page opens, and the listener gets onPayFail("not logged in") at
        // once.
        if (!info.getIsLogined()) {
            listener.onPayFail("not logged in");
            return;
        }
        // The pair order fixes the query order; price is sent as the integer's text, e.g. 600
        // becomes price=600.
        openPage(JZAPI.API_PAY, "pay", listener, false, "uid", info.getUid(), "token", info.getToken(),
                "cp_order_id", params.getCpOrderId(), "product_id", params.getProductId(),
                "product_name", params.getProductName(), "price", String.valueOf(params.getPrice()),
                "server_id", params.getServerId(), "role_id", params.getRoleId(), "extension", params.getExtension());
    }

    public void exitGame(final SDKListener listener) {
        // Only the positive button reaches the listener; the negative one just closes the dialog.
        new AlertDialog.Builder(mContext)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void submitGameInfo(RoleExtraData data) {
        HashMap<String, Object> params = new HashMap<>();
        // Values go into the event body as they are, so data_type and role_level stay JSON
        // numbers.
        params.put("data_type", data.getDataType());
        params.put("server_id", data.getServerId());
        params.put("role_id", data.getRoleId());
        params.put("role_name", data.getRoleName());
        params.put("role_level", data.getRoleLevel());
        AnalyticsManager.onEvent("role", params);
    }

    /**
     * Checks the current process against each permission; the first missing one returns false, and
     * an empty array returns true.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onResume() { AnalyticsManager.onEvent("game_resume", null); }

    public void onPause() { AnalyticsManager.onEvent("game_pause", null); }

    public void onDestroy() {
        // Only the last page is tracked, so an earlier page still open is left alone.
        if (mDialog != null) mDialog.dismiss();
    }

    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved while logged out, so restore then finds no jz_uid and keeps the current
        // state.
        if (JZInfo.getInstance().getIsLogined()) {
            outState.putString("jz_uid", JZInfo.getInstance().getUid());
            outState.putString("jz_token", JZInfo.getInstance().getToken());
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("jz_uid")) {
            // Restores the player and marks it logged in whenever the saved uid is non-null.
            setPlayer(savedInstanceState.getString("jz_uid"), savedInstanceState.getString("jz_token"));
        }
    }

    // Nothing in this SDK acts on the callbacks below; they let a game forward every one.
    public void onStart() { }

    public void onStop() { }

    public void onRestart() { }

    public void onNewIntent(Intent data) { }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public void onConfigurationChanged(Configuration newConfig) { }
}
