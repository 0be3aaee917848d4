/*
 * Feeds a grid of items, each with a thumbnail, title and price, to an AdapterView through
 * BaseAdapter. setResultBeans replaces the list, and addResultBeans appends to it, creating an
 * empty list first when none is set, so items can be loaded in batches. Both notify the view to
 * refresh. getView recycles rows by keeping an IntegralVh in each view's tag.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds whatever list reference setResultBeans last received.
     */
    private List<IntegralProBean.DataBean.ResultBean> resultBeans;

    public void setResultBeans(List<IntegralProBean.DataBean.ResultBean> resultBeans) {
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }

    /**
     * addAll writes into the current list object, which after setResultBeans is the caller's own
     * list; temp must not be null.
     */
    public void addResultBeans(List<IntegralProBean.DataBean.ResultBean> temp) {
        if (resultBeans == null) {
            resultBeans = new ArrayList<>();
        }
        resultBeans.addAll(temp);
        notifyDataSetChanged();
    }

    public GoodsGridAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return resultBeans != null ? resultBeans.size() : 0;
    }

    @Override
    public IntegralProBean.DataBean.ResultBean getItem(int i) {
        // Null when no list is set.
        return resultBeans != null ? resultBeans.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        IntegralVh holder = null;
        // Inflates a new view and tags it with a holder only when none is offered for reuse;
        // otherwise reuses the holder stored in the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_integral, viewGroup, false);
            holder = new IntegralVh(view);
            view.setTag(holder);
        } else {
            holder = (IntegralVh) view.getTag();
        }

        IntegralProBean.DataBean.ResultBean resultBean = resultBeans.get(position);


        // With a null or empty thumb, the image is cleared.
        if (resultBean.getThumb() != null && !resultBean.getThumb().isEmpty()) {
            holder.draweeView.setImageURI(Uri.parse(resultBean.getThumb()));
        } else {
            holder.draweeView.setImageURI((Uri) null);
        }

        holder.mTitleTv.setText(resultBean.getTitle());

        // 整数价格不显示小数部分
        String tempStr;
        // The cast drops the fraction, so the check passes only for whole prices: 120.0 shows as
        // 120, while 99.5 casts to 99, fails the check and shows as 99.5.
        int integralInt = (int) resultBean.getNowprice();
        if (integralInt == resultBean.getNowprice()) {
            tempStr = String.valueOf(integralInt);
        } else {
            tempStr = String.valueOf(resultBean.getNowprice());
        }
        String html = "<font color=\"#FE3A32\">" + tempStr + "</font>";
        holder.mIntegralTv.setText(tempStr);

        return view;
    }

    /**
     * Holds child views found once per inflated row.
     */
    class IntegralVh {
        SimpleDraweeView draweeView;
        TextView mTitleTv;
        TextView mIntegralTv;

        IntegralVh(View view) {
            draweeView = view.findViewById(R.id.image_view);
            mTitleTv = view.findViewById(R.id.title);
            mIntegralTv = view.findViewById(R.id.integral);
        }
    }
}
