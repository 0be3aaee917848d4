/*
 * Connects InteractFragment's view fields to views under a root view. Four of those views,
 * llGroup, ivNoLive, ivData and ivMinutes, also get debounced click listeners that all call
 * onViewClicked(View). Those four views are also kept in this object's own fields, so unbind can
 * remove their listeners after clearing the fragment's fields.
 */
package com.raltenex.dsth.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltenex.dsth.R;

public class InteractFragment_ViewBinding implements Unbinder {
  private InteractFragment target;

  private View viewLlGroup;

  private View viewIvNoLive;

  private View viewIvData;

  private View viewIvMinutes;

  @UiThread
  public InteractFragment_ViewBinding(final InteractFragment target, View source) {
    this.target = target;

    View view;
    // Looked up as a plain View first, because the same object is both stored in the field and
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.llGroup, "field 'llGroup' and method 'onViewClicked'");
    target.llGroup = Utils.castView(view, R.id.llGroup, "field 'llGroup'", LinearLayout.class);
    // Kept here only so that unbind can remove this view's click listener later.
    viewLlGroup = view;
    // DebouncingOnClickListener filters quick repeated taps; onViewClicked receives the clicked
    // view and must tell the four sources apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in a single step.
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", Button.class);
    target.ivShowBg = Utils.findRequiredViewAsType(source, R.id.ivShowBg, "field 'ivShowBg'", ImageView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivNoLive, "field 'ivNoLive' and method 'onViewClicked'");
    target.ivNoLive = Utils.castView(view, R.id.ivNoLive, "field 'ivNoLive'", ImageView.class);
    viewIvNoLive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivData, "field 'ivData' and method 'onViewClicked'");
    target.ivData = Utils.castView(view, R.id.ivData, "field 'ivData'", ImageView.class);
    viewIvData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMinutes, "field 'ivMinutes' and method 'onViewClicked'");
    target.ivMinutes = Utils.castView(view, R.id.ivMinutes, "field 'ivMinutes'", ImageView.class);
    viewIvMinutes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.llIsShow = Utils.findRequiredViewAsType(source, R.id.llIsShow, "field 'llIsShow'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractFragment target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llGroup = null;
    target.btn = null;
    target.ivShowBg = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvContent = null;
    target.ivNoLive = null;
    target.ivData = null;
    target.ivMinutes = null;
    target.tvType = null;
    target.llIsShow = null;

    // Removing the listeners drops the anonymous listeners, which hold the fragment as target, and
    // so the views no longer keep the fragment reachable after unbind.
    viewLlGroup.setOnClickListener(null);
    viewLlGroup = null;
    viewIvNoLive.setOnClickListener(null);
    viewIvNoLive = null;
    viewIvData.setOnClickListener(null);
    viewIvData = null;
    viewIvMinutes.setOnClickListener(null);
    viewIvMinutes = null;
  }
}
