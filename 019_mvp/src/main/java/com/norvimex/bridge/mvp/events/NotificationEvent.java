/*
 * Event carrying a notice key, an optional throwable and display settings. The constructor takes
 * the title from the key and the message from the throwable, and the setters can replace either
 * one later. canConfirm starts true and hide starts false, so a new event is a notice that can be
 * confirmed and is shown.
 */
package com.norvimex.bridge.mvp.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Notice raised by a model or view: an error to confirm, or a blocking message to show or hide.
 */
public class NotificationEvent extends Event {
    private String key;
    private Throwable exception;
    private boolean canConfirm = true;
    private boolean hide = false;
    private String title;
    private String message;

    public NotificationEvent(String key, Throwable exception) {
        this.key = key;
        this.exception = exception;
        this.title = key;
        // A null throwable leaves the message null instead of failing, and a throwable whose
        // getMessage is null also gives null.
        this.message = exception != null ? exception.getMessage() : null;
    }

    public String getKey() {
        return key;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isCanConfirm() {
        return canConfirm;
    }

    public void setCanConfirm(boolean canConfirm) {
        this.canConfirm = canConfirm;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
