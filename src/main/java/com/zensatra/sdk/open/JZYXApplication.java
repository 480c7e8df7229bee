/*
 * Application subclass that preloads the OAID helper, reports application start to
 * AnalyticsManager with an "analytics_data" entry, and finally exposes itself through a static
 * accessor.
 */
package com.zensatra.sdk.open;

import android.app.Application;
import android.text.TextUtils;

import com.zensatra.common.utils.Utils;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.helper.OAIDSDKHelper;
import com.zensatra.sdk.manager.AnalyticsManager;

import java.util.HashMap;

public class JZYXApplication extends Application {
    /**
     * Stays null until onCreate ends, because setInstance is its last step; getApplication returns
     * null before then.
     */
    private static Application instance;
    public static Application getApplication() {
        return instance;
    }
    public static void setInstance(Application app) {
        instance = app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OAIDSDKHelper.preLoad(this);
        HashMap<String, Object> param = new HashMap<>();
        String encodedParams = "";
        // A non-empty encodedParams is decoded and shared with JZCore and JZInfo before analytics;
        // otherwise analytics receives the literal string "null".
        if(!TextUtils.isEmpty(encodedParams)) {
            String appParams = Utils.decodeToString(encodedParams);
            JZCore.getInstance().setAppContext(this);
            JZInfo.getInstance().setAppParams(appParams);
            param.put("analytics_data",appParams);
            AnalyticsManager.getInstance(this);
            AnalyticsManager.ApplicationOnCreate(this, param);
        } else {
            param.put("analytics_data","null");
            AnalyticsManager.getInstance(this);
            AnalyticsManager.ApplicationOnCreate(this, param);
        }

        setInstance(this);
    }
}
