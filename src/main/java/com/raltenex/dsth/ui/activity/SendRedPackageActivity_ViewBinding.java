/*
 * Fills the @BindView fields of SendRedPackageActivity with views looked up by id under a root
 * view, and clears them again in unbind. The one-argument constructor uses the activity window's
 * decor view as that root. The two-argument form accepts any root view.
 */
package com.raltenex.dsth.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltenex.dsth.R;

public class SendRedPackageActivity_ViewBinding implements Unbinder {
  private SendRedPackageActivity target;

  @UiThread
  public SendRedPackageActivity_ViewBinding(SendRedPackageActivity target) {
    // Passes the decor view as the root, so the lookups cover everything in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendRedPackageActivity_ViewBinding(SendRedPackageActivity target, View source) {
    this.target = target;

    // Each lookup needs the id to be present and the view to be of the given class. The quoted
    // text names the field in the failure message when either is not met.
    target.navLeft = Utils.findRequiredViewAsType(source, R.id.nav_left, "field 'navLeft'", TextView.class);
    target.navTitle = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'navTitle'", TextView.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", RelativeLayout.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.ivEdit, "field 'ivEdit'", ImageView.class);
    target.tvSign1 = Utils.findRequiredViewAsType(source, R.id.tvSign1, "field 'tvSign1'", TextView.class);
    target.ivEdit2 = Utils.findRequiredViewAsType(source, R.id.ivEdit2, "field 'ivEdit2'", ImageView.class);
    target.tvSign2 = Utils.findRequiredViewAsType(source, R.id.tvSign2, "field 'tvSign2'", TextView.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tvSend, "field 'tvSend'", TextView.class);
    target.etSum = Utils.findRequiredViewAsType(source, R.id.etSum, "field 'etSum'", EditText.class);
    target.etNum = Utils.findRequiredViewAsType(source, R.id.etNum, "field 'etNum'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is nulled before the fields are cleared, so a second call to unbind throws
    // IllegalStateException.
    SendRedPackageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding on to its views after unbind.
    target.navLeft = null;
    target.navTitle = null;
    target.navigation = null;
    target.ivEdit = null;
    target.tvSign1 = null;
    target.ivEdit2 = null;
    target.tvSign2 = null;
    target.tvSend = null;
    target.etSum = null;
    target.etNum = null;
  }
}
