/*
 * Part of the stand-in platform server (see StubServer): oil cards and fuel stations.
 * Oil cards ("oilCards": the platform's cards, user_id 0 while no vehicle holds one) are bound,
 * confirmed, set as default, reported lost and deleted behind SMS codes; their transactions are
 * "oilCardDeals". The oil-card part of an order's freight ("oilPayments") is paid to its receiving
 * card (slave_id); changing that card writes a record to "oilCardChanges". Fuel stations
 * ("dieselStations") are answered by distance from the place asked, nearest first. The fuel-station
 * guide's picture is served at ClientAPI.PIC_EWM.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Store.empty;
import static stubserver.Store.newest;
import static stubserver.Store.put;
import static stubserver.Store.text;

public class OilMethods implements StubServer.Area {
    /** Card states as the card list reads them. */
    static final int BOUND = 3;
    static final int WAIT_CONFIRM = 4;
    static final int LOST = -2;
    static final int ELECTRONIC = 5;
    /** Stations farther than this from the place asked are not near. */
    static final double NEAR_KM = 50;
    /** Stations per page of appService.queryDieselOil. */
    static final int STATION_PAGE = 10;

    @Override
    public void register(Map<String, StubServer.Method> m) {
        m.put("VhcOilCardService.listOilCard", this::listOilCard);
        m.put("VhcOilCardService.getOilCard", this::getOilCard);
        m.put("VhcOilCardService.validOilCard", this::validOilCard);
        m.put("VhcOilCardService.bindNewOilCard", this::bindNewOilCard);
        m.put("VhcOilCardService.saveOilCardNew", this::saveOilCardNew);
        m.put("VhcOilCardService.addNewLinkOilCard", this::addNewLinkOilCard);
        m.put("VhcOilCardService.sendCode", this::sendCode);
        m.put("VhcOilCardService.verifyCode", this::verifyCode);
        m.put("VhcOilCardService.checkLoss", this::checkLoss);
        m.put("VhcOilCardService.reportLoss", this::reportLoss);
        m.put("VhcOilCardService.checkDelete", this::checkDelete);
        m.put("VhcOilCardService.deleteOilCard", this::deleteOilCard);
        m.put("VhcOilCardService.listChargeRecord", this::listChargeRecord);
        m.put("WalletService.sendCode", this::sendAccountCode);
        m.put("WalletService.checkChooseSlave", this::checkChooseSlave);
        m.put("WalletService.saveModifySlaveApply", this::saveModifySlaveApply);
        m.put("WalletService.listModifySlaveRecords", this::listModifySlaveRecords);
        m.put("WalletService.getModifySlaveRecDetail", this::getModifySlaveRecDetail);
        m.put("appService.queryDieselOil", this::queryDieselOil);
    }

    /** The user's cards; with status only the cards in that state. */
    JsonObject listOilCard(StubServer.Call c) {
        String status = c.str("status");
        JsonArray cards = new JsonArray();
        for (JsonObject card : userCards(c)) {
            if (status == null || status.equals(card.get("status").getAsString())) {
                cards.add(card);
            }
        }
        return StubServer.ok(cards);
    }

    /** One of the user's cards by number; an electronic card's code is its card code. */
    JsonObject getOilCard(StubServer.Call c) {
        JsonObject card = userCard(c, "no");
        if (card == null) {
            return StubServer.fail(1101, "油卡不存在");
        }
        JsonObject info = card.deepCopy();
        if (card.get("oilCardType").getAsInt() == ELECTRONIC) {
            info.add("code", card.get("cardCode"));
        }
        return StubServer.ok(info);
    }

    /** Whether the number can be bound; a card a shipper gave out asks the user to confirm. */
    JsonObject validOilCard(StubServer.Call c) {
        JsonObject card = c.store.find("oilCards", "no", c.str("no"));
        JsonObject refused = refuseBinding(card, user(c));
        if (refused != null) {
            return refused;
        }
        if (card.get("user_id").getAsInt() == user(c) && card.get("status").getAsInt() != WAIT_CONFIRM) {
            return StubServer.fail(1104, "该油卡已在您的油卡列表中");
        }
        String shipper = card.get("shipper_name").getAsString();
        return StubServer.ok(shipper.isEmpty() ? null : "该油卡由货主" + shipper + "发放，绑定后该货主的油卡运费将付至此卡，确认绑定？");
    }

    /** The card's details before binding it. */
    JsonObject bindNewOilCard(StubServer.Call c) {
        JsonObject card = c.store.find("oilCards", "no", c.str("no"));
        JsonObject refused = refuseBinding(card, user(c));
        return refused != null ? refused : StubServer.ok(card);
    }

    /** Binds the card to the user, confirms a card waiting for it, and with main = 1 makes it the default. */
    JsonObject saveOilCardNew(StubServer.Call c) {
        JsonObject card = c.store.find("oilCards", "no", c.str("no"));
        int userId = user(c);
        JsonObject refused = refuseBinding(card, userId);
        if (refused != null) {
            return refused;
        }
        JsonObject wrongCode = c.str("smsCode") == null ? null : c.refuseSms(mobile(c), "smsCode");
        if (wrongCode != null) {
            return wrongCode;
        }
        if (c.integer("main", 0) == 1) {
            for (JsonObject other : userCards(c)) {
                other.addProperty("main", "0");
            }
            card.addProperty("main", "1");
        }
        card.addProperty("user_id", userId);
        card.addProperty("status", BOUND);
        return StubServer.ok(null);
    }

    /** An electronic card for the vehicle, tied to the phone number given. */
    JsonObject addNewLinkOilCard(StubServer.Call c) {
        JsonObject user = c.store.find("users", "name", c.str("plate"));
        String mobile = c.str("mobile");
        if (user == null || empty(mobile)) {
            return StubServer.fail(1105, "车辆或手机号不存在");
        }
        int userId = user.get("userId").getAsInt();
        for (JsonObject card : c.store.where("oilCards", "user_id", userId)) {
            if (card.get("oilCardType").getAsInt() == ELECTRONIC
                    && mobile.equals(card.get("master_no").getAsString())) {
                return StubServer.fail(1106, "该手机号已绑定电子油卡");
            }
        }
        int id = c.store.nextId("oilCards", "id");
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("no", String.format("9100%012d", user.get("vhcId").getAsLong() * 10000 + id));
        card.addProperty("oilCardType", ELECTRONIC);
        card.addProperty("code", "");
        card.addProperty("cardCode", "TY" + (100000 + id));
        card.addProperty("main", "0");
        card.addProperty("status", BOUND);
        card.addProperty("organ_name", "团油电子油卡");
        card.addProperty("province_name", "");
        card.addProperty("shipper_name", "");
        card.addProperty("master_no", mobile);
        card.addProperty("charge", "0.00");
        card.addProperty("user_id", userId);
        c.store.list("oilCards").add(card);
        return StubServer.ok(null);
    }

    /** Sends a code for an oil card action (bind, loss, delete, default) to the number given. */
    JsonObject sendCode(StubServer.Call c) {
        return empty(c.str("mobile")) ? StubServer.fail(1000, "手机号为空") : c.sendSms(c.str("mobile"));
    }

    JsonObject verifyCode(StubServer.Call c) {
        JsonObject wrongCode = c.refuseSms(c.str("mobile"), "code");
        return wrongCode != null ? wrongCode : StubServer.ok(true);
    }

    /** Whether the card can be reported lost; the notice is shown before the SMS check. */
    JsonObject checkLoss(StubServer.Call c) {
        JsonObject card = userCard(c);
        if (card == null) {
            return StubServer.fail(1101, "油卡不存在");
        }
        if (card.get("status").getAsInt() == LOST) {
            return StubServer.fail(1107, "该油卡已挂失");
        }
        return StubServer.ok("挂失后油卡" + card.get("no").getAsString() + "将停止使用，确认挂失？");
    }

    JsonObject reportLoss(StubServer.Call c) {
        JsonObject card = userCard(c);
        if (card == null) {
            return StubServer.fail(1101, "油卡不存在");
        }
        card.addProperty("status", LOST);
        card.addProperty("main", "0");
        return StubServer.ok(null);
    }

    /** Whether the card can be deleted: not while unpaid freight is still to be paid to it. */
    JsonObject checkDelete(StubServer.Call c) {
        JsonObject card = userCard(c);
        JsonObject refused = refuseDelete(c, card);
        return refused != null ? refused
                : StubServer.ok("删除后油卡" + card.get("no").getAsString() + "将从您的油卡列表中移除，确认删除？");
    }

    /** Deletes the card from the user's list after the SMS check: the card is no longer held by the vehicle. */
    JsonObject deleteOilCard(StubServer.Call c) {
        JsonObject card = userCard(c);
        JsonObject refused = refuseDelete(c, card);
        if (refused != null) {
            return refused;
        }
        JsonObject wrongCode = c.refuseSms(mobile(c), "smsCode");
        if (wrongCode != null) {
            return wrongCode;
        }
        card.addProperty("user_id", 0);
        card.addProperty("main", "0");
        return StubServer.ok(null);
    }

    /** The transactions of one of the user's cards, newest first. */
    JsonObject listChargeRecord(StubServer.Call c) {
        JsonObject card = userCard(c, "no");
        if (card == null) {
            return StubServer.fail(1101, "油卡不存在");
        }
        List<JsonObject> deals = c.store.where("oilCardDeals", "card_no", card.get("no").getAsString());
        deals.sort((a, b) -> b.get("trade_time").getAsString().compareTo(a.get("trade_time").getAsString()));
        return StubServer.ok(deals);
    }

    /** Sends a code to the account's own phone, for changing where its freight is paid. */
    JsonObject sendAccountCode(StubServer.Call c) {
        String mobile = mobile(c);
        return mobile == null ? StubServer.fail(1000, "用户不存在") : c.sendSms(mobile);
    }

    /** Whether the orders' unpaid oil freight can go to the chosen card; answers the notice to confirm. */
    JsonObject checkChooseSlave(StubServer.Call c) {
        JsonObject card = c.store.find("oilCards", "id", c.str("slave_id"));
        List<JsonObject> payments = new ArrayList<>();
        JsonObject refused = refuseChange(c, card, payments);
        return refused != null ? refused : StubServer.ok("所选" + payments.size() + "个运单的未付油卡运费将付至"
                + cardInfo(card) + "，确认变更？");
    }

    /** After the SMS check, moves the orders' unpaid oil freight to the chosen card and records each change. */
    JsonObject saveModifySlaveApply(StubServer.Call c) {
        JsonObject card = c.store.find("oilCards", "id", c.str("slave_id"));
        List<JsonObject> payments = new ArrayList<>();
        JsonObject refused = refuseChange(c, card, payments);
        if (refused != null) {
            return refused;
        }
        JsonObject wrongCode = c.refuseSms(mobile(c), "sms_code");
        if (wrongCode != null) {
            return wrongCode;
        }
        JsonObject user = c.user("user_id");
        String now = Store.now();
        for (JsonObject pay : payments) {
            JsonObject old = c.store.find("oilCards", "id", pay.get("slave_id").getAsString());
            String oldInfo = old == null ? "" : cardInfo(old);
            JsonObject rec = new JsonObject();
            rec.addProperty("id", c.store.nextId("oilCardChanges", "id"));
            rec.addProperty("user_id", user(c));
            put(rec, pay, "ord_id", "ord_no", "shipper_name", "from_city", "to_city", "deal_time", "amount", "paid");
            rec.addProperty("unpaid", unpaidText(pay));
            rec.addProperty("old_card_info", oldInfo);
            rec.addProperty("new_card_info", cardInfo(card));
            rec.add("new_carduser", user.get("mt_name"));
            rec.add("new_cardno", card.get("no"));
            rec.add("apply_name", user.get("mt_name"));
            rec.addProperty("apply_time", now);
            rec.addProperty("apply_content", "收款油卡由：" + oldInfo + "变更为" + cardInfo(card));
            rec.addProperty("gpsX", c.str("gpsX"));
            rec.addProperty("gpsY", c.str("gpsY"));
            rec.addProperty("tdo_status", 1);
            rec.addProperty("tdo_status_name", "变更成功");
            rec.addProperty("status_name", "变更成功");
            c.store.list("oilCardChanges").add(rec);
            pay.add("slave_id", card.get("id"));
        }
        return StubServer.ok("收款油卡变更成功，所选运单的未付油卡运费将付至" + cardInfo(card));
    }

    /** The user's change records, newest first; with index those older than that record. */
    JsonObject listModifySlaveRecords(StubServer.Call c) {
        return StubServer.ok(newest(c.store.where("oilCardChanges", "user_id", user(c)), "id",
                c.integer("index", 0), c.integer("loadSize", Integer.MAX_VALUE)));
    }

    JsonObject getModifySlaveRecDetail(StubServer.Call c) {
        JsonObject rec = c.store.find("oilCardChanges", "id", c.str("id"));
        if (rec == null || rec.get("user_id").getAsInt() != user(c)) {
            return StubServer.fail(1108, "变更记录不存在");
        }
        return StubServer.ok(rec);
    }

    /** One page of the stations near the place asked (lat, lon), nearest first, with their distance; keyWords narrows by name or address. */
    JsonObject queryDieselOil(StubServer.Call c) {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(c.str("lat"));
            lon = Double.parseDouble(c.str("lon"));
        } catch (RuntimeException e) {
            return StubServer.fail(1109, "位置信息不正确");
        }
        String key = c.str("keyWords") == null ? "" : c.str("keyWords");
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : c.store.list("dieselStations")) {
            JsonObject s = e.getAsJsonObject();
            double km = OrderMethods.km(lat, lon, s.get("lat").getAsDouble(), s.get("lon").getAsDouble());
            if (km <= NEAR_KM && (s.get("name").getAsString().contains(key) || s.get("address").getAsString().contains(key))) {
                JsonObject item = s.deepCopy();
                item.addProperty("km", km);
                item.addProperty("distc", km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km));
                near.add(item);
            }
        }
        near.sort((a, b) -> Double.compare(a.get("km").getAsDouble(), b.get("km").getAsDouble()));
        int page = Math.max(1, c.integer("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * STATION_PAGE; i < Math.min(page * STATION_PAGE, near.size()); i++) {
            near.get(i).remove("km");
            list.add(near.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", near.size());
        data.addProperty("page", page);
        data.add("list", list);
        return StubServer.ok(data);
    }

    /** The fuel-station guide's picture (ClientAPI.PIC_EWM). */
    static void guidePicture(HttpExchange ex) throws IOException {
        StubServer.resource(ex, "ytyewm.jpg", "image/jpeg");
    }

    /** The signed-in user (the token's), or the user_id sent. */
    private static int user(StubServer.Call c) {
        return c.signedIn("user_id");
    }

    private static String mobile(StubServer.Call c) {
        JsonObject user = c.user("user_id");
        return user == null ? null : user.get("mobile").getAsString();
    }

    private static List<JsonObject> userCards(StubServer.Call c) {
        return c.store.where("oilCards", "user_id", user(c));
    }

    /** The user's card named by "id", or null. */
    private static JsonObject userCard(StubServer.Call c) {
        return userCard(c, "id");
    }

    /** The user's card whose field (id or no) is sent under the same name, or null. */
    private static JsonObject userCard(StubServer.Call c, String field) {
        JsonObject card = c.store.find("oilCards", field, c.str(field));
        return card == null || card.get("user_id").getAsInt() != user(c) ? null : card;
    }

    /** "organ_name(no)", as the card lists and the change records show a card. */
    static String cardInfo(JsonObject card) {
        return text(card, "organ_name") + "(" + text(card, "no") + ")";
    }

    private static JsonObject refuseBinding(JsonObject card, int userId) {
        if (card == null) {
            return StubServer.fail(1101, "油卡卡号不存在，请核对后重新输入");
        }
        int holder = card.get("user_id").getAsInt();
        if (holder != 0 && holder != userId) {
            return StubServer.fail(1102, "该油卡已被其他车辆绑定");
        }
        if (card.get("status").getAsInt() == LOST) {
            return StubServer.fail(1103, "该油卡已挂失，无法绑定");
        }
        return null;
    }

    private static JsonObject refuseDelete(StubServer.Call c, JsonObject card) {
        if (card == null) {
            return StubServer.fail(1101, "油卡不存在");
        }
        for (JsonObject pay : c.store.where("oilPayments", "slave_id", card.get("id").getAsString())) {
            if (unpaid(pay)) {
                return StubServer.fail(1110, "该油卡还有未付清的运费，请先变更收款油卡");
            }
        }
        return null;
    }

    /** Fills payments with the user's unpaid oil freight of the orders named, or refuses the change. */
    private static JsonObject refuseChange(StubServer.Call c, JsonObject card, List<JsonObject> payments) {
        if (card == null || card.get("user_id").getAsInt() != user(c) || card.get("status").getAsInt() != BOUND) {
            return StubServer.fail(1111, "所选油卡不可用");
        }
        List<String> ids = Arrays.asList(String.valueOf(c.str("ord_ids")).split(","));
        for (JsonElement e : c.store.list("oilPayments")) {
            JsonObject pay = e.getAsJsonObject();
            if (ids.contains(pay.get("ord_id").getAsString()) && pay.get("user_id").getAsInt() == user(c)
                    && unpaid(pay) && pay.get("slave_id").getAsInt() != card.get("id").getAsInt()) {
                payments.add(pay);
            }
        }
        return payments.isEmpty() ? StubServer.fail(1112, "所选运单没有需要变更收款油卡的运费") : null;
    }

    /** Whether oil freight of the order is still to be paid (before or on arrival). */
    static boolean unpaid(JsonObject pay) {
        return unpaidAmount(pay) > 0;
    }

    /** The unpaid oil freight as the records show it ("%.2f"). */
    static String unpaidText(JsonObject pay) {
        return String.format(Locale.US, "%.2f", unpaidAmount(pay));
    }

    private static double unpaidAmount(JsonObject pay) {
        return pay.get("pre_unpaid").getAsDouble() + pay.get("aft_unpaid").getAsDouble();
    }
}
