/*
 * Feeds a three-column staggered grid of products inside a vlayout DelegateAdapter. The caller
 * replaces or appends the list of result beans, and each bind fills an image, a title and an
 * HTML-colored price. A tap on a row goes to the OnIntegralProDelegate given at construction. The
 * list is the only state; with none set the grid shows zero items.
 */
package com.raltenex.dsth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.blankj.utilcode.util.SizeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;

import java.util.ArrayList;
import java.util.List;

public class IntegralAdapter extends DelegateAdapter.Adapter<IntegralAdapter.IntegralVh> {

    private List<IntegralProBean.DataBean.ResultBean> resultBeans;
    private Context mContext;

    /**
     * Keeps the caller's list by reference and redraws everything; passing null empties the grid
     * because getItemCount treats null as zero.
     */
    public void setResultBeans(List<IntegralProBean.DataBean.ResultBean> resultBeans) {
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, creating one first if none was set; a list handed to
     * setResultBeans earlier is itself extended here.
     */
    public void addResultBeans(List<IntegralProBean.DataBean.ResultBean> resultBeans) {
        if (this.resultBeans == null) {
            this.resultBeans = new ArrayList<>();
        }
        this.resultBeans.addAll(resultBeans);
        notifyDataSetChanged();
    }

    public IntegralAdapter(Context context, OnIntegralProDelegate delegate) {
        mContext = context;
        mDelegate = delegate;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three columns with a 10dp gap, converted to pixels for the screen density, plus outer
        // margins of 10dp top, 15dp on each side and 30dp bottom.
        StaggeredGridLayoutHelper staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(3, SizeUtils.dp2px(10));
        staggeredGridLayoutHelper.setMarginTop(SizeUtils.dp2px(10));
        staggeredGridLayoutHelper.setMarginLeft(SizeUtils.dp2px(15));
        staggeredGridLayoutHelper.setMarginRight(SizeUtils.dp2px(15));
        staggeredGridLayoutHelper.setMarginBottom(SizeUtils.dp2px(30));
        return staggeredGridLayoutHelper;
    }

    @Override
    public IntegralAdapter.IntegralVh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IntegralAdapter.IntegralVh(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_integral, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(IntegralAdapter.IntegralVh holder, int position) {

        IntegralProBean.DataBean.ResultBean resultBean = resultBeans.get(position);

        // With a null or empty thumb, the image is cleared.
        if (resultBean.getThumb() != null && !resultBean.getThumb().isEmpty())
            holder.draweeView.setImageURI(Uri.parse(resultBean.getThumb()));
        else
            holder.draweeView.setImageURI((Uri) null);

        holder.mTitleTv.setText(resultBean.getTitle());
        // Whole prices drop the decimal part: a nowprice of 120.0 casts to 120 and compares equal,
        // giving "120", while 12.5 casts to 12, differs, and keeps "12.5".
        int integer = (int) resultBean.getNowprice();
        String price;
        if (integer == resultBean.getNowprice()) {
            price = String.valueOf(integer);
        } else {
            price = String.valueOf(resultBean.getNowprice());
        }
        // Only the number is wrapped in the font color tag, so Html.fromHtml colors the amount and
        // leaves the fixed suffix in the view's own text color.
        price = "<font color=\"#FE3A32\">" + price + "</font>" + "大圣币";

        holder.mIntegralTv.setText(Html.fromHtml(price));

        // A new listener is set on each bind so a recycled row reports the bean at its current
        // position; with a null delegate, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelegate != null)
                    mDelegate.onProductClick(resultBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return resultBeans != null ? resultBeans.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A single fixed view type, as every row uses the same item layout.
        return 2;
    }

    private OnIntegralProDelegate mDelegate;

    public interface OnIntegralProDelegate {
        void onProductClick(IntegralProBean.DataBean.ResultBean resultBean);
    }

    class IntegralVh extends RecyclerView.ViewHolder {

        SimpleDraweeView draweeView;
        TextView mTitleTv;
        TextView mIntegralTv;

        IntegralVh(View itemView) {
            super(itemView);

            draweeView = itemView.findViewById(R.id.image_view);
            mTitleTv = itemView.findViewById(R.id.title);
            mIntegralTv = itemView.findViewById(R.id.integral);
        }

    }

}
