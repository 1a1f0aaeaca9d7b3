/*
 * Wraps an array of Notification_List items with a getter and setter; toString renders it via
 * Arrays.toString, which prints "null" for a null array.
 */
package com.norrerio.cscfrt.model;

public class Notification
{
    private Notification_List[] Notification_List;

    public Notification_List[] getNotification_List ()
    {
        return Notification_List;
    }

    public void setNotification_List (Notification_List[] Notification_List)
    {
        this.Notification_List = Notification_List;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Notification_List = "+java.util.Arrays.toString(Notification_List)+"]";
    }
}
