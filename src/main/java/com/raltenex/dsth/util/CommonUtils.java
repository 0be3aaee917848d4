/*
 * Static helpers shared across the app for toasts, unit conversion, error messages, app metadata,
 * storage and launching the app market. The two bitmap savers differ only in their target folder.
 * Both go through writePng, which names the file by the current time in milliseconds and returns
 * null on any failure. saveImageToGallery also asks the media scanner to index the new file.
 */
package com.raltenex.dsth.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import com.raltenex.dsth.DsApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 通用工具
 */
public class CommonUtils {

    /** 登录页打开注册页的请求码 */
    public static final int REGISTER_REQUEST = 1001;
    /** 注册成功并已登录时注册页返回的结果码 */
    public static final int REGISTER_RESULT = 1002;

    public static void showToast(Context context, String msg) {
        // Short toast at the default position; callers must be on a thread with a Looper, as Toast
        // requires.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showCenterToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Centred with no offset, unlike showToast.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static float dpToPx(Context context, int dp) {
        // The dp value is multiplied by the screen density; 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 服务器与登录授权返回的错误码转成提示语，未知的码原样返回
     */
    public static String showTipMsg(String code) {
        // A null code gets a generic message instead of throwing in the switch.
        if (code == null) {
            return "未知错误";
        }
        // Several codes share one message, such as unauthorized and invalid_token. Any code not
        // listed falls to default and is shown as it is.
        switch (code) {
            case "invalid_grant":
                return "用户名或密码错误";
            case "unauthorized":
            case "invalid_token":
                return "登录已过期, 请重新登录";
            case "invalid_client":
            case "unauthorized_client":
                return "客户端未授权";
            case "invalid_request":
            case "params_error":
                return "参数错误";
            case "Server_Exception":
                return "系统错误";
            case "user_already_exist":
                return "手机号已经注册";
            case "limit_user_register":
                return "目前暂时不提供注册";
            case "mobile_invalid":
                return "手机号码格式不正确";
            default:
                return code;
        }
    }

    /**
     * 渠道名：manifest 中 application 的 meta-data UMENG_CHANNEL，取不到时为 null
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The meta-data value may not be a string, so String.valueOf is used; a numeric value
            // of 100 comes back as "100".
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存图片到相册目录并通知媒体库
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // The image goes into a "dsth" folder under the shared Pictures directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dsth");
        File file = writePng(dir, bitmap);
        if (file == null) {
            return false;
        }
        // The scan broadcast makes the new file show up in gallery apps without waiting for a
        // rescan.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    /**
     * bitmap 存为缓存目录里的图片文件
     *
     * @return 文件的 Uri，失败时为 null
     */
    public static Uri saveBitmap(Bitmap bitmap) {
        Context context = DsApplication.getContext();
        // External cache when it is mounted, else internal cache, under a "share" subfolder.
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = writePng(new File(cache, "share"), bitmap);
        return file == null ? null : Uri.fromFile(file);
    }

    private static File writePng(File dir, Bitmap bitmap) {
        // A null bitmap gives null, and so does a missing folder that cannot be created; mkdirs is
        // only tried when the folder is absent.
        if (bitmap == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        // Files are named by millisecond time, so two saves in the same millisecond to one folder
        // use the same file.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored; a false result from
            // compress returns null.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 当前进程名，主进程即包名
     */
    public static String getAppProcessName(Context context) {
        // Finds this process in the running list by its pid.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // If no running entry matches, the package name is returned, which is the main process's
        // name.
        return context.getPackageName();
    }

    /**
     * 打开应用市场中该应用的详情页
     */
    public static void launchAppDetail(String packageName, Context context) {
        // The market scheme opens whatever app store handles it. NEW_TASK lets this start from a
        // non-activity context, and without a store the ActivityNotFoundException is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when this package's own info cannot be found.
            return "";
        }
    }
}
