/*
 * Downloads an image over HTTP and relates its size to the width of the activity's default
 * display. returnBitmap scales the image so that its width matches the screen, and returnHeight
 * gives the height such a scaled image would have without keeping the bitmap. returnWidth does the
 * download on a new thread and reports through a callback. Each method opens its own connection.
 * returnBitmap and returnHeight block the calling thread for the whole download.
 */
package com.raltenex.dsth.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitMapUtils {
    private static OnWidthListener onWidthListener;

    /**
     * Returns null for a malformed URL or when nothing decodes. An IOException is only printed,
     * and it then falls through to the null check below.
     */
    public static Bitmap returnBitmap(String url, Activity activity) {
        URL fileUrl = null;
        Bitmap oldBitMap = null;


        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            oldBitMap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


        if (oldBitMap == null) {
            return null;
        }
        WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // One factor on both axes keeps the aspect ratio. On a 1080-pixel-wide display a 540x300
        // image gets a factor of 2.0 and becomes 1080x600.
        float scaleWidth = ((float) width) / oldBitMap.getWidth();
        Matrix matrix = new Matrix(); // 创建操作图片用的Matrix对象
        matrix.postScale(scaleWidth, scaleWidth);   // 执行图片的缩放
        Bitmap newBitmap = Bitmap.createBitmap(oldBitMap, 0, 0, oldBitMap.getWidth(), oldBitMap.getHeight(), matrix, true);       // 将原始图片按照一定的比例角度缩放得到新的map图片

        return newBitmap;

    }

    public void setOnWidthListener(OnWidthListener onWidthListener) {
        BitMapUtils.onWidthListener = onWidthListener;
    }

    public interface OnWidthListener {

        void onWidth(int width);

    }

    /**
     * Returns at once. The download and the callback run on the new thread, so a listener that
     * touches views must post back to the UI thread. If decoding fails or an IOException occurs,
     * the listener is never called. The value passed to onWidth is the display width.
     */
    public static void returnWidth(String url, final Activity activity, final OnWidthListener onWidthListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL fileUrl = new URL(url);
                    Bitmap oldBitMap = null;
                    HttpURLConnection conn = null;
                    conn = (HttpURLConnection) fileUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    oldBitMap = BitmapFactory.decodeStream(is);
                    is.close();
                    if (oldBitMap == null) {
                        return;
                    }

                    WindowManager wm = activity.getWindowManager();
                    int width = wm.getDefaultDisplay().getWidth();
                    float scaleWidth = ((float) width) / oldBitMap.getWidth();
                    if (onWidthListener != null) {
                        onWidthListener.onWidth(width);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i("test", e.toString() + "");
                }
            }
        }).start();

    }


        /**
         * With a 540x300 image on a 1080-pixel display the factor is 2.0, so this returns 600. The
         * int cast truncates any fraction. It returns 0 for a malformed URL or a failed decode.
         */
        public static int returnHeight(String url, Activity activity){
        URL fileUrl = null;
        Bitmap oldBitMap = null;

        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return 0;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) fileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            oldBitMap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


        WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        if (oldBitMap == null) {
            return 0;
        }
        float scaleWidth = ((float) width) / oldBitMap.getWidth();
        int height = (int) (oldBitMap.getHeight() * scaleWidth);
        return height;
    }

}
