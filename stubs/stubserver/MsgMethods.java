/*
 * Part of the stand-in platform server (see StubServer): messages, push binding, location reports and base data.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.Store.empty;
import static stubserver.Store.newest;
import static stubserver.Store.put;

public class MsgMethods implements StubServer.Area {
    /** Messages per page of jPushService.getMsgByUser. */
    static final int PAGE = 10;
    /** Status of a message once read, as the message list shows it. */
    static final int READ = 2;
    /** loc_type of the place a vehicle registered from (AddVhcLocRequest.REG_DISTRIBUTION). */
    private static final String REG_DISTRIBUTION = "20";
    private static final String[] PLACE = {"province", "city", "area", "lng", "lat"};

    @Override
    public void register(Map<String, StubServer.Method> m) {
        m.put("AppBdService.getRegCarType", this::getRegCarType);
        m.put("regionService.getProvinceAndCity", c -> StubServer.ok(c.store.list("regions")));
        m.put("AppBdService.findBankList", c -> StubServer.ok(c.store.list("banks")));
        m.put("reputeService.getCommentCfg", c -> StubServer.ok(c.store.section("commentCfg")));
        m.put("jPushService.getMsgByUser", this::getMsgByUser);
        m.put("jPushService.readMessage", this::readMessage);
        m.put("JPushService.cntUnread", this::cntUnread);
        m.put("jPushService.bindPush", this::bindPush);
        m.put("JPushRegistService.bindVhcRegistReg", this::bindVhcRegistReg);
        m.put("vhcLocService.addVhcLoc", this::addVhcLoc);
    }

    /** The vehicle dictionaries, one map from dictionary name to its entries, in a one-element list as the app reads it. */
    JsonObject getRegCarType(StubServer.Call c) {
        JsonArray data = new JsonArray();
        data.add(c.store.section("dicts"));
        return StubServer.ok(data);
    }

    /** The user's messages, newest first, one page; with msg_id the page after that message. */
    JsonObject getMsgByUser(StubServer.Call c) {
        return StubServer.ok(newest(c.store.where("messages", "userId", c.integer("user_id", 0)), "msgId",
                c.integer("msg_id", 0), PAGE));
    }

    /** Marks the message read and answers where it leads (MsgRead: id, code, page, ordId, status of the order). */
    JsonObject readMessage(StubServer.Call c) {
        JsonObject msg = c.store.find("messages", "msgId", c.str("msg_id"));
        if (msg == null || (c.userId > 0 && msg.get("userId").getAsInt() != c.userId)) {
            return StubServer.fail(404, "消息不存在或已删除");
        }
        msg.addProperty("status", READ);
        JsonObject read = put(new JsonObject(), msg, "id", "code", "page", "ordId");
        read.add("status", msg.get("ordStatus"));
        return StubServer.ok(read);
    }

    /** The number of the user's unread messages (MsgNo: cnt). */
    JsonObject cntUnread(StubServer.Call c) {
        int cnt = 0;
        for (JsonObject msg : c.store.where("messages", "userId", c.integer("user_id", 0))) {
            cnt += msg.get("status").getAsInt() != READ ? 1 : 0;
        }
        JsonObject no = new JsonObject();
        no.addProperty("cnt", cnt);
        return StubServer.ok(no);
    }

    /** Binds the account's vehicle to the push registration id the app got (AckReceiver). */
    JsonObject bindPush(StubServer.Call c) {
        JsonObject user = c.store.find("users", "userId", c.str("userId"));
        if (user == null || empty(c.str("regId"))) {
            return StubServer.fail(1002, "用户不存在或注册ID为空");
        }
        bind(c, user);
        return StubServer.ok(null);
    }

    /** Binds a newly registered vehicle to its registration id, with the place it registered from, if any. */
    JsonObject bindVhcRegistReg(StubServer.Call c) {
        JsonObject user = c.store.find("users", "userId", c.str("userId"));
        if (user == null || !user.get("vhcId").getAsString().equals(c.str("vhcId")) || empty(c.str("regId"))) {
            return StubServer.fail(1002, "车辆不存在或注册ID为空");
        }
        JsonObject binding = bind(c, user);
        if (!empty(c.str("lng")) && !empty(c.str("lat"))) {
            JsonObject loc = new JsonObject();
            loc.add("vhcId", user.get("vhcId"));
            loc.addProperty("regId", c.str("regId"));
            for (String field : PLACE) {
                loc.addProperty(field, c.str(field));
                binding.addProperty(field, c.str(field));
            }
            loc.addProperty("address", c.str("addresss"));
            loc.addProperty("loc_type", REG_DISTRIBUTION);
            c.store.list("vhcLocs").add(loc);
        }
        return StubServer.ok(null);
    }

    private JsonObject bind(StubServer.Call c, JsonObject user) {
        JsonObject binding = c.store.find("pushBinds", "vhcId", user.get("vhcId").getAsString());
        if (binding == null) {
            binding = new JsonObject();
            binding.add("vhcId", user.get("vhcId"));
            c.store.list("pushBinds").add(binding);
        }
        binding.add("userId", user.get("userId"));
        binding.addProperty("regId", c.str("regId"));
        return binding;
    }

    /** Keeps one reported place of a vehicle, as sent (time, lng, lat, and when given the address parts, speed, loc_type). */
    JsonObject addVhcLoc(StubServer.Call c) {
        if (c.store.find("users", "vhcId", c.str("vhcId")) == null) {
            return StubServer.fail(1003, "车辆不存在");
        }
        if (empty(c.str("lng")) || empty(c.str("lat"))) {
            return StubServer.fail(1004, "位置信息为空");
        }
        c.store.list("vhcLocs").add(c.params.deepCopy());
        return StubServer.ok(null);
    }
}
