package com.raltenex.dsth.event;

/**
 * description :  Application是否已退到后台
 *
 */

public class AppForegroundEvent {
    private boolean isBackground = false;

    /**
     * Carries whether the application has moved to the background (true) or the foreground (false).
     */
    public AppForegroundEvent(boolean isBackground) {
        this.isBackground = isBackground;
    }

    public boolean isBackground() {
        return isBackground;
    }
}
