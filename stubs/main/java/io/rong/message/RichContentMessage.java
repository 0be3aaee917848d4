package io.rong.message;

import io.rong.imlib.MessageTag;

/** Stand-in for RongCloud IMLib (not served): a rich content message; the app only reads and writes its extra. */
@MessageTag("RC:ImgTextMsg")
public class RichContentMessage extends ExtraMessage {
}
