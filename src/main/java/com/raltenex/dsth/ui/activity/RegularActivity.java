/*
 * Shows one of five static information panels under a matching title, chosen by the "RegularFrom"
 * extra. bindViews looks up all five panels, makes the chosen one visible and hides the other
 * four; the back button only finishes the screen.
 */
package com.raltenex.dsth.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseActivity;

/**
 * <p>规则说明</p>
 */

public class RegularActivity extends BaseActivity {

    /**
     * Defaults to 0 (business rules) when the intent has no extras or no "RegularFrom" key.
     */
    private int from;   //0 业务说明  1 优惠券规则  2 关于我们  3 常见问题  4 群规

    private View businessView, couponsView,aboutView,agentView,groupView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular);
        if (getIntent().getExtras() != null) {
            from = getIntent().getExtras().getInt("RegularFrom");
        }
        bindViews();
    }

    private void bindViews() {
        TextView navTitle = findViewById(R.id.nav_title);
        findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegularActivity.this.finish();
            }
        });

        businessView = findViewById(R.id.regular_business);
        couponsView = findViewById(R.id.regular_coupons);
        aboutView = findViewById(R.id.regular_about);
        agentView = findViewById(R.id.regular_agent);
        groupView = findViewById(R.id.regular_group);

        // Values 0–4 each show exactly one panel; any other value leaves the title and panel
        // visibility as the layout defines them.
        if (from == 0) {
            navTitle.setText("规则说明");
            businessView.setVisibility(View.VISIBLE);
            couponsView.setVisibility(View.GONE);
            aboutView.setVisibility(View.GONE);
            agentView.setVisibility(View.GONE);
            groupView.setVisibility(View.GONE);
        } else if (from == 1) {
            navTitle.setText("优惠券规则说明");
            businessView.setVisibility(View.GONE);
            couponsView.setVisibility(View.VISIBLE);
            aboutView.setVisibility(View.GONE);
            agentView.setVisibility(View.GONE);
            groupView.setVisibility(View.GONE);
        } else if (from == 2) {
            navTitle.setText("关于我们");
            businessView.setVisibility(View.GONE);
            couponsView.setVisibility(View.GONE);
            aboutView.setVisibility(View.VISIBLE);
            agentView.setVisibility(View.GONE);
            groupView.setVisibility(View.GONE);
        } else if (from == 3) {
            navTitle.setText("常见问题");
            businessView.setVisibility(View.GONE);
            couponsView.setVisibility(View.GONE);
            aboutView.setVisibility(View.GONE);
            // Index 3 ("常见问题", common questions) shows the panel bound as regular_agent.
            agentView.setVisibility(View.VISIBLE);
            groupView.setVisibility(View.GONE);
        } else if (from == 4) {
            navTitle.setText("群规");
            businessView.setVisibility(View.GONE);
            couponsView.setVisibility(View.GONE);
            aboutView.setVisibility(View.GONE);
            agentView.setVisibility(View.GONE);
            groupView.setVisibility(View.VISIBLE);
        }
    }
}
