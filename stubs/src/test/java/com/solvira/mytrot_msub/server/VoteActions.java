package com.solvira.mytrot_msub.server;

import static com.solvira.mytrot_msub.server.StubServer.insert;
import static com.solvira.mytrot_msub.server.StubServer.member;

import org.json.JSONObject;

import java.util.Map;

/** Stand-in server actions (see StubServer): members' vote tickets. */
final class VoteActions {

    static void register(Map<String, StubServer.Action> a) {
        a.put("vote.put_ticket_ad", VoteActions::putTicketAd);
    }

    /** Adds tickets to the member and a GET row to the member's ticket history. */
    static Object addTickets(JSONObject m, int amount, String subject) throws Exception {
        int before = m.optInt("vote_cnt");
        m.put("vote_cnt", before + amount);
        insert("vote_history", new JSONObject().put("member_no", m.optString("member_no")).put("type", "GET")
                .put("subject", subject).put("amount", amount).put("amount_before", before).put("amount_after", before + amount));
        return new JSONObject().put("vote_cnt", before + amount);
    }

    static Object putTicketAd(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        return addTickets(m, r.num("amount", 0), "투표권 지급");
    }
}
