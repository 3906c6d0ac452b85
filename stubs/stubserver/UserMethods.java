/*
 * Part of the stand-in platform server (see StubServer): the account area. The token for the
 * encrypted envelope, the login (plate number + the MD5 of the password, as LoginRequest sends it),
 * the app version check, registering a vehicle (SMS code, details, papers), the account papers,
 * passwords (forgotten by SMS, changed while signed in), the registered phone, the agreement pages
 * (/agrmt.action?type=...) and the orders' transport contracts.
 */
package stubserver;

import com.brimerio.ghy.vhc.common.util.MD5Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static stubserver.Store.empty;
import static stubserver.Store.number;
import static stubserver.Store.text;

public class UserMethods implements StubServer.Area {
    /** More wrong passwords in a row than this lock the account until the password is changed. */
    private static final int MAX_PASSWORD_ERRORS = 5;
    private static final String LOCKED = "密码错误次数过多，账号已锁定，请修改密码";
    /** Registration papers (RegistCarCardActivity's fields) of the vehicle and of its driver -> PictureItem code. */
    private static final Map<String, String> REG_VHC_PAPERS = new LinkedHashMap<>();
    private static final Map<String, String> REG_DRIVER_PAPERS = new LinkedHashMap<>();
    /** Account papers (UpAccountActivity's fields) of the vehicle and of its driver -> PictureItem code. */
    private static final Map<String, String> UP_VHC_PAPERS = new LinkedHashMap<>();
    private static final Map<String, String> UP_DRIVER_PAPERS = new LinkedHashMap<>();

    static {
        REG_VHC_PAPERS.put("drivingLicenseImgId", "VHC_LICENCE");
        REG_VHC_PAPERS.put("roadTransportImgId", "ROAD_LICENCE");
        REG_VHC_PAPERS.put("insuranceImgId", "INSURANCE");
        REG_DRIVER_PAPERS.put("driverImgId", "DRIVER_LICENCE");
        REG_DRIVER_PAPERS.put("headImgId", "DRIVER_HEADER");
        REG_DRIVER_PAPERS.put("driverIdcardFt", "DRIVER_IDCARD");
        REG_DRIVER_PAPERS.put("driverIdcardRe", "DRIVER_IDCARD_RE");
        REG_DRIVER_PAPERS.put("driverCert", "DRIVER_CERT");
        UP_VHC_PAPERS.put("mancarImgId", "MANCAR");
        UP_VHC_PAPERS.put("carTaxImg", "VHC_PURCHASE_TAX");
        UP_VHC_PAPERS.put("carBoardImg", "SWEEP");
        UP_VHC_PAPERS.put("roadTransportImgId", "ROAD_LICENCE");
        UP_VHC_PAPERS.put("insuranceImgId", "INSURANCE");
        UP_DRIVER_PAPERS.put("idcardImg", "DRIVER_IDCARD");
    }

    /** Accounts whose old phone passed its code: only these may move to a new phone. */
    private final Set<String> oldPhoneChecked = new HashSet<>();

    @Override
    public void register(Map<String, StubServer.Method> m) {
        m.put("AppSecurityService.getToken", this::getToken);
        m.put("AppService.login", this::login);
        m.put("versionService.getVersion", this::getVersion);
        m.put("userService.validateCarNo", c -> StubServer.ok(c.store.find("users", "name", c.str("carNo")) != null));
        m.put("UserService.validateMobilePlate", this::validateMobilePlate);
        m.put("userService.sendRegisterCode", this::sendRegisterCode);
        m.put("userService.validateRegisterCode", c -> checkCode(c, c.str("mobile"), c.str("smsCode"), call -> StubServer.ok(true)));
        m.put("userService.carRegister", this::carRegister);
        m.put("userService.userUpgrade", this::userUpgrade);
        m.put("userService.sendSmsCode", this::sendSmsCode);
        m.put("userService.validateSmsCode", this::validateSmsCode);
        m.put("userService.resetPassword", this::resetPassword);
        m.put("userService.updatePassword", this::updatePassword);
        m.put("userService.changeMobile_sendVerify", c -> withUser(c, u -> c.sendSms(u.get("mobile").getAsString())));
        m.put("userService.changeMobile_checkVerify", this::checkOldPhone);
        m.put("userService.changeMobile_newVerify", this::newPhoneCode);
        m.put("userService.changeMobile", this::changeMobile);
        m.put("PrcTransportService.viewTplWithOrderId", c -> contract(c, null));
        m.put("PrcTransportService.getVhcContract", c -> contract(c, c.str("user_id")));
    }

