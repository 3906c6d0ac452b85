/*
 * Part of the stand-in platform server (see StubServer): the Me tab, income and receiving accounts.
 * The account as the Me tab reloads it, its banners ("banners", pages and pictures at /crm/cm/board/), the Home
 * tab's pending marks; the orders behind BankMethods' income records ("incomeOrders": shipper, agent, receiving
 * card and the freight's payments, from which the bills and the monthly charts are computed); moving the unpaid
 * freight of chosen orders to another receiving card behind an SMS code ("accountChanges" records each change);
 * and the orders whose oil-card freight is unpaid (OilMethods' "oilPayments"), chosen before the receiving oil card.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.newest;
import static stubserver.Store.now;
import static stubserver.Store.put;
import static stubserver.Store.text;

public class AccountMethods implements StubServer.Area {
    /** Where the banners' pages and pictures are served (ClientAPI.BANNER_LINK is this + "preview.action"). */
    static final String BOARD = "/crm/cm/board/";
    /** A payment's way: 2 is the oil card, the others reach the bank card (网银). */
    static final int OIL_CARD = 2;
    /** The parts of an order's freight as the bill lists them. */
    private static final List<String> PARTS = Arrays.asList("pre", "aft", "agt", "bak");
    private static final int PAGE = 10;
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");

    @Override
    public void register(Map<String, StubServer.Method> m) {
        m.put("userService.getVhcInfo", this::vhcInfo);
        m.put("AppService.listAppBroadCast", this::banners);
        m.put("appService.pendingTip", this::pendingTip);
        m.put("vhcFnService.getVhcIncDtl", this::bill);
        m.put("VhcFnService.getCurMonthVhcIncome", this::monthIncome);
        m.put("VhcFnService.getSixMonthVhcIncome", this::sixMonthIncome);
        m.put("vhcFnService.listVhcUnpaidInc", this::unpaidOrders);
        m.put("walletService.checkChooseOrd", c -> {
            JsonObject refused = refuseOrders(c, new ArrayList<>());
            return refused != null ? refused : StubServer.ok(true);
        });
        m.put("walletService.listAccountEbanks", this::accounts);
        m.put("walletService.checkChooseAcc", this::checkAccount);
        m.put("walletService.saveModifyAccApply", this::changeAccount);
        m.put("walletService.listModifyAccRecords", this::changes);
        m.put("walletService.getModifyAccRecDetail", this::change);
        m.put("WalletService.listVhcSlaveUnpaidInc", this::oilUnpaidOrders);
        m.put("WalletService.checkChooseSlaveOrd", this::checkOilOrders);
    }

    // ---- the Me tab ----

    /** The account as the login gave it, as it is now. */
    JsonObject vhcInfo(StubServer.Call c) {
        JsonObject user = c.user("user_id", "userId");
        if (user == null) {
            return StubServer.fail(1005, "用户不存在");
        }
        return StubServer.ok(UserMethods.info(user));
    }

    JsonObject banners(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject b : c.store.all("banners")) {
            JsonObject banner = put(new JsonObject(), b, "id", "title");
            banner.addProperty("imageUrl", StubServer.address(BOARD + b.get("image").getAsString()));
            banner.addProperty("linkUrl", StubServer.address(BOARD + "preview.action?pageId=" + b.get("id").getAsString()));
            list.add(banner);
        }
        return StubServer.ok(list);
    }

    /** A banner's page (preview.action?pageId=) or picture. */
    static void board(Store store, HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(BOARD.length());
        String query = String.valueOf(ex.getRequestURI().getQuery());
        for (JsonObject b : store.all("banners")) {
            if (name.equals("preview.action") && query.equals("pageId=" + b.get("id").getAsString())) {
                String page = "<html><head><meta charset=\"utf-8\"><title>" + b.get("title").getAsString()
                        + "</title></head><body>" + b.get("html").getAsString() + "</body></html>";
                StubServer.send(ex, "text/html", page);
                return;
            }
            if (name.equals(b.get("image").getAsString())) {
                StubServer.resource(ex, name, "image/png");
                return;
            }
        }
        StubServer.notFound(ex, "没有这个页面: " + name);
    }

    /**
     * order: the account's running orders that wait for the driver (taken, loading, on the way, arrived, receipts
     * refused; not those whose receipts wait for the shipper); recommand: offered orders pushed to its vehicle that
     * it has neither quoted nor turned down.
     */
    JsonObject pendingTip(StubServer.Call c) {
        JsonObject user = c.user("user_id", "userId");
        if (user == null) {
            return StubServer.fail(1005, "用户不存在");
        }
        int order = 0;
        for (JsonObject o : c.store.where("orders", "userId", user(c))) {
            order += TranMethods.running(o) && OrderMethods.status(o) != TranMethods.RECEIPT_SENT ? 1 : 0;
        }
        JsonObject tip = new JsonObject();
        tip.addProperty("order", order);
        tip.addProperty("recommand", OrderMethods.recommended(c.store, user.get("vhcId").getAsInt()).size());
        return StubServer.ok(tip);
    }

    // ---- income: the bill of an order, the monthly sums ----

    /** The order's income record with its payments, part by part (预付, 到付, 中转, 回单) and their sums. */
    JsonObject bill(StubServer.Call c) {
        JsonObject income = income(c, c.str("order_id"));
        JsonObject order = income == null ? null : c.store.find("incomeOrders", "ord_id", c.str("order_id"));
        if (order == null) {
            return StubServer.fail(1201, "没有该运单的收入记录");
        }
        JsonObject bill = income.deepCopy();
        bill.remove("userId");
        bill.add("shipper_name", order.get("shipper_name"));
        bill.add("agent_name", order.get("agent_name"));
        JsonObject detail = new JsonObject();
        double all = 0;
        for (String part : PARTS) {
            JsonArray rows = new JsonArray();
            double sum = 0;
            for (JsonElement e : order.getAsJsonArray("pays")) {
                JsonObject pay = e.getAsJsonObject();
                if (text(pay, "part").equals(part)) {
                    rows.add(payRow(c.store, order, pay));
                    sum += pay.get("amt").getAsDouble();
                }
            }
            detail.add(part, rows);
            detail.addProperty(part + "_sum", sum);
            all += sum;
        }
        detail.addProperty("all_sum", all);
        bill.add("detail", detail);
        return StubServer.ok(bill);
    }

    /** A payment as the bill shows it; an unpaid one goes to the order's receiving card as it is now. */
    private static JsonObject payRow(Store store, JsonObject order, JsonObject pay) {
        JsonObject row = pay.deepCopy();
        boolean oil = pay.get("pay_way").getAsInt() == OIL_CARD;
        row.addProperty("pay_way_name", oil ? "油卡" : "网银");
        row.addProperty("pay_intef_name", oil ? "油卡充值" : "网银转账");
        if (oil) {
            JsonObject card = store.find("oilCards", "id", text(pay, "slave_id"));
            row.addProperty("card_info", card == null ? "" : OilMethods.cardInfo(card));
        } else {
            JsonObject card = store.find("ebanks", "ebank_id", pay.has("ebank_id") ? text(pay, "ebank_id") : text(order, "ebank_id"));
            row.addProperty("ebank_info", card == null ? "" : bankInfo(card));
        }
        return row;
    }

    /** This month's arrived payments, by way; no data when none has arrived yet. */
    JsonObject monthIncome(StubServer.Call c) {
        String month = LocalDate.now().format(MONTH);
        JsonObject sums = monthSums(c).get(month);
        return StubServer.ok(sums);
    }

    /** The six months before this one that had arrived payments, oldest first, by way. */
    JsonObject sixMonthIncome(StubServer.Call c) {
        Map<String, JsonObject> sums = monthSums(c);
        JsonArray list = new JsonArray();
        for (int i = 6; i >= 1; i--) {
            JsonObject month = sums.get(LocalDate.now().minusMonths(i).format(MONTH));
            if (month != null) {
                list.add(month);
            }
        }
        return StubServer.ok(list);
    }

    /** Month ("yyyy-MM") -> {month, oilAmount, cashAmount} of the account's arrived payments. */
    private static Map<String, JsonObject> monthSums(StubServer.Call c) {
        Map<String, JsonObject> sums = new LinkedHashMap<>();
        for (JsonObject order : incomeOrders(c)) {
            for (JsonElement e : order.getAsJsonArray("pays")) {
                JsonObject pay = e.getAsJsonObject();
                if (pay.get("status").getAsInt() != 1) {
                    continue;
                }
                String month = text(pay, "pay_date").substring(0, 7);
                JsonObject sum = sums.computeIfAbsent(month, k -> {
                    JsonObject s = new JsonObject();
                    s.addProperty("month", k);
                    s.addProperty("oilAmount", 0.0);
                    s.addProperty("cashAmount", 0.0);
                    return s;
                });
                String way = pay.get("pay_way").getAsInt() == OIL_CARD ? "oilAmount" : "cashAmount";
                sum.addProperty(way, sum.get(way).getAsDouble() + pay.get("amt").getAsDouble());
            }
        }
        return sums;
    }

    // ---- the receiving bank card of unpaid freight ----

    /** The account's orders with unpaid freight, with their receiving card. */
    JsonObject unpaidOrders(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject order : incomeOrders(c)) {
            JsonObject income = income(c, text(order, "ord_id"));
            if (income.get("unpaid").getAsDouble() > 0) {
                JsonObject row = income.deepCopy();
                row.remove("userId");
                row.addProperty("ord_id", text(order, "ord_id"));
                row.add("shipper_name", order.get("shipper_name"));
                row.add("ebank_id", order.get("ebank_id"));
                JsonObject card = c.store.find("ebanks", "ebank_id", text(order, "ebank_id"));
                row.addProperty("ebank_info", card == null ? "" : bankInfo(card));
                list.add(row);
            }
        }
        return StubServer.ok(list);
    }

    /** Why the orders in ord_ids may not change their receiving card, or null; orders collects them. */
    private static JsonObject refuseOrders(StubServer.Call c, List<JsonObject> orders) {
        for (String id : String.valueOf(c.str("ord_ids")).split(",")) {
            JsonObject income = income(c, id);
            JsonObject order = income == null ? null : c.store.find("incomeOrders", "ord_id", id);
            if (order == null) {
                return StubServer.fail(1201, "没有该运单的收入记录");
            }
            if (income.get("unpaid").getAsDouble() <= 0) {
                return StubServer.fail(1202, "运单" + text(income, "ord_no") + "运费已付清，无需变更收款账户");
            }
            orders.add(order);
        }
        return null;
    }

    /** The account's cards that can receive freight (校验通过). */
    JsonObject accounts(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject e : c.store.where("ebanks", "userId", user(c))) {
            if (text(e, "status").equals("1")) {
                list.add(e);
            }
        }
        return StubServer.ok(list);
    }

    /** Data: the notice the user confirms before the SMS step. */
    JsonObject checkAccount(StubServer.Call c) {
        List<JsonObject> orders = new ArrayList<>();
        JsonObject card = c.store.find("ebanks", "ebank_id", c.str("ebank_id"));
        JsonObject refused = refuseChange(c, card, orders);
        return refused != null ? refused : StubServer.ok("所选" + orders.size() + "个运单的未付运费将付至"
                + bankInfo(card) + "，确认变更？");
    }

    private static JsonObject refuseChange(StubServer.Call c, JsonObject card, List<JsonObject> orders) {
        if (card == null || !text(card, "userId").equals(String.valueOf(user(c))) || !text(card, "status").equals("1")) {
            return StubServer.fail(1203, "所选收款账户不可用");
        }
        JsonObject refused = refuseOrders(c, orders);
        if (refused == null && orders.stream().allMatch(o -> text(o, "ebank_id").equals(text(card, "ebank_id")))) {
            return StubServer.fail(1204, "所选运单已付至该收款账户");
        }
        return refused;
    }

    /** After the SMS check (code from walletService.sendCode), moves the orders' unpaid freight to the card. */
    JsonObject changeAccount(StubServer.Call c) {
        List<JsonObject> orders = new ArrayList<>();
        JsonObject card = c.store.find("ebanks", "ebank_id", c.str("ebank_id"));
        JsonObject refused = refuseChange(c, card, orders);
        if (refused != null) {
            return refused;
        }
        JsonObject user = c.user("user_id", "userId");
        JsonObject wrongCode = c.refuseSms(text(user, "mobile"), "sms_code");
        if (wrongCode != null) {
            return wrongCode;
        }
        String now = now();
        for (JsonObject order : orders) {
            if (text(order, "ebank_id").equals(text(card, "ebank_id"))) {
                continue;
            }
            JsonObject old = c.store.find("ebanks", "ebank_id", text(order, "ebank_id"));
            JsonObject rec = new JsonObject();
            rec.addProperty("id", c.store.nextId("accountChanges", "id"));
            rec.addProperty("user_id", user(c));
            rec.add("ord_id", order.get("ord_id"));
            rec.add("old_ebank_id", order.get("ebank_id"));
            rec.add("new_ebank_id", card.get("ebank_id"));
            rec.addProperty("old_bank", old == null ? "" : text(old, "bank"));
            rec.addProperty("old_cardno", old == null ? "" : text(old, "card_no"));
            rec.addProperty("old_carduser", old == null ? "" : text(old, "card_user"));
            rec.add("new_bank", card.get("bank"));
            rec.add("new_cardno", card.get("card_no"));
            rec.add("new_carduser", card.get("card_user"));
            rec.add("apply_name", user.get("mt_name"));
            rec.addProperty("apply_time", now);
            rec.addProperty("apply_content", "收款账户由：" + (old == null ? "" : text(old, "bank") + "(" + text(old, "card_no") + ")")
                    + "变更为" + text(card, "bank") + "(" + text(card, "card_no") + ")");
            rec.addProperty("gpsX", c.str("gpsX"));
            rec.addProperty("gpsY", c.str("gpsY"));
            rec.addProperty("status", 1);
            rec.addProperty("status_name", "变更成功");
            rec.addProperty("tdo_status", 1);
            rec.addProperty("tdo_status_name", "变更成功");
            c.store.list("accountChanges").add(rec);
            order.add("ebank_id", card.get("ebank_id"));
        }
        return StubServer.ok("收款账户变更成功，所选运单的未付运费将付至" + bankInfo(card));
    }

    /** The account's change records, newest first, older than the id in index (0: from the newest). */
    JsonObject changes(StubServer.Call c) {
        int index = c.integer("index", 0);
        int size = c.integer("load_size", 0) > 0 ? c.integer("load_size", 0) : PAGE;
        JsonArray page = new JsonArray();
        for (JsonObject rec : newest(c.store.where("accountChanges", "user_id", user(c)), "id", index, size)) {
            page.add(record(c, rec));
        }
        return StubServer.ok(page);
    }

    JsonObject change(StubServer.Call c) {
        JsonObject rec = c.store.find("accountChanges", "id", c.str("id"));
        if (rec == null || !text(rec, "user_id").equals(String.valueOf(user(c)))) {
            return StubServer.fail(1205, "变更记录不存在");
        }
        return StubServer.ok(record(c, rec));
    }

    /** A change record with its order's number, route, deal time and shipper. */
    private static JsonObject record(StubServer.Call c, JsonObject rec) {
        JsonObject row = put(rec.deepCopy(), c.store.find("incomes", "ord_id", text(rec, "ord_id")),
                "ord_no", "from_city", "to_city", "deal_time");
        JsonObject order = c.store.find("incomeOrders", "ord_id", text(rec, "ord_id"));
        row.add("shipper_name", order == null ? null : order.get("shipper_name"));
        return row;
    }

    // ---- orders whose oil-card freight is unpaid ----

    /** The account's orders with unpaid oil-card freight and the oil card it goes to. */
    JsonObject oilUnpaidOrders(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject pay : c.store.where("oilPayments", "user_id", user(c))) {
            if (OilMethods.unpaid(pay)) {
                JsonObject row = pay.deepCopy();
                row.addProperty("unpaid", OilMethods.unpaidText(pay));
                JsonObject card = c.store.find("oilCards", "id", text(pay, "slave_id"));
                row.addProperty("card_no", card == null ? "" : text(card, "no"));
                row.addProperty("card_info", card == null ? "" : OilMethods.cardInfo(card));
                row.addProperty("oilCardType", card == null ? 0 : card.get("oilCardType").getAsInt());
                list.add(row);
            }
        }
        return StubServer.ok(list);
    }

    /** Whether every order in ord_ids is the account's with unpaid oil-card freight. */
    JsonObject checkOilOrders(StubServer.Call c) {
        for (String id : String.valueOf(c.str("ord_ids")).split(",")) {
            JsonObject pay = c.store.find("oilPayments", "ord_id", id);
            if (pay == null || !text(pay, "user_id").equals(String.valueOf(user(c)))) {
                return StubServer.fail(1206, "没有该运单的油卡运费");
            }
            if (!OilMethods.unpaid(pay)) {
                return StubServer.fail(1207, "运单" + text(pay, "ord_no") + "油卡运费已付清，无需变更收款油卡");
            }
        }
        return StubServer.ok(true);
    }

    // ---- helpers ----

    /** The signed-in user (the token's), or the user id sent. */
    private static int user(StubServer.Call c) {
        return c.signedIn("user_id", "userId");
    }

    /** The account's income record (BankMethods' "incomes") of the order, or null. */
    private static JsonObject income(StubServer.Call c, String ordId) {
        for (JsonObject e : c.store.where("incomes", "ord_id", ordId)) {
            if (text(e, "userId").equals(String.valueOf(user(c)))) {
                return e;
            }
        }
        return null;
    }

    /** The orders behind the account's income records. */
    private static List<JsonObject> incomeOrders(StubServer.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : c.store.all("incomeOrders")) {
            if (income(c, text(e, "ord_id")) != null) {
                list.add(e);
            }
        }
        return list;
    }

    /** "中国建设银行(尾号5678)". */
    private static String bankInfo(JsonObject card) {
        return text(card, "bank") + "(尾号" + BankMethods.last4(text(card, "card_no")) + ")";
    }
}
