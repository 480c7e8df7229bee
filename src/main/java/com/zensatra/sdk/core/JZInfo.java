/*
 * Singleton shared state. JZCore reads sdkInfo and channelInfo to build page URLs, so both must be
 * set before login or pay. It also writes uid, token and isLogined together through its setPlayer.
 */
package com.zensatra.sdk.core;

import com.zensatra.sdk.entity.ChannelEntity;
import com.zensatra.sdk.entity.SDKEntity;

/** Holds the SDK, channel and player state. */
public class JZInfo {
    private static final JZInfo instance = new JZInfo();
    private String appParams;
    private SDKEntity sdkInfo;
    private ChannelEntity channelInfo;
    /**
     * Set by JZCore to uid != null, so it tracks uid rather than token.
     */
    private boolean isLogined;
    private String uid;
    private String token;

    public static JZInfo getInstance() { return instance; }

    public void setAppParams(String appParams) { this.appParams = appParams; }

    public SDKEntity getSdkInfo() { return sdkInfo; }

    public void setSdkInfo(SDKEntity sdkInfo) { this.sdkInfo = sdkInfo; }

    public ChannelEntity getChannelInfo() { return channelInfo; }

    public void setChannelInfo(ChannelEntity channelInfo) { this.channelInfo = channelInfo; }

    public boolean getIsLogined() { return isLogined; }

    public void setIsLogined(boolean isLogined) { this.isLogined = isLogined; }

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }
}
