/*
 * Hosts InfoFragment in a bare SupportActivity and checks that a news row and a banner each start
 * their own detail. The test waits for 11 rows and 3 banner pages, then lays out the container
 * with NewsTestSupport.layout so the rows have child views. It taps row 3 and banner page 0 and
 * checks their intents and the static DsApplication.news_id and infoType fields they set.
 */
package com.raltenex.dsth.ui.fragment;

import static com.raltenex.dsth.StartSupport.await;
import static com.raltenex.dsth.ui.activity.NewsTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltenex.dsth.DsApplication;
import com.raltenex.dsth.R;
import com.raltenex.dsth.ui.activity.InfoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import me.yokeyword.fragmentation.SupportActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {

    @Test
    public void tapsOnNewsAndBannersOpenTheirOwnDetail() throws Exception {
        SupportActivity host = Robolectric.buildActivity(SupportActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(android.R.id.custom);
        host.setContentView(container);
        host.loadRootFragment(android.R.id.custom, new InfoFragment());
        // A stale value is stored first, so the later check proves the tap wrote 1003 and no
        // earlier value remained.
        DsApplication.news_id = "stale";

        await(() -> {
            RecyclerView rows = host.findViewById(R.id.info_RecyclerView);
            ViewPager banners = host.findViewById(R.id.item_head_vp);
            return rows != null && rows.getAdapter().getItemCount() == 11 && banners != null && banners.getAdapter().getCount() == 3;
        });
        RecyclerView rows = host.findViewById(R.id.info_RecyclerView);
        // Without a layout pass the RecyclerView has no child views to click.
        layout(container);
        rows.getChildAt(3).performClick();
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent news = shadowOf(host).getNextStartedActivity();
        // The intent's titleString must match the tapped row's visible title.
        assertEquals(((TextView) rows.getChildAt(3).findViewById(R.id.item_title)).getText().toString(), news.getStringExtra("titleString"));
        assertEquals("1003", DsApplication.news_id);

        ViewPager banners = host.findViewById(R.id.item_head_vp);
        banners.getChildAt(0).performClick();
        Intent banner = shadowOf(host).getNextStartedActivity();
        assertEquals("2", DsApplication.infoType);
        // The detail is built from the banner's intent and must show the banner's title; its HTML
        // arrives later through loadDataWithBaseURL, so the test waits for it.
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, banner).setup().get();
        assertEquals("活动1", ((TextView) detail.findViewById(R.id.nav_title)).getText().toString());
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.infodetail_webview));
        await(() -> web.getLastLoadDataWithBaseURL() != null && web.getLastLoadDataWithBaseURL().data.contains("活动1详情"));
    }
}
