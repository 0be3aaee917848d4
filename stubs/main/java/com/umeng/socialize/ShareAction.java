/*
 * Stand-in for Umeng share (com.umeng.umsdk:share-core, not served): a share goes to no cloud; it reports onStart, then onResult with its platform, to the
 * app's listener on the main thread. open() shows a plain board: a dialog listing the display platforms,
 * whose pick goes to the board listener, or is shared to that platform when there is none.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * The setters only store values, which share() and open() read later. share() posts to the main
 * looper and does nothing when there is no callback. It reports onError when there is no platform,
 * or when there is neither media nor text. In open(), a pick goes to the board listener if one is
 * set; otherwise the pick becomes this action's platform and is shared. A bottom position moves
 * the dialog to the bottom of the window.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private Object media;
    private String text;
    private UMShareListener callback;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (target == null || (media == null && text == null)) {
                listener.onError(target, new IllegalStateException("no platform or nothing to share"));
                return;
            }
            listener.onStart(target);
            listener.onResult(target);
        });
    }

    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) names[i] = displayList[i].toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setItems(names, (dialog, which) -> {
            SHARE_MEDIA picked = displayList[which];
            if (boardListener != null) boardListener.onclick(new SnsPlatform(picked), picked);
            else setPlatform(picked).share();
        });
        if (config.titleVisible) builder.setTitle("分享到");
        Dialog board = builder.show();
        if (config.position == ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM) {
            board.getWindow().setGravity(Gravity.BOTTOM);
        }
    }
}
