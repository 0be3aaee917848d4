/*
 * Shows a paged news list beneath a swipeable banner header, loading both through the base
 * fragment's request calls and handling the replies in onSuccess. On view creation it wires
 * pull-to-refresh and load-more, builds the list, then requests the current page and the banners.
 * Each reply replaces or extends the shared fields result and bannerList and, except for appended
 * pages, rebuilds the whole adapter chain so the header and its dot indicator pick up the new
 * data. Row taps go through mHandler, which indexes result and opens the detail screen.
 */
package com.raltenex.dsth.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.raltenex.dsth.DsApplication;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.InfoAdapter;
import com.raltenex.dsth.adapter.InfoHeadAdapter;
import com.raltenex.dsth.base.BaseFragment;
import com.raltenex.dsth.bean.BannerBean;
import com.raltenex.dsth.bean.InfoBean;
import com.raltenex.dsth.bean.request.BannerBeanRequest;
import com.raltenex.dsth.bean.request.InfoBeanRequest;
import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.net.BaseResponse;
import com.raltenex.dsth.ui.activity.InfoDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class InfoFragment extends BaseFragment
{
    /**
     * 1-based page number sent with each list request; refresh resets it to 1, load-more raises
     * it, and an error reply lowers it again.
     */
    private int curPage      = 1;
    private RecyclerView          mRecyclerView;
    private InfoBean              infoBean;
    /**
     * Rows read by the list adapter and the tap handler; null until the first successful page,
     * replaced on page 1 and appended to on later pages.
     */
    private List<InfoBean.DataBean.ResultBean> result;
    private SmartRefreshLayout    smartRefreshLayout;
    private InfoAdapter           infoRvAdapter;
    private MagicIndicator        magicIndicator;
    private ViewPager             headVp;
    /**
     * Banner items for the header pager; reassigned on each banner reply, so the pager and
     * indicator must be rebuilt to show the new list.
     */
    private List<BannerBean.DataBean.ResultBean> bannerList = new ArrayList<>();
    private BannerBean            bannerBean;
    private InfoHeadAdapter       infoHeadAdapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_info, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.info_RecyclerView);
        smartRefreshLayout = view.findViewById(R.id.SmartRefreshLayout);
        initRefreshAndLoadMore();
        initRecycleViews();
        // Both requests go out together and may answer in either order; the later reply rebuilds
        // from both fields, so neither list is dropped.
        initDatas();
        initBaner();
    }

    private void initRefreshAndLoadMore()
    {
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshlayout)
            {
                // Back at page 1, onSuccess replaces the list instead of appending.
                curPage = 1;
                initDatas();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener()
        {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout)
            {
                // Raised before the request goes out; on an error reply onSuccess lowers it, e.g.
                // a failed load of page 3 leaves curPage at 2, so the next load-more asks for page
                // 3 again.
                curPage++;
                initDatas();
            }
        });
    }

    private void initDatas()
    {
        Log.i("test", "initDatas: " + curPage);
        // The reply reaches onSuccess, which recognises it by its InfoBeanRequest type; the page
        // and a fixed category string travel with it.
        sendRequest(new InfoBeanRequest(curPage, "新闻资讯"), InfoBean.class);
    }

    private void initBaner()
    {
        sendRequest(new BannerBeanRequest(), BannerBean.class);
    }

    private void initRecycleViews()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Runs again after every page-1 or banner reply, building a fresh adapter, wrapper and
        // header from whatever result and bannerList hold at that moment.
        infoRvAdapter = new InfoAdapter(getActivity(), result);
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(infoRvAdapter);
        // This header sits at wrapper position 0, which is why tap positions are shifted down by
        // one.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_header, mRecyclerView, false);
        magicIndicator = inflate.findViewById(R.id.item_head_magic);
        headVp = inflate.findViewById(R.id.item_head_vp);
        initMagic();
        headerAndFooterWrapper.addHeaderView(inflate);
        mRecyclerView.setAdapter(headerAndFooterWrapper);

        infoRvAdapter.setOnItemClickListener(new InfoAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int viewType, int position)
            {
                // The tap is posted to mHandler as message 999; arg2 turns the reported position
                // into an index into result, e.g. position 1 becomes index 0.
                Message m =new Message();
                m.what = 999;
                m.arg1 = viewType;
                m.arg2 = position-1;//减头部
                mHandler.sendMessage(m);
            }
        });
    }


    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == 999)
            {
                int arg1 = msg.arg1;
                int position = msg.arg2;
                InfoBean.DataBean.ResultBean resultBean = result.get(position);
                Intent intent  = new Intent(getActivity(),InfoDetailActivity.class);
                // The extras carry the row's content, title and update time to the detail screen.
                intent.putExtra("from","info_have_id");
                intent.putExtra("htmlString",resultBean.getContent());
                intent.putExtra("titleString",resultBean.getTitle());
                intent.putExtra("timeString",resultBean.getUpdatetime());
                // The item id and type "1" are also stored in application-wide static fields
                // before the screen starts.
                DsApplication.news_id = String.valueOf(resultBean.getId());
                DsApplication.infoType = "1";
                startActivity(intent);
            }
        }
    };

    private void initMagic()
    {
        infoHeadAdapter = new InfoHeadAdapter(bannerList, getActivity());
        headVp.setAdapter(infoHeadAdapter);
        CircleNavigator circleNavigator = new CircleNavigator(getActivity());
        // The dot count is fixed from bannerList at build time, so a new banner list needs
        // initRecycleViews to run again.
        circleNavigator.setCircleCount(bannerList==null?0:bannerList.size());
        circleNavigator.setCircleColor(Color.WHITE);
        circleNavigator.setCircleClickListener(new CircleNavigator.OnCircleClickListener()
        {
            @Override
            public void onClick(int index)
            {
                // Tapping a dot moves the pager; ViewPagerHelper below keeps the dots in step when
                // the user swipes.
                headVp.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(circleNavigator);
        ViewPagerHelper.bind(magicIndicator, headVp);
    }

    @Override
    public void onSuccess(BaseRequest request, BaseResponse response)
    {
        // Both spinners are stopped on every reply, whichever request it answers.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
        if(request instanceof InfoBeanRequest)
        {
            infoBean = (InfoBean) response;
            if(infoBean.getError_flag() == 0)
            {
                // Appends only on later pages once a list exists; page 1, or a later page with no
                // list yet, replaces result and rebuilds so the adapter gets the new list.
                if(curPage != 1 && result != null)
                {
                    result.addAll(infoBean.getData().getResult());
                    // The recycler's adapter is the header wrapper; a full data-set change redraws
                    // it with the appended rows.
                    mRecyclerView.getAdapter().notifyDataSetChanged();

                } else
                    {
                    result = infoBean.getData().getResult();
                    initRecycleViews();
                }
            } else
                {
                // Undoes the load-more increment so the failed page is requested again; page 1 is
                // left as is.
                if(curPage != 1)
                {
                    curPage--;
                }
                Toast.makeText(getActivity(), "" + infoBean.getResult_msg(), Toast.LENGTH_SHORT).show();
            }
        }
        if(request instanceof BannerBeanRequest)
        {
            bannerBean = (BannerBean) response;
            if(bannerBean.getError_flag() == 0)
            {
                // Replacing the list and rebuilding recreates the header pager and its dot count
                // for the new banners.
                bannerList = bannerBean.getData().getResult();
                initRecycleViews();
            } else
                {
                Toast.makeText(getActivity(), "" + bannerBean.getResult_msg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
