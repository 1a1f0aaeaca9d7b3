package com.norrerio.cscfrt.model;

/**
 * The server's answer to a ticket update: code "1" on success, else a message saying why.
 */
public class PostData {
    private String responseCode;
    private String responseMessage;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
