/*
 * Sends one authenticated GET request each time the post button is tapped and logs what comes
 * back. onCreate inflates the layout and wires the button in initView. The click calls
 * requestData, which builds a fresh OkHttpClient carrying a TokenInterceptor and queues the call
 * asynchronously. Both outcomes are only logged, so nothing on screen changes.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.LogUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.common.TokenInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TokenTestActivity extends BaseActivity{

    private Button mPostBtn;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token);
        initData();
        initView();
    }
    private void initData() {

    }
    private void initView() {
        mPostBtn = findViewById(R.id.do_post);
        mPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    private void requestData() {
        // A new client is built per tap, with 15 seconds to connect and up to 300 seconds each to
        // read and write, and the interceptor applies to every call it makes.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .addInterceptor(new TokenInterceptor())//添加自己的拦截器,
                .build();


        Request request = new Request.Builder()
                .header("type", "login")
                .url("https://api.example/api/vpanuser/findUserAccountBalance?access_token=YOUR_ACCESS_TOKEN")
                .build();

        Call call = mOkHttpClient.newCall(request);

        // enqueue returns at once and OkHttp runs these callbacks on a background thread; they
        // only log and touch no views.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so its text is kept in str before
                // logging.
                String str = response.body().string();
                LogUtils.e( str);
            }
        });
    }

}
