/*
 * Part of the stand-in platform server (see StubServer): running orders, receipts, comments, feedback and sign-off.
 * Orders are the shared "orders" list (OrderMethods offers and takes them); here they run: the lists by status,
 * the detail, price and address changes, unusual events, photos on the way, receipts (回单) whose files come through
 * the upload service under the guid handed out here (Files hands each upload to fileArrived), comments on the
 * shipper, problem reports and the sign-off of delivery notes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.OrderMethods.firstAddress;
import static stubserver.OrderMethods.loadingTime;
import static stubserver.OrderMethods.status;
import static stubserver.Store.copy;
import static stubserver.Store.empty;
import static stubserver.Store.integer;
import static stubserver.Store.matches;
import static stubserver.Store.newest;
import static stubserver.Store.now;
import static stubserver.Store.text;

public class TranMethods implements StubServer.Area {
    /** The order statuses as MappingManager.getOrderState names them. */
    private static final Map<Integer, String> STATUS_NAMES = new HashMap<>();
    /** The three rated points of a comment on the shipper, in the order the app sends their score ids. */
    private static final String[] SCORE_KINDS = {"提货及时性", "卸货及时性", "运单信息准确"};
    static final int RECEIPT_SENT = 25;
    static final int FINISHED = 30;

    static {
        Object[] names = {1, "匹配中", 5, "待装货", 10, "装货中", 15, "运输中", 20, "已到达", 22, "到达完成", 25, "回单已上传",
                26, "回单被拒绝", 30, "回单已确认", -1, "系统取消", -2, "货主取消", -3, "异常取消"};
        for (int i = 0; i < names.length; i += 2) {
            STATUS_NAMES.put((Integer) names[i], (String) names[i + 1]);
        }
    }

    @Override
    public void register(Map<String, StubServer.Method> m) {
        m.put("orderService.getLateOrder", this::lateOrders);
        m.put("orderService.getFailOrders", this::failOrders);
        m.put("orderService.getRunOrderDetail", this::runOrderDetail);
        m.put("orderService.modifyTdoAddr", this::modifyAddr);
        m.put("OrderService.getOrderChg", this::orderChg);
        m.put("OrderService.saveOrderChg", this::saveOrderChg);
        m.put("orderService.updateOrder", this::updateOrder);
        m.put("OrderService.getOrderEvent", this::orderEvent);
        m.put("abnormalService.listTdAbnormal", this::abnormals);
        m.put("abnormalService.getAbnormal", this::abnormal);
        m.put("abnormalService.dealAbnormal", this::dealAbnormal);
        m.put("orderService.getOrderRunPic", this::runPics);
        m.put("orderService.upLoadOrderRunPic", this::saveRunPics);
        m.put("orderService.getOrderReceiptPics", this::receiptPics);
        m.put("appService.getReceiptUUID", this::receiptGuids);
        m.put("orderService.delOrderReceiptPic", this::delReceipt);
        m.put("orderService.updateOrderReceiptPic", this::replaceReceipt);
        m.put("orderService.upLoadOrderReceiptPic", this::sendReceipts);
        m.put("reputeService.getOrderComment", this::orderComment);
        m.put("reputeService.cmt2Shpr", this::commentShipper);
        m.put("reputeService.vhcReply", this::reply);
        m.put("suggestService.addSuggestService", this::addSuggestion);
        m.put("OpenOmsOrderService.getOrder", this::wayBill);
        m.put("OpenOmsOrderService.listOmsOrder", this::omsOrders);
        m.put("OpenOmsOrderService.listOmsOrderGoods", this::omsGoods);
        m.put("OpenOmsOrderService.saveOmsSigned", this::sign);
        m.put("OpenOmsOrderService.listBaseEvent", c -> StubServer.ok(c.store.list("eventTypes")));
        m.put("OpenOmsOrderService.saveOmsEvent", this::saveEvent);
        m.put("OpenOmsOrderService.listTdOrderEvent", this::orderEvents);
        m.put("OpenOmsOrderService.getOmsEvent", this::event);
    }

    // ---------------------------------------------------------------- my orders

    /**
     * status "1": running (5 <= status < 30), "2": finished (>= 30), "3": failed (< 0); a page of rows below the id
     * given (none or 0: from the newest). The order search adds from / to (city codes) and pubTime / pubTimeEnd (bounds
     * on the first loading time).
     */
    JsonObject lateOrders(StubServer.Call c) {
        JsonObject user = c.user("userId");
        if (user == null) {
            return StubServer.fail(1001, "请先登录");
        }
        String status = c.str("status");
        String from = c.str("from");
        String to = c.str("to");
        String start = c.str("pubTime");
        String end = c.str("pubTimeEnd");
        return page(c, user, o -> {
            String loading = loadingTime(o);
            return ("2".equals(status) ? status(o) >= FINISHED : "3".equals(status) ? status(o) < 0 : running(o))
                    && matches(from, text(o, "fromCityId")) && matches(to, text(o, "toCityId"))
                    && (empty(start) || loading.compareTo(start) >= 0)
                    && (empty(end) || loading.compareTo(end) <= 0);
        });
    }

    JsonObject failOrders(StubServer.Call c) {
        JsonObject user = c.user("user_id");
        return user == null ? StubServer.fail(1001, "请先登录") : page(c, user, o -> status(o) < 0);
    }

    /** A page of the account's orders that pass the test, newest first, below the id given (none or 0: from the newest). */
    private JsonObject page(StubServer.Call c, JsonObject user, Predicate<JsonObject> which) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : c.store.all("orders")) {
            if (mine(o, user) && which.test(o)) {
                found.add(o);
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject o : newest(found, "id", c.integer("id", 0), c.integer("rows", 10))) {
            JsonObject r = copy(o, "id", "no", "fromcity", "tocity", "status", "goostype", "weight", "volume",
                    "mileage", "trade_time", "is_oms", "ord_mode", "detail", "agent_name");
            r.addProperty("status_name", STATUS_NAMES.getOrDefault(status(o), "已取消"));
            r.addProperty("amt", new DecimalFormat("#0.00").format(amount(o)));
            r.addProperty("deli_time", loadingTime(o));
            // vhc: the asking vehicle; quote_vhc: the vehicle whose quote won the order
            r.addProperty("vhc", text(user, "name"));
            r.addProperty("quote_vhc", o.has("action_plate") ? text(o, "action_plate") : text(user, "name"));
            r.addProperty("chg_id", integer(waitingChg(o), "chg_id"));
            rows.add(r);
        }
        return StubServer.ok(rows);
    }

    /** The order as RunOrderDetail reads it; no data when it is not (or no longer) the account's running order. */
    JsonObject runOrderDetail(StubServer.Call c) {
        JsonObject o = myOrder(c, "orderId");
        if (o == null || status(o) < 0) {
            return StubServer.ok(null);
        }
        JsonObject d = o.deepCopy();
        d.remove("chg");
        d.addProperty("total_Amount", amount(o));
        JsonObject shipper = c.store.find("shippers", "shipper_id", text(o, "shipper_id"));
        if (!d.has("repute") && shipper != null) {
            d.add("repute", shipper.deepCopy());
        }
        JsonObject chg = waitingChg(o);
        d.addProperty("chg_id", integer(chg, "chg_id"));
        d.addProperty("chg_show", chg != null);
        d.addProperty("chg_status_name", text(chg, "status_name"));
        return StubServer.ok(d);
    }

    /** Agrees to (the new loading / unloading address replaces the first one) or refuses the order's address change. */
    JsonObject modifyAddr(StubServer.Call c) {
        JsonObject user = c.user();
        for (JsonObject o : c.store.all("orders")) {
            JsonObject chg = o.has("addr_chg") ? o.getAsJsonObject("addr_chg") : null;
            if (chg != null && integer(chg, "chg_id") == c.integer("chg", -1) && (user == null || mine(o, user))) {
                if ("true".equals(c.str("accept"))) {
                    setAddress(firstAddress(o, true), text(chg, "newAddr_deli"));
                    setAddress(firstAddress(o, false), text(chg, "newAddr_arri"));
                }
                o.remove("addr_chg");
                return StubServer.ok(true);
            }
        }
        return StubServer.fail(1001, "没有待确认的运单调整");
    }

    /** The order's price / quantity change, or no data when there is none. */
    JsonObject orderChg(StubServer.Call c) {
        JsonObject o = order(c, c.str("id"));
        if (o == null) {
            return StubServer.fail(1001, "运单不存在");
        }
        return StubServer.ok(o.has("chg") ? o.getAsJsonObject("chg") : null);
    }

    /** Answers the shipper's change; agreed, its new volume, weight and freight become the order's. */
    JsonObject saveOrderChg(StubServer.Call c) {
        for (JsonObject o : c.store.all("orders")) {
            JsonObject chg = o.has("chg") ? o.getAsJsonObject("chg") : null;
            if (chg != null && integer(chg, "chg_id") == c.integer("chg_id", -1)) {
                if (chg != waitingChg(o)) {
                    return StubServer.fail(1001, "该改价申请已处理");
                }
                boolean agree = "true".equals(c.str("is_confirm"));
                chg.addProperty("chg_status", agree ? "1" : "-1");
                chg.addProperty("status_name", agree ? "已同意" : "已拒绝");
                if (agree) {
                    o.addProperty("volume", text(chg, "newVolume"));
                    o.addProperty("weight", text(chg, "newWeight"));
                    o.addProperty("total_Amount", Double.parseDouble(text(chg, "newMainCharge")));
                }
                return StubServer.ok(true);
            }
        }
        return StubServer.fail(1001, "改价申请不存在");
    }

    /** The vehicle asks the shipper for a change of quantity, volume, weight or freight; it waits for the shipper. */
    JsonObject updateOrder(StubServer.Call c) {
        JsonObject o = order(c, c.str("id"));
        JsonObject user = c.store.find("users", "userId", c.integer("currUserId", -1));
        if (o == null || user == null || !mine(o, user)) {
            return StubServer.fail(1001, "运单不存在");
        }
        if (status(o) >= FINISHED) {
            return StubServer.fail(1001, "交易已完成，不能修改");
        }
        JsonObject old = o.has("chg") ? o.getAsJsonObject("chg") : null;
        if (old != null && "0".equals(text(old, "chg_status"))) {
            return StubServer.fail(1001, "改价申请等待确认中，请勿重复提交");
        }
        DecimalFormat two = new DecimalFormat("#0.00");
        JsonObject chg = new JsonObject();
        chg.addProperty("chg_id", nextChgId(c.store));
        chg.addProperty("chg_type", 0);
        chg.addProperty("chg_status", "0");
        chg.addProperty("status", 0);
        chg.addProperty("status_name", "待托运人确认");
        chg.addProperty("shipper_name", shipperName(c.store, o));
        chg.addProperty("type_name", "车主申请改价");
        chg.addProperty("remark", "");
        chg.addProperty("oldAmt", goodsAmount(o));
        chg.addProperty("newAmt", c.str("amt") == null ? goodsAmount(o) : c.str("amt"));
        chg.addProperty("oldVolume", two.format(Double.parseDouble(text(o, "volume"))));
        chg.addProperty("newVolume", c.str("volume") == null ? text(o, "volume") : c.str("volume"));
        chg.addProperty("oldWeight", two.format(Double.parseDouble(text(o, "weight"))));
        chg.addProperty("newWeight", c.str("weight") == null ? text(o, "weight") : c.str("weight"));
        chg.addProperty("oldMainCharge", two.format(amount(o)));
        chg.addProperty("newMainCharge", c.str("allCharge") == null ? two.format(amount(o)) : c.str("allCharge"));
        o.add("chg", chg);
        return StubServer.ok(true);
    }

    /** The order's event of the type asked; type 26 (回单被拒绝) carries the shipper's reason. */
    JsonObject orderEvent(StubServer.Call c) {
        JsonObject o = order(c, c.str("order_id"));
        if (o == null || status(o) != c.integer("type", 0) || !o.has("receiptRemark")) {
            return StubServer.ok(null);
        }
        JsonObject event = new JsonObject();
        event.addProperty("type", status(o));
        event.addProperty("remark", text(o, "receiptRemark"));
        return StubServer.ok(event);
    }

    // ---------------------------------------------------------------- unusual events

    JsonObject abnormals(StubServer.Call c) {
        return StubServer.ok(c.store.where("abnormals", "td_id", c.str("td_id")));
    }

    JsonObject abnormal(StubServer.Call c) {
        JsonObject a = c.store.find("abnormals", "id", c.integer("ab_id", -1));
        return StubServer.ok(a != null && text(a, "vhc_id").equals(c.str("vhc_id")) ? a : null);
    }

    /** deal_type 1 agrees, 2 refuses (with a reason); only a waiting event of the driver's own vehicle. */
    JsonObject dealAbnormal(StubServer.Call c) {
        JsonObject a = c.store.find("abnormals", "id", c.integer("ab_id", -1));
        JsonObject user = c.user();
        if (a == null || user == null || !text(a, "vhc_id").equals(text(user, "vhcId"))) {
            return StubServer.fail(1001, "不存在此异常");
        }
        if (integer(a, "status") != 0) {
            return StubServer.fail(1001, "该异常已处理");
        }
        int deal = c.integer("deal_type", 0);
        String reason = c.str("reason") == null ? "" : c.str("reason").trim();
        if ((deal != 1 && deal != 2) || (deal == 2 && reason.isEmpty())) {
            return StubServer.fail(1001, deal == 2 ? "请填写拒绝原因" : "处理方式不正确");
        }
        a.addProperty("status", deal);
        a.addProperty("status_name", deal == 1 ? "已同意" : "已拒绝");
        a.addProperty("reason", reason);
        a.addProperty("deal_time", now());
        return StubServer.ok(true);
    }

    // ---------------------------------------------------------------- photos on the way

    JsonObject runPics(StubServer.Call c) {
        JsonObject o = order(c, c.str("orderId"));
        JsonArray list = new JsonArray();
        for (String id : text(o, "runPicIds").split(",")) {
            JsonObject file = c.store.find("files", "id", id);
            if (file != null) {
                list.add(pic(text(file, "id"), text(file, "guid"), text(file, "path")));
            }
        }
        return StubServer.ok(list);
    }

    JsonObject saveRunPics(StubServer.Call c) {
        JsonObject o = myOrder(c, "id");
        if (o == null) {
            return StubServer.fail(1001, "运单不存在");
        }
        String ids = c.str("runPicIds") == null ? "" : c.str("runPicIds");
        for (String id : ids.split(",")) {
            if (c.store.find("files", "id", id) == null) {
                return StubServer.fail(1001, "照片不存在，请重新上传");
            }
        }
        o.addProperty("runPicIds", ids);
        return StubServer.ok(true);
    }

    // ---------------------------------------------------------------- receipts

    /** The order's receipts as PicObject reads them (orderStatus: the order's status, 0 for a delivery note). */
    JsonObject receiptPics(StubServer.Call c) {
        JsonObject o = order(c, c.str("orderId"));
        JsonArray list = new JsonArray();
        for (JsonObject r : c.store.where("receipts", "orderId", c.str("orderId"))) {
            JsonObject p = pic(text(r, "id"), text(r, "guid"), text(r, "path"));
            p.addProperty("no", text(r, "no"));
            p.addProperty("status", integer(r, "status"));
            p.addProperty("f_status", text(r, "f_status"));
            p.addProperty("orderStatus", status(o));
            list.add(p);
        }
        return StubServer.ok(list);
    }

    /**
     * One fresh guid for each picture about to be uploaded: map is {"index": old guid or ""}. An old guid names the
     * receipt being replaced; an empty one makes a new receipt of the order. The upload carrying the guid fills it.
     */
    JsonObject receiptGuids(StubServer.Call c) {
        String orderId = c.str("order_id");
        if (status(order(c, orderId)) >= FINISHED) {
            return StubServer.fail(1001, "交易已完成,回单不能再修改");
        }
        JsonObject map;
        try {
            map = c.str("map") != null ? JsonParser.parseString(c.str("map")).getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return StubServer.fail(1001, "参数错误");
        }
        JsonObject guids = new JsonObject();
        for (Map.Entry<String, JsonElement> e : map.entrySet()) {
            String old = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
            JsonObject r = old.isEmpty() ? null : c.store.find("receipts", "guid", old);
            if (r == null) {
                r = new JsonObject();
                r.addProperty("id", c.store.nextId("receipts", "id"));
                r.addProperty("orderId", orderId);
                c.store.list("receipts").add(r);
            }
            String guid = Store.guid();
            r.addProperty("guid", guid);
            r.addProperty("fileId", "");
            r.addProperty("path", "");
            r.addProperty("status", 0);
            r.addProperty("f_status", "0");
            guids.addProperty(e.getKey(), guid);
        }
        if (c.str("receiptNo") != null) {
            c.store.where("receipts", "orderId", orderId).forEach(r -> r.addProperty("no", c.str("receiptNo")));
        }
        return StubServer.ok(guids);
    }

    /** Only a refused receipt, or one whose file never came, may be deleted. */
    JsonObject delReceipt(StubServer.Call c) {
        JsonObject r = c.store.find("receipts", "id", c.str("receiptPicId"));
        if (r == null) {
            return StubServer.fail(1001, "回单不存在");
        }
        if (integer(r, "status") != -1 && "2".equals(text(r, "f_status"))) {
            return StubServer.fail(1001, "已上传的回单不能删除");
        }
        c.store.list("receipts").remove(r);
        return StubServer.ok(true);
    }

    /** A refused receipt gets the newly uploaded file and waits for the shipper again. */
    JsonObject replaceReceipt(StubServer.Call c) {
        JsonObject r = c.store.find("receipts", "id", c.str("oldReceiptPicId"));
        JsonObject file = c.store.find("files", "id", c.str("newReceiptPicId"));
        if (r == null || file == null) {
            return StubServer.fail(1001, "回单不存在");
        }
        if (integer(r, "status") != -1) {
            return StubServer.fail(1001, "只能修改审核不通过的回单");
        }
        fill(c.store, r, file);
        return StubServer.ok(true);
    }

    /** Uploaded files (ids) become receipts of the order. */
    JsonObject sendReceipts(StubServer.Call c) {
        List<JsonObject> files = new ArrayList<>();
        for (String id : (c.str("receiptPicIds") == null ? "" : c.str("receiptPicIds")).split(",")) {
            JsonObject file = c.store.find("files", "id", id);
            if (file == null) {
                return StubServer.fail(1001, "回单图片不存在，请重新上传");
            }
            files.add(file);
        }
        for (JsonObject file : files) {
            JsonObject r = new JsonObject();
            r.addProperty("id", c.store.nextId("receipts", "id"));
            r.addProperty("orderId", c.str("id"));
            r.addProperty("no", c.str("receiptNo") == null ? "" : c.str("receiptNo"));
            c.store.list("receipts").add(r);
            fill(c.store, r, file);
        }
        return StubServer.ok(true);
    }

    /** Called by the file service for each upload: a receipt waiting for a file under its guid takes it. */
    static void fileArrived(Store store, JsonObject file) {
        for (JsonObject r : store.where("receipts", "guid", text(file, "guid"))) {
            if ("0".equals(text(r, "f_status"))) {
                fill(store, r, file);
            }
        }
    }

    /** The receipt shows the file and waits for the shipper's check; its running order has its receipts sent. */
    private static void fill(Store store, JsonObject r, JsonObject file) {
        r.addProperty("fileId", text(file, "id"));
        r.addProperty("guid", text(file, "guid"));
        r.addProperty("path", text(file, "path"));
        r.addProperty("status", 0);
        r.addProperty("f_status", "2");
        JsonObject o = store.find("orders", "id", text(r, "orderId"));
        if (o != null && running(o)) {
            o.addProperty("status", RECEIPT_SENT);
        }
    }

    // ---------------------------------------------------------------- comments

    JsonObject orderComment(StubServer.Call c) {
        JsonObject rec = c.store.find("comments", "order_id", c.str("order_id"));
        if (rec == null) {
            return StubServer.ok(null);
        }
        JsonObject data = new JsonObject();
        data.add("V2S", rec.has("v2s") ? rec.get("v2s") : new JsonArray());
        data.add("S2V", rec.has("s2v") ? rec.get("s2v") : new JsonArray());
        return StubServer.ok(data);
    }

    /** scoreIds: a score id (commentCfg's V2S levels) for each of SCORE_KINDS, in that order; once per finished order. */
    JsonObject commentShipper(StubServer.Call c) {
        JsonObject o = myOrder(c, "order_id");
        if (o == null) {
            return StubServer.fail(1001, "运单不存在");
        }
        if (status(o) < FINISHED) {
            return StubServer.fail(1001, "运单完成后才能评价发货人");
        }
        JsonObject rec = c.store.find("comments", "order_id", text(o, "id"));
        if (rec != null && rec.has("v2s") && rec.getAsJsonArray("v2s").size() > 0) {
            return StubServer.fail(1001, "该运单已评价");
        }
        String[] ids = c.str("scoreIds") == null ? new String[0] : c.str("scoreIds").split(",");
        JsonElement cfg = c.store.section("commentCfg").get("V2S");
        JsonObject scores = cfg != null && cfg.isJsonObject() ? cfg.getAsJsonObject() : new JsonObject();
        JsonArray v2s = new JsonArray();
        for (int i = 0; i < SCORE_KINDS.length; i++) {
            JsonObject level = null;
            for (JsonElement e : scores.has(SCORE_KINDS[i]) ? scores.getAsJsonArray(SCORE_KINDS[i]) : new JsonArray()) {
                if (i < ids.length && text(e.getAsJsonObject(), "id").equals(ids[i].trim())) {
                    level = e.getAsJsonObject();
                }
            }
            if (level == null) {
                return StubServer.fail(1001, "请为" + SCORE_KINDS[i] + "评分");
            }
            JsonObject one = new JsonObject();
            one.addProperty("id", integer(level, "id"));
            one.addProperty("ord", i + 1);
            one.addProperty("no", text(o, "no"));
            one.addProperty("name", SCORE_KINDS[i]);
            one.addProperty("score_name", text(level, "name"));
            one.addProperty("score", integer(level, "score"));
            one.addProperty("cmt_user", c.str("username"));
            one.addProperty("cxt", c.str("comment"));
            one.addProperty("cmt_time", now());
            v2s.add(one);
        }
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("order_id", text(o, "id"));
            c.store.list("comments").add(rec);
        }
        rec.add("v2s", v2s);
        return StubServer.ok(true);
    }

    /** The vehicle's reply to the shipper's comment on it. */
    JsonObject reply(StubServer.Call c) {
        JsonObject rec = c.store.find("comments", "order_id", c.str("order_id"));
        if (myOrder(c, "order_id") == null) {
            return StubServer.fail(1001, "运单不存在");
        }
        if (rec == null || !rec.has("s2v") || rec.getAsJsonArray("s2v").size() == 0) {
            return StubServer.fail(1001, "托运人还没有评价，不能回复");
        }
        for (JsonElement e : rec.getAsJsonArray("s2v")) {
            e.getAsJsonObject().addProperty("rep_user", text(c.user(), "name"));
            e.getAsJsonObject().addProperty("rep", c.str("reply"));
            e.getAsJsonObject().addProperty("rep_time", now());
        }
        return StubServer.ok(true);
    }

    // ---------------------------------------------------------------- problem reports

    /** A problem report on an order (orderId "0": on none): text and / or uploaded pictures and voice note. */
    JsonObject addSuggestion(StubServer.Call c) {
        String text = c.str("context") == null ? "" : c.str("context").trim();
        String pics = c.str("picFileIds") == null ? "" : c.str("picFileIds");
        String voice = c.str("voiceFileId") == null ? "" : c.str("voiceFileId");
        if (text.isEmpty() && pics.isEmpty() && voice.isEmpty()) {
            return StubServer.fail(1001, "请输入反馈内容");
        }
        for (String id : (pics + "," + voice).split(",")) {
            if (!id.isEmpty() && c.store.find("files", "id", id) == null) {
                return StubServer.fail(1001, "附件不存在，请重新上传");
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("id", c.store.nextId("suggestions", "id"));
        s.addProperty("userId", c.str("userId"));
        s.addProperty("orderId", c.str("orderId"));
        s.addProperty("context", text);
        s.addProperty("picFileIds", pics);
        s.addProperty("voiceFileId", voice);
        s.addProperty("createTime", now());
        c.store.list("suggestions").add(s);
        return StubServer.ok(true);
    }

    // ---------------------------------------------------------------- sign-off of delivery notes

    /** The waybill head of a sign-off order (WayBillInfo). */
    JsonObject wayBill(StubServer.Call c) {
        JsonObject o = order(c, c.str("tdo_id"));
        if (o == null) {
            return StubServer.fail(1001, "运单不存在");
        }
        JsonObject w = copy(o, "no", "weight", "volume", "mileage", "cargo_value", "trade_time", "status");
        w.addProperty("status_name", STATUS_NAMES.getOrDefault(status(o), "已取消"));
        w.addProperty("shipper_name", shipperName(c.store, o));
        w.addProperty("main_charge", new DecimalFormat("#0.00").format(amount(o)) + "元");
        w.addProperty("arri_cnt", String.valueOf(notesOf(c.store, text(o, "id")).size()));
        w.addProperty("deli_time", loadingTime(o));
        return StubServer.ok(w);
    }

    /** The delivery notes of a waybill with their goods counted up (SOrderListInfo). */
    JsonObject omsOrders(StubServer.Call c) {
        JsonArray list = new JsonArray();
        String[] counts = {"amt", "signed", "reject", "broken"};
        for (JsonObject n : notesOf(c.store, c.str("tdo_id"))) {
            JsonObject r = n.deepCopy();
            r.remove("goods");
            for (String f : counts) {
                int sum = 0;
                for (JsonElement g : n.getAsJsonArray("goods")) {
                    sum += integer(g.getAsJsonObject(), f);
                }
                r.addProperty(f, String.valueOf(sum));
            }
            list.add(r);
        }
        return StubServer.ok(list);
    }

    /** A delivery note's goods (OrderSignInfo). */
    JsonObject omsGoods(StubServer.Call c) {
        JsonObject n = c.store.find("omsOrders", "oms_id", c.str("oms_id"));
        JsonArray list = new JsonArray();
        for (JsonElement g : n == null ? new JsonArray() : n.getAsJsonArray("goods")) {
            JsonObject r = g.getAsJsonObject().deepCopy();
            r.addProperty("oms_id", text(n, "oms_id"));
            r.addProperty("no", text(n, "no"));
            list.add(r);
        }
        return StubServer.ok(list);
    }

    /** goods: [{goods_id, amt}], amt the count signed of each so far; the remark and sign pictures (guids) are kept. */
    JsonObject sign(StubServer.Call c) {
        JsonObject n = c.store.find("omsOrders", "oms_id", c.str("oms_id"));
        if (n == null) {
            return StubServer.fail(1001, "到货单不存在");
        }
        JsonArray goods;
        try {
            goods = JsonParser.parseString(c.str("goods")).getAsJsonArray();
        } catch (RuntimeException e) {
            return StubServer.fail(1001, "签收货物有误");
        }
        int total = 0;
        for (JsonElement e : goods) {
            JsonObject g = goodsOf(n, text(e.getAsJsonObject(), "goods_id"));
            int signed = integer(e.getAsJsonObject(), "amt");
            if (g == null || signed < 0 || signed + integer(g, "reject") + integer(g, "broken") > integer(g, "amt")) {
                return StubServer.fail(1001, "签收数量超出货物数量");
            }
            total += signed;
        }
        if (total == 0) {
            return StubServer.fail(1001, "请选择签收数量");
        }
        for (JsonElement e : goods) {
            JsonObject g = goodsOf(n, text(e.getAsJsonObject(), "goods_id"));
            int signed = integer(e.getAsJsonObject(), "amt");
            int remain = integer(g, "amt") - signed - integer(g, "reject") - integer(g, "broken");
            g.addProperty("signed", String.valueOf(signed));
            g.addProperty("remain", String.valueOf(remain));
            g.addProperty("status", remain == 0 ? "全部签收" : signed == 0 ? "未签收" : "部分签收");
        }
        n.addProperty("sign_remark", c.str("remark"));
        n.addProperty("sign_guids", c.str("guids"));
        n.addProperty("sign_time", now());
        return StubServer.ok(true);
    }

    /** A feedback event on a delivery note: its type (eventTypes), the goods concerned, a remark and pictures. */
    JsonObject saveEvent(StubServer.Call c) {
        JsonObject n = c.store.find("omsOrders", "oms_id", c.str("oms_id"));
        JsonObject type = c.store.find("eventTypes", "id", c.str("type"));
        JsonObject user = c.user("user_id");
        if (user == null) {
            return StubServer.fail(1001, "请先登录");
        }
        if (n == null || type == null) {
            return StubServer.fail(1001, n == null ? "到货单不存在" : "请选择反馈类型");
        }
        JsonArray goods = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(c.str("goods")).getAsJsonArray()) {
                JsonObject g = goodsOf(n, text(e.getAsJsonObject(), "goods_id"));
                if (g != null) {
                    JsonObject one = copy(g, "goods_name", "goods_code");
                    one.addProperty("goods_event_amt", text(e.getAsJsonObject(), "amt"));
                    goods.add(one);
                }
            }
        } catch (RuntimeException e) {
            return StubServer.fail(1001, "反馈货物有误");
        }
        JsonArray atta = new JsonArray();
        for (String guid : (c.str("guids") == null ? "" : c.str("guids")).split(",")) {
            if (!guid.isEmpty()) {
                JsonObject a = new JsonObject();
                a.addProperty("guid", guid);
                atta.add(a);
            }
        }
        JsonObject ev = copy(n, "tdo_id", "oms_id", "no");
        ev.addProperty("id", String.valueOf(c.store.nextId("omsEvents", "id")));
        ev.addProperty("oms_no", text(n, "no"));
        ev.addProperty("type", text(type, "id"));
        ev.addProperty("name", text(user, "mt_name"));
        ev.addProperty("event_name", text(type, "name"));
        ev.addProperty("opt_time", now());
        ev.addProperty("remark", c.str("remark"));
        ev.add("goods", goods);
        ev.add("atta", atta);
        c.store.list("omsEvents").add(ev);
        return StubServer.ok(true);
    }

    /** A waybill's feedback events, newest first (FeedOrderListInfo). */
    JsonObject orderEvents(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject e : newest(c.store.where("omsEvents", "tdo_id", c.str("tdo_id")), "id", 0, Integer.MAX_VALUE)) {
            list.add(copy(e, "id", "no", "name", "opt_time"));
        }
        return StubServer.ok(list);
    }

    JsonObject event(StubServer.Call c) {
        JsonObject e = c.store.find("omsEvents", "id", c.str("event_id"));
        return e == null ? StubServer.fail(1001, "反馈不存在") : StubServer.ok(e);
    }

    private static List<JsonObject> notesOf(Store store, String orderId) {
        return store.where("omsOrders", "tdo_id", orderId);
    }

    private static JsonObject goodsOf(JsonObject note, String goodsId) {
        for (JsonElement g : note.getAsJsonArray("goods")) {
            if (text(g.getAsJsonObject(), "goods_id").equals(goodsId)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static boolean mine(JsonObject order, JsonObject user) {
        return text(order, "userId").equals(text(user, "userId"))
                || (!text(user, "vhcId").isEmpty() && text(order, "vhcId").equals(text(user, "vhcId")));
    }

    private static JsonObject order(StubServer.Call c, String id) {
        return id == null ? null : c.store.find("orders", "id", id);
    }

    /** The signed-in account's order whose id is in the field, or null. */
    private static JsonObject myOrder(StubServer.Call c, String field) {
        JsonObject o = order(c, c.str(field));
        JsonObject user = c.user();
        return o != null && user != null && mine(o, user) ? o : null;
    }

    static String shipperName(Store store, JsonObject o) {
        return text(store.find("shippers", "shipper_id", text(o, "shipper_id")), "shipper_name");
    }

    /** The shipper's change waiting for this vehicle's answer, or null. */
    private static JsonObject waitingChg(JsonObject o) {
        JsonObject chg = o.has("chg") ? o.getAsJsonObject("chg") : null;
        return chg != null && integer(chg, "chg_type") == 1 && "0".equals(text(chg, "chg_status")) ? chg : null;
    }

    private static int nextChgId(Store store) {
        int max = 800;
        for (JsonObject o : store.all("orders")) {
            for (String f : new String[]{"chg", "addr_chg"}) {
                if (o.has(f)) {
                    max = Math.max(max, integer(o.getAsJsonObject(f), "chg_id"));
                }
            }
        }
        return max + 1;
    }

    /** A running order: taken (5 待装货) and not yet finished (30 回单已确认). */
    static boolean running(JsonObject o) {
        return status(o) >= OrderMethods.TAKEN && status(o) < FINISHED;
    }

    /** The order's total: total_Amount once set, else the dealt price. */
    private static double amount(JsonObject o) {
        String total = o.has("total_Amount") ? text(o, "total_Amount") : text(o, "Action_Amount");
        return total.isEmpty() ? 0 : Double.parseDouble(total);
    }

    private static String goodsAmount(JsonObject o) {
        int amt = 0;
        for (JsonElement g : o.has("orderGoods") ? o.getAsJsonArray("orderGoods") : new JsonArray()) {
            amt += integer(g.getAsJsonObject(), "amt");
        }
        return String.valueOf(amt);
    }

    private static void setAddress(JsonObject address, String value) {
        if (address != null && !value.isEmpty()) {
            address.addProperty("address", value);
        }
    }

    private static JsonObject pic(String id, String guid, String path) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("guid", guid);
        p.addProperty("filePath", path);
        return p;
    }

}
