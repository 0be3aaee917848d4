/*
 * Dialog with a text area and a cancel control that dismisses it; setContent fills in the text.
 */
package com.raltenex.dsth.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raltenex.dsth.R;

public class GongGaoDialog extends Dialog{
    private TextView tvContent;

    public GongGaoDialog(Context context) {
        super(context, R.style.GongGaoDialogTheme);
        setContentView(R.layout.dialog_gonggao);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    public void setContent(String content) {
        // Concatenating with "" turns a null argument into the visible text "null" rather than an
        // empty view.
        tvContent.setText(""+content);
    }
}
