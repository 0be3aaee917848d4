package io.rong.message;

import io.rong.imlib.MessageTag;

/** Stand-in for RongCloud IMLib (not served): a file message; the app only reads and writes its extra. */
@MessageTag("RC:FileMsg")
public class FileMessage extends ExtraMessage {
}
