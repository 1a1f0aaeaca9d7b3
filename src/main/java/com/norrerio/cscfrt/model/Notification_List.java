/*
 * Immutable holder of one notification's five strings, set once by the constructor and read
 * through getters; nothing is parsed or checked, so time and id stay text.
 */
package com.norrerio.cscfrt.model;

/**
 * One notification: its image URL (or "No image"), time, id, title and message.
 */
public class Notification_List {
    private String image;
    private String time;
    private String table_id;
    private String title;
    private String message;

    /**
     * Arguments come in the order image, time, id, title, message; all are strings, so a swap
     * still compiles.
     */
    public Notification_List(String image, String time, String table_id, String title, String message) {
        this.image = image;
        this.time = time;
        this.table_id = table_id;
        this.title = title;
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }

    public String getTable_id() {
        return table_id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
