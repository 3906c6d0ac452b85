/*
 * Part of the stand-in platform server (see StubServer): vehicle, drivers, often-run cities, agents and routes (issue 13).
 */
package stubserver;

import java.util.Map;

public class CarMethods implements StubServer.Area {

    @Override
    public void register(Map<String, StubServer.Method> m) {
    }
}
