/*
 * Runs a chat-room screen that hosts a RongIM conversation fragment and, for conversation types
 * other than customer service, adds a live video player, a quote grid and a product price grid.
 * onCreate fixes the order: view binding, a permission request, a user-info provider, bindViews
 * (which reads the intent URI, picks the mode and registers with EventBus only outside customer
 * service), the global send listener, and the product list built from MainActivity.goodsJson.
 * EventBus events then update prices and quotes, toggle the "no live" overlay, close the screen
 * and drive red-packet claims. Claims go to the server and are recorded per message id in
 * SharedPreferences. Player modes used throughout are 1 window, 2 full screen and 3 floating
 * window.
 */
package com.raltenex.dsth.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.andsync.xpermission.XPermissionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.FormQuoteAdapter;
import com.raltenex.dsth.adapter.OrderFormAdapter;
import com.raltenex.dsth.bean.ChatInfoBean;
import com.raltenex.dsth.bean.GetLiveDataBean;
import com.raltenex.dsth.bean.GroupIntegralBean;
import com.raltenex.dsth.bean.MessageExtra;
import com.raltenex.dsth.bean.TradeGetListBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.extens.ExtensionModule;
import com.raltenex.dsth.bean.extens.message.ContactMessage;
import com.raltenex.dsth.bean.extens.message.ShowOrderMessage;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.event.ChatFinishEvent;
import com.raltenex.dsth.event.GetRedPkgEvent;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.event.SendIdEvent;
import com.raltenex.dsth.event.SocketEvent;
import com.raltenex.dsth.ui.fragment.ChatFragment;
import com.raltenex.dsth.ui.fragment.InteractFragment;
import com.raltenex.dsth.util.AESUtils;
import com.raltenex.dsth.util.DialogUtil;
import com.raltenex.dsth.util.JsonToMap;
import com.raltenex.dsth.util.SPUtils;
import com.raltenex.dsth.widget.DragFloatView;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.liteav.demo.play.NoLiveEvent;
import com.tencent.liteav.demo.play.RemoveEvent;
import com.tencent.liteav.demo.play.StartLiveEvent;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.InputBar;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.CustomServiceMode;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the click listener for its own views, the quote grid's item listener and the
 * player's callback for quitting and view changes.
 */
public class ChatRoomActivity extends FragmentActivity implements View.OnClickListener, FormQuoteAdapter.FormQuoteListener, SuperPlayerView.PlayerViewCallback {
    /**
     * Both are parsed from the launching intent's data URI in bindViews and must be set before
     * initConversation, onClick, onKeyDown or onConfigurationChanged run.
     */
    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    private TextView                title;
    private ImageView               back;
    private RecyclerView            mListView;
    private FormQuoteAdapter        mAdapter;
    private DragFloatView           mOrderBtn;
    private TextView                mRightBtn;

    private String isVip = "";
    private String redId = "";

    /**
     * Created with the activity; initConversation gives it the conversation URI and adds it to the
     * layout, and groupIntegral later refreshes its message adapter.
     */
    ChatFragment fragment = new ChatFragment();

    /******************player********************/
    SuperPlayerModel model2 = new SuperPlayerModel();

    @BindView(R.id.main_super_player_view)
    SuperPlayerView mainSuperPlayerView;

    @BindView(R.id.ivLive)
    ImageView       ivLive;

    @BindView(R.id.ivNoLive)
    ImageView       ivNoLive;

    @BindView(R.id.rvChatRoom)
    RecyclerView    rvChatRoom;

    @BindView(R.id.rlVideoView)
    RelativeLayout  rlVideoView;

    @BindView(R.id.rlChat)
    RelativeLayout  rlChat;

    @BindView(R.id.rlTitle)
    RelativeLayout  rlTitle;

    /**
     * Becomes the stream URL of model2 in initLive and is what both initLive and the live toggle
     * in onClick play.
     */
    String flvUrl = "http://live.chatroom.example/live/STREAM_NAME.flv";

