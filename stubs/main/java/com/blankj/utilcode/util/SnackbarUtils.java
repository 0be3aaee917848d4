/* Stand-in for utilcode (com.blankj:utilcode, not served for the support library): a real design-library Snackbar coloured by kind. */
package com.blankj.utilcode.util;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Stub of the Snackbar helper: each show makes a short Snackbar on the view, its background
 * coloured by kind.
 */
public final class SnackbarUtils {

    private final View view;
    private CharSequence message = "";

    private SnackbarUtils(View view) {
        this.view = view;
    }

    public static SnackbarUtils with(View view) {
        return new SnackbarUtils(view);
    }

    public SnackbarUtils setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public void showSuccess() {
        show(0xFF4CAF50);
    }

    public void showWarning() {
        show(0xFFFFC107);
    }

    public void showError() {
        show(0xFFF44336);
    }

    private void show(int color) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }
}
