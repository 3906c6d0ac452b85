/*
 * Part of the stand-in platform server (see StubServer): the Me tab, income and receiving accounts (issue 14).
 */
package stubserver;

import java.util.Map;

public class AccountMethods implements StubServer.Area {

    @Override
    public void register(Map<String, StubServer.Method> m) {
    }
}
