package io.rong.message;

import io.rong.imlib.MessageTag;

/** Stand-in for RongCloud IMLib (not served): a location message; the app only reads and writes its extra. */
@MessageTag("RC:LBSMsg")
public class LocationMessage extends ExtraMessage {
}
