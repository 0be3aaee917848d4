/* Stand-in for the app's servers: the account (register with SMS code and picture captcha, current user,
 * password reset, profile and avatar upload, bank card, balance, sign-in, money log, feedback). */
package com.raltenex.dsth.standin;

import static com.raltenex.dsth.standin.Exchange.aes;
import static com.raltenex.dsth.standin.Exchange.ds;
import static com.raltenex.dsth.standin.Exchange.dsError;
import static com.raltenex.dsth.standin.Exchange.json;
import static com.raltenex.dsth.standin.Exchange.oauthError;
import static com.raltenex.dsth.standin.Exchange.obj;
import static com.raltenex.dsth.standin.Exchange.state;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class AccountEndpoints implements Routes.Area {
    /** Points a daily sign-in gives (the points area records the day for its week view). */
    static final int SIGN_IN_POINTS = 10;
    /** Lines of the money log per page. */
    static final int LOG_PAGE = 10;
    /** The most a user may hold to unbind the card (the screen's rule too). */
    static final double UNBIND_MAX_BALANCE = 5.00;
    private static volatile AccountEndpoints current;
    private final Backend backend;
    private final Map<String, Account> accounts = new HashMap<>();
    /** The newest picture captcha of each device token, as its key in Backend.captchas. */
    private final Map<String, String> lastCaptcha = new HashMap<>();
    /** Password reset codes sent, by phone. */
    public final Map<String, String> resetCodes = new HashMap<>();
    /** The files uploaded to the picture store, by key. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();

    /** What the account keeps per user beside Backend.User. */
    public static final class Account {
        public String bankNo, bankName, cardUserName;
        public double frozen;
        /** The day (yyyy-MM-dd) of the last sign-in. */
        public String signedDay;
        public final List<String> feedback = new ArrayList<>();
        /** Money in (positive) and out (negative), besides the orders. */
        public final List<Money> log = new ArrayList<>();
    }

    public static final class Money {
        final String typeMsg;
        final long time;
        final double amount;

        public Money(String typeMsg, long time, double amount) {
            this.typeMsg = typeMsg;
            this.time = time;
            this.amount = amount;
        }
    }

    AccountEndpoints(Backend backend) {
        this.backend = backend;
        current = this;
        // The demo user has a bound card and a month of top-ups and withdrawals that end at the balance.
        Backend.User demo = backend.userByPhone(Backend.DEMO_PHONE);
        Account a = account(demo);
        a.bankNo = "6222021234567890123";
        a.bankName = "工商银行";
        a.cardUserName = demo.nickname;
        Calendar month = Calendar.getInstance();
        month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
        Calendar last = (Calendar) month.clone();
        last.add(Calendar.MONTH, -1);
        a.log.add(new Money("充值", last.getTimeInMillis() + 3600000L, demo.balance - 600));
        for (int i = 0; i < 12; i++) {
            a.log.add(new Money(i % 2 == 0 ? "充值" : "提现", month.getTimeInMillis() + (i + 1) * 3600000L, i % 2 == 0 ? 200 : -100));
        }
    }

    /** The account endpoints of the current test's state. */
    public static AccountEndpoints current() {
        return current;
    }

    public synchronized Account account(Backend.User u) {
        Account a = accounts.get(u.id);
        if (a == null) accounts.put(u.id, a = new Account());
        return a;
    }

    @Override
    public void register(Routes r) {
        r.on("*/ap_security/get_mobile_code_noimage", this::smsCode)
                .on("*/ap_common/register", this::register)
                .on("*/ap_common/get_verify_img", this::captcha)
                .on("/captcha/*", this::captchaImage)
                .on("/api/vpanuser/currentUser", this::currentUser)
                .on("/api/sendVerifyCode/reset/*", this::resetCodeLoggedIn)
                .on("/api/getPassWord/*", this::resetCodeByPhone)
                .on("/api/doReset/*", this::doReset)
                .on("/api/vpanuser/updateUserInfo", this::updateUserInfo)
                .on("*/ap_security/get_qiniu_token", this::qiniuToken)
                .on("/", this::upload)
                .on("/1*", this::uploaded)
                .on("/api/usercard/findCardByUserid", this::card)
                .on("/api/usercard/unBindCard", this::unbind)
                .on("/api/vpanuser/findUserAccountBalance", this::balance)
                .on("/api/vpanuser/action/count", this::counts)
                .on("*/ap_security/sign_in", this::signIn)
                .on("*/ap_security/is_sign_in", this::isSignedIn)
                .on("/api/trade/record/findAcctMoneyLog/*", this::moneyLog)
                .on("*/ap_common/feedback", this::feedback);
    }

    private static boolean isMobile(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }

    /**
     * Sends (stores) a 6-digit SMS code for a new phone number; a device token that was shown a picture
     * captcha must send its answer (d_code). The answer is encrypted.
     */
    private MockResponse smsCode(Exchange x) {
        String tel = x.param("tel");
        String key = lastCaptcha.get(x.param("token", "guest"));
        String sum = key == null ? null : backend.captchas.get(key);
        String refusal = !isMobile(tel) ? "mobile_invalid" : backend.userByPhone(tel) != null ? "user_already_exist"
                : sum != null && !sum.endsWith("=" + x.param("d_code", "")) ? "vcode_error"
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
        String token = x.param("token", "guest");
        String key = token + "-" + backend.digits(4);
        int a = 1 + Integer.parseInt(backend.digits(1)), b = 1 + Integer.parseInt(backend.digits(1));
        backend.captchas.put(key, a + "+" + b + "=" + (a + b));
        lastCaptcha.put(token, key);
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

    private static MockResponse invalidToken(Exchange x) {
        return oauthError(401, "invalid_token", "Invalid access token: " + x.param("access_token"));
    }

    /** The logged-in user, in the platform's user shape. */
    private MockResponse currentUser(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return invalidToken(x);
        return json(state(obj("id", u.id, "username", u.phone, "mobile", u.phone, "appUserMobile", u.phone, "nickname", u.nickname,
                "sex", u.sex, "userPhoto", u.photo, "channel", u.channel, "inviteUserId", u.inviteCode, "superiorId", u.inviterId,
                "broker", u.agent, "isVip", u.level > 1, "enabled", true, "accountNonExpired", true, "accountNonLocked", true,
                "credentialsNonExpired", true, "phoneType", "2")));
    }

    /** A reset code for the logged-in user's phone (change password). */
    private MockResponse resetCodeLoggedIn(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return invalidToken(x);
        return sendResetCode(u.phone);
    }

    /** A reset code for a registered phone (forgot password): .../sendVerifyCode/{phone}/{appId}?time=&sign=, signed with the app's key. */
    private MockResponse resetCodeByPhone(Exchange x) throws Exception {
        String[] parts = x.path.replaceAll("/+", "/").split("/");
        if (parts.length < 6 || !"sendVerifyCode".equals(parts[3])) return json(obj("state", 400, "desc", "invalid_parameters"));
        String phone = parts[4], appId = parts[5], time = x.param("time", "");
        String key = "APP_ID".equals(appId) ? "SIGN_KEY" : "YOUR_SIGN_KEY";
        String sign = md5("appId=" + appId + "&mobile=" + phone + "&time=" + time + "&key=" + key);
        if (!sign.equalsIgnoreCase(x.param("sign", ""))) return json(obj("state", 400, "desc", "invalid_parameters"));
        if (!isMobile(phone)) return json(obj("state", 400, "desc", "mobile_invalid"));
        if (backend.userByPhone(phone) == null) return json(obj("state", 400, "desc", "mobile_not_register"));
        return sendResetCode(phone);
    }

    private synchronized MockResponse sendResetCode(String phone) {
        if (resetCodes.containsKey(phone)) return json(obj("state", 400, "desc", "code_already_gen"));
        resetCodes.put(phone, backend.digits(6));
        return json(obj("state", 200, "desc", "ok"));
    }

    /** /api/doReset/{appId}/{phone}/{code}/{newPassword}: the code sent to the phone sets the new password. */
    private synchronized MockResponse doReset(Exchange x) throws Exception {
        String[] parts = x.path.split("/");
        if (parts.length < 7) return json(obj("state", 400, "desc", "newpassword_invalid"));
        for (int i = 4; i < 7; i++) parts[i] = URLDecoder.decode(parts[i], "UTF-8"); // path segments arrive encoded
        Backend.User u = backend.userByPhone(parts[4]);
        if (u == null) return json(obj("state", 400, "desc", "mobile_not_register"));
        if (!parts[5].equals(resetCodes.get(u.phone))) return json(obj("state", 400, "desc", "verifycode_invalid"));
        resetCodes.remove(u.phone);
        u.password = parts[6];
        return json(obj("state", 200, "desc", "success"));
    }

    /** PUT {userPhoto, nickName}: the app sends both, "null" for a photo it has none of. */
    private MockResponse updateUserInfo(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return invalidToken(x);
        String photo = x.param("userPhoto"), nick = x.param("nickName");
        if (photo != null && !photo.equals("null")) u.photo = photo;
        if (nick != null && !nick.trim().isEmpty() && !nick.equals("null")) u.nickname = nick.trim();
        return json(state(null));
    }

    /** An upload token in the picture store's form: key:sign:policy, the policy naming the bucket and a deadline. */
    private MockResponse qiniuToken(Exchange x) {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = Base64.getUrlEncoder().encodeToString(("{\"scope\":\"avatar\",\"deadline\":" + deadline + "}").getBytes(StandardCharsets.UTF_8));
        return aes(ds("standin-ak:" + backend.digits(12) + ":" + policy));
    }

    /** The picture store's form upload (POST multipart to its upload host's root): keeps the file under its key. */
    private MockResponse upload(Exchange x) {
        if (x.host == null || !x.host.endsWith(".qiniu.com") || !"POST".equals(x.method)) {
            return null;
        }
        String body = new String(x.bytes(), StandardCharsets.ISO_8859_1), key = part(body, "key"), token = part(body, "token");
        String file = part(body, "file");
        if (key == null || token == null || file == null || token.split(":").length != 3) {
            return json(401, obj("error", "bad token")).setHeader("X-Reqid", backend.digits(8));
        }
        uploads.put(key, file.getBytes(StandardCharsets.ISO_8859_1));
        return json(obj("hash", "standin-" + key.hashCode(), "key", key)).setHeader("X-Reqid", backend.digits(8));
    }

    /** A field of a multipart body read a byte a char (ISO-8859-1): what lies between its headers and the next boundary. */
    private static String part(String body, String name) {
        int i = body.indexOf("name=\"" + name + "\"");
        if (i < 0) return null;
        int from = body.indexOf("\r\n\r\n", i) + 4;
        return body.substring(from, body.indexOf("\r\n" + body.substring(0, body.indexOf("\r\n")), from));
    }

    /** A file of the picture store, at image.example/{key} (the avatars' keys begin with the user's phone). */
    private MockResponse uploaded(Exchange x) {
        byte[] file = uploads.get(x.path.substring(1));
        if (file == null) return new MockResponse().setResponseCode(404);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(file));
    }

    private MockResponse card(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return invalidToken(x);
        Account a = account(u);
        if (a.bankNo == null) return json(obj("state", 400, "desc", "cannot find card"));
        return json(state(obj("userId", u.id, "bankNo", a.bankNo, "bankName", a.bankName, "cardUserName", a.cardUserName)));
    }

    /** Unbinds the card when the balance is at most 5, nothing is frozen and no order is open. */
    private synchronized MockResponse unbind(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return invalidToken(x);
        Account a = account(u);
        String refusal = a.bankNo == null ? "cannot find card" : u.balance > UNBIND_MAX_BALANCE ? "exist_balance"
                : a.frozen > 0 ? "exist_frozen_balance" : openOrders(u) > 0 ? "exist_positions" : null;
        if (refusal != null) return json(obj("state", 400, "desc", refusal));
        a.bankNo = a.bankName = a.cardUserName = null;
        return json(obj("state", 200, "desc", "success"));
    }

    private int openOrders(Backend.User u) {
        int n = 0;
        synchronized (backend.orders) {
            for (Backend.Order o : backend.orders) if (!o.closed && u.id.equals(o.userId)) n++;
        }
        return n;
    }


    private MockResponse balance(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return invalidToken(x);
        Account a = account(u);
        return json(state(obj("useableBalance", u.balance, "frozenBalance", a.frozen, "totalBalance", String.valueOf(u.balance + a.frozen),
                "accountIntegral", String.valueOf(u.points), "totalIntegral", String.valueOf(u.points))));
    }

    /** The account page's counts: the unused coupons of the points area. */
    private MockResponse counts(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return invalidToken(x);
        return json(state(obj("tickets", PointsEndpoints.of(backend).unusedTickets(u))));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** The daily sign-in: points once a day (answer encrypted). */
    private synchronized MockResponse signIn(Exchange x) {
        Backend.User u = backend.userById(x.param("uid", ""));
        if (u == null) return aes(dsError("用户不存在"));
        Account a = account(u);
        if (today().equals(a.signedDay)) return aes(dsError("今天已经签到过了"));
        a.signedDay = today();
        u.points += SIGN_IN_POINTS;
        return aes(obj("error_flag", 0, "result_code", "0", "result_msg", "success",
                "data", obj("result", "签到成功", "integral", String.valueOf(SIGN_IN_POINTS))));
    }

    /** "0" before today's sign-in, else the text the button shows (answer encrypted). */
    private synchronized MockResponse isSignedIn(Exchange x) {
        Backend.User u = backend.userById(x.param("uid", ""));
        if (u == null) return aes(dsError("用户不存在"));
        return aes(ds(today().equals(account(u).signedDay) ? "已签到" : "0"));
    }

    /** .../findAcctMoneyLog/{type}/{page}?date=yyyy-M: the month's lines, newest first, of all (0), income (1) or payments (2). */
    private MockResponse moneyLog(Exchange x) {
        Backend.User u = x.user();
        if (u == null) return invalidToken(x);
        String[] parts = x.path.split("/");
        int type = Integer.parseInt(parts[parts.length - 2]), page = Math.max(1, Integer.parseInt(parts[parts.length - 1]));
        List<Money> all = new ArrayList<>(account(u).log);
        synchronized (backend.orders) {
            for (Backend.Order o : backend.orders) {
                if (!u.id.equals(o.userId)) continue;
                all.add(new Money("建仓", o.buildTime, -o.amount * (o.unitTradeDeposit + o.unitFee)));
                if (o.closed) all.add(new Money("平仓", o.closeTime, Math.max(0, o.amount * o.unitTradeDeposit + o.profit)));
            }
        }
        Collections.sort(all, (p, q) -> Long.compare(p.time, q.time));
        // The balance after each line, counted back from the balance now.
        Map<Money, Double> after = new HashMap<>();
        double balance = u.balance;
        for (int i = all.size() - 1; i >= 0; i--) {
            after.put(all.get(i), balance);
            balance -= all.get(i).amount;
        }
        String[] ym = x.param("date", new SimpleDateFormat("yyyy-M", Locale.CHINA).format(new Date())).split("-");
        int year = Integer.parseInt(ym[0]), month = Integer.parseInt(ym[1]) - 1;
        double in = 0, out = 0;
        List<Map<String, Object>> lines = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (int i = all.size() - 1; i >= 0; i--) {
            Money m = all.get(i);
            c.setTimeInMillis(m.time);
            if (c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) != month) continue;
            if (m.amount >= 0) in += m.amount; else out -= m.amount;
            if (type == 1 && m.amount < 0 || type == 2 && m.amount >= 0) continue;
            lines.add(obj("typeMsg", m.typeMsg, "createTime", String.valueOf(m.time), "income", m.amount >= 0 ? money(m.amount) : null,
                    "pay", m.amount < 0 ? money(-m.amount) : null, "balanceAfter", money(after.get(m))));
        }
        int from = Math.min(lines.size(), (page - 1) * LOG_PAGE), to = Math.min(lines.size(), from + LOG_PAGE);
        return json(state(obj("list", new ArrayList<>(lines.subList(from, to)), "moneyIn", money(in), "moneyOut", money(out),
                "page", obj("pageno", page, "pagesize", LOG_PAGE, "recordcount", lines.size(), "lastpage", to >= lines.size()))));
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** Feedback {uid, content}: an empty result_msg is the app server's success here. */
    private synchronized MockResponse feedback(Exchange x) {
        Backend.User u = backend.userById(x.param("uid", ""));
        String content = x.param("content", "").trim();
        String refusal = u == null ? "用户不存在" : content.isEmpty() ? "内容不能为空" : null;
        if (refusal == null) account(u).feedback.add(content);
        return json(obj("error_flag", refusal == null ? "0" : "1", "result_code", "0", "result_msg", refusal == null ? "" : refusal));
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }
}
