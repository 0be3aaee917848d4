/*
 * One shared alert layout is shaped into several exchange-related variants by an integer type.
 * Types 11 and 12 confirm an exchange with a price and item title, 21 and 22 report success, 3
 * reports failure with an optional message, and 4 says the item is sold out. Each constructor
 * inflates the layout and stores its arguments before initView. initView looks up the views,
 * setupView adjusts their visibility and text for the type, and initListener wires the buttons. A
 * type matching none of these keeps the layout's defaults.
 */
package com.raltenex.dsth.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.IntegralProBean;
import com.raltenex.dsth.util.SystemUtils;
import com.ruffian.library.RTextView;

public class AlertDialog extends Dialog {

    private TextView mTitleTv;
    private ImageView mCancelBtn;
    private TextView mTipsTv;
    private ImageView mImageView;
    private RTextView mOption1Btn;
    private RTextView mOption2Btn;
    private OnAlertDelegate mDelegate;
    private LinearLayout mOptionLayout;
    private View divider;
    private TextView mExplainTv;

    /**
     * Called only from the second option button, with the dialog's type and item. The item is null
     * when the explain-only constructor was used.
     */
    public interface OnAlertDelegate {
        void onExchange(int alertType, IntegralProBean.DataBean.ResultBean resultBean);
    }

    /**
     * 构造方法
     * @param context 上下文
     * @param alertType
     *               11弹框-兑换确认
     *               12弹框-兑换确认(客服沟通)
     *               21弹框-代金券兑换成功
     *               22弹框-兑换成功
     *               3兑换失败
     *               4已兑完
     * @param resultBean 兑换商品
     * @param delegate 确认兑换回调
     */
    public AlertDialog(@NonNull Context context, int alertType, IntegralProBean.DataBean.ResultBean resultBean, OnAlertDelegate delegate) {
        super(context, R.style.GongGaoDialogTheme);
        setContentView(R.layout.dialog_alert);
        // These fields must be set before initView, because setupView reads them to choose and
        // fill the variant.
        mType = alertType;
        this.resultBean = resultBean;
        mDelegate = delegate;
        initView();
    }

    /**
     * Has no item and no delegate, so the second option only dismisses. With types 11 or 12 the
     * price and title are left at layout defaults, and type 4 shows empty tip text; the explain
     * text is used only by type 3.
     */
    public AlertDialog(@NonNull Context context, int alertType, String explain) {
        super(context, R.style.GongGaoDialogTheme);
        setContentView(R.layout.dialog_alert);
        mType = alertType;
        this.explain = explain;

        initView();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.title);
        mCancelBtn = (ImageView) findViewById(R.id.cancel_btn);
        mTipsTv = (TextView) findViewById(R.id.tip_tv);
        mImageView = (ImageView) findViewById(R.id.image);
        mExplainTv = (TextView) findViewById(R.id.explain);
        mOption1Btn = (RTextView) findViewById(R.id.options1);
        mOption2Btn = (RTextView) findViewById(R.id.options2);
        mOptionLayout = (LinearLayout) findViewById(R.id.option_layout);
        divider = findViewById(R.id.divider);

