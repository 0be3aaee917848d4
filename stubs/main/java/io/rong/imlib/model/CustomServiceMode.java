package io.rong.imlib.model;

/** Stand-in for RongCloud IMLib (not served): customer-service mode of the extension bar. */
public enum CustomServiceMode {
    CUSTOM_SERVICE_MODE_HUMAN
}
