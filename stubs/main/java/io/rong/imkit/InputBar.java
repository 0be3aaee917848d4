package io.rong.imkit;

/** Stand-in for RongCloud IMKit (not served): the input bar's layout styles. */
public class InputBar {

    public enum Style {
        STYLE_SWITCH_CONTAINER_EXTENSION
    }
}
