/*
 * Connects IntegralActivity1's annotated fields to the views in its layout and clears them again.
 * The constructor looks up each id under a source view and casts it to the field's type. unbind
 * drops the target and sets every field back to null, and it can run only once.
 */
package com.raltenex.dsth.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltenex.dsth.R;
import com.raltenex.dsth.widget.NestedGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class IntegralActivity1_ViewBinding implements Unbinder {
  private IntegralActivity1 target;

  @UiThread
  public IntegralActivity1_ViewBinding(IntegralActivity1 target) {
    // With no source given, the lookup starts from the activity window's decor view, which holds
    // the content set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralActivity1_ViewBinding(IntegralActivity1 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error message.
    target.navLeft = Utils.findRequiredViewAsType(source, R.id.nav_left, "field 'navLeft'", TextView.class);
    target.navTitle = Utils.findRequiredViewAsType(source, R.id.nav_title, "field 'navTitle'", TextView.class);
    target.navRight = Utils.findRequiredViewAsType(source, R.id.nav_right, "field 'navRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mIntegralTv = Utils.findRequiredViewAsType(source, R.id.integral_tv, "field 'mIntegralTv'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", GridView.class);
    target.mDetailsBtn = Utils.findRequiredViewAsType(source, R.id.detail_btn, "field 'mDetailsBtn'", TextView.class);
    target.mDetailsBtn2 = Utils.findRequiredViewAsType(source, R.id.detail_btn2, "field 'mDetailsBtn2'", TextView.class);
    target.mExplain1Tv = Utils.findRequiredViewAsType(source, R.id.explain1_tv, "field 'mExplain1Tv'", TextView.class);
    target.mCouponsGrid = Utils.findRequiredViewAsType(source, R.id.coupons_grid, "field 'mCouponsGrid'", GridView.class);
    target.explain3Tv = Utils.findRequiredViewAsType(source, R.id.explain3_tv, "field 'explain3Tv'", TextView.class);
    target.button1 = Utils.findRequiredViewAsType(source, R.id.button1, "field 'button1'", ImageView.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", ImageView.class);
    target.mExplain2Tv = Utils.findRequiredViewAsType(source, R.id.explain2_tv, "field 'mExplain2Tv'", TextView.class);
    target.mGoodsGrid = Utils.findRequiredViewAsType(source, R.id.goods_grid, "field 'mGoodsGrid'", NestedGridView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.SmartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralActivity1 target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    // Every field bound in the constructor is set back to null here, one for one; a field added to
    // one list must be added to the other.
    target.navLeft = null;
    target.navTitle = null;
    target.navRight = null;
    target.toolbar = null;
    target.mTitleTv = null;
    target.mIntegralTv = null;
    target.mGridView = null;
    target.mDetailsBtn = null;
    target.mDetailsBtn2 = null;
    target.mExplain1Tv = null;
    target.mCouponsGrid = null;
    target.explain3Tv = null;
    target.button1 = null;
    target.button2 = null;
    target.mExplain2Tv = null;
    target.mGoodsGrid = null;
    target.smartRefreshLayout = null;
  }
}
