/*
 * Part of the stand-in platform server (see StubServer): goods, quotes and orders taken, posted truck demands.
 * Orders live in the store's "orders" list (one record per order, its platform status in "status", each vehicle's
 * quote in "quotes"); replies are the order's fields plus what the asking vehicle sees of it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.Store.empty;
import static stubserver.Store.integer;
import static stubserver.Store.matches;
import static stubserver.Store.newest;
import static stubserver.Store.now;
import static stubserver.Store.number;
import static stubserver.Store.put;
import static stubserver.Store.text;

public class OrderMethods implements StubServer.Area {
    /** How far from the truck an order's loading point may be to count as near, in km. */
    static final double NEAR_KM = 100;
    static final int PAGE = 10;
    /** transname of an order the shipper lets vehicles quote on; any other is a one-price order. */
    static final String QUOTE_ORDER = "SYSTE_RECO_VHC";
    /** Order status: offered to vehicles; taken (5 待装货) and on. */
    static final int OFFERED = 1, TAKEN = 5;
    /** A vehicle's quote status, as OrderInfo.q_status shows it. */
    static final int QUOTED = 1, DEALT = 5, REFUSED = -1, WITHDRAWN = -2, LOST = -3;

    @Override
    public void register(Map<String, StubServer.Method> m) {
        m.put("appService.getNearOrdersWithCondition", this::nearOrders);
        m.put("orderService.getPushOrderList", this::pushOrders);
        m.put("orderService.getOnePushOrder", this::onePushOrder);
        m.put("orderService.getPushOrderDetail", c -> detailReply(c, c.str("id"), "userId"));
        m.put("orderService.getNearOrderDetail", c -> detailReply(c, c.str("id"), "user_id"));
        m.put("AppService.getNearOrderDetail", c -> detailReply(c, c.str("id"), null));
        m.put("orderService.getFailOrderDetail", c -> detailReply(c, c.str("order_id"), "user_id"));
        m.put("orderService.searchOrderGoods", this::searchGoods);
        m.put("orderService.getOrderIsMaxQuote", this::maxQuote);
        m.put("orderService.quotePushOrder", this::quote);
        m.put("orderService.onePriceQuote", this::takeOnePrice);
        m.put("orderService.cancelOrderQuote", this::cancelQuote);
        m.put("orderService.getOrderQuoteRanking", this::ranking);
        m.put("orderService.denyPushOrder", this::deny);
        m.put("VhcFnService.getVhcAccountInfo", this::accountInfo);
        m.put("appService.getShareOrderDetail", this::shareDetail);
        m.put("AppJPushService.listSecMsg", this::secretaryMessages);
        m.put("reputeService.getShipperRepute", this::shipperRepute);
        m.put("reputeService.getCommentToShipper", this::shipperComments);
        m.put("vhcDemandService.getGoodTypeList", c -> StubServer.ok(c.store.list("goodsTypes")));
        m.put("vhcDemandService.saveVhcDemand", this::saveDemand);
        m.put("vhcDemandService.getVhcDemands", this::demands);
        m.put("vhcDemandService.invalidVhcDemand", this::invalidDemand);
        m.put("vhcDemandService.getDemandPushOrders", this::demandOrders);
    }

    // ---- the orders offered: near the truck, pushed to it, searched ----

    /**
     * Offered orders near (x = lng, y = lat) or loading in the city asked, on the day asked; nearest first; status as
     * the asking vehicle (user_id) sees it, as in pushOrders.
     */
    JsonObject nearOrders(StubServer.Call c) {
        String city = c.str("city");
        double lng = number(c.str("x")), lat = number(c.str("y"));
        boolean located = c.str("x") != null && c.str("y") != null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : c.store.all("orders")) {
            if (status(o) != OFFERED || !onDay(loadingTime(o), c.str("pubTime"))) {
                continue;
            }
            if (city != null ? city.equals(text(o, "fromCityId")) : !located || km(o, lat, lng) <= NEAR_KM) {
                found.add(o);
            }
        }
        if (located) {
            found.sort((a, b) -> Double.compare(km(a, lat, lng), km(b, lat, lng)));
        }
        return StubServer.ok(asked(found, vhcId(c.store, c.str("user_id"))));
    }

    /** The offered orders pushed to the account's vehicle that it has not turned down; status = quoted (1) or not (0). */
    JsonObject pushOrders(StubServer.Call c) {
        int vhcId = vhcId(c.store, c.str("userId"));
        return StubServer.ok(asked(pushed(c.store, vhcId), vhcId));
    }

    /** The orders as the vehicle sees them: status = it quoted (1) or not (0), at its price. */
    private static JsonArray asked(List<JsonObject> orders, int vhcId) {
        JsonArray rows = new JsonArray();
        for (JsonObject o : orders) {
            JsonObject q = quoteOf(o, vhcId);
            rows.add(row(o, q != null && integer(q, "status") == QUOTED ? 1 : 0, price(o, q)));
        }
        return rows;
    }

    /** The newest pushed order the vehicle has not quoted yet (the secretary screen's supply order), or no data. */
    JsonObject onePushOrder(StubServer.Call c) {
        List<JsonObject> newest = newest(recommended(c.store, vhcId(c.store, c.str("user_id"))), "id", 0, 1);
        return StubServer.ok(newest.isEmpty() ? null : row(newest.get(0), 0, price(newest.get(0), null)));
    }

    /** The pushed orders the vehicle has neither quoted nor turned down (the Home tab marks them too). */
    static List<JsonObject> recommended(Store store, int vhcId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : pushed(store, vhcId)) {
            if (quoteOf(o, vhcId) == null) {
                found.add(o);
            }
        }
        return found;
    }

    private static List<JsonObject> pushed(Store store, int vhcId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : store.all("orders")) {
            JsonObject q = quoteOf(o, vhcId);
            if (status(o) == OFFERED && o.has("pushVhcIds") && o.getAsJsonArray("pushVhcIds").toString()
                    .matches(".*\\b" + vhcId + "\\b.*") && (q == null || integer(q, "status") != REFUSED)) {
                found.add(o);
            }
        }
        return found;
    }

    /**
     * Orders from / to the cities asked, loading on the day asked (pubTime as the Home tab's date ids), within the
     * weight and volume ranges and for the board type and length asked; offered and dealt ones (status > 1 shows
     * 已成交). Newest first, a page after the order id given.
     */
    JsonObject searchGoods(StubServer.Call c) {
        String board = dictName(c.store, "VHC_BOARD", c.str("board"));
        String length = dictName(c.store, "VHC_LENGTH", c.str("length"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : c.store.all("orders")) {
            if (status(o) >= OFFERED
                    && matches(c.str("from"), text(o, "fromCityId")) && matches(c.str("to"), text(o, "toCityId"))
                    && onDay(loadingTime(o), c.str("pubTime"))
                    && within(number(text(o, "weight")), c.str("min_weight"), c.str("max_weight"))
                    && within(number(text(o, "volume")), c.str("min_volumn"), c.str("max_volumn"))
                    && matches(board, text(o, "board")) && matches(length, text(o, "length"))) {
                found.add(o);
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject o : newest(found, "id", c.integer("id", 0), PAGE)) {
            rows.add(row(o, status(o), price(o, null)));
        }
        return StubServer.ok(rows);
    }

    // ---- one order: its detail, quoting, taking, refusing ----

    /** The order as OrderInfo reads it, seen by the account named in the field (none: as a guest). */
    JsonObject detailReply(StubServer.Call c, String id, String userField) {
        JsonObject o = c.store.find("orders", "id", id);
        if (o == null) {
            return StubServer.fail(1002, "该货源不存在或已撤销");
        }
        int vhcId = userField == null ? 0 : vhcId(c.store, c.str(userField));
        if (vhcId == 0 && c.str("vhc_id") != null) {
            vhcId = c.integer("vhc_id", 0);
        }
        return StubServer.ok(detail(c.store, o, vhcId));
    }

    JsonObject detail(Store store, JsonObject o, int vhcId) {
        JsonObject d = o.deepCopy();
        d.remove("quotes");
        d.remove("pushVhcIds");
        JsonObject q = quoteOf(o, vhcId);
        int state = q != null ? integer(q, "status") : status(o) < TAKEN ? 0 : integer(o, "vhcId") == vhcId ? DEALT : LOST;
        d.addProperty("q_status", state);
        d.addProperty("q_Id", text(o, "id") + "_" + vhcId);
        if (q != null) {
            d.add("mine_amount", q.get("amount"));
        }
        d.addProperty("amount", price(o, q));
        d.add("repute", repute(store, integer(o, "shipper_id")));
        d.addProperty("now_time", now());
        d.addProperty("close_time", loadingTime(o));
        JsonObject user = store.find("users", "vhcId", vhcId);
        if (user != null) {
            JsonObject account = new JsonObject();
            account.addProperty("vhc_id", String.valueOf(vhcId));
            account.addProperty("card_user", text(user, "mt_name"));
            JsonObject card = defaultCard(store, user);
            if (card != null) {
                account.add("account_id", card.get("ebank_id"));
                account.add("card_no", card.get("card_no"));
                account.add("name", card.get("bank"));
                account.add("card_user", card.get("card_user"));
            }
            d.add("account", account);
        }
        return d;
    }

    /** {isDeny, maxCount}: isDeny 1 when the quotes of other vehicles have reached the order's limit. */
    JsonObject maxQuote(StubServer.Call c) {
        JsonObject o = c.store.find("orders", "id", c.str("orderId"));
        if (o == null) {
            return StubServer.fail(1002, "该货源不存在或已撤销");
        }
        JsonObject p = new JsonObject();
        p.addProperty("isDeny", full(o, vhcId(c.store, c.str("userId"))) ? 1 : 0);
        p.addProperty("maxCount", integer(o, "maxQuote"));
        return StubServer.ok(p);
    }

    /** Whether the quotes of other vehicles have reached the order's limit. */
    private static boolean full(JsonObject o, int vhcId) {
        int others = 0;
        for (JsonObject q : quotes(o)) {
            if (integer(q, "status") == QUOTED && integer(q, "vhcId") != vhcId) {
                others++;
            }
        }
        return others >= integer(o, "maxQuote");
    }

    /** The vehicle quotes its price on a quote order that is still offered (a new price replaces its last). */
    JsonObject quote(StubServer.Call c) {
        JsonObject o = c.store.find("orders", "id", c.str("orderId"));
        JsonObject user = c.store.find("users", "userId", c.str("userId"));
        JsonObject fail = offered(o, user, true);
        if (fail != null) {
            return fail;
        }
        double amount = number(c.str("amount"));
        if (amount <= 0) {
            return StubServer.fail(1003, "请输入正确的报价");
        }
        if (full(o, vhcId(c.store, c.str("userId")))) {
            return StubServer.fail(1004, "已达到最大报价人数");
        }
        putQuote(o, user, amount, QUOTED);
        return StubServer.ok(true);
    }

    /** The vehicle takes a one-price order at its price: the order is dealt to it (待装货) and other quotes lose. */
    JsonObject takeOnePrice(StubServer.Call c) {
        JsonObject o = c.store.find("orders", "id", c.str("id"));
        JsonObject user = c.store.find("users", "userId", c.str("userId"));
        JsonObject fail = offered(o, user, false);
        if (fail != null) {
            return fail;
        }
        for (JsonObject q : quotes(o)) {
            if (integer(q, "status") == QUOTED) {
                q.addProperty("status", LOST);
            }
        }
        double amount = number(text(o, "Action_Amount"));
        putQuote(o, user, amount, DEALT);
        o.addProperty("status", TAKEN);
        o.add("vhcId", user.get("vhcId"));
        o.add("userId", user.get("userId"));
        o.addProperty("trade_time", now());
        o.add("action_plate", user.get("name"));
        o.addProperty("action_length", dictName(c.store, "VHC_LENGTH", text(user, "boardLengthId")));
        o.addProperty("action_board", dictName(c.store, "VHC_BOARD", text(user, "boardTypeId")));
        return StubServer.ok(true);
    }

    private JsonObject offered(JsonObject o, JsonObject user, boolean quoteOrder) {
        if (o == null) {
            return StubServer.fail(1002, "该货源不存在或已撤销");
        }
        if (user == null) {
            return StubServer.fail(1005, "用户不存在");
        }
        if (status(o) != OFFERED) {
            return StubServer.fail(1003, "该货源已成交或已撤销");
        }
        if (quoteOrder != QUOTE_ORDER.equals(text(o, "transname"))) {
            return StubServer.fail(1003, quoteOrder ? "一口价货源不能报价" : "该货源需报价");
        }
        return null;
    }

    /** The vehicle withdraws its quote (已撤消报价). */
    JsonObject cancelQuote(StubServer.Call c) {
        JsonObject o = c.store.find("orders", "id", c.str("id"));
        JsonObject q = o == null ? null : quoteOf(o, vhcId(c.store, c.str("userId")));
        if (q == null || integer(q, "status") != QUOTED || status(o) != OFFERED) {
            return StubServer.fail(1003, "当前报价不能撤消");
        }
        q.addProperty("status", WITHDRAWN);
        return StubServer.ok(true);
    }

    /** The place of the vehicle's quote among the order's quotes, lowest price first. */
    JsonObject ranking(StubServer.Call c) {
        JsonObject o = c.store.find("orders", "id", c.str("id"));
        JsonObject mine = o == null ? null : quoteOf(o, vhcId(c.store, c.str("userId")));
        if (mine == null || integer(mine, "status") != QUOTED) {
            return StubServer.fail(1003, "您尚未报价");
        }
        int rank = 1;
        for (JsonObject q : quotes(o)) {
            if (integer(q, "status") == QUOTED && number(text(q, "amount")) < number(text(mine, "amount"))) {
                rank++;
            }
        }
        return StubServer.ok(rank);
    }

    /** "不感兴趣": id is the push's id (order id _ vehicle id); the order leaves the vehicle's pushed orders. */
    JsonObject deny(StubServer.Call c) {
        String[] ids = String.valueOf(c.str("id")).split("_");
        JsonObject o = c.store.find("orders", "id", ids[0]);
        JsonObject user = ids.length < 2 ? null : c.store.find("users", "vhcId", ids[1]);
        if (o == null || user == null) {
            return StubServer.fail(1002, "该货源不存在或已撤销");
        }
        JsonObject q = quoteOf(o, integer(user, "vhcId"));
        if (q != null && integer(q, "status") == QUOTED) {
            return StubServer.fail(1003, "您已报价，请先撤消报价");
        }
        putQuote(o, user, 0, REFUSED);
        return StubServer.ok(true);
    }

    private static void putQuote(JsonObject o, JsonObject user, double amount, int status) {
        JsonObject q = quoteOf(o, integer(user, "vhcId"));
        if (q == null) {
            q = new JsonObject();
            q.add("vhcId", user.get("vhcId"));
            q.add("userId", user.get("userId"));
            o.getAsJsonArray("quotes").add(q);
        }
        q.addProperty("amount", amount);
        q.addProperty("status", status);
        q.addProperty("time", now());
    }

    /** The receiving card (易宝账号: the default bank card) and the main oil card (石化卡) an order will pay to. */
    JsonObject accountInfo(StubServer.Call c) {
        JsonObject user = c.store.find("users", "userId", c.str("user_id"));
        if (user == null) {
            return StubServer.fail(1005, "用户不存在");
        }
        JsonObject info = new JsonObject();
        JsonObject card = defaultCard(c.store, user);
        if (card != null) {
            info.addProperty("ebank_info", text(card, "bank") + " 尾号" + BankMethods.last4(text(card, "card_no")) + " " + text(card, "card_user"));
        }
        for (JsonObject oil : c.store.where("oilCards", "user_id", text(user, "userId"))) {
            if ("1".equals(text(oil, "main"))) {
                info.addProperty("card_info", text(oil, "organ_name") + " 尾号" + BankMethods.last4(text(oil, "no")));
            }
        }
        return StubServer.ok(info);
    }

    private static JsonObject defaultCard(Store store, JsonObject user) {
        for (JsonObject card : store.where("ebanks", "userId", text(user, "userId"))) {
            if (integer(card, "flag") == 1) {
                return card;
            }
        }
        return null;
    }

    // ---- sharing, the secretary ----

    /** The shared order as ShareOrder reads it, with the sharer's plate partly hidden. */
    JsonObject shareDetail(StubServer.Call c) {
        JsonObject o = c.store.find("orders", "id", c.str("id"));
        if (o == null) {
            return StubServer.fail(1002, "该货源不存在或已撤销");
        }
        JsonObject share = put(new JsonObject(), o, "id", "fromcity", "tocity", "remark", "orderAddress");
        share.addProperty("goods", text(o, "goostype") + " " + text(o, "weight") + "吨/" + text(o, "volume") + "方");
        JsonObject sharer = c.store.find("users", "userId", c.str("user_id"));
        String plate = sharer == null ? "" : text(sharer, "name");
        JsonObject by = new JsonObject();
        by.addProperty("encrptPlate", plate.length() < 5 ? plate : plate.substring(0, 2) + "***" + plate.substring(plate.length() - 2));
        share.add("sharedUser", by);
        return StubServer.ok(share);
    }

    /** The secretary's messages: the account's unread messages, newest first. */
    JsonObject secretaryMessages(StubServer.Call c) {
        List<JsonObject> unread = new ArrayList<>();
        for (JsonObject msg : c.store.where("messages", "userId", c.str("user_id"))) {
            if (integer(msg, "status") == 1) {
                JsonObject sec = new JsonObject();
                sec.add("title", msg.get("title"));
                sec.add("message", msg.get("message"));
                sec.add("sendTime", msg.get("createTime"));
                unread.add(0, sec);
            }
        }
        return StubServer.ok(unread);
    }

    // ---- the shipper's credit and comments ----

    /** GoodOwnerLvNew: the shipper, its trades, its rate and the average score per point, from the comments on it. */
    JsonObject shipperRepute(StubServer.Call c) {
        JsonObject r = repute(c.store, c.integer("shipper_id", 0));
        if (r == null) {
            return StubServer.fail(1002, "发货人不存在");
        }
        JsonObject kpis = new JsonObject();
        JsonObject counts = new JsonObject();
        for (JsonObject[] oc : comments(c.store, c.integer("shipper_id", 0))) {
            for (JsonElement s : oc[1].getAsJsonArray("v2s")) {
                String name = text(s.getAsJsonObject(), "name");
                double sum = kpis.has(name) ? kpis.get(name).getAsDouble() * counts.get(name).getAsInt() : 0;
                int n = counts.has(name) ? counts.get(name).getAsInt() + 1 : 1;
                counts.addProperty(name, n);
                kpis.addProperty(name, (sum + number(text(s.getAsJsonObject(), "score"))) / n);
            }
        }
        r.add("kpis", kpis);
        return StubServer.ok(r);
    }

    /** The comments vehicles wrote on the shipper's orders, newest order first, a page after comment_id. */
    JsonObject shipperComments(StubServer.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject[] oc : comments(c.store, c.integer("shipper_id", 0))) {
            JsonObject o = oc[0], cm = oc[1];
            JsonObject row = new JsonObject();
            row.addProperty("id", integer(o, "id"));
            row.add("ord", o.get("id"));
            row.add("no", o.get("no"));
            row.add("name", o.get("action_plate"));
            // Each score of a comment carries who wrote it, when and the text (cmt2Shpr)
            put(row, cm.getAsJsonArray("v2s").get(0).getAsJsonObject(), "cmt_user", "cmt_time", "cxt");
            row.add("rep", cm.get("rep"));
            StringBuilder kpis = new StringBuilder();
            double sum = 0;
            for (JsonElement s : cm.getAsJsonArray("v2s")) {
                JsonObject score = s.getAsJsonObject();
                kpis.append(kpis.length() == 0 ? "" : ",").append(text(score, "name")).append("：").append(text(score, "score_name"));
                sum += number(text(score, "score"));
            }
            row.addProperty("kpisValue", kpis.toString());
            row.addProperty("score", sum / Math.max(1, cm.getAsJsonArray("v2s").size()));
            rows.add(row);
        }
        return StubServer.ok(newest(rows, "id", c.integer("comment_id", 0), PAGE));
    }

    /** GoodOwnerLv of the shipper: rate averaged from the comments (the seeded rate while none), amt with the dealt orders. */
    static JsonObject repute(Store store, int shipperId) {
        JsonObject shipper = store.find("shippers", "shipper_id", shipperId);
        if (shipper == null) {
            return null;
        }
        JsonObject r = shipper.deepCopy();
        int amt = integer(shipper, "amt");
        for (JsonObject o : store.all("orders")) {
            amt += integer(o, "shipper_id") == shipperId && status(o) >= TAKEN ? 1 : 0;
        }
        r.addProperty("amt", amt);
        double sum = 0;
        int n = 0;
        for (JsonObject[] oc : comments(store, shipperId)) {
            for (JsonElement s : oc[1].getAsJsonArray("v2s")) {
                sum += number(text(s.getAsJsonObject(), "score"));
                n++;
            }
        }
        if (n > 0) {
            r.addProperty("rate", Math.round(sum / n * 2) / 2.0);
        }
        return r;
    }

    /** The comments with scores on the shipper, each with its order. */
    private static List<JsonObject[]> comments(Store store, int shipperId) {
        List<JsonObject[]> found = new ArrayList<>();
        for (JsonObject cm : store.all("comments")) {
            JsonObject o = store.find("orders", "id", text(cm, "order_id"));
            if (o != null && integer(o, "shipper_id") == shipperId && cm.has("v2s") && cm.getAsJsonArray("v2s").size() > 0) {
                found.add(new JsonObject[] {o, cm});
            }
        }
        return found;
    }

    // ---- what the truck is looking for ----

    /** Posts a demand: loading day, the loading city, the unloading cities, weight, volume and goods types. */
    JsonObject saveDemand(StubServer.Call c) {
        JsonObject user = c.store.find("users", "vhcId", c.str("vhcId"));
        if (user == null) {
            return StubServer.fail(1005, "车辆不存在");
        }
        String start = cityNames(c.store, c.str("startCity"));
        String end = cityNames(c.store, c.str("endCity"));
        if (start == null || end == null) {
            return StubServer.fail(1003, "请选择正确的装卸货城市");
        }
        StringBuilder types = new StringBuilder();
        for (String code : String.valueOf(c.str("goodsType")).split(",")) {
            JsonObject type = c.store.find("goodsTypes", "code", code);
            if (type != null) {
                types.append(types.length() == 0 ? "" : ",").append(text(type, "name"));
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", c.store.nextId("demands", "id"));
        d.add("vhcId", user.get("vhcId"));
        d.add("plate", user.get("name"));
        d.addProperty("demand_date", c.str("demandDate"));
        d.addProperty("day", c.str("day"));
        d.addProperty("start_city", start);
        d.addProperty("start_city_id", c.str("startCity"));
        d.addProperty("end_city", end);
        d.addProperty("end_city_id", c.str("endCity"));
        d.addProperty("weight", c.str("weight"));
        d.addProperty("volume", c.str("volume"));
        d.addProperty("goods_type", types.toString());
        d.addProperty("goods_type_id", types.length() == 0 ? "" : c.str("goodsType"));
        d.addProperty("valid", "1");
        d.addProperty("create_time", now());
        c.store.list("demands").add(d);
        return StubServer.ok(d.get("id"));
    }

    /** The vehicle's demands, newest first, each with the offered orders on its routes and how many it quoted. */
    JsonObject demands(StubServer.Call c) {
        int vhcId = c.integer("vhcId", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : c.store.where("demands", "vhcId", vhcId)) {
            JsonObject row = d.deepCopy();
            int quoted = 0;
            List<JsonObject> found = demandMatches(c.store, d);
            for (JsonObject o : found) {
                JsonObject q = quoteOf(o, vhcId);
                quoted += q != null && integer(q, "status") == QUOTED ? 1 : 0;
            }
            row.addProperty("totalNum", String.valueOf(found.size()));
            row.addProperty("quoteNum", String.valueOf(quoted));
            rows.add(0, row);
        }
        return StubServer.ok(rows);
    }

    JsonObject invalidDemand(StubServer.Call c) {
        JsonObject d = c.store.find("demands", "id", c.str("id"));
        if (d == null) {
            return StubServer.fail(1002, "找货需求不存在");
        }
        if (!"1".equals(text(d, "valid"))) {
            return StubServer.fail(1003, "该找货需求已失效");
        }
        d.addProperty("valid", "0");
        return StubServer.ok(true);
    }

    /** PushOrderEntity {no, amount} of the orders matching the demand; amount = the vehicle's quote, "" when none. */
    JsonObject demandOrders(StubServer.Call c) {
        JsonObject d = c.store.find("demands", "id", c.str("id"));
        if (d == null) {
            return StubServer.fail(1002, "找货需求不存在");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject o : demandMatches(c.store, d)) {
            JsonObject q = quoteOf(o, integer(d, "vhcId"));
            JsonObject row = new JsonObject();
            row.add("no", o.get("no"));
            row.addProperty("amount", q != null && integer(q, "status") == QUOTED ? text(q, "amount") + "元" : "");
            rows.add(row);
        }
        return StubServer.ok(rows);
    }

    /** Offered orders from the demand's city to one of its cities, of one of its goods types when it names any. */
    private static List<JsonObject> demandMatches(Store store, JsonObject d) {
        List<String> ends = Arrays.asList(text(d, "end_city_id").split(","));
        List<String> types = Arrays.asList(text(d, "goods_type").split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : store.all("orders")) {
            if (status(o) == OFFERED && text(o, "fromCityId").equals(text(d, "start_city_id")) && ends.contains(text(o, "toCityId"))
                    && (text(d, "goods_type").isEmpty() || types.contains(text(o, "goostype")))) {
                found.add(o);
            }
        }
        return found;
    }

    private static String cityNames(Store store, String codes) {
        StringBuilder names = new StringBuilder();
        for (String code : String.valueOf(codes).split(",")) {
            JsonObject city = store.find("regions", "id", code);
            if (city == null) {
                return null;
            }
            names.append(names.length() == 0 ? "" : ",").append(text(city, "name"));
        }
        return names.toString();
    }

    // ---- helpers ----

    /** A list row as PushOrder reads it, with the status and price the asking screen shows. */
    static JsonObject row(JsonObject o, int status, double amount) {
        JsonObject r = put(new JsonObject(), o, "id", "no", "fromcity", "tocity", "goostype", "weight", "volume", "mileage",
                "remark", "attention", "transname", "disp_type_code", "ord_mode");
        String time = loadingTime(o);
        r.addProperty("deli_time", time);
        r.addProperty("delitime", time.length() >= 16 ? time.substring(0, 16) + " 装货" : time);
        r.addProperty("Amount", amount);
        r.addProperty("status", status);
        int quoted = 0;
        for (JsonObject q : quotes(o)) {
            quoted += integer(q, "status") == QUOTED ? 1 : 0;
        }
        r.addProperty("qu_amt", String.valueOf(quoted));
        r.addProperty("now_time", now());
        return r;
    }

    /** A quote order's price is the vehicle's own quote (0 before it quotes); a one-price order's is its price. */
    static double price(JsonObject o, JsonObject q) {
        if (QUOTE_ORDER.equals(text(o, "transname"))) {
            return q == null || integer(q, "status") != QUOTED && integer(q, "status") != DEALT ? 0 : number(text(q, "amount"));
        }
        return number(text(o, "Action_Amount"));
    }

    static List<JsonObject> quotes(JsonObject o) {
        List<JsonObject> all = new ArrayList<>();
        if (!o.has("quotes")) {
            o.add("quotes", new JsonArray());
        }
        o.getAsJsonArray("quotes").forEach(e -> all.add(e.getAsJsonObject()));
        return all;
    }

    static JsonObject quoteOf(JsonObject o, int vhcId) {
        for (JsonObject q : quotes(o)) {
            if (integer(q, "vhcId") == vhcId) {
                return q;
            }
        }
        return null;
    }

    static int status(JsonObject o) {
        return integer(o, "status");
    }

    /** The first loading (type 1) or unloading (any other type) point, or null. */
    static JsonObject firstAddress(JsonObject o, boolean loading) {
        for (JsonElement e : o.has("orderAddress") ? o.getAsJsonArray("orderAddress") : new JsonArray()) {
            if ((integer(e.getAsJsonObject(), "type") == 1) == loading) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first loading point's time ("" when the order has none). */
    static String loadingTime(JsonObject o) {
        return text(firstAddress(o, true), "deli_time");
    }

    /** The date ids of the app's date choices: 1 today, 2 tomorrow, 3 the day after, 5 within three days, 4 after. */
    static boolean onDay(String time, String dateId) {
        if (dateId == null || dateId.isEmpty()) {
            return true;
        }
        if (time.length() < 10) {
            return false;
        }
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(time.substring(0, 10), Store.DAY));
        switch (dateId) {
            case "1": return days == 0;
            case "2": return days == 1;
            case "3": return days == 2;
            case "5": return days >= 0 && days <= 2;
            case "4": return days >= 3;
            default: return true;
        }
    }

    /** Great-circle distance in km from (lat, lng) to the order's loading point (gpsy, gpsx). */
    static double km(JsonObject o, double lat, double lng) {
        return km(lat, lng, number(text(o, "gpsy")), number(text(o, "gpsx")));
    }

    /** Great-circle distance in km between two places (the fuel stations' too). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean within(double value, String min, String max) {
        return (min == null || value >= number(min)) && (max == null || value <= number(max));
    }

    private static String dictName(Store store, String dict, String id) {
        if (empty(id)) {
            return null;
        }
        JsonElement entries = store.section("dicts").get(dict);
        if (entries != null) {
            for (JsonElement e : entries.getAsJsonArray()) {
                if (text(e.getAsJsonObject(), "id").equals(id)) {
                    return text(e.getAsJsonObject(), "name");
                }
            }
        }
        return id;
    }

    private static int vhcId(Store store, String userId) {
        JsonObject user = store.find("users", "userId", userId);
        return user == null ? 0 : integer(user, "vhcId");
    }

}
