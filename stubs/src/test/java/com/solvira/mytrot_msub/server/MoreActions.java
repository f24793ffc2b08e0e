package com.solvira.mytrot_msub.server;

import java.util.Map;

/** Stand-in server actions (see StubServer): notices, promotions, requests, alarm settings, levels, points and the puzzle ranking. */
final class MoreActions {

    static void register(Map<String, StubServer.Action> a) {
    }
}
