/*
 * Part of the stand-in platform server (see StubServer): service tools: weather, violations, web pages (issue 16).
 */
package stubserver;

import java.util.Map;

public class ServiceMethods implements StubServer.Area {

    @Override
    public void register(Map<String, StubServer.Method> m) {
    }
}
