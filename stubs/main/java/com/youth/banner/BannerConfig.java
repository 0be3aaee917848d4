/* Stand-in for Banner 1.4 (com.youth.banner, not served): the indicator styles the app passes. */
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
}
