/*
 * Robolectric tests of the profile screen, logged in through StartSupport before each test. The
 * avatar test answers the screen's picture picker with a small PNG and waits for the upload toast.
 * It then checks the upload key, the user's photo address, the result code and that Fresco has
 * decoded the new picture. The nickname test edits the name through the input dialog, then logs
 * out through the confirm dialog, which clears the saved login and user info from Hawk.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.standin.AccountEndpoints;
import com.raltenex.dsth.standin.Backend;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private Backend.User user;
    private UserInfoActivity activity;

    @Before
    public void setUp() {
        user = StartSupport.login();
        activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // windows are shown (legacy graphics leaves them gone: no image loads)
    public void aPickedPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        // Storage and camera are granted first, so the avatar tap goes straight to the picker it
        // starts for a result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(R.id.avatar_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A 40 x 40 ARGB PNG is written to the cache directory. Its file URI is returned as the
        // picker's RESULT_OK data through receiveResult, as a gallery app would return it.
        File picture = new File(activity.getCacheDir(), "me.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> "头像已修改".equals(ShadowToast.getTextOfLatestToast()));

        // The first upload's key must start with DEMO_PHONE and '_', and the photo address is the
        // image host plus that key.
        String key = AccountEndpoints.current().uploads.keySet().iterator().next();
        assertTrue(key, key.startsWith(Backend.DEMO_PHONE + "_"));
        assertEquals("http://image.example/" + key, user.photo);
        // After the upload, the screen must set result code 10031.
        assertEquals(10031, shadowOf(activity).getResultCode());
        // the avatar fetches the picture from its address and decodes it
        StartSupport.await(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(user.photo)));
    }

    @Test
    public void theNicknameIsChangedAndTheUserLogsOut() throws Exception {
        activity.findViewById(R.id.nick_layout).performClick();
        // The latest dialog is the nickname input opened by the tap; its positive button submits
        // the text.
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("大圣");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> "昵称已修改".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("大圣", ((TextView) activity.findViewById(R.id.nick_text)).getText().toString());
        // The new name must appear both on the screen and on the backend user.
        assertEquals("大圣", user.nickname);

        activity.findViewById(R.id.logout_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((MaterialDialog) confirm).getActionButton(DialogAction.POSITIVE).performClick();
        // After the logout is confirmed, both saved Hawk entries are gone and the screen finishes.
        assertNull(Hawk.get("USER_LOGIN"));
        assertNull(Hawk.get("USER_INFO_KEY"));
        assertTrue(activity.isFinishing());
    }
}
