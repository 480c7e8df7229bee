/*
 * Static facade the game calls into: init fills SDK and channel info in JZInfo and CacheHelper,
 * then hands the registered listener to JZCore, and most other entry points forward straight to
 * JZCore. setSDKCallback has to run first, because init, login, switchLogin, pay, logout and
 * gameExit only log an error and return while the listener is null. The lifecycle methods forward
 * to the JZCore method of the same name and ignore their Context argument. The static context is
 * shared between init and the permission helpers, and init overwrites whatever a permission helper
 * stored.
 */
package com.zensatra.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.zensatra.common.log.JLog;
import com.zensatra.common.permissions.OnPermission;
import com.zensatra.common.permissions.XXPermissions;
import com.zensatra.common.utils.CacheHelper;
import com.zensatra.common.utils.FileUtil;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.entity.ChannelEntity;
import com.zensatra.sdk.entity.SDKEntity;
import com.zensatra.sdk.manager.AnalyticsManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class JZYXSDK {
    public final static String TAG = "JZYXSDK";
    private static volatile JZYXSDK instance;
    /**
     * Set by init every time, but by the permission helpers only while it is still null; doInit
     * reads this field rather than its own context parameter.
     */
    private static Context sContext;
    /**
     * Registered through setSDKCallback; the current value is passed to JZCore on each call, so
     * replacing it affects later calls only.
     */
    private static SDKListener mlistener;
    /**
     * Channel taken from AnalyticsManager data; it is assigned only when non-empty, so a value
     * from an earlier init survives a later init that has no channel data.
     */
    private static String mPluginChannel;

    public static void init(Context context, String gid, String gkey){
        init(context,gid, gkey, false);
    }

    /**
     * With debug true JLog output is switched on; with no listener registered, nothing (not even
     * the context) is stored.
     */
    public static void init(Context context, String gid, String gkey, boolean debug){
        if(mlistener == null) {
            JLog.e(TAG, "setSDKCallback pls");
            return;
        }
        sContext = context;
        JLog.setContext(context);
        JLog.setLogOn(debug);
        doInit(context, gid, gkey, debug);
    }

    private static void doInit(Context context, String gid, String gkey, boolean debug) {
        try {
                JZCore.getInstance().setContext(sContext);
                // Existing SDK info is kept, so a second init with a different gid or gkey does
                // not replace the first pair.
                if(JZInfo.getInstance().getSdkInfo() == null){
                    SDKEntity sdkEntity = new SDKEntity();
                    sdkEntity.setGid(gid);
                    sdkEntity.setGkey(gkey);
                    JZInfo.getInstance().setSdkInfo(sdkEntity);
                }
                // The "data" entry of the package's META-INF, expected to be a JSON object
                // describing the channel.
                String channelInfo = FileUtil.getMetaInfStr(sContext, "data");
                HashMap<String,String> data = AnalyticsManager.getData(sContext);
                if(null != data && !data.isEmpty()) {
                    if(!TextUtils.isEmpty(data.get("channel"))) {
                        mPluginChannel = data.get("channel");
                    }
                }
                if(!TextUtils.isEmpty(channelInfo)){
                    JSONObject json = new JSONObject(channelInfo);
                    ChannelEntity channelEntity = new ChannelEntity();
                    // A non-empty plugin channel overrides the JSON "ctype" here, and also
                    // overrides the "own" default in the branch without JSON.
                    if(TextUtils.isEmpty(mPluginChannel)) {
                        channelEntity.setCtype(json.optString("ctype"));
                    } else {
                        channelEntity.setCtype(mPluginChannel);
                    }
                    channelEntity.setAdvertData(json.optString("advert_data"));
                    channelEntity.setVer(json.optString("sdkver"));
                    channelEntity.setTs(json.optString("ts"));
                    channelEntity.setGos(json.optString("os"));
                    JZInfo.getInstance().setChannelInfo(channelEntity);
                    // cgid is cached only when present and different from ggid, e.g. ggid "10"
                    // with cgid "12" caches "12", while both "10" or no cgid cache "".
                    if(json.has("cgid")){
                        if(!TextUtils.equals(json.optString("ggid"),json.optString("cgid"))) {
                            CacheHelper.getInstance().setCgid(json.optString("cgid"));
                        }else{
                            CacheHelper.getInstance().setCgid("");
                        }
                    }else{
                        CacheHelper.getInstance().setCgid("");
                    }
                    CacheHelper.getInstance().setGgkey(json.optString("ggkey"));
                }else{
                    ChannelEntity channelEntity = new ChannelEntity();
                    if(TextUtils.isEmpty(mPluginChannel)) {
                        channelEntity.setCtype("own");
                    } else {
                        channelEntity.setCtype(mPluginChannel);
                    }
                    channelEntity.setAdvertData("");
                    channelEntity.setVer("1.1");
                    channelEntity.setTs("0");
                    JZInfo.getInstance().setChannelInfo(channelEntity);
                    CacheHelper.getInstance().setCgid("");
                    CacheHelper.getInstance().setGgkey("");
                }
        } catch (Exception e) {
            JLog.e(TAG, "Json fail: " + e.getMessage());
        }
        // Runs even after a parsing exception, so JZCore is initialised with whatever channel
        // fields were set before the failure.
        JZCore.getInstance().init(mlistener);
	}

    /**
     * Must be called before init and before any call that checks the listener.
     */
    public static void setSDKCallback(SDKListener listener){
        mlistener = listener;
    }
    public static void setSwitchLoginCallback(SwitchLoginCallback switchLoginCallback) {
        JZCore.getInstance().setSwitchLoginCallback(switchLoginCallback);
    }
    /**
     * Context argument is unused; the call only forwards to JZCore.
     */
    public static void onPause(Context context){
        JZCore.getInstance().onPause();
    }

    public static void onResume(Context context){
        JZCore.getInstance().onResume();
    }

    public static void onDestroy(Context context){
        JZCore.getInstance().onDestroy();
    }

    public static void onRestart(Context context){
        JZCore.getInstance().onRestart();
    }

    public static void onStop(Context context){
        JZCore.getInstance().onStop();
    }

    public static void onStart(Context context){
        JZCore.getInstance().onStart();
    }

    public static void onNewIntent(Intent data){
        JZCore.getInstance().onNewIntent(data);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        JZCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    public static void onConfigurationChanged(Configuration newConfig) {
        JZCore.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState){
        JZCore.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    public static void onSaveInstanceState(Bundle outState){
        JZCore.getInstance().onSaveInstanceState(outState);
    }

    /**
     * Equivalent to login(false).
     */
    public static void login(){
        if(mlistener == null) {
            JLog.e(TAG, "setSDKCallback pls");
            return;
        }
        JZCore.getInstance().login(mlistener,false);
    }

    public static void login(boolean switchLogin){
        if(mlistener == null) {
            JLog.e(TAG, "setSDKCallback pls");
            return;
        }
        JZCore.getInstance().login(mlistener,switchLogin);
    }

    public static void login(String wxCode){
        if(mlistener == null) {
            JLog.e(TAG, "setSDKCallback pls");
            return;
        }
        // A null or empty code is logged and dropped before reaching JZCore.
        if(TextUtils.isEmpty(wxCode)){
            JLog.e(TAG, "wxCode is null");
            return;
        }
        JZCore.getInstance().login(mlistener,wxCode);
    }

    /**
     * Reads login state from JZInfo and, unlike login, needs no listener.
     */
    public static boolean isLogin(){
        return JZInfo.getInstance().getIsLogined();
    }

    public static void switchLogin(){
        if(mlistener == null) {
            JLog.e(TAG, "setSDKCallback pls");
            return;
        }
        JZCore.getInstance().switchLogin(mlistener);
    }

    public static void pay(final PayParams params){
        if(mlistener == null) {
            JLog.e(TAG, "setSDKCallback pls");
            return;
        }
        JZCore.getInstance().pay(params,mlistener);
    }

    public static void logout(){
        if(mlistener == null) {
            JLog.e(TAG, "setSDKCallback pls");
            return;
        }
        JZCore.getInstance().logout(mlistener);
    }

    public static void gameExit(){
        if(mlistener == null) {
            JLog.e(TAG, "setSDKCallback pls");
            return;
        }
        JZCore.getInstance().exitGame(mlistener);
    }
    /**
     * No listener check here, unlike the other account and payment calls.
     */
    public static void submitExtraData(final RoleExtraData data){
        JZCore.getInstance().submitGameInfo(data);
    }

    public static String getOaid() {
        return JZCore.getInstance().getOaid();
    }

    /**
     * Only checks the permissions without requesting them; it also seeds the shared context when
     * init has not run yet.
     */
    public static boolean hasPermission(Context context, String[] permissionItems) {
        if(sContext == null) {
            sContext = context;
        }
        return JZCore.hasPermission(context, permissionItems);
    }

    public static void getPermission(Activity context, String[] permissionItems, IPermissionListener listener) {
        showPermissionDialog(context, permissionItems, listener);
    }

    /**
     * Requests the permissions through XXPermissions and passes the granted and denied lists and
     * flags unchanged to the listener, which must be non-null because both callbacks call it.
     */
    private static void showPermissionDialog(final Activity context,
                                             final String[] permissionItems,
                                             final IPermissionListener listener) {
        if(sContext == null) {
            sContext = context;
        }

        XXPermissions.with(context).permission(permissionItems).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                listener.hasPermission(granted, isAll);
            }
            @Override
            public void noPermission(List<String> denied, boolean never) {
                listener.noPermission(denied,never);
            }
        });
    }
}
