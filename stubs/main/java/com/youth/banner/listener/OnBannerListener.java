/* Stand-in for Banner 1.4 (com.youth.banner, not served): tap on a page, with the page's position. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
