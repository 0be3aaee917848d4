/*
 * Connects eight view fields of RedPackageDetailActivity, covering the navigation bar, head image,
 * name, number, type and detail list, to views found under one root. unbind nulls target first and
 * then every field, so the activity keeps no view references afterwards.
 */
package com.raltenex.dsth.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;

public class RedPackageDetailActivity_ViewBinding implements Unbinder {
  private RedPackageDetailActivity target;

  @UiThread
  public RedPackageDetailActivity_ViewBinding(RedPackageDetailActivity target) {
    // Looks up every view from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedPackageDetailActivity_ViewBinding(RedPackageDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view is of another type; a
    // failure partway leaves the earlier fields set.
    target.navLeft = Utils.findRequiredViewAsType(source, R.id.nav_left, "field 'navLeft'", TextView.class);
    target.navTitle = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'navTitle'", TextView.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", RelativeLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.rvDetail = Utils.findRequiredViewAsType(source, R.id.rvDetail, "field 'rvDetail'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPackageDetailActivity target = this.target;
    // Guards against a second unbind; by then target is null and the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here; a field added there must also be
    // added to this list.
    target.navLeft = null;
    target.navTitle = null;
    target.navigation = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvNum = null;
    target.tvType = null;
    target.rvDetail = null;
  }
}
