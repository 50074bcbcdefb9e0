/*
 * Read-only view of an upload reply: with no setters, the fields change only through reflection,
 * so an absent key leaves code at 0 and the strings null.
 */
package com.priviren.masterid.notices;

/**
 * The server's reply to a photo upload, filled by Gson from the keys status, message and code.
 */
public class Notice {

    private String status;
    private String message;
    private int code;

    public Notice() {
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
