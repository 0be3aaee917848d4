/*
 * Checks the beginner's help screen. With storage permission granted, it copies the bundled video
 * asset to external storage byte for byte and shows three tabs whose question list opens an answer
 * page. With permission refused, it copies nothing and explains why. VIDEO is the path both tests
 * inspect.
 */
package com.raltenex.dsth.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.raltenex.dsth.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GreenHandActivityTest {
    private static final File VIDEO = new File(Environment.getExternalStorageDirectory(), "dsth/video/video.mp4");

    @Test
    public void copiesTheVideoAndShowsTheQuestionTabs() throws Exception {
        // Permissions are granted before the activity is built; idle then runs the main-looper
        // work, after which the copied file is compared with the asset.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        GreenHandActivity activity = Robolectric.buildActivity(GreenHandActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        byte[] asset;
        // available() is taken as the whole asset size; the read must fill the array in one call
        // or the length check fails.
        try (InputStream in = activity.getAssets().open("video.mp4")) {
            asset = new byte[in.available()];
            assertEquals(asset.length, in.read(asset));
        }
        assertArrayEquals(asset, Files.readAllBytes(VIDEO.toPath()));

        TabLayout tabs = activity.findViewById(R.id.help_tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("新手必读", tabs.getTabAt(0).getText().toString());
        assertEquals("常见问题", tabs.getTabAt(2).getText().toString());

        ListView questions = activity.findViewById(R.id.issue_list);
        assertEquals("大圣淘汇操作流程", questions.getItemAtPosition(0));
        // A tap on the first question starts the answer screen, with its URL and title as extras.
        questions.performItemClick(null, 0, 0);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://api.example/web/help/read_20.html", answer.getStringExtra("WEB_URL"));
        assertEquals("大圣淘汇操作流程", answer.getStringExtra("TITLE"));
        // The answer URL is then passed on to PointsTests.fetch.
        PointsTests.fetch(answer.getStringExtra("WEB_URL"));
    }

    @Test
    public void refusedStorageExplainsWhyAndCopiesNothing() {
        // Removes any copy left by an earlier test, so exists() below reflects only this run.
        VIDEO.delete();
        GreenHandActivity activity = Robolectric.buildActivity(GreenHandActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The rationale flag is set for every permission the activity asked for, so the denial
        // below takes the path that explains the need.
        for (String permission : asked) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // Request code 100 is answered with two denials, passed along with the permissions the
        // activity itself asked for.
        activity.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VIDEO.exists());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("我们需要读写SD卡权限才能正常播放视频", shadowOf(dialog).getMessage().toString());
    }
}
