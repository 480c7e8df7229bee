/*
 * SDK identity; its gid is the page gid whenever no cgid is cached.
 */
package com.zensatra.sdk.entity;

public class SDKEntity {
    private String gid;
    private String gkey;

    public String getGid() { return gid; }

    public void setGid(String gid) { this.gid = gid; }

    public void setGkey(String gkey) { this.gkey = gkey; }
}
