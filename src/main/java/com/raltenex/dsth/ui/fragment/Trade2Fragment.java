/*
 * Shows a trading screen with two fixed quote grids, a vertical scrolling marquee of investment
 * entries, an indicator row and a buy area made of drop, rise and series buttons over a product
 * grid. Quotes arrive from the Hawk cache under "QUOTE_DATA" when the view is built and later from
 * QuoteEvent posts on EventBus. The first event after hadData is cleared builds the indicator row
 * and binds the buy area to the quote at selectedIdx. Binding the buy area starts a chain of
 * calls: look up the exchange-rate id in the cached "EXCHANGE_RATE" data, request products, then
 * request the rate rule. A buy tap opens BusinessDialog only once productsBeanList and ruleBean
 * are both filled.
 */
package com.raltenex.dsth.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.ProductGridAdapter;
import com.raltenex.dsth.adapter.QuoteGridAdapter;
import com.raltenex.dsth.adapter.Trade2QuoteAdapter;
import com.raltenex.dsth.base.BaseFragment;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.ParitiesBean;
import com.raltenex.dsth.bean.ProductsBaseBean;
import com.raltenex.dsth.bean.RateRuleBean;
import com.raltenex.dsth.bean.TouZiBean;
import com.raltenex.dsth.bean.callback.ProductsCallback;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.common.MarqueeLoader;
import com.raltenex.dsth.common.VerticalPageTransformer;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.ui.activity.KLineActivity;
import com.raltenex.dsth.ui.activity.LoginActivity;
import com.raltenex.dsth.util.SystemUtils;
import com.raltenex.dsth.views.dialog.BusinessDialog;
import com.raltenex.dsth.views.dialog.TradeClosedDialog;
import com.raltenex.dsth.widget.GridDivider;
import com.raltenex.dsth.widget.NestedGridView;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易2Fragment
 */
@Deprecated
public class Trade2Fragment extends BaseFragment implements Trade2QuoteAdapter.TradeQuoteListener, QuoteGridAdapter.OnQuoteGridListener {

    /**
     * Adapter for the 3-column top grid; it gets the full quote list, including CAD, from the
     * cache and from every QuoteEvent.
     */
    private QuoteGridAdapter mAdapter;
    /**
     * Adapter for the 5-column middle grid; it reports taps through onItemClick, which changes
     * selectedIdx.
     */
    private Trade2QuoteAdapter quoteAdapter;
    private RecyclerView quote1RecyclerView;
    private RecyclerView quote2RecyclerView;
    /**
     * Vertical marquee fed by requestTouzi; its auto play is started and stopped from several
     * lifecycle callbacks.
     */
    private Banner marquee;
    /**
     * Holds one ImageView per quote without CAD; only the child at selectedIdx is visible.
     */
    private LinearLayout indicatorLayout;

    // 滚动信息相关成员
    private int interval = 3000;
    /**
     * Entries from the last successful requestTouzi response; the marquee text is built from them.
     */
    private List<TouZiBean.DataBean.ResultBean> touZiList;

    /**
     * Set by the first QuoteEvent so later events only refresh the top grid; onSupportVisible
     * clears it while no products have loaded, so the next event rebuilds the indicators and
     * retries the product request.
     */
    private boolean hadData;

    /**
     * Position in the without-CAD list; it picks the quote the buy area is bound to and the
     * visible indicator.
     */
    private int selectedIdx = 0; // 布局中选中position的货币数据
    private LinearLayout dropBtn;
    private LinearLayout riseBtn;
    private LinearLayout seriesBtn;
    /**
     * Products ordered by deposit in requestProducts; it stays null until a products request
     * succeeds, and buyBtnClick needs it to be non-null.
     */
    private List<ProductsBaseBean.ProductsBean> productsBeanList;
    private ProductGridAdapter mProductAdapter;
    private NestedGridView mGridView;
    /**
     * Selected product slot; it starts at 1, is set by taps on the product grid and is passed to
     * BusinessDialog.
     */
    private int index = 1;
    /**
     * Rate rule from requestRateRule; buyBtnClick needs it to be non-null.
     */
    private RateRuleBean ruleBean;

    public Trade2Fragment() {
    }

