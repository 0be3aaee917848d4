/* Stand-in for the app's servers: news by type and page, news and banner details, banners, help images, the share reward, the terms page. */
package com.raltenex.dsth.standin;

import static com.raltenex.dsth.standin.Exchange.ds;
import static com.raltenex.dsth.standin.Exchange.dsError;
import static com.raltenex.dsth.standin.Exchange.json;
import static com.raltenex.dsth.standin.Exchange.obj;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class NewsEndpoints implements Routes.Area {
    /** The news columns (ac_type) and how many items each holds; ids are 1000 * (column + 1) + n, newest first. */
    static final List<String> COLUMNS = Arrays.asList("新闻资讯", "即时策略", "经纪人教程");
    private static final int[] COUNTS = {25, 30, 3};
    private static final String[] TOPICS = {"美元指数回落，非美货币普涨", "欧元区通胀数据超预期", "日元避险需求升温",
            "英国央行维持利率不变", "澳元随商品价格走强", "加元受油价提振"};
    /** The help images get_All_images knows (1-3 help pages, 4 start screen, 6 newbie tasks, 7 safety, 8 rules). */
    private static final Set<String> IMAGE_TYPES = new HashSet<>(Arrays.asList("1", "2", "3", "4", "6", "7", "8"));
    private static byte[] png;

    private final Backend backend;
    private final List<Map<String, Object>> news = new ArrayList<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    /** Users who got the share reward. */
    private final Set<String> rewarded = new HashSet<>();

    NewsEndpoints(Backend backend) {
        this.backend = backend;
        long now = System.currentTimeMillis() / 1000;
        for (int c = 0; c < COLUMNS.size(); c++) {
            for (int n = 1; n <= COUNTS[c]; n++) {
                String id = String.valueOf(1000 * (c + 1) + n), time = String.valueOf(now - n * 5400L);
                String title = COLUMNS.get(c) + " 第" + n + "期：" + TOPICS[n % TOPICS.length];
                int order = n % 3 + 1;
                String img = "/uploads/news/" + id;
                news.add(obj("id", id, "ac_type", COLUMNS.get(c), "title", title, "listorder", order,
                        "imglist", order == 2 ? img + "-1.png|" + img + "-2.png|" + img + "-3.png" : img + ".png",
                        "content", "<p>" + title + "</p><p>" + COLUMNS.get(c) + "正文。</p><img src=\"" + img + ".png\">",
                        "updatetime", time, "inputtime", Long.parseLong(time)));
            }
        }
        for (int n = 1; n <= 3; n++) {
            String time = String.valueOf(now - n * 86400L);
            banners.add(obj("id", String.valueOf(n), "title", "活动" + n, "image", "/uploads/banner/" + n + ".png",
                    "content", "<p>活动" + n + "详情</p><img src=\"/uploads/banner/" + n + ".png\">", "inputtime", time, "updatetime", time));
        }
    }

    @Override
    public void register(Routes r) {
        r.on("*/ap_common/get_news_list", this::newsList)
                .on("*/ap_common/get_news_view", x -> view(news, x))
                .on("*/ap_common/get_banner_list", x -> json(ds(banners)))
                .on("*/ap_common/get_banner_view", x -> view(banners, x))
                .on("*/ap_common/get_All_images", this::image)
                .on("*/ap_common/user_share", this::share)
                .on("/uploads/*", x -> new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png())))
                .on("/index.php/Admin/Guess/xieyi.html", x -> page("用户协议条款", "<p>注册即表示同意本平台的用户协议与隐私政策。</p>"));
    }

    /** One page of a column: cur_page from 1, cur_size (10 when empty); a page past the end is empty. */
    private MockResponse newsList(Exchange x) {
        String column = x.param("ac_type", "");
        if (!COLUMNS.contains(column)) return json(dsError("ac_type_invalid"));
        int page = Math.max(1, x.intParam("cur_page", 1)), size = Math.max(1, x.intParam("cur_size", 10));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> item : news) if (column.equals(item.get("ac_type"))) all.add(item);
        int from = Math.min(all.size(), (page - 1) * size);
        return json(ds(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)))));
    }

    private static MockResponse view(List<Map<String, Object>> items, Exchange x) {
        for (Map<String, Object> item : items) {
            if (item.get("id").equals(x.param("id"))) return json(ds(item));
        }
        return json(dsError("news_not_exist"));
    }

    /** The image URL of a help type; an empty type gives the first help page. */
    private MockResponse image(Exchange x) {
        String type = x.param("type", "1");
        if (!IMAGE_TYPES.contains(type)) return json(dsError("image_not_exist"));
        // Not the usual envelope: the URL is data.imageUrl itself.
        return json(obj("error_flag", 0, "result_code", "0", "result_msg", "success",
                "data", obj("imageUrl", "http://image.app.example/uploads/help/" + type + ".png")));
    }

    /** The share reward: a 20 yuan coupon (5 days) for a user's first share (error_flag 0), a plain success afterwards (error_flag 1). */
    private MockResponse share(Exchange x) {
        Backend.User u = backend.userById(x.param("user_id"));
        if (u == null) return json(dsError("user_not_exist"));
        if (!rewarded.add(u.id)) return json(dsError("already_rewarded"));
        long now = System.currentTimeMillis();
        PointsEndpoints.of(backend).ticket(u, 0, 20, null, "分享有礼", now, now + 5 * 86400000L);
        return json(ds(obj("state", 200, "desc", "coupon_sent")));
    }

    private static MockResponse page(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8").setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    private static synchronized byte[] png() throws Exception {
        if (png == null) {
            BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xE0, 0xE6, 0xEE));
            g.fillRect(0, 0, 64, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
        }
        return png;
    }
}
