/*
 * Abstract launch screen a game subclasses by supplying gotoGame. On first run, read from the
 * "firstrun" flag in the "jzgame" preferences, it opens a privacy web dialog and waits for its
 * answer; otherwise, or after that answer, it checks and may request phone and storage
 * permissions. Each outcome of the permission check ends in splashEnd, which reports cached device
 * IDs to AnalyticsManager and then calls gotoGame. CacheHelper keeps whether the permission prompt
 * was already shown and the privacy choice, and AppUtils.isMandatory decides whether refusing
 * quits the process and whether the prompt is repeated on later launches.
 */
package com.zensatra.sdk.open;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.zensatra.common.utils.AppUtils;
import com.zensatra.common.utils.CacheHelper;
import com.zensatra.common.utils.FileUtil;
import com.zensatra.common.utils.InflaterUtils;
import com.zensatra.sdk.classes.ToastClass;
import com.zensatra.sdk.core.DialogListener;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.helper.OAIDSDKHelper;
import com.zensatra.sdk.manager.AnalyticsManager;
import com.zensatra.sdk.widget.CenterWebViewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class SplashActivity extends Activity {
    public static final String TAG = "SplashActivity";
    /**
     * Created only on the first-run path; exit dismisses it, and exit is reached only from this
     * dialog's callbacks.
     */
    private CenterWebViewDialog pDialog;
    private AlertDialog alertDialog;
    /**
     * Checked as a group: any missing entry sends the whole set to the permission request.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AnalyticsManager.getInstance(this);

        // The Application subclass may already have loaded the library, so it is preloaded only
        // when missing.
        if(!OAIDSDKHelper.isLibraryLoaded()) {
            OAIDSDKHelper.preLoad(this);
        }
        // Must come before the dialog callbacks and checkPermission, which read and write popup
        // data through CacheHelper.
        CacheHelper.getInstance().init(this);
        SharedPreferences share = getSharedPreferences("jzgame",
        Context.MODE_PRIVATE);

        AnalyticsManager.SplashOnCreate(this, null);

        // Defaults to true, so a fresh install sees the dialog; it becomes false only when the
        // dialog answers "false" or "2".
        if (share.getBoolean("firstrun",true)) {
            final SharedPreferences.Editor editor = share.edit();
            String url = JZAPI.API_PRIVACY;
            // Mandatory builds append only ctype, others add privacy_ver=1, e.g. ctype "abc" gives
            // "?ctype=abc&privacy_ver=1"; if the META-INF data is absent or not JSON the exception
            // is printed and the bare URL is used.
            try {
                String channelInfo = FileUtil.getMetaInfStr(this, "data");
                JSONObject json = new JSONObject(channelInfo);
                String ctype = json.optString("ctype");
                if(AppUtils.isMandatory(this)){
                    url += ("?ctype=" + ctype);
                }else {
                    url += ("?ctype=" + ctype+"&privacy_ver=1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG,url);
            pDialog = CenterWebViewDialog.newInstance(this, url, ToastClass.getInstance(this), "initdlg",2);
            pDialog.setListener(new DialogListener(){
                @Override
                public void onSuccess(String successString) {
                    // "true" and "false" only store the flag and leave the dialog open; "2" closes
                    // it and starts the permission check; "1" goes through exit.
                    switch(successString){
                        case "true":
                            editor.putBoolean("firstrun", true);
                            editor.commit();
                            break;
                        case "false":
                            editor.putBoolean("firstrun", false);
                            editor.commit();
                            break;
                        case "2":
                            editor.putBoolean("firstrun", false);
                            editor.commit();
                            pDialog.dismiss();
                            checkPermission();
                            CacheHelper.getInstance().setPopupData("getAndroidId", "true");
                            break;
                        case "1":
                            exit();
                            CacheHelper.getInstance().setPopupData("getAndroidId", "false");
                            break;
                    }
                }

                @Override
                public void onFail(String failString) {
                    exit();
                }

                @Override
                public void onCancel(final String cancelString) {
                    exit();
                }
            });
        }else{
            checkPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.SplashResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.SplashPause(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1024 re-run the permission check.
        if(requestCode == 1024) {
            checkPermission();
        }
    }

    /**
     * Already granted permissions go straight to splashEnd. In non-mandatory builds the prompt is
     * shown at most once: any answer sets "getPermission" to "true", and later launches skip to
     * splashEnd without asking. Mandatory builds ask on every launch. Partial grants and denials
     * still proceed because showPermissionDialog calls splashEnd.
     */
    private void checkPermission() {
        if(!JZYXSDK.hasPermission(this, permissions)) {
            if (!AppUtils.isMandatory(this)) {
                if (TextUtils.equals("true", CacheHelper.getInstance().getPopupData("getPermission", "false"))) {
                    splashEnd();
                } else {
                    JZYXSDK.getPermission(this, permissions, new IPermissionListener() {
                        @Override
                        public void hasPermission(List<String> permissions, boolean isAll) {
                            if (isAll) {
                                splashEnd();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else {
                                showPermissionDialog(permissions);
                            }
                            CacheHelper.getInstance().setPopupData("getPermission", "true");
                        }

                        @Override
                        public void noPermission(List<String> permissions, boolean never) {
                            showPermissionDialog(permissions);
                            CacheHelper.getInstance().setPopupData("getPermission", "true");
                        }
                    });
                }
            }else{
                JZYXSDK.getPermission(this, permissions, new IPermissionListener() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean isAll) {
                        if (isAll) {
                            splashEnd();
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        } else {
                            showPermissionDialog(permissions);
                        }
                        CacheHelper.getInstance().setPopupData("getPermission", "true");
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        showPermissionDialog(permissions);
                        CacheHelper.getInstance().setPopupData("getPermission", "true");
                    }
                });
            }
        }else{
            splashEnd();
        }
    }

    /**
     * Ignores the list and continues to the game, so a denial never blocks startup.
     */
    private void showPermissionDialog(List<String> permissions){
        splashEnd();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away so the dialog does not outlive the activity.
        if(alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Maps both storage permissions to one label and the phone permission to another, dropping
     * repeats, joins them with "、", adds a space and formats the result into the
     * "common_permission" string resource looked up by name. E.g. [WRITE_EXTERNAL_STORAGE,
     * READ_PHONE_STATE, READ_EXTERNAL_STORAGE] yields "存储权限、电话权限 ". A null or empty list, or one
     * with only other permissions, returns the fixed failure text.
     */
    protected String getPermissionHint(Context context, List<String> permission) {
        if(permission == null || permission.isEmpty()) {
            return "获取权限失败，请手动授予权限";
        }

        List<String> hintList = new ArrayList<>();
        for (String item : permission) {
            switch (item){
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    if(!hintList.contains("存储权限")) {
                        hintList.add("存储权限");
                    }
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    if(!hintList.contains("电话权限")) {
                        hintList.add("电话权限");
                    }
                    break;
                default:
                    break;
            }
        }

        if(!hintList.isEmpty()) {
            StringBuilder sb = new StringBuilder(hintList.size());
            for (String item : hintList) {
                if(sb.length() == 0){
                    sb.append(item);
                }
                else {
                    sb.append("、");
                    sb.append(item);
                }
            }
            sb.append(" ");
            return context.getString(InflaterUtils.getIdByName(this,"string",
                    "common_permission"), sb.toString());
        }
        return "获取权限失败，请手动授予权限";
    }

    /**
     * Sends whatever CacheHelper holds for the Android ID and IMEI to AnalyticsManager.PreInit.
     */
    private void preInit() {
        String androidId = CacheHelper.getInstance().getAndroidid();
        String imei=CacheHelper.getInstance().getImei();
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("androidid",androidId);
        hashMap.put("imei",imei);
        AnalyticsManager.PreInit(this, hashMap);
    }

    /**
     * Mandatory builds end the process with status 0; other builds close the privacy dialog and
     * continue to the permission check, so declining does not block startup.
     */
    private void exit(){
        if (AppUtils.isMandatory(this)) {
            System.exit(0);
        }else {
            pDialog.dismiss();
            checkPermission();
        }
    }

    /**
     * preInit runs before gotoGame, so analytics receives the device IDs before the game starts.
     */
    private void splashEnd() {
        preInit();
        gotoGame();
    }

    /**
     * Supplied by the subclass and reached only through splashEnd.
     */
    public abstract void gotoGame();
}
