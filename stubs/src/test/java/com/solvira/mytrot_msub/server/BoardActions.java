package com.solvira.mytrot_msub.server;

import java.util.Map;

/** Stand-in server actions (see StubServer): cheer board, gallery, posts, comments, reports, blocks and VS. */
final class BoardActions {

    static void register(Map<String, StubServer.Action> a) {
    }
}
