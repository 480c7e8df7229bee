/*
 * Channel values from the packaged data; JZCore reads only ctype, which it sends as the ctype
 * query parameter of every page.
 */
package com.zensatra.sdk.entity;

public class ChannelEntity {
    private String ctype;
    private String advertData;
    private String ver;
    private String ts;
    private String gos;

    public String getCtype() { return ctype; }

    public void setCtype(String ctype) { this.ctype = ctype; }

    public void setAdvertData(String advertData) { this.advertData = advertData; }

    public void setVer(String ver) { this.ver = ver; }

    public void setTs(String ts) { this.ts = ts; }

    public void setGos(String gos) { this.gos = gos; }
}
