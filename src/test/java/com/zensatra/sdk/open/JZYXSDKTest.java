/*
 * Tests the public JZYXSDK calls against three things: the answers recorded by
 * GameLauncher.LISTENER, the page URLs shown and the reports sent. Each test starts from a plain
 * Activity with ANDROID_ID set and the SDK initialised with gid 1001, so ANSWERS begins with
 * onInitSuccess. Tests that need a player first log in through a scripted login reply.
 */
package com.zensatra.sdk.open;

import static com.zensatra.sdk.example.GameLauncher.ANSWERS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.zensatra.common.utils.CacheHelper;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.example.GameLauncher;
import com.zensatra.sdk.manager.AnalyticsManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class JZYXSDKTest extends SdkTestBase {
    /**
     * Every page URL starts like this: gid 1001 from init and channel ctype own.
     */
    private static final String LOGIN = JZAPI.API_LOGIN + "?gid=1001&ctype=own";
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before init; initReadsChannelDataAndOaid expects getOaid to return this value.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "oaid-42");
        // Registered before init, so onInitSuccess is recorded.
        JZYXSDK.setSDKCallback(GameLauncher.LISTENER);
        JZYXSDK.init(game, "1001", "k");
    }

    private static void login() {
        JZYXSDK.login();
        // org.json accepts single-quoted strings, so this reads as uid u1 and token t1.
        answer("{'uid':'u1','token':'t1'}");
    }

    /**
     * Re-runs init after channelData(game, data) and returns the ctype that init settled on.
     */
    private String ctypeAfterInit(String data) throws Exception {
        channelData(game, data);
        JZYXSDK.init(game, "1001", "k");
        return JZInfo.getInstance().getChannelInfo().getCtype();
    }

    @Test
    public void appStartReportsAppCreate() throws Exception {
        // Expects the SDK's application to be the running app's Application.
        assertSame(game.getApplication(), JZYXApplication.getApplication());
        // The report body carries analytics_data as the text "null".
        assertEquals("null", report("app_create").getString("analytics_data"));
    }

    @Test
    public void reportToServerThatIsDownLetsCallerGoOn() throws Exception {
        // With the server stopped, the pause report fails on its own thread, while logout still
        // answers.
        stopServer();
        try {
            JZYXSDK.onPause(game);
            JZYXSDK.logout();
            assertEquals("onLogout", last());
        } finally {
            startServer();
        }
    }

    @Test
    public void initNeedsCallback() {
        // Cleared first, so only answers from this init would count.
        ANSWERS.clear();
        JZYXSDK.setSDKCallback(null);
        JZYXSDK.init(game, "1001", "k");
        assertTrue(ANSWERS.isEmpty());
    }

    @Test
    public void initReadsChannelDataAndOaid() throws Exception {
        assertEquals("onInitSuccess", last());
        assertEquals("oaid-42", JZYXSDK.getOaid());
        assertEquals("own", JZInfo.getInstance().getChannelInfo().getCtype());
        // Channel data with a ctype overrides own, and a cgid different from ggid is cached.
        assertEquals("tt", ctypeAfterInit("{'ctype':'tt','ggid':'100','cgid':'200','ggkey':'k'}"));
        assertEquals("200", CacheHelper.getInstance().getCgid());
        // A cgid equal to ggid leaves the cached cgid empty.
        ctypeAfterInit("{'ggid':'100','cgid':'100'}");
        assertEquals("", CacheHelper.getInstance().getCgid());
        HashMap<String, Object> params = new HashMap<>();
        params.put("analytics_data", "{'channel':'plug'}");
        AnalyticsManager.ApplicationOnCreate(game.getApplication(), params);
        // Static field reached by reflection; the finally resets it so later tests see no plugin
        // channel.
        Field plugin = JZYXSDK.class.getDeclaredField("mPluginChannel");
        plugin.setAccessible(true);
        try {
            // With analytics data naming channel plug, that name is expected over the packaged
            // ctype tt.
            assertEquals("plug", ctypeAfterInit("{'ctype':'tt'}"));
        } finally {
            plugin.set(null, null);
        }
    }

    @Test
    public void loginAnswers() {
        login();
        // The dialog appends type=1 after the login page's own parameters.
        assertEquals(LOGIN + "&type=1", pageUrl());
        assertTrue(JZYXSDK.isLogin());
        JZYXSDK.login();
        // No uid in the reply, so this becomes onLoginFail {}.
        answer("{}");
        JZYXSDK.login();
        // Simulates a main-frame load error on the open page.
        shadowOf(page()).getWebViewClient().onReceivedError(page(), -2, "offline", pageUrl());
        JZYXSDK.login();
        // A cancel reports the tag, hence "login cancelled".
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals("[onInitSuccess, onLoginSuccess u1 t1, onLoginFail {}, onLoginFail offline, onLoginFail login cancelled]",
                ANSWERS.toString());
    }

    @Test
    public void wxLogin() {
        // An empty wx code is expected to open no page at all.
        JZYXSDK.login("");
        assertNull(ShadowDialog.getLatestDialog());
        JZYXSDK.login("wx1");
        assertEquals(LOGIN + "&wx_code=wx1&type=1", pageUrl());
    }

    @Test
    public void logoutAndSwitchLogin() {
        login();
        // From here on, the switch login reports to this lambda instead of onLoginSuccess.
        JZYXSDK.setSwitchLoginCallback((uid, token) -> ANSWERS.add("switched " + uid));
        JZYXSDK.switchLogin();
        // switchLogin logs out before the page opens.
        assertFalse(JZYXSDK.isLogin());
        assertEquals(LOGIN + "&switch=1&type=1", pageUrl());
        answer("{'uid':'u2','token':'t2'}");
        // Reset so later tests get onLoginSuccess again.
        JZYXSDK.setSwitchLoginCallback(null);
        // Indexes 0 and 1 hold onInitSuccess and the first login's answer.
        assertEquals("[onLogout, switched u2]", ANSWERS.subList(2, 4).toString());
    }

    @Test
    public void pay() {
        // Logged out first, so the first pay fails without opening a page.
        JZYXSDK.logout();
        PayParams params = new PayParams();
        params.setCpOrderId("cp1");
        params.setProductId("p1");
        params.setProductName("gem");
        params.setPrice(600);
        params.setServerId("s1");
        params.setRoleId("r1");
        params.setExtension("x");
        JZYXSDK.pay(params);
        login();
        JZYXSDK.pay(params);
        // The query order follows JZCore.pay's pairs, with type=1 appended last.
        assertEquals(JZAPI.API_PAY + "?gid=1001&ctype=own&uid=u1&token=t1&cp_order_id=cp1&product_id=p1"
                + "&product_name=gem&price=600&server_id=s1&role_id=r1&extension=x&type=1", pageUrl());
        answer("{'order_id':'o1'}");
        JZYXSDK.pay(params);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        // Index 0 is onInitSuccess and index 1 is the onLogout from the start of this test.
        assertEquals("[onPayFail not logged in, onLoginSuccess u1 t1, onPaySuccess o1, onPayFail pay cancelled]",
                ANSWERS.subList(2, 6).toString());
    }

    @Test
    public void gameExit() {
        JZYXSDK.gameExit();
        // -2 is DialogInterface.BUTTON_NEGATIVE and closes without an answer; -1 below is
        // BUTTON_POSITIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-2).performClick();
        JZYXSDK.gameExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idle();
        // Only the second, confirmed exit is recorded.
        assertEquals("[onInitSuccess, onExit]", ANSWERS.toString());
    }

    @Test
    public void submitExtraDataReportsRole() throws Exception {
        RoleExtraData data = new RoleExtraData();
        data.setDataType(2);
        data.setServerId("s1");
        data.setRoleId("r1");
        data.setRoleName("hero");
        data.setRoleLevel(9);
        JZYXSDK.submitExtraData(data);
        JSONObject r = report("role");
        // Checks that every field arrives with its type; the ints read back with getInt.
        assertEquals("2 s1 r1 hero 9", r.getInt("data_type") + " " + r.getString("server_id") + " "
                + r.getString("role_id") + " " + r.getString("role_name") + " " + r.getInt("role_level"));
    }

    @Test
    public void gamePermissions() {
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        // Not granted at the start, so getPermission has to ask.
        assertFalse(JZYXSDK.hasPermission(game, phone));
        JZYXSDK.getPermission(game, phone, new IPermissionListener() {
            public void hasPermission(List<String> permissions, boolean isAll) { ANSWERS.add("all " + isAll); }
            public void noPermission(List<String> permissions, boolean never) { ANSWERS.add("none"); }
        });
        answerPermissions(game, true);
        // One permission asked for and granted gives hasPermission with isAll true.
        assertEquals("[onInitSuccess, all true]", ANSWERS.toString());
        assertTrue(JZYXSDK.hasPermission(game, phone));
    }

    @Test
    public void lifecycle() throws Exception {
        JZYXSDK.onPause(game);
        report("game_pause");
        login();
        Bundle state = new Bundle();
        JZYXSDK.onSaveInstanceState(state);
        // Clearing only the flag shows that restore sets it again from the saved uid.
        JZInfo.getInstance().setIsLogined(false);
        JZYXSDK.onRestoreInstanceState(state);
        assertTrue(JZYXSDK.isLogin());
        JZYXSDK.login();
        JZYXSDK.onDestroy(game);
        // onDestroy dismissed the login page that was just opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
