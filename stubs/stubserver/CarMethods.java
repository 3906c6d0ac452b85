/*
 * Part of the stand-in platform server (see StubServer): vehicle, drivers, often-run cities, agents and routes.
 * The vehicle is the account in "users" (by vhcId); its drivers are "drivers" linked by "vhcDrivers", the default one
 * being the account's driver_id; papers are "licences" (by vhcId or driverId) pointing at uploaded "files"; often-run
 * cities are "oftenCities" of "regions" cities; agents are "agents", an account's authorisations "accredits" and its
 * authorised routes "haulways".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static stubserver.Store.empty;

public class CarMethods implements StubServer.Area {
    /** Request field of each vehicle paper -> its code (PictureItem). */
    private static final Map<String, String> VHC_PAPERS = new LinkedHashMap<>();
    /** Request fields of the driver papers (updateDriverLic, then carRegisterDriver's names) -> code. */
    private static final Map<String, String> DRIVER_PAPERS = new LinkedHashMap<>();
    /** Agent right codes -> the names the agent list shows. */
    private static final Map<String, String> RIGHT_NAMES = new LinkedHashMap<>();
    private static final int PAGE = 10;

    static {
        VHC_PAPERS.put("vhcLicenceId", "VHC_LICENCE");
        VHC_PAPERS.put("roadLicenceId", "ROAD_LICENCE");
        VHC_PAPERS.put("insuranceId", "INSURANCE");
        VHC_PAPERS.put("mancarId", "MANCAR");
        VHC_PAPERS.put("vhcPurchaseTaxId", "VHC_PURCHASE_TAX");
        VHC_PAPERS.put("sweepId", "SWEEP");
        DRIVER_PAPERS.put("driverLicenceId", "DRIVER_LICENCE");
        DRIVER_PAPERS.put("driverHeaderId", "DRIVER_HEADER");
        DRIVER_PAPERS.put("driverIdcardId", "DRIVER_IDCARD");
        DRIVER_PAPERS.put("driverIdcardReId", "DRIVER_IDCARD_RE");
        DRIVER_PAPERS.put("driverCertId", "DRIVER_CERT");
        DRIVER_PAPERS.put("driverImgId", "DRIVER_LICENCE");
        DRIVER_PAPERS.put("headImgId", "DRIVER_HEADER");
        DRIVER_PAPERS.put("idCardImgId", "DRIVER_IDCARD");
        DRIVER_PAPERS.put("qualificationId", "DRIVER_CERT");
        RIGHT_NAMES.put("1", "接单");
        RIGHT_NAMES.put("5", "线上收款");
        RIGHT_NAMES.put("6", "线下收款");
    }

    /** Mobiles whose new-driver SMS code was verified: only these may be registered as drivers. */
    private final Set<String> verifiedMobiles = new HashSet<>();

    @Override
    public void register(Map<String, StubServer.Method> m) {
        m.put("vhcService.getVhcStatus", this::vhcStatus);
        m.put("vhcService.updateVhcInfo", this::updateVhcInfo);
        m.put("vhcService.getVhcLics", c -> papers(c, "vhcId", c.str("vhcId")));
        m.put("vhcService.getDriverLics", c -> papers(c, "driverId", c.str("driverId")));
        m.put("vhcService.updateVhcLic", c -> savePapers(c, "vhcId", c.str("vhcId"), VHC_PAPERS));
        m.put("vhcService.updateDriverLic", c -> savePapers(c, "driverId", c.str("driverId"), DRIVER_PAPERS));
        m.put("userService.searchCarDriver", this::vehicleDrivers);
        m.put("vhcService.searchCarDriver", this::searchDrivers);
        m.put("userService.vhcChoiceDriver", this::choiceDriver);
        m.put("userService.sendDriRegeditCode", c -> sendCode(c, c.str("mobile")));
        m.put("userService.verifyDriRegeditCode", this::verifyNewDriver);
        m.put("userService.carRegisterDriver", this::registerDriver);
        m.put("userService.changeDriverMobile_sendVerify", c -> driverCall(c, d -> sendCode(c, d.get("mobile").getAsString())));
        m.put("userService.changeDriverMobile_checkVerify", c -> driverCall(c,
                d -> StubServer.ok(c.store.checkSms(d.get("mobile").getAsString(), c.str("verify")))));
        m.put("userService.changeDriverMobile_newVerify", this::newMobileCode);
        m.put("userService.changeDriverMobile", this::changeMobile);
        m.put("UserService.delDriver_sendSmsCode", this::deleteCode);
        m.put("UserService.deleteDriver", this::deleteDriver);
        m.put("vhcRegionService.getCityList", this::cityList);
        m.put("vhcRegionService.addCity", this::addCity);
        m.put("vhcRegionService.delCity", this::delCity);
        m.put("AppAgentService.listAgent", this::listAgent);
        m.put("AppAgentService.searchAgent", this::searchAgent);
        m.put("AppAgentService.getNewAgentInfo", c -> agentCall(c, a -> StubServer.ok(newAgentInfo(c, a))));
        m.put("AppAgentService.getAgentInfo", c -> agentCall(c, a -> StubServer.ok(agentInfo(c, a))));
        m.put("AppAgentService.accredit", c -> agentCall(c, a -> accredit(c, a)));
        m.put("AppAgentService.listHaulway", this::listHaulway);
        m.put("AppAgentService.addHaulway", c -> agentCall(c, a -> addHaulway(c, a)));
        m.put("AppAgentService.deleteHaulway", this::deleteHaulway);
    }

    // ---- vehicle ----

    /** Saves the sent vehicle fields (ids of the "dicts" entries, load in tonnes and cubic metres). */
    JsonObject updateVhcInfo(StubServer.Call c) {
        JsonObject user = c.store.find("users", "vhcId", c.str("vhcId"));
        if (user == null) {
            return StubServer.fail(500, "车辆不存在");
        }
        String[][] fields = {{"carTypeId", "carTypeId"}, {"carBoardTypeId", "boardTypeId"},
                {"carBoardLenthId", "boardLengthId"}, {"carBoardWidthId", "boardWidthId"},
                {"carBoxHeightId", "carBoxHeightId"}};
        for (String[] f : fields) {
            if (c.str(f[0]) != null) {
                user.addProperty(f[1], c.integer(f[0], 0));
            }
        }
        if (c.str("maxLoadWeight") != null) {
            user.addProperty("maxWeight", Double.parseDouble(c.str("maxLoadWeight")));
        }
        if (c.str("maxLoadVolume") != null) {
            user.addProperty("maxVolume", Double.parseDouble(c.str("maxLoadVolume")));
        }
        return StubServer.ok(true);
    }

    /** The papers of the vehicle or driver, as PictureItem reads them. */
    JsonObject papers(StubServer.Call c, String owner, String id) {
        JsonArray list = new JsonArray();
        for (JsonObject p : c.store.where("licences", owner, id)) {
            JsonObject item = p.deepCopy();
            item.remove(owner);
            list.add(item);
        }
        return StubServer.ok(list);
    }

    /** Each sent non-zero file id becomes the owner's paper of that code, waiting for review (status 0). */
    static JsonObject savePapers(StubServer.Call c, String owner, String id, Map<String, String> codes) {
        for (Map.Entry<String, String> e : codes.entrySet()) {
            String fileId = c.str(e.getKey());
            if (fileId == null || "0".equals(fileId)) {
                continue;
            }
            JsonObject file = c.store.find("files", "id", fileId);
            if (file == null) {
                return StubServer.fail(400, "图片不存在，请重新上传");
            }
            JsonObject paper = null;
            for (JsonObject p : c.store.where("licences", owner, id)) {
                if (is(p, "code", e.getValue())) {
                    paper = p;
                }
            }
            if (paper == null) {
                paper = new JsonObject();
                paper.addProperty(owner, id);
                paper.addProperty("code", e.getValue());
                c.store.list("licences").add(paper);
            }
            paper.addProperty("fileId", file.get("id").getAsString());
            paper.addProperty("guid", file.get("guid").getAsString());
            paper.addProperty("filePath", file.get("path").getAsString());
            paper.addProperty("status", 0);
            paper.addProperty("fileStatus", true);
        }
        return StubServer.ok(true);
    }

    // ---- drivers ----

    /** The vehicle's drivers, the account's own driver flagged as default. */
    JsonObject vehicleDrivers(StubServer.Call c) {
        JsonObject user = c.store.find("users", "vhcId", c.str("vhcId"));
        if (user == null) {
            return StubServer.fail(500, "车辆不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject link : c.store.where("vhcDrivers", "vhcId", c.str("vhcId"))) {
            JsonObject d = c.store.find("drivers", "id", link.get("driverId").getAsString());
            list.add(driver(d, is(user, "driver_id", d.get("id").getAsString())));
        }
        return StubServer.ok(list);
    }

    /** Drivers whose name holds driverName and whose mobile is mobile (each when sent), by id after id, a page at a time. */
    JsonObject searchDrivers(StubServer.Call c) {
        String name = c.str("driverName");
        String mobile = c.str("mobile");
        int after = c.integer("id", 0);
        JsonArray list = new JsonArray();
        for (JsonObject d : c.store.all("drivers")) {
            if ((name == null || d.get("driverName").getAsString().contains(name))
                    && (mobile == null || is(d, "mobile", mobile))
                    && d.get("id").getAsInt() > after && list.size() < PAGE) {
                list.add(driver(d, false));
            }
        }
        return StubServer.ok(list);
    }

    /** addFlag true links the driver to the vehicle; false makes a linked driver the account's default driver. */
    JsonObject choiceDriver(StubServer.Call c) {
        JsonObject user = c.store.find("users", "vhcId", c.str("vhcId"));
        JsonObject d = c.store.find("drivers", "id", c.str("driverId"));
        if (user == null || d == null) {
            return StubServer.fail(1002, "司机不存在");
        }
        JsonObject link = link(c, c.str("vhcId"), c.str("driverId"));
        if ("true".equals(c.str("addFlag"))) {
            if (link != null) {
                return StubServer.fail(1004, "该司机已是本车司机");
            }
            link(c.store, user, d.get("id").getAsString());
            return StubServer.ok(true);
        }
        if (link == null) {
            return StubServer.fail(1002, "该司机不是本车司机");
        }
        user.addProperty("driver_id", d.get("id").getAsString());
        user.addProperty("driver_name", d.get("driverName").getAsString());
        user.addProperty("drive_mobile", d.get("mobile").getAsString());
        user.addProperty("driver_status", d.get("driverStatus").getAsInt());
        user.addProperty("guid", d.get("guid").getAsString());
        return StubServer.ok(true);
    }

    JsonObject sendCode(StubServer.Call c, String mobile) {
        return empty(mobile) ? StubServer.fail(1000, "请输入手机号") : c.sendSms(mobile);
    }

    JsonObject verifyNewDriver(StubServer.Call c) {
        JsonObject refused = c.refuseCode(c.str("mobile"), c.str("code"), 1001);
        if (refused != null) {
            return refused;
        }
        verifiedMobiles.add(c.str("mobile"));
        return StubServer.ok(true);
    }

    /** A new driver with the verified mobile and the sent papers, linked to the account's vehicle. */
    JsonObject registerDriver(StubServer.Call c) {
        JsonObject user = c.store.find("users", "userId", c.str("userId"));
        if (user == null) {
            return StubServer.fail(500, "账号不存在");
        }
        String mobile = c.str("mobile");
        if (!verifiedMobiles.contains(mobile)) {
            return StubServer.fail(1001, "请先获取验证码");
        }
        if (c.store.find("drivers", "mobile", mobile) != null) {
            return StubServer.fail(1003, "该手机号已被注册");
        }
        String id = addDriver(c.store, mobile, 1).get("id").getAsString();
        link(c.store, user, id);
        verifiedMobiles.remove(mobile);
        JsonObject saved = savePapers(c, "driverId", id, DRIVER_PAPERS);
        return saved.get("isSuccess").getAsBoolean() ? StubServer.ok(true) : saved;
    }

    JsonObject newMobileCode(StubServer.Call c) {
        if (c.store.find("drivers", "mobile", c.str("new_mobile")) != null) {
            return StubServer.fail(1003, "该手机号已被注册");
        }
        return driverCall(c, d -> sendCode(c, c.str("new_mobile")));
    }

    /** With the new mobile's code the driver's mobile changes (and the account's, for its own driver). */
    JsonObject changeMobile(StubServer.Call c) {
        return driverCall(c, d -> {
            String mobile = c.str("new_mobile");
            if (!c.store.checkSms(mobile, c.str("verify"))) {
                return StubServer.ok(false);
            }
            d.addProperty("mobile", mobile);
            JsonObject user = c.store.find("users", "vhcId", c.str("vhc_id"));
            if (user != null && is(user, "driver_id", d.get("id").getAsString())) {
                user.addProperty("drive_mobile", mobile);
            }
            return StubServer.ok(true);
        });
    }

    /** The code for deleting a driver goes to the account holder's mobile (driver_id carries the user id). */
    JsonObject deleteCode(StubServer.Call c) {
        JsonObject user = c.store.find("users", "userId", c.str("driver_id"));
        return user == null ? StubServer.fail(500, "账号不存在") : sendCode(c, user.get("mobile").getAsString());
    }

    JsonObject deleteDriver(StubServer.Call c) {
        JsonObject user = c.store.find("users", "userId", c.str("user_id"));
        if (user == null) {
            return StubServer.fail(500, "账号不存在");
        }
        if (!c.store.checkSms(user.get("mobile").getAsString(), c.str("sms_code"))) {
            return StubServer.fail(1001, "验证码错误");
        }
        JsonObject link = link(c, user.get("vhcId").getAsString(), c.str("driver_id"));
        if (link == null) {
            return StubServer.fail(1002, "该司机不是本车司机");
        }
        if (is(user, "driver_id", c.str("driver_id"))) {
            return StubServer.fail(1006, "当前司机不能删除，请先更换当前司机");
        }
        c.store.list("vhcDrivers").remove(link);
        return StubServer.ok(true);
    }

    /** A new driver with the mobile (no name yet) in the status given (0 with a new account, 1 新注册). */
    static JsonObject addDriver(Store store, String mobile, int status) {
        JsonObject d = new JsonObject();
        d.addProperty("id", String.valueOf(store.nextId("drivers", "id")));
        d.addProperty("driverName", "");
        d.addProperty("mobile", mobile);
        d.addProperty("driverStatus", status);
        d.addProperty("guid", Store.guid());
        store.list("drivers").add(d);
        return d;
    }

    /** Makes the driver one of the account's vehicle's drivers. */
    static void link(Store store, JsonObject user, String driverId) {
        JsonObject link = new JsonObject();
        link.addProperty("vhcId", user.get("vhcId").getAsInt());
        link.addProperty("driverId", driverId);
        store.list("vhcDrivers").add(link);
    }

    private JsonObject driverCall(StubServer.Call c, Function<JsonObject, JsonObject> then) {
        return c.with("drivers", "id", c.str("driver_id"), 1002, "司机不存在", then);
    }

    private JsonObject driver(JsonObject d, boolean isDefault) {
        JsonObject r = d.deepCopy();
        r.addProperty("driverId", d.get("id").getAsString());
        r.addProperty("isDefaultDriver", isDefault ? 1 : 0);
        return r;
    }

    private JsonObject link(StubServer.Call c, String vhcId, String driverId) {
        return first(c, "vhcDrivers", "vhcId", vhcId, "driverId", driverId);
    }

    // ---- often-run cities ----

    /**
     * The vehicle's state as Home's prompts read it (entity/VhcStatus): vhc_status 0 no papers, 1 all
     * passed, 3 some in review, 4 some rejected; city_status 1 once the account has an often-run
     * city; driver_status 1 while the account has a driver.
     */
    JsonObject vhcStatus(StubServer.Call c) {
        JsonObject user = c.store.find("users", "vhcId", c.str("vhc_id"));
        if (user == null) {
            return StubServer.fail(500, "车辆不存在");
        }
        List<JsonObject> papers = c.store.where("licences", "vhcId", c.str("vhc_id"));
        int vhc = papers.isEmpty() ? 0 : 1;
        for (JsonObject paper : papers) {
            int status = Store.integer(paper, "status");
            vhc = status < 0 ? 4 : status == 0 && vhc != 4 ? 3 : vhc;
        }
        JsonObject status = new JsonObject();
        status.addProperty("vhc_status", vhc);
        status.addProperty("city_status", c.store.where("oftenCities", "userId", user.get("userId").getAsString()).isEmpty() ? 0 : 1);
        status.addProperty("driver_status", Store.empty(Store.text(user, "driver_id")) ? 0 : 1);
        return StubServer.ok(status);
    }

    JsonObject cityList(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject often : c.store.where("oftenCities", "userId", c.str("user_id"))) {
            list.add(c.store.find("regions", "id", often.get("cityId").getAsString()));
        }
        return StubServer.ok(list);
    }

    /** Adds the comma-separated cities to the vehicle's account (cities already there stay once). */
    JsonObject addCity(StubServer.Call c) {
        JsonObject user = c.store.find("users", "vhcId", c.str("vhcId"));
        if (user == null) {
            return StubServer.fail(500, "车辆不存在");
        }
        List<String> ids = Arrays.asList(String.valueOf(c.str("cityIds")).split(","));
        for (String id : ids) {
            JsonObject city = c.store.find("regions", "id", id.trim());
            if (city == null || city.get("type").getAsInt() != 36) {
                return StubServer.fail(400, "城市不存在: " + id);
            }
        }
        for (String id : ids) {
            if (often(c, user.get("userId").getAsString(), id.trim()) == null) {
                JsonObject often = new JsonObject();
                often.addProperty("userId", user.get("userId").getAsInt());
                often.addProperty("cityId", id.trim());
                c.store.list("oftenCities").add(often);
            }
        }
        return StubServer.ok(true);
    }

    JsonObject delCity(StubServer.Call c) {
        JsonObject often = often(c, c.str("user_id"), c.str("cityId"));
        if (often == null) {
            return StubServer.fail(404, "没有这个常跑城市");
        }
        c.store.list("oftenCities").remove(often);
        return StubServer.ok(true);
    }

    private JsonObject often(StubServer.Call c, String userId, String cityId) {
        return first(c, "oftenCities", "userId", userId, "cityId", cityId);
    }

    // ---- agents and routes ----

    /** The agents the account has added, as CarnetInfo reads them. */
    JsonObject listAgent(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject acc : c.store.where("accredits", "userId", c.str("user_id"))) {
            if (list.size() < c.integer("load_size", PAGE)) {
                JsonObject agent = c.store.find("agents", "id", acc.get("agentId").getAsString());
                JsonObject r = new JsonObject();
                r.addProperty("id", agent.get("id").getAsLong());
                r.addProperty("name", agent.get("name").getAsString());
                r.addProperty("accredit", acc.get("accredit").getAsBoolean() ? 1 : 0);
                r.addProperty("accredit_lines", lines(c, c.str("user_id"), agent.get("id").getAsString()).size());
                List<String> names = new ArrayList<>();
                for (String code : rights(acc)) {
                    names.add(RIGHT_NAMES.get(code));
                }
                r.addProperty("rule_name", String.join(",", names));
                list.add(r);
            }
        }
        return StubServer.ok(list);
    }

    /** Agents whose name, address or contacts hold the search text. */
    JsonObject searchAgent(StubServer.Call c) {
        String text = String.valueOf(c.str("search"));
        JsonArray list = new JsonArray();
        for (JsonObject agent : c.store.all("agents")) {
            String contact = contact(agent);
            if ((agent.get("name").getAsString().contains(text) || agent.get("address").getAsString().contains(text)
                    || contact.contains(text)) && list.size() < c.integer("load_size", PAGE)) {
                JsonObject r = new JsonObject();
                r.addProperty("id", agent.get("id").getAsString());
                r.addProperty("name", agent.get("name").getAsString());
                r.addProperty("accredits", accreditUsers(c, agent));
                r.addProperty("contact", contact);
                r.addProperty("address", agent.get("address").getAsString());
                r.addProperty("isAuth", accreditOf(c, c.str("user_id"), agent) != null ? 1 : 0);
                list.add(r);
            }
        }
        return StubServer.ok(list);
    }

    /** The agent before it is added: its details and the rights it can be given. */
    private JsonObject newAgentInfo(StubServer.Call c, JsonObject agent) {
        JsonObject r = agentBase(c, agent);
        r.addProperty("id", agent.get("id").getAsString());
        r.add("rights", rightFlags(agent, accreditOf(c, c.str("user_id"), agent)));
        return r;
    }

    /** The added agent, as CarnetDetailInfo reads it. */
    private JsonObject agentInfo(StubServer.Call c, JsonObject agent) {
        JsonObject acc = accreditOf(c, c.str("user_id"), agent);
        JsonObject r = agentBase(c, agent);
        JsonArray lines = new JsonArray();
        for (JsonObject line : lines(c, c.str("user_id"), agent.get("id").getAsString())) {
            JsonObject l = new JsonObject();
            l.addProperty("start", line.get("startName").getAsString());
            l.addProperty("end", line.get("endName").getAsString());
            lines.add(l);
        }
        r.add("accreditLines", lines);
        r.addProperty("accredit", acc != null && acc.get("accredit").getAsBoolean());
        r.addProperty("orderRight", agent.get("orderRight").getAsBoolean());
        r.addProperty("receiptRight", agent.get("receiptRight").getAsBoolean());
        r.add("right", rightFlags(agent, acc));
        return r;
    }

    /** Adds the agent (first time) or changes its authorisation and rights (comma-separated codes 1, 5, 6). */
    private JsonObject accredit(StubServer.Call c, JsonObject agent) {
        if (c.store.find("users", "userId", c.str("user_id")) == null) {
            return StubServer.fail(500, "账号不存在");
        }
        JsonObject acc = accreditOf(c, c.str("user_id"), agent);
        if (acc == null) {
            acc = new JsonObject();
            acc.addProperty("userId", c.integer("user_id", 0));
            acc.addProperty("agentId", agent.get("id").getAsString());
            c.store.list("accredits").add(acc);
        }
        acc.addProperty("accredit", "true".equals(c.str("accredit")));
        acc.addProperty("rights", c.str("rights") == null ? "" : c.str("rights"));
        return StubServer.ok(true);
    }

    JsonObject listHaulway(StubServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject line : lines(c, c.str("user_id"), c.str("agent_id"))) {
            JsonObject l = line.deepCopy();
            l.remove("userId");
            l.remove("agentId");
            list.add(l);
        }
        return StubServer.ok(list);
    }

    /** Routes from startReg to each of endRegs ([{endReg, gb}], gb true: both ways) for an added agent. */
    private JsonObject addHaulway(StubServer.Call c, JsonObject agent) {
        if (accreditOf(c, c.str("user_id"), agent) == null) {
            return StubServer.fail(400, "请先添加该车网代");
        }
        JsonObject start = c.store.find("regions", "id", c.str("startReg"));
        if (start == null) {
            return StubServer.fail(400, "请选择始发地");
        }
        JsonArray ends = JsonParser.parseString(String.valueOf(c.str("endRegs"))).getAsJsonArray();
        if (ends.size() == 0) {
            return StubServer.fail(400, "请选择目的地");
        }
        for (JsonElement e : ends) {
            JsonObject end = c.store.find("regions", "id", e.getAsJsonObject().get("endReg").getAsString());
            if (end == null) {
                return StubServer.fail(400, "目的地不存在");
            }
            JsonObject line = null;
            for (JsonObject l : lines(c, c.str("user_id"), agent.get("id").getAsString())) {
                if (is(l, "startName", start.get("name").getAsString()) && is(l, "endName", end.get("name").getAsString())) {
                    line = l;
                }
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("id", c.store.nextId("haulways", "id"));
                line.addProperty("userId", c.integer("user_id", 0));
                line.addProperty("agentId", agent.get("id").getAsString());
                line.addProperty("startName", start.get("name").getAsString());
                line.addProperty("endName", end.get("name").getAsString());
                c.store.list("haulways").add(line);
            }
            line.addProperty("gb", e.getAsJsonObject().get("gb").getAsBoolean() ? 1 : 0);
        }
        return StubServer.ok(true);
    }

    JsonObject deleteHaulway(StubServer.Call c) {
        JsonObject line = c.store.find("haulways", "id", c.str("id"));
        if (line == null || !is(line, "userId", c.str("user_id"))) {
            return StubServer.fail(404, "路线不存在");
        }
        c.store.list("haulways").remove(line);
        return StubServer.ok(true);
    }

    private JsonObject agentCall(StubServer.Call c, Function<JsonObject, JsonObject> then) {
        String id = c.str("agent_id") != null ? c.str("agent_id") : c.str("id");
        return c.with("agents", "id", id, 404, "车网代不存在", then);
    }

    private JsonObject agentBase(StubServer.Call c, JsonObject agent) {
        JsonObject r = new JsonObject();
        r.addProperty("name", agent.get("name").getAsString());
        r.addProperty("accredit_users", accreditUsers(c, agent));
        r.addProperty("remark", agent.get("remark").getAsString());
        r.addProperty("address", agent.get("address").getAsString());
        r.add("contact", agent.get("contact").deepCopy());
        return r;
    }

    /** The rights the agent offers (1 with orders, 5 and 6 with receipts), flag 1 where the account granted it. */
    private JsonArray rightFlags(JsonObject agent, JsonObject acc) {
        List<String> granted = acc == null ? new ArrayList<>() : rights(acc);
        JsonArray list = new JsonArray();
        for (String code : RIGHT_NAMES.keySet()) {
            if ("1".equals(code) ? agent.get("orderRight").getAsBoolean() : agent.get("receiptRight").getAsBoolean()) {
                JsonObject r = new JsonObject();
                r.addProperty("code", Integer.parseInt(code));
                r.addProperty("flag", granted.contains(code) ? 1 : 0);
                list.add(r);
            }
        }
        return list;
    }

    private List<String> rights(JsonObject acc) {
        List<String> codes = new ArrayList<>();
        for (String code : acc.get("rights").getAsString().split(",")) {
            if (RIGHT_NAMES.containsKey(code.trim())) {
                codes.add(code.trim());
            }
        }
        return codes;
    }

    private int accreditUsers(StubServer.Call c, JsonObject agent) {
        int n = 0;
        for (JsonObject acc : c.store.where("accredits", "agentId", agent.get("id").getAsString())) {
            if (acc.get("accredit").getAsBoolean()) {
                n++;
            }
        }
        return n;
    }

    private JsonObject accreditOf(StubServer.Call c, String userId, JsonObject agent) {
        return first(c, "accredits", "userId", userId, "agentId", agent.get("id").getAsString());
    }

    private String contact(JsonObject agent) {
        List<String> parts = new ArrayList<>();
        for (JsonElement e : agent.getAsJsonArray("contact")) {
            parts.add(e.getAsJsonObject().get("name").getAsString() + " " + e.getAsJsonObject().get("phone").getAsString());
        }
        return String.join(",", parts);
    }

    private List<JsonObject> lines(StubServer.Call c, String userId, String agentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject line : c.store.where("haulways", "userId", userId)) {
            if (is(line, "agentId", agentId)) {
                list.add(line);
            }
        }
        return list;
    }

    // ---- store helpers ----

    /** The first record of the list with both fields at these values, or null. */
    private static JsonObject first(StubServer.Call c, String list, String field, String value, String field2, String value2) {
        for (JsonObject o : c.store.where(list, field, value)) {
            if (is(o, field2, value2)) {
                return o;
            }
        }
        return null;
    }

    private static boolean is(JsonObject o, String field, String value) {
        JsonElement v = o.get(field);
        return v != null && !v.isJsonNull() && value != null && v.getAsString().equals(value);
    }
}
