package com.norrerio.cscfrt;

/**
 * Base64 text of photo bytes, as the server takes them: one line, no line breaks.
 */
public class Base64 {
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
