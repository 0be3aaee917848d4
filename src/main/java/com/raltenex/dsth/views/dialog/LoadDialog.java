/*
 * Shows a transparent spinner dialog that the user cannot cancel. Each context gets at most one
 * dialog, which is kept in a static map with weak keys. Calling show again for the same context
 * reuses that dialog. dismiss must get the same context object that show got; otherwise the
 * spinner stays up.
 */
package com.raltenex.dsth.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 加载框：每个页面（Context）最多一个，show 显示，dismiss 关闭
 */
public class LoadDialog {

    /**
     * Weak keys, plus a weak reference to the dialog, keep the map from holding a closed page or
     * its dialog.
     */
    private static final Map<Context, WeakReference<Dialog>> DIALOGS = new WeakHashMap<>();

    public static void show(Context context) {
        // A page that is finishing is skipped, so no new window is opened on it.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        WeakReference<Dialog> ref = DIALOGS.get(context);
        // If the dialog has already been collected, a new one is built below.
        Dialog dialog = ref != null ? ref.get() : null;
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The bare ProgressBar is the whole content; the transparent window background set
            // below hides the dialog frame.
            dialog.setContentView(new ProgressBar(context));
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            DIALOGS.put(context, new WeakReference<>(dialog));
        }
        // A second show while the dialog is visible does nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Context context) {
        // Removing the entry makes the next show build a fresh dialog.
        WeakReference<Dialog> ref = DIALOGS.remove(context);
        Dialog dialog = ref != null ? ref.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
