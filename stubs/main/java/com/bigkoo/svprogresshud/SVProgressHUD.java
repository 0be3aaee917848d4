// Stand-in for SVProgressHUD (not served): a dialog with a spinning progress indicator and a status
// label.
package com.bigkoo.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stub of the HUD: a dialog that the user can't cancel, with a clear window around a rounded
 * translucent box holding a spinner and a status label.
 */
public class SVProgressHUD {
    private final Dialog dialog;
    private final TextView status;

    public SVProgressHUD(Context context) {
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding((int) (20 * dp), (int) (20 * dp), (int) (20 * dp), (int) (20 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(10 * dp);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        status = new TextView(context);
        status.setTextColor(0xFFFFFFFF);
        status.setGravity(Gravity.CENTER);
        box.addView(status);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * A call while the dialog is showing only changes the label.
     */
    public void showWithStatus(String text) {
        status.setText(text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
