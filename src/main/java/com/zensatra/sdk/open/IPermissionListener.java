/*
 * Game-facing form of a permission result: the permissions with an all-granted or a never flag.
 */
package com.zensatra.sdk.open;

import java.util.List;

public interface IPermissionListener {
    void hasPermission(List<String> permissions, boolean isAll);

    void noPermission(List<String> permissions, boolean never);
}
