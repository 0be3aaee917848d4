/*
 * Shows the details of one closed trade record passed in through the intent and lets the user
 * share a profit card for it. setupView reads the record, fills and colors the labels, decides
 * whether the share button is shown, disabled or hidden, and copies the fields the card needs into
 * mShareBean. Sharing runs as a chain of callbacks. The button asks for storage and camera
 * permissions, initSaveView fills an off-screen card and renders it to a bitmap after a delay, and
 * mHandler receives the outcome. A bitmap is sent to a group chat by requestSendImg and handed to
 * the share SDK; once the chat image is sent, requestShare reports the order, and the reply locks
 * the button or offers a retry dialog.
 */
package com.raltenex.dsth.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.andsync.xpermission.XPermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.DsBaseBean;
import com.raltenex.dsth.bean.DsLoginDataBean;
import com.raltenex.dsth.bean.ShareBean;
import com.raltenex.dsth.bean.ShareListBean;
import com.raltenex.dsth.bean.TradeRecordBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.callback.BaseCallBack;
import com.raltenex.dsth.util.AESUtils;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.DateUtils;
import com.raltenex.dsth.util.DialogUtil;
import com.raltenex.dsth.util.SaveViewUtils;
import com.raltenex.dsth.views.dialog.HelpDialog;
import com.raltenex.dsth.views.dialog.LoadDialog;
import com.raltenex.dsth.views.dialog.Shared2Dialog;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The activity is its own click listener for the back, share and help views wired up in bindViews.
 */
