package com.norrerio.cscfrt.model;

/**
 * The server's answer to the OTP and login checks: its response text and, on "Ok", the profile.
 */
public class OTPCheck {
    private String response;
    public DataMobileCheck data;

    public String getResponse() {
        return response;
    }
}
