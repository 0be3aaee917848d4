/*
 * Shows redeemable products priced in 大圣币 from an IntegralProBean.DataBean passed to setChitData.
 * Before any data arrives the list still reports three rows. getView gives the first three
 * positions the fixed titles 20, 300 and 1000 whatever the data holds. When a matching result
 * exists, it then fills in the remaining stock, the price and the enabled state.
 */
package com.raltenex.dsth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.dsth.R;

public class ChitAdapter extends BaseAdapter {

    private Context mContext;
    private IntegralProBean.DataBean mCouponsBeans;

    public void setChitData(IntegralProBean.DataBean ticketsBeans) {
        mCouponsBeans = ticketsBeans;
        notifyDataSetChanged();
    }

    public ChitAdapter(Context context) {
        mContext = context;
    }


    @Override
    public int getCount() {
        if(mCouponsBeans != null && mCouponsBeans.getResult() != null){
            return mCouponsBeans.getResult().size();
        }
        // Without data three placeholder rows are reported, matching the three fixed titles set in
        // getView.
        return 3;
    }

    @Override
    public IntegralProBean.DataBean.ResultBean getItem(int i) {
        if(mCouponsBeans != null && mCouponsBeans.getResult() != null){
            return mCouponsBeans.getResult().get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // No holder is kept; the four child views are looked up again on every bind.
        if(view == null){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_integralcoupons, viewGroup, false);
        }
        LinearLayout couponsLayout = (LinearLayout) view.findViewById(R.id.coupons_layout);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView price = (TextView) view.findViewById(R.id.price);
        TextView explain = (TextView) view.findViewById(R.id.explain);
        // Positions past 2 set no title and keep whatever a recycled view showed.
        switch (i){
            case 0 :
                title.setText("20");
                break;
            case 1 :
                title.setText("300");
                break;
            case 2 :
                title.setText("1000");
                break;
        }
        // The size checks let this run only for i below the result size, so placeholder rows keep
        // their inflated or recycled price and explain text.
        if(mCouponsBeans != null && mCouponsBeans.getResult() != null && mCouponsBeans.getResult().size()>0 && mCouponsBeans.getResult().size() >= i+1){
            IntegralProBean.DataBean.ResultBean resultBean = mCouponsBeans.getResult().get(i);
            String extra;
            // An old price of exactly 1000 selects the weekly stock wording; every other product
            // shows the daily wording.
            if(resultBean.getOldprice() == 1000){
                extra =  "本周剩余"+resultBean.getProductnumber()+"张";
            }else{
                extra =  "今日剩余"+resultBean.getProductnumber()+"张";
            }
            // Items with a remaining count of 0 or less are disabled.
            couponsLayout.setEnabled(resultBean.getProductnumber() > 0);
            explain.setText(extra);
            // Whole prices drop the decimal: 20.0 prints "20大圣币", while 20.5 prints "20.5大圣币".
            if((int)resultBean.getNowprice() == resultBean.getNowprice()){
                price.setText(String.valueOf((int)resultBean.getNowprice())+"大圣币");
            }else{
                price.setText(String.valueOf(resultBean.getNowprice())+"大圣币");
            }
        }

        return view;
    }

}
