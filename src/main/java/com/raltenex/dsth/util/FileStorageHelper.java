/*
 * Copies one asset file into a folder under the same name, creating the folder first and streaming
 * 8 KB at a time. On an I/O error it logs the failure and deletes the target file. It returns
 * nothing, so callers cannot tell whether the copy worked.
 */
package com.raltenex.dsth.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件存储
 */
public class FileStorageHelper {

    /**
     * 把 assets 里的文件复制到 destDir 目录下，文件名不变
     */
    public static void copyFilesFromAssets(Context context, String assetName, String destDir) {
        File dir = new File(destDir);
        // When the folder cannot be created the method returns quietly, without copying.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File destFile = new File(dir, assetName);
        // An existing file with the same name is overwritten.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes whatever is at destFile, so a half-written copy is not left behind.
            destFile.delete();
        }
    }
}
