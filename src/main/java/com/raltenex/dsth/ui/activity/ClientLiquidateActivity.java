/*
 * Shows a paged list of clients' closed trades, filtered by client ID, spec and a start and end
 * date. The filter widgets only write into mClientId, mSpec, mStartDate and mEndDate. A pull-down
 * or the query button triggers a refresh, which resets curPage to 1 and posts those four fields as
 * JSON to the trade history endpoint. The OkHttp callback runs off the main thread and passes its
 * outcome to mHandler, which stores mDataBean, fills or extends the adapter and ends the refresh
 * and load-more animations. Load-more raises curPage and appends results, and it stops asking once
 * the server marks the last page.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.ClientLiquidateBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.ParitiesBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * DESC: 客户平仓记录
 */
public class ClientLiquidateActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Media type of the JSON POST body built in requestData.
   */
  public static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

  private RecyclerView mRecy;
  private LinearLayout mAllNormsLayout;
  private TextView mAllNormsTv;
  private LinearLayout mStartLayout;
  private TextView mStartTv;
  private LinearLayout mEndLayout;
  private TextView mEndTv;
  private EditText mInputEt;
  private TextView mTotalTv;
  private LinearLayout mFilterLayout;
  private SmartRefreshLayout smartRefreshLayout;

  private SubAdapter mAdapter;

  private OptionsPickerView pvOptions;
  private TimePickerView pickerView;
  /**
   * Picker position of the last chosen spec, so the spec picker reopens on it; 0 is the "all
   * specs" entry.
   */
  private int selectedIndex;
  private LoginBean loginBean;
  /**
   * calendarOne backs the start-date picker and calendarTwo the end-date picker; onTimeSelect
   * updates each one, so its picker reopens on the last chosen date.
   */
  private Calendar calendarOne = Calendar.getInstance(Locale.CHINA);
  private Calendar calendarTwo = Calendar.getInstance(Locale.CHINA);
  private int yearOfStart = calendarOne.get(Calendar.YEAR);
  private int monthOfStart = calendarOne.get(Calendar.MONTH) + 1;
  /**
   * One less than today's day, so the start picker opens on yesterday; on the 1st this is 0, which
   * the lenient Calendar rolls back to the last day of the previous month when bindView sets it.
   */
  private int dayOfStart = calendarOne.get(Calendar.DAY_OF_MONTH) - 1;
  /**
   * Data from the last response with state 200; setupView reads its list and totals, and load-more
   * checks its page info to decide whether another page exists.
   */
  private ClientLiquidateBean.DataBean mDataBean;
  /**
   * Page number, starting at 1, that goes into the request URL; 1 makes setupView replace the
   * list, and any higher value makes it append.
   */
  private int curPage = 1;
  private DecimalFormat df = new DecimalFormat("0.00");
  /**
   * These four filters are copied into every page request; the "all" choices for client and spec
   * store an empty string, and the dates stay empty until a date is picked.
   */
  private String mStartDate = "";
  private String mEndDate = "";
  private String mSpec = "";
  private String mClientId = "";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_clientliquidate);

    mImmersionBar.titleBar(R.id.top_layout)
        .statusBarDarkFont(true)
        .keyboardEnable(true)
        .init();

    bindView();
    initRefreshAndLoadMore();
    // autoRefresh fires the refresh listener, which makes the first request, so data loads without
    // any user action.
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
    mFilterLayout = findViewById(R.id.liquidate_filter_layout);
    mInputEt = findViewById(R.id.liquidate_input);
    mStartTv = findViewById(R.id.date_start_tv);
    mEndTv = findViewById(R.id.date_end_tv);
    mAllNormsTv = findViewById(R.id.liquidate_allNorms_tv);
    mTotalTv = findViewById(R.id.liquidate_total);
    mRecy = findViewById(R.id.liquidate_recy);
    smartRefreshLayout = findViewById(R.id.SmartRefreshLayout);

    findViewById(R.id.back).setOnClickListener(this);
    findViewById(R.id.nav_right).setOnClickListener(this);
    findViewById(R.id.liquidate_allClient).setOnClickListener(this);
    findViewById(R.id.date_start_layout).setOnClickListener(this);
    findViewById(R.id.date_end_layout).setOnClickListener(this);
    findViewById(R.id.liquidate_allNorms).setOnClickListener(this);
    findViewById(R.id.liquidate_query_btn).setOnClickListener(this);

    mAdapter = new SubAdapter();
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mRecy.setLayoutManager(linearLayoutManager);
    mRecy.setAdapter(mAdapter);

    // Puts yesterday's date (see dayOfStart) into the start calendar for the picker only;
    // mStartDate stays empty, so the first query sends no start date.
    calendarOne.set(yearOfStart, monthOfStart - 1, dayOfStart);

    mInputEt.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // The typed text is the client filter; emptied by hand or by liquidate_allClient, it shows
      // every client again.
      @Override public void afterTextChanged(Editable s) {
        // Trimmed, so surrounding spaces never reach the request.
        mClientId = s.toString().trim();
      }
    });
  }

  private void initRefreshAndLoadMore() {
    smartRefreshLayout.setEnableHeaderTranslationContent(false);
    smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh always restarts at page 1, so setupView replaces the list instead of appending
        // to stale rows.
        curPage = 1;
        initData();
      }
    });

    smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
      @Override
      public void onLoadmore(RefreshLayout refreshlayout) {
        // If nothing has loaded yet or the last page is already shown, the spinner is stopped
        // without a request and curPage is left unchanged.
        if (mDataBean == null || mDataBean.getPage().isLastpage()) {
          smartRefreshLayout.finishLoadmore();
        } else {
          curPage++;
          initData();
        }
      }
    });
  }

  private void initData() {
    // The login bean is read again from Hawk before every request, because requestData uses its
    // access token to build the URL.
    loginBean = Hawk.get("USER_LOGIN");
    requestData();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        finish();
        break;
      case R.id.nav_right:
        // nav_right shows or hides the filter panel.
        if (mFilterLayout.getVisibility() == View.VISIBLE) {
          mFilterLayout.setVisibility(View.GONE);
        } else {
          mFilterLayout.setVisibility(View.VISIBLE);
        }
        break;
      case R.id.liquidate_allClient:
        mClientId = "";
        mInputEt.setText("");
        mInputEt.clearFocus();
        break;
      case R.id.date_start_layout:
        showTimePicker(true);
        break;
      case R.id.date_end_layout:
        showTimePicker(false);
        break;
      case R.id.liquidate_allNorms:
        showSpecPicker();
        break;
      case R.id.liquidate_query_btn:
        // The query goes through autoRefresh, so the current filters are sent starting again from
        // page 1.
        smartRefreshLayout.autoRefresh();
        KeyboardUtils.hideSoftInput(mInputEt);
        break;
    }
  }

  private void requestData() {
    // Built with Gson so user input is escaped properly
    JsonObject json = new JsonObject();
    json.addProperty("deposit", mSpec);
    json.addProperty("userId", mClientId);
    json.addProperty("startTime", mStartDate);
    json.addProperty("endTime", mEndDate);
    String content = json.toString();
    LogUtils.i(content);
    // The page number is the last path segment and the token a query parameter; for page 3 the
    // path ends in "/3?access_token=" followed by the token.
    String url = "https://api.tradeservice.example/api/trade/record/getBrokerUserTradeHistoryOrderList/" + curPage
        + "?access_token=" + loginBean.accessToken;
    RequestBody requestBody = RequestBody.create(JSON, content);
    // A new client is built for each request.
    OkHttpClient mOkHttpClient = new OkHttpClient();
    Request request = new Request.Builder()
        .url(url).post(requestBody)
        .build();
    Call call = mOkHttpClient.newCall(request);
    call.enqueue(new Callback() {
      @Override public void onFailure(Call call, IOException e) {
        Message msg = new Message();
        // A String obj marks a network failure. String.valueOf turns a null exception message
        // into "null" for the toast.
        msg.what = 0;
        msg.obj = String.valueOf(e.getMessage());
        mHandler.sendMessage(msg);
      }

      @Override public void onResponse(Call call, Response response) throws IOException {
        // The body is read on OkHttp's background thread, and nothing here touches views; all UI
        // work waits for mHandler.
        String result = response.body().string();
        ClientLiquidateBean bean;
        try {
          bean = new Gson().fromJson(result, ClientLiquidateBean.class);
        } catch (JsonParseException e) {
          bean = null;
        }
        Message msg = new Message();
        if (bean == null) {
          msg.what = 0;
          msg.obj = response.code() + " " + response.message();
          mHandler.sendMessage(msg);
          return;
        }
        // The server state code becomes `what`; the handler reads any non-String obj as a bean.
        msg.what = bean.state;
        msg.obj = bean;
        mHandler.sendMessage(msg);
      }
    });
  }

  private void setupView() {
    if (curPage == 1) {
      // The first page replaces the adapter's list reference; later pages are appended to it.
      mAdapter.setBeanList(mDataBean.getList());
    } else {
      mAdapter.addBeanList(mDataBean.getList());
    }
    // The count is the server's record total across all pages, not the number of rows shown; the
    // brokerage sum is formatted with two decimals, so 12.5 shows as "12.50".
    String total = "共交易：" + mDataBean.getPage().getRecordcount() + "笔  佣金 "
        + df.format(mDataBean.getSumBrokerage()) + "元";
    mTotalTv.setText(total);
  }

  /**
   * Built during field initialisation on the main thread, so this handler runs on the main looper,
   * and views can be updated here. A state other than 200 shows no toast and changes no data; it
   * only ends the animations and rolls back a load-more page.
   */
  private Handler mHandler = new Handler(new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {
      boolean loaded = false;
      if (msg.obj instanceof String) {
        ToastUtils.showLong((String) msg.obj);
      } else {
        ClientLiquidateBean bean = (ClientLiquidateBean) msg.obj;
        if (bean.state == 200) {
          mDataBean = bean.getData();
          setupView();
          loaded = true;
        }
      }
      // A failed load-more gives its page back so the next attempt asks for it again.
      if (!loaded && curPage > 1) {
        curPage--;
      }
      // Both animations are ended on every outcome, because the handler cannot tell whether a
      // refresh or a load-more started the request.
      smartRefreshLayout.finishRefresh();
      smartRefreshLayout.finishLoadmore();
      return false;
    }
  });

  private void showSpecPicker() {
    // Index 0 is the "all specs" label; the other entries are sent literally as the deposit
    // filter.
    final String[] typeMenu = new String[]{"全部规格", "20", "300", "1000"};
    final List<String> list = Arrays.asList(typeMenu);

    pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
      @Override public void onOptionsSelect(int options1, int option2, int option3, View v) {
        //返回的分别是三个级别的选中位置
        mAllNormsTv.setText(list.get(options1));
        // Choosing option 0 clears the filter to an empty string instead of sending the label
        // text.
        if (options1 == 0) {
          mSpec = "";
        } else {
          mSpec = list.get(options1);
        }
        selectedIndex = options1;
      }
    })
        .setCancelColor(ContextCompat.getColor(this, R.color.selected))
        .setSubmitColor(ContextCompat.getColor(this, R.color.orange))
        .setSelectOptions(selectedIndex)
        .build();
    pvOptions.setPicker((List) list);
    pvOptions.show();
  }

  private void showTimePicker(final boolean isStartDate) {
    // Dates can be picked from 1 January 1990 to 31 December of the current year.
    Calendar startCalendar = Calendar.getInstance();
    startCalendar.set(1990, 0, 1);
    Calendar endCalendar = Calendar.getInstance();
    endCalendar.set(endCalendar.get(Calendar.YEAR), Calendar.DECEMBER, 31);

    pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
      @Override
      public void onTimeSelect(Date date, View v) {//选中事件回调
        if (isStartDate) {
          // The label and the request field both use yyyy-MM-dd, so the same date, such as
          // "2019-03-05", is shown and sent.
          mStartTv.setText(getTime(date, true));
          calendarOne.setTime(date);
          mStartDate = getTime(date, true);
        } else {
          mEndTv.setText(getTime(date, true));
          calendarTwo.setTime(date);
          mEndDate = getTime(date, true);
        }
      }
    })
        .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

          @Override
          public void customLayout(View v) {
            final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
            TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);

            tvSubmit.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                // returnData passes the wheel's current date to onTimeSelect; Cancel only
                // dismisses, so it leaves the labels and filters unchanged.
                pickerView.returnData();
                pickerView.dismiss();
              }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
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
   * 将Date类型转化为时间
   * @param  date 将要转化的Date类型的时间
   * @param  isDate 是否需要转化时间的 true -- yyyy-MM-dd | false -- yyyy-MM-dd HH:mm:ss
   * @return  返回格式化后的时间
   */
  private static String getTime(Date date, boolean isDate) {
    String format = isDate ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
    // Uses the device's default locale and time zone.
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    return sdf.format(date);
  }

  /**
   * Rows are collapsed by default and can be expanded with a button. Each row's expanded state is
   * kept on its bean, so it survives view recycling.
   */
  class SubAdapter extends RecyclerView.Adapter<SubViewHolder> {
    private List<ClientLiquidateBean.DataBean.ListBean> mBeanList;

    private void setBeanList(List<ClientLiquidateBean.DataBean.ListBean> beanList) {
      // Keeps the given list itself, so later appends go into that same list object.
      mBeanList = beanList;
      notifyDataSetChanged();
    }

    private void addBeanList(List<ClientLiquidateBean.DataBean.ListBean> beanList) {
      // The list is still null if no first page was ever set.
      if (mBeanList == null) {
        mBeanList = new ArrayList<>();
      }
      mBeanList.addAll(beanList);
      notifyDataSetChanged();
    }

    @Override public SubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new SubViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_clientliquidate, parent, false));
    }

    @Override public void onBindViewHolder(SubViewHolder holder, int position) {
      // A local whole-number format that hides the activity's two-decimal df; the fee and profit
      // lines reach the outer one through ClientLiquidateActivity.this.
      DecimalFormat df = new DecimalFormat("0");
      final ClientLiquidateBean.DataBean.ListBean bean = mBeanList.get(position);
      String s = "客户ID：" + bean.getUserId();
      holder.mClientIdTv.setText(s);

      // The unit spec is total deposit divided by amount; a deposit of 600 over 2 items shows
      // "300元 *2件".
      s = df.format((bean.getTotalTradeDeposit() / bean.getAmount())) + "元 *" + bean.getAmount() + "件";
      holder.mSpecsTv.setText(s);

      s = "" + ClientLiquidateActivity.this.df.format(bean.getTotalTradeFee());
      holder.mFeeTv.setText(s);

      // A tradeType of 1 gets the first label, and any other value gets the second.
      s = bean.getTradeType() == 1 ? "现价定购" : "结算价定购";
      holder.mTypeTv.setText(s);

      s = "" + TimeUtils.millis2String(bean.getBuildPositionTime());
      holder.mBuildDateTv.setText(s);

      s = "" + TimeUtils.millis2String(bean.getLiquidatePositionTime());
      holder.mLiquidateDateTv.setText(s);

      // The exchange list cached in Hawk maps the bean's exchange ID to a country name; with no
      // cache or no matching ID, the field is left blank.
      ParitiesBean paritiesBean = Hawk.get("EXCHANGE_RATE");
      s = "";
      if (paritiesBean != null && paritiesBean.data.size() > 0) {
        for (ParitiesBean.DataBean dataBean : paritiesBean.data) {
          if (dataBean.id.equals(bean.getExchangeId())) {
            s = dataBean.country;
            break;
          }
        }
      }
      holder.mNationTv.setText(s);

      s = "" + ClientLiquidateActivity.this.df.format(bean.getProfitOrLoss());
      holder.mProfitTv.setText(s);

      // The expanded flag is set again on every bind, because a recycled holder may still show the
      // previous row's state.
      if (bean.isExpanded()) {
        holder.mExpandLayout.setVisibility(View.VISIBLE);
        holder.mExpandBtn.setText("收起");
      } else {
        holder.mExpandLayout.setVisibility(View.GONE);
        holder.mExpandBtn.setText("展开");
      }

      holder.mExpandBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (bean.isExpanded()) {
            bean.setExpanded(false);
          } else {
            bean.setExpanded(true);
          }
          // Rebinds every row, which picks up the flipped flag for this one.
          notifyDataSetChanged();
        }
      });
    }

    @Override public int getItemCount() {
      // Returns zero before the first page arrives, so the list starts empty.
      return mBeanList != null ? mBeanList.size() : 0;
    }
  }

  class SubViewHolder extends RecyclerView.ViewHolder {
    TextView mClientIdTv;
    TextView mSpecsTv;
    TextView mExpandBtn;
    LinearLayout mExpandLayout;
    TextView mFeeTv;
    TextView mNationTv;
    TextView mTypeTv;
    TextView mProfitTv;
    TextView mBuildDateTv;
    TextView mLiquidateDateTv;

    SubViewHolder(View itemView) {
      super(itemView);

      mClientIdTv = itemView.findViewById(R.id.liquidate_client_id);
      mSpecsTv = itemView.findViewById(R.id.liquidate_specs);
      mExpandBtn = itemView.findViewById(R.id.liquidate_expand);
      mExpandLayout = itemView.findViewById(R.id.liquidate_expand_layout);
      mFeeTv = itemView.findViewById(R.id.liquidate_fee);
      mNationTv = itemView.findViewById(R.id.liquidate_nation);
      mTypeTv = itemView.findViewById(R.id.liquidate_type);
      mProfitTv = itemView.findViewById(R.id.liquidate_profit);
      mBuildDateTv = itemView.findViewById(R.id.liquidate_build_date);
      mLiquidateDateTv = itemView.findViewById(R.id.liquidate_date);
    }
  }
}