    /**
     * @return Trade2Fragment
     */
    public static Trade2Fragment newInstance() {
        // The arguments Bundle is empty, so nothing is read from getArguments.
        Bundle args = new Bundle();
        Trade2Fragment fragment = new Trade2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trade2, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Registration is guarded by isRegistered because EventBus throws if the same subscriber
        // registers twice; it is undone in onDestroyView.
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The views must be bound before requestTouzi, because its callbacks use marquee.
        bindViews(view);
        requestTouzi();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Auto play restarts only when the fragment is shown again; hiding it does not stop the
        // marquee here.
        if (!hidden) {
            marquee.startAutoPlay();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // While products are still missing, clearing hadData makes the next QuoteEvent run the
        // full setup again, which triggers a new product request.
        if (productsBeanList == null) {
            hadData = false;
        }
    }

    private void bindViews(View view) {
        // The activity is the quote grid listener; taps on the top grid open KLineActivity through
        // onQuoteGridItemClick.
        mAdapter = new QuoteGridAdapter(_mActivity);
        mAdapter.setOnQuoteGridListener(this);
        quote1RecyclerView = ((RecyclerView) view.findViewById(R.id.trade_top_quote_recyclerView));
        // This layout manager refuses to scroll both ways, so the 3-column grid never scrolls by
        // itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        quote1RecyclerView.setLayoutManager(gridLayoutManager);
        // Draws a 1 dp divider in the gray_line color between the top grid cells.
        quote1RecyclerView.addItemDecoration(new GridDivider(_mActivity, SizeUtils.dp2px(1), ContextCompat.getColor(_mActivity, R.color.gray_line)));
        quote1RecyclerView.setAdapter(mAdapter);

        marquee = (Banner) view.findViewById(R.id.marquee);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_layout);

        quote2RecyclerView = ((RecyclerView) view.findViewById(R.id.trade_middle_quote_recyclerView));
        // Same scroll-less layout manager, with 5 columns, for the middle quote grid.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getActivity(), 5) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        quote2RecyclerView.setLayoutManager(gridLayoutManager2);
        quoteAdapter = new Trade2QuoteAdapter(_mActivity, this);
        quote2RecyclerView.setAdapter(quoteAdapter);

        // The buy buttons and product grid must be looked up before setupRectangleView runs on the
        // cached data below.
        initRectangleView(view);

        // 加载缓存数据
        QuoteDataBean dataBean = (QuoteDataBean) Hawk.get("QUOTE_DATA");
        // With cached quotes, both grids and the buy area fill before any network event;
        // selectedIdx is 0 at this point, so the first quote without CAD is bound.
        if (dataBean != null) {
            mAdapter.setQuoteBeanList(dataBean.getBeanList());
            quoteAdapter.setDataBean(dataBean);
            setupRectangleView(dataBean.getBeanListWithoutCAD().get(selectedIdx));
        }

    }

