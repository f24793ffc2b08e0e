package com.solvira.mytrot_msub.server;

import java.util.Map;

/** Stand-in server actions (see StubServer): ad rewards. */
final class AdActions {

    static void register(Map<String, StubServer.Action> a) {
    }
}
