package com.tencent.liteav.demo.play;

/** Stand-in for the LiteAV SuperPlayer module (not served): EventBus event, the live stream is off. */
public class NoLiveEvent {
}
