// Stand-in for KProgressHUD (not served): a dialog with a spinning progress indicator.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.widget.ProgressBar;

public class KProgressHUD {
    /**
     * Only the spinning style exists here. KProgressHUD also has determinate pie, annular and bar
     * styles.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final ProgressBar spinner;

    private KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        spinner = new ProgressBar(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(10 * context.getResources().getDisplayMetrics().density);
        spinner.setBackground(bg);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        spinner.setPadding(pad, pad, pad, pad);
        dialog.setContentView(spinner);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        spinner.setIndeterminate(style == Style.SPIN_INDETERMINATE);
        return this;
    }

    public KProgressHUD show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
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
