/*
 * Builds the home screen. After the view exists it binds views, wires click and refresh listeners,
 * then sends four independent HTTP requests: banner, live guide list, rank list and profit ticker.
 * Their callbacks fill a banner carousel, a paged vertical list, a horizontal rank strip and a
 * vertically scrolling text marquee. The quote grid is first filled from a Hawk cache and then
 * updated by QuoteEvent posts on EventBus, while MessageEvent posts drive the unread badge.
 * Pull-to-refresh resets curPage to 1 and reloads everything, but load-more only advances the live
 * guide page.
 */
package com.raltenex.dsth.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.DsApplication;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.LiveGuideAdapter;
import com.raltenex.dsth.adapter.QuoteGridAdapter;
import com.raltenex.dsth.base.BaseFragment;
import com.raltenex.dsth.bean.BannerBean;
import com.raltenex.dsth.bean.LiveGuideBean;
import com.raltenex.dsth.bean.RankListBean;
import com.raltenex.dsth.bean.TouZiBean;
import com.raltenex.dsth.bean.callback.BaseCallBack;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.common.BannerImageLoader;
import com.raltenex.dsth.common.MarqueeLoader;
import com.raltenex.dsth.common.VerticalPageTransformer;
import com.raltenex.dsth.event.MessageEvent;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.ui.activity.GreenHandActivity;
import com.raltenex.dsth.ui.activity.InfoDetailActivity;
import com.raltenex.dsth.ui.activity.InfoListActivity;
import com.raltenex.dsth.ui.activity.KLineActivity;
import com.raltenex.dsth.ui.activity.MainActivity;
import com.raltenex.dsth.ui.activity.ProfitRankActivity;
import com.raltenex.dsth.ui.activity.UserGuideActivity;
import com.raltenex.dsth.ui.activity.WebLoadImgActivity;
import com.raltenex.dsth.ui.activity.WebViewActivity;
import com.raltenex.dsth.views.DragPointView;
import com.raltenex.dsth.widget.GridDivider;
import com.raltenex.dsth.widget.SubVueSpaceDecoration;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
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
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, QuoteGridAdapter.OnQuoteGridListener {

    private TextView mKefuTv;
    private QuoteGridAdapter mAdapter;
    private Banner banner;
    /**
     * Replaced as a whole by each successful banner response. Banner click positions index into
     * this list, so it must stay the list the banner images were built from.
     */
    private List<BannerBean.DataBean.ResultBean> bannerList = new ArrayList<>();
    /**
     * 1-based page of the live guide list. onLoadmore raises it before the request, and the
     * request's failure paths lower it again so the next load-more asks for the same page.
     */
    private int curPage = 1;
    private RecyclerView quoteRecyclerView;
    private View viewXiBao_ll;
    private RecyclerView rankRecyclerView;
    private RecyclerView infoRecyclerView;
    private Banner marquee;
    /**
     * Null until the first successful rank response. Each success hands it to a new adapter.
     */
    private List<RankListBean.DataBean.ResultBean> rankList;
    /**
     * Banner autoplay delay in milliseconds, cast to int when passed to setDelayTime.
     */
    private long jiangeshijian = 5000;
    /**
     * Marquee paging delay in milliseconds.
     */
    private int interval = 3000;
    private List<TouZiBean.DataBean.ResultBean> touZiList;
    private SmartRefreshLayout smartRefreshLayout;
    private LiveGuideAdapter mLiveAdapter;

    private DragPointView mUnreadNumView;

    /**
     * Creates the fragment with an empty arguments bundle; this class reads no arguments from it.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and adapters must exist before initDatas, because it fills mAdapter from the cache
        // and its request callbacks touch these views.
        bindViews(view);
        initDatas();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard keeps EventBus from throwing its already-registered error if this runs again
        // on the same instance. The matching unregister is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Also runs on pull-to-refresh. The four requests run concurrently and their callbacks arrive
     * in no fixed order. Only the banner request ends the refresh animation.
     */
    private void initDatas() {
        requestBanner();
        requestLiveGuide();
        requestRankList();
        requestTouzi();
        // Shows the last quote snapshot stored under QUOTE_DATA so the grid has content before the
        // next QuoteEvent arrives. When nothing is stored, the grid keeps whatever list it already
        // has.
        QuoteDataBean dataBean = Hawk.get("QUOTE_DATA");
        if (dataBean != null) {
            mAdapter.setQuoteBeanList(dataBean.getBeanList());
        }
    }

    /**
     * Maps the count to the badge. Zero or a negative value hides it, 1 to 99 shows the number,
     * and 100 or more shows the no_read_message string. For example 42 shows "42", while 150 shows
     * the fixed text.
     */
    private void setupUnReadNumView(int unreadNum) {
        if (unreadNum == 0) {
            mUnreadNumView.setVisibility(View.GONE);
        } else if (unreadNum > 0 && unreadNum < 100) {
            mUnreadNumView.setVisibility(View.VISIBLE);
            mUnreadNumView.setText(String.valueOf(unreadNum));
        } else if (unreadNum >= 100) {
            mUnreadNumView.setVisibility(View.VISIBLE);
            mUnreadNumView.setText(R.string.no_read_message);
        } else {
            mUnreadNumView.setVisibility(View.GONE);
        }
    }


    private void bindViews(View view) {
        mKefuTv = (TextView) view.findViewById(R.id.kefu_tv);
        view.findViewById(R.id.button1).setOnClickListener(this);
        view.findViewById(R.id.button2).setOnClickListener(this);
        mAdapter = new QuoteGridAdapter(_mActivity);
        mAdapter.setOnQuoteGridListener(this);
        mUnreadNumView = (DragPointView) view.findViewById(R.id.seal_num);

        quoteRecyclerView = (RecyclerView) view.findViewById(R.id.home_quote_recyclerView);
        // Three-column quote grid with both scroll directions turned off, so the grid itself never
        // scrolls.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 3) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        quoteRecyclerView.setLayoutManager(gridLayoutManager);
        // Draws 1dp dividers in the gray_line color between grid cells.
        quoteRecyclerView.addItemDecoration(new GridDivider(_mActivity, SizeUtils.dp2px(1), ContextCompat.getColor(_mActivity, R.color.gray_line)));
        quoteRecyclerView.setAdapter(mAdapter);

        rankRecyclerView = (RecyclerView) view.findViewById(R.id.home_rank_RecyclerView);
        infoRecyclerView = (RecyclerView) view.findViewById(R.id.home_info_RecyclerView);
        banner = (Banner) view.findViewById(R.id.banner);
        viewXiBao_ll = view.findViewById(R.id.home_xibao_ll);
        view.findViewById(R.id.home_greenhand).setOnClickListener(this);
        view.findViewById(R.id.home_news).setOnClickListener(this);
        view.findViewById(R.id.home_safe).setOnClickListener(this);
        view.findViewById(R.id.service_btn).setOnClickListener(this);
        view.findViewById(R.id.home_lingshou).setOnClickListener(this);
        viewXiBao_ll.setOnClickListener(this);
        view.findViewById(R.id.profit_rank_layout).setOnClickListener(this);
        marquee = (Banner) view.findViewById(R.id.marquee);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.SmartRefreshLayout);
        // Load-more is enabled, but only the live guide list is paged by it.
        smartRefreshLayout.setEnableLoadmore(true);
        initListener();
        initLiveGuide();
        // Added once here rather than in initRankRecyclerView. That method runs on every
        // successful rank response, and adding the decoration there would stack the spacing.
        rankRecyclerView.addItemDecoration(new SubVueSpaceDecoration(SizeUtils.dp2px(20), SizeUtils.dp2px(15)));

    }

    private void initListener() {
        // With header translation off, the content stays in place while the refresh header is
        // pulled.
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Going back to page 1 makes the live guide response replace the list instead of
                // appending to it.
                curPage = 1;
                initDatas();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request because requestLiveGuide reads curPage into
                // cur_page. Its callbacks step it back if the request fails.
                curPage++;
                requestLiveGuide();
            }
        });
    }

    /**
     * Prefixes each banner's relative image path with the admin host to get a full image URL, then
     * configures and starts the banner. It runs on every successful banner response, so each
     * refresh reconfigures the banner with the new images.
     */
    private void initMagic() {
        ArrayList<String> imageList = new ArrayList<>();
        for (BannerBean.DataBean.ResultBean resultBean : bannerList) {
            String s = "http://admin.example" + resultBean.getImage();
            imageList.add(s);
        }
        banner.setImages(imageList).setImageLoader(new BannerImageLoader()).
                isAutoPlay(true).setDelayTime((int) jiangeshijian).
                setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The position indexes bannerList, the same list the image URLs were built
                        // from, so a click maps to the matching item.
                        BannerBean.DataBean.ResultBean resultBean = bannerList.get(position);
                        Intent intent = new Intent(_mActivity, InfoDetailActivity.class);
                        intent.putExtra("from", "info_have_id");
                        intent.putExtra("htmlString", resultBean.getContent());
                        intent.putExtra("titleString", resultBean.getTitle());
                        intent.putExtra("timeString", resultBean.getInputtime());
                        intent.putExtra("Type", 3);
                        // Content, title and time go through intent extras. The item id and info
                        // type "2" are written to static DsApplication fields just before the
                        // launch, which is state shared across the whole app.
                        DsApplication.news_id = String.valueOf(resultBean.getId());
                        DsApplication.infoType = "2";
                        _mActivity.startActivity(intent);
                    }
                }).start();
    }

    /**
     * Builds a new horizontal adapter over the current rankList. It is called from each successful
     * rank response.
     */
    private void initRankRecyclerView() {
        rankRecyclerView.setFocusable(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false);
        rankRecyclerView.setLayoutManager(linearLayoutManager);
        rankRecyclerView.setAdapter(new CommonAdapter<RankListBean.DataBean.ResultBean>(_mActivity, R.layout.item_rank, rankList) {
            @Override
            protected void convert(ViewHolder holder, RankListBean.DataBean.ResultBean resultBean, final int position) {
                // Appending "" turns a null title or description into the text "null" instead of
                // passing null to setText.
                holder.setText(R.id.item_rank_name, resultBean.getTitle() + "");
                holder.setText(R.id.item_rank_money, resultBean.getDescription() + "");
                ImageView iv_jiaobiao = holder.getView(R.id.item_rank_jiaobiao);
                ImageView iv_rankhead = holder.getView(R.id.item_rank_head);
                Picasso.with(_mActivity).load(resultBean.getImages()).error(R.drawable.load_fail_smallpic).into(iv_rankhead);
                // Reset to VISIBLE first because holders are recycled. A holder that hid its badge
                // at position 5 may be reused for position 0.
                iv_jiaobiao.setVisibility(View.VISIBLE);
                // Positions 0 to 3 get the rank1 to rank4 corner badges. Every later position
                // hides the badge.
                if (position == 0) {
                    iv_jiaobiao.setImageResource(R.drawable.rank1);
                } else if (position == 1) {
                    iv_jiaobiao.setImageResource(R.drawable.rank2);
                } else if (position == 2) {
                    iv_jiaobiao.setImageResource(R.drawable.rank3);
                } else if (position == 3) {
                    iv_jiaobiao.setImageResource(R.drawable.rank4);
                } else {
                    iv_jiaobiao.setVisibility(View.GONE);
                }
                holder.setOnClickListener(R.id.item_rank, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        });


    }


    /**
     * Sets up the vertical live guide list with nested scrolling off. The adapter is created once
     * here, and afterwards only its data changes through setResultBeans or addResultBeans.
     */
    private void initLiveGuide() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        infoRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        infoRecyclerView.setLayoutManager(linearLayoutManager);
        infoRecyclerView.setHasFixedSize(true);
        infoRecyclerView.setNestedScrollingEnabled(false);
        infoRecyclerView.setFocusable(false);
        mLiveAdapter = new LiveGuideAdapter(getActivity());
        infoRecyclerView.setAdapter(mLiveAdapter);

    }

    /**
     * Fetches the banner list and parses the response body with Gson into BannerBean.
     */
    private void requestBanner() {
        OkHttpUtils.get().url("http://api.example/api/appapi/ap_common/get_banner_list").build().execute(new Callback<BannerBean>() {
            @Override
            public BannerBean parseNetworkResponse(Response response, int id) throws Exception {
                String result = response.body().string();
                return new Gson().fromJson(result, BannerBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Both outcomes end the pull-to-refresh animation. This is the only request that
                // calls finishRefresh.
                smartRefreshLayout.finishRefresh();
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onResponse(BannerBean response, int id) {
                smartRefreshLayout.finishRefresh();
                // An error_flag of 0 means success. Any other value shows result_msg as a toast
                // and leaves the previous banner unchanged.
                if (response.getError_flag() == 0) {
                    bannerList = response.getData().getResult();
                    initMagic();
                } else {
                    ToastUtils.showLong(response.getResult_msg());
                }
            }
        });
    }

    /**
     * Posts empty cur_page and cur_size values and, on success, rebuilds the rank strip from the
     * result list.
     */
    private void requestRankList() {
        Map<String, String> params = new ConcurrentHashMap<>(2);
        params.put("cur_page", "");
        params.put("cur_size", "");
        OkHttpUtils.post().url("http://api.example/api/appapi/ap_common/get_news_up_list").params(params).build().execute(new Callback<RankListBean>() {
            @Override
            public RankListBean parseNetworkResponse(Response response, int id) throws Exception {
                String result = response.body().string();
                return new Gson().fromJson(result, RankListBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure only shows a toast, and the strip keeps what it showed before.
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onResponse(RankListBean response, int id) {
                if (response.getError_flag() == 0) {
                    rankList = response.getData().getResult();
                    initRankRecyclerView();
                } else {
                    ToastUtils.showLong(response.getResult_msg());
                }
            }
        });
    }

    /**
     * Loads the profit entries and turns each one into a styled two-line text page for the
     * marquee.
     */
    private void requestTouzi() {
        Map<String, String> params = new ConcurrentHashMap<>(2);
        params.put("cur_page", "");
        params.put("cur_size", "");
        OkHttpUtils.post().url("http://api.example/api/appapi/ap_common/get_profity_list").params(params).build().execute(new Callback<TouZiBean>() {
            @Override
            public TouZiBean parseNetworkResponse(Response response, int id) throws Exception {
                String result = response.body().string();
                return new Gson().fromJson(result, TouZiBean.class);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());
                // Autoplay is stopped on failure and restarted by the next onStart.
                marquee.stopAutoPlay();
            }

            @Override
            public void onResponse(final TouZiBean touZiBean, int id) {
                if (touZiBean.getError_flag() == 0) {
                    touZiList = touZiBean.getData().getResult();
                    List<CharSequence> list1 = new ArrayList<>();
                    for (TouZiBean.DataBean.ResultBean resultBean : touZiList) {
                        String symbol = "元\n";
                        // The first line is the trimmed name, type, amount and the 元 suffix with a
                        // newline. The product follows as the second line.
                        String first = resultBean.getXiname().trim() + resultBean.getXitype() + resultBean.getXimoney() + symbol;
                        String result = first + resultBean.getXiproduct();
                        // Example span offsets: trimmed name "AB" (2), type "x" (1), money "500"
                        // (3) and product "P1" (2) give redX = 3, redW = 3 and first = "AB" + "x"
                        // + "500" + "元\n" with length 8. Style 1 then covers 0..3 and 6..8, style
                        // 2 covers the amount at 3..6, and style 3 covers the product at 8..10.
                        int redX = resultBean.getXiname().trim().length() + resultBean.getXitype().length();
                        int redW = resultBean.getXimoney().length();
                        int singleX = first.length();
                        int singleW = resultBean.getXiproduct().length();
                        SpannableString spannableString = new SpannableString(result);
                        spannableString.setSpan(new TextAppearanceSpan(_mActivity, R.style.MarqueeTextStyle1), 0, redX, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new TextAppearanceSpan(_mActivity, R.style.MarqueeTextStyle1), redX + redW, redX + redW + symbol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new TextAppearanceSpan(_mActivity, R.style.MarqueeTextStyle2), redX, redX + redW, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new TextAppearanceSpan(_mActivity, R.style.MarqueeTextStyle3), singleX, singleX + singleW, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        list1.add(spannableString);
                    }
                    // Reconfigures the marquee on every success. It uses vertical page
                    // transitions, no indicator and user swiping turned off, and pages every
                    // interval milliseconds.
                    marquee.setImages(list1)
                            .setImageLoader(new MarqueeLoader(false))
                            .isAutoPlay(true)
                            .setViewPagerIsScroll(false)
                            .setDelayTime(interval)
                            .setOffscreenPageLimit(3)
                            .setBannerStyle(BannerConfig.NOT_INDICATOR)
                            .setPageTransformer(true, new VerticalPageTransformer())
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    // Clicking a line only restarts autoplay.
                                    marquee.startAutoPlay();
                                }
                            }).start();
                } else {
                    ToastUtils.showLong(touZiBean.getResult_msg());
                }
            }
        });
    }

    /**
     * Fetches one page of 20 live guide items for curPage, using fixed ac_type and channel filter
     * values.
     */
    private void requestLiveGuide() {
        Map<String, String> map = new ConcurrentHashMap<>(4);
        map.put("cur_page", String.valueOf(curPage));
        map.put("cur_size", "20");
        map.put("ac_type", "即时策略");
        map.put("channel", "大圣淘汇");
        OkHttpUtils.post()
                .url("http://api.example/api/appapi/ap_common/get_news_list")
                .params(map)
                .build()
                .execute(new BaseCallBack<LiveGuideBean>() {
                    @Override
                    public LiveGuideBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = response.body().string();
                        LogUtils.i(result);
                        return new Gson().fromJson(result, LiveGuideBean.class);
                    }

                    @Override
                    public void onResponse(LiveGuideBean response, int id) {
                        // Ends the load-more footer on success and on a non-zero error_flag. The
                        // refresh animation is ended by the banner request instead.
                        smartRefreshLayout.finishLoadmore();
                        if (response.getError_flag() == 0) {
                            // Page 1, from the first load or a refresh, replaces the adapter's
                            // data. Later pages are appended.
                            if (curPage == 1)
                                mLiveAdapter.setResultBeans(response.getData().getResult());
                            else
                                mLiveAdapter.addResultBeans(response.getData().getResult());
                        } else {
                            // Undoes the increment made by onLoadmore so the next load-more asks
                            // for the same page again. The curPage > 1 check keeps the value from
                            // going below 1.
                            if (curPage > 1)
                                curPage--;
                            ToastUtils.showLong(response.getResult_msg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The shared BaseCallBack error handling runs before the page rollback and
                        // the footer reset.
                        super.onError(call, e, id);
                        if (curPage > 1)
                            curPage--;
                        smartRefreshLayout.finishLoadmore();
                        ToastUtils.showLong(e.toString());
                    }
                });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Autoplay follows visibility: it starts here and stops in onStop.
        banner.startAutoPlay();
        marquee.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
        marquee.stopAutoPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded register in onActivityCreated, so no quote or message event
        // reaches views that no longer exist.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_btn: {
                // The cast requires MainActivity as the host. Any other host throws
                // ClassCastException here.
                MainActivity activity = (MainActivity) _mActivity;
                activity.pushConversation();
            }
            break;
            case R.id.button1: {
                Intent intent = new Intent(_mActivity, WebLoadImgActivity.class);
                // button1 and home_safe open the same activity and differ only in the
                // webloadimgactivity_type extra, 6 here and 7 below.
                intent.putExtra("webloadimgactivity_type", 6);
                startActivity(intent);
            }
            break;
            case R.id.button2: {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("TITLE", "福利广场");
                intent.putExtra("FROM", 24);
                // Started for a result with request code 1003. This class does not override
                // onActivityResult.
                startActivityForResult(intent, 1003);
            }
            break;
            case R.id.home_greenhand: {
                startActivity(new Intent(_mActivity, UserGuideActivity.class));
            }
            break;
            case R.id.home_news: {
                startActivity(new Intent(_mActivity, GreenHandActivity.class));
            }
            break;
            case R.id.home_lingshou: {
                startActivity(new Intent(_mActivity, InfoListActivity.class));
            }
            break;
            case R.id.home_safe: {
                Intent intentSafe = new Intent(_mActivity, WebLoadImgActivity.class);
                intentSafe.putExtra("webloadimgactivity_type", 7);
                startActivity(intentSafe);
            }
            break;
            case R.id.profit_rank_layout: {
                Intent intent = new Intent(_mActivity, ProfitRankActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * The event arrives on a background thread, so the adapter update is posted to the UI thread.
     * _mActivity must still be attached when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsyncThread(final QuoteEvent event) {
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setQuoteBeanList(event.getDataBean().getBeanList());
            }
        });
    }

    /**
     * The event arrives on the main thread, so the badge can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        //更新消息接收数量
        setupUnReadNumView(event.getUnreadNum());

    }


    @Override
    public void onQuoteGridItemClick(QuoteBean bean) {
        Intent intent = new Intent(getActivity(), KLineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("QuoteBean", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
