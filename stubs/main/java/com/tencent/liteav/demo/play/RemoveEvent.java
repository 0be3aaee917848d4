package com.tencent.liteav.demo.play;

/** Stand-in for the LiteAV SuperPlayer module (not served): EventBus event, remove the floating player. */
public class RemoveEvent {
}
