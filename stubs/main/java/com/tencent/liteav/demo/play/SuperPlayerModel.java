package com.tencent.liteav.demo.play;

/** Stand-in for the LiteAV SuperPlayer module (not served): what to play. */
public class SuperPlayerModel {
    public String title;
    public String videoURL;
}
