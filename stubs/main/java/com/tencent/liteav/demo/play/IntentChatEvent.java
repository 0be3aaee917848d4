package com.tencent.liteav.demo.play;

/** Stand-in for the LiteAV SuperPlayer module (not served): EventBus event, go back to the chat room from the floating player. */
public class IntentChatEvent {
}
