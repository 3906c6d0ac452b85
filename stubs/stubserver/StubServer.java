/*
 * Stand-in for the app's freight platform server (ClientAPI.SERVER_ROOT), which is not rebuilt:
 * a plain loopback HTTP server (JDK com.sun.net.httpserver + Gson) answering the app's calls
 * from the in-memory Store seeded from seed.json.
 *   /gsh-server-http/apim, /base, /batch  form posts (or gets) carrying methodIdentifier + fields
 *   /gsh-server-http/en                   without TO: SD is {"method","params"} in plain text (the
 *                                         token call); with TO, SI, L, TI: SD is AES-encrypted under
 *                                         IntefBlur(token, user id), and so is the whole reply
 *   /remoting/file/upload4mobile          multipart upload ("filedata"), answered with the stored file
 *   /filestorage/<path or guid>           the stored file's bytes
 *   /remoting/static/images/erwm/ytyewm.jpg  the fuel-station guide's picture (OilMethods)
 *   /remoting/static/app/vhc.apk          the update package the seeded version names (a placeholder)
 *   /agrmt.action?type=...                the agreement pages (UserMethods)
 *   /crm/cm/board/preview.action?pageId=..., /crm/cm/board/<picture>  the banners (AccountMethods)
 *   /wx/vhc/<page>                       the platform's pages, e.g. the violation query (ServiceMethods)
 * Replies are {"isSuccess", "code", "description", "data"}. Methods are dispatched by name to the
 * areas listed in AREAS; a method no area implements fails naming the method.
 */
package stubserver;

