/*
 * Hosts CommonFragment and CommonFragment1 in a bare SupportActivity and checks which help image
 * the WebView loads. When the stored img_version is 1.5, the fragment loads a bundled asset and
 * sends no get_All_images request. Without that setting it asks the server and loads the returned
 * image URL. The tests also check that a tap copies the service id to the clipboard, and that an
 * answer arriving after the fragment is removed shows no toast.
 */
package com.raltenex.dsth.ui.fragment;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.raltenex.dsth.R;
import com.raltenex.dsth.standin.StandIn;
import com.raltenex.dsth.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

@RunWith(RobolectricTestRunner.class)
public class CommonFragmentTest {

    /**
     * Gives the host a container with id android.R.id.custom and loads the fragment there as root;
     * idling the main looper runs the pending transaction, so the fragment's view exists on
     * return.
     */
    private static SupportActivity host(SupportFragment fragment) {
        SupportActivity host = Robolectric.buildActivity(SupportActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(android.R.id.custom);
        host.setContentView(container);
        host.loadRootFragment(android.R.id.custom, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void theCurrentImageVersionShowsTheShippedHelpAndATapCopiesTheServiceId() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "img_version", "1.5");
        SupportActivity host = host(new CommonFragment(3));
        WebView web = host.findViewById(R.id.common_web);
        assertEquals("file:///android_asset/help3.png", shadowOf(web).getLastLoadedUrl());
        // Opening and closing the asset shows help3.png ships with the app; open throws if it is
        // absent.
        host.getAssets().open("help3.png").close();

        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time make a tap.
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx_service_demo", clipboard.getText().toString());
        // The request log from StandIn.requests() must hold no image lookup in this case.
        assertFalse(StandIn.requests().toString().contains("get_All_images"));
    }

    @Test
    public void anOlderImageVersionLoadsTheServersImage() throws Exception {
        SupportActivity host = host(new CommonFragment(2));
        ShadowWebView web = shadowOf((WebView) host.findViewById(R.id.common_web));
        await(() -> web.getLastLoadedUrl() != null);
        assertEquals("http://image.app.example/uploads/help/2.png", web.getLastLoadedUrl());
    }

    @Test
    public void anAnswerAfterTheScreenIsLeftIsDropped() throws Exception {
        CommonFragment page = new CommonFragment(5); // a help page the server does not know: its answer is an error toast
        // commitNow removes the fragment at once, right after it is loaded and before its request
        // is answered.
        host(page).getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        await(() -> StandIn.requests().toString().contains("get_All_images"));
        // Once the request is seen, the sleep gives its answer time to return, and the idle runs
        // any callback posted to the main thread; no toast may result.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theOlderHelpPageLoadsTheDefaultImage() throws Exception {
        SupportActivity host = host(CommonFragment1.newInstance());
        ShadowWebView web = shadowOf((WebView) host.findViewById(R.id.common_web));
        await(() -> web.getLastLoadedUrl() != null);
        // Only the end of the path is checked.
        assertTrue(web.getLastLoadedUrl().endsWith("/uploads/help/1.png"));
    }
}
