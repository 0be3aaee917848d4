/*
 * Checks the news list and detail screens. The first page holds ten items, and a tap on a row
 * stores its id in DsApplication.news_id and starts the detail screen, which loads the news HTML
 * into its WebView. Pulling up appends a second page of ten. An unknown id shows the server's
 * message as a toast.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static com.raltenex.dsth.ui.activity.NewsTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltenex.dsth.DsApplication;
import com.raltenex.dsth.R;
import com.raltenex.dsth.standin.StandIn;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InfoListActivityTest {

    @Test
    public void listShowsTheNewsAndATapOpensThatItemsDetail() throws Exception {
        InfoListActivity list = Robolectric.buildActivity(InfoListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.info_RecyclerView);
        // The adapter is only checked for a count once it is non-null, since the wait may start
        // before it is set.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        // layout from NewsTestSupport runs before children are read, since getChildAt returns only
        // attached rows.
        layout(rows);
        TextView title = rows.getChildAt(1).findViewById(R.id.item_title);
        assertEquals("新闻资讯 第2期：日元避险需求升温", title.getText().toString());

        rows.getChildAt(1).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tap on the second row stores that row's id, 1002, in the static field.
        assertEquals("1002", DsApplication.news_id);

        // The detail screen is built from the very intent the tap started.
        InfoDetailActivity screen = Robolectric.buildActivity(InfoDetailActivity.class, detail).setup().get();
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.infodetail_webview));
        // The HTML is awaited rather than read at once; the assertion message prints the whole
        // HTML when the check fails.
        await(() -> web.getLastLoadDataWithBaseURL() != null);
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("新闻资讯 第2期") && html.contains("src=\"http://admin.news.example/uploads/news/1002.png\""));
    }

    @Test
    public void pullingUpAppendsTheNextPage() throws Exception {
        InfoListActivity list = Robolectric.buildActivity(InfoListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.info_RecyclerView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);

        ((SmartRefreshLayout) list.findViewById(R.id.SmartRefreshLayout)).autoLoadmore();
        // Twenty items means the second page was appended to the first rather than replacing it.
        await(() -> rows.getAdapter().getItemCount() == 20);
        assertTrue(StandIn.requests().contains("POST app-api.example /api/appapi/ap_common/get_news_list"));
    }

    @Test
    public void aDetailWhoseNewsIsGoneShowsTheServersMessage() throws Exception {
        // The detail screen here is driven by the static id and type plus the from and Type
        // extras; id 999 has no news, so the server's reply ends up as a toast.
        DsApplication.news_id = "999";
        DsApplication.infoType = "1";
        Intent intent = new Intent().putExtra("from", "info_have_id").putExtra("Type", 1);
        Robolectric.buildActivity(InfoDetailActivity.class, intent).setup();
        await(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