    JsonObject getToken(StubServer.Call c) {
        return StubServer.ok(c.store.newToken(c.integer("user_id", 0)));
    }

    /** Answers the UserInfo of the account, or 1005 (no such plate), 1006 (wrong, data = count), 1007 (locked). */
    JsonObject login(StubServer.Call c) {
        JsonObject user = c.store.find("users", "name", c.str("carNo"));
        if (user == null) {
            return StubServer.fail(1005, "该车牌号尚未注册");
        }
        int errors = user.has("pwdErrors") ? user.get("pwdErrors").getAsInt() : 0;
        if (errors > MAX_PASSWORD_ERRORS) {
            return StubServer.fail(1007, LOCKED);
        }
        if (!user.get("password").getAsString().equalsIgnoreCase(c.str("password"))) {
            user.addProperty("pwdErrors", ++errors);
            return errors > MAX_PASSWORD_ERRORS ? StubServer.fail(1007, LOCKED) : StubServer.fail(1006, "密码错误", errors);
        }
        user.addProperty("pwdErrors", 0);
        return StubServer.ok(info(user));
    }

    /** The account as UserInfo reads it: the record without its password fields. */
    static JsonObject info(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("pwdErrors");
        return info;
    }

    /**
     * The newest version for the app type asked (4: this app), or no data when there is none. A
     * download path is answered as a full address on this server, as the app downloads it as given.
     */
    JsonObject getVersion(StubServer.Call c) {
        JsonElement version = c.store.section("versions").get(String.valueOf(c.integer("type", 4)));
        if (version == null || !version.getAsJsonObject().get("url").getAsString().startsWith("/")) {
            return StubServer.ok(version);
        }
        JsonObject answer = version.getAsJsonObject().deepCopy();
        answer.addProperty("url", StubServer.address(answer.get("url").getAsString()));
        return StubServer.ok(answer);
    }

    // ---- registering ----

    /** 1001 when this phone's push id is already bound to a vehicle: the app asks before registering another. */
    JsonObject validateMobilePlate(StubServer.Call c) {
        JsonObject bound = c.store.find("pushBinds", "regId", c.str("regId"));
        JsonObject user = bound == null ? null : c.store.find("users", "userId", bound.get("userId").getAsString());
        if (user != null) {
            return StubServer.fail(1001, "本机已注册车辆" + user.get("name").getAsString() + "，是否继续注册新车辆？");
        }
        return StubServer.ok(true);
    }

    /** A code to a phone no account holds yet; 1004 when one does. */
    JsonObject sendRegisterCode(StubServer.Call c) {
        String mobile = c.str("mobile");
        if (empty(mobile)) {
            return StubServer.fail(1002, "请输入手机号");
        }
        if (c.store.find("users", "mobile", mobile) != null) {
            return StubServer.fail(1004, "该手机号已被注册");
        }
        return c.sendSms(mobile);
    }

    /** 1000 when no code was sent to the phone, 1001 when the code is not the one sent, else what then answers. */
    private static JsonObject checkCode(StubServer.Call c, String mobile, String code, StubServer.Method then) {
        JsonObject refused = c.refuseCode(mobile, code, 1000);
        return refused != null ? refused : then.call(c);
    }

