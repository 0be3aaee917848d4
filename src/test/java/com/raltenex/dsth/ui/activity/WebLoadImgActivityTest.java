/*
 * Drives WebLoadImgActivity through Robolectric with different type extras, then checks what its
 * WebView loads, its title, its toasts and its share flow. open(type) builds the activity with the
 * "webloadimgactivity_type" extra, and each test waits with StartSupport.await for answers that
 * arrive later. The share test puts a user into Hawk before opening the activity and invokes the
 * page's JavaScript bridge twice by reflection. It then checks the reward through CouponsActivity.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.WBShareActivity;
import com.raltenex.dsth.bean.UserInfoBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebLoadImgActivityTest {

    /**
     * setup() takes the activity through creation to a resumed, visible state, so the work it
     * starts in onCreate is already under way when it is returned.
     */
    private static WebLoadImgActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebLoadImgActivity.class).putExtra("webloadimgactivity_type", type);
        return Robolectric.buildActivity(WebLoadImgActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheRulesImageTheServerNames() throws Exception {
        WebLoadImgActivity screen = open(8);
        WebView web = screen.findViewById(R.id.WebView);
        // The URL is set only once the image answer arrives, so the test first waits for any load;
        // type 8 then yields help/8.png on the image host.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://image.app.example/uploads/help/8.png", shadowOf(web).getLastLoadedUrl());
        assertEquals("规则详解", ((TextView) screen.findViewById(R.id.nav_title)).getText().toString());
    }

    @Test
    public void anImageTheServerDoesNotKnowShowsItsMessage() throws Exception {
        open(5);
        // The wait is the whole check for this case; nothing is asserted after it.
        await(() -> "图片不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aShareFromThePageReportsBackAndIsRewardedOnce() throws Exception {
        UserInfoBean info = new UserInfoBean();
        info.setUserId(StandIn.backend().userByPhone(Backend.DEMO_PHONE).id);
        // Stored before the activity opens, so the share is made as the demo user, whose coupons
        // are checked at the end.
        Hawk.put("USER_INFO_KEY", info);
        WebLoadImgActivity screen = open(10);
        WebView web = screen.findViewById(R.id.WebView);
        // Type 10 loads the bundled shared.html, which is already the last URL without a wait; the
        // page is then read to confirm it calls android.sharedFunction(), the bridge method
        // invoked below.
        assertEquals("file:///android_asset/shared.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = screen.getAssets().open("shared.html")) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("android.sharedFunction()"));
        }

        // The bridge's class is not known here, so sharedFunction is looked up and made accessible
        // by reflection and called as the page's script would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method share = bridge.getClass().getMethod("sharedFunction");
        share.setAccessible(true);
        share.invoke(bridge);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
        // The first share sets result code 10031 and shows the coupon image in the dialog.
        assertEquals(10031, shadowOf(screen).getResultCode());
        assertEquals(R.drawable.shared_coupons, drawn(ShadowDialog.getLatestDialog().findViewById(R.id.shared_image_ive)));

        // The dialog is dismissed first so that the second share's dialog can be detected with
        // isShowing; that dialog shows the success image instead of the coupon, which shows the
        // reward is given once.
        ShadowDialog.getLatestDialog().dismiss();
        share.invoke(bridge);
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.shared_success, drawn(ShadowDialog.getLatestDialog().findViewById(R.id.shared_image_ive)));
        // WBShareActivity is expected to finish as soon as it is set up.
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());

        // the reward is a coupon among the user's unused ones (newest first)
        StartSupport.login();
        RecyclerView coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get().findViewById(R.id.coupons_recyclerView);
        // Three unused coupons are expected, and at least one child must be laid out before row
        // 0's value can be read.
        StartSupport.await(() -> coupons.getAdapter().getItemCount() == 3 && coupons.getChildCount() > 0);
        assertEquals("¥ 20", ((TextView) coupons.getChildAt(0).findViewById(R.id.coupons_value)).getText().toString());
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, read through its
     * Robolectric shadow; the cast throws if the view is not an ImageView.
     */
    private static int drawn(android.view.View image) {
        Drawable d = ((ImageView) image).getDrawable();
        return shadowOf(d).getCreatedFromResId();
    }
}
