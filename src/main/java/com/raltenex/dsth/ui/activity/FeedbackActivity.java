/*
 * Sends a feedback message typed by the user to the server. Submitting rejects blank text and
 * requires stored user info with a non-empty user id; without it, onLoginAction runs. The request
 * goes out through BaseActivity's sendRequest, and its result comes back in the onSuccess
 * override. An empty result_msg counts as success: the dialog closes the screen on confirm. Any
 * other message is shown and the screen stays open.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.bean.FeedbackBean;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.bean.request.FeedbackRequest;
import com.raltenex.dsth.net.BaseRequest;
import com.raltenex.dsth.net.BaseResponse;
import com.raltenex.dsth.util.CommonUtils;
import com.orhanobut.hawk.Hawk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeedbackActivity extends BaseActivity {

    private EditText feedbackEt;
    private UserInfoBean infoBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        bindViews();
    }

    private void bindViews() {

        ((TextView) findViewById(R.id.nav_title)).setText("意见反馈");
        TextView navRight = (TextView) findViewById(R.id.nav_right);
        navRight.setVisibility(View.VISIBLE);
        navRight.setText("提交");

        feedbackEt = (EditText) findViewById(R.id.feedback_et);

        findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        navRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestFeedback();
            }
        });

    }


    private void requestFeedback() {
        // Text is trimmed first, so whitespace-only input counts as empty and only shows a toast.
        if (feedbackEt.getText().toString().trim().isEmpty()) {
            CommonUtils.showCenterToast(FeedbackActivity.this, "请输入您的建议");
        } else {
            // User info is read again on every submit, so a login that finishes after the screen
            // opened is picked up.
            infoBean = Hawk.get("USER_INFO_KEY");
            if (infoBean != null && infoBean.getUserId() != null && !infoBean.getUserId().isEmpty()) {
                // The content sent is the trimmed text, the same value that was checked above.
                Map<String, String> param = new ConcurrentHashMap<>();
                param.put("uid", infoBean.getUserId());
                param.put("content", feedbackEt.getText().toString().trim());
                // FeedbackBean is the type the response is parsed into, and it arrives in
                // onSuccess below.
                sendRequest(new FeedbackRequest(param), FeedbackBean.class);
            } else {
                onLoginAction();
            }
        }
    }


    @Override
    public void onSuccess(BaseRequest request, BaseResponse response) {
        super.onSuccess(request, response);
        // onSuccess receives every request sent through BaseActivity. The instanceof check limits
        // this dialog to feedback requests, after super has run first.
        if (request instanceof FeedbackRequest) {
            FeedbackBean bean = (FeedbackBean) response;
            // Empty result_msg is the success case. Confirming the dialog finishes the activity,
            // while an error message leaves the text in place for another try.
            if (bean.result_msg.isEmpty()) {
                new MaterialDialog.Builder(FeedbackActivity.this).title("提示").content("我们已收到您的建议").positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                }).show();
            } else {
                new MaterialDialog.Builder(FeedbackActivity.this).title("提示").content(bean.result_msg).positiveText("确定").show();
            }
        }
    }


}
