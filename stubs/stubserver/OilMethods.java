/*
 * Part of the stand-in platform server (see StubServer): oil cards and fuel stations (issue 12).
 */
package stubserver;

import java.util.Map;

public class OilMethods implements StubServer.Area {

    @Override
    public void register(Map<String, StubServer.Method> m) {
    }
}
