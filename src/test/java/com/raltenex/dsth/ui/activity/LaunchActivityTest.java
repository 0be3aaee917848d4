/*
 * Checks each way the splash screen can start. With a network and a login, it refreshes the token,
 * stores the menu in Hawk and, after a countdown, starts the main screen once. A skip tap goes
 * there at once and passes the push bundle on. Offline, it shows a network dialog and sends
 * nothing. A forced update downloads the package with progress, exits and opens the installer,
 * while an optional update opens the store and still reaches the main screen. StartSupport starts
 * the screens, drives time with runFor and waits with await.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static com.raltenex.dsth.StartSupport.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.bean.MenuDataBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Before
    public void setUp() throws ReflectiveOperationException {
        // A fresh EventBus for each test keeps subscribers from earlier tests out.
        StartSupport.freshEventBus();
    }

    @After
    public void tearDown() {
        // Destroys the started activities so that no screen from this test keeps running into the
        // next.
        StartSupport.destroyAll();
    }

    /**
     * Returns the class name of the next started activity, or null when there is none; each call
     * consumes that intent, so a later call sees only later starts.
     */
    private static String next(LaunchActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void splashRefreshesTheLoginSavesTheMenuAndCountsDownToTheMainScreen() throws Exception {
        final Backend.User user = StartSupport.login();
        // Kept so the wait can tell when the stored login carries a refreshed token.
        final String oldToken = user.accessToken;
        final LaunchActivity activity = StartSupport.start(LaunchActivity.class, new Intent());
        // Both the saved menu and a changed token in the USER_LOGIN entry must be present before
        // the checks, and the saved menu must report is_update as 0.
        await(() -> Hawk.get("android_menu") != null && !oldToken.equals(((LoginBean) Hawk.get("USER_LOGIN")).accessToken));
        assertEquals(user.accessToken, ((LoginBean) Hawk.get("USER_LOGIN")).accessToken);
        assertEquals("0", ((MenuDataBean.DataBean) Hawk.get("android_menu")).getResult().getIs_update());
        assertNull(next(activity));
        // The countdown is pinned between two checks: nothing has started at 2500 ms, and the main
        // screen has started by 3100 ms.
        runFor(Duration.ofMillis(2500));
        assertNull(next(activity));
        runFor(Duration.ofMillis(600));
        assertEquals(MainActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
        // Four more seconds start nothing else, so the main screen is started only once.
        runFor(Duration.ofSeconds(4));
        assertNull(next(activity));  // one main screen per start
        // The get_ds_token request only has to have been sent by the end, so it is awaited rather
        // than checked at once.
        await(() -> StandIn.requests().contains("POST api.appserver.example /api/appapi/ap_common/get_ds_token"));
    }

    @Test
    public void skippingGoesToTheMainScreenAtOnceWithThePushBundle() {
        Bundle push = new Bundle();
        push.putString("targetId", "888");
        Intent start = new Intent().putExtra("launchBundle", push);
        LaunchActivity activity = StartSupport.start(LaunchActivity.class, start);
        // The jump view skips the countdown, and the launchBundle extra reaches MainActivity
        // unchanged.
        activity.findViewById(R.id.jump).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("888", intent.getBundleExtra("launchBundle").getString("targetId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineStartAsksForTheNetworkSettingsAndGoesNowhere() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the start shows the dialog and requests nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        LaunchActivity activity = StartSupport.start(LaunchActivity.class, new Intent());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("暂无网络,请你检查网络设置", dialog.getContentView().getText().toString());
        // Four seconds, longer than the countdown, still start nothing, and the request log stays
        // empty.
        runFor(Duration.ofSeconds(4));
        assertNull(next(activity));
        assertTrue(StandIn.requests().isEmpty());
    }

    @Test
    public void forcedUpdateDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        StandIn.backend().forceUpdate = true;
        final LaunchActivity activity = StartSupport.start(LaunchActivity.class, new Intent());
        // The update dialog is a fragment found by its tag once it has been added; idle then runs
        // the pending main-looper work before the tap.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("UpdateCenterDialog") != null);
        shadowOf(Looper.getMainLooper()).idle();
        SecurityException exit = null;
        // This security manager permits every permission check but turns System.exit into a
        // SecurityException that carries the status, so the exit after the download ends the try
        // block instead of the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.getSupportFragmentManager().findFragmentByTag("UpdateCenterDialog").getView()
                    .findViewById(R.id.confirm_btn).performClick();
            MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("正在下载...", progress.getContentView().getText().toString());
            // Waits for the progress to reach 100; the exit can be thrown from inside this wait,
            // which is why it is caught here.
            await(() -> progress.getCurrentProgress() == 100);
        } catch (SecurityException e) {
            exit = e;
        } finally {
            // The manager is removed in finally, so later tests run without it.
            System.setSecurityManager(null);
        }
        // The app must have exited with status 0.
        assertEquals("exit 0", exit.getMessage());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data is a file path to the downloaded package.
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getPath().endsWith("/DSTH/DSTH.apk"));
        // The file must be 64 KiB, give or take 64 bytes.
        assertEquals(64 * 1024, apk.length(), 64);
        // The process must also have been killed through Process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void optionalUpdateOpensTheStorePageAndStillReachesTheMainScreen() throws Exception {
        // A latest version is set on the backend so that the start offers an update.
        StandIn.backend().latestVersion = "3.4.0";
        final LaunchActivity activity = StartSupport.start(LaunchActivity.class, new Intent());
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("UpdateCenterDialog") != null);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag("UpdateCenterDialog").getView()
                .findViewById(R.id.confirm_btn).performClick();
        // The store page is started from the application, not the activity, so it is read from the
        // application's shadow.
        Intent store = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.raltenex.dsth", store.getDataString());
        // 3100 ms matches the point by which the first test sees the main screen.
        runFor(Duration.ofMillis(3100));
        assertEquals(MainActivity.class.getName(), next(activity));
    }
}
