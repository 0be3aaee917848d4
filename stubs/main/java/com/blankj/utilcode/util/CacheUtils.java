/* Stand-in for utilcode (com.blankj:utilcode, not served for the support library): a disk cache held in one directory. */
package com.blankj.utilcode.util;

import java.io.File;

public final class CacheUtils {

    private final File cacheDir;

    private CacheUtils(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static CacheUtils getInstance(File cacheDir) {
        return new CacheUtils(cacheDir);
    }

    /** Deletes every file in the cache directory; returns false if one could not be deleted. */
    public boolean clear() {
        File[] files = cacheDir.listFiles();
        boolean cleared = true;
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) cleared &= file.delete();
            }
        }
        return cleared;
    }
}
