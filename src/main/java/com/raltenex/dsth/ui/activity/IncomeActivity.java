/*
 * Shows a paged list of income and transfer-out records, with a type filter and a date range, and
 * a footer with the summed totals. Every load goes through the SmartRefreshLayout. Calling
 * autoRefresh fires onRefresh, which resets to page 1, and pulling up fires onLoadmore, which
 * moves to the next page. Both call initData and then requestData, which sends type, page and
 * dates as JSON in a PUT request. The menu, the query button and the first start all call
 * autoRefresh, so a changed filter or date always reloads from page 1. The response either
 * replaces or extends the adapter's list, depending on curPage.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.IncomeBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.lib.toprightmenu.MenuItem;
import com.raltenex.dsth.lib.toprightmenu.TopRightMenu;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class IncomeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mNavRightBtn;
    private TextView mStartTv;
    private TextView mEndTv;
    private TextView mQueryBtn;
    private LinearLayout mStartLayout;
    private LinearLayout mEndLayout;
    private TopRightMenu mTopRightMenu;
    private TimePickerView pickerView;
    /**
     * Hold the start and end dates currently shown in the date picker, so the picker reopens on
     * the last date chosen.
     */
    private Calendar calendarOne = Calendar.getInstance(Locale.CHINA);
    private Calendar calendarTwo = Calendar.getInstance(Locale.CHINA);
    //查询时间
    private int yearOfStart = calendarOne.get(Calendar.YEAR);
    private int monthOfStart = calendarOne.get(Calendar.MONTH) + 1;
    /**
     * This is one day before today. On the 1st of a month it is 0, and lenient Calendar.set rolls
     * that back: a day of 0 in March becomes the last day of February.
     */
    private int dayOfStart = calendarOne.get(Calendar.DAY_OF_MONTH) - 1;
    private RecyclerView mRecy;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The page being requested, 1-based. onRefresh sets it back to 1, onLoadmore increments it,
     * and onError decrements it again.
     */
    private int curPage = 1;
    private SubAdapter mAdapter;
    private LoginBean loginBean;
    /**
     * Equals the menu position clicked, so menu order must stay all (0), rebate (1), transfer-out
     * (2).
     */
    private int mType = 0; //0=全部  1=返佣  2=转出
    /**
     * Start and end dates are sent as empty strings until the user picks one. After that they hold
     * yyyy-MM-dd text.
     */
    private String mStartDate = "";
    private String mEndDate = "";
    public static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private TextView mTotalTv;
    /**
     * Amounts arrive as integer cents and are divided by 100 before formatting, so 12345 is shown
     * as "123.45".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * The data of the last successful response. onLoadmore reads its last-page flag, and the
     * totals line reads its sums.
     */
    private IncomeBean.DataBean mDataBean;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        mImmersionBar.titleBar(R.id.top_layout).statusBarDarkFont(true).init();
        bindView();
        initRefreshAndLoadMore();
        // Fires the refresh listener, so the first load takes the same path as a pull-down.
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
        mStartTv = (TextView) findViewById(R.id.date_start_tv);
        mEndTv = (TextView) findViewById(R.id.date_end_tv);
        mRecy = (RecyclerView) findViewById(R.id.income_recy);
        mTotalTv = (TextView) findViewById(R.id.income_total);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.nav_right).setOnClickListener(this);
        findViewById(R.id.income_query_btn).setOnClickListener(this);
        findViewById(R.id.date_start_layout).setOnClickListener(this);
        findViewById(R.id.date_end_layout).setOnClickListener(this);
        initMenu();
        // Sets calendarOne to yesterday, so the start picker opens on that day.
        calendarOne.set(yearOfStart,monthOfStart-1,dayOfStart);
        mAdapter = new SubAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecy.setLayoutManager(linearLayoutManager);
        mRecy.setAdapter(mAdapter);

    }

    private void initRefreshAndLoadMore() {

        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setEnableFooterTranslationContent(false);

        //触发刷新,加载自动调用
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes onResponse replace the list rather than append to it.
                curPage = 1;
                initData();
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Before the first successful response there is no paging info. Loading then just
                // stops without sending a request.
                if (mDataBean == null || mDataBean.getPage().isLastpage()){
                    smartRefreshLayout.finishLoadmore();
                }else {
                    // The page number is moved forward before the request is sent. onError moves
                    // it back so that the next pull-up retries the same page.
                    curPage++;
                    initData();
                }
            }
        });
    }

    private void initData() {
        // The stored login is read again on every request. requestData takes its access token from
        // it.
        loginBean = (LoginBean) Hawk.get("USER_LOGIN");
        requestData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.nav_right:
                mTopRightMenu.showAsDropDown(view, -SizeUtils.dp2px(30), 0, 0);
                break;
            case R.id.date_start_layout:
                showTimePicker(true);
                break;
            case R.id.date_end_layout:
                showTimePicker(false);
                break;
            case R.id.income_query_btn:
                // Reloads from page 1 with the current type and dates.
                smartRefreshLayout.autoRefresh();
                break;
        }
    }

    private void requestData() {
        //发送请求
        //0=全部  1=返佣  2=转出
        String content = "{\"type\":" + mType + ",\"pageNo\":" + curPage + ",\"startTime\":\"" + mStartDate + "\",\"endTime\":\"" + mEndDate + "\"}";

        LogUtils.i(content);

        // PUT request with the access token as a query parameter and the JSON as the body.
        OkHttpUtils.put().url("https://opensdk.broker.example/api/vbroker/query?access_token=" + loginBean.accessToken)
                .requestBody(RequestBody.create(JSON, content)).build()
                .execute(new Callback<IncomeBean>() {
                    @Override
                    public IncomeBean parseNetworkResponse(Response response, int id) throws Exception {
                        // The body can be read only once, so it is kept in result for both the log
                        // line and the parse.
                        String result = response.body().string();
                        LogUtils.i(result);
                        return new Gson().fromJson(result, IncomeBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                        // Undoes the increment from onLoadmore. Page 1 is never decremented.
                        if (curPage > 1) {
                            curPage--;
                        }
                        // Either a refresh or a load-more may be running, so both animations are
                        // finished.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(IncomeBean response, int id) {
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                        // A state of 200 marks success. On any other state only the desc message
                        // is shown, and the list and totals stay as they were.
                        if (response.state == 200) {
                            mDataBean = response.getData();
                            // Page 1 replaces the adapter's list. Later pages are appended to it.
                            if (curPage == 1) {
                                mAdapter.setListBeanList(response.getData().getList());
                            } else {
                                mAdapter.addListBeanList(response.getData().getList());
                            }
                            // The totals come from the latest response's sums in cents, not from
                            // summing the rows on screen.
                            String total = "合计：收入" + df.format((double) mDataBean.getIncomeSum() / 100) + "元  转出" + df.format((double) mDataBean.getPaymentSum() / 100) + "元";
                            mTotalTv.setText(total);
                        }else {
                            ToastUtils.showLong(response.desc);
                        }
                    }
                });
    }

    private void initMenu() {
        mTopRightMenu = new TopRightMenu(this);

        //添加菜单项
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem("       全部        "));
        menuItems.add(new MenuItem("       返佣        "));
        menuItems.add(new MenuItem("       转出        "));

        mTopRightMenu
                .setHeight(SizeUtils.dp2px(50) * 3)
                .showIcon(false)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // The menu position becomes the request's type code directly.
                        mType = position;
                        mTopRightMenu.dismiss();
                        smartRefreshLayout.autoRefresh();
                    }
                });
    }

    /**
     * 打开时间选择器
     *
     * @param isStartDate 是否选择开始日期
     */
    private void showTimePicker(final boolean isStartDate) {
        // The picker's range runs from the first day of the fixed start year to the last day of
        // the current year.
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.set(1990, 0, 1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(endCalendar.get(Calendar.YEAR), 11, 31);

        pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Updates the label, the calendar used when the picker reopens, and the date
                // string sent with the request. Nothing is re-queried until the query button is
                // pressed.
                if (isStartDate) {
                    mStartTv.setText(getTime(date, true));
                    calendarOne.setTime(date);
                    mStartDate = getTime(date, true);
                } else {
                    mEndTv.setText(getTime(date, true));
                    calendarTwo.setTime(date);
                    mEndDate = getTime(date, true);
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData delivers the selected date to the OnTimeSelectListener above,
                        // and the picker is then dismissed.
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
                .setRangDate(beginCalendar, endCalendar)
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .build();

        pickerView.show();
    }

    /**
     * flag chooses date-only formatting when true, and every call in this class passes true.
     */
    private static String getTime(Date date, boolean flag) {

        SimpleDateFormat format = new SimpleDateFormat(flag ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss");

        return format.format(date);
    }


    /**
     * Owns the displayed rows. setListBeanList swaps in a response's list, and addListBeanList
     * appends to the current one.
     */
    class SubAdapter extends RecyclerView.Adapter<SubViewHolder> {

        private List<IncomeBean.DataBean.ListBean> mBeanList;

        private void setListBeanList(List<IncomeBean.DataBean.ListBean> listBeanList) {
            // Keeps the response's list itself, so later appends go into that same list object.
            mBeanList = listBeanList;
            notifyDataSetChanged();
        }

        private void addListBeanList(List<IncomeBean.DataBean.ListBean> list) {
            // Appending before any set starts from a new empty list.
            if (mBeanList == null) {
                mBeanList = new ArrayList<>();
            }
            mBeanList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public SubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SubViewHolder(LayoutInflater.from(IncomeActivity.this).inflate(R.layout.item_income, parent, false));
        }

        @Override
        public void onBindViewHolder(SubViewHolder holder, int position) {
            IncomeBean.DataBean.ListBean bean = mBeanList.get(position);
            String status;
            // Type 1 is shown as a rebate with its income amount. Any other type is shown as a
            // transfer-out with its payment amount.
            if (bean.getType() == 1) {
                status = "返佣";
            } else {
                status = "转出";
            }
            holder.mStatusTv.setText(status);
            String amount;
            if (bean.getType() == 1) {
                amount = df.format((double) bean.getIncome() / 100) + "元";
            } else {
                amount = df.format((double) bean.getPayment() / 100) + "元";
            }
            holder.mAmountTv.setText(amount);
            String clientId = "客户ID：" + bean.getClient_user_id();
            holder.mClientIdTv.setText(clientId);
            // The record time is in milliseconds and is formatted with TimeUtils' default pattern.
            String date = TimeUtils.millis2String(bean.getTime());
            holder.mDateTv.setText(date);
        }

        @Override
        public int getItemCount() {
            // Zero rows until the first list arrives.
            return mBeanList != null ? mBeanList.size() : 0;
        }
    }

    /**
     * Caches the four text views of an item_income row so binding does not look them up again.
     */
    class SubViewHolder extends RecyclerView.ViewHolder {
        TextView mStatusTv;
        TextView mAmountTv;
        TextView mClientIdTv;
        TextView mDateTv;

        SubViewHolder(View view) {
            super(view);
            mStatusTv = (TextView) view.findViewById(R.id.income_status);
            mAmountTv = (TextView) view.findViewById(R.id.income_amount);
            mClientIdTv = (TextView) view.findViewById(R.id.income_client_id);
            mDateTv = (TextView) view.findViewById(R.id.income_date);
        }
    }
}
