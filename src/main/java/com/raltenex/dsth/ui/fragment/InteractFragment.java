/*
 * Shows the current live entry, a paged list of shared items and an unread-message badge, and
 * sends taps on to group chat, login or other screens. onViewCreated wires the list and refresh
 * listener and loads page 1, and onResume fetches the live entry, whose status is copied into the
 * static showStatus. A login event reads the stored login and profile from Hawk, fetches the
 * current user and then the user's level, and writes the profile back under USER_INFO_KEY. Tapping
 * the live entry checks group membership with a blocking request on the calling thread, then opens
 * or joins group "888" and checks group "666", quitting it when the user is a member.
 */
package com.raltenex.dsth.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.InteractFragmentAdapter;
import com.raltenex.dsth.base.BaseFragment;
import com.raltenex.dsth.bean.DsBoolBean;
import com.raltenex.dsth.bean.DsInteractBean;
import com.raltenex.dsth.bean.GetLiveDataBean;
import com.raltenex.dsth.bean.IntegralBean;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.UserBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.callback.BaseCallBack;
import com.raltenex.dsth.event.LoginOrOutEvent;
import com.raltenex.dsth.event.MessageEvent;
import com.raltenex.dsth.ui.activity.GreenHandActivity;
import com.raltenex.dsth.ui.activity.GuessWebActivity;
import com.raltenex.dsth.ui.activity.LoginActivity;
import com.raltenex.dsth.ui.activity.MainActivity;
import com.raltenex.dsth.util.AESUtils;
import com.raltenex.dsth.util.DialogUtil;
import com.raltenex.dsth.views.DragPointView;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with EventBus between onActivityCreated and onDestroyView. The infoBean profile is
 * shared by the login flow, the group requests and the click handler, and stays null until a login
 * event or onSupportVisible loads one.
 */
public class InteractFragment extends BaseFragment {

    @BindView(R.id.llGroup)
    LinearLayout llGroup;
    @BindView(R.id.btn)
    Button btn;

