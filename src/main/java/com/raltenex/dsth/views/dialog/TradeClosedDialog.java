/*
 * Shows a fixed layout whose single button only dismisses the dialog; it keeps no state and offers
 * no callbacks.
 */
package com.raltenex.dsth.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.raltenex.dsth.R;

public class TradeClosedDialog extends Dialog {
    public TradeClosedDialog(@NonNull Context context) {
        super(context, R.style.GongGaoDialogTheme);
        setContentView(R.layout.view_tradeclose);

        // Back presses can still close it, since cancelable is left at the Dialog default.
        findViewById(R.id.trade_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
