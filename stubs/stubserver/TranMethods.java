/*
 * Part of the stand-in platform server (see StubServer): running orders, receipts, comments, feedback and sign-off (issue 10).
 */
package stubserver;

import java.util.Map;

public class TranMethods implements StubServer.Area {

    @Override
    public void register(Map<String, StubServer.Method> m) {
    }
}
