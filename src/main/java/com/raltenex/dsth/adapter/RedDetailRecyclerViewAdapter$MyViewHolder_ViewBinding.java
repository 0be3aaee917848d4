/*
 * Connects the four views of a RedDetailRecyclerViewAdapter.MyViewHolder to its item layout for
 * ButterKnife, and clears them again through unbind.
 */
package com.raltenex.dsth.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;

public class RedDetailRecyclerViewAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private RedDetailRecyclerViewAdapter.MyViewHolder target;

  @UiThread
  public RedDetailRecyclerViewAdapter$MyViewHolder_ViewBinding(RedDetailRecyclerViewAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the view to exist in source with the given type; the quoted field name
    // labels the error if it does not.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvSum = Utils.findRequiredViewAsType(source, R.id.tvSum, "field 'tvSum'", TextView.class);
    target.ivBest = Utils.findRequiredViewAsType(source, R.id.ivBest, "field 'ivBest'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedDetailRecyclerViewAdapter.MyViewHolder target = this.target;
    // A second unbind on the same instance throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.tvSum = null;
    target.ivBest = null;
  }
}
