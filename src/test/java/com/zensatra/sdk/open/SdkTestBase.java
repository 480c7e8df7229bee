/*
 * Robolectric base class that runs a loopback HTTP server which queues each posted report body,
 * and gives helpers that drive the SDK's web dialog and Android's permission request. The server
 * and the report queue are static, so all tests in a class share them. The queue is cleared after
 * each test, and ANSWERS is cleared before each one. Most helpers end by idling the main looper so
 * that posted UI work runs before the next assertion.
 */
package com.zensatra.sdk.open;

import static com.zensatra.sdk.example.GameLauncher.ANSWERS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.zensatra.common.permissions.XXPermissions;
import com.zensatra.common.utils.CacheHelper;
import com.zensatra.sdk.widget.CenterWebViewDialog;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The report server at jz.host, and the moves that play the pages and Android. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * A blocking queue, so the server thread can add bodies while report() waits on the test
     * thread.
     */
    private static final LinkedBlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Binds to loopback only; a backlog of 0 lets the system choose its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        server.createContext("/report", exchange -> {
            // The "\\A" delimiter makes the Scanner return the whole request body as one token.
            reports.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        // ANSWERS is static, so clearing it stops counts from one test carrying into the next.
        ANSWERS.clear();
        CacheHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void dropReports() {
        // Drops unread reports so that a later test cannot match one sent during an earlier test.
        reports.clear();
    }

    static JSONObject report(String event) throws Exception {
        // Waits up to 5 seconds for each body and discards reports with other events; the loop
        // ends, and the assertion fails, only when a wait times out.
        for (String body; (body = reports.poll(5, TimeUnit.SECONDS)) != null; ) {
            JSONObject report = new JSONObject(body);
            if (event.equals(report.optString("event"))) return report;
        }
        throw new AssertionError("no " + event + " report");
    }

    static String last() {
        return ANSWERS.get(ANSWERS.size() - 1);
    }

    static void idle() {
        // Runs the tasks queued on the main looper, such as showing the dialog or delivering
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WebView page() {
        // Expects the WebView to be the first child of the content view of the most recently shown
        // dialog.
        return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    static String pageUrl() {
        return shadowOf(page()).getLastLoadedUrl();
    }

    protected static void answer(String result) {
        ((CenterWebViewDialog) shadowOf(page()).getJavascriptInterface("jzsdk")).onResult(result);
        // The result handler may post work, so idling lets its effects happen before the caller
        // asserts.
        idle();
    }

    /** Android answers the pending permission request, granting those marked true. */
    protected static void answerPermissions(Activity activity, boolean... grant) {
        // Idles first so that the permission request the SDK posted has started before it is read.
        idle();
        // grant must have at least as many entries as asked, one per requested permission, in the
        // same order.
        String[] asked = shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED; for example, grant true,false
            // gives {0, -1}.
            results[i] = grant[i] ? 0 : -1;
            // Also grants in the shadow, so later permission checks see the grant.
            if (grant[i]) shadowOf(activity).grantPermissions(asked[i]);
        }
        // Hands the results straight to the fragment registered under XXPermissions.TAG, as
        // Android would.
        activity.getFragmentManager().findFragmentByTag(XXPermissions.TAG).onRequestPermissionsResult(1, asked, results);
        idle();
    }

    static void channelData(Context context, String json) throws Exception {
        File zip = File.createTempFile("package", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("META-INF/data"));
            out.write(json.getBytes("UTF-8"));
        }
        // Points the app's sourceDir at the zip, so code that reads the package file finds the
        // META-INF/data entry.
        context.getApplicationInfo().sourceDir = zip.getPath();
    }
}
