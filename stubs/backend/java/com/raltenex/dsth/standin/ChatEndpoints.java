/* Stand-in for the app's servers: the chat room (live room info, group membership, member names), the shared-order feed and the group red packets. */
package com.raltenex.dsth.standin;

import static com.raltenex.dsth.standin.Exchange.aes;
import static com.raltenex.dsth.standin.Exchange.ds;
import static com.raltenex.dsth.standin.Exchange.dsError;
import static com.raltenex.dsth.standin.Exchange.json;
import static com.raltenex.dsth.standin.Exchange.obj;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

final class ChatEndpoints implements Routes.Area {
    private final Backend backend;
    /** Members of each chat group, by group id. */
    private final Map<String, Set<String>> groups = new HashMap<>();
    /** Red packets sent, by id. */
    private final Map<String, RedPacket> packets = new LinkedHashMap<>();
    private final Random random = new Random(9);
    private int nextPacketId = 1;

    /** A group red packet: what is left, and who got how much (in grab order). */
    private static final class RedPacket {
        String senderId;
        int total, shares, left;
        final Map<String, Integer> grabs = new LinkedHashMap<>();
    }

    ChatEndpoints(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void register(Routes r) {
        r.on("/api/chatapi/ap_common/zhibo_info", x -> json(liveInfo()))
                .on("/api/chatapi/ap_common/group_join", this::join)
                .on("/api/chatapi/ap_common/is_group_user_query", this::isMember)
                .on("/api/chatapi/ap_common/group_quit", this::quit)
                .on("/api/chatapi/ap_common/get_member_info", this::memberInfo)
                .on("/api/appapi/ap_security/share_list", this::shareList)
                .on("/api/chatapi/ap_security/create_group_integral", this::createPacket)
                .on("/api/chatapi/ap_security/group_integral", this::grab)
                .on("/api/chatapi/ap_security/group_integral_show", this::packetDetail);
    }

    /** The live room: on air, and everyone may speak (chart info "2"; "0"/"1" would hold back level-0 users). */
    private Map<String, Object> liveInfo() {
        Map<String, Object> room = obj("imglist", "/uploads/live/cover.png", "thumb", "/uploads/live/host.png",
                "description", "大圣直播间", "content", "<p>每日行情解读</p><br>欢迎进群交流", "status", "1");
        return obj("error_flag", "0", "result_msg", "success",
                "data", obj("result", Collections.singletonList(room), "chart", obj("info", "2")));
    }

    /** The answer of the group calls: data.code 200 when done, data.result 1 for yes. */
    private static Map<String, Object> bool(boolean done, boolean yes) {
        return obj("error_flag", done ? 0 : 1, "result_code", done ? "0" : "user_invalid", "result_msg", done ? "success" : "user_invalid",
                "data", obj("code", done ? 200 : 400, "result", yes ? 1 : 0));
    }

    private synchronized MockResponse join(Exchange x) {
        Backend.User u = backend.userById(x.param("user_id"));
        if (u == null) return json(bool(false, false));
        groups.computeIfAbsent(x.param("group_id", ""), g -> new HashSet<>()).add(u.id);
        return json(bool(true, true));
    }

    private synchronized MockResponse isMember(Exchange x) {
        Set<String> members = groups.get(x.param("group_id", ""));
        return json(bool(true, members != null && members.contains(x.param("user_id"))));
    }

    private synchronized MockResponse quit(Exchange x) {
        Set<String> members = groups.get(x.param("group_id", ""));
        return json(bool(true, members != null && members.remove(x.param("user_id"))));
    }

    private MockResponse memberInfo(Exchange x) {
        Backend.User u = backend.userById(x.param("user_id"));
        if (u == null) return json(dsError("user_not_exist"));
        return json(ds(obj("nickname", u.nickname, "userPhoto", u.photo)));
    }

    /** Closed orders with a profit, newest first, paged by cur_page and cur_size. */
    private MockResponse shareList(Exchange x) {
        List<Backend.Order> won = new ArrayList<>();
        synchronized (backend.orders) {
            for (Backend.Order o : backend.orders) if (o.closed && o.profit > 0) won.add(0, o);
        }
        int page = Math.max(1, x.intParam("cur_page", 1)), size = Math.max(1, x.intParam("cur_size", 8));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Backend.Order o : won.subList(Math.min(won.size(), (page - 1) * size), Math.min(won.size(), page * size))) {
            Backend.User u = backend.userById(o.userId);
            Backend.Market.Product p = backend.market.product(o.contract);
            String rateName = p != null ? p.name : o.contract;
            double total = o.unitTradeDeposit * o.amount;
            rows.add(obj("user_img", u != null ? u.photo : "", "pro_img", "http://image.example/product/" + num(o.unitTradeDeposit) + ".png",
                    "nickname", u != null ? u.nickname : o.userId, "levelImg", 0, "inputtime", o.closeTime / 1000,
                    "unitTradeDeposit", num(o.unitTradeDeposit), "totalTradeDeposit", num(total), "money", num(o.profit),
                    "rate", o.profit / total, "tradeType", o.tradeType, "rateName", rateName, "amount", o.amount,
                    "productName", rateName + num(o.unitTradeDeposit), "liquidatePositionTime", o.closeTime));
        }
        return aes(ds(rows));
    }

