/*
 * Receives a permission request's result: the granted or the denied permissions, each with a flag.
 */
package com.zensatra.common.permissions;

import java.util.List;

public interface OnPermission {
    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, boolean never);
}
