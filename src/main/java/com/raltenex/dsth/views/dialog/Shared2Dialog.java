/*
 * Shows one variant of a single inflated layout: a share prompt, a share-succeeded notice, a
 * share-failed notice or an insurance prompt. The variant depends on which constructor is used and
 * its arguments. Every constructor inflates the layout, then bindView looks up all sections and
 * wires the close icon to dismiss, before a setup method adjusts section visibility and text.
 * Reward coin counts come from the bean's unit trade deposit. Action buttons dismiss first and
 * then call the optional listener.
 */
package com.raltenex.dsth.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.ShareBean;

public class Shared2Dialog extends Dialog {
    /**
     * Recorded only by the first constructor; the other two leave it at 0.
     */
    private int mType;

    private ImageView   mShareIv;
    private ImageView   mTitleIv;
    private LinearLayout mShareBtn;
    private ImageView   mCloseBtn;
    private LinearLayout mShareLayout;
    private ImageView   mShareTitle;
    private TextView    mContentTv;

    private LinearLayout mFailedLayout;
    private TextView    mExplainTv;
    private LinearLayout mCancelBtn;
    private LinearLayout mReShareBtn;

    private LinearLayout mInsuranceLayout;
    private LinearLayout mNoBtn;
    private LinearLayout mOkBtn;

    /**
     * May be null. The second constructor never sets it, and every button handler checks for null
     * before calling it.
     */
    private OnShareClickListener mListener;

    public Shared2Dialog(@NonNull Context context,ShareBean bean,int type,OnShareClickListener listener) {
        super(context, R.style.GongGaoDialogTheme);
        setContentView(R.layout.view_shared2);
        mListener = listener;
        mType = type;
        bindView();

        // Both branches call setupShareView, so this constructor always shows the share prompt
        // whatever the type; the type is only stored.
        if(type==1){
            setupShareView(bean);
        }else{
            setupShareView(bean);
        }
    }

    public Shared2Dialog(@NonNull Context context,ShareBean bean) {
        super(context, R.style.GongGaoDialogTheme);
        setContentView(R.layout.view_shared2);
        bindView();

        // No listener is stored here. The only button this constructor wires is the close icon
        // from bindView.
        setupSuccess(bean);
    }

