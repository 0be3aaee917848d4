/*
 * Base fragment mirroring BaseActivity. Requests sent through sendRequest call back into onSuccess
 * or onError here, and back presses are passed to child fragments through BackHandlerHelper.
 */
package com.raltenex.dsth.base;

import android.content.Intent;

import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.net.BaseResponse;
import com.raltenex.dsth.net.Callback;
import com.raltenex.dsth.net.NetUtil;
import com.raltenex.dsth.ui.activity.LoginActivity;
import com.raltenex.dsth.util.CommonUtils;
import com.github.ikidou.fragmentBackHandler.BackHandlerHelper;
import com.github.ikidou.fragmentBackHandler.FragmentBackHandler;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * -----------------------------------
 * 文件描述：fragment 的基类
 * -----------------------------------
 */

public class BaseFragment extends SupportFragment implements Callback<BaseResponse>, FragmentBackHandler {

    public void sendRequest(BaseRequest baseRequest, Class<? extends BaseResponse> responseClass) {
        NetUtil.sendRequest(baseRequest, responseClass, this);
    }

    @Override
    public void onSuccess(BaseRequest request, BaseResponse response) {

    }

    @Override
    public void onError(BaseRequest request, Exception e) {
        // Shows a fixed network-error text rather than the exception message, unlike BaseActivity.
        CommonUtils.showToast(getActivity(), "网络错误");
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when a child fragment consumed the back press, so the host does not handle
        // it again.
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * 登录操作
     */
    public void onLoginAction() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

}
