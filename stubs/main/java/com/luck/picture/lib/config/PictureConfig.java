/* Stand-in for PictureSelector (com.luck.picture.lib; the served one is AndroidX with unserved
 * dependencies): the selection mode the app passes. */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
}
