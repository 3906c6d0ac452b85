/*
 * Part of the stand-in platform server (see StubServer): the account area. The token for the
 * encrypted envelope, the login (plate number + the MD5 of the password, as LoginRequest sends it)
 * and the app version check.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

public class UserMethods implements StubServer.Area {
    /** More wrong passwords in a row than this lock the account until the password is changed. */
    private static final int MAX_PASSWORD_ERRORS = 5;
    private static final String LOCKED = "密码错误次数过多，账号已锁定，请修改密码";

    @Override
    public void register(Map<String, StubServer.Method> m) {
        m.put("AppSecurityService.getToken", this::getToken);
        m.put("AppService.login", this::login);
        m.put("versionService.getVersion", this::getVersion);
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
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("pwdErrors");
        return StubServer.ok(info);
    }

    /** The newest version for the app type asked (4: this app), or no data when there is none. */
    JsonObject getVersion(StubServer.Call c) {
        return StubServer.ok(c.store.section("versions").get(String.valueOf(c.integer("type", 4))));
    }
}
