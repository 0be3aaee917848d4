/*
 * Exercises the bank card screen after login. The test opens the screen from the profile, which
 * starts it for result with request code 1005 and passes the card in the intent. It then covers
 * three unbind states that the test sets directly on the backend user and on the AccountEndpoints
 * account record. Unbinding succeeds with a balance of 3, and is blocked while money is left or
 * while an amount is frozen for withdrawal.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.standin.AccountEndpoints;
import com.raltenex.dsth.standin.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BankAccountActivityTest {
    private Backend.User user;

    @Before
    public void setUp() {
        // The user object is the backend's own record, so changing its balance changes what the
        // screen reads on its next request.
        user = StartSupport.login();
    }

    /** Opens the card screen from the profile, as the user does. */
    private BankAccountActivity openFromProfile() throws Exception {
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id.bank_account_layout).performClick();
        // The profile starts the card screen asynchronously, so wait until a started-for-result
        // intent is queued.
        await(() -> shadowOf(profile).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(1005, started.requestCode);
        BankAccountActivity activity = Robolectric.buildActivity(BankAccountActivity.class, started.intent).setup().get();
        // The card number is expected right after setup, without waiting, because it arrives with
        // the intent.
        assertEquals("6222021234567890123", text(activity, R.id.bank_number));
        return activity;
    }

    private static String text(BankAccountActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCardIsUnboundWhenTheAccountIsEmpty() throws Exception {
        // A balance of 3 is below the 5 named in the blocked message, so the card can be unbound.
        user.balance = 3;
        BankAccountActivity activity = openFromProfile();
        await(() -> text(activity, R.id.bank_state_tv).equals("可解绑"));

        activity.findViewById(R.id.unbind_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("银行卡已解绑", done.getContentView().getText().toString());
        done.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the done dialog sets result code 10051, and the account record no longer has
        // a card number.
        assertEquals(10051, shadowOf(activity).getResultCode());
        assertNull(AccountEndpoints.current().account(user).bankNo);
    }

    @Test
    public void moneyLeftOrBeingWithdrawnKeepsTheCard() throws Exception {
        BankAccountActivity activity = openFromProfile();
        await(() -> text(activity, R.id.bank_state_tv).equals("可用余额大于5元, 无法解绑"));
        assertFalse(activity.findViewById(R.id.unbind_btn).isEnabled());
        // opened without the card, the screen asks for it and keeps it bound all the same
        BankAccountActivity fetched = Robolectric.buildActivity(BankAccountActivity.class).setup().get();
        await(() -> text(fetched, R.id.bank_number).equals("6222021234567890123")
                && text(fetched, R.id.bank_state_tv).equals("可用余额大于5元, 无法解绑"));
        assertFalse(fetched.findViewById(R.id.unbind_btn).isEnabled());

        user.balance = 0;
        // With no balance but 50 frozen, the withdrawal message is shown instead; the new intent
        // copies the first screen's extras so that the card is passed again.
        AccountEndpoints.current().account(user).frozen = 50;
        BankAccountActivity again = Robolectric.buildActivity(BankAccountActivity.class,
                new Intent().putExtras(activity.getIntent())).setup().get();
        await(() -> text(again, R.id.bank_state_tv).equals("当前账户中有提现正在处理中,无法解绑"));
        assertFalse(again.findViewById(R.id.unbind_btn).isEnabled());
    }
}
