package com.norrerio.cscfrt.model;

/**
 * The server's answer to the mobile number check: its response text and the number.
 */
public class MobileCheckres {
    private String response;
    private String mobile;

    public String getResponse() {
        return response;
    }

    public String getMobile() {
        return mobile;
    }
}
