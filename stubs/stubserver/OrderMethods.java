/*
 * Part of the stand-in platform server (see StubServer): goods, quotes and orders taken, posted truck demands (issue 9).
 */
package stubserver;

import java.util.Map;

public class OrderMethods implements StubServer.Area {

    @Override
    public void register(Map<String, StubServer.Method> m) {
    }
}
