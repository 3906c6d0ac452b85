/*
 * Part of the stand-in platform server (see StubServer): service tools: weather, violations, web pages.
 * The app's settings (appService.getDict: the "appDicts" section, code -> value; a value that starts
 * with "/" is an address on this server) and the platform's own pages under /wx/vhc/ (the
 * "wxPages" section, name -> html), such as the violation query page that IllegalQueryActivity loads.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public class ServiceMethods implements StubServer.Area {
    /** Where the platform's pages are served. */
    static final String PAGES = "/wx/vhc/";

    @Override
    public void register(Map<String, StubServer.Method> m) {
        m.put("appService.getDict", c -> {
            JsonElement value = c.store.section("appDicts").get(c.str("code"));
            if (value == null) {
                return StubServer.fail(1001, "没有这个配置: " + c.str("code"));
            }
            String text = value.getAsString();
            return StubServer.ok(text.startsWith("/") ? StubServer.address(text) : text);
        });
    }

    /** A page of the platform (/wx/vhc/<name>). */
    static void page(Store store, HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(PAGES.length());
        JsonElement page = store.section("wxPages").get(name);
        if (page == null) {
            StubServer.notFound(ex, "没有这个页面: " + name);
            return;
        }
        StubServer.send(ex, "text/html", page.getAsString());
    }
}