    /**
     * 初始化矩形区域(买跌,买涨)
     * @param view
     */
    private void initRectangleView(View view) {
        // Product grid; it is built with the current index so the adapter starts with that slot
        // selected.
        mGridView = (NestedGridView) view.findViewById(R.id.product_grid);
        riseBtn = (LinearLayout) view.findViewById(R.id.buy_rise_btn);
        dropBtn = (LinearLayout) view.findViewById(R.id.buy_drop_btn);
        seriesBtn = (LinearLayout) view.findViewById(R.id.buy_series);

        mProductAdapter = new ProductGridAdapter(index);
        mGridView.setAdapter(mProductAdapter);

        //GridView设置OnItemClickListener
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Walks the positions in the adapter and marks only the tapped child's grid_layout
                // as selected, then records its position in index.
                for (int j = 0; j < adapterView.getCount(); j++) {
                    LinearLayout layout = (LinearLayout) adapterView.getChildAt(j).findViewById(R.id.grid_layout);
                    if (i == j){//当被点击时
                        layout.setSelected(true);
                        index = i;
                    }else{
                        //其他不需要改变颜色的item恢复原来的颜色
                        layout.setSelected(false);
                    }
                }
                // The adapter gets the new index so the highlight holds when cells are rebound.
                mProductAdapter.setIndex(index);
            }
        });
    }

    //涨跌矩形区域点击
    private void setupRectangleView(final QuoteBean bean) {

        // The listeners capture this bean, so each later call replaces all three with ones bound
        // to the new quote.
        dropBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drop is isDrop=true with isSeries=false, rise is both false, and series is
                // isSeries=true with isDrop=false.
                buyBtnClick(true, false, bean);
            }
        });
        riseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyBtnClick(false, false, bean);
            }
        });
        seriesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyBtnClick(false, true, bean);
            }
        });
        // 请求汇率于产品信息
        setupProduct(bean);
    }

    private void buyBtnClick(boolean isDrop, boolean isSeries, QuoteBean bean) {
        // Returns at once unless SystemUtils.isNotFastClick() is true.
        if (!SystemUtils.isNotFastClick()) return;
        // Outside trading time a TradeClosedDialog is shown; the login and data checks are
        // skipped.
        if (bean.isTradingTime()) {
            LoginBean loginBean = (LoginBean) Hawk.get("USER_LOGIN");
            // Without a cached login the user is sent to LoginActivity; logged in but with
            // products or rule missing, the tap does nothing.
            if (loginBean == null) {
                startActivity(new Intent(_mActivity, LoginActivity.class));
            } else if((productsBeanList != null) && (ruleBean != null)){
                BusinessDialog dialog = new BusinessDialog(bean, isSeries, isDrop, index, ruleBean, productsBeanList);
                // The dialog is shown only while the host activity and its fragment manager are
                // available.
                if (_mActivity != null && _mActivity.getSupportFragmentManager() != null) {
                    dialog.show(_mActivity.getSupportFragmentManager());
                }
            }
        } else {
            new TradeClosedDialog(_mActivity).show();
        }
    }

    /**
     * 获取产品数据
     * @param bean
     */
    private void setupProduct(final QuoteBean bean) {
        // Finds the cached rate entry whose abbreviate equals the quote's product contract and
        // requests products with its id; no cache or no match means no request.
        ParitiesBean paritiesBean = (ParitiesBean) Hawk.get("EXCHANGE_RATE");
        if (paritiesBean != null) {
            for (ParitiesBean.DataBean item : paritiesBean.data) {
                if (item.abbreviate.equals(bean.getProductContract())) {
                    requestProducts(bean, item.id);
                    // Only the first match is used.
                    break;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto play runs while the fragment is started and pauses in onStop.
        marquee.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        marquee.stopAutoPlay();
    }

    @Override
    public void onDestroyView() {
        // Auto play is stopped and EventBus unregistered here, so events that arrive after the
        // view is gone no longer reach the adapters.
        marquee.stopAutoPlay();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on a background thread, so all view work is posted to the UI thread through
     * runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsyncThread(final QuoteEvent event) {
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The top grid is refreshed on every event; the rest runs only once per hadData
                // reset.
                mAdapter.setQuoteBeanList(event.getDataBean().getBeanList());
                if (!hadData) {
                    hadData = true;
                    // Clears old indicators first, so a rebuild does not add a second row of
                    // images.
                    indicatorLayout.removeAllViews();
                    for (QuoteBean item : event.getDataBean().getBeanListWithoutCAD()) {
                        // Each indicator gets weight 1 with MATCH_PARENT, so the images share the
                        // row's width equally.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setImageDrawable(ContextCompat.getDrawable(_mActivity, R.mipmap.indicator));
                        // indexOf returns the first equal entry, so visibility depends on equals
                        // of QuoteBean; with 5 quotes and selectedIdx 2, only the third image is
                        // visible.
                        if (event.getDataBean().getBeanListWithoutCAD().indexOf(item) == selectedIdx) imageView.setVisibility(View.VISIBLE);
                        else imageView.setVisibility(View.INVISIBLE);
                        imageView.setLayoutParams(layoutParams);
                        indicatorLayout.addView(imageView);
                    }

                    // The middle grid and the buy area are set only on this first pass; later
                    // events leave them as they are.
                    quoteAdapter.setDataBean(event.getDataBean());
                    setupRectangleView(event.getDataBean().getBeanListWithoutCAD().get(selectedIdx));
                }
            }
        });
    }

    /**
     * Only a login event matters here; it loads the rate rule so buying works without waiting for
     * a product reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOrOutEvent event) {
        if (_mActivity == null) return;
        if (event.isLogin()) {
            requestRateRule();
        }
    }

    private void requestTouzi() {
        // Both paging fields are sent as empty strings in the POST form.
        Map<String, String> params = new ConcurrentHashMap<>(2);
        params.put("cur_page", "");
        params.put("cur_size", "");
        OkHttpUtils
                .post().params(params)
                .url("https://api.trade.example/api/appapi/ap_common/get_profity_list")
                .build().execute(new Callback<TouZiBean>() {
            @Override
            public TouZiBean parseNetworkResponse(Response response, int id) throws Exception {
                String result = response.body().string();
                return new Gson().fromJson(result, TouZiBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the error message is toasted and the marquee stops.
                ToastUtils.showLong(e.getMessage());
                marquee.stopAutoPlay();
            }

            @Override
            public void onResponse(TouZiBean touZiBean, int id) {
                // Only error_flag 0 counts as success; any other flag shows result_msg and leaves
                // the marquee as it was.
                if (touZiBean.getError_flag() == 0) {
                    touZiList = touZiBean.getData().getResult();
                    List<CharSequence> list1 = new ArrayList<>();
                    for (TouZiBean.DataBean.ResultBean item : touZiList) {
                        String symbol = "元\n";
                        String raw = item.getXiname().trim() + item.getXitype() + item.getXimoney() + symbol;
                        String messageText = raw + item.getXiproduct();
                        // Span bounds come from part lengths: with name "ab", type "xyz" and money
                        // "500", redX=5 and redW=3. The symbol span then covers 8..10, raw has
                        // length 10, and a product "p" spans 10..11.
                        int redX = item.getXiname().trim().length() + item.getXitype().length();
                        int redW = item.getXimoney().length();
                        int singleX = raw.length();
                        int singleW = item.getXiproduct().length();
                        SpannableString spannableString = new SpannableString(messageText);
                        // The name and type take MarqueeTextStyle1, and so does the symbol after
                        // the money; the money itself takes MarqueeTextStyle2 and the product on
                        // the second line takes MarqueeTextStyle3.
                        spannableString.setSpan(new TextAppearanceSpan(_mActivity, R.style.MarqueeTextStyle1), 0, redX, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new TextAppearanceSpan(_mActivity, R.style.MarqueeTextStyle1), redX + redW, redX + redW + symbol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new TextAppearanceSpan(_mActivity, R.style.MarqueeTextStyle2), redX, redX + redW, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new TextAppearanceSpan(_mActivity, R.style.MarqueeTextStyle3), singleX, singleX + singleW, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        list1.add(spannableString);
                    }
                    // The marquee pages through the span texts vertically with no indicator,
                    // swiping disabled and interval as the delay; a tap only restarts auto play.
                    marquee.setImages(list1).setImageLoader(new MarqueeLoader(false)).isAutoPlay(true)
                            .setViewPagerIsScroll(false)
                            .setDelayTime(interval)
                            .setOffscreenPageLimit(3)
                            .setBannerStyle(BannerConfig.NOT_INDICATOR)
                            .setPageTransformer(true, new VerticalPageTransformer())
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    marquee.startAutoPlay();
                                }
                            }).start();
                } else {
                    ToastUtils.showLong(touZiBean.getResult_msg());
                }
            }
        });
    }

    private void requestRateRule() {
        // Without a cached login no request is made and ruleBean keeps its current value.
        LoginBean bean = (LoginBean) Hawk.get("USER_LOGIN");
        if (bean == null) return;
        String accessToken = bean.accessToken;
        // The access token travels in the query string of this GET.
        String url = "https://sdk.market.example/api/exchangeRateLimitRule/getList?access_token=" + accessToken;
        OkHttpUtils.get().url(url).build().execute(new Callback<RateRuleBean>() {
            @Override
            public RateRuleBean parseNetworkResponse(Response response, int id) throws Exception {
                return new Gson().fromJson(response.body().string(), RateRuleBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(RateRuleBean response, int id) {
                // On state 200 the rule is kept in ruleBean and saved under
                // "EXCHANGE_RATE_LIMIT_RULE"; any other state shows desc and keeps the old rule.
                if (response.state == 200) {
                    ruleBean = response;
                    Hawk.put("EXCHANGE_RATE_LIMIT_RULE", ruleBean);
                } else {
                    ToastUtils.showLong(response.desc);
                }
            }
        });
    }

    /**
     * 请求产品信息
     * @param bean
     * @param paritiesId
     */
    private void requestProducts(final QuoteBean bean, String paritiesId) {
        // Asks for at most 3 presell products for the given exchange-rate id, one for each slot in
        // the product grid.
        String url = "https://sdk.market.example/api/products?pageno=1&pagesize=3&exchangeRateId=" + paritiesId
                + "&sellMode=presell";
        OkHttpUtils.get().url(url).build().execute(new ProductsCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network errors are only toasted; productsBeanList keeps its previous value.
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(ProductsBaseBean response, int id) {
                // Only 200 and 500 are handled; any other state does nothing.
                if (response.state == 200) {

                    // Every successful product load also refreshes the rate rule, so both fields
                    // needed by buyBtnClick get filled.
                    requestRateRule();

                    // A new list replaces the old one, starting as a copy in response order.
                    productsBeanList = new ArrayList<>();
                    productsBeanList.addAll(response.data.products);
                    // Example: deposits in order 300, 20, 1000 give [p300, p20, p1000]; p300
                    // writes slot 1, p20 writes slot 0 and p1000 writes slot 2, which ends as
                    // [p20, p300, p1000].
                    for (ProductsBaseBean.ProductsBean item : response.data.products) {
                        // Each product's first SKU deposit picks its slot: 20 goes to 0, 300 to 1
                        // and 1000 to 2, overwriting the copy made from the response order. Any
                        // other deposit keeps its response position. A slot beyond the number of
                        // returned products is skipped.
                        switch (item.skus.get(0).securityDeposit){
                            case 20:
                                productsBeanList.set(0, item);
                                break;
                            case 300:
                                if (productsBeanList.size() > 1)
                                    productsBeanList.set(1, item);
                                break;
                            case 1000:
                                if (productsBeanList.size() > 2)
                                    productsBeanList.set(2, item);
                                break;
                        }
                    }
                    // The adapter gets the reordered list; the selected slot stays at index.
                    mProductAdapter.setProductsBeans(productsBeanList);
                } else if (response.state == 500) {
                    // This state shows a fixed server-error toast and leaves the product list
                    // unchanged.
                    ToastUtils.showLong("服务器发生异常");
                }
            }
        });
    }

    private void initQuoteRecyclerView(QuoteDataBean dataBean) {
        quote1RecyclerView.setAdapter(new CommonAdapter<QuoteBean>(getActivity(), R.layout.item_quote, dataBean.getBeanList()) {
            @Override
            protected void convert(ViewHolder holder, final QuoteBean bean, int position) {
                SimpleDraweeView flagView = holder.getView(R.id.market_flag);
                TextView currencyTv = holder.getView(R.id.market_currency);
                TextView profitTv = holder.getView(R.id.market_profit);
                TextView rangeTv = holder.getView(R.id.market_text1);
                TextView percentTv = holder.getView(R.id.market_text2);
                SimpleDraweeView arrow = holder.getView(R.id.market_arrow);
                final RelativeLayout layout = holder.getView(R.id.item_layout);
                currencyTv.setText(bean.getCurrencyName());
                flagView.setImageURI(Uri.parse(bean.getNationalFlag()));
                profitTv.setText(bean.getLastPriceFormat());
                rangeTv.setText(bean.getDisparityFormat());
                rangeTv.setTextColor(ContextCompat.getColor(_mActivity, bean.getDisparityTextColor()));
                percentTv.setText(bean.getPercentageSpreadFormat());
                percentTv.setTextColor(ContextCompat.getColor(_mActivity, bean.getDisparityTextColor()));
                profitTv.setTextColor(ContextCompat.getColor(_mActivity, bean.getDisparityTextColor()));
                arrow.setImageURI(Uri.parse(bean.getContrastArrow()));
                layout.setBackgroundColor(ContextCompat.getColor(_mActivity, bean.getContrastBackgroundColor()));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setBackgroundColor(-1);
                    }
                }, 300);

                holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), KLineActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("QuoteBean", bean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(int position, QuoteBean bean) {
        // Position is taken as an index into the without-CAD list, the same list the indicator
        // children were built from.
        selectedIdx = position;
        // Shows only the indicator at the tapped position; the others turn INVISIBLE and keep
        // their space.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView imageview = (ImageView) indicatorLayout.getChildAt(i);
            if (i == position) imageview.setVisibility(View.VISIBLE);
            else imageview.setVisibility(View.INVISIBLE);
        }

        // Rebinding the buy buttons to the tapped quote also starts a new product request for its
        // contract.
        setupRectangleView(bean);
    }

    @Override
    public void onQuoteGridItemClick(QuoteBean bean) {
        // The tapped quote is passed to KLineActivity as a Serializable extra under "QuoteBean".
        Intent intent = new Intent(getActivity(), KLineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("QuoteBean", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
