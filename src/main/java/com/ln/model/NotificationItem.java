/*
 * Value object for one notification row. Icon, title, text and time string are fixed at
 * construction, while the large icon stays null until setLargeIcon is called, so readers of
 * getLargeIcon must allow null.
 */
package com.ln.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class NotificationItem {

    private Drawable appIcon;
    private String title;
    private String text;
    private String time;
    private Bitmap largeIcon;

    public NotificationItem(Drawable appIcon, String title, String text, String time) {
        this.appIcon = appIcon;
        this.title = title;
        this.text = text;
        this.time = time;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    /**
     * The only mutable field, letting the bitmap be attached after the item is built.
     */
    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }
}
