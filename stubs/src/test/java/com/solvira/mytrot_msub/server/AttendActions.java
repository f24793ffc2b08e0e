package com.solvira.mytrot_msub.server;

import java.util.Map;

/** Stand-in server actions (see StubServer): attendance, notifications, vote history and rankings. */
final class AttendActions {

    static void register(Map<String, StubServer.Action> a) {
    }
}
