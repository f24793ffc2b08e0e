package com.solvira.mytrot_msub.server;

import java.util.Map;

/** Stand-in server actions (see StubServer): star rooms and the activity certificate. */
final class StarRoomActions {

    static void register(Map<String, StubServer.Action> a) {
    }
}
