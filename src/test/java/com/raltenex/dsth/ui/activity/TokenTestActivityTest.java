/*
 * Checks that the token interceptor renews the login token and sends the request again. After
 * tapping do_post, the test waits for the balance to appear in the log. It then checks the order
 * of the requests the backend received and that the token saved in Hawk under "USER_LOGIN" is the
 * renewed one.
 */
package com.raltenex.dsth.ui.activity;

import static com.raltenex.dsth.StartSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.orhanobut.hawk.Hawk;
import com.raltenex.dsth.R;
import com.raltenex.dsth.StartSupport;
import com.raltenex.dsth.bean.LoginBean;
import com.raltenex.dsth.standin.Backend;
import com.raltenex.dsth.standin.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TokenTestActivityTest {

    @Test
    public void theInterceptorRenewsTheLoginTokenAndSendsTheRequestAgain() throws Exception {
        Backend.User user = StartSupport.login();
        String stale = user.accessToken;
        TokenTestActivity screen = Robolectric.buildActivity(TokenTestActivity.class).setup().get();

        screen.findViewById(R.id.do_post).performClick();
        await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("\"useableBalance\":10000")));
        String balance = "GET api.example /api/vpanuser/findUserAccountBalance";
        String token = "POST trade-api.example /api/oauth/token";
        List<String> sent = new ArrayList<>(StandIn.requests());
        // retainAll keeps both order and duplicates; for example, [X, balance, token, Y, balance]
        // becomes [balance, token, balance]. That is one balance call, one token post, then the
        // same call again.
        sent.retainAll(Arrays.asList(balance, token));
        assertEquals(Arrays.asList(balance, token, balance), sent);
        String renewed = ((LoginBean) Hawk.get("USER_LOGIN")).accessToken;
        // The saved token must differ from the one captured at login and equal the backend user's
        // current token. So the renewed token was both issued and stored.
        assertTrue(!renewed.equals(stale) && renewed.equals(user.accessToken));
    }
}
