/*
 * Lists the signed-in user's account money log (payment details) for a chosen month and type, with
 * pull-to-refresh, paging and the month's income and expense totals. The date and type pickers
 * only change the dateStr and type fields; the query button or a pull-down then resets curPage to
 * 1 and calls requestPaymentDetail. That method reads the stored login and calls requestData,
 * which builds a URL from type, curPage, token and date, and fills the adapter from the response:
 * page 1 replaces the rows, later pages append them. Load-more is switched off at the start and
 * turned on only while the server reports that the current page is not the last one. onSuccess
 * handles the same bean when it arrives through a PaymentDetailRequest instead.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.PaymentAdapter;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.PaymentDetailBean;
import com.raltenex.dsth.bean.request.PaymentDetailRequest;
import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.net.BaseResponse;
import com.raltenex.dsth.util.UIUtils;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

public class PaymentDetailsActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;
    private PaymentAdapter adapter;
    private TimePickerView pickerView;
    private OptionsPickerView pvOptions;
    private TextView dateTv, typeTv;
    private TextView moneyInTv, moneyOutTv;
    /**
     * Holds the month last chosen in the date picker, so the picker reopens on that month.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private int yearOfStart = calendar.get(Calendar.YEAR);
    private int monthOfStart = calendar.get(Calendar.MONTH);
    private int dayOfStart = calendar.get(Calendar.DAY_OF_MONTH);
    private String dateStr;
    /**
     * One-based page index; reset to 1 on refresh, incremented on load-more and stepped back when
     * that request fails.
     */
    private int curPage = 1;
    /**
     * Index of the chosen entry in the type menu (0, 1 or 2), sent as a path segment of the
     * request URL.
     */
    private int type = 0;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentdetails);

        bindViews();

        initListener();

        requestPaymentDetail();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void bindViews() {

        // 标题
        findViewById(R.id.nav_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.nav_title)).setText("收支明细");

        // 查询按钮
        TextView navRightBtn = (TextView) findViewById(R.id.nav_right);

        // Cast is valid only while the title bar puts nav_right inside a RelativeLayout; the
        // params are then resized to wrap content with a right margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) navRightBtn.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.setMargins(0, 0, UIUtils.dip2Px(15), 0);
        // -1 is RelativeLayout.TRUE, so the button is centred vertically.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

        navRightBtn.setText("查询");
        navRightBtn.setOnClickListener(this);
        navRightBtn.setVisibility(View.VISIBLE);
        navRightBtn.setPadding(UIUtils.dip2Px(15), UIUtils.dip2Px(4), UIUtils.dip2Px(15), UIUtils.dip2Px(4));
        navRightBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_nav_right));

        dateTv = (TextView) findViewById(R.id.date_text);
        typeTv = (TextView) findViewById(R.id.type_text);
        moneyInTv = (TextView) findViewById(R.id.moneyIn_text);
        moneyOutTv = (TextView) findViewById(R.id.moneyOut_text);

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March yields 2 + 1 = 3 and the text reads "year-3" with
        // no leading zero, whereas getTime pads the month, as in "03".
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        dateStr = year + "-" + month;
        dateTv.setText(dateStr);

        findViewById(R.id.payment_query_btn).setOnClickListener(this);
        findViewById(R.id.date_layout).setOnClickListener(this);
        findViewById(R.id.type_layout).setOnClickListener(this);

        // 开启刷新
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        smartRefreshLayout.autoRefresh(); // 第一次进入触发自动刷新
        // Kept off until onResponse reports a page that is not the last.
        smartRefreshLayout.setEnableLoadmore(false);

        // 收支列表
        mRecyclerView = (RecyclerView) findViewById(R.id.payment_recyclerView);
        initRecyclerView();
    }

    private void initListener() {

        // 下拉时内容不跟随头部移动
        smartRefreshLayout.setEnableHeaderTranslationContent(false);

        // 刷新回调
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // A refresh always starts again from the first page, so onResponse replaces the
                // list instead of appending.
                curPage = 1;
                requestPaymentDetail();
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                curPage += 1;
                requestPaymentDetail();
            }
        });
    }

    private void initRecyclerView() {

        adapter = new PaymentAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.nav_right:
            case R.id.payment_query_btn:
                smartRefreshLayout.autoRefresh();
                break;
            case R.id.date_layout:
                showDateDialog();
                break;
            case R.id.type_layout:
                showTypeDialog();
                break;
        }
    }

    private void showDateDialog() {

        Calendar startDate = Calendar.getInstance();
        // The picker accepts months from January 1990 up to December of the current year; setType
        // below shows only the year and month wheels.
        startDate.set(1990, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), Calendar.DECEMBER, 1);

        pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The new month takes effect only on the next request, which the query button or a
                // pull-down sends.
                dateStr = getTime(date);
                dateTv.setText(dateStr);
                calendar.setTime(date);
            }
        }).setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

            @Override
            public void customLayout(View v) {

                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData makes the picker call onTimeSelect above with the selected
                        // date before it is closed.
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
        }).setDate(calendar).setRangDate(startDate, endDate).setType(new boolean[]{true, true, false, false, false, false}).isCenterLabel(false).build();
        pickerView.show();
    }

    private void showTypeDialog() {

        String[] typeMenu = new String[]{"全部", "收入", "支出"};
        final List<String> list = Arrays.asList(typeMenu);

        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                typeTv.setText(list.get(options1));

                // Only records the choice; the list is not reloaded until the user queries or
                // refreshes.
                type = options1;
            }
        })
                .setCancelColor(ContextCompat.getColor(this, R.color.selected))
                .setSubmitColor(ContextCompat.getColor(this, R.color.orange))
                .setSelectOptions(type)
                .build();

        pvOptions.setPicker(list);//一级选择器
        pvOptions.show();
    }

    /*
        请求收支明细
     */
    private void requestPaymentDetail() {

        // Reads the login saved under "USER_LOGIN"; with none stored, onLoginAction is called and
        // no request is sent.
        LoginBean loginBean = (LoginBean) Hawk.get("USER_LOGIN");
        if (loginBean != null) {
            requestData(loginBean);
        } else {
            onLoginAction();
        }
    }

    private void requestData(LoginBean loginBean) {

        // Built as findAcctMoneyLog/{type}/{curPage}; for example type 1 on page 2 gives
        // ".../1/2?access_token=...", and the date parameter is appended when dateStr is set.
        String url = "https://opensdk.trade.example/api/trade/record/findAcctMoneyLog/" + type + "/" + curPage + "?access_token=" + loginBean.accessToken;
        if (dateStr != null) {
            url = "https://opensdk.trade.example/api/trade/record/findAcctMoneyLog/" + type + "/" + curPage + "?access_token=" + loginBean.accessToken + "&date=" + dateStr;
        }
        OkHttpUtils.get().url(url).build().execute(new Callback<PaymentDetailBean>() {
            @Override
            public PaymentDetailBean parseNetworkResponse(Response response, int id) throws Exception {

                // Parses the raw body into the bean here, and that bean is what onResponse
                // receives.
                String jsonData = response.body().string();
                PaymentDetailBean detailBean = new Gson().fromJson(jsonData, PaymentDetailBean.class);
                return detailBean;
            }

            @Override
            public void onError(Call call, Exception e, int id) {

                // Both are finished because the failed request may have come from either a refresh
                // or a load-more.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
                // Undoes the load-more increment; for example a failed request for page 3 leaves
                // curPage at 2, so the next load-more asks for page 3 again.
                if (curPage > 1) {
                    curPage -= 1;
                }
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(PaymentDetailBean detailBean, int id) {

                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();

                // Only state 200 updates the list; any other state shows the server's desc text
                // and leaves the rows and totals as they were.
                if (detailBean.getState() == 200) {
                    if (curPage != 1) {
                        adapter.addListBeans(detailBean.getData().getList());
                    } else {
                        adapter.setListBeans(detailBean.getData().getList());
                    }
                    // The totals come with every page and are overwritten each time, not added up
                    // across pages.
                    moneyInTv.setText("¥ " + detailBean.getData().getMoneyIn());
                    moneyOutTv.setText("- ¥ " + detailBean.getData().getMoneyOut());
                    // Once the server marks a page as the last, load-more turns off until a later
                    // response reports otherwise.
                    smartRefreshLayout.setEnableLoadmore(detailBean.getData().getPage().isLastpage() ? false : true);
                } else {
                    ToastUtils.showLong(detailBean.getDesc());
                }
            }
        });
    }

    /**
     * Handles the same bean arriving through the BaseRequest path; it updates the list like
     * onResponse, shows a short toast on state 500, and ignores a null response.
     */
    @Override
    public void onSuccess(BaseRequest request, BaseResponse response) {
        super.onSuccess(request, response);

        if (request instanceof PaymentDetailRequest) {

            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();

            PaymentDetailBean detailBean = (PaymentDetailBean) response;
            if (detailBean != null) {
                if (detailBean.getState() == 200) {
                    if (curPage != 1) {
                        adapter.addListBeans(detailBean.getData().getList());
                    } else {
                        adapter.setListBeans(detailBean.getData().getList());
                    }
                    moneyInTv.setText("¥ " + detailBean.getData().getMoneyIn());
                    moneyOutTv.setText("- ¥ " + detailBean.getData().getMoneyOut());
                    smartRefreshLayout.setEnableLoadmore(detailBean.getData().getPage().isLastpage() ? false : true);
                }

                if (detailBean.getState() == 500) {
                    Toast.makeText(getApplicationContext(), "服务器发生异常", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Pads the month to two digits, so a date in March becomes "yyyy-03".
     */
    private static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }
}
