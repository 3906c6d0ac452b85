/*
 * Part of the stand-in platform server (see StubServer): bank cards, payouts and the pay tab's records.
 * Cards ("ebanks") are bound behind an SMS code to the account's mobile and then listed; branches ("subBanks") are
 * searched by bank, city and name; orders whose payment failed ("abnBills") move to a card behind an SMS code and the
 * unlock code customer service gives ("abnLocks"); the income records ("incomes") are listed and summed.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static stubserver.Store.empty;
import static stubserver.Store.newest;
import static stubserver.Store.put;
import static stubserver.Store.text;

public class BankMethods implements StubServer.Area {
    private static final int PAGE = 10;

    @Override
    public void register(Map<String, StubServer.Method> m) {
        m.put("vhcFnService.getAccountByVhc", this::cards);
        m.put("VhcFnService.getEbank", this::card);
        m.put("VhcFnService.saveEbankCheck", this::saveCheck);
        m.put("vhcFnService.saveEbank", this::save);
        m.put("vhcFnService.requestVerify", c -> byVhc(c, "vhcId", u -> c.sendSms(text(u, "mobile"))));
        m.put("vhcFnService.checkVerify", c -> byVhc(c, "vhcId", u -> checkCode(c, u)));
        m.put("WalletService.checkEbankDelete", this::deleteCheck);
        m.put("WalletService.deleteEbank", this::delete);
        m.put("vhcFnService.listSubBank", this::branches);
        m.put("vhcFnService.getAbnBill", this::abnCount);
        m.put("vhcFnService.getAbnBillDetail", c -> StubServer.ok(abnBills(c)));
        m.put("vhcFnService.solveAbnBill_sendVerify", c -> byVhc(c, "vhc_id", u -> c.sendSms(text(u, "mobile"))));
        m.put("vhcFnService.solveAbnBill_checkVerify", c -> byVhc(c, "vhc_id", u -> checkCode(c, u)));
        m.put("vhcFnService.solveAbnBill_checkLock", this::checkLock);
        m.put("vhcFnService.solveAbnBill", this::solveAbn);
        m.put("vhcFnService.getVhcIncome", this::income);
        m.put("vhcFnService.listVhcInc", this::incomeRecords);
    }

    /** The account's cards. */
    JsonObject cards(StubServer.Call c) {
        return StubServer.ok(c.store.where("ebanks", "userId", c.str("user_id")));
    }

    JsonObject card(StubServer.Call c) {
        JsonObject card = c.store.find("ebanks", "ebank_id", c.str("ebank_id"));
        return card == null ? StubServer.fail(1004, "银行卡不存在") : StubServer.ok(card);
    }

    /** 1002: the holder is not the account's owner (the app may go on); 1003: the number is bound already. */
    JsonObject saveCheck(StubServer.Call c) {
        JsonObject user = c.store.find("users", "userId", c.str("user_id"));
        JsonObject refused = refuse(c, user);
        if (refused != null) {
            return refused;
        }
        if (!user.get("mt_name").getAsString().equals(c.str("card_user"))) {
            return StubServer.fail(1002, "银行卡开户人与车主姓名不一致");
        }
        return StubServer.ok(true);
    }

    /** Adds the card (no ebank_id) or changes it; a card bound as default makes the others plain. */
    JsonObject save(StubServer.Call c) {
        JsonObject user = c.store.find("users", "userId", c.str("user_id"));
        JsonObject refused = refuse(c, user);
        if (refused != null) {
            return refused;
        }
        String id = c.str("ebank_id");
        JsonObject card = empty(id) ? null : c.store.find("ebanks", "ebank_id", id);
        if (card == null) {
            card = new JsonObject();
            card.addProperty("ebank_id", String.valueOf(c.store.nextId("ebanks", "ebank_id")));
            card.addProperty("userId", user.get("userId").getAsInt());
            card.addProperty("status", 1);
            card.addProperty("bank_icon", "");
            c.store.list("ebanks").add(card);
        }
        JsonObject bank = c.store.find("banks", "name", c.str("bank_name"));
        int flag = c.integer("flag", 0);
        if (flag == 1) {
            c.store.where("ebanks", "userId", text(card, "userId")).forEach(other -> other.addProperty("flag", 0));
        }
        card.addProperty("card_no", c.str("card_no"));
        card.addProperty("card_user", c.str("card_user"));
        card.addProperty("bank", c.str("bank_name"));
        card.addProperty("bank_id", bank == null ? 0 : bank.get("id").getAsInt());
        card.addProperty("flag", flag);
        card.addProperty("province", c.str("province"));
        card.addProperty("city", c.str("city"));
        card.addProperty("card_site", c.str("card_site"));
        return StubServer.ok(card);
    }

    /** Why the card may not be saved for this user, or null. */
    private static JsonObject refuse(StubServer.Call c, JsonObject user) {
        if (user == null) {
            return StubServer.fail(1005, "用户不存在");
        }
        for (JsonObject e : c.store.where("ebanks", "userId", text(user, "userId"))) {
            if (text(e, "card_no").equals(c.str("card_no")) && !text(e, "ebank_id").equals(String.valueOf(c.str("ebank_id")))) {
                return StubServer.fail(1003, "该银行卡已绑定");
            }
        }
        return null;
    }

    /** Data: a warning to confirm before deleting the default card, or none. */
    JsonObject deleteCheck(StubServer.Call c) {
        JsonObject card = ownCard(c);
        if (card == null) {
            return StubServer.fail(1004, "银行卡不存在");
        }
        return StubServer.ok(card.get("flag").getAsInt() == 1 ? "该卡是默认收款账户，删除后运费将无法打款到此卡，确认删除吗？" : null);
    }

    JsonObject delete(StubServer.Call c) {
        JsonObject card = ownCard(c);
        if (card == null) {
            return StubServer.fail(1004, "银行卡不存在");
        }
        JsonObject user = c.store.find("users", "userId", c.str("user_id"));
        if (!c.store.checkSms(user.get("mobile").getAsString(), c.str("smsCode"))) {
            return StubServer.fail(1006, "验证码错误");
        }
        c.store.list("ebanks").remove(card);
        return StubServer.ok(true);
    }

    private static JsonObject ownCard(StubServer.Call c) {
        JsonObject card = c.store.find("ebanks", "ebank_id", c.str("id"));
        return card != null && text(card, "userId").equals(c.str("user_id")) ? card : null;
    }

    /** Branches of the bank in the city whose name holds the text typed, after the last id shown. */
    JsonObject branches(StubServer.Call c) {
        String bank = c.str("bankName");
        String city = c.str("cityName");
        String name = c.str("subBankName");
        int after = c.integer("subBankId", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : c.store.list("subBanks")) {
            JsonObject b = e.getAsJsonObject();
            if (text(b, "bank").equals(bank) && city != null && city.startsWith(text(b, "city"))
                    && (name == null || text(b, "short_name").contains(name)) && b.get("id").getAsInt() > after) {
                found.add(b);
            }
        }
        found.sort(Comparator.comparingInt(b -> b.get("id").getAsInt()));
        JsonArray page = new JsonArray();
        for (JsonObject b : found.subList(0, Math.min(PAGE, found.size()))) {
            page.add(put(new JsonObject(), b, "id", "short_name"));
        }
        return StubServer.ok(page);
    }

    /** What then answers for the account whose vehicle id is in the field (its mobile gets and checks the codes). */
    private static JsonObject byVhc(StubServer.Call c, String vhcField, Function<JsonObject, JsonObject> then) {
        return c.with("users", "vhcId", c.str(vhcField), 1005, "车辆不存在", then);
    }

    /** Data: whether the code sent (verify) is the last one sent to the account's mobile. */
    private static JsonObject checkCode(StubServer.Call c, JsonObject user) {
        return StubServer.ok(c.store.checkSms(text(user, "mobile"), c.str("verify")));
    }

    JsonObject abnCount(StubServer.Call c) {
        JsonObject num = new JsonObject();
        num.addProperty("num", abnBills(c).size());
        return StubServer.ok(num);
    }

    /** The vehicle's orders whose payment still waits for a receiving card. */
    private static List<JsonObject> abnBills(StubServer.Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : c.store.where("abnBills", "vhcId", c.str("vhc_id"))) {
            if (text(e, "account_id").isEmpty()) {
                list.add(e);
            }
        }
        return list;
    }

    /** Data: whether the lock is the one customer service gave; a right one unlocks solveAbnBill. */
    JsonObject checkLock(StubServer.Call c) {
        JsonElement lock = c.store.section("abnLocks").get(c.str("vhc_id"));
        boolean right = lock != null && text(lock.getAsJsonObject(), "lock").equals(c.str("lock"));
        if (right) {
            lock.getAsJsonObject().addProperty("unlocked", true);
        }
        return StubServer.ok(right);
    }

    /** Moves the payment of the flagged orders in ids to the card account_id, once per unlock. */
    JsonObject solveAbn(StubServer.Call c) {
        JsonElement lock = c.store.section("abnLocks").get(c.str("vhc_id"));
        if (lock == null || !lock.getAsJsonObject().has("unlocked")) {
            return StubServer.fail(1008, "请先输入客服提供的解锁码");
        }
        JsonObject user = c.store.find("users", "vhcId", c.str("vhc_id"));
        JsonObject card = c.store.find("ebanks", "ebank_id", c.str("account_id"));
        if (card == null || !text(card, "userId").equals(text(user, "userId"))) {
            return StubServer.fail(1004, "收款银行卡不存在");
        }
        List<JsonObject> bills = new ArrayList<>();
        List<JsonObject> flagged = abnBills(c);
        for (String id : Arrays.asList(String.valueOf(c.str("ids")).split(","))) {
            JsonObject bill = null;
            for (JsonObject e : flagged) {
                bill = text(e, "id").equals(id) ? e : bill;
            }
            if (bill == null) {
                return StubServer.fail(1009, "运单" + id + "无需修改收款账户");
            }
            bills.add(bill);
        }
        for (JsonObject bill : bills) {
            bill.addProperty("account_id", text(card, "ebank_id"));
        }
        lock.getAsJsonObject().remove("unlocked");
        return StubServer.ok(bills.size());
    }

    /** The sums of the account's income records. */
    JsonObject income(StubServer.Call c) {
        double paid = 0;
        double unpaid = 0;
        int paidCount = 0;
        int unpaidCount = 0;
        for (JsonObject r : incomes(c)) {
            paid += r.get("paid").getAsDouble();
            unpaid += r.get("unpaid").getAsDouble();
            if (r.get("unpaid").getAsDouble() > 0) {
                unpaidCount++;
            } else {
                paidCount++;
            }
        }
        JsonObject sums = new JsonObject();
        sums.addProperty("allpaid", cents(paid + unpaid));
        sums.addProperty("paid", cents(paid));
        sums.addProperty("unpaid", cents(unpaid));
        sums.addProperty("paid_amt", paidCount);
        sums.addProperty("unPaid_amt", unpaidCount);
        return StubServer.ok(sums);
    }

    /**
     * One page of the account's income records, newest order first, after the order_id given (0: from the top); type 1
     * keeps those paid in full, another type (0 from the income list screen, 2 from the pay tab) those not fully paid,
     * no type all.
     */
    JsonObject incomeRecords(StubServer.Call c) {
        List<JsonObject> records = incomes(c);
        String type = c.str("type");
        if (type != null) {
            records.removeIf(r -> (r.get("unpaid").getAsDouble() > 0) == "1".equals(type));
        }
        return StubServer.ok(newest(records, "ord_id", c.integer("order_id", 0), PAGE));
    }

    /** The account's income records, newest order first. */
    private static List<JsonObject> incomes(StubServer.Call c) {
        return newest(c.store.where("incomes", "userId", c.str("userId")), "ord_id", 0, Integer.MAX_VALUE);
    }

    private static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The last four digits of a card number (all of a shorter one). */
    static String last4(String no) {
        return no.length() <= 4 ? no : no.substring(no.length() - 4);
    }
}