    /**
     * A new account for the plate, with the phone whose code is sent along, the password (MD5), the
     * vehicle's details (ids of the "dicts" entries), its own driver and the uploaded papers
     * (waiting for review). Answers the new account's UserInfo.
     */
    JsonObject carRegister(StubServer.Call c) {
        String carNo = c.str("carNo");
        String mobile = c.str("mobile");
        if (carNo == null || mobile == null || c.str("password") == null) {
            return StubServer.fail(1002, "注册信息不完整，请重新填写");
        }
        if (c.store.find("users", "name", carNo) != null) {
            return StubServer.fail(1003, "该车牌号已被注册");
        }
        if (c.store.find("users", "mobile", mobile) != null) {
            return StubServer.fail(1004, "该手机号已被注册");
        }
        return checkCode(c, mobile, c.str("smsCode"), call -> {
            JsonObject driver = CarMethods.addDriver(c.store, mobile, 0);
            String driverId = driver.get("id").getAsString();
            String guid = driver.get("guid").getAsString();
            JsonObject user = new JsonObject();
            user.addProperty("userId", c.store.nextId("users", "userId"));
            user.addProperty("vhcId", c.store.nextId("users", "vhcId"));
            user.addProperty("name", carNo);
            user.addProperty("password", c.str("password"));
            user.addProperty("pwdErrors", 0);
            user.addProperty("mt_name", "");
            user.addProperty("mobile", mobile);
            user.addProperty("status", 1);
            user.addProperty("level", 0);
            user.addProperty("level_name", "");
            user.addProperty("driver_id", driverId);
            user.addProperty("driver_name", "");
            user.addProperty("drive_mobile", mobile);
            user.addProperty("driver_status", 0);
            user.addProperty("guid", guid);
            user.addProperty("carTypeId", c.integer("carType", 0));
            user.addProperty("boardTypeId", c.integer("carBoardType", 0));
            user.addProperty("boardWidthId", c.integer("carBoardWidth", 0));
            user.addProperty("boardLengthId", c.integer("carBoardLenth", 0));
            user.addProperty("carBoxHeightId", c.integer("carBoxHeight", 0));
            user.addProperty("maxWeight", number(c.str("maxLoadWeight")));
            user.addProperty("maxVolume", number(c.str("maxLoadVolume")));
            user.addProperty("quote_able", 1);
            c.store.list("users").add(user);
            CarMethods.link(c.store, user, driverId);
            CarMethods.savePapers(c, "vhcId", user.get("vhcId").getAsString(), REG_VHC_PAPERS);
            CarMethods.savePapers(c, "driverId", driverId, REG_DRIVER_PAPERS);
            return StubServer.ok(info(user));
        });
    }

    /** The account papers (files uploaded before) of the account by userId, or by carNo; 1004 when none is sent. */
    JsonObject userUpgrade(StubServer.Call c) {
        JsonObject user = c.str("userId") != null ? c.store.find("users", "userId", c.str("userId"))
                : c.store.find("users", "name", c.str("carNo"));
        if (user == null) {
            return StubServer.fail(1003, "账号不存在");
        }
        boolean any = false;
        for (Map<String, String> papers : Arrays.asList(UP_VHC_PAPERS, UP_DRIVER_PAPERS)) {
            for (String field : papers.keySet()) {
                any |= c.str(field) != null && c.store.find("files", "id", c.str(field)) != null;
            }
        }
        if (!any) {
            return StubServer.fail(1004, "未找到照片");
        }
        JsonObject saved = CarMethods.savePapers(c, "vhcId", user.get("vhcId").getAsString(), UP_VHC_PAPERS);
        return saved.get("isSuccess").getAsBoolean()
                ? CarMethods.savePapers(c, "driverId", user.get("driver_id").getAsString(), UP_DRIVER_PAPERS) : saved;
    }

    // ---- passwords ----

    /** The account by carNo (else by mobile); when both are sent they must belong together. */
    private static JsonObject holder(StubServer.Call c) {
        JsonObject user = c.str("carNo") != null ? c.store.find("users", "name", c.str("carNo"))
                : c.store.find("users", "mobile", c.str("mobile"));
        if (user != null && c.str("mobile") != null && !c.str("mobile").equals(user.get("mobile").getAsString())) {
            return null;
        }
        return user;
    }

    /** A code to the account's own phone, answered with the account and that phone (ModPwdActivity.MobileObj). */
    JsonObject sendSmsCode(StubServer.Call c) {
        JsonObject user = holder(c);
        if (user == null) {
            return StubServer.fail(1002, "手机号码与该车辆不符");
        }
        String mobile = user.get("mobile").getAsString();
        c.store.sendSms(mobile);
        JsonObject answer = new JsonObject();
        answer.addProperty("user_id", user.get("userId").getAsString());
        answer.addProperty("mobile", mobile);
        return StubServer.ok(answer);
    }

    /** The code of the account's phone; answers the account's id, which the new password is set with. */
    JsonObject validateSmsCode(StubServer.Call c) {
        JsonObject user = holder(c);
        if (user == null) {
            return StubServer.fail(1002, "手机号码与该车辆不符");
        }
        return checkCode(c, user.get("mobile").getAsString(), c.str("smsCode"),
                call -> StubServer.ok(user.get("userId").getAsString()));
    }

    /** The new password with the code sent to the account's phone; it also unlocks the account. */
    JsonObject resetPassword(StubServer.Call c) {
        JsonObject user = c.store.find("users", "userId", c.str("userId"));
        if (user == null) {
            return StubServer.fail(1003, "账号不存在");
        }
        return checkCode(c, user.get("mobile").getAsString(), c.str("smsCode"), call -> setPassword(user, c.str("newPassword")));
    }