public class RecordDetailsActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView goodsImageIv;
    private TextView goodsNameTv;
    private TextView goodsPriceTv;
    private TextView goodsNumTv;
    private TextView buildPriceTv;
    private TextView liquidPriceTv;
    private TextView buildPointTv;
    private TextView liquidPointTv;
    private TextView profitOrLossTv;
    private TextView floatPointTv;
    private TextView tradeFeeTv;
    private TextView paymentTypeTv;
    private TextView overdueTv;
    private TextView orderCodeTv;
    private TextView buildDateTv;
    private TextView liquidDateTv;
    private TextView shareBtn;
    /**
     * Record shown on this screen, read from the required RecordTradeBean extra in setupView; the
     * help click, the labels and mShareBean all read it.
     */
    private TradeRecordBean.TradeBean tradeBean;
    /**
     * Orders already shared, from the optional ShareListBean extra; when it is null the
     * already-shared check in setupView is skipped.
     */
    private ShareListBean.DataBean mShareDataBean;
    /**
     * Snapshot of the trade fields used by the share card and the share dialog, built at the end
     * of setupView and read by initSaveView and requestShare.
     */
    private ShareBean mShareBean;

    /**
     * 分享图片生成成功
     */
    private static final int DOWNLOAD_SUCCESS = 200;
    /**
     * 分享图片生成失败
     */
    private static final int DOWNLOAD_FAILURE = 500;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorddetails);
        // bindViews must run before setupView, because setupView writes into the view fields that
        // bindViews looks up.
        bindViews();
        setupView();
    }

    private void bindViews(){
        findViewById(R.id.nav_left).setOnClickListener(this);
        ((TextView)findViewById(R.id.nav_title)).setText("定购详情");

        goodsImageIv = findViewById(R.id.record_goods_iv);
        goodsNameTv = findViewById(R.id.record_goodsName);
        goodsPriceTv = findViewById(R.id.record_goodsPrice);
        goodsNumTv = findViewById(R.id.record_goods_num);
        buildPriceTv = findViewById(R.id.record_order_price);
        liquidPriceTv = findViewById(R.id.record_liquid_price);
        buildPointTv = findViewById(R.id.record_order_point);
        liquidPointTv = findViewById(R.id.record_liquid_point);
        profitOrLossTv = findViewById(R.id.record_profit_loss);
        floatPointTv = findViewById(R.id.record_float_point);
        tradeFeeTv = findViewById(R.id.record_tradeFee);
        paymentTypeTv = findViewById(R.id.record_pay_type);
        overdueTv = findViewById(R.id.record_overdue);
        orderCodeTv = findViewById(R.id.record_order_code);
        buildDateTv = findViewById(R.id.record_build_date);
        liquidDateTv = findViewById(R.id.record_liquid_date);
        shareBtn = findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(this);
        findViewById(R.id.record_help_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nav_left:
                finish();
                break;
            case R.id.share_btn:
                initPermission();
                break;
            case R.id.record_help_btn:
                HelpDialog helpDialog = new HelpDialog(this);
                String temp = null;
                // A switch on a String throws NullPointerException when country is null; a country
                // not listed here leaves temp null, and that null is passed to setProductContract
                // as is.
                switch (tradeBean.country) {
                    case "日本":
                        temp = "JPY";
                        break;
                    case "英国":
                        temp = "GBP";
                        break;
                    case "新西兰":
                        temp = "NZD";
                        break;
                    case "澳大利亚":
                        temp = "AUD";
                        break;
                    case "欧洲":
                        temp = "EUR";
                        break;
                    case "加拿大":
                        temp = "CAD";
                        break;
                }
                helpDialog.setProductContract(temp);
                helpDialog.show();
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void setupView() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();

        // getExtras() returns null when the intent carries no extras, so this line needs the
        // extras and the record extra to be present.
        tradeBean = (TradeRecordBean.TradeBean) getIntent().getExtras().getSerializable("RecordTradeBean");
        mShareDataBean = (ShareListBean.DataBean) getIntent().getExtras().getSerializable("ShareListBean");

        goodsImageIv.setImageURI(Uri.parse(tradeBean.url));
        goodsNameTv.setText(tradeBean.productName);
        // Integer division truncates the per-item price: a deposit of 100 over 3 items shows 33.
        // An amount of 0 throws ArithmeticException.
        int fen = tradeBean.totalTradeDeposit / tradeBean.amount;
        goodsPriceTv.setText(Html.fromHtml("¥ " + String.valueOf(fen) + "<font color='#FF7A7A7B'>/件</font>"));
        goodsNumTv.setText("x " + tradeBean.amount);
        buildPriceTv.setText(String.valueOf(tradeBean.buildPositionPrice));
        liquidPriceTv.setText(String.valueOf(tradeBean.liquidatePositionPrice));
        buildPointTv.setText(String.valueOf(tradeBean.marketPrice));
        liquidPointTv.setText(String.valueOf(tradeBean.liquidateMarketPrice));
        // Profit as a percentage of the total deposit: a profit of 45 on a deposit of 150 gives
        // 30.0, which just meets the share threshold below.
        double profitBaiFenBi = tradeBean.profitOrLoss / tradeBean.totalTradeDeposit * 100;
        double floatPoint = tradeBean.liquidateMarketPrice - tradeBean.marketPrice;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(4);
        DecimalFormat df = new DecimalFormat("0.00");
        // The price difference is scaled into points, by 1000 for the 日本 record and by 10000
        // otherwise. A move from 1.2345 to 1.2350 gives 0.0005 × 10000 = 5.00, and a move from
        // 110.50 to 110.52 under 日本 gives 20.00.
        if (tradeBean.country.equals("日本")) {
            floatPoint = floatPoint * 1000;
        } else{
            floatPoint = floatPoint * 10000;
        }

        // The percentage in brackets always has two decimals, taken from the value before
        // profitStr is reused below for the amount.
        String profitStr = df.format(profitBaiFenBi);
        String strBaiFenBi = "   (" + profitStr + "%)";
        // A whole amount drops its decimals and a fractional one keeps two: 45.0 shows "45" and
        // 45.5 shows "45.50". The cast truncates toward zero, so -12.0 shows "-12".
        int temp = (int) tradeBean.profitOrLoss;
        if (tradeBean.profitOrLoss == temp){
            profitStr = String.valueOf(temp);
        }else{
            profitStr = df.format(tradeBean.profitOrLoss);
        }

        // Only a positive profit gets a "+" prefix and the up color; zero and negative profits
        // fall through to the branches below.
        if (tradeBean.profitOrLoss > 0) {
            profitOrLossTv.setText("+" + profitStr + strBaiFenBi);
            profitOrLossTv.setTextColor(ContextCompat.getColor(this, R.color.up_red));

            // The share button becomes visible only for a profitable record with ticketType -1
            // (shown below as the balance payment) and a profit of at least 30%. Every other case
            // hides it with INVISIBLE, which keeps its space in the layout.
            if (tradeBean.ticketType == -1) {
                if (profitBaiFenBi >= 30 ){
                    shareBtn.setVisibility(View.VISIBLE);
                    shareBtn.setEnabled(true);
                    // 86400000 ms is 24 hours. Once the current time is past the liquidation time
                    // plus one day, the button stays visible but is disabled and relabeled.
                    long liquidateTime = tradeBean.liquidatePositionTime + 86400000l;
                    if ((date.getTime() - liquidateTime) > 0) {
                        shareBtn.setVisibility(View.VISIBLE);
                        shareBtn.setText("已过期");
                        shareBtn.setEnabled(false);
                    }

                    // A matching order number in the shared list hides and disables the button.
                    // This check runs after the expiry check, so its result wins when both apply.
                    if (mShareDataBean != null) {
                        if (mShareDataBean.getResult().size() > 0) {
                            for (ShareListBean.DataBean.ResultBean resultBean : mShareDataBean.getResult()) {
                                if (resultBean.getOid().equals(tradeBean.orderNo)) {
                                    shareBtn.setText("已晒单");
                                    shareBtn.setVisibility(View.INVISIBLE);
                                    shareBtn.setEnabled(false);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    shareBtn.setVisibility(View.INVISIBLE);
                    shareBtn.setEnabled(true);
                }
            } else {
                shareBtn.setVisibility(View.INVISIBLE);
                shareBtn.setEnabled(true);
            }
        } else if (tradeBean.profitOrLoss == 0.0) {
            profitOrLossTv.setText(profitStr + strBaiFenBi);
            profitOrLossTv.setTextColor(ContextCompat.getColor(this, R.color.light_red));
            shareBtn.setVisibility(View.INVISIBLE);
            shareBtn.setEnabled(true);
        } else {
            // Negative values already carry their minus sign from formatting, so no prefix is
            // added.
            profitOrLossTv.setText("" + profitStr + strBaiFenBi);
            profitOrLossTv.setTextColor(ContextCompat.getColor(this, R.color.down_green));
            shareBtn.setVisibility(View.INVISIBLE);
            shareBtn.setEnabled(true);
        }
        // The point difference follows the same three-way rule as the profit: "+" and the up color
        // above zero, the neutral color at zero, the down color below.
        if (floatPoint > 0) {
            floatPointTv.setText("+"+df.format(floatPoint));
            floatPointTv.setTextColor(ContextCompat.getColor(this,R.color.up_red));
        } else if (floatPoint == 0) {
            floatPointTv.setText(df.format(floatPoint));
            floatPointTv.setTextColor(ContextCompat.getColor(this,R.color.light_red));
        } else {
            floatPointTv.setText("" + df.format(floatPoint));
            floatPointTv.setTextColor(ContextCompat.getColor(this,R.color.down_green));
        }
        tradeFeeTv.setText(tradeBean.totalTradeFee + "元");
        // Only ticketType -1 and 0 set a payment label; any other value leaves the text from the
        // layout.
        switch (tradeBean.ticketType) {
            case -1:
                paymentTypeTv.setText("账户余额");
                break;
            case 0:
                paymentTypeTv.setText("代金券");
                break;
        }
        overdueTv.setText(String.valueOf(tradeBean.totalOverNightFeeAmount));
        orderCodeTv.setText(tradeBean.orderNo);
        // The build time uses an explicit pattern through DateUtils, while the liquidation time
        // uses the default format of TimeUtils.millis2String.
        buildDateTv.setText(DateUtils.getFormatTime(tradeBean.buildPositionTime, "yyyy-MM-dd HH:mm:ss"));
        liquidDateTv.setText(TimeUtils.millis2String(tradeBean.liquidatePositionTime));

        // mShareBean takes the country as its exchange code, together with the profit, unit
        // deposit, amount, trade type, liquidation time, image url and order number.
        mShareBean = new ShareBean();
        mShareBean.setExchangeCode(tradeBean.country);
        mShareBean.setProfit(tradeBean.profitOrLoss);
        mShareBean.setUnitTradeDeposit(tradeBean.unitTradeDeposit);
        mShareBean.setAmount(tradeBean.amount);
        mShareBean.setTradeType(tradeBean.tradeType);
        mShareBean.setLiquidateTime(tradeBean.liquidatePositionTime);
        mShareBean.setUrl(tradeBean.url);
        mShareBean.setOrderId(tradeBean.orderNo);
    }

    /**
     * Reports the shared order to the server; it is called after the card image reaches the group
     * chat. A missing stored user sends the user to onLoginAction and a missing order number only
     * shows a toast, and no request is made in either case.
     */
    public void requestShare(){
        UserInfoBean userInfo = (UserInfoBean) Hawk.get("USER_INFO_KEY");
        if (userInfo == null || userInfo.getUserId() == null) {
            onLoginAction();
            return;
        }
        if (mShareBean == null || mShareBean.getOrderId() == null) {
            ToastUtils.showLong("订单id为空");
            return;
        }

        // Four form fields go out as POST parameters: user id, order id and the two token values.
        Map<String, String> map = new ConcurrentHashMap<>(4);
        map.put("uid", userInfo.getUserId());
        map.put("oid", mShareBean.getOrderId());
        map.put("token_id", "YOUR_TOKEN_ID");
        map.put("token", "YOUR_TOKEN");

        OkHttpUtils.post()
                .url("https://api.shop.example/api/appapi/ap_security/profit_share")
                .params(map)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback<DsBaseBean>() {
                    @Override
                    public DsBaseBean parseNetworkResponse(Response response, int id) throws Exception {
                        // The response body is decrypted with AESUtils before Gson maps it to
                        // DsBaseBean.
                        String string = response.body().string();
                        String decrypt = AESUtils.decrypt(string);
                        Gson gson = new Gson();
                        return gson.fromJson(decrypt,DsBaseBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A request failure only shows the exception message, and no dialog is
                        // shown.
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(DsBaseBean response, int id) {
                        Shared2Dialog dialog;
                        // error_flag 0 means accepted. The activity sets result code 10011 for its
                        // caller, opens the dialog built from mShareBean and locks the button. Any
                        // other flag opens the mode-3 dialog, whose share click restarts
                        // initSaveView, and shows the server message.
                        if (response.getError_flag() == 0) {
                            setResult(10011);
                            dialog = new Shared2Dialog(RecordDetailsActivity.this, mShareBean);
                            shareBtn.setEnabled(false);
                            shareBtn.setText("已晒单");
                        } else {
                                dialog = new Shared2Dialog(RecordDetailsActivity.this, 3, shareClickListener);
                                ToastUtils.showLong(response.getResult_msg());
                        }
                        dialog.show();
                    }
                });
    }

    /**
     * 向群聊发送分享图片
     */
    private void requestSendImg(final Bitmap bitmap){
        // Asks the server for a chat target for this user, saves the bitmap to a file and sends it
        // as a group image message. Nothing is sent without a stored user id.
        final UserInfoBean userInfo = (UserInfoBean) Hawk.get("USER_INFO_KEY");
        if (userInfo == null || userInfo.getUserId() == null) {
            onLoginAction();
            return;
        }

        Map<String, String> map = new ConcurrentHashMap<>(1);
        map.put("user_id", userInfo.getUserId());
        OkHttpUtils.post()
                .url("https://api.shop.example/api/chatapi/ap_common/chat_send_img")
                .params(map)
                .build()
                .execute(new BaseCallBack<DsLoginDataBean>() {
                    @Override
                    public DsLoginDataBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = response.body().string();
                        Gson gson = new Gson();
                        return gson.fromJson(result, DsLoginDataBean.class);
                    }

                    @Override
                    public void onResponse(DsLoginDataBean result, int id) {
                        // The send goes ahead only when error_flag is 0 and the result string is
                        // non-empty, because that string is used as the group target id; any other
                        // reply does nothing here.
                        if (result.error_flag == 0 && result.getData() != null && result.getData().getResult() != null && !result.getData().getResult().isEmpty()) {
                            // 将bitmap 转成File 再转成uri
                            Uri fileUri = CommonUtils.saveBitmap(bitmap);
                            if (fileUri != null) {
                                // The same file Uri serves as both the thumbnail and the local
                                // image of the message.
                                ImageMessage imageMessage = ImageMessage.obtain(fileUri, fileUri);
                                io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(result.getData().getResult(), Conversation.ConversationType.GROUP, imageMessage);

                                RongIM.getInstance().sendImageMessage(message, null, null, new RongIMClient.SendImageMessageCallback() {
                                    @Override
                                    public void onAttached(io.rong.imlib.model.Message message) {

                                    }

                                    @Override
                                    public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode code) {
                                        ToastUtils.showShort("发送失败");
                                    }

                                    @Override
                                    public void onSuccess(io.rong.imlib.model.Message message) {
                                        ToastUtils.showShort("发送成功");
                                        // Only a successful chat send triggers requestShare, so
                                        // the server report depends on the chat delivery and not
                                        // on the social share result. A failed send only shows a
                                        // toast.
                                        requestShare();
                                    }

                                    @Override
                                    public void onProgress(io.rong.imlib.model.Message message, int i) {

                                    }
                                });
                            }else{
                                ToastUtils.showShort("图片发送失败");
                            }
                        }
                    }
                });
    }

    /**
     * 分享图片回调
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both outcomes dismiss the loading dialog that initSaveView showed, since every path
            // of initSaveView ends in a message here.
            LoadDialog.dismiss(RecordDetailsActivity.this);
            // On success the same bitmap starts two independent actions: the group chat send and a
            // share to the WEIXIN_CIRCLE platform, whose result reaches ShareListener.
            if (msg.what == DOWNLOAD_SUCCESS) {
                Bitmap bitmap = (Bitmap) msg.obj;
                UMImage image = new UMImage(RecordDetailsActivity.this, bitmap);
                requestSendImg(bitmap);
                new ShareAction(RecordDetailsActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image)
                        .withText("")
                        .setCallback(new ShareListener(RecordDetailsActivity.this))
                        .share();
            } else {
                ToastUtils.showLong("分享图片生成失败, 请重试!");
            }
            // Returning false lets the Handler's own handleMessage run as well, and that method is
            // not overridden here.
            return false;
        }
    });

    /**
     * 分享回调
     */
    private Shared2Dialog.OnShareClickListener shareClickListener = new Shared2Dialog.OnShareClickListener() {
        @Override
        public void onShareClick() {
            // The retry path skips initPermission. Every dialog that uses this listener is opened
            // later in a chain that started from granted permissions.
            initSaveView();
        }

        @Override
        public void onCancelClick() {

        }
    };

    /**
     * Holds the activity through a WeakReference so that a late share callback does not keep it
     * alive; when the activity has been collected, the retry dialog is skipped.
     */
    private static class ShareListener implements UMShareListener {
        private WeakReference<RecordDetailsActivity> mActivity;

        private ShareListener(RecordDetailsActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A favorite gets its own message. The other listed platforms are mapped to a display
            // name, and an unlisted platform gets an empty name before the common text.
            if (platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
                ToastUtils.showShort("微信 收藏成功啦");
            } else {
                String string = "";
                if (platform == SHARE_MEDIA.WEIXIN) {
                    string = "微信";
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    string = "朋友圈";
                } else if (platform == SHARE_MEDIA.QQ) {
                    string = "QQ";
                } else if (platform == SHARE_MEDIA.QZONE) {
                    string = "QQ空间";
                } else if (platform == SHARE_MEDIA.SINA) {
                    string = "微博";
                }
                ToastUtils.showShort(string + " 分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
                ToastUtils.showShort("微信 收藏失败");
            } else {
                String string = "";
                if (platform == SHARE_MEDIA.WEIXIN) {
                    string = "微信";
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    string = "朋友圈";
                } else if (platform == SHARE_MEDIA.QQ) {
                    string = "QQ";
                } else if (platform == SHARE_MEDIA.QZONE) {
                    string = "QQ空间";
                } else if (platform == SHARE_MEDIA.SINA) {
                    string = "微博";
                }
                ToastUtils.showShort(string + " 分享失败");
                // After a failed share, the mode-3 dialog offers to build and share the card
                // again.
                RecordDetailsActivity activity = mActivity.get();
                if (activity == null) {
                    return;
                }
                Shared2Dialog dialog = new Shared2Dialog(activity, 3, activity.shareClickListener);
                dialog.show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort(" 分享取消了");
            // A cancelled share offers the same retry dialog as a failure.
            RecordDetailsActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Shared2Dialog dialog = new Shared2Dialog(activity, 3, activity.shareClickListener);
            dialog.show();
        }
    }

    // 申请权限
    private void initPermission() {
        // Both permissions are requested under code 100, and the answer comes back through this
        // listener.
        XPermissionUtils.requestPermissions(this, 100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE ,Manifest.permission.CAMERA}, new XPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // initSaveView is posted to a new Handler, so it runs after the permission
                // callback has returned, not inside it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        initSaveView();
                    }
                });
            }

            @Override
            public void onPermissionDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                ToastUtils.showLong("获取选取照片权限失败");
                // When the permissions are denied for good, the user is sent to DialogUtil's
                // permission manager dialog. Otherwise an explanation dialog asks for the denied
                // permissions again under the same code 100.
                if (alwaysDenied) {
                    DialogUtil.showPermissionManagerDialog(RecordDetailsActivity.this, "选取照片");
                } else {
                    new AlertDialog.Builder(RecordDetailsActivity.this).setTitle("温馨提示").setMessage("我们需要相机权限才能正常使用该功能").setNegativeButton("取消", null).setPositiveButton("验证权限", new DialogInterface.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            XPermissionUtils.requestPermissionsAgain(RecordDetailsActivity.this, deniedPermissions, 100);
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Shows the loading dialog, fills an off-screen share card from mShareBean and the stored
     * user, then renders it to a bitmap after a delay. Every path ends by sending DOWNLOAD_SUCCESS
     * or DOWNLOAD_FAILURE to mHandler, which closes the loading dialog.
     */
    private void initSaveView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadDialog.show(RecordDetailsActivity.this);
            }
        });
        UserInfoBean userInfo = (UserInfoBean) Hawk.get("USER_INFO_KEY");
        if (userInfo != null) {
            // 生成view
            final View shareView = LayoutInflater.from(this).inflate(R.layout.view_share_profit, null);

            final SimpleDraweeView userAvatar = (SimpleDraweeView) shareView.findViewById(R.id.user_avatar);
            SimpleDraweeView goodsImage = (SimpleDraweeView) shareView.findViewById(R.id.goods_image);
            TextView userNickname = (TextView) shareView.findViewById(R.id.user_nickname);
            TextView type = (TextView) shareView.findViewById(R.id.text1);
            TextView goodsInfo = (TextView) shareView.findViewById(R.id.text2);
            TextView tradeCost = (TextView) shareView.findViewById(R.id.text3);
            TextView liquidHowMuch = (TextView) shareView.findViewById(R.id.text4);
            TextView liquidPercent = (TextView) shareView.findViewById(R.id.text5);
            TextView liquidTime = (TextView) shareView.findViewById(R.id.text6);

            // The avatar is set only when the user has an image; a missing name falls back to
            // fixed text.
            if (userInfo.getUserImage() != null) {
                userAvatar.setImageURI(Uri.parse(userInfo.getUserImage()));
            }
            if (userInfo.getUserName() != null) {
                userNickname.setText(userInfo.getUserName());
            } else {
                userNickname.setText("大圣淘汇");
            }
            int tradeType = mShareBean.getTradeType();
            String typeStr;
            // Only tradeType 1 gets the first label, and every other value gets the second.
            if (tradeType == 1) {
                typeStr = "现价定购";
            } else {
                typeStr = "结算价定购";
            }
            type.setText(typeStr);
            DecimalFormat df = new DecimalFormat("0.00");
            // This percentage uses unit deposit × amount, not totalTradeDeposit as setupView does.
            // A profit of 45 with a unit deposit of 15 and 10 items gives 30.00.
            double percent = mShareBean.getProfit() / (mShareBean.getUnitTradeDeposit() * mShareBean.getAmount()) * 100;
            String percentStr = df.format(percent);

            double shoudanfei = mShareBean.getUnitTradeDeposit() * mShareBean.getAmount();
            // The same whole-number rule as in setupView is applied to the unit deposit, the total
            // cost and the profit. A cost of 150.0 shows "150", and 150.5 shows "150.50".
            int temp1 = (int) mShareBean.getUnitTradeDeposit();
            int temp2 = (int) shoudanfei;
            int temp3 = (int) mShareBean.getProfit();
            String tempStr1, tempStr2, tempStr3;
            if (mShareBean.getUnitTradeDeposit() == temp1) {
                tempStr1 = String.valueOf(temp1);
            } else {
                tempStr1 = df.format(mShareBean.getUnitTradeDeposit());
            }
            if (shoudanfei == temp2) {
                tempStr2 = String.valueOf(temp2);
            } else {
                tempStr2 = df.format(shoudanfei);
            }
            if (mShareBean.getProfit() == temp3) {
                tempStr3 = String.valueOf(temp3);
            } else {
                tempStr3 = df.format(mShareBean.getProfit());
            }
            String liquidTimeStr = "退定时间：" + TimeUtils.millis2String(mShareBean.getLiquidateTime());

            goodsImage.setImageURI(Uri.parse(mShareBean.getUrl()));
            // The goods line joins the exchange code, which holds the record's country, with the
            // unit price and the item count.
            String goodsStr = (mShareBean.getExchangeCode() + " " + tempStr1 + "元 " + mShareBean.getAmount() + "件");
            goodsInfo.setText(goodsStr);
            if (tempStr2 == null || tempStr3 == null || percentStr == null) {
                mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
                return;
            }
            tradeCost.setText(tempStr2);
            liquidHowMuch.setText(tempStr3);
            liquidPercent.setText(percentStr);
            liquidTime.setText(liquidTimeStr);

            // The inflated card has no parent, so SaveViewUtils.layoutView gives it the screen
            // width and height before it is drawn.
            SaveViewUtils.layoutView(shareView, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());

            final Runnable run = new Runnable() {
                @Override
                public void run() {
                    // A null bitmap turns into DOWNLOAD_FAILURE, so the handler shows the retry
                    // toast.
                    Bitmap bitmap = SaveViewUtils.viewSaveToImage(shareView);
                    Message message = new Message();
                    if (bitmap != null) {
                        message.what = DOWNLOAD_SUCCESS;
                        message.obj = bitmap;
                    } else {
                        message.what = DOWNLOAD_FAILURE;
                    }
                    mHandler.sendMessage(message);
                }
            };
            // The capture runs 3000 ms later on this thread's looper, and the loading dialog stays
            // up until then.
            new Handler().postDelayed(run, 3000);

        } else {
            mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so that the share SDK can finish the platform flow
        // and call ShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
