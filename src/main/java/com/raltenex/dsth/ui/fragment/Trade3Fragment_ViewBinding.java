/*
 * ButterKnife binding for Trade3Fragment: the constructor finds recyclerView by id in the inflated
 * view and stores it in the fragment's field, and unbind clears it. Each binding can be unbound
 * once.
 */
package com.raltenex.dsth.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltenex.dsth.R;

public class Trade3Fragment_ViewBinding implements Unbinder {
  private Trade3Fragment target;

  @UiThread
  public Trade3Fragment_ViewBinding(Trade3Fragment target, View source) {
    this.target = target;

    // Throws, naming the field, when the view has no such id or the view has a different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Trade3Fragment target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
