/*
 * Part of the stand-in platform server (see StubServer): bank cards, payouts and the pay tab's records (issue 11).
 */
package stubserver;

import java.util.Map;

public class BankMethods implements StubServer.Area {

    @Override
    public void register(Map<String, StubServer.Method> m) {
    }
}
