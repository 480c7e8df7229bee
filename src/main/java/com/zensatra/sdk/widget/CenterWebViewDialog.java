/*
 * Builds a title-less dialog holding a JavaScript-enabled WebView; the page talks back through the
 * dialog itself, which is exposed as jzsdk. A page result, a main-frame load error and a cancel
 * all go to the one DialogListener, so setListener must follow newInstance before any of them can
 * arrive. newInstance shows the dialog before returning.
 */
package com.zensatra.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zensatra.sdk.classes.ToastClass;
import com.zensatra.sdk.core.DialogListener;

/** Dialog holding one SDK server page, which answers through the JS interface "jzsdk". */
public class CenterWebViewDialog extends Dialog {
    private DialogListener mListener;

    private CenterWebViewDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, which newInstance calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static CenterWebViewDialog newInstance(Activity activity, String url, final ToastClass toast,
                                                  final String tag, int type) {
        final CenterWebViewDialog dialog = new CenterWebViewDialog(activity);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(dialog, "jzsdk");
        webView.setWebViewClient(new WebViewClient() {
            // Android calls this form for main-frame errors only.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                toast.show("网络异常，请稍后重试");
                // The error text becomes the failure message, e.g. "offline" turns into
                // onLoginFail offline in JZCore.
                dialog.mListener.onFail(description);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Passes the tag, not a reason, so JZCore reports e.g. "login cancelled".
                dialog.mListener.onCancel(tag);
            }
        });
        dialog.setContentView(webView);
        // type is appended last, so every URL ends with "&type=" and the given number.
        webView.loadUrl(Uri.parse(url).buildUpon().appendQueryParameter("type", String.valueOf(type)).toString());
        dialog.show();
        return dialog;
    }

    public void setListener(DialogListener listener) { mListener = listener; }

    @JavascriptInterface
    public void onResult(final String result) {
        // Bridge calls run off the main thread; posting moves the listener and its UI work onto
        // it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onSuccess(result);
            }
        });
    }
}
