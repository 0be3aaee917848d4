package com.raltenex.dsth.event;

/**
 * description :  Application是否在在前台
 *
 */

public class AppForegroundEvent {
    private boolean isForeground = false;

    /**
     * Carries whether the application has moved to the foreground or the background.
     */
    public AppForegroundEvent(boolean isForeground) {
        this.isForeground = isForeground;
    }

    public boolean isForeground() {
        return isForeground;
    }
}