    /** A red packet of integral points (大圣币) in total_share parts; the sender's points pay for it. */
    private synchronized MockResponse createPacket(Exchange x) {
        Backend.User u = backend.userById(x.param("uid"));
        int total = x.intParam("integral", 0), shares = x.intParam("total_share", 0);
        String refusal = u == null ? "用户不存在" : total <= 0 || shares <= 0 ? "请输入大圣币和红包个数"
                : total < shares ? "大圣币数量必须大于红包个数" : u.points < total ? "大圣币不足" : null;
        if (refusal != null) return aes(failure(refusal));
        u.points -= total;
        RedPacket packet = new RedPacket();
        packet.senderId = u.id;
        packet.total = packet.left = total;
        packet.shares = shares;
        String id = String.valueOf(nextPacketId++);
        packets.put(id, packet);
        return aes(obj("error_flag", "0", "result_msg", "success", "data", obj("insert_id", id)));
    }

    /** One grab per user: a random part (at least 1, the last share takes the rest), paid into the user's points. */
    private synchronized MockResponse grab(Exchange x) {
        RedPacket packet = packets.get(x.param("g_id", ""));
        Backend.User u = backend.userById(x.param("user_id"));
        if (packet == null || u == null) return aes(failure(packet == null ? "红包不存在" : "用户不存在"));
        if (packet.grabs.containsKey(u.id)) return aes(failure("您已经抢过了"));
        int sharesLeft = packet.shares - packet.grabs.size();
        if (sharesLeft == 0) return aes(failure("红包抢完了"));
        int amount = packet.left;
        if (sharesLeft > 1) {
            int upper = Math.min(packet.left - (sharesLeft - 1), Math.max(1, 2 * packet.left / sharesLeft - 1));
            amount = 1 + random.nextInt(upper);
        }
        packet.left -= amount;
        packet.grabs.put(u.id, amount);
        u.points += amount;
        return aes(obj("error_flag", "0", "result_msg", "success", "data", obj("integral", String.valueOf(amount))));
    }

    /** Who got how much; the best grab is named once the packet is empty. */
    private synchronized MockResponse packetDetail(Exchange x) {
        RedPacket packet = packets.get(x.param("g_id", ""));
        if (packet == null) return aes(failure("红包不存在"));
        List<Map<String, Object>> rows = new ArrayList<>();
        String best = null;
        for (Map.Entry<String, Integer> grab : packet.grabs.entrySet()) {
            Backend.User u = backend.userById(grab.getKey());
            rows.add(obj("uid", u.id, "user_name", u.nickname, "integral", String.valueOf(grab.getValue()), "userPhoto", u.photo));
            if (best == null || grab.getValue() > packet.grabs.get(best)) best = grab.getKey();
        }
        Map<String, Object> vip = packet.grabs.size() == packet.shares ? obj("uid", best) : null;
        return aes(obj("error_flag", "0", "result_msg", "success", "data", obj("result", rows,
                "group_integral", obj("total_share", String.valueOf(packet.shares), "vip_user", vip))));
    }

    private static Map<String, Object> failure(String message) {
        return obj("error_flag", "1", "result_msg", message, "data", null);
    }

    private static String num(double v) {
        return new BigDecimal(String.valueOf(v)).stripTrailingZeros().toPlainString();
    }
}
