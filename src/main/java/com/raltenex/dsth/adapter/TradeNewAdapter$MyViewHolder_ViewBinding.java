/*
 * Fills the twelve view fields of a TradeNewAdapter.MyViewHolder from its inflated item view and
 * clears them again on unbind. The constructor looks up each field by resource id and expected
 * type. It keeps the holder so unbind can null the same twelve fields. A second unbind throws,
 * because the first one clears the reference.
 */
package com.raltenex.dsth.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltenex.dsth.R;

public class TradeNewAdapter$MyViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; its null state is what marks the bindings
     * as cleared.
     */
    private TradeNewAdapter.MyViewHolder target;

    /**
     * Each lookup throws an exception whose message names the field when the id is missing from
     * source or has the wrong view type. The item layout must therefore contain all twelve ids.
     */
    @UiThread
    public TradeNewAdapter$MyViewHolder_ViewBinding(TradeNewAdapter.MyViewHolder target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
        target.ivNum = Utils.findRequiredViewAsType(source, R.id.ivNum, "field 'ivNum'", ImageView.class);
        target.ivGoods = Utils.findRequiredViewAsType(source, R.id.ivGoods, "field 'ivGoods'", ImageView.class);
        target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tvName2, "field 'tvName2'", TextView.class);
        target.tvDifference = Utils.findRequiredViewAsType(source, R.id.tvDifference, "field 'tvDifference'", TextView.class);
        target.llBuy1 = Utils.findRequiredViewAsType(source, R.id.llBuy1, "field 'llBuy1'", LinearLayout.class);
        target.llBuy2 = Utils.findRequiredViewAsType(source, R.id.llBuy2, "field 'llBuy2'", LinearLayout.class);
        target.llItem = Utils.findRequiredViewAsType(source, R.id.llItem, "field 'llItem'", LinearLayout.class);
        target.rlBuy1 = Utils.findRequiredViewAsType(source, R.id.rlBuy1, "field 'rlBuy1'", RelativeLayout.class);
        target.rlBuy2 = Utils.findRequiredViewAsType(source, R.id.rlBuy2, "field 'rlBuy2'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field is cleared before the views are released,
        // so any later call fails at once instead of touching the holder again.
        TradeNewAdapter.MyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvType = null;
        target.tvNum = null;
        target.ivNum = null;
        target.ivGoods = null;
        target.tvName2 = null;
        target.tvDifference = null;
        target.llBuy1 = null;
        target.llBuy2 = null;
        target.llItem = null;
        target.rlBuy1 = null;
        target.rlBuy2 = null;
    }
}
