/*
 * A dialog fragment that inflates the update layout and wires its two buttons to one click
 * handler. The handler closes the dialog first and then passes the clicked view to the listener
 * given at construction. With no listener, a click only closes the dialog.
 */
package com.raltenex.dsth.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltenex.dsth.R;

/**
 * 版本更新提示：“取消”和“立即更新”两个按钮，点哪个都交给 UpdateDialogClickListener 并关闭。
 * 不能用返回键或点外面关掉，启动页要等用户选了才往下走
 */
public class UpdateCenterDialog extends DialogFragment implements View.OnClickListener {

    private final UpdateDialogClickListener listener;

    /**
     * The fragment manager uses this constructor when it recreates the dialog, and that instance
     * has no listener.
     */
    public UpdateCenterDialog() {
        this(null);
    }

    public UpdateCenterDialog(UpdateDialogClickListener listener) {
        this.listener = listener;
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain views with the ids cancel_btn and confirm_btn, or findViewById
        // returns null and setOnClickListener throws.
        View view = inflater.inflate(R.layout.dialog_update_center, container, false);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // dismissAllowingStateLoss does not throw when the click arrives after the host has saved
        // its state.
        dismissAllowingStateLoss();
        if (listener != null) {
            // The clicked view is passed on so the listener can tell the two buttons apart by id.
            listener.onDialogClick(v);
        }
    }

    public void show(FragmentManager manager) {
        // A fixed tag lets the manager find the dialog by name.
        show(manager, "UpdateCenterDialog");
    }

    public interface UpdateDialogClickListener {
        void onDialogClick(View view);
    }
}
