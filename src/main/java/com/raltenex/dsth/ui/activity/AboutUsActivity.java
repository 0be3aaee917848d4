/*
 * Shows the about page, with a title that carries the installed version name and two entries that
 * open other pages. The back arrow closes the page, one entry opens the rules page and the other
 * opens the feedback page.
 */
package com.raltenex.dsth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;
import com.raltenex.dsth.util.CommonUtils;

/**
 * Description: 关于我们
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        bindViews();
    }

    private void bindViews() {

        TextView navTitle = (TextView) findViewById(R.id.nav_title);
        navTitle.setText("关于我们");
        findViewById(R.id.nav_left).setOnClickListener(this);

        findViewById(R.id.about_dsTh).setOnClickListener(this);
        findViewById(R.id.about_feedback).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.about_title);
        // The version name comes from CommonUtils.getLocalVersionName and is added after the " v"
        // prefix, so the title reads "<app name> v<version>".
        String s = "大圣淘汇 v" + CommonUtils.getLocalVersionName(this);
        title.setText(s);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left:
                finish();
                break;
            case R.id.about_dsTh:
                // The extra "RegularFrom" = 2 marks the about page as the caller; the agent
                // balance page opens the same activity with 3.
                startActivity(new Intent(this, RegularActivity.class).putExtra("RegularFrom", 2));
                break;
            case R.id.about_feedback:
                Intent intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
