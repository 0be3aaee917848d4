/*
 * Connects BusinessDialog's view fields to the views of a given root in ButterKnife style. The
 * constructor looks up six views by id, checks their types and stores them into the target. unbind
 * clears those fields and the binding's own reference.
 */
package com.raltenex.dsth.views.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltenex.dsth.R;
import com.xw.repo.BubbleSeekBar;

public class BusinessDialog_ViewBinding implements Unbinder {
  private BusinessDialog target;

  @UiThread
  public BusinessDialog_ViewBinding(BusinessDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has a
    // different type; the quoted field name goes into that message.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", BubbleSeekBar.class);
    target.tvMax = Utils.findRequiredViewAsType(source, R.id.tvMax, "field 'tvMax'", TextView.class);
    target.ivRbBg = Utils.findRequiredViewAsType(source, R.id.ivRbBg, "field 'ivRbBg'", ImageView.class);
    target.tvExit = Utils.findRequiredViewAsType(source, R.id.tvExit, "field 'tvExit'", TextView.class);
    target.seekBar2 = Utils.findRequiredViewAsType(source, R.id.seekBar2, "field 'seekBar2'", BubbleSeekBar.class);
    target.seekBar3 = Utils.findRequiredViewAsType(source, R.id.seekBar3, "field 'seekBar3'", BubbleSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessDialog target = this.target;
    // The target reference is cleared on the first call, so a second unbind throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the target's references to these views after unbinding.
    target.seekBar = null;
    target.tvMax = null;
    target.ivRbBg = null;
    target.tvExit = null;
    target.seekBar2 = null;
    target.seekBar3 = null;
  }
}
