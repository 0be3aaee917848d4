/*
 * Loads one server-provided image into a WebView, with pull-to-refresh to fetch it again. Once the
 * views are bound, it starts an OkHttp POST with an empty type field. The background callback
 * parses the reply into imagUrlResponse and posts SUCCESS, ERROR or FAILURE to mHandler, which on
 * the main thread loads the URL or shows a toast. The class is marked deprecated.
 */
package com.raltenex.dsth.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseFragment;
import com.raltenex.dsth.bean.ImagUrlResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Deprecated
public class CommonFragment1 extends BaseFragment {


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WebView mWebView;
    /**
     * Written by the OkHttp callback thread and read by mHandler after the matching message is
     * posted.
     */
    private ImagUrlResponse imagUrlResponse;
    /**
     * Codes posted to mHandler; any code not listed here shows the no-network toast.
     */
    private static final int SUCCESS = 0;
    private static final int ERROR = 1;
    private static final int FAILURE = 2;
    private static final int WX_COPY = 3;

    /**
     * Factory that attaches an empty arguments bundle; the fragment takes no parameters.
     */
    public static CommonFragment1 newInstance() {
        Bundle args = new Bundle();
        CommonFragment1 fragment = new CommonFragment1();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common1, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
    }

    /**
     * Starts the first fetch right after the views are found, so both views are bound before any
     * reply can reach mHandler.
     */
    private void bindViews(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mWebView = (WebView) view.findViewById(R.id.common_web);

        postAsyncHttp();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postAsyncHttp();
            }
        });

    }


    private void postAsyncHttp() {


        OkHttpClient mOkHttpClient = new OkHttpClient();
        // Sends an empty type value, while CommonFragment sends its type number.
        RequestBody formBody = new FormBody.Builder()
                .add("type","")
                .build();
        Request request = new Request.Builder()
                .url("http://api.app.example/api/appapi/ap_common/get_All_images")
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
                // The body can be read only once, so it is kept in result for parsing.
                String result = response.body().string();

                Gson gson = new Gson();
                try {
                    // An HTTP error status or a JSON parse error both end up null and are reported
                    // as FAILURE.
                    imagUrlResponse = response.isSuccessful() ? gson.fromJson(result, ImagUrlResponse.class) : null;
                } catch (JsonParseException e) {
                    imagUrlResponse = null;
                }
                if (imagUrlResponse == null) {
                    mHandler.sendEmptyMessage(FAILURE);
                } else if (imagUrlResponse.getError_flag() == 0) {
                    mHandler.sendEmptyMessage(SUCCESS);
                }else {
                    mHandler.sendEmptyMessage(ERROR);
                }

            }
        });
    }

    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Drops replies that arrive after the fragment is no longer attached, because the
            // toasts and views below need the activity.
            if (!isAdded()) {
                return false;
            }
            // Every reply ends the refresh spinner, whether it came from the first load or a pull.
            mSwipeRefreshLayout.setRefreshing(false);

            if (msg.what == SUCCESS) {
                // There is no local fallback here; whatever URL the server returns is loaded.
                String imageUrl = imagUrlResponse.getData().getImageUrl();
                //初始化WebView
                initWeb(imageUrl);

            } else if (msg.what == ERROR) {
                Toast.makeText(getActivity(), ""+imagUrlResponse.getResult_msg(), Toast.LENGTH_SHORT).show();
            } else if (msg.what == WX_COPY) {
                Toast.makeText(getActivity(), "客服微信已复制！", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(getActivity(), "无网络访问", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    /**
     * Fits the image to the screen width and keeps link navigation inside this WebView.
     */
    private void initWeb(String imageUrl) {
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        mWebView.loadUrl(imageUrl);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());

    }


}
