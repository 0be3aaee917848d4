/* Stand-in for PictureSelector (com.luck.picture.lib; the served one is AndroidX with unserved
 * dependencies): starts the picker chain for an activity and turns the picker's result into
 * LocalMedia, each picture copied to a file in the app's cache so it can be read by path. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
    }

    /** The pictures in a picker result (its data Uri or clip data); empty for none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            String path = toFile(uris.get(i), i);
            if (path != null) result.add(new LocalMedia(path));
        }
        return result;
    }

    private static String toFile(Uri uri, int index) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File file = new File(appContext.getCacheDir(), "picture_" + System.currentTimeMillis() + "_" + index);
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.w("PictureSelector", "cannot read " + uri, e);
            return null;
        }
    }
}
