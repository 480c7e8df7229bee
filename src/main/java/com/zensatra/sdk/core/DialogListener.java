/*
 * Result of a CenterWebViewDialog page: success text, failure text, or a cancel.
 */
package com.zensatra.sdk.core;

public interface DialogListener {
    void onSuccess(String successString);

    void onFail(String failString);

    void onCancel(String cancelString);
}
