package com.solvira.mytrot_msub.server;

import java.util.Map;

/** Stand-in server actions (see StubServer): missions, lucky numbers and the draw event. */
final class MissionActions {

    static void register(Map<String, StubServer.Action> a) {
    }
}
