/*
 * Shows one help image in a WebView, picked by the type passed to the constructor. If the saved
 * "img_version" preference equals LOCAL_VERSION, the bundled asset is shown and pull-to-refresh is
 * turned off. Otherwise the image URL is fetched with OkHttp, whose callback runs off the main
 * thread, stores the parsed reply in imagUrlResponse and posts SUCCESS, ERROR or FAILURE to
 * mHandler. mHandler reads that field on the main thread and either loads the image or shows a
 * toast. For type 3, a short tap copies the customer-service WeChat ID to the clipboard.
 */
package com.raltenex.dsth.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.raltenex.dsth.util.SPUtils;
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

/**
 * Silences the lint rule about fragments that have only a non-default constructor; type arrives
 * through the constructor, not through arguments.
 */
@SuppressLint("ValidFragment")
public class CommonFragment extends BaseFragment {
    private static final String TAG = "test";
    /**
     * Compared with the saved img_version preference to decide whether the bundled images are
     * current.
     */
    private static final String LOCAL_VERSION = "1.5";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WebView webView;

    /**
     * Message codes posted to mHandler. Any code other than SUCCESS, ERROR or WX_COPY falls
     * through to the no-network toast.
     */
    private static final int SUCCESS = 0;
    private static final int ERROR = 1;
    private static final int FAILURE = 2;
    private static final int WX_COPY = 3;

    private int mWidth;
    private int mHeight;

    private String imageUrl;
    private String responseStr;
    /**
     * Written on the OkHttp thread and read in mHandler once the matching message arrives; the
     * handler reads it only for SUCCESS and ERROR.
     */
    private ImagUrlResponse imagUrlResponse;
    private long time_down;
    private long time_up;

    /**
     * Values 1, 2 and 3 select the bundled help1 to help3 assets, and the value is also sent as
     * the request's type field.
     */
    private int type;

    public CommonFragment(int type) {
        this.type = type;
    }

    @Nullable
    @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_common, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		initviews(view);
	}

    private void initviews(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.Swipe);
        webView = (WebView) view.findViewById(R.id.common_web);

        String img_version = SPUtils.getString(getContext(), "img_version");

        Log.i(TAG, "initviews: " + img_version);

        // 本地图片版本与保存的版本一致时加载本地图片，否则请求网络
        if (LOCAL_VERSION.equals(img_version)){
            loadLocalPic();

            mSwipeRefreshLayout.setEnabled(false);

        } else {
            postAsynHttp();
            mSwipeRefreshLayout.setEnabled(true);

        }


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postAsynHttp();

            }
        });

    }


    /**
     * 请求网络图片地址
     */

    private void postAsynHttp() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("type",""+type)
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
                // The body can be read only once, so it is kept in responseStr for both logging
                // and parsing.
                responseStr = response.body().string();
                Log.i(TAG, ""+responseStr);
                Gson gson = new Gson();
                try {
                    // A non-2xx status or malformed JSON both become null and are reported as
                    // FAILURE, the same as a network error.
                    imagUrlResponse = response.isSuccessful() ? gson.fromJson(responseStr, ImagUrlResponse.class) : null;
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

    /**
     * Handles every reply on the main thread. The isAdded check drops messages that arrive after
     * the fragment is detached, when getActivity could be null.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (!isAdded()) {
                return false;
            }
            // Any message, including WX_COPY, stops the refresh spinner.
            mSwipeRefreshLayout.setRefreshing(false);

            if (msg.what == SUCCESS) {
                imageUrl = imagUrlResponse.getData().getImageUrl();
                //初始化WebView
                if (TextUtils.isEmpty(imageUrl)) {
                    loadLocalPic();
                } else {
                    initWeb(imageUrl, 2);

                }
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
     * A type other than 1, 2 or 3 matches no case and loads nothing.
     */
    private void loadLocalPic() {

        switch (type){
            case 1:
                initWeb("help1", 1);
                break;
            case 2:
                initWeb("help2", 1);
                break;
            case 3:
                initWeb("help3", 1);
                break;

        }

    }

    private void initWeb(String imageUrl, int from) {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // from 为 1 时加载 assets 中的本地图片，否则加载网络地址
        if (from==1) {
            webView.loadUrl("file:///android_asset/" + imageUrl + ".png");
        }else {
            webView.loadUrl(imageUrl);
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        time_down = SystemClock.currentThreadTimeMillis();

                        Log.i(TAG, "onTouch: ======" + time_down);
                        break;

                    case MotionEvent.ACTION_UP:
                        time_up = SystemClock.currentThreadTimeMillis();

                        Log.i(TAG, "onTouch: -------" + time_up);
                        // Only the type 3 page copies on tap. A down-to-up gap of at most 500,
                        // such as 300, copies the ID and shows the toast, while a gap of 700 is
                        // treated as a long press and ignored.
                        if (type == 3)  {
                            if (time_up-time_down<=500) {
                                mHandler.sendEmptyMessage(WX_COPY);
                                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText("wx_service_demo");
                            }
                        }
                        break;
                }
                // Not consuming the event keeps WebView scrolling and zooming working.
                return false;
            }
        });



    }

}
