/*
 * Dialog that shows one text value and a confirm button that only closes it. The layout is
 * inflated and both views are looked up in the constructor, so setAgentNum works before or after
 * show().
 */
package com.raltenex.dsth.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.raltenex.dsth.R;

public class AgentDialog extends Dialog{

    private TextView mAgentNum;
    private TextView mConfirmBtn;

    public AgentDialog(@NonNull Context context) {
        super(context, R.style.GongGaoDialogTheme);
        setContentView(R.layout.dialog_agent);
        mAgentNum = (TextView) findViewById(R.id.dialog_agent_num);
        mConfirmBtn = (TextView) findViewById(R.id.dialog_agent_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setAgentNum(String num) {
        mAgentNum.setText(num);
    }
}
