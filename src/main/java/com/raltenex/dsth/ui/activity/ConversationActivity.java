/*
 * Opens a chat conversation whose type and title come from the launching Intent's data URI. It
 * records a "HAD_MESSAGE" flag, binds the title and back button, and for customer-service
 * conversations switches the input bar to human-agent mode. Storage and camera permissions are
 * requested on creation; a denial leads either to a settings dialog or to a prompt that asks
 * again.
 */
package com.raltenex.dsth.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andsync.xpermission.XPermissionUtils;
import com.raltenex.dsth.R;
import com.raltenex.dsth.util.DialogUtil;
import com.raltenex.dsth.util.SPUtils;

import io.rong.imkit.InputBar;
import io.rong.imkit.RongExtension;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.CustomServiceMode;

import java.util.Locale;

/**
 * DESC: 消息会话页面
 */
public class ConversationActivity extends FragmentActivity implements View.OnClickListener {
    private Conversation.ConversationType mConversationType;
    private TextView title;
    private ImageView back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        initPermission();
        bindViews();
    }

    private void bindViews() {
        // Written every time the screen opens, before any conversation data is read.
        SPUtils.put(this, "HAD_MESSAGE", true);
        title = findViewById(R.id.conversation_title);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The title is taken from the "title" query parameter of the data URI.
            title.setText(intent.getData().getQueryParameter("title"));
        }
        // The last path segment is upper-cased with Locale.US and matched against the enum names,
        // so ".../customer_service" gives CUSTOMER_SERVICE; a segment matching no constant makes
        // valueOf throw IllegalArgumentException. The fixed locale keeps the result the same on
        // devices with locale-specific casing rules.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment()
                .toUpperCase(Locale.US));
        if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            RongExtension extension = findViewById(R.id.rc_extension);
            extension.setExtensionBarMode(CustomServiceMode.CUSTOM_SERVICE_MODE_HUMAN);
            extension.setInputBarStyle(InputBar.Style.STYLE_SWITCH_CONTAINER_EXTENSION);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void initPermission() {
        // Request code 100 is reused by requestPermissionsAgain below, so both requests report
        // through the same code.
        XPermissionUtils.requestPermissions(this, 100,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                    }

                    @Override
                    public void onPermissionDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                        // When the user has chosen never to be asked again, the system will not
                        // show the prompt, so only the dialog that leads to permission settings is
                        // offered.
                        if (alwaysDenied) {
                            DialogUtil.showPermissionManagerDialog(ConversationActivity.this, "选取照片");
                        } else {
                            new AlertDialog.Builder(ConversationActivity.this)
                                    .setTitle("温馨提示")
                                    .setMessage("我们需要相机权限才能正常使用该功能")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("验证权限", new DialogInterface.OnClickListener() {
                                        // Runtime permission requests exist only from API 23
                                        // (Marshmallow) on, hence the annotation.
                                        @RequiresApi(api = Build.VERSION_CODES.M)
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            XPermissionUtils.requestPermissionsAgain(ConversationActivity.this, deniedPermissions, 100);
                                        }
                                    }).show();
                        }
                    }
                });
    }
}
