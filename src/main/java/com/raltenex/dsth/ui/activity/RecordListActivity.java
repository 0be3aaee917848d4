/*
 * Shows a paged list of the user's trade records for a date range and lets the user share a record
 * as a chat message and as an image. A refresh or load-more first calls requestShareList, which
 * stores the decrypted share data in mShareDataBean and then chains to requestRecord, which
 * fetches page curPage of the history and fills the adapter. Sharing runs in steps: onShareClick
 * fills mShareBean and sends a chat message, requestShare records the share, initSaveView renders
 * a share card to a bitmap, and mHandler sends that bitmap to the chat and to the Umeng share API.
 * curPage, mShareBean and mShareDataBean are shared across these callbacks, so each step reads
 * what the previous one stored.
 */
package com.raltenex.dsth.ui.activity;

import android.Manifest;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.andsync.xpermission.XPermissionUtils;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.TradeRecordAdapter;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.DsBaseBean;
import com.raltenex.dsth.bean.DsLoginDataBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.ShareBean;
import com.raltenex.dsth.bean.ShareListBean;
import com.raltenex.dsth.bean.TradeRecordBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.callback.BaseCallBack;
import com.raltenex.dsth.bean.callback.TradeRecordCallback;
import com.raltenex.dsth.bean.extens.message.ShowOrderMessage;
import com.raltenex.dsth.util.AESUtils;
import com.raltenex.dsth.util.CommonUtils;
import com.raltenex.dsth.util.DateUtils;
import com.raltenex.dsth.util.DialogUtil;
import com.raltenex.dsth.util.SaveViewUtils;
import com.raltenex.dsth.views.dialog.LoadDialog;
import com.raltenex.dsth.views.dialog.Shared2Dialog;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

public class RecordListActivity extends BaseActivity implements View.OnClickListener, TradeRecordAdapter.TradeRecordListener {
    /**
     * calendarOne holds the chosen start date and calendarTwo the chosen end date. Both start at
     * the current time, and the query button compares them.
     */
    private Calendar calendarOne = Calendar.getInstance(Locale.CHINA);
    private Calendar calendarTwo = Calendar.getInstance(Locale.CHINA);

    private TextView dateStartTv, dateEndTv, profitOrLossTv, totalCountTv;
    private TimePickerView pickerView;

    private TradeRecordAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Start-date defaults derived from "now": monthOfStart is 1-based and dayOfStart is
     * yesterday's day number, which is 0 on the first of a month; bindViews and showTimePicker
     * handle that case.
     */
    private int yearOfStart = calendarOne.get(Calendar.YEAR);
    private int monthOfStart = (calendarOne.get(Calendar.MONTH) + 1);
    private int dayOfStart = calendarOne.get(Calendar.DAY_OF_MONTH) - 1;

    /**
     * 1-based page number placed in the history URL. Refresh resets it to 1, load-more increments
     * it before the request, and a failed history request rolls it back.
     */
    private int curPage = 1;

    /**
     * Latest data from the share-list endpoint. It is replaced only on a successful response and
     * is handed to the adapter and to the details screen with every record.
     */
    private ShareListBean.DataBean mShareDataBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run before initListener because it assigns smartRefreshLayout. The
        // autoRefresh that follows starts the first load through the refresh listener.
        setContentView(R.layout.activity_orderrecord);

