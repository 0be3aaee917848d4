/*
 * Shows a paged list of news items in a RecyclerView with pull-to-refresh and load-more. Both
 * gestures adjust curPage and call initDatas, which requests that page. onSuccess then either
 * appends the reply to the existing list, or, on page 1 or a first load, replaces the list and
 * builds a fresh adapter. Tapping an item opens InfoDetailActivity with the item's content, title
 * and update time, after storing the item's id in static fields of DsApplication.
 */
package com.raltenex.dsth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.raltenex.dsth.DsApplication;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.InfoAdapter;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.InfoBean;
import com.raltenex.dsth.bean.request.InfoBeanRequest;
import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.net.BaseResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class InfoListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private InfoAdapter infoAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private List<InfoBean.DataBean.ResultBean> result;
    /**
     * Page to request next. A value of 1 means start over, which makes onSuccess rebuild the list
     * instead of appending to it.
     */
    private int curPage = 1;
    /**
     * Backing list handed to InfoAdapter. Later pages are appended to it in place, so the adapter
     * and the click handler see the same items.
     */
    private List<InfoBean.DataBean.ResultBean> infoBeanList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infolist);

        bindViews();
        // The first request runs with curPage still 1, so its reply builds the adapter.
        initDatas();
        initRefreshAndLoadMore();
    }

    private void bindViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.info_RecyclerView);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoListActivity.this.finish();
            }
        });
    }

    private void initRefreshAndLoadMore() {
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                curPage = 1;
                initDatas();
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: once page 1 has loaded, this asks for page 2, and onSuccess appends
                // that page to infoBeanList.
                curPage++;
                initDatas();
            }
        });
    }

    private void initDatas() {
        sendRequest(new InfoBeanRequest(curPage, "新闻资讯"), InfoBean.class);
    }

    private void initInfoRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Runs on every page-1 reply, so a refresh replaces the layout manager and adapter rather
        // than reusing them.
        infoAdapter = new InfoAdapter(this,infoBeanList);
        mRecyclerView.setAdapter(infoAdapter);

        infoAdapter.setOnItemClickListener(new InfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewType,int position) {
                // position indexes infoBeanList directly, which matches the rows because the
                // adapter was given this same list object.
                InfoBean.DataBean.ResultBean resultBean = infoBeanList.get(position);
                Intent intent = new Intent(InfoListActivity.this,InfoDetailActivity.class);
                intent.putExtra("from","info_have_id");
                intent.putExtra("htmlString",resultBean.getContent());
                intent.putExtra("titleString",resultBean.getTitle());
                intent.putExtra("timeString",resultBean.getUpdatetime());
                intent.putExtra("Type",1);

                // Set before startActivity so the static id and type are already in place when the
                // detail screen starts.
                DsApplication.news_id = String.valueOf(resultBean.getId());
                DsApplication.infoType = "1";

                startActivity(intent);
            }
        });
    }

    @Override
    public void onSuccess(BaseRequest request, BaseResponse response) {
        // Both indicators are closed on every reply, because this method cannot tell whether a
        // refresh or a load-more started the request.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
        if (request instanceof InfoBeanRequest) {
            InfoBean infoBean = (InfoBean) response;
            if (infoBean.getError_flag() == 0) {
                // The null check covers a load-more reply that arrives before any list exists.
                // That reply is then handled like a first load.
                if (curPage != 1 && infoBeanList != null){
                    infoBeanList.addAll(infoBean.getData().getResult());
                    infoAdapter.notifyDataSetChanged();
                    return;
                }
                infoBeanList = infoBean.getData().getResult();
                initInfoRecyclerView();
            }else{
                // Concatenating with the empty string turns a null message into the text "null"
                // instead of passing null.
                Toast.makeText(this,""+infoBean.getResult_msg(),Toast.LENGTH_SHORT).show();
            }
        }
    }

}
