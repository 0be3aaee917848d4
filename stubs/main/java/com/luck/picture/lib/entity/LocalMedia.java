/* Stand-in for PictureSelector (com.luck.picture.lib; the served one is AndroidX with unserved
 * dependencies): one picked picture, as a file path the app can read. */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
