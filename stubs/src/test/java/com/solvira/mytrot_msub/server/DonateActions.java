package com.solvira.mytrot_msub.server;

import java.util.Map;

/** Stand-in server actions (see StubServer): donation goals and donors. */
final class DonateActions {

    static void register(Map<String, StubServer.Action> a) {
    }
}
