package io.rong.message;

import io.rong.imlib.MessageTag;

/** Stand-in for RongCloud IMLib (not served): a voice message; the app only reads and writes its extra. */
@MessageTag("RC:VcMsg")
public class VoiceMessage extends ExtraMessage {
}