    /**
     * Badge driven only by setupUnReadNumView, which runs when a MessageEvent arrives.
     */
    private DragPointView mUnreadNumView;
    private RecyclerView mListView;
    private InteractFragmentAdapter interactFragmentAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Rows handed to the adapter. A page-1 response replaces this reference with the response's
     * own list, and later pages append to whatever list it then points at.
     */
    private List<DsInteractBean.DataBean.ResultBean> dataList = new ArrayList<>();
    Unbinder unbinder;
    @BindView(R.id.ivShowBg)
    ImageView ivShowBg;
    @BindView(R.id.ivHead)
    ImageView ivHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.ivNoLive)
    ImageView ivNoLive;
    @BindView(R.id.ivData)
    ImageView ivData;
    @BindView(R.id.ivMinutes)
    ImageView ivMinutes;
    /**
     * Profile read from and written to Hawk under USER_INFO_KEY. It may be null, and the
     * group-request methods dereference it, so they run only after the click handler's null check.
     */
    private UserInfoBean infoBean;
    @BindView(R.id.tvType)
    TextView tvType;
    @BindView(R.id.llIsShow)
    LinearLayout llIsShow;
    /**
     * Status of the first live entry from the last successful non-empty getLiveData response. It
     * starts empty, and an empty result leaves it unchanged; being static, it is readable without
     * a reference to this fragment.
     */
    public static String showStatus = "";

    /**
     * Arguments are an empty Bundle, so the fragment reads no setup values from them.
     */
    public static InteractFragment newInstance() {
        Bundle args = new Bundle();
        InteractFragment fragment = new InteractFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 1-based page index sent as cur_page. Pull-to-refresh resets it to 1, and load-more
     * increments it before each request.
     */
    private int curPage = 1;

    /**
     * Set only by the login-event handler. requestUserInfo reads its accessToken, so it must run
     * only after that handler has found a non-null value.
     */
    private LoginBean loginBean;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interact, null);
        // The Unbinder is kept so onDestroyView can release the bound views; after that the bound
        // fields are null.
        unbinder = ButterKnife.bind(this, view);
        // The button starts hidden. Its listener opens group chat "889" directly, without any
        // membership or join request.
        btn.setVisibility(View.GONE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.getInstance().startGroupChat(getContext(), "889", "聊天室");
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard avoids registering twice when the activity is created again while this
        // instance is still registered, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mUnreadNumView = (DragPointView) view.findViewById(R.id.seal_num);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.SmartRefreshLayout);
        mListView = (RecyclerView) view.findViewById(R.id.recyclerView);
        view.findViewById(R.id.service_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the host activity is MainActivity; any other host throws
                // ClassCastException on this tap.
                MainActivity activity = (MainActivity) _mActivity;
                activity.pushConversation();
            }
        });
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        interactFragmentAdapter = new InteractFragmentAdapter(getContext(), dataList);
        mListView.setAdapter(interactFragmentAdapter);
        // The listener is attached before the first load, and requestData here uses curPage 1, so
        // the first response replaces the list instead of appending.
        initListener();
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The live entry is fetched again every time the fragment resumes, and also on
        // pull-to-refresh.
        getLiveData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads the profile each time the fragment becomes visible, so a login finished
        // elsewhere is seen by the click handler; the value is null when nothing is stored.
        infoBean = Hawk.get("USER_INFO_KEY");
    }

    //get live content
    private void getLiveData() {
        // No form fields are added, so the request posts an empty form.
        Map<String, String> params = new HashMap<>();
        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url("http://api.livehall.example/api/chatapi/ap_common/zhibo_info");

        postFormBuilder
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtil.showToast(getContext(), "网络错误,请检查你的网络");
                        Logger.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (ivNoLive == null) { //视图已销毁, 控件已解绑
                            return;
                        }
                        Logger.json(response);
                        GetLiveDataBean bean = new Gson().fromJson(response, GetLiveDataBean.class);
                        // Here error_flag is compared as the string "0", while requestData's
                        // response compares an int against 0.
                        if (bean.getError_flag().equals("0")) {
                            // An empty result shows the no-live image and hides the group entry,
                            // and leaves showStatus untouched.
                            if (bean.getData().getResult().size() == 0) {
                                ivNoLive.setVisibility(View.VISIBLE);
                                llGroup.setVisibility(View.GONE);
                            } else {
                                ivNoLive.setVisibility(View.GONE);
                                llGroup.setVisibility(View.VISIBLE);
                                // Only the first result is used. Its image path is appended to the
                                // admin host and loaded only when non-empty; a failed load shows
                                // the fallback drawable.
                                if (!"".equals(bean.getData().getResult().get(0).getImglist())) {
                                    Picasso.with(getContext())
                                            .load("http://admin.livehall.example" + bean.getData().getResult().get(0).getImglist())
                                            .error(R.drawable.load_fail_bigpic)
                                            .into(ivShowBg);
                                }
                                // The avatar URL comes from getThumb(), but the load runs only
                                // when getDescription() is non-empty.
                                if (!"".equals(bean.getData().getResult().get(0).getDescription())) {
                                    Picasso.with(getContext())
                                            .load("http://admin.livehall.example" + bean.getData().getResult().get(0).getThumb())
                                            .error(R.mipmap.avatar)
                                            .into(ivHead);
                                }
                                tvName.setText(bean.getData().getResult().get(0).getDescription());
                                // Strips a few simple HTML tags for plain-text display. For
                                // example, "<p>Hi<br>there&nbsp;now</p>" becomes "Hi\nthere now":
                                // the <p> pair is dropped, <br> becomes a newline and &nbsp;
                                // becomes a space. Other tags pass through unchanged.
                                String content = bean.getData().getResult().get(0).getContent()
                                        .replace("<em>", "")
                                        .replace("</em>", "")
                                        .replace("<br>", "\n")
                                        .replace("</br>", "")
                                        .replace("&nbsp;", " ")
                                        .replace("<div>", "\n")
                                        .replace("</div>", "")
                                        .replace("<p>", "")
                                        .replace("</p>", "");
                                tvContent.setText(content);
                                // Status "1" shows llIsShow, and any other status hides it.
                                if(bean.getData().getResult().get(0).getStatus().equals("1")){
                                    llIsShow.setVisibility(View.VISIBLE);
                                }else{
                                    llIsShow.setVisibility(View.GONE);
                                }
                                showStatus = bean.getData().getResult().get(0).getStatus();
                            }
                        } else {
                            // Any flag other than "0" shows the server's message, and the view
                            // states are left as they were.
                            DialogUtil.showToast(getContext(), bean.getResult_msg());
                        }
                    }
                });
    }

    private void initListener() {
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number advances before the request, so this call asks for the next
                // page.
                curPage++;
                requestData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes the response replace the list rather than append to
                // it, and the live entry is refetched alongside.
                curPage = 1;
                requestData();
                getLiveData();
            }
        });
    }

    private void requestData() {

        // Page size is fixed at 8 rows per request.
        Map<String, String> map = new ConcurrentHashMap<>(2);
        map.put("cur_page", curPage + "");
        map.put("cur_size", "8");

        OkHttpUtils.post()
                .url("http://api.livehall.example/api/appapi/ap_security/share_list")
                .params(map)
                .build()
                .execute(new BaseCallBack<DsInteractBean>() {
                    @Override
                    public DsInteractBean parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is decrypted with AESUtils before JSON parsing. This runs
                        // before onResponse receives the parsed bean.
                        String result = AESUtils.decrypt(response.body().string());
                        LogUtils.d(result);
                        return new Gson().fromJson(result, DsInteractBean.class);
                    }

                    @Override
                    public void onResponse(DsInteractBean bean, int id) {
                        // Null-checked because the response can arrive after the view is gone.
                        // Both indicators are stopped, whichever gesture started the request.
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadmore();
                        }
                        if (bean.error_flag == 0) { //请求成功
                            // curPage is read when the response arrives, not when the request was
                            // sent.
                            if (curPage == 1) { //第一次请求或者刷新
                                // clear() empties the list object the adapter held until now, then
                                // the field takes the response's list, which setData hands to the
                                // adapter.
                                dataList.clear();
                                dataList = bean.getData().getResult();
                                interactFragmentAdapter.setData(dataList);
                            } else {
                                // Appends the new page; for example, page 2 adds up to 8 rows
                                // after the first 8.
                                dataList.addAll(bean.getData().getResult());
                                interactFragmentAdapter.setData(dataList);
                            }
                        } else {
                            ToastUtils.showShort(bean.result_msg);
                        }
                    }
                });

    }

    private void requestUserInfo() {

        // The access token is passed as a query parameter; loginBean must be non-null here.
        String url = "https://opensdk.usercenter.example/api/vpanuser/currentUser?access_token=" + loginBean.accessToken;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new Callback<UserBean>() {
                    @Override
                    public UserBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = response.body().string();
                        return new Gson().fromJson(result, UserBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @Override
                    public void onResponse(UserBean response, int id) {
                        // State 200 copies id, nickname and mobile into the profile, and starts
                        // the level request with the id before the profile is stored.
                        if (response.state == 200) {
                            infoBean.setUserId(response.data.id);
                            infoBean.setUserName(response.data.nickname);
                            infoBean.setUserPhone(response.data.mobile);
                            requestIntegral(response.data.id);
                            // The photo is copied only when non-empty, so an existing image is
                            // kept otherwise.
                            if (response.data.userPhoto != null && !response.data.userPhoto.isEmpty()) {
                                infoBean.setUserImage(response.data.userPhoto);
                            }
                            Hawk.put("USER_INFO_KEY", infoBean);
                        } else if (response.state == 500) { //服务器异常
                            ToastUtils.showLong("服务器异常");
                        } else {
                            ToastUtils.showLong(response.desc);
                        }
                    }
                });
    }

    private void requestIntegral(String uid) {
        // Three form fields: two fixed token values and the user id from requestUserInfo.
        Map<String, String> map = new ConcurrentHashMap<>(3);
        map.put("token_id", "YOUR_TOKEN_ID");
        map.put("token", "YOUR_TOKEN");
        map.put("uid", uid);

        OkHttpUtils.post()
                .url("http://api.livehall.example/api/appapi/ap_security/member_integral")
                .params(map)
                .build()
                .execute(new Callback<IntegralBean>() {
                    @Override
                    public IntegralBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = AESUtils.decrypt(response.body().string());
                        return new Gson().fromJson(result, IntegralBean.class);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showLong(e.getMessage());
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(IntegralBean response, int id) {
                        // Each level of the response is null-checked; an error flag other than 0
                        // shows the server's message instead.
                        if (response != null) {
                            if (response.getError_flag() == 0) {
                                if (response.getData() != null && response.getData().getResult() != null) {
                                    IntegralBean.DataBean.ResultBean resultBean = response.getData().getResult();
                                    if (infoBean != null) {
                                        infoBean.setLevel(resultBean.getLevel());
                                        // The store is written only while the fragment is
                                        // attached. The re-read then replaces the in-memory
                                        // profile with the stored one, so when detached the new
                                        // level is dropped from infoBean.
                                        if (isAdded()) {
                                            Hawk.put("USER_INFO_KEY", infoBean);
                                        }
                                        infoBean = Hawk.get("USER_INFO_KEY");
                                    }
                                }
                            } else {
                                ToastUtils.showLong(response.getResult_msg());
                            }
                        }
                    }
                });
    }

    /**
     * Joins group "888" with a "type: async" header. A response code of 200 closes the loading
     * dialog and opens the chat; any other result offers a dialog whose confirm button sends a
     * fresh join request through this same method.
     */
    private void requestJoinGroup() {
        Map<String, String> map = new ConcurrentHashMap<>(3);
        // infoBean must be non-null; the click handler checks this before calling.
        map.put("user_id", infoBean.getUserId());
        map.put("group_id", "888");
        map.put("group_name", "聊天室");

        OkHttpUtils.post()
                .url("http://api.livehall.example/api/chatapi/ap_common/group_join")
                .params(map)
                .addHeader("type", "async")
                .build()
                .execute(new BaseCallBack<DsBoolBean>() {
                    @Override
                    public DsBoolBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = response.body().string();
                        return new Gson().fromJson(result, DsBoolBean.class);
                    }

                    @Override
                    public void onResponse(DsBoolBean bean, int id) {
                        if (bean.getData() != null && bean.getData().getCode() == 200) {
                            DialogUtil.dismissLoading();
                            RongIM.getInstance().startGroupChat(getContext(), "888", "聊天室");
                        } else {
                            new MaterialDialog.Builder(_mActivity)
                                    .title("加入群组失败, 点击确定重试")
                                    .positiveText("确定")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            requestJoinGroup();
                                        }
                                    })
                                    .show();
                        }
                    }
                });
    }

    /**
     * Sends the same join request for group "889"; the response is parsed, but no branch acts on
     * it.
     */
    private void requestJoinGroup889() {
        Map<String, String> map = new ConcurrentHashMap<>(3);
        map.put("user_id", infoBean.getUserId());
        map.put("group_id", "889");
        map.put("group_name", "聊天室");

        OkHttpUtils.post()
                .url("http://api.livehall.example/api/chatapi/ap_common/group_join")
                .params(map)
                .addHeader("type", "async")
                .build()
                .execute(new BaseCallBack<DsBoolBean>() {
                    @Override
                    public DsBoolBean parseNetworkResponse(Response response, int id) throws Exception {
                        String result = response.body().string();
                        return new Gson().fromJson(result, DsBoolBean.class);
                    }

                    @Override
                    public void onResponse(DsBoolBean bean, int id) {
                        if (bean.getData() != null && bean.getData().getCode() == 200) {

                        }
                    }
                });
    }

    /**
     * Blocking membership check for group "888" that runs on the calling thread, here the click
     * handler. It returns true only when the data result is 1, and false on IOException, a null
     * bean or null data; Gson parse errors are not IOExceptions and are not caught here.
     */
    private boolean requestExistGroup() {

        // 假如你用主线程做了网络操作,但是又不想另开线程，我们可以使用,在请求网络操作之前调用下面两行代码，放开所有的任务权限
        // 如果不允许在主线程中请求HTTP请求，则请求时会报错android.os.NetworkOnMainThreadException
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // user_id comes from infoBean, so the caller must have a profile.
        Map<String, String> map = new ConcurrentHashMap<>(2);
        map.put("user_id", infoBean.getUserId());
        map.put("group_id", "888");

        try {
            Response response = OkHttpUtils.post()
                    .url("http://api.livehall.example/api/chatapi/ap_common/is_group_user_query")
                    .params(map)
                    .build()
                    .execute();
            String result = response.body().string();
            DsBoolBean bean = new Gson().fromJson(result, DsBoolBean.class);
            return bean != null && bean.getData() != null && bean.getData().getResult() == 1;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Blocking membership check for group "666" that always returns false; its result only decides
     * whether groupQuit is called.
     */
    private boolean requestExist666Group() {

        // 假如你用主线程做了网络操作,但是又不想另开线程，我们可以使用,在请求网络操作之前调用下面两行代码，放开所有的任务权限
        // 如果不允许在主线程中请求HTTP请求，则请求时会报错android.os.NetworkOnMainThreadException
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Map<String, String> map = new ConcurrentHashMap<>(2);
        map.put("user_id", infoBean.getUserId());
        map.put("group_id", "666");

        try {
            Response response = OkHttpUtils.post()
                    .url("http://api.livehall.example/api/chatapi/ap_common/is_group_user_query")
                    .params(map)
                    .build()
                    .execute();
            String result = response.body().string();
            DsBoolBean bean = new Gson().fromJson(result, DsBoolBean.class);
            if (bean != null && bean.getData() != null && bean.getData().getResult() == 1) {
                groupQuit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asynchronous quit request for group "666"; both the error and the response are only logged.
     */
    private void groupQuit() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", infoBean.getUserId());
        params.put("group_id", "666");
        OkHttpUtils.post()
                .url("http://api.livehall.example/api/chatapi/ap_common/group_quit")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.json(response);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOrOutEvent event) {
        // Both values are read before the early return, so infoBean is refreshed from storage even
        // when no login is stored.
        loginBean = Hawk.get("USER_LOGIN");
        infoBean = Hawk.get("USER_INFO_KEY");
        if (loginBean == null) {
            return;
        }
        if (infoBean == null) {
            // An empty profile is created so requestUserInfo has an object to fill in.
            infoBean = new UserInfoBean();
        }
        requestUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // The unread count carried by the event drives the badge.
        setupUnReadNumView(event.getUnreadNum());
    }

    private void setupUnReadNumView(int count) {

        // A count of 0 hides the badge, 1 to 99 shows the number (42 shows "42"), 100 or more
        // shows a fixed string resource, and negative values also hide it.
        if (count == 0) {
            mUnreadNumView.setVisibility(View.GONE);
        } else if (count > 0 && count < 100) {
            mUnreadNumView.setVisibility(View.VISIBLE);
            mUnreadNumView.setText(String.valueOf(count));
        } else if (count >= 100) {
            mUnreadNumView.setVisibility(View.VISIBLE);
            mUnreadNumView.setText(R.string.no_read_message);
        } else {
            mUnreadNumView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters to match the registration in onActivityCreated, then unbinds views. The
        // bound fields become null, which is what getLiveData's callback checks for.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.ivNoLive, R.id.llGroup, R.id.ivData, R.id.ivMinutes})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivNoLive:
            case R.id.llGroup:
                // The loading dialog is shown before the login check; with no profile it is closed
                // and the login screen opens.
                DialogUtil.showLoading(getContext());
                if (infoBean == null) {
                    DialogUtil.dismissLoading();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    // The blocking membership check decides the path: a member opens the chat at
                    // once, while a non-member goes through requestJoinGroup, which opens the chat
                    // on success.
                    if (requestExistGroup()) {
                        DialogUtil.dismissLoading();
                        RongIM.getInstance().startGroupChat(getContext(), "888", "聊天室");
                    } else {
                        requestJoinGroup();
                    }
                    // Runs after either branch, and its return value is ignored.
                    requestExist666Group();
                }
                break;
            case R.id.ivData:
                // 判断是否登录
                if(isAdded()){
                    // This branch tests the stored login, not infoBean, and the local variable
                    // shadows the field. A missing login hands control to onLoginAction.
                    LoginBean loginBean = Hawk.get("USER_LOGIN");
                    if (loginBean == null) {
                        onLoginAction();
                    } else {
                    Intent intent = new Intent(_mActivity, GuessWebActivity.class);
                    startActivity(intent); }
                }
                break;
            case R.id.ivMinutes:
                // Opens its screen without any login check.
                startActivity(new Intent(_mActivity, GreenHandActivity.class));
                break;
        }
    }


}
