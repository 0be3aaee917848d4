/*
 * Lets the signed-in user send a red packet into a group chat. The tap on tvSend first checks the
 * amount and count fields. createRed then posts them with the user id, decrypts and parses the
 * reply, and on success broadcasts the new record id over EventBus. It also sends that id as a
 * ContactMessage to the group whose id is MainActivity.targetId, and closes once the send
 * succeeds. createRed reads the user id from infoBean, so initData must have loaded a stored user
 * first.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.extens.message.ContactMessage;
import com.raltenex.dsth.bean.request.CreateGroupIntegralBean;
import com.raltenex.dsth.event.SendIdEvent;
import com.raltenex.dsth.util.AESUtils;
import com.raltenex.dsth.util.DialogUtil;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SendRedPackageActivity extends BaseActivity {

    @BindView(R.id.nav_left)
    TextView navLeft;
    @BindView(R.id.nav_title)
    TextView navTitle;
    @BindView(R.id.navigation)
    RelativeLayout navigation;
    @BindView(R.id.ivEdit)
    ImageView ivEdit;
    @BindView(R.id.tvSign1)
    TextView tvSign1;
    @BindView(R.id.ivEdit2)
    ImageView ivEdit2;
    @BindView(R.id.tvSign2)
    TextView tvSign2;
    @BindView(R.id.tvSend)
    TextView tvSend;
    @BindView(R.id.etSum)
    EditText etSum;
    @BindView(R.id.etNum)
    EditText etNum;
    /**
     * Read from Hawk under "USER_INFO_KEY" in initData; null means no stored user, and initData
     * then calls onLoginAction.
     */
    private UserInfoBean infoBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_red_package);
        ButterKnife.bind(this);

        // Runs before the send listener is attached, so infoBean is already set, or login already
        // started, when the first tap arrives.
        initData();

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three checks run in order: empty amount, empty count, then amount below count.
                // The first that fails shows a toast and returns, so nothing is sent.
                if ("".equals(etSum.getText().toString())) {
                    DialogUtil.showToast(SendRedPackageActivity.this, "请输入大圣币");
                    return;
                }
                if ("".equals(etNum.getText().toString())) {
                    DialogUtil.showToast(SendRedPackageActivity.this, "请输入红包个数");
                    return;
                }
                // The fields are compared as integers. For example, amount "5" with count "10" is
                // rejected, while "10" with "10" passes because only strictly less is refused.
                if (Integer.valueOf(etSum.getText().toString()) < Integer.valueOf(etNum.getText().toString())) {
                    DialogUtil.showToast(SendRedPackageActivity.this, "大圣币数量必须大于红包个数");
                    return;
                }
                createRed();
            }
        });

        navLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        infoBean = Hawk.get("USER_INFO_KEY");
        if (infoBean == null) {
            onLoginAction();
        }
    }

    private void createRed() {
        // The loading dialog shown here is dismissed first thing in both onError and onResponse.
        DialogUtil.showLoading(SendRedPackageActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("name", "普通红包");
        // Dereferences infoBean, so this depends on initData having found a stored user.
        params.put("uid", infoBean.getUserId());
        params.put("integral", etSum.getText().toString());
        params.put("total_share", etNum.getText().toString());
        params.put("token", "YOUR_API_TOKEN");
        params.put("token_id", "YOUR_API_TOKEN_ID");
        // The form fields go in the POST body; the reply arrives as a string in the
        // StringCallback.
        OkHttpUtils.post().url("https://api.example/api/chatapi/ap_security/create_group_integral").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogUtil.dismissLoading();
                DialogUtil.showToast(SendRedPackageActivity.this, "网络错误,请检查你的网络");
                Logger.e(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                DialogUtil.dismissLoading();
                // The body goes through AESUtils.decrypt. That result, not the raw response, is
                // what gets logged and parsed.
                String s = AESUtils.decrypt(response);
                Logger.json(s);
                CreateGroupIntegralBean bean = new Gson().fromJson(s, CreateGroupIntegralBean.class);
                // An error_flag of "0" means success; any other value shows the server's
                // result_msg as a toast and sends nothing.
                if(bean.getError_flag().equals("0")){
                    // The event carries the insert id and is posted before the chat message is
                    // sent, so subscribers get the id even if the send later fails.
                    EventBus.getDefault().post(new SendIdEvent(bean.getData().getInsert_id()));
                    ContactMessage contactMessage = ContactMessage.obtain(bean.getData().getInsert_id());
                    // The message goes to the GROUP conversation named by the static
                    // MainActivity.targetId, with the new record's insert id as its content.
                    io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(MainActivity.targetId, Conversation.ConversationType.GROUP, contactMessage);
                    RongIM.getInstance().sendMessage(message, "您有新消息", null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {
                            // The activity closes only after the message send reports success. On
                            // error it stays open, shows a toast and logs the error code.
                            finish();
                        }

                        @Override
                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                            DialogUtil.showToast(SendRedPackageActivity.this, "红包消息发送失败");
                            Logger.e(String.valueOf(errorCode));
                        }
                    });
                }else {
                    DialogUtil.showToast(SendRedPackageActivity.this,bean.getResult_msg());
                }
            }
        });
    }
}
