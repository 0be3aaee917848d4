/*
 * Shows who has claimed a group red packet. It posts the packet id from the "redId" extra to a
 * server, decrypts the reply and parses it into a GroupIntegralShowBean. On success, the entry
 * whose uid matches the cached user fills the header with that user's name, integral and a
 * claimed/total count. The full list goes into a single-column RecyclerView, whose adapter
 * receives the vip user's uid when one exists. A non-zero error flag shows the server's message as
 * a toast, and a network failure shows a generic error toast.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.RedDetailRecyclerViewAdapter;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.GroupIntegralShowBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.util.AESUtils;
import com.raltenex.dsth.util.DialogUtil;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RedPackageDetailActivity extends BaseActivity {
    @BindView(R.id.nav_left)
    TextView navLeft;
    @BindView(R.id.nav_title)
    TextView navTitle;
    @BindView(R.id.navigation)
    RelativeLayout navigation;
    @BindView(R.id.ivHead)
    SimpleDraweeView ivHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.tvType)
    TextView tvType;
    @BindView(R.id.rvDetail)
    RecyclerView rvDetail;
    private RedDetailRecyclerViewAdapter redDetailRecyclerViewAdapter;
    private List<GroupIntegralShowBean.DataBean.ResultBean> dataList = new ArrayList<>();
    private String redId = "";
    /**
     * Read from Hawk under USER_INFO_KEY when the instance is constructed; the header match in
     * onResponse depends on its user id.
     */
    UserInfoBean infoBean = (UserInfoBean) Hawk.get("USER_INFO_KEY");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_package_detail);
        ButterKnife.bind(this);

        // Null when the extra is missing; the value is sent unchanged as g_id.
        redId = getIntent().getStringExtra("redId");


        groupIntegral(redId);


        navLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void groupIntegral(String idString) {
        // Both callbacks dismiss this loading dialog before doing anything else.
        DialogUtil.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("g_id", idString);
        params.put("token_id", "YOUR_TOKEN_ID");
        params.put("token", "YOUR_TOKEN");

        OkHttpUtils.post().url("https://api.example/api/chatapi/ap_security/group_integral_show")
                .params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(RedPackageDetailActivity.this, "网络错误,请检查你的网络");
                        Logger.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DialogUtil.dismissLoading();
                        // Gson parses the string returned by AESUtils.decrypt, not the raw
                        // response body.
                        String result = AESUtils.decrypt(response);
                        Logger.json(result);
                        GroupIntegralShowBean bean = new Gson().fromJson(result, GroupIntegralShowBean.class);
                        // "0" means success; any other flag shows result_msg instead of the list.
                        if (bean.getError_flag().equals("0")) {
                            dataList = bean.getData().getResult();

                            // Scans every entry. If several share the user's uid, the last one
                            // fills the header; if none match, the header keeps its layout
                            // defaults.
                            for (int j = 0; j < bean.getData().getResult().size(); j++) {
                                if (infoBean.getUserId().equals(bean.getData().getResult().get(j).getUid())) {
                                    tvName.setText(bean.getData().getResult().get(j).getUser_name());
                                    tvNum.setText(bean.getData().getResult().get(j).getIntegral());
                                    // For example, 3 entries with total_share 5 display "领取3/5个".
                                    tvType.setText("领取" + bean.getData().getResult().size() + "/" + bean.getData().getGroup_integral().getTotal_share() + "个");
                                }
                            }

                            // Both branches build the same single-column list; they differ only in
                            // the vip uid passed to the adapter, which is an empty string when
                            // there is no vip user.
                            if (null != bean.getData().getGroup_integral().getVip_user()) {
                                String vipId = bean.getData().getGroup_integral().getVip_user().getUid();
                                redDetailRecyclerViewAdapter = new RedDetailRecyclerViewAdapter(RedPackageDetailActivity.this, dataList, vipId);
                                rvDetail.setLayoutManager(new GridLayoutManager(RedPackageDetailActivity.this, 1));
                                rvDetail.setAdapter(redDetailRecyclerViewAdapter);
                            } else {
                                redDetailRecyclerViewAdapter = new RedDetailRecyclerViewAdapter(RedPackageDetailActivity.this, dataList, "");
                                rvDetail.setLayoutManager(new GridLayoutManager(RedPackageDetailActivity.this, 1));
                                rvDetail.setAdapter(redDetailRecyclerViewAdapter);
                            }


                        } else {
                            DialogUtil.showToast(RedPackageDetailActivity.this, bean.getResult_msg());
                        }
                    }
                });
    }
}
