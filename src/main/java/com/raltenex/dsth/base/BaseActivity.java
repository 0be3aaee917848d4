/*
 * Base activity for the app's screens. onCreate reports the start to the push agent, optionally
 * applies an immersive status bar, forces portrait and registers swipe-back. onStart registers a
 * connectivity receiver whose callbacks update the cached network state, and onDestroy tears down
 * the bar, the receiver and swipe-back. sendRequest passes this activity as the callback, so
 * results arrive in onSuccess or onError. Subclasses change behaviour by overriding
 * isImmersionBarEnabled, onEnableSlideBack and onSlideAction.
 */
package com.raltenex.dsth.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.andsync.xpermission.XPermissionUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.net.BaseResponse;
import com.raltenex.dsth.net.NetUtil;
import com.raltenex.dsth.receiver.NetBroadcastReceiver;
import com.raltenex.dsth.ui.activity.LoginActivity;
import com.raltenex.dsth.util.NetworkUtils;
import com.raltenex.dsth.widget.slideback.SlideBack;
import com.raltenex.dsth.widget.slideback.callback.SlideBackCallBack;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.message.PushAgent;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * -----------------------------------
 * 文件描述：activity 的基类
 * -----------------------------------
 */
@SuppressLint("Registered")
public class BaseActivity extends SupportActivity implements com.raltenex.dsth.net.Callback<BaseResponse>, NetBroadcastReceiver.NetEvent {

    /**
     * A {@link ImmersionBar}
     */
    protected ImmersionBar mImmersionBar;

    /**
     * 是否处于激活状态
     */
    public boolean isActive;

    /**
     * Created on the first onStart and never reset to null, so registerReceiver registers at most
     * one instance per activity.
     */
    private NetBroadcastReceiver netBroadcastReceiver;
    /**
     * Last network state code, set by inspectNet or onNetChange. It starts at 0, which
     * isNetConnect treats as connected until an update arrives.
     */
    private int netMobile;
    public static NetBroadcastReceiver.NetEvent event;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // isImmersionBarEnabled returns false unless overridden, so by default no bar is created
        // and mImmersionBar stays null.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        // 竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initSlideBack();
    }

    /**
     * Passes this activity as the callback, so the response or failure lands in onSuccess or
     * onError below.
     */
    public void sendRequest(BaseRequest baseRequest, Class<? extends BaseResponse> responseClass) {
        NetUtil.sendRequest(baseRequest, responseClass, this);
    }

    @Override
    public void onSuccess(BaseRequest request, BaseResponse response) {
    }

    /**
     * Shows the exception's own message as a short toast; subclasses override this for their own
     * handling.
     */
    @Override
    public void onError(BaseRequest request, Exception e) {
        ToastUtils.showShort(e.getMessage());
    }

    @Override
    protected void onStart() {
        super.onStart();
        //注册网络广播
        registerReceiver();
    }

    /**
     * Set only after a successful registration and cleared on unregister, so unregisterReceiver
     * never unregisters a receiver that was not registered.
     */
    private boolean mReceiverTag = false;   //广播接受者标识
    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Because netBroadcastReceiver is never nulled, this block runs only on the first onStart,
        // even though onStart repeats each time the activity becomes visible.
        if (!mReceiverTag && netBroadcastReceiver == null) {     //在注册广播接受者的时候 判断是否已被注册,避免重复多次注册广播
            netBroadcastReceiver = new NetBroadcastReceiver();
            mReceiverTag = true;
            //注册广播
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");// 只接收网络动态变化
            registerReceiver(netBroadcastReceiver, filter);
            // The listener is attached after registration; it is the receiver's route back into
            // onNetChange on this activity.
            netBroadcastReceiver.setNetEvent(this);
        }
    }


    /**
     * 取消注册广播
     */
    private void unregisterReceiver() {
        if (mReceiverTag) {   //判断广播接受者是否存在
            mReceiverTag = false;   // Flag清空
            if (netBroadcastReceiver != null) {
                unregisterReceiver(netBroadcastReceiver);
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded to XPermissionUtils before super, so requests made through that library
        // receive their grant results.
        XPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 开启滑动返回
     *
     * @return 默认开启
     */
    protected boolean onEnableSlideBack() {
        return true;
    }

    /**
     * 初始化滑动返回
     */
    protected void initSlideBack() {
        // onDestroy reads this hook again to decide on unregistering, so an override must return
        // the same value for the activity's whole life.
        if (onEnableSlideBack()) {
            SlideBack.register(this, true, new SlideBackCallBack() {
                @Override
                public void onSlideBack() {
                    onSlideAction();
                }
            });
        }
    }

    /**
     * 滑动操作
     */
    protected void onSlideAction() {
        // Default reaction to a completed swipe: close this activity.
        finish();
    }

    /**
     * 登录操作
     */
    public void onLoginAction() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when isImmersionBarEnabled returned false, so the check skips destroying a bar that
        // was never made.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        //取消注册广播
        unregisterReceiver();
        if (onEnableSlideBack()) {
            SlideBack.unregister(this);
        }
    }

    /**
     * A {@link ImmersionBar}
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();   //所有子类都将继承这些相同的属性
    }

    /**
     * 绑定app启动时画一个全透明的状态栏
     *
     * @return true 绑定, false 取消, 默认 false
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * 侦测网络
     *
     * @return boolean
     */
    public boolean inspectNet() {
        // Queries the current state directly instead of waiting for a broadcast, then maps the
        // code through isNetConnect.
        this.netMobile = NetworkUtils.getNetWorkState(this);
        return isNetConnect();
    }

    //监听网络广播做相应的处理

    @Override
    public void onNetChange(int netMobile) {
        // Only caches the new code here; later isNetConnect calls read it.
        this.netMobile = netMobile;
        isNetConnect();
    }

    /**
     * Maps the cached code: 1 or 0 gives true, while -1 or any other value gives false. For
     * example, a code of 2 returns false.
     */
    public boolean isNetConnect() {
        if (netMobile == 1) {
            return true;
        } else if (netMobile == 0) {
            return true;
        } else if (netMobile == -1) {
            return false;
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isActive drops to false only when the whole app has left the foreground, not when the
        // user switches to another of its activities.
        if (!AppUtils.isAppForeground()) {
            //退到后台
            isActive = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any resume marks the activity active again, undoing the flag that onStop cleared.
        if (!isActive) {
            //app 从后台唤醒，进入前台
            isActive = true;
        }
    }
}
