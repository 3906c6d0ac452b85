/*
 * Part of the stand-in platform server (see StubServer): messages, push binding, location reports and base data (issue 15).
 */
package stubserver;

import java.util.Map;

public class MsgMethods implements StubServer.Area {

    @Override
    public void register(Map<String, StubServer.Method> m) {
    }
}
