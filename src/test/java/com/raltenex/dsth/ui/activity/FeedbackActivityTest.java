/*
 * Checks sending a suggestion from the feedback screen: the text is trimmed before it is sent, the
 * account on the server side records it, and a confirmation dialog closes the screen, while blank
 * text is stopped with a toast. The screen is reached the way a user reaches it, through the about
 * screen's feedback entry.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.standin.AccountEndpoints;
import com.raltenex.dsth.standin.Backend;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * The logged-in account whose stored feedback list the tests inspect after sending.
     */
    private Backend.User user;
    private FeedbackActivity activity;

    @Before
    public void setUp() {
        user = StartSupport.login();
        // Builds the about screen and taps its entry, so the FeedbackActivity below starts with
        // the exact intent the app produces rather than a hand-made one.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.about_feedback).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        activity = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
    }

    @Test
    public void aSuggestionReachesTheServerAndIsConfirmed() throws Exception {
        ((EditText) activity.findViewById(R.id.feedback_et)).setText("  希望增加夜间模式 ");
        // The right-hand navigation button submits the text.
        activity.findViewById(R.id.nav_right).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("我们已收到您的建议", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        // The stored entry has lost its leading and trailing spaces, and it is the only entry, so
        // the suggestion was sent exactly once.
        assertEquals(Collections.singletonList("希望增加夜间模式"), AccountEndpoints.current().account(user).feedback);
    }

    @Test
    public void anEmptySuggestionIsNotSent() {
        ((EditText) activity.findViewById(R.id.feedback_et)).setText("   ");
        activity.findViewById(R.id.nav_right).performClick();
        // Text made only of spaces counts as empty: a toast appears and the account's feedback
        // list stays empty.
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountEndpoints.current().account(user).feedback.isEmpty());
    }
}