    /**
     * Read from Hawk once, when the activity instance is constructed; groupIntegral takes the user
     * id from it, while initData and the send listener read the key again for themselves.
     */
    private UserInfoBean infoBean = Hawk.get("USER_INFO_KEY");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // ButterKnife.bind has to run before the ivLive listener and before bindViews and getList,
        // because those touch the bound views (ivLive, rlVideoView, rvChatRoom).
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatroom);
        ButterKnife.bind(this);

        ivLive.setOnClickListener(this);
        initPermission();
        initData();
        bindViews();
        // The send listener goes on the RongIM singleton, so it applies to every message sent
        // while it is installed, not only to this conversation.
        buildMessage();
        getList();

        // Posted after setup so other subscribers can react to this screen opening.
        EventBus.getDefault().post(new RemoveEvent());
    }

    /**
     * Makes a blocking POST with an empty parameter map and returns true only when the response
     * carries data whose chart info is "0" or "1"; any other value, a null bean or null data, or
     * an IOException gives false.
     */
    private boolean getLiveData() {
        boolean mBoolean = false;

        // The relaxed thread policy lets the synchronous execute() below run on whichever thread
        // calls it, including the main thread, without StrictMode's network check throwing; the
        // policy stays set on that thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Map<String, String> mMap = new ConcurrentHashMap<>(2);

        try {
            Response response = OkHttpUtils.post()
                    .url("http://api.chatroom.example/api/chatapi/ap_common/zhibo_info")
                    .params(mMap)
                    .build()
                    .execute();

            // The body is read as a whole string and parsed with Gson in one step.
            String result = response.body().string();
            GetLiveDataBean bean = new Gson().fromJson(result, GetLiveDataBean.class);
            if (bean != null && bean.getData() != null && (bean.getData().getChart().getInfo().equals("0") || bean.getData().getChart().getInfo().equals("1"))) {
                mBoolean = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mBoolean;
    }

    /**
     * Sets up the player's global preferences and the first visible state of the video area, from
     * the shared status flag in InteractFragment.
     */
    private void initLive() {
        mainSuperPlayerView.setPlayerViewCallback(this);
        // 偏好设置，播放器全局配置，控制播放器UI的显示隐藏以及悬浮窗
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        // 开启悬浮窗播放
        prefs.enableFloatWindow = true;
        // 设置悬浮窗的初始位置和宽高
        SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
        // The floating window starts at the left edge, 600 px down, sized 810 x 540 px.
        rect.x = 0;
        rect.y = 600;
        rect.width = 810;
        rect.height = 540;
        prefs.floatViewRect = rect;
        prefs.maxCacheItem = 5;
        prefs.enableHWAcceleration = true;
        prefs.renderMode = 1;

        model2.title = "直播间";
        model2.videoURL = flvUrl;

        // A status of "1" shows the video area and starts playback at once, with ivLive showing
        // the zhibo_no icon; any other value hides the player, pauses it, shows zhibo_yes and
        // shows the ivNoLive overlay.
        if (InteractFragment.showStatus.equals("1")) {
            rlVideoView.setVisibility(View.VISIBLE);
            mainSuperPlayerView.setVisibility(View.VISIBLE);
            ivLive.setImageResource(R.drawable.zhibo_no);

            ivNoLive.setVisibility(View.GONE);
            mainSuperPlayerView.playWithMode(model2);
        } else {
            rlVideoView.setVisibility(View.GONE);
            mainSuperPlayerView.setVisibility(View.GONE);
            mainSuperPlayerView.onPause();
            ivLive.setImageResource(R.drawable.zhibo_yes);

            ivNoLive.setVisibility(View.VISIBLE);
        }

        // An empty listener still makes the overlay clickable, so taps on it are taken by the
        // overlay and do not reach the views underneath.
        ivNoLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    //super_player
    @Override
    protected void onResume() {
        super.onResume();
        // Only when the play state is 1 is the player resumed; if it was left as a floating window
        // (mode 3) it is pulled back into the window (mode 1) on return.
        if (mainSuperPlayerView.getPlayState() == 1) {
            mainSuperPlayerView.onResume();
            // 3: 悬浮窗模式, 1: 窗口模式
            if (mainSuperPlayerView.getPlayMode() == 3) {
                mainSuperPlayerView.requestPlayMode(1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In floating-window mode the player is left running while the activity is in the
        // background, so the floating window keeps playing.
        if (mainSuperPlayerView.getPlayMode() != 3) {
            mainSuperPlayerView.onPause();
        }
    }


    /**
     * Required by PlayerViewCallback; no views are hidden or shown here.
     */
    @Override
    public void hideViews() {

    }

    @Override
    public void showViews() {

    }

    @Override
    public void onQuit(int playMode) {
        // Only a player shown under status "1" and quitting from floating-window mode (3) is torn
        // down here; quitting from other modes leaves the activity open.
        if (InteractFragment.showStatus.equals("1")) {
            if (playMode == 3) {
                mainSuperPlayerView.onPause();
                mainSuperPlayerView.release();
                mainSuperPlayerView.resetPlayer();

                // Posted synchronously, so any registered subscriber, this activity's own
                // ChatFinishEvent handler among them when registered, runs before finish().
                EventBus.getDefault().post(new ChatFinishEvent());
                finish();
            }
        }
    }
    /*****************player end******************/

    List<TradeGetListBean.DataBean> dataList;
    /**
     * Drives the 5-column product grid; dataList is the same list that the SocketEvent handler
     * updates in place.
     */
    private OrderFormAdapter orderFormAdapter;

    private void getList() {
        // Parses the product JSON held in MainActivity.goodsJson; dataList refers to the bean's
        // own list, so edits below change that list.
        TradeGetListBean bean = new Gson().fromJson(MainActivity.goodsJson, TradeGetListBean.class);

        dataList = bean.getData();
        // Removes only the first entry whose contract is "CAD"; the break ends the loop right
        // after the removal, so the loop never steps on past the shifted index.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getProductContract().equals("CAD")) {
                dataList.remove(i);
                break;
            }
        }

        // Five columns here; the quote grid in bindViews uses the same count on its own layout
        // manager.
        rvChatRoom.setLayoutManager(new GridLayoutManager(this, 5));
        orderFormAdapter = new OrderFormAdapter(this, dataList);
        rvChatRoom.setAdapter(orderFormAdapter);
    }

    /**
     * Runs on the thread that posted the event, because no thread mode is given; each socket
     * message is one product bean in JSON.
     */
    @Subscribe
    public void onEvent(SocketEvent event) {
        TradeGetListBean.DataBean bean = new Gson().fromJson(event.getJson(), TradeGetListBean.DataBean.class);
        TradeGetListBean.DataBean beforeBean = null;

        String name = bean.getProductContract();
        // The first entry with the same contract is replaced by the new bean, and the old bean is
        // kept for the price comparison.
        for (int i = 0; i < dataList.size(); i++) {
            if (name.equals(dataList.get(i).getProductContract())) {
                beforeBean = dataList.get(i);
                dataList.set(i, bean);
                break;
            }
        }

        // 不在列表中的品种（如已移除的 CAD）不做更新
        if (beforeBean == null) {
            return;
        }

        // An equal price counts as "up": with an old price of 10.5, a new 10.5 or 10.6 gives "up"
        // and a new 10.4 gives "down". The adapter gets the whole list plus the changed contract
        // and the direction.
        if (Double.parseDouble(bean.getLatestPrice()) >= Double.parseDouble(beforeBean.getLatestPrice())) {
            orderFormAdapter.setData(dataList, bean.getProductContract(), "up");
        } else {
            orderFormAdapter.setData(dataList, bean.getProductContract(), "down");
        }
    }

    @Subscribe
    public void onEvent(NoLiveEvent event) {
        // Shows the "no live" overlay over the video area; StartLiveEvent below hides it again.
        ivNoLive.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEvent(StartLiveEvent event) {
        ivNoLive.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEvent(ChatFinishEvent event) {
        // Pauses, releases and resets the player before finishing, which is also the order onQuit
        // uses.
        mainSuperPlayerView.onPause();
        mainSuperPlayerView.release();
        mainSuperPlayerView.resetPlayer();
        finish();
    }

    /****************获取红包***************/
    @Subscribe
    public void onEvent(GetRedPkgEvent event) {
        // A click event only opens the red-packet details for that id; other events try to claim
        // the packet through groupIntegral, with the chat message id used to record the claim.
        if (event.isClick()) {
            Intent intent = new Intent(this, RedPackageDetailActivity.class);
            intent.putExtra("redId", event.getId());
            startActivity(intent);
        } else {
            groupIntegral(event.getId(), event.getMessageId());
        }
    }

    @Subscribe
    public void onEvent(SendIdEvent event) {
        // Keeps the id of the most recent SendIdEvent in the redId field.
        redId = event.getId();
    }

    /**
     * Claims a red packet for the stored user and shows the result; the loading dialog is
     * dismissed first in both the error and the response callback.
     */
    private void groupIntegral(final String idString, final String messageId) {
        DialogUtil.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", infoBean.getUserId());
        params.put("g_id", idString);
        params.put("token", "YOUR_TOKEN");
        params.put("token_id", "YOUR_TOKEN_ID");

        OkHttpUtils.post()
                .url("http://api.chatroom.example/api/chatapi/ap_security/group_integral")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtil.dismissLoading();
                        DialogUtil.showToast(ChatRoomActivity.this, "网络错误,请检查你的网络");
                        Logger.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DialogUtil.dismissLoading();
                        // The response body is AES-decrypted before it is parsed as JSON.
                        String s = AESUtils.decrypt(response);
                        Logger.json(s);
                        GroupIntegralBean bean = new Gson().fromJson(s, GroupIntegralBean.class);
                        // An error_flag of "0" means success and shows the amount won; otherwise
                        // the result message text picks the branch: the "already grabbed" text
                        // opens the details, the "all gone" text shows the empty-packet dialog,
                        // and any other text is shown as a toast and returns before the packet is
                        // recorded.
                        if (bean.getError_flag().equals("0")) {
                            redDialog(bean.getData().getIntegral(), idString, messageId);
                        } else {
                            if (bean.getResult_msg().equals("您已经抢过了")) {
                                Intent intent = new Intent(ChatRoomActivity.this, RedPackageDetailActivity.class);
                                intent.putExtra("redId", idString);
                                startActivity(intent);
                            } else if (bean.getResult_msg().equals("红包抢完了")) {
                                noRedDialog(idString, messageId);
                            } else {
                                DialogUtil.showToast(ChatRoomActivity.this, bean.getResult_msg());
                                return;
                            }
                        }

                        // For the success, already-grabbed and all-gone cases the message id is
                        // stored as "1" in the JSON map under the "redPkg" key; an empty stored
                        // value starts a new map, otherwise the map is parsed and extended, so ids
                        // recorded before are kept. For example, a stored {"a":"1"} and message id
                        // "b" become {"a":"1","b":"1"}.
                        String redString = SPUtils.getString(ChatRoomActivity.this, "redPkg");
                        if (redString.equals("")) {
                            Map<String, Object> map = new HashMap<>();
                            map.put(messageId, "1");//1为领过
                            SPUtils.put(ChatRoomActivity.this, "redPkg", JsonToMap.mapToJson(map));
                        } else {
                            Map<String, Object> map = JsonToMap.toMap(redString);
                            map.put(messageId, "1");
                            SPUtils.put(ChatRoomActivity.this, "redPkg", JsonToMap.mapToJson(map));
                        }

                        // The chat message list is redrawn after the claimed ids change.
                        fragment.getMessageAdapter().notifyDataSetChanged();
                    }
                });
    }

    /**
     * Shows the win dialog; num goes into the congratulation text, and the redId parameter, not
     * the field of the same name, is what the details button passes on.
     */
    private void redDialog(String num, String redId, String messageId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View textEntryView = inflater.inflate(R.layout.dialog_red, null);
        RelativeLayout tv1 = (RelativeLayout)textEntryView.findViewById(R.id.rl_dialog);
        TextView tvSend = (TextView)textEntryView.findViewById(R.id.tvSend);
        TextView tvText = (TextView)textEntryView.findViewById(R.id.tvText);
        ImageView ivExit = (ImageView)textEntryView.findViewById(R.id.ivExit);

        // Only the rl_dialog child of the inflated layout becomes the dialog's content, and the
        // confirm button is hidden, so the layout's own buttons handle every action.
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).hideConfirmButton();
        dialog.setCancelable(true);
        dialog.setCustomView(tv1);
        dialog.show();

        tvText.setText("恭喜领到" + num + "大圣币红包");

        // Opens the packet details and dismisses the dialog in one tap.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChatRoomActivity.this, RedPackageDetailActivity.class);
                intent.putExtra("redId", redId);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog setup as redDialog, using the layout for a packet with nothing left; its details
     * button also opens the packet's details.
     */
    private void noRedDialog(final String redId, String messageId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View textEntryView = inflater.inflate(R.layout.dialog_no_red, null);
        RelativeLayout tv1 = (RelativeLayout)textEntryView.findViewById(R.id.rl_dialog);
        TextView tvSend = (TextView)textEntryView.findViewById(R.id.tvSend);
        TextView view1 = (TextView)textEntryView.findViewById(R.id.tvText);

        ImageView ivExit = (ImageView)textEntryView.findViewById(R.id.ivExit);

        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE).hideConfirmButton();
        dialog.setCancelable(true);
        dialog.setCustomView(tv1);
        dialog.show();

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChatRoomActivity.this, RedPackageDetailActivity.class);
                intent.putExtra("redId", redId);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void initConversation() {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);

        // The fragment is added to the conversation container, and the default extension module is
        // then swapped for the app's own.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.conversation, fragment);
        transaction.commit();

        setExtensionModule();

    }

    /**
     * Installs a RongIM user-info provider, but only when a logged-in user is stored in Hawk; any
     * exception raised while setting it up is reported to Bugly and printed.
     */
    private void initData() {
        try {
            UserInfoBean infoBean = Hawk.get("USER_INFO_KEY");
            if (infoBean != null) {
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

                    @Override
                    public io.rong.imlib.model.UserInfo getUserInfo(String s) {
                        // A default UserInfo, made of a fixed name prefix plus the id and the app
                        // logo, is returned when the lookup fails or carries no usable fields.
                        UserInfo userInfo = new UserInfo(s,
                                "大圣淘汇用户:"+s,
                                Uri.parse("http://api.chatroom.example/assets/web/img/logo.png"));

                        try {
                            // A blocking request runs on whichever thread RongIM calls the
                            // provider from.
                            Response response = OkHttpUtils.post()
                                    .url("http://api.chatroom.example/api/chatapi/ap_common/get_member_info")
                                    .addParams("user_id", s)
                                    .build()
                                    .execute();
                            String result = response.body().string();
                            LogUtils.i("user_provider: " + result);

                            ChatInfoBean bean = new Gson().fromJson(result, ChatInfoBean.class);
                            // Nickname and photo each replace the defaults only when the result is
                            // present and the field is non-null and non-empty, so a user with a
                            // nickname but no photo keeps the logo.
                            if (bean != null && bean.getData() != null && bean.getData().getResult() != null) {
                                if (bean.getData().getResult().getNickname() != null && !bean.getData().getResult().getNickname().isEmpty()) {
                                    userInfo.setName(bean.getData().getResult().getNickname());
                                }
                                if (bean.getData().getResult().getUserPhoto() != null && !bean.getData().getResult().getUserPhoto().isEmpty()) {
                                    userInfo.setPortraitUri(Uri.parse(bean.getData().getResult().getUserPhoto()));
                                }
                            }

                            userInfo.setUserId(s);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        return userInfo;
                    }
                }, true);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the conversation from the intent's data URI, which must carry title and targetId query
     * parameters and a last path segment naming the conversation type.
     */
    private void bindViews() {
        SPUtils.put(this, "HAD_MESSAGE", true);

        title = (TextView)findViewById(R.id.conversation_title);
        back = (ImageView)findViewById(R.id.back);
        mOrderBtn = (DragFloatView)findViewById(R.id.order_btn);
        mRightBtn = (TextView)findViewById(R.id.right_btn);

        back.setOnClickListener(this);
        mOrderBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        Intent intent = getIntent();
        title.setText(intent.getData().getQueryParameter("title"));
        mTargetId = intent.getData().getQueryParameter("targetId");
        // The segment is upper-cased with Locale.US so it matches an enum constant in any device
        // locale, e.g. "chatroom" becomes CHATROOM; a name that matches no constant makes valueOf
        // throw IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));

        // Customer-service conversations never register with EventBus and hide the order button,
        // live toggle, product grid and video area, leaving a plain chat.
        if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            SPUtils.put(this, "HAD_MESSAGE", true);
            initConversation();
            RongExtension extension = (RongExtension)findViewById(R.id.rc_extension);

            // 客服模式设为人工
            extension.setExtensionBarMode(CustomServiceMode.CUSTOM_SERVICE_MODE_HUMAN);
            extension.setInputBarStyle(InputBar.Style.STYLE_SWITCH_CONTAINER_EXTENSION);

            mOrderBtn.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.GONE);
            ivLive.setVisibility(View.GONE);
            rvChatRoom.setVisibility(View.GONE);
            rlVideoView.setVisibility(View.GONE);

        } else {
            // Other conversation types set up the player and register for EventBus, which the
            // socket, quote, live and red-packet handlers need to receive events.
            initLive();
            EventBus.getDefault().register(this);

            initConversation();
            mOrderBtn.setVisibility(View.VISIBLE);
            mRightBtn.setVisibility(View.GONE);
            ivLive.setVisibility(View.VISIBLE);

            mListView = (RecyclerView)findViewById(R.id.quote_recyclerView);
            // Both scroll directions are turned off, so the quote grid never scrolls on its own.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mListView.setLayoutManager(gridLayoutManager);
            mAdapter = new FormQuoteAdapter(this, this, true);
            mListView.setAdapter(mAdapter);

            // Any quote data cached in Hawk is shown at once, until a QuoteEvent replaces it.
            QuoteDataBean dataBean = Hawk.get("QUOTE_DATA");
            if (dataBean != null) {
                mAdapter.setDataBean(dataBean);
            }

        }

        // The human customer-service bar mode and the switch-container input style are applied
        // here for every conversation type.
        RongExtension extension = (RongExtension)findViewById(R.id.rc_extension);

        // 客服模式设为人工
        extension.setExtensionBarMode(CustomServiceMode.CUSTOM_SERVICE_MODE_HUMAN);
        extension.setInputBarStyle(InputBar.Style.STYLE_SWITCH_CONTAINER_EXTENSION);

    }

    /**
     * Every outgoing message passes through onSend, which either drops it or tags its content with
     * the sender's level and role.
     */
    private void buildMessage() {
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                UserInfoBean infoBean = Hawk.get("USER_INFO_KEY");
                // getLiveData makes a network call on each send; when it returns true and the
                // user's level is 0, a toast says ordinary users may not speak while customer
                // service is off duty and null is returned in place of the message.
                if (getLiveData() && infoBean != null && infoBean.getLevel() == 0) {
                    Toast.makeText(getBaseContext(), "客服下班啦，限制普通用户发言哦，大圣VIP畅通无阻！", Toast.LENGTH_LONG).show();
                    message = null;
                    return message;
                } else if (infoBean != null) {

                    // The level becomes "V" plus the number and markUser picks a role label: 0
                    // ordinary user, 1 administrator, 2 analyst, 3 customer service, with any
                    // other value kept as ordinary user. For example, level 2 with markUser 1
                    // gives "V2" and the administrator label.
                    String level = "V" + infoBean.getLevel();
                    String markUser = "普通用户";
                    if (infoBean.getMarkUser() == 0) {
                        markUser = "普通用户";
                    } else if (infoBean.getMarkUser() == 1) {
                        markUser = "管理员";
                    } else if (infoBean.getMarkUser() == 2) {
                        markUser = "分析师";
                    } else if (infoBean.getMarkUser() == 3) {
                        markUser = "客服";
                    }
                    MessageExtra extra = new MessageExtra(level, markUser);
                    String result = new Gson().toJson(extra);
                    // The JSON extra is set only on the eight content types listed here; messages
                    // of other types, and all messages when no user is stored, are returned
                    // unchanged.
                    if (message.getContent() instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage)message.getContent();
                        textMessage.setExtra(result);
                    } else if (message.getContent() instanceof ImageMessage) {
                        ImageMessage imageMessage = (ImageMessage)message.getContent();
                        imageMessage.setExtra(result);
                    } else if (message.getContent() instanceof VoiceMessage) {
                        VoiceMessage voiceMessage = (VoiceMessage)message.getContent();
                        voiceMessage.setExtra(result);
                    } else if (message.getContent() instanceof FileMessage) {
                        FileMessage fileMessage = (FileMessage)message.getContent();
                        fileMessage.setExtra(result);
                    } else if (message.getContent() instanceof LocationMessage) {
                        LocationMessage locationMessage = (LocationMessage)message.getContent();
                        locationMessage.setExtra(result);
                    } else if (message.getContent() instanceof RichContentMessage) {
                        RichContentMessage richContentMessage = (RichContentMessage)message.getContent();
                        richContentMessage.setExtra(result);
                    } else if (message.getContent() instanceof ContactMessage) {
                        ContactMessage contactMessage = (ContactMessage)message.getContent();
                        contactMessage.setExtra(result);
                    } else if (message.getContent() instanceof ShowOrderMessage) {
                        ShowOrderMessage contactMessage = (ShowOrderMessage)message.getContent();
                        contactMessage.setExtra(result);
                    }
                }
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                // Returning false leaves the result of the send to RongIM.
                return false;
            }
        });
    }

    /**
     * Replaces the first registered DefaultExtensionModule with an ExtensionModule for this
     * target; if the list is null or holds no default module, the registered modules stay as they
     * are.
     */
    private void setExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;

        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                ExtensionModule extensionModule = new ExtensionModule(mTargetId);
                RongExtensionManager.getInstance().registerExtensionModule(extensionModule);
            }
        }
    }

    private void initPermission() {
        // Asks for storage and camera permissions under request code 100; a grant needs no further
        // action.
        XPermissionUtils.requestPermissions(this, 100,
                new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                },
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {

                    }

                    @Override
                    public void onPermissionDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                        // A permanent denial leads to the dialog that points the user to the
                        // settings; otherwise an explanation dialog offers to ask again, with the
                        // same code, for only the permissions that were denied.
                        if (alwaysDenied) {
                            // 拒绝后不再询问 -> 提示跳转设置
                            DialogUtil.showPermissionManagerDialog(ChatRoomActivity.this, "选取照片");
                        } else {
                            new AlertDialog.Builder(ChatRoomActivity.this)
                                    .setTitle("温馨提示")
                                    .setMessage("我们需要相机权限才能正常使用该功能")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("验证权限", new DialogInterface.OnClickListener() {
                                        @RequiresApi(api = Build.VERSION_CODES.M)
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            XPermissionUtils.requestPermissionsAgain(
                                                    ChatRoomActivity.this, deniedPermissions, 100);
                                        }
                                    }).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Outside customer service the back button follows the same rules as onKeyDown: finish
            // when the live status is not "1", while playing return from full screen (2) to the
            // window (1) or otherwise go to the floating window (3), and when not playing release,
            // reset and finish.
            case R.id.back:
                if (!mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
                    if (!InteractFragment.showStatus.equals("1")) {
                        finish();
                    } else {
                        if (mainSuperPlayerView.getPlayState() == 1) {
                            // 全屏(2)时回到窗口(1)，否则切到悬浮窗(3)
                            if (mainSuperPlayerView.getPlayMode() == 2) {
                                mainSuperPlayerView.requestPlayMode(1);
                            } else {
                                mainSuperPlayerView.requestPlayMode(3);
                            }
                        } else {
                            mainSuperPlayerView.release();
                            mainSuperPlayerView.resetPlayer();
                            finish();
                        }
                    }
                }

                // The soft keyboard is hidden before the activity finishes.
                KeyboardUtils.hideSoftInput(this);
                finish();
                break;
            case R.id.ivLive:
                // The player's visibility decides the toggle: a visible player is hidden, released
                // and reset, and a hidden one is shown and starts model2 again.
                if (mainSuperPlayerView.getVisibility() == View.VISIBLE) {
                    mainSuperPlayerView.setVisibility(View.GONE);
                    rlVideoView.setVisibility(View.GONE);

                    ivLive.setImageResource(R.drawable.zhibo_yes);

                    mainSuperPlayerView.release();
                    mainSuperPlayerView.resetPlayer();
                } else {
                    mainSuperPlayerView.setVisibility(View.VISIBLE);
                    rlVideoView.setVisibility(View.VISIBLE);
                    ivLive.setImageResource(R.drawable.zhibo_no);
                    mainSuperPlayerView.playWithMode(model2);
                }

                break;

            case R.id.order_btn:
                startActivity(new Intent(this, OrderListActivity.class));
                break;
        }
    }

    @Override
    public void onFormQuoteItemClick(int position, QuoteBean bean) {
        // Opens the K-line screen for the clicked quote, passing Type 1 and the bean; result code
        // 10011 for request 10010 is handled in onActivityResult.
        Intent intent = new Intent(this, KLineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Type", 1);
        bundle.putSerializable("QuoteBean", bean);
        intent.putExtras(bundle);
        startActivityForResult(intent, 10010);
    }

    /**
     * EventBus delivers this on a background thread, so the adapter update is posted to the UI
     * thread, where views must be changed.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsyncThread(QuoteEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setDataBean(event.getDataBean());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The guard is needed because customer-service conversations never register with EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The player is always released, but resetPlayer is skipped while it is in floating-window
        // mode (3).
        mainSuperPlayerView.release();
        if (mainSuperPlayerView.getPlayMode() != 3) {
            mainSuperPlayerView.resetPlayer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Opens the order list when the K-line screen started above ends with result 10011.
        if (requestCode == 10010 && resultCode == 10011) {
            startActivity(new Intent(this, OrderListActivity.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Customer-service conversations keep the default back-key behavior.
            if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
                return super.onKeyDown(keyCode, event);
            }

            if (!InteractFragment.showStatus.equals("1")) {
                finish();
            } else {
                // While playing, full screen (2) returns to the window (1) and the key is consumed
                // with true, so the activity stays; any other mode asks for the floating window
                // (3) and falls through to the default handling.
                if (mainSuperPlayerView.getPlayState() == 1) {
                    // 全屏(2)时回到窗口(1)，否则切到悬浮窗(3)
                    if (mainSuperPlayerView.getPlayMode() == 2) {
                        mainSuperPlayerView.requestPlayMode(1);
                        return true;
                    } else {
                        mainSuperPlayerView.requestPlayMode(3);
                    }
                } else {
                    // When nothing is playing the player is released and reset before the activity
                    // finishes.
                    mainSuperPlayerView.release();
                    mainSuperPlayerView.resetPlayer();
                    finish();
                }
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title, product grid, order button and chat area, leaving the video
        // area as the only one of these on screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rlTitle.setVisibility(View.GONE);
            rvChatRoom.setVisibility(View.GONE);
            mOrderBtn.setVisibility(View.GONE);
            rlChat.setVisibility(View.GONE);
        } else {
            rlTitle.setVisibility(View.VISIBLE);
            // Portrait restores the title and chat for every type, but the product grid and order
            // button only outside customer service, matching what bindViews hid.
            if (!mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
                rvChatRoom.setVisibility(View.VISIBLE);
                mOrderBtn.setVisibility(View.VISIBLE);
            }
            rlChat.setVisibility(View.VISIBLE);
        }
    }
}
