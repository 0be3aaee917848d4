/*
 * Shows settings-redirect dialogs, a loading spinner, toasts and a photo-source chooser. The
 * spinner and the toast are kept in static fields, so every caller shares one of each. A new
 * spinner first closes the one that is showing, and dismissLoading closes whichever is current.
 */
package com.raltenex.dsth.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.raltenex.dsth.R;

public class DialogUtil {
    private static ProgressDialog dialog;
    private static Toast toast;
    private static AlertDialog.Builder alert;

    /**
     * The content string is put into both the title and the message. The positive button opens the
     * system details page for this app's own package.
     */
    public static void showPermissionManagerDialog(final Context context, String content) {
        new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle("获取" + content + "权限被禁用")
                .setMessage("请在 设置-应用管理-" + context.getString(R.string.app_name) + "-权限管理 (将" + content + "权限打开)")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * If no activity handles the location settings action, it retries with the general settings
     * screen. A failure on that second attempt is only printed. FLAG_ACTIVITY_NEW_TASK lets the
     * intent start from a context that is not an activity.
     */
    public static void showLocServiceDialog(final Context context) {
        new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle("手机未开启位置服务")
                .setMessage("请在 设置-系统安全-位置信息 (将位置服务打开))")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            intent.setAction(Settings.ACTION_SETTINGS);
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Replaces any spinner that is showing, so only one is tracked at a time. An older dialog that
     * is not showing is simply dropped from the field.
     */
    public static void showLoading(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dismissLoading();
        }
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
        dialog.setMessage("加载数据中......");
        dialog.setIndeterminate(false);// 设置进度条是否为不明确
        dialog.setCanceledOnTouchOutside(false);//外部不可取消
        dialog.show();
    }

    /**
     * Works like the one-argument overload, but with a caller-supplied title and message.
     */
    public static void showLoading(Context context, String title, String mes) {
        if (dialog != null && dialog.isShowing()) {
            dismissLoading();
        }
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
        dialog.setTitle(title);
        dialog.setMessage(mes);
        dialog.setIndeterminate(false);// 设置进度条是否为不明确
        dialog.setCanceledOnTouchOutside(false);//外部不可取消
        dialog.show();
    }

    /**
     * Safe to call repeatedly or before any showLoading, because it acts only when the tracked
     * dialog exists and is showing.
     */
    public static void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reuses one Toast so rapid calls replace the text instead of queuing toasts. The static toast
     * keeps the application context from the first call.
     */
    public static void showToast(Context context, String mes) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), mes, Toast.LENGTH_SHORT);
        } else {
            toast.setText(mes + "");
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * 提示框（"从相册选择"和"拍照"两个button共用一个点击事件）
     *
     * @param title    提示框标题
     * @param mes      提示框内容
     * @param listener 点击事件
     */
    public static void alertShow(Context context, String title, String mes, DialogInterface.OnClickListener listener) {
        alert = new AlertDialog.Builder(context);
        if (title != null)
            alert.setTitle(title);
        if (mes != null)
            alert.setMessage(mes);
        if (listener != null)
            alert.setPositiveButton("从相册选择", listener);
        if (listener != null)
            alert.setNeutralButton("拍照", listener);
        alert.show();
    }

}