        // Views must be looked up before setupView and initListener dereference them.
        setupView();
        initListener();
    }

    private void setupView() {
        // Separate ifs rather than else-if, but the type values are distinct, so at most one
        // branch runs.
        if (mType == 11) {
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mCancelBtn.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            mExplainTv.setVisibility(View.GONE);
            if (resultBean != null) {
                String price;
                // Casting to int drops any fraction, so equality means the price is whole.
                // Example: 500.0 gives "500" and 12.5 gives "12.5". A value beyond int range fails
                // the test and prints in double form, e.g. "3.0E9".
                if ((int) resultBean.getNowprice() == resultBean.getNowprice()) {
                    price = String.valueOf((int) resultBean.getNowprice());
                } else {
                    price = String.valueOf(resultBean.getNowprice());
                }
                // Html.fromHtml parses the font tag so only the price is drawn in red inside the
                // title.
                String title = "消耗 <font color=\"#FE3A32\">" + price + "</font>大圣币 兑换";
                mTitleTv.setText(Html.fromHtml(title));
                mTipsTv.setText(resultBean.getTitle());
            }
        }

        // Same as type 11, but the explanation line is shown with a fixed customer-service
        // message.
        if (mType == 12) {
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mCancelBtn.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            mExplainTv.setVisibility(View.VISIBLE);
            if (resultBean != null) {
                String price;
                if ((int) resultBean.getNowprice() == resultBean.getNowprice()) {
                    price = String.valueOf((int) resultBean.getNowprice());
                } else {
                    price = String.valueOf(resultBean.getNowprice());
                }
                String title = "消耗 <font color=\"#FE3A32\">" + price + "</font>大圣币 兑换";
                mTitleTv.setText(Html.fromHtml(title));
                mTipsTv.setText(resultBean.getTitle());
                mExplainTv.setText("兑换详细将由客服与您沟通");
            }
        }

        // The success variants hide the whole option row, leaving the close icon as the only
        // button. Types 21 and 22 differ only in their explanation text.
        if (mType == 21) {
            mOptionLayout.setVisibility(View.GONE);
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mCancelBtn.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);
            mTipsTv.setVisibility(View.GONE);
            mExplainTv.setVisibility(View.VISIBLE);
            mImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.alert_ok));
            mTitleTv.setText("兑换成功");
            mExplainTv.setText("代金券使用期限为5天, 请尽快使用");
        }

        if (mType == 22) {
            mOptionLayout.setVisibility(View.GONE);
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mCancelBtn.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);
            mTipsTv.setVisibility(View.GONE);
            mExplainTv.setVisibility(View.VISIBLE);
            mImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.alert_ok));
            mTitleTv.setText("兑换成功");
            mExplainTv.setText("详情请联系客服");
        }

        // Failure shows the explanation in red. With a null explain, the layout's default text
        // stays.
        if (mType == 3) {
            mOptionLayout.setVisibility(View.GONE);
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mCancelBtn.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);
            mExplainTv.setVisibility(View.VISIBLE);
            mTipsTv.setVisibility(View.GONE);
            mExplainTv.setTextColor(getContext().getResources().getColor(R.color.up_red));
            mImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.alert_no));
            mTitleTv.setText("兑换失败");
            if (explain != null) {
                mExplainTv.setText(explain);
            }
        }

        if (mType == 4) {
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mCancelBtn.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            // INVISIBLE, unlike GONE, keeps the title and explanation space, so the dialog keeps
            // its height while showing only the tip text.
            mExplainTv.setVisibility(View.INVISIBLE);
            mTitleTv.setVisibility(View.INVISIBLE);
            // Only the second option stays visible, and tapping it still forwards type 4 and the
            // item to the delegate.
            mOption1Btn.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            String title = "";
            if (resultBean != null) {
                // An old price of 1000 selects the weekly message; any other value selects the
                // daily one. Without an item the tip text is "".
                if (resultBean.getOldprice() == 1000) {
                    title = "本周已兑完，请下周再来";
                } else {
                    title = "今日已兑完，明日请趁早";
                }
            }
            mTipsTv.setText(title);
        }
    }

    private void initListener() {
        mOption1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.this.dismiss();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.this.dismiss();
            }
        });

        mOption2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is acted on only when SystemUtils.isNotFastClick() returns true. The
                // dialog is dismissed before the delegate runs, so the callback may open another
                // dialog.
                if (SystemUtils.isNotFastClick()) {
                    AlertDialog.this.dismiss();
                    if (mDelegate != null) {
                        mDelegate.onExchange(mType, resultBean);
                    }
                }
            }
        });
    }

    private int mType;

    private IntegralProBean.DataBean.ResultBean resultBean;

    private String explain;
}