    private static JsonObject setPassword(JsonObject user, String password) {
        user.addProperty("password", MD5Util.getMD5Str(password));
        user.addProperty("pwdErrors", 0);
        return StubServer.ok(true);
    }

    /** The signed-in account's new password, given its current one (1001 when that is wrong). */
    JsonObject updatePassword(StubServer.Call c) {
        JsonObject user = c.store.find("users", "userId", c.userId);
        if (user == null || !String.valueOf(c.userId).equals(c.str("userId"))) {
            return StubServer.fail(1003, "账号不存在");
        }
        if (c.str("password") == null
                || !user.get("password").getAsString().equalsIgnoreCase(MD5Util.getMD5Str(c.str("password")))) {
            return StubServer.fail(1001, "原密码错误");
        }
        return setPassword(user, c.str("newPassword"));
    }

    // ---- registered phone ----

    /** What then answers for the account whose id is sent as user_id. */
    private static JsonObject withUser(StubServer.Call c, Function<JsonObject, JsonObject> then) {
        return c.with("users", "userId", c.str("user_id"), 1003, "账号不存在", then);
    }

    /** true when the code is the one sent to the account's current phone. */
    JsonObject checkOldPhone(StubServer.Call c) {
        return withUser(c, u -> {
            boolean ok = c.store.checkSms(u.get("mobile").getAsString(), c.str("verify"));
            if (ok) {
                oldPhoneChecked.add(c.str("user_id"));
            }
            return StubServer.ok(ok);
        });
    }

    /** A code to the new phone, once the old one passed; 1004 when another account holds the number. */
    JsonObject newPhoneCode(StubServer.Call c) {
        return withUser(c, u -> {
            if (!oldPhoneChecked.contains(c.str("user_id"))) {
                return StubServer.fail(1001, "请先验证原手机号");
            }
            JsonObject holder = c.store.find("users", "mobile", c.str("new_mobile"));
            if (holder != null && holder != u) {
                return StubServer.fail(1004, "该手机号已被注册");
            }
            return c.sendSms(c.str("new_mobile"));
        });
    }

    /**
     * With the new phone's code the account moves to the new phone; its default receiving card
     * stops being the default, to be confirmed again (the app says so before it asks).
     */
    JsonObject changeMobile(StubServer.Call c) {
        return withUser(c, u -> {
            if (!oldPhoneChecked.contains(c.str("user_id"))) {
                return StubServer.fail(1001, "请先验证原手机号");
            }
            if (!c.store.checkSms(c.str("new_mobile"), c.str("verify"))) {
                return StubServer.ok(false);
            }
            oldPhoneChecked.remove(c.str("user_id"));
            u.addProperty("mobile", c.str("new_mobile"));
            c.store.where("ebanks", "userId", u.get("userId").getAsString()).forEach(card -> card.addProperty("flag", 0));
            return StubServer.ok(true);
        });
    }

    // ---- agreements ----

    /** The agreement page of the type asked (the "agreements" section), as the web views load it. */
    static void agreement(Store store, HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String type = query == null || !query.startsWith("type=") ? "" : StubServer.decode(query.substring(5));
        JsonElement page = store.section("agreements").get(type);
        if (page == null) {
            StubServer.notFound(ex, "没有这个协议: " + type);
            return;
        }
        StubServer.send(ex, "text/html", page.getAsString());
    }

    /**
     * The transport contract of the order (the "agreements" section's "transport" page) filled in
     * with the order, its shipper and the vehicle: the one that took it, or (user_id) the one about to.
     */
    JsonObject contract(StubServer.Call c, String userId) {
        JsonObject order = c.store.find("orders", "id", c.str("order_id"));
        if (order == null) {
            return StubServer.fail(1002, "订单不存在");
        }
        String holder = userId != null ? userId : text(order, "userId");
        JsonObject user = c.store.find("users", "userId", holder);
        String html = c.store.section("agreements").get("transport").getAsString()
                .replace("{no}", text(order, "no"))
                .replace("{fromcity}", text(order, "fromcity"))
                .replace("{tocity}", text(order, "tocity"))
                .replace("{goostype}", text(order, "goostype"))
                .replace("{weight}", text(order, "weight"))
                .replace("{amount}", text(order, order.has("Action_Amount") ? "Action_Amount" : "Amount"))
                .replace("{shipper}", TranMethods.shipperName(c.store, order))
                .replace("{plate}", user == null ? "" : text(user, "name"));
        return StubServer.ok(html);
    }
}
