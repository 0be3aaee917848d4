/*
 * Binds seven view fields of a ChatRoomActivity to their views by id, and clears them again on
 * unbind. The one-argument constructor searches the activity's window decor view, and the
 * two-argument one searches any given root. A lookup fails if an id is absent or its view has the
 * wrong type. unbind may run once: it drops the activity reference first, then nulls each field.
 */
package com.raltenex.dsth.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltenex.dsth.R;
import com.tencent.liteav.demo.play.SuperPlayerView;

public class ChatRoomActivity_ViewBinding implements Unbinder {
  private ChatRoomActivity target;

  @UiThread
  public ChatRoomActivity_ViewBinding(ChatRoomActivity target) {
    // Delegates with the decor view, so lookups cover the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatRoomActivity_ViewBinding(ChatRoomActivity target, View source) {
    this.target = target;

    target.ivLive = Utils.findRequiredViewAsType(source, R.id.ivLive, "field 'ivLive'", ImageView.class);
    target.rlVideoView = Utils.findRequiredViewAsType(source, R.id.rlVideoView, "field 'rlVideoView'", RelativeLayout.class);
    target.ivNoLive = Utils.findRequiredViewAsType(source, R.id.ivNoLive, "field 'ivNoLive'", ImageView.class);
    target.rvChatRoom = Utils.findRequiredViewAsType(source, R.id.rvChatRoom, "field 'rvChatRoom'", RecyclerView.class);
    target.mainSuperPlayerView = Utils.findRequiredViewAsType(source, R.id.main_super_player_view, "field 'mainSuperPlayerView'", SuperPlayerView.class);
    target.rlChat = Utils.findRequiredViewAsType(source, R.id.rlChat, "field 'rlChat'", RelativeLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rlTitle, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRoomActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLive = null;
    target.rlVideoView = null;
    target.ivNoLive = null;
    target.rvChatRoom = null;
    target.mainSuperPlayerView = null;
    target.rlChat = null;
    target.rlTitle = null;
  }
}
