/*
 * Renders a profit-sharing card from a layout into a bitmap that is kept in shareBmp. Each builder
 * fills the card with user data and trade data, lays it out at screen size and posts the capture
 * to the current thread's Handler. shareBmp therefore stays null or stale until that posted
 * runnable has run.
 */
package com.raltenex.dsth.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.DsApplication;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.LiquidateBean;
import com.raltenex.dsth.bean.OrderDataBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.orhanobut.hawk.Hawk;

import java.text.DecimalFormat;

public class SaveViewUtils {

    private Bitmap shareBmp;

    public static Context getContext() {
        return DsApplication.getContext();
    }

    public Bitmap getShareBmp() {
        return shareBmp;
    }
    //    String nation : 货币名称
//    double profit : 盈利
//    int unitTradeDeposit : 单位保证金
//    int amount : 数量
//    double totalTradeFee : 手续费
//    int tradeType : 定购类型
//    long liquidateTime : 退定时间


    public void initSaveView(String nation, double profit, int unitTradeDeposit,
                             int amount, double totalTradeFee, int tradeType, long liquidateTime) {
        // Both values come from Hawk's cache. If either is missing, the method does nothing and
        // shareBmp is not changed.
        QuoteDataBean dataBean = (QuoteDataBean) Hawk.get("QUOTE_DATA");
        UserInfoBean infoBean = (UserInfoBean) Hawk.get("USER_INFO_KEY");
        if (infoBean != null && dataBean != null) {
            final View shareView = LayoutInflater.from(getContext()).inflate(R.layout.view_share_profit, null);
            SimpleDraweeView avatar = shareView.findViewById(R.id.user_avatar);
            SimpleDraweeView goodsImage = shareView.findViewById(R.id.goods_image);
            TextView nickname = shareView.findViewById(R.id.user_nickname);
            TextView textView1 = shareView.findViewById(R.id.text1);
            TextView textView2 = shareView.findViewById(R.id.text2);
            TextView textView3 = shareView.findViewById(R.id.text3);
            TextView textView4 = shareView.findViewById(R.id.text4);
            TextView textView5 = shareView.findViewById(R.id.text5);
            TextView textView6 = shareView.findViewById(R.id.text6);
            avatar.setImageURI(Uri.parse(infoBean.getUserImage()));
            nickname.setText(infoBean.getUserName());

            // Only the first quote that matches by contract or by currency name is used. If none
            // matches, the flag and text2 keep what the layout has.
            for (QuoteBean bean : dataBean.getBeanList()) {
                if (nation.equals(bean.getProductContract()) || nation.equals(bean.getCurrencyName())) {
                    goodsImage.setImageURI(Uri.parse(bean.getNationalFlag()));
                    String text2 = bean.getCurrencyName() + " " + unitTradeDeposit + "元 " + amount + "件";
                    textView2.setText(text2);
                    break;
                }
            }
            int tradeType1 = tradeType;


            String text1 = tradeType1 == 1 ? "现价定购" : "结算价定购";

            textView1.setText(text1);
            DecimalFormat df = new DecimalFormat("0.00");
            // Example: deposit 100, fee 2.5 and amount 2 give pay 205. A profit of 41 then gives a
            // percent of 20.
            double pay = (unitTradeDeposit + totalTradeFee) * amount;
            float percent = (float) (profit / pay * 100);


            int intPercent = (int) percent;
            int intPay = (int) pay;
            int intProfit = (int) profit;

            // Whole values are shown without decimals and others with two, so 20.0 shows as "20"
            // and 10.5 as "10.50".
            String text5 = (percent == intPercent) ? String.valueOf(intPercent) : df.format(percent);
            String text3 = (pay == intPay) ? String.valueOf(intPay) : df.format(pay);
            String text4 = (profit == intProfit) ? String.valueOf(intProfit) : df.format(profit);
            String text6 = "退定时间：" + TimeUtils.millis2String(liquidateTime);
            textView3.setText(text3);
            textView4.setText(text4);
            textView5.setText(text5);
            textView6.setText(text6);
            layoutView(shareView, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            // 获取bitmap
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    shareBmp = viewSaveToImage(shareView);
                }
            };
            // new Handler() binds to the calling thread's Looper, so this thread must have one.
            new Handler().post(runnable);
        }
    }

    /**
     * Builds the same card from order and liquidation data. Quotes are matched only by contract
     * against the liquidation's exchangeCode. The profit and the time come from the liquidation.
     * dataBean is used without a null check.
     */
    private void initSharedView(OrderDataBean orderDataBean, LiquidateBean.DataBean liquidataBean, QuoteDataBean dataBean) {

        UserInfoBean infoBean = (UserInfoBean) Hawk.get("USER_INFO_KEY");
        if (infoBean != null) {
            final View shareView = LayoutInflater.from(getContext()).inflate(R.layout.view_share_profit, null);
            SimpleDraweeView avatar = shareView.findViewById(R.id.user_avatar);
            SimpleDraweeView goodsImage = shareView.findViewById(R.id.goods_image);
            TextView nickname = shareView.findViewById(R.id.user_nickname);
            TextView textView1 = shareView.findViewById(R.id.text1);
            TextView textView2 = shareView.findViewById(R.id.text2);
            TextView textView3 = shareView.findViewById(R.id.text3);
            TextView textView4 = shareView.findViewById(R.id.text4);
            TextView textView5 = shareView.findViewById(R.id.text5);
            TextView textView6 = shareView.findViewById(R.id.text6);
            avatar.setImageURI(Uri.parse(infoBean.getUserImage()));
            nickname.setText(infoBean.getUserName());

            for (QuoteBean bean : dataBean.getBeanList()) {
                if (liquidataBean.exchangeCode.equals(bean.getProductContract())) {
                    goodsImage.setImageURI(Uri.parse(bean.getNationalFlag()));
                    String text2 = bean.getCurrencyName() + " " + orderDataBean.unitTradeDeposit + "元 " + orderDataBean.amount + "件";
                    textView2.setText(text2);
                    break;
                }
            }
            int tradeType = orderDataBean.tradeType;


            String text1 = tradeType == 1 ? "现价定购" : "结算价定购";

            textView1.setText(text1);
            DecimalFormat df = new DecimalFormat("0.00");
            double pay = (orderDataBean.unitTradeDeposit + orderDataBean.totalTradeFee) * orderDataBean.amount;
            double profit = liquidataBean.amount;
            float percent = (float) (profit / pay * 100);


            int intPercent = (int) percent;
            int intPay = (int) pay;
            int intProfit = (int) profit;

            String text5 = (percent == intPercent) ? String.valueOf(intPercent) : df.format(percent);
            String text3 = (pay == intPay) ? String.valueOf(intPay) : df.format(pay);
            String text4 = (profit == intProfit) ? String.valueOf(intProfit) : df.format(profit);
            String text6 = "退定时间：" + TimeUtils.millis2String(liquidataBean.time);
            textView3.setText(text3);
            textView4.setText(text4);
            textView5.setText(text5);
            textView6.setText(text6);
            layoutView(shareView, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            // 获取bitmap
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    shareBmp = viewSaveToImage(shareView);
                }
            };
            new Handler().post(runnable);
        }
    }

    /**
     * The width is fixed exactly and the height is capped at the given value. The final layout
     * then applies the measured size, so the view ends up only as tall as its content needs.
     */
    public static void layoutView(View v, int width, int height) {
        // 整个View的大小 参数是左上角 和右下角的坐标
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.AT_MOST);
        /** 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行布局。
         * 按示例调用layout函数后，View的大小将会变成你想要设置成的大小。
         */
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * Returns the bitmap drawn by loadBitmapFromView.
     */
    public static Bitmap viewSaveToImage(View view) {
        Bitmap saveBp = loadBitmapFromView(view);
        view.destroyDrawingCache();
        return saveBp;
    }

    /**
     * Draws at the view's current size, so the view must already be laid out. A zero width or
     * height makes Bitmap.createBitmap throw.
     */
    private static Bitmap loadBitmapFromView(View v) {

        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */

        v.layout(0, 0, w, h);
        v.draw(c);

        return bmp;
    }

}
