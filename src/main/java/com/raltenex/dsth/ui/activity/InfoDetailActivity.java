/*
 * Shows one news or banner item's HTML body in a WebView. It takes one of two paths. When the
 * intent's "from" is "info_have_id", pull-to-refresh is enabled and auto-refreshed, and
 * requestData loads the item by DsApplication.news_id. Otherwise getInfoDetailFromId sends a raw
 * OkHttp request whose background callback stores the parsed bean and signals mHandler, and the
 * handler renders it. In both paths initWebView rewrites image src attributes with a fixed host
 * prefix and wraps the content in a page that stretches images to full width.
 * DsApplication.infoType chooses the banner endpoint for "2" and the news endpoint otherwise.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.DsApplication;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.InfoDetailBean;
import com.raltenex.dsth.bean.callback.BaseCallBack;
import com.raltenex.dsth.util.FormatCurrentTime;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//显示资讯详情的Activity
public class InfoDetailActivity extends BaseActivity {

    private WebView webView;
    private String htmlString;
    private String timeString;
    private String titleString;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView mNavTitle;
    private String detailsId;
    /**
     * Read from the intent's "Type" extra, defaulting to 0. It only decides the nav title and
     * which header views show.
     */
    private int mType; // 1=收到通知，2=banner，其他=新闻详情
    private InfoDetailBean infoDetailBean;
    /**
     * Marker used to split the HTML at each image source attribute.
     */
    private final static String IMG_SRC_SPLIT = "src=\"";
    /**
     * Message codes sent to mHandler: SUCCESS for error_flag 0, ERROR for any other flag, and
     * FAILURE for a network failure.
     */
    private static final int SUCCESS = 0;
    private static final int ERROR = 1;
    private static final int FAILURE = 2;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Built without a Looper, so it uses the creating thread's looper, which is the UI thread in
     * onCreate. The OkHttp enqueue callback posts here so that views are touched only on that
     * thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            smartRefreshLayout.finishRefresh();
            if (msg.what == SUCCESS) {
                // infoDetailBean was assigned by the network callback before this message was
                // sent.
                htmlString = infoDetailBean.getData().getResult().getContent();
                initWebView();
            } else if (msg.what == ERROR) {
                Toast.makeText(InfoDetailActivity.this, "" + infoDetailBean.getResult_msg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(InfoDetailActivity.this, "无网络访问", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_infodetail);


        webView = (WebView) findViewById(R.id.infodetail_webview);
        tvTitle = (TextView) findViewById(R.id.infodetail_title);
        tvTime = (TextView) findViewById(R.id.infodetail_time);
        mNavTitle = (TextView) findViewById(R.id.nav_title);
        findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        // Refresh stays disabled unless the "info_have_id" path below turns it on.
        smartRefreshLayout.setEnableLoadmore(false); //不需要上拉加载
        smartRefreshLayout.setEnableRefresh(false);  //不需要下拉刷新，直接数据正常
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestData();
            }
        });

        mType = getIntent().getIntExtra("Type", 0);

        // All three branches hide the in-page title and time. They differ only in the nav title:
        // hidden, the banner title, or a fixed news label.
        if (mType == 1)   //收到通知
        {
            mNavTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
        } else if (mType == 2) //banner
        {
            String bannerTitle = getIntent().getStringExtra("titleString");
            mNavTitle.setText(bannerTitle);
            mNavTitle.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            mNavTitle.setText("新闻详情");
            mNavTitle.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }
        String from = getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(from) && "info_have_id".equals(from)) {
            htmlString = getIntent().getStringExtra("htmlString");
            titleString = getIntent().getStringExtra("titleString");
            timeString = getIntent().getStringExtra("timeString");
            // The id comes from the global DsApplication.news_id, not from the intent.
            detailsId = DsApplication.news_id;
            smartRefreshLayout.setEnableRefresh(true);//支持下拉刷新
            // Fires onRefresh and so requestData, which fills the title, time and body.
            smartRefreshLayout.autoRefresh();
        } else {
            // The request is asynchronous, so htmlString is usually still unset when initWebView
            // runs next, and nothing is loaded yet. The page is drawn later, when the handler gets
            // SUCCESS.
            receiveUmengMsg();
            initWebView();
            initOtherViews();
        }


    }

    /**
     * 读取全局保存的资讯数据并获取详情
     */
    private void receiveUmengMsg() {
        timeString = DsApplication.timeString;
        titleString = DsApplication.titleString;

        getInfoDetailFromId(DsApplication.news_id);

    }

    /**
     * 根据id获取详情
     *
     * @param value 资讯id
     */
    private void getInfoDetailFromId(String value) {
        // Starts as the news endpoint. Only infoType "2" switches it to the banner endpoint.
        String requestUrl = "http://api.news.example/api/appapi/ap_common/get_news_view";

        if ("2".equals(DsApplication.infoType)) //banner
        {
            requestUrl = "http://api.news.example/api/appapi/ap_common/get_banner_view";
        } else if ("1".equals(DsApplication.infoType)) {
            requestUrl = "http://api.news.example/api/appapi/ap_common/get_news_view";
        }

        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("id", "" + value)
                .build();

        Request request = new Request.Builder()
                .url(requestUrl)
                .post(formBody)
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's background thread. The bean is stored in the field before the
                // message is sent, so the handler reads the finished result.
                String str = response.body().string();
                Gson gson = new Gson();
                infoDetailBean = gson.fromJson(str, InfoDetailBean.class);

                if (infoDetailBean.getError_flag() == 0) {
                    mHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(ERROR);
                }
            }
        });

    }

    /**
     * 初始化其他views
     */
    private void initOtherViews() {
        tvTitle.setText(TextUtils.isEmpty(titleString) ? "标题失效" : "" + titleString);
        tvTime.setText("" + FormatCurrentTime.getTimeRange(timeString));
    }


    /**
     * 初始化WebView
     */
    private void initWebView() {
        // A null or empty body leaves the WebView untouched.
        if (!TextUtils.isEmpty(htmlString)) {
            StringBuilder sb = new StringBuilder();
            // For example, "a<img src=\"/x.png\">" splits into "a<img " and "/x.png\">". Each
            // piece then gets the marker and the host prefix appended, which turns "/x.png" into
            // an absolute address.
            String[] temp = htmlString.split(IMG_SRC_SPLIT);
            for (int i = 0; i < temp.length; i++) {
                sb.append(temp[i] + IMG_SRC_SPLIT + "http://admin.news.example"); //图片地址补全域名
            }

            String temp2 = sb.toString();
            // Removes the marker and host prefix left after the last piece, which is not followed
            // by an image.
            temp2 = temp2.substring(0, temp2.length() - "http://admin.news.example".length() - IMG_SRC_SPLIT.length());

            //图片宽度充满屏幕
            String html = "<html><head><style>img{width:100% !important;}</style></head><body style='margin:0;padding:0'>" + temp2 + "</body></html>";
            //WebView自适应屏幕大小
            WebSettings webSettings = webView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // The HTML is loaded as a string with no base URL. Image addresses therefore have to
            // be absolute, which the host-prefix rewrite above provides.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            webView.setWebChromeClient(new WebChromeClient());
        }
    }


    private void requestData() {
        String requestUrl;

        if ("2".equals(DsApplication.infoType)) //banner
        {
            requestUrl = "http://api.news.example/api/appapi/ap_common/get_banner_view";
        } else {
            requestUrl = "http://api.news.example/api/appapi/ap_common/get_news_view";
        }

        // ConcurrentHashMap rejects null values, so detailsId must be set before this runs.
        Map<String, String> map = new ConcurrentHashMap<>(2);
        map.put("id", detailsId);
        ((PostFormBuilder) OkHttpUtils.post().url(requestUrl)).params(map).build()
                .execute(new BaseCallBack<InfoDetailBean>() {
                    @Override
                    public InfoDetailBean parseNetworkResponse(Response response, int id) throws Exception {
                        return new Gson().fromJson(response.body().string(), InfoDetailBean.class);
                    }

                    @Override
                    public void onResponse(InfoDetailBean response, int id) {
                        // error_flag 0 means success. The refresh animation is finished in both
                        // branches.
                        if (response.getError_flag() == 0) {
                            titleString = response.getData().getResult().getTitle();
                            htmlString = response.getData().getResult().getContent();
                            timeString = response.getData().getResult().getUpdatetime();
                            smartRefreshLayout.finishRefresh();
                            initWebView();
                            initOtherViews();
                        } else {
                            smartRefreshLayout.finishRefresh();
                            ToastUtils.showLong(response.getResult_msg());
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
