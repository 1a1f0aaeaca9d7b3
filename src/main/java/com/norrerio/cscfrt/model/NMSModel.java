package com.norrerio.cscfrt.model;

/**
 * A list of tickets from the server, with its response code ("1" on success) and message.
 */
public class NMSModel {
    private String responseCode;
    private String responseMessage;
    private NmdticketList[] NmdticketList;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public NmdticketList[] getNmdticketList() {
        return NmdticketList;
    }
}
