/*
 * Shows the logged-in broker's customers as a summary line plus a paged list. SmartRefreshLayout
 * drives loading: pull-to-refresh resets curPage to 1, load-more advances it, and both call
 * initData. initData rereads the login from Hawk and sends the summary and list requests. The list
 * request sends curPage, a page size of 10 and the sort field; page 1 replaces the adapter's data
 * and later pages are appended. Tapping the sort area flips the order and triggers a refresh.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.MyClientAdapter;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.MyClientBean;
import com.raltenex.dsth.bean.UserClientBean;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

//我的客户
public class MyClientActivity extends BaseActivity {
    private MyClientAdapter mAdapter;
    private TextView mClientTitle,mSortBtn;
    private RecyclerView mRecy;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 1-based list page shared by the listeners and requestData. It is rolled back by one when a
     * load-more fails.
     */
    private int     curPage = 1 ;
    private LoginBean loginBean;
    //1代表时间升序，2代表时间降序
    private String sort = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myclient);
        mImmersionBar
                .titleBar(R.id.top_layout)
                .statusBarDarkFont(true)
                .init();
        bindView();
        initRefreshAndLoadMore();
        // Starting a refresh here runs onRefresh, which performs the first load.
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

        mClientTitle = (TextView) findViewById(R.id.my_client_title);
        mSortBtn = (TextView) findViewById(R.id.client_sort_btn);
        mRecy = (RecyclerView) findViewById(R.id.client_recy);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.sort_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   // The button's selected state tracks the current order. The first tap, from
                   // unselected, picks "2" (descending), the next picks "1" (ascending), and so on
                   // alternately. Each tap swaps the arrow icon and reloads from page 1 through
                   // autoRefresh.
                   if(mSortBtn.isSelected()){
                       mSortBtn.setSelected(false);
                       //排序为升序1
                       sort = "1";
                       mSortBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(MyClientActivity.this, R.drawable.pai_select1),null);
                   }else {
                       //排序为降序2
                       sort = "2";
                       mSortBtn.setSelected(true);
                       mSortBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(MyClientActivity.this, R.drawable.pai_select2),null);
                   }
                   smartRefreshLayout.autoRefresh();
            }
        });
        initRecy();
    }
    private void initRefreshAndLoadMore() {
        //刷新时内容不随头部移动
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        //设置底部不会随着滑动而滑动
        smartRefreshLayout.setEnableFooterTranslationContent(false);
        //1.刷新
        //设置下拉刷新监听器
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //2.重新设置页数
                curPage = 1;
                //3.重新加载数据
                initData();
                //4.结束刷新
                smartRefreshLayout.finishRefresh();
            }
        });
        //2.加载更多
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //2.页数加1
                curPage++;
                //3.重新加载数据
                initData();
                //4.结束加载更多
                smartRefreshLayout.finishLoadmore();
            }
        });
    }
    private void initData(){
        // Reread on every load so a token saved after this screen opened is used.
        loginBean = Hawk.get("USER_LOGIN");
        //获取客户统计
        requestClient();
        //获取列表
        requestData();
    }
    private void initRecy() {
        mAdapter = new MyClientAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecy.setLayoutManager(linearLayoutManager);
        mRecy.setAdapter(mAdapter);
    }

    private void requestClient(){
        // Summary request. On state 200 the title shows the total customer count and today's new
        // ones; otherwise the server's desc is shown in a toast.
        OkHttpUtils.get().url("https://api.shop.example/api/broker/main-view/detail?access_token="+loginBean.accessToken).build().execute(new Callback<UserClientBean>() {
            @Override
            public UserClientBean parseNetworkResponse(Response response, int id) throws Exception {
                String result = response.body().string();
                Gson gson = new Gson();
                UserClientBean bean = gson.fromJson(result,UserClientBean.class);
                return bean;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(UserClientBean response, int id) {
                if(response.state == 200){
                    String content = "共 "+response.getData().getCustomerCount()+" 人，今日新增 "+response.getData().getTodayNewAddUser()+" 人";
                    mClientTitle.setText(content);
                }else {
                    ToastUtils.showShort(response.desc);
                }
            }
        });
    }
    private void requestData() {

        // Page number and page size are path segments. For example, curPage 2 with sort "2" gives
        // .../customers/2/10?access_token=...&sort=2.
        String url = "https://api.shop.example/api/broker/customers/"+curPage+"/10?access_token="+loginBean.accessToken+"&sort="+sort;
        // Captures the page this request was sent for, because curPage may change before the reply
        // arrives.
        final int page = curPage;
        OkHttpUtils.get().url(url).build().execute(new Callback<MyClientBean>() {
            @Override
            public MyClientBean parseNetworkResponse(Response response, int id) throws Exception {
                String result = response.body().string();
                Gson gson = new Gson();
                MyClientBean bean = gson.fromJson(result,MyClientBean.class);
                return bean;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the increment from a failed load-more. If page 3 fails while curPage is
                // still 3, curPage drops to 2, so the next load-more asks for page 3 again. Page 1
                // is never rolled back, and nothing is undone if another load has moved curPage
                // since.
                if (page > 1 && curPage == page) {
                    curPage--;
                }
                ToastUtils.showLong(e.getMessage());
            }

            @Override
            public void onResponse(MyClientBean response, int id) {
                if(response.state == 200){
                    // Replace or append is chosen from curPage when the reply arrives, not from
                    // the captured page.
                    if (curPage == 1) {
                        mAdapter.setListBeans(response.getData().getList());
                    } else {
                        mAdapter.addListBeans(response.getData().getList());
                    }
                }else {
                    ToastUtils.showLong(response.desc);
                }
            }
        });
    }
}