import com.brimerio.ghy.vhc.common.util.MD5Util;
import com.brimerio.ghy.vhc.safe.AES;
import com.brimerio.ghy.vhc.safe.IntefBlur;
import com.brimerio.ghy.vhc.safe.SHA1;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class StubServer {
    /** The JVM system property that ClientAPI.SERVER_ROOT is read from. */
    public static final String PROPERTY = "vhc.server.root";

    /** One handler class per area; a new area is one more entry here. */
    private static final List<Area> AREAS = Arrays.asList(new UserMethods(), new OrderMethods(),
            new TranMethods(), new BankMethods(), new OilMethods(), new CarMethods(), new AccountMethods(),
            new MsgMethods(), new ServiceMethods());

    /** An area registers its methods under their identifiers, e.g. "AppService.login". */
    public interface Area {
        void register(Map<String, Method> methods);
    }

    public interface Method {
        JsonObject call(Call call);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, Method> METHODS = new HashMap<>();
    private static String baseUrl;
    private static Store store;

    /** Starts the server on a free loopback port once, points ClientAPI at it and returns its base URL. */
    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        try {
            store = new Store();
            for (Area area : AREAS) {
                Map<String, Method> m = new HashMap<>();
                area.register(m);
                m.forEach((name, method) -> METHODS.put(key(name), method));
            }
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/gsh-server-http/", StubServer::api);
            server.createContext("/remoting/file/upload4mobile", ex -> send(ex, "application/json",
                    json(Files.upload(store, Form.read(ex)))));
            server.createContext("/filestorage/", ex -> Files.serve(store, ex));
            server.createContext("/remoting/static/images/erwm/ytyewm.jpg", OilMethods::guidePicture);
            server.createContext("/remoting/static/app/vhc.apk",
                    ex -> resource(ex, "vhc.apk", "application/vnd.android.package-archive"));
            server.createContext("/agrmt.action", ex -> UserMethods.agreement(store, ex));
            server.createContext(AccountMethods.BOARD, ex -> AccountMethods.board(store, ex));
            server.createContext(ServiceMethods.PAGES, ex -> ServiceMethods.page(store, ex));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty(PROPERTY, baseUrl);
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public static Store store() {
        return store;
    }

    public static JsonObject ok(Object data) {
        return reply(true, 200, "操作成功", data);
    }

    public static JsonObject fail(int code, String description) {
        return fail(code, description, null);
    }

    public static JsonObject fail(int code, String description, Object data) {
        return reply(false, code, description, data);
    }

    private static JsonObject reply(boolean success, int code, String description, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("isSuccess", success);
        r.addProperty("code", code);
        r.addProperty("description", description);
        r.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return r;
    }

    static String json(JsonObject reply) {
        return GSON.toJson(reply);
    }

    /** Service names are bean names: "AppService" and "appService" are the same. */
    private static String key(String method) {
        return method == null || method.isEmpty() ? "" : Character.toLowerCase(method.charAt(0)) + method.substring(1);
    }

    static JsonObject dispatch(String name, JsonObject params, int userId) {
        Method method = METHODS.get(key(name));
        if (method == null) {
            return fail(404, "服务端未实现方法: " + name);
        }
        return method.call(new Call(params, userId, store));
    }

    private static void api(HttpExchange ex) throws IOException {
        Form form = Form.read(ex);
        if (!ex.getRequestURI().getPath().endsWith("/en")) {
            JsonObject params = form.json();
            String name = params.has("methodIdentifier") ? params.remove("methodIdentifier").getAsString() : null;
            send(ex, "application/json", json(dispatch(name, params, -1)));
            return;
        }
        String sd = form.fields.get("SD");
        String token = form.query.get("TO");
        if (token == null) {
            // 取Token的请求不加密: {"method":"AppSecurityService.getToken","params":{"user_id":..}}
            JsonObject req = JsonParser.parseString(sd).getAsJsonObject();
            String name = req.get("method").getAsString();
            JsonObject reply = key(name).equals(key("AppSecurityService.getToken"))
                    ? dispatch(name, req.getAsJsonObject("params"), -1)
                    : fail(9004, "Token无效，请重新获取");
            send(ex, "application/json", json(reply));
            return;
        }
        Integer userId = store.tokenUser(token);
        if (userId == null) {
            send(ex, "application/json", json(fail(9004, "Token已失效，请重新获取")));
            return;
        }
        try {
            String key = new IntefBlur().decode(token, userId);
            String md5 = form.query.get("L");
            JsonObject reply;
            if (sd == null || !MD5Util.getMD5Str(sd).equals(md5)
                    || !SHA1.sign(sd + md5 + form.query.get("TI"), "", "UTF-8").equals(form.query.get("SI"))) {
                reply = fail(9002, "签名校验失败");
            } else {
                JsonObject req = JsonParser.parseString(AES.decrypt(sd, key)).getAsJsonObject();
                JsonObject params = req.has("params") ? req.getAsJsonObject("params") : new JsonObject();
                reply = dispatch(req.get("method").getAsString(), params, userId);
            }
            send(ex, "text/plain", AES.encrypt(json(reply), key));
        } catch (Exception e) {
            send(ex, "application/json", json(fail(9003, "请求无法解密: " + e.getMessage())));
        }
    }

    static void send(HttpExchange ex, String type, String body) throws IOException {
        send(ex, 200, type + ";charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** 404 with the text saying what is not there. */
    static void notFound(HttpExchange ex, String text) throws IOException {
        send(ex, 404, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A file that ships beside the seed (classpath /stubserver/<name>). */
    static void resource(HttpExchange ex, String name, String type) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            send(ex, 200, type, in.readAllBytes());
        }
    }

    /** A path on this server as the full address the app fetches it at. */
    static String address(String path) {
        return System.getProperty(PROPERTY) + path;
    }

    /** One method call as a handler sees it. userId is the token's user on /en, else -1. */
    public static class Call {
        public final JsonObject params;
        public final int userId;
        public final Store store;

        Call(JsonObject params, int userId, Store store) {
            this.params = params;
            this.userId = userId;
            this.store = store;
        }

        public String str(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int integer(String name, int def) {
            Integer n = number(name);
            return n == null ? def : n;
        }

        /** The field as a whole number, or null when it is not sent or not a number. */
        private Integer number(String name) {
            String s = str(name);
            try {
                return s == null ? null : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** The signed-in account's id: the token's user on /en, else the first of the fields sent as a number; -1 when none. */
        public int signedIn(String... fields) {
            if (userId > 0) {
                return userId;
            }
            for (String f : fields) {
                Integer id = number(f);
                if (id != null) {
                    return id;
                }
            }
            return -1;
        }

        /** The signed-in account's record (see signedIn), or null. */
        public JsonObject user(String... fields) {
            int id = signedIn(fields);
            return id <= 0 ? null : store.find("users", "userId", id);
        }

        /** What then answers for the record of the list whose field has the value; the failure when there is none. */
        public JsonObject with(String list, String field, String value, int code, String description,
                               Function<JsonObject, JsonObject> then) {
            JsonObject o = store.find(list, field, value);
            return o == null ? fail(code, description) : then.apply(o);
        }

        /** Sends a code to the number (Store.sendSms) and answers true. */
        public JsonObject sendSms(String mobile) {
            store.sendSms(mobile);
            return ok(true);
        }

        /**
         * null when the code is the last one sent to the number; else the failure: 请先获取验证码 (with noneCode) when
         * none was sent, 1001 验证码错误 when it is another.
         */
        public JsonObject refuseCode(String mobile, String code, int noneCode) {
            if (mobile == null || store.lastSms(mobile) == null) {
                return fail(noneCode, "请先获取验证码");
            }
            return store.checkSms(mobile, code) ? null : fail(1001, "验证码错误");
        }

        /** null when the field holds the last code sent to the number, else the failure the app shows. */
        public JsonObject refuseSms(String mobile, String field) {
            return store.checkSms(mobile, str(field)) ? null : fail(1001, "短信验证码不正确");
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