    public Shared2Dialog(@Nullable Context context,int type,OnShareClickListener listener){
        super(context, R.style.GongGaoDialogTheme);
        setContentView(R.layout.view_shared2);
        mListener = listener;
        bindView();
        // Only types 3 and 4 pick a section. Any other type leaves the layout as inflated, with
        // just the close icon wired.
        if(type==3){
            setupFailed();
        }else if(type==4){
            setupInstance();
        }
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout. Each setup
     * method relies on these fields being set.
     */
    private void bindView(){
        mShareIv = (ImageView)findViewById(R.id.shared_image_ive);
        mTitleIv = (ImageView)findViewById(R.id.title_img);
        mShareBtn = (LinearLayout) findViewById(R.id.shared_btn);
        mCloseBtn = (ImageView)findViewById(R.id.shared_close_btn);
        mShareLayout = (LinearLayout)findViewById(R.id.share_layout);
        mShareTitle = (ImageView)findViewById(R.id.shared_title);
        mContentTv = (TextView)findViewById(R.id.content_tv);
        mFailedLayout = (LinearLayout)findViewById(R.id.failed_layout);
        mExplainTv = (TextView)findViewById(R.id.explain_tv);
        mCancelBtn = (LinearLayout)findViewById(R.id.cancel_share_btn);
        mReShareBtn = (LinearLayout)findViewById(R.id.re_share_btn);

        mInsuranceLayout = (LinearLayout)findViewById(R.id.insurance_layout);
        mNoBtn = (LinearLayout)findViewById(R.id.insurance_no_btn);
        mOkBtn = (LinearLayout)findViewById(R.id.insurance_ok_btn);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 提示分享
     */
    private void setupShareView(ShareBean bean){
        mTitleIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.gxzq));
        mShareIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.share_money));
        mShareLayout.setVisibility(View.VISIBLE);
        mFailedLayout.setVisibility(View.GONE);

        String str="0";
        // Maps the deposit to a coin reward: 20 gives 5, 300 gives 200, 1000 gives 300, and
        // anything else shows "0". The value is cast to int before matching, so any fractional
        // part is dropped.
        switch ((int)bean.getUnitTradeDeposit()){
            case 20:str="5";break;
            case 300:str="200";break;
            case 1000: str="300"; break;
        }
        String  temp = "晒单可获"+str+"大圣币<br>并可上榜获得高额代金券奖励哦";

        // Html.fromHtml turns the br tag into a line break, so the reward text and the leaderboard
        // text render on separate lines.
        mContentTv.setText(Html.fromHtml(temp));


        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs with this dialog already
                // closed.
                dismiss();
                if (mListener != null) mListener.onShareClick();
            }
        });
    }

    /**
     * 分享成功
     */
    private void setupSuccess(ShareBean bean){
        mTitleIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.sdcg));
        mShareIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.share_ok));

        // Only the share button is hidden here. The share layout's own visibility is left as
        // inflated.
        mShareBtn.setVisibility(View.GONE);
        mFailedLayout.setVisibility(View.GONE);

        String str="0";
        // Same deposit-to-coin mapping as the share prompt, so for example a deposit of 1000 shows
        // 300 coins.
        switch ((int)bean.getUnitTradeDeposit()){
            case 20:str="5";break;
            case 300:str="200";break;
            case 1000: str="300"; break;
        }
        // The font tag colours only the reward phrase.
        String  temp = "恭喜<font color=\"#f85b5f\">获得"+str+"大圣币</font><br>上榜还可获得高额代金券奖励哦";
        mContentTv.setText(Html.fromHtml(temp));

    }

    /**
     * 分享失败
     */
    private void setupFailed(){
        mTitleIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.sdsb));
        mShareIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.share_no));

        mFailedLayout.setVisibility(View.VISIBLE);
        mShareLayout.setVisibility(View.GONE);

        // Cancel reports onCancelClick and re-share reports onShareClick, each after dismissing.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) mListener.onCancelClick();
            }
        });
        mReShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) mListener.onShareClick();
            }
        });
    }

    /**
     * 保险提示
     */
    private void setupInstance(){
        mTitleIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.insurance_text));
        mShareIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.share_insurance));

        mFailedLayout.setVisibility(View.GONE);
        mShareLayout.setVisibility(View.GONE);

        mInsuranceLayout.setVisibility(View.VISIBLE);

        // No maps to onCancelClick and OK to onShareClick. These are the same two callbacks the
        // failed view uses, so a listener must know which variant it opened.
        mNoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) mListener.onCancelClick();
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) mListener.onShareClick();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void setupView(){
        if(mType == 1){
            mTitleIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.gxzq));
            mShareIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.share_money));
            mShareLayout.setVisibility(View.VISIBLE);
            mFailedLayout.setVisibility(View.GONE);
        }else if(mType == 2){
            mTitleIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.sdcg));
            mShareIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.share_ok));

            mShareBtn.setVisibility(View.GONE);
            mFailedLayout.setVisibility(View.GONE);

            String  temp = "恭喜<font color=\"#f85b5f\">获得255大圣币</font><br>上榜还可获得高额代金券奖励哦";
            mContentTv.setText(Html.fromHtml(temp));
        }else{
            mTitleIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.sdsb));
            mShareIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.share_no));

            mFailedLayout.setVisibility(View.VISIBLE);
            mShareLayout.setVisibility(View.GONE);

            mCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mReShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mListener != null) mListener.onShareClick();
                }
            });
        }
    }

    /**
     * onShareClick comes from the share, re-share and insurance OK buttons. onCancelClick comes
     * from the cancel and insurance No buttons. The close icon calls neither.
     */
    public interface OnShareClickListener{
        void onShareClick();
        void onCancelClick();
    }
}
