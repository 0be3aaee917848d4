/*
 * Supplies the banner widget with ImageViews and fills each one by loading a URL string through
 * Picasso. The load_fail_bigpic drawable appears both as the view's background and as the image
 * shown when loading fails.
 */
package com.raltenex.dsth.common;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.raltenex.dsth.R;
import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoaderInterface;

public class BannerImageLoader implements ImageLoaderInterface<ImageView>{

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path is cast to String, so passing any other type throws ClassCastException.
        Picasso.with(context).load((String) path).error(R.drawable.load_fail_bigpic).into(imageView);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // setBackground needs API 16 (JELLY_BEAN), which is why the method carries the RequiresApi
        // annotation; the background shows until Picasso puts an image on top.
        imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.load_fail_bigpic));
        return imageView;
    }
}
