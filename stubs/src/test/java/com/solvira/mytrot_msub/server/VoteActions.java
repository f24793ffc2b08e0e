package com.solvira.mytrot_msub.server;

import static com.solvira.mytrot_msub.server.StubServer.find;
import static com.solvira.mytrot_msub.server.StubServer.insert;
import static com.solvira.mytrot_msub.server.StubServer.member;
import static com.solvira.mytrot_msub.server.StubServer.table;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in server actions (see StubServer): members' vote tickets, votes, ticket history and ranking. */
final class VoteActions {

    /** Tickets vote_put_ticket_init gives once a day to a member who has none. */
    static final int DAILY_TICKETS = 5;

    static void register(Map<String, StubServer.Action> a) {
        a.put("vote.put_ticket_ad", VoteActions::putTicketAd);
        a.put("vote.my_vote_ticket_info", VoteActions::myTicketInfo);
        a.put("vote.put_ticket_init", VoteActions::putTicketInit);
        a.put("vote.do_vote", VoteActions::doVote);
        a.put("vote.get_all_history", VoteActions::history);
        a.put("vote.ranking_get_all", VoteActions::ranking);
    }

    /** Adds tickets to the member and a GET row to the member's ticket history. */
    static Object addTickets(JSONObject m, int amount, String subject) throws Exception {
        int before = m.optInt("vote_cnt");
        m.put("vote_cnt", before + amount);
        insert("vote_history", new JSONObject().put("member_no", m.optString("member_no")).put("type", "GET")
                .put("subject", subject).put("amount", amount).put("amount_before", before).put("amount_after", before + amount));
        return new JSONObject().put("vote_cnt", before + amount);
    }

    /**
     * The reward of an ad (and of the review and invite, which send the same call): the tickets asked, the
     * config's amount_point_ad points with a point_history row, and one toward the GET_AD_BONUS mission.
     */
    static Object putTicketAd(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        int point = StubServer.config().optInt("amount_point_ad");
        MemberActions.addPoint(m, point);
        insert("point_history", new JSONObject().put("member_no", m.optString("member_no")).put("type", "GET")
                .put("gubun_dtl", "GET_AD").put("point_amount", point).put("subject", "무료 투표권 받기"));
        MissionActions.progress(m.optString("member_no"), "GET_AD_BONUS", 1);
        return addTickets(m, r.num("amount", 0), "투표권 지급");
    }

    /** The member's tickets and points; the wait until the next daily tickets once today's were given. */
    static Object myTicketInfo(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        String remain = "";
        if (LocalDate.now().toString().equals(m.optString("ticket_init_date"))) {
            long s = LocalDateTime.now().until(LocalDate.now().plusDays(1).atStartOfDay(), ChronoUnit.SECONDS);
            remain = LocalTime.ofSecondOfDay(Math.max(1, s)).toString();
            if (remain.length() == 5) remain += ":00";
        }
        return new JSONObject().put("vote_cnt", m.optInt("vote_cnt")).put("point", m.optDouble("point", 0))
                .put("vote_dttm_remain", remain);
    }

    static Object putTicketInit(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        String today = LocalDate.now().toString();
        if (m.optInt("vote_cnt") > 0 || today.equals(m.optString("ticket_init_date"))) return null;
        m.put("ticket_init_date", today);
        return addTickets(m, DAILY_TICKETS, "오늘의 투표권");
    }

    static Object doVote(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        JSONObject artist = find(table("artists"), "no", r.num("artist_no", -1));
        if (artist == null) return r.fail(1, "가수 정보가 없습니다.");
        int amount = r.num("amount", 0);
        int before = m.optInt("vote_cnt");
        if (amount < 1) return r.fail(1, "1장 부터 투표 할 수 있습니다.");
        if (amount > before) return r.fail(1, "투표권이 부족합니다.");
        m.put("vote_cnt", before - amount).put("voted_cnt", m.optInt("voted_cnt") + amount);
        for (String key : new String[]{"vote_cnt", "vote_cnt_week", "vote_cnt_month"}) artist.put(key, artist.optInt(key) + amount);
        insert("votes", new JSONObject().put("member_no", m.optString("member_no")).put("artist_no", artist.optInt("no")).put("amount", amount));
        insert("vote_history", new JSONObject().put("member_no", m.optString("member_no")).put("type", "USE")
                .put("subject", artist.optString("name") + " 투표").put("amount", amount)
                .put("amount_before", before).put("amount_after", before - amount));
        MissionActions.progress(m.optString("member_no"), "VOTE", amount);
        return new JSONObject().put("vote_cnt", before - amount);
    }

    /** The member's votes for the artist (artist_vote_listing's my_vote_cnt). */
    static int myVotes(JSONObject m, int artistNo) {
        int sum = 0;
        for (JSONObject v : table("votes")) {
            if (m != null && v.optInt("artist_no") == artistNo && v.optString("member_no").equals(m.optString("member_no")))
                sum += v.optInt("amount");
        }
        return sum;
    }

    /** Newest first; last_no is the "no" of the last row shown (-1: first page). */
    static Object history(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        int lastNo = r.num("last_no", -1);
        List<JSONObject> rows = new ArrayList<>(table("vote_history"));
        rows.sort((a, b) -> b.optInt("no") - a.optInt("no"));
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            if (list.length() >= r.num("count", 30)) break;
            if (row.optString("member_no").equals(m.optString("member_no")) && row.optString("type").equals(r.str("type"))
                    && (lastNo < 1 || row.optInt("no") < lastNo)) list.put(row);
        }
        return new JSONObject().put("list", list);
    }

    /** Members ranked by the tickets they got (GET) or used (USE) this week, this month or ever. */
    static Object ranking(StubServer.Req r) throws Exception {
        String term = r.str("term");
        LocalDate today = LocalDate.now();
        String from = term.equals("week") ? today.minusDays(today.getDayOfWeek().getValue() - 1).toString()
                : term.equals("month") ? today.withDayOfMonth(1).toString() : "";
        Map<String, Integer> sums = new HashMap<>();
        for (JSONObject row : table("vote_history")) {
            if (row.optString("type").equals(r.str("type")) && row.optString("reg_dttm").compareTo(from) >= 0)
                sums.merge(row.optString("member_no"), row.optInt("amount"), Integer::sum);
        }
        List<String> order = new ArrayList<>(sums.keySet());
        order.sort((a, b) -> sums.get(b) - sums.get(a));
        int from0 = Math.max(0, r.num("last_no", 0));
        JSONArray list = new JSONArray();
        int myRank = 0;
        String now = StubServer.now();
        for (int i = 0; i < order.size(); i++) {
            JSONObject m = find(table("members"), "member_no", order.get(i));
            if (order.get(i).equals(r.str("member_no"))) myRank = i + 1;
            if (i < from0 || list.length() >= r.num("count", 100)) continue;
            list.put(new JSONObject().put("member_no", order.get(i)).put("nick", m == null ? "" : m.optString("nick"))
                    .put("lv", m == null ? 1 : m.optInt("lv")).put("rank", i + 1).put("vote_sum", sums.get(order.get(i)))
                    .put("reg_dttm", now));
        }
        return new JSONObject().put("list", list).put("my_ranking", new JSONObject().put("rank", myRank))
                .put("last_no", from0 + list.length());
    }
}
