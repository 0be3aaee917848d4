/* Stand-in for the app's servers: register (SMS code, picture captcha) and the current user of a login. */
package com.raltenex.dsth.standin;

import static com.raltenex.dsth.standin.Exchange.aes;
import static com.raltenex.dsth.standin.Exchange.ds;
import static com.raltenex.dsth.standin.Exchange.json;
import static com.raltenex.dsth.standin.Exchange.oauthError;
import static com.raltenex.dsth.standin.Exchange.obj;
import static com.raltenex.dsth.standin.Exchange.state;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class AccountEndpoints implements Routes.Area {
    private final Backend backend;

    AccountEndpoints(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void register(Routes r) {
        r.on("*/ap_security/get_mobile_code_noimage", this::smsCode)
                .on("*/ap_common/register", this::register)
                .on("*/ap_common/get_verify_img", this::captcha)
                .on("/captcha/*", this::captchaImage)
                .on("/api/vpanuser/currentUser", this::currentUser);
    }

    private static boolean isMobile(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }

    /** Sends (stores) a 6-digit SMS code for a new phone number; the answer is encrypted. */
    private MockResponse smsCode(Exchange x) {
        String tel = x.param("tel");
        String refusal = !isMobile(tel) ? "mobile_invalid" : backend.userByPhone(tel) != null ? "user_already_exist"
                : backend.smsCodes.containsKey(tel) ? "code_already_gen" : null;
        if (refusal == null) backend.smsCodes.put(tel, backend.digits(6));
        return aes(ds(result(refusal)));
    }

    private MockResponse register(Exchange x) {
        String tel = x.param("tel"), password = x.param("password", ""), invite = x.param("inviteCode");
        String refusal = !isMobile(tel) ? "mobile_invalid" : backend.userByPhone(tel) != null ? "user_already_exist"
                : !x.param("t_code", "").equals(backend.smsCodes.get(tel)) ? "verify_code_error"
                : password.length() < 6 ? "password_invalid"
                : invite != null && backend.byInviteCode(invite) == null ? "invite_code_invalid" : null;
        if (refusal == null) {
            backend.smsCodes.remove(tel);
            Backend.User u = backend.register(tel, password, x.param("nickname"), invite);
            u.sex = x.param("sex", "1");
            u.channel = x.param("channel");
        }
        return json(ds(result(refusal)));
    }

    private static Map<String, Object> result(String refusal) {
        return refusal == null ? obj("state", 200, "desc", "success") : obj("state", 400, "desc", refusal);
    }

    /** A picture captcha (a small sum) for the device token; the result is the image's path on the app server. */
    private MockResponse captcha(Exchange x) {
        String key = x.param("token", "guest") + "-" + backend.digits(4);
        int a = 1 + Integer.parseInt(backend.digits(1)), b = 1 + Integer.parseInt(backend.digits(1));
        backend.captchas.put(key, a + "+" + b + "=" + (a + b));
        return json(ds("captcha/" + key + ".png"));
    }

    private MockResponse captchaImage(Exchange x) throws Exception {
        String key = x.path.substring("/captcha/".length()).replace(".png", "");
        String sum = backend.captchas.get(key);
        if (sum == null) return new MockResponse().setResponseCode(404);
        BufferedImage image = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 36);
        g.setColor(Color.DARK_GRAY);
        g.drawString(sum.substring(0, sum.indexOf('=') + 1) + "?", 12, 24);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    /** The logged-in user, in the platform's user shape. */
    private MockResponse currentUser(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return oauthError(401, "invalid_token", "Invalid access token: " + x.param("access_token"));
        return json(state(obj("id", u.id, "username", u.phone, "mobile", u.phone, "appUserMobile", u.phone, "nickname", u.nickname,
                "sex", u.sex, "userPhoto", u.photo, "channel", u.channel, "inviteUserId", u.inviteCode, "superiorId", u.inviterId,
                "broker", u.agent, "isVip", u.level > 1, "enabled", true, "accountNonExpired", true, "accountNonLocked", true,
                "credentialsNonExpired", true, "phoneType", "2")));
    }
}
