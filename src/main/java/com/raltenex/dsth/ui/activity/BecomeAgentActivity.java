/*
 * Shows the agent agreement screen and, on confirm, posts the stored user's id to the upgrade
 * endpoint. onCreate inflates the layout and wires three buttons through bindView, and only the
 * confirm button leads to requestData. When error_flag is zero, the cached user record under
 * USER_INFO_KEY is marked as an agent and written back to Hawk, and the activity finishes with
 * RESULT_OK so the caller can react. Any other flag, or a transport error, only shows a toast and
 * leaves the screen open.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.DsDataBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 成为经纪人界面
 */

public class BecomeAgentActivity extends BaseActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become);
        // bindView must run after setContentView, because findViewById searches the layout
        // inflated just before.
        bindView();
    }

    private void bindView() {
        TextView navTitle = findViewById(R.id.nav_title);
        navTitle.setText("经纪人协议");
        // Cancel and the navigation back button both close the screen without setting a result, so
        // the caller receives the default canceled result.
        findViewById(R.id.become_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.become_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestData(){
        // The record is declared final so that the callback below can update and save this same
        // object after a successful upgrade.
        final UserInfoBean userInfoBean = Hawk.get("USER_INFO_KEY");
        // Capacity one, since uid is the only form parameter sent.
        Map<String, String> param = new ConcurrentHashMap<>(1);
        param.put("uid",userInfoBean.getUserId());
        OkHttpUtils.post()
                .url("http://agentapi.example/api/appapi/ap_common/member_vip_up")
                .params(param)
                .build()
                .execute(new Callback<DsDataBean>() {
                    @Override
                    public DsDataBean parseNetworkResponse(Response response, int id) throws Exception {
                        // Called before onResponse: the body is read once and mapped to DsDataBean
                        // with Gson.
                        String json = response.body().string();
                        return new Gson().fromJson(json,DsDataBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(DsDataBean response, int id) {
                        if(0 == response.error_flag){
                            userInfoBean.setAgent(true);
                            // Saving the bean back under the same key lets later reads of
                            // USER_INFO_KEY see the agent flag.
                            Hawk.put("USER_INFO_KEY",userInfoBean);
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            ToastUtils.showLong(response.result_msg);
                        }
                    }
                });
    }
}
