/*
 * Copies an image already in Fresco's main disk cache to a local file without going to the
 * network. The cache key is built from the URL by the pipeline's own key factory, and the cached
 * resource is streamed to a file named from the URL's hash. A cache miss starts a prefetch to disk
 * and returns null, so a later call for the same URL can succeed.
 */
package com.raltenex.dsth.util;

import android.content.Context;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片文件
 */
public class ImageUtils {

    /**
     * 从 Fresco 的磁盘缓存中取出网络图片存为本地文件（在主线程调用，不走网络）。
     * 缓存里还没有时开始下载到缓存，本次返回 null。
     */
    public static File saveImageToSdCard(Context context, String imageUrl) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            return null;
        }
        ImageRequest request = ImageRequest.fromUri(Uri.parse(imageUrl));
        // The default key factory is the one the pipeline uses when storing, so this lookup finds
        // what it cached; no caller context is needed.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
        if (resource == null) {
            // The prefetch runs in the background, so this call still returns null.
            Fresco.getImagePipeline().prefetchToDiskCache(request, null);
            return null;
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // Each URL always maps to the same file name, so saving the same image again overwrites
        // the earlier copy.
        File file = new File(dir, "img_" + Math.abs(imageUrl.hashCode()) + ".jpg");
        try (InputStream in = resource.openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            // Any read or write error gives null, like a cache miss.
            return null;
        }
    }
}
