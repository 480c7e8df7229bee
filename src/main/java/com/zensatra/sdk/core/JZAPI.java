package com.zensatra.sdk.core;

/** SDK server addresses; the system property jz.host points them at another server. */
public class JZAPI {
    public static final String HOST = System.getProperty("jz.host", "https://sdk.zensatra.com");
    public static final String API_PRIVACY = HOST + "/privacy";
    public static final String API_LOGIN = HOST + "/login";
    public static final String API_PAY = HOST + "/pay";
    public static final String API_REPORT = HOST + "/report";
}
