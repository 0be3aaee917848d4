/*
 * Shows income statistics for a chosen period. The segment control sets mTimeType, and both a
 * segment click and a pull-to-refresh call initData. initData rereads the LoginBean from Hawk and
 * sends a PUT with a {"timeType":n} JSON body, with the access token in the query string. The
 * reply is parsed with Gson; on state 200 the total and a per-day list are rendered, each amount
 * divided by 100 and shown with two decimals. onCreate starts a refresh automatically, and the
 * callbacks stop the refresh animation on both success and error.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.StatisticsBean;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sevenheaven.segmentcontrol.SegmentControl;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class StatisticsActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout smartRefreshLayout;
    private SegmentControl segmentControl;
    /**
     * Always the segment index plus one. Its starting value of 2 matches setSelectedIndex(1) in
     * bindView.
     */
    private int mTimeType = 2;
    private LoginBean loginBean;
    private TextView mTotalTv;
    private RecyclerView mRecy;

    /**
     * Content type used for the PUT body built in requestData.
     */
    public static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        mImmersionBar.titleBar(R.id.top_layout).statusBarDarkFont(true).init();

        bindView();

        initRefreshAndLoadMore();

        // Must follow initRefreshAndLoadMore: the automatic refresh calls the listener set there,
        // so the first load takes the same path as a manual pull.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    private void bindView() {
        mTotalTv = findViewById(R.id.statistics_total);
        mRecy = findViewById(R.id.statistics_recy);
        smartRefreshLayout = findViewById(R.id.SmartRefreshLayout);
        segmentControl = findViewById(R.id.segment_control);
        findViewById(R.id.back).setOnClickListener(this);
        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Index 0 gives timeType 1, index 1 gives 2, and so on. The data is reloaded right
                // away without waiting for a pull.
                mTimeType = index + 1;
                initData();
            }
        });
        segmentControl.setSelectedIndex(1);
    }

    private void initRefreshAndLoadMore() {
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        // Only pull-to-refresh is enabled, because the whole list arrives in one response.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });
    }

    private void initData() {
        // Reread on every load; requestData dereferences loginBean.accessToken, so a stored login
        // is required.
        loginBean = Hawk.get("USER_LOGIN");
        requestData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void initRecy(StatisticsBean.DataBean data) {
        final DecimalFormat df = new DecimalFormat("0.00");
        // The income is divided by 100 and formatted with two decimals; for example, 12345 becomes
        // "123.45" with the prefix and unit around it.
        String total = "合计：" + df.format(((double) data.getIncome()) / 100) + "元";
        mTotalTv.setText(total);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecy.setLayoutManager(linearLayoutManager);
        // A new layout manager and adapter are built on each successful response, replacing the
        // previous list entirely.
        CommonAdapter<StatisticsBean.DataBean.ListBean> adapter = new CommonAdapter<StatisticsBean.DataBean.ListBean>(this, R.layout.item_statistics, data.getList()) {
            @Override
            protected void convert(ViewHolder holder, StatisticsBean.DataBean.ListBean listBean, int position) {
                TextView mDateDayTv = holder.getView(R.id.statistics_day);
                TextView mStatusTv = holder.getView(R.id.statistics_status);
                TextView mAmountTv = holder.getView(R.id.statistics_amount);
                TextView mDateTv = holder.getView(R.id.statistics_date);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The day shown is the last "-"-separated part of the yyyy-MM-dd string, so a date
                // ending "-07" displays "07".
                String time = TimeUtils.millis2String(listBean.getStatisticsTime(), sdf);
                String split[] = time.split("-");
                String day = split[split.length - 1];
                mDateDayTv.setText(day);

                // Same scaling as the total: 500 becomes "5.00" followed by the unit.
                String amuont = df.format(((double) listBean.getStatisticsRental()) / 100) + "元";
                mAmountTv.setText(amuont);

                mDateTv.setText(time);
            }
        };
        mRecy.setAdapter(adapter);
    }

    private void requestData() {
        // Built by string concatenation; mTimeType 3 gives {"timeType":3}.
        String identities = "{\"timeType\":" + mTimeType + "}";
        OkHttpUtils.put()
                .url("https://broker.example/api/vbroker/statistics?access_token=" + loginBean.accessToken)
                .requestBody(RequestBody.create(JSON, identities))
                .build().execute(new Callback<StatisticsBean>() {
            @Override
            public StatisticsBean parseNetworkResponse(Response response, int i) throws Exception {
                // Converts the body to a StatisticsBean here, so onResponse receives the parsed
                // object.
                return new Gson().fromJson(response.body().string(), StatisticsBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtils.showLong(e.getMessage());
                // Ends the refresh on failure too; otherwise the refresh header would keep
                // spinning.
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onResponse(StatisticsBean data, int i) {
                smartRefreshLayout.finishRefresh();
                // State 200 means success. Any other state shows desc as a toast and leaves the
                // current list unchanged.
                if (data.state == 200) {
                    initRecy(data.getData());
                } else {
                    ToastUtils.showLong(data.desc);
                }
            }
        });
    }
}
