/*
 * Connects TestActivity's mainSuperPlayerView field to the SuperPlayerView with id
 * main_super_player_view, and clears the field in unbind.
 */
package com.raltenex.dsth.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltenex.dsth.R;
import com.tencent.liteav.demo.play.SuperPlayerView;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  @UiThread
  public TestActivity_ViewBinding(TestActivity target) {
    // The lookup root defaults to the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestActivity_ViewBinding(TestActivity target, View source) {
    this.target = target;

    // Throws with a message naming the field if the view is missing or is not a SuperPlayerView.
    target.mainSuperPlayerView = Utils.findRequiredViewAsType(source, R.id.main_super_player_view, "field 'mainSuperPlayerView'", SuperPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestActivity target = this.target;
    // Rejects a repeated unbind once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainSuperPlayerView = null;
  }
}
