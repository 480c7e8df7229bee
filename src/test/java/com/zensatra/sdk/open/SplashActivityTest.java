/*
 * Tests GameLauncher's first-run flow: the privacy page in a dialog, the user's answer, the
 * permission request, and then the game start. A game start is counted as an "onInitSuccess" entry
 * in ANSWERS. Before each test, channel data with ctype tt is packaged, so every privacy URL
 * carries ctype=tt.
 */
package com.zensatra.sdk.open;

import static android.Manifest.permission.*;
import static com.zensatra.sdk.example.GameLauncher.ANSWERS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.zensatra.common.utils.CacheHelper;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.example.GameLauncher;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

public class SplashActivityTest extends SdkTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void packageChannel() throws Exception {
        // org.json accepts single-quoted keys and values.
        channelData(app, "{'ctype':'tt'}");
    }

    private static GameLauncher launch() {
        // setup() runs create, start and resume, so the launch flow has begun by the time this
        // returns.
        return Robolectric.buildActivity(GameLauncher.class).setup().get();
    }

    private int games() {
        return Collections.frequency(ANSWERS, "onInitSuccess");
    }

    @Test
    public void acceptedAndGrantedStartsGameOnce() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-7");
        GameLauncher launcher = launch();
        // Without the mandatory flag, the URL carries privacy_ver=1.
        assertEquals(JZAPI.API_PRIVACY + "?ctype=tt&privacy_ver=1&type=2", pageUrl());
        answer("2");
        answerPermissions(launcher, true, true, true);
        assertEquals(1, games());
        // Accepting clears the firstrun flag in the "jzgame" preferences.
        assertFalse(app.getSharedPreferences("jzgame", 0).getBoolean("firstrun", true));
        assertEquals("aid-7", report("pre_init").getString("androidid"));
    }

    @Test
    public void declinedStillStartsGameAndAsksOnce() {
        GameLauncher launcher = launch();
        answer("1");
        answerPermissions(launcher, false, false, false);
        // A declined answer is cached as "false" under getAndroidId.
        assertEquals("false", CacheHelper.getInstance().getPopupData("getAndroidId", ""));
        launcher = launch();
        answer("1");
        // On the second launch the decline is remembered, so no permission request starts.
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
        assertEquals(2, games());
    }

    @Test
    public void mandatoryAsksEachLaunchAndPartialGrantStartsGameOnce() {
        Bundle meta = new Bundle();
        meta.putBoolean("jz_mandatory", true);
        // Sets jz_mandatory in the application metadata, which drops privacy_ver from the URL.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        GameLauncher launcher = launch();
        assertEquals(JZAPI.API_PRIVACY + "?ctype=tt&type=2", pageUrl());
        answer("2");
        answerPermissions(launcher, true, false, false);
        assertEquals(1, games());
        // With the mandatory flag, the next launch asks for permissions again, and a full denial
        // still starts the game.
        answerPermissions(launch(), false, false, false);
        assertEquals(2, games());
    }

    @Test
    public void permissionHint() {
        GameLauncher launcher = launch();
        assertEquals("请在设置中开启存储权限、电话权限 ", launcher.getPermissionHint(launcher,
                Arrays.asList(READ_EXTERNAL_STORAGE, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE)));
        // A null list gives the generic failure message instead of a list of groups.
        assertEquals("获取权限失败，请手动授予权限", launcher.getPermissionHint(launcher, null));
    }
}