        bindViews();
        initListener();
        smartRefreshLayout.autoRefresh();
    }

    private void bindViews() {
        findViewById(R.id.nav_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.nav_title)).setText("定购记录");

        dateStartTv = (TextView) findViewById(R.id.date_start_tv);
        dateEndTv = (TextView) findViewById(R.id.date_end_tv);
        profitOrLossTv = (TextView) findViewById(R.id.total_profit_loss);
        totalCountTv = (TextView) findViewById(R.id.total_count);

        findViewById(R.id.date_start_layout).setOnClickListener(this);
        findViewById(R.id.date_end_layout).setOnClickListener(this);
        findViewById(R.id.record_query_btn).setOnClickListener(this);


        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


        // On the first of a month, dayOfStart is 0, so the shown start text comes from DateUtils
        // for the previous month number instead of a day-0 string.
        if (dayOfStart == 0) {
            Date lastDate = DateUtils.getSupportEndDayofMonth(yearOfStart, monthOfStart - 1);
            dateStartTv.setText(dateFormat.format(lastDate));
        } else {
            // This text is not zero-padded (month 3, day 9 gives "…-3-9"), while the picker writes
            // "yyyy-MM-dd". Whichever form is shown is sent verbatim as startTime by
            // requestRecord.
            dateStartTv.setText(yearOfStart + "-" + monthOfStart + "-" + dayOfStart);
        }

        Date date = new Date();
        dateEndTv.setText(dateFormat.format(date));

        // Calendar months are 0-based, hence monthOfStart - 1. A day of 0 is accepted by the
        // lenient Calendar and rolls to the last day of the previous month, matching the text
        // shown above.
        calendarOne.set(yearOfStart, monthOfStart - 1, dayOfStart);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        smartRefreshLayout.autoRefresh();
        // Load-more stays off until a history response reports that the current page is not the
        // last one.
        smartRefreshLayout.setEnableLoadmore(false);

        mRecyclerView = (RecyclerView) findViewById(R.id.orderRecord_recyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new TradeRecordAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initListener() {
        // Keeps the list in place while the refresh header is pulled down.
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 makes requestRecord replace the adapter contents instead of appending.
                curPage = 1;
                requestShareList();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request; requestRecord's onError decrements it again so a
                // failed page can be retried.
                curPage++;
                requestShareList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.date_start_layout:
                showTimePicker(true);
                break;
            case R.id.date_end_layout:
                showTimePicker(false);
                break;
            case R.id.record_query_btn:
                // Only ranges with end on or after start, compared in epoch milliseconds, trigger
                // a reload. Equal dates are allowed.
                if (calendarTwo.getTime().getTime() >= calendarOne.getTime().getTime()) {
                    smartRefreshLayout.autoRefresh();
                } else {
                    ToastUtils.showLong("请选择正确的日期查询范围");
                }
                break;
        }
    }

    private void showTimePicker(final boolean isStartDate) {

        // Picker range starts on the 1st of the previous month: monthOfStart - 2 is the 0-based
        // index of the month before. For monthOfStart 5 that is index 3, the 1st of month 4. In
        // January the index is -1, which the lenient Calendar rolls to December of the prior year.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(yearOfStart, monthOfStart - 2, 1);
        Calendar endCalendar = Calendar.getInstance();
        // Picker range ends today. With dayOfStart at yesterday, dayOfStart + 1 is today's day in
        // the current month; when dayOfStart is 0 this gives day 1, which is also today.
        endCalendar.set(endCalendar.get(Calendar.YEAR), monthOfStart - 1, dayOfStart + 1);


        pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date updates both the visible text, which the history request sends,
                // and the calendar used for the range check and as the picker's initial value next
                // time.
                if (isStartDate) {
                    dateStartTv.setText(getTime(date, true));
                    calendarOne.setTime(date);
                } else {
                    dateEndTv.setText(getTime(date, true));
                    calendarTwo.setTime(date);
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires the OnTimeSelectListener above with the wheel's
                                // date; it must come before dismiss.
                                pickerView.returnData();
                                pickerView.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.dismiss();
                            }
                        });
                    }
                })
                .setDate(isStartDate ? calendarOne : calendarTwo)
                .setRangDate(startCalendar, endCalendar)
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .build();

        pickerView.show();
    }

    /**
     * Formats with a fresh SimpleDateFormat on each call: date only when flag is true, date and
     * time otherwise. Every call here passes true.
     */
    private static String getTime(Date date, boolean flag) {
        String suf = flag ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(suf);
        return format.format(date);
    }

    private void requestShareList() {
        // A stored user with a non-null id is required. Without one, the login flow starts and the
        // request chain stops here.
        UserInfoBean userInfoBean = Hawk.get("USER_INFO_KEY");
        if (userInfoBean == null || userInfoBean.getUserId() == null) {
            onLoginAction();
            return;
        }

        String startStr;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = new Date();
        // Builds today's midnight as text and parses it back to epoch seconds through TimeUtils.
        startStr = dateFormat.format(startDate) + " 00:00:00";
        long startTime = TimeUtils.string2Millis(startStr) / 1000;

        // Two days before today's midnight, in milliseconds. If midnight is T seconds, this is (T
        // - 172800) * 1000. This window comes from the clock, not from the picked date range.
        long startMillis = (startTime - 86400 * 2) * 1000;

        long nowMillis = startDate.getTime();
        long endMillis = TimeUtils.string2Millis(TimeUtils.millis2String(nowMillis, dateFormat) + " 00:00:00") / 1000;

        // ConcurrentHashMap throws on null values, which is why userId is checked for null above
        // before it is put here.
        Map<String, String> paramsMap = new ConcurrentHashMap<>(5);
        paramsMap.put("uid", userInfoBean.getUserId());
        paramsMap.put("startdate", String.valueOf(startMillis));
        paramsMap.put("enddate", String.valueOf(nowMillis));
        paramsMap.put("token_id", "YOUR_TOKEN_ID");
        paramsMap.put("token", "YOUR_TOKEN");

        OkHttpUtils.post().url("http://api.shop.example/api/appapi/ap_security/profit_share_list")
                .params(paramsMap)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback<ShareListBean>() {
                    @Override
                    public ShareListBean parseNetworkResponse(Response response, int id) throws Exception {
                        String sResponse = response.body().string();
                        // The body is AES-decrypted with AESUtils before Gson parses it into
                        // ShareListBean.
                        sResponse = AESUtils.decrypt(sResponse);
                        Gson gson = new Gson();
                        return gson.fromJson(sResponse, ShareListBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(ShareListBean response, int id) {
                        // error_flag 0 means success. That path hands off to requestRecord, which
                        // stops the refresh indicators, while the failure path stops them here.
                        if (response.getError_flag() == 0) {
                            mShareDataBean = response.getData();
                            requestRecord();
                        } else {
                            ToastUtils.showLong(response.getResult_msg());
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadmore();
                        }
                    }
                });

    }

    private void requestRecord() {
        // The history request needs the stored LoginBean for its access token; otherwise the login
        // flow starts.
        LoginBean loginBean = Hawk.get("USER_LOGIN");
        if (loginBean != null) {
            // Page size is fixed at 20. startTime and endTime are the raw strings currently shown
            // in the two date fields.
            String url = "https://opensdk.trade.example/api/trade/record/historyOrder/" + curPage + "/20?access_token=" + loginBean.accessToken + "&startTime=" + dateStartTv.getText().toString() + "&endTime=" + dateEndTv.getText().toString();

            OkHttpUtils.get().url(url).build().execute(new TradeRecordCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Undoes the load-more increment so the next load-more asks for the same page.
                    // Page 1 is never decremented.
                    if (curPage > 1) {
                        curPage--;
                    }
                    ToastUtils.showLong(e.getMessage());
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                }

                @Override
                public void onResponse(TradeRecordBean response, int id) {
                    // Both indicators are stopped before state is checked, so error states also
                    // end the spinner.
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();

                    if (response.state == 200) {
                        profitOrLossTv.setText(response.data.total.totalprofitLoss + "元");
                        totalCountTv.setText(String.valueOf(response.data.total.count));
                        // Load-more is enabled only while the server says this page is not the
                        // last.
                        smartRefreshLayout.setEnableLoadmore(!response.data.page.lastpage);

                        // Page 1 replaces the list and later pages append. Both calls pass the
                        // current share data alongside the records.
                        if (curPage == 1) {
                            mAdapter.setTradeBeanList(response.data.list, mShareDataBean);
                        } else {
                            mAdapter.addTradeBeanList(response.data.list, mShareDataBean);
                        }
                    } else if (response.state == 500) {
                        CommonUtils.showToast(RecordListActivity.this, "服务器发生异常");
                    } else {
                        CommonUtils.showToast(RecordListActivity.this, response.desc);
                    }
                }
            });
        } else {
            onLoginAction();
        }
    }

    @Override
    public void onItemClick(int position, final TradeRecordBean.TradeBean tb) {
        Intent intent = new Intent(this, RecordDetailsActivity.class);
        intent.putExtra("RecordTradeBean", tb);
        intent.putExtra("ShareListBean", mShareDataBean);
        // The details screen answers with result 10011 when the list should be reloaded; see
        // onActivityResult.
        startActivityForResult(intent, 10010);
    }

    @Override
    public void onShareClick(TradeRecordBean.TradeBean tb) {
        // mShareBean keeps the tapped record's fields for the later steps: requestShare reads its
        // order id and initSaveView builds the share card from it.
        mShareBean = new ShareBean();
        mShareBean.setExchangeCode(tb.country);
        mShareBean.setProfit(tb.profitOrLoss);
        mShareBean.setUnitTradeDeposit(tb.unitTradeDeposit);
        mShareBean.setAmount(tb.amount);
        mShareBean.setTradeType(tb.tradeType);
        mShareBean.setLiquidateTime(tb.liquidatePositionTime);
        mShareBean.setUrl(tb.url);
        mShareBean.setOrderId(tb.orderNo);

        String title = "";
        // Maps the record's country to the message title. Any unlisted country leaves the title
        // empty.
        switch (tb.country) {
            case "英国":
                title = "英国威士忌";
                break;
            case "日本":
                title = "日本威士忌";
                break;
            case "新西兰":
                title = "新西兰葡萄酒";
                break;
            case "欧洲":
                title = "欧洲葡萄酒";
                break;
            case "澳洲":
                title = "澳洲葡萄酒";
                break;
            default:
                break;
        }

        ShowOrderMessage contactMessage = ShowOrderMessage.obtain(title, tb.totalTradeDeposit + "", tb.profitOrLoss + "", tb.tradeType + "");
        // The order card goes to the group conversation with target id "888", the same target used
        // for the image in requestSendImg.
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain("888", Conversation.ConversationType.GROUP, contactMessage);

        RongIM.getInstance().sendMessage(message, "您有新消息", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                DialogUtil.showToast(RecordListActivity.this, "晒单成功");
                // Only after the chat message is delivered is the share recorded on the server; a
                // failure only shows a toast.
                requestShare();
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                DialogUtil.showToast(RecordListActivity.this, "晒单失败");
            }
        });
    }

    private void initPermission(TradeRecordBean.TradeBean tb) {
        // Asks for storage and camera permissions with request code 100. The grant callback posts
        // initSaveView to a Handler on the current thread's looper.
        XPermissionUtils.requestPermissions(this, 100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {          //权限获取成功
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
                        // alwaysDenied means the system will not show the prompt again, so the
                        // user is sent to the permission manager dialog. Otherwise an explanation
                        // dialog offers to ask again.
                        if (alwaysDenied) {           //这个权限永远拒绝
                            DialogUtil.showPermissionManagerDialog(RecordListActivity.this, "选取照片");
                        } else {
                            new AlertDialog.Builder(RecordListActivity.this)
                                    .setTitle("温馨提示")
                                    .setMessage("我们需要相机权限才能正常使用该功能")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("验证权限", new DialogInterface.OnClickListener() {
                                        @RequiresApi(api = Build.VERSION_CODES.M)
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            XPermissionUtils.requestPermissionsAgain(RecordListActivity.this, deniedPermissions, 100);
                                        }
                                    }).show();
                        }
                    }
                });
    }

    //分享相关
    private ShareBean mShareBean;

    /**
     * Passed to Shared2Dialog in its mode 3, opened after a failed, cancelled or rejected share.
     * Its share button renders the share card again through initSaveView.
     */
    private Shared2Dialog.OnShareClickListener shareClickListener = new Shared2Dialog.OnShareClickListener() {
        @Override
        public void onShareClick() {
            initSaveView();
        }

        @Override
        public void onCancelClick() {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10011 from the details screen (request 10010) reloads the list. Every other
        // result goes to UMShareAPI, so the share SDK can deliver its callbacks.
        if (requestCode == 10010 && resultCode == 10011) {
            requestShareList();
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Static and holding the activity weakly, so a pending share callback does not keep a finished
     * activity alive. The error and cancel paths reopen the retry dialog only while the activity
     * still exists.
     */
    private static class ShareListener implements UMShareListener {
        private WeakReference<RecordListActivity> mActivity;

        private ShareListener(RecordListActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
                ToastUtils.showShort("微信 收藏成功啦");
            } else {
                // Unlisted platforms leave plat empty, so the toast starts with a space.
                String plat = "";
                if (platform == SHARE_MEDIA.WEIXIN) {
                    plat = "微信";
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    plat = "朋友圈";
                } else if (platform == SHARE_MEDIA.QQ) {
                    plat = "QQ";
                } else if (platform == SHARE_MEDIA.QZONE) {
                    plat = "QQ空间";
                } else if (platform == SHARE_MEDIA.SINA) {
                    plat = "微博";
                }
                ToastUtils.showShort(plat + " 分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
                ToastUtils.showShort("微信 收藏失败");
            } else {
                String plat = "";
                if (platform == SHARE_MEDIA.WEIXIN) {
                    plat = "微信";
                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    plat = "朋友圈";
                } else if (platform == SHARE_MEDIA.QQ) {
                    plat = "QQ";
                } else if (platform == SHARE_MEDIA.QZONE) {
                    plat = "QQ空间";
                } else if (platform == SHARE_MEDIA.SINA) {
                    plat = "微博";
                }
                ToastUtils.showShort(plat + " 分享失败");
            }
            RecordListActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // Reopens the share dialog in mode 3 so the user can try again after a failed share.
            Shared2Dialog dialog = new Shared2Dialog(activity, 3, activity.shareClickListener);
            dialog.show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showShort(" 分享取消了");
            RecordListActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Shared2Dialog dialog = new Shared2Dialog(activity, 3, activity.shareClickListener);
            dialog.show();
        }

    }

    public void requestShare() {
        // Requires a logged-in user and an order id from onShareClick. Either missing value stops
        // before any request is sent.
        UserInfoBean userInfoBean = Hawk.get("USER_INFO_KEY");
        if (userInfoBean == null || userInfoBean.getUserId() == null) {
            onLoginAction();
            return;
        }
        if (mShareBean == null || mShareBean.getOrderId() == null) {
            ToastUtils.showLong("订单id为空");
            return;
        }
        Map<String, String> params = new ConcurrentHashMap<>(4);
        params.put("uid", userInfoBean.getUserId());
        params.put("oid", mShareBean.getOrderId());
        params.put("token_id", "YOUR_TOKEN_ID");
        params.put("token", "YOUR_TOKEN");
        // Records the share of order "oid" on the server; the response is AES-decrypted like the
        // share-list response.
        OkHttpUtils.post().url("http://api.shop.example/api/appapi/ap_security/profit_share")
                .params(params)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback<DsBaseBean>() {
                    @Override
                    public DsBaseBean parseNetworkResponse(Response response, int i) throws Exception {
                        String sResponse = response.body().string();
                        sResponse = AESUtils.decrypt(sResponse);
                        Gson gson = new Gson();
                        return gson.fromJson(sResponse, DsBaseBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.showLong(e.getMessage());

                    }

                    @Override
                    public void onResponse(DsBaseBean response, int i) {
                        Shared2Dialog dialog;
                        // On success the dialog is built from mShareBean, and the list is reloaded
                        // so the new share state appears. On failure the retry dialog in mode 3 is
                        // shown together with the server message.
                        if (response.getError_flag() == 0) {
                            dialog = new Shared2Dialog(RecordListActivity.this, mShareBean);
                            requestShareList();
                        } else {
                            dialog = new Shared2Dialog(RecordListActivity.this, 3, shareClickListener);
                            ToastUtils.showLong(response.getResult_msg());
                        }
                        dialog.show();

                    }
                });
    }

    /**
     * Checks with the server before posting the rendered bitmap to the group chat. Unlike the
     * other endpoints, this response is parsed as plain JSON without decryption.
     */
    private void requestSendImg(final Bitmap bitmap) {
        UserInfoBean userInfoBean = Hawk.get("USER_INFO_KEY");
        if (userInfoBean == null || userInfoBean.getUserId() == null) {
            onLoginAction();
            return;
        }
        Map<String, String> params = new ConcurrentHashMap<>(1);
        params.put("user_id", userInfoBean.getUserId());
        OkHttpUtils.post().url("http://api.shop.example/api/chatapi/ap_common/chat_send_img")
                .params(params)
                .build()
                .execute(new BaseCallBack<DsLoginDataBean>() {
                    @Override
                    public DsLoginDataBean parseNetworkResponse(Response response, int id) throws Exception {
                        String sResponse = response.body().string();
                        Gson gson = new Gson();
                        return gson.fromJson(sResponse, DsLoginDataBean.class);
                    }

                    @Override
                    public void onResponse(DsLoginDataBean response, int id) {
                        if (response.error_flag == 0) {

                            // The image is sent only when error_flag is 0 and the result is
                            // non-empty; otherwise nothing happens and nothing is shown.
                            if (response.getData() != null && response.getData().getResult() != null && !response.getData().getResult().isEmpty()) {
                                // The bitmap is written out by CommonUtils.saveBitmap. The
                                // returned URI serves as both thumbnail and local source of the
                                // ImageMessage.
                                Uri uri = CommonUtils.saveBitmap(bitmap);
                                if (uri != null) {
                                    ImageMessage img = ImageMessage.obtain(uri, uri);
                                    io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain("888", Conversation.ConversationType.GROUP, img);
                                    RongIM.getInstance().sendImageMessage(message, null, null, new RongIMClient.SendImageMessageCallback() {
                                        @Override
                                        public void onAttached(io.rong.imlib.model.Message message) {

                                        }

                                        @Override
                                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                                            ToastUtils.showShort("发送失败");
                                        }

                                        @Override
                                        public void onSuccess(io.rong.imlib.model.Message message) {
                                            ToastUtils.showShort("发送成功");
                                            // A delivered image triggers requestShare again, which
                                            // reopens the share dialog and reloads the list.
                                            requestShare();
                                        }

                                        @Override
                                        public void onProgress(io.rong.imlib.model.Message message, int i) {

                                        }
                                    });
                                } else {
                                    ToastUtils.showShort("图片发送失败");
                                }
                            }
                        }
                    }
                });
    }

    //截屏相关
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Closes the loading dialog opened by initSaveView, for both success and failure.
            LoadDialog.dismiss(RecordListActivity.this);
            if (msg.what == 200) {
                Bitmap bitmap = (Bitmap) msg.obj;
                UMImage image = new UMImage(RecordListActivity.this, bitmap);
                // The same bitmap goes two ways: to the group chat through requestSendImg and to
                // the WEIXIN_CIRCLE platform through the Umeng ShareAction, whose callback is the
                // weakly bound ShareListener.
                requestSendImg(bitmap);

                new ShareAction(RecordListActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).withText("")
                        .setCallback(new RecordListActivity.ShareListener(RecordListActivity.this)).share();
            } else {
                ToastUtils.showLong("分享图片生成失败, 请重试!");
            }
            return false;
        }
    });

    /**
     * Builds an off-screen share card from mShareBean and the stored user, renders it to a bitmap
     * after a delay, and reports the result to mHandler. Without mShareBean nothing happens.
     */
    private void initSaveView() {
        if (mShareBean == null) {
            return;
        }

        // The loading dialog is posted to the UI thread, so this works even when initSaveView is
        // reached from a non-UI callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadDialog.show(RecordListActivity.this);
            }
        });

        final UserInfoBean userInfoBean = Hawk.get("USER_INFO_KEY");
        if (userInfoBean == null) {
            return;
        }

        final View shareView = LayoutInflater.from(this).inflate(R.layout.view_share_profit, null);

        SimpleDraweeView user_avatar = (SimpleDraweeView) shareView.findViewById(R.id.user_avatar);
        SimpleDraweeView goods_image = (SimpleDraweeView) shareView.findViewById(R.id.goods_image);

        TextView user_nickname = (TextView) shareView.findViewById(R.id.user_nickname);
        TextView text1 = (TextView) shareView.findViewById(R.id.text1);
        TextView text2 = (TextView) shareView.findViewById(R.id.text2);
        TextView text3 = (TextView) shareView.findViewById(R.id.text3);
        TextView text4 = (TextView) shareView.findViewById(R.id.text4);
        TextView text5 = (TextView) shareView.findViewById(R.id.text5);
        TextView text6 = (TextView) shareView.findViewById(R.id.text6);


        if (userInfoBean.getUserImage() != null) {
            user_avatar.setImageURI(Uri.parse(userInfoBean.getUserImage()));
        }

        if (userInfoBean.getUserName() != null) {
            user_nickname.setText(userInfoBean.getUserName());
        } else {
            user_nickname.setText("示例商城");
        }


        String tradeType;
        // Trade type 1 selects the first label; every other value falls into the second.
        if (mShareBean.getTradeType() == 1) {
            tradeType = "现价定购";
        } else {
            tradeType = "结算价定购";
        }
        text1.setText(tradeType);

        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // Return as a percentage of the total deposit: profit 12.5 with unit deposit 50 and amount
        // 5 gives 12.5 / 250 * 100 = 5, formatted "5.00". A zero deposit or amount yields Infinity
        // or NaN, since this is double division.
        double percentValue = mShareBean.getProfit() / (mShareBean.getUnitTradeDeposit() * mShareBean.getAmount()) * 100;
        final String format1 = decimalFormat.format(percentValue);
        double unitTradePay = mShareBean.getUnitTradeDeposit() * mShareBean.getAmount();
        // The int casts truncate toward zero and serve only to detect whole values.
        int intTradePay = (int) mShareBean.getUnitTradeDeposit();
        int intPay = (int) unitTradePay;
        int intProfit = (int) mShareBean.getProfit();

        String format2, format3, format4;

        // whole values are shown without decimals
        if (mShareBean.getUnitTradeDeposit() == intTradePay) {
            format2 = String.valueOf(intTradePay);
        } else {
            format2 = decimalFormat.format(mShareBean.getUnitTradeDeposit());
        }
        if (unitTradePay == intPay) {
            format3 = String.valueOf(intPay);
        } else {
            format3 = decimalFormat.format(unitTradePay);
        }
        if (mShareBean.getProfit() == intProfit) {
            format4 = String.valueOf(intProfit);
        } else {
            format4 = decimalFormat.format(mShareBean.getProfit());
        }
        // The liquidation time is epoch milliseconds, formatted with TimeUtils' default pattern.
        final String format5 = "退定时间：" + TimeUtils.millis2String(mShareBean.getLiquidateTime());
        goods_image.setImageURI(Uri.parse(mShareBean.getUrl()));
        String text = mShareBean.getExchangeCode() + " " + format2 + "元 " + mShareBean.getAmount() + "件";
        text2.setText(text);
        if (format3 == null || format4 == null || format1 == null) {
            // Reports failure through mHandler so the loading dialog is still dismissed.
            mHandler.sendEmptyMessage(500);
            return;
        }
        text3.setText(format3);
        text4.setText(format4);
        text5.setText(format1);
        text6.setText(format5);

        // The inflated view has no parent, so it must be measured and laid out at screen size
        // before it can be drawn into a bitmap.
        SaveViewUtils.layoutView(shareView, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        final Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = SaveViewUtils.viewSaveToImage(shareView);
                Message msg = new Message();
                if (bitmap != null) {
                    msg.what = 200;
                    msg.obj = bitmap;
                } else {
                    msg.what = 500;
                }
                mHandler.sendMessage(msg);
            }
        };

        // Rendering waits 3000 ms on a Handler of the current thread. Fresco loads the two
        // SimpleDraweeView images asynchronously, and capturing at once could draw them before
        // they appear. The delay is a fixed wait, not a load signal.
        new Handler().postDelayed(mRunnable, 3000);
    }
}
