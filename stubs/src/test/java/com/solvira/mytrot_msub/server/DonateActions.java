package com.solvira.mytrot_msub.server;

import static com.solvira.mytrot_msub.server.StubServer.copy;
import static com.solvira.mytrot_msub.server.StubServer.find;
import static com.solvira.mytrot_msub.server.StubServer.insert;
import static com.solvira.mytrot_msub.server.StubServer.member;
import static com.solvira.mytrot_msub.server.StubServer.now;
import static com.solvira.mytrot_msub.server.StubServer.page;
import static com.solvira.mytrot_msub.server.StubServer.table;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server actions (see StubServer): donation goals and donors. A goal (table donate_goals) is
 * one round of one artist: done_yn "Y" is finished, otherwise it is ongoing (donate_active_yn "N" once
 * its goal is reached); its current points are the sum of its rows in donate_points.
 */
final class DonateActions {

    static void register(Map<String, StubServer.Action> a) {
        a.put("donate.ing_list", DonateActions::ingList);
        a.put("donate.done_list", DonateActions::doneList);
        a.put("donate.done_st_list", DonateActions::doneStList);
        a.put("donate.donate", DonateActions::donate);
        a.put("donate.member_list", DonateActions::memberList);
    }

    static long points(JSONObject goal, String memberNo) {
        long sum = 0;
        for (JSONObject p : table("donate_points")) {
            if (p.optInt("donate_goal_no") == goal.optInt("no") && (memberNo == null || memberNo.equals(p.optString("member_no"))))
                sum += p.optLong("point");
        }
        return sum;
    }

    /** A goal as the lists show it, with the artist's name and pictures. */
    static JSONObject goalRow(JSONObject goal, String memberNo) throws Exception {
        JSONObject row = copy(goal);
        JSONObject artist = find(table("artists"), "no", goal.optInt("artist_no"));
        row.put("name", artist == null ? "" : artist.optString("name"));
        row.put("pic", artist == null ? "" : artist.optString("pic"));
        row.put("donate_cur_point", points(goal, null));
        row.put("donate_my_point", points(goal, memberNo));
        return row;
    }

    /** Sum of the money the finished goals turned into, and their count. */
    static JSONObject doneData() throws Exception {
        long price = 0;
        int count = 0;
        for (JSONObject goal : table("donate_goals")) {
            if (!"Y".equals(goal.optString("done_yn"))) continue;
            price += goal.optLong("donate_price");
            count++;
        }
        return new JSONObject().put("donate_price", String.valueOf(price)).put("donate_count", count);
    }

    /** Ongoing goals, one row per artist ("no" is the artist's number), with the member refreshed. */
    static Object ingList(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject goal : table("donate_goals")) {
            if ("Y".equals(goal.optString("done_yn"))) continue;
            JSONObject row = goalRow(goal, m.optString("member_no"));
            row.put("donate_goal_no", goal.optInt("no"));
            row.put("no", goal.optInt("artist_no"));
            rows.add(row);
        }
        return page("list_data", rows, r.num("count", 30), r.str("last_no"))
                .put("done_data", doneData()).put("user_info", MemberActions.info(m));
    }

    /** Finished goals, latest first ("no" is the goal's number). */
    static Object doneList(StubServer.Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject goal : table("donate_goals")) {
            if ("Y".equals(goal.optString("done_yn"))) rows.add(0, goalRow(goal, r.str("member_no")));
        }
        return page("list_data", rows, r.num("count", 30), r.str("last_no")).put("done_data", doneData());
    }

    /** Finished goals by artist: counts, the points of all rounds, the first start and the last end. */
    static Object doneStList(StubServer.Req r) throws Exception {
        Map<Integer, JSONObject> byArtist = new LinkedHashMap<>();
        for (JSONObject goal : table("donate_goals")) {
            if (!"Y".equals(goal.optString("done_yn"))) continue;
            JSONObject row = byArtist.get(goal.optInt("artist_no"));
            JSONObject one = goalRow(goal, r.str("member_no"));
            if (row == null) {
                row = one.put("no", goal.optInt("artist_no")).put("counts", 1);
                byArtist.put(goal.optInt("artist_no"), row);
                continue;
            }
            row.put("counts", row.optInt("counts") + 1).put("donate_nth", one.optInt("donate_nth"))
                    .put("donate_end_dttm", one.optString("donate_end_dttm")).put("img01", one.optString("img01"))
                    .put("donate_cur_point", row.optLong("donate_cur_point") + one.optLong("donate_cur_point"))
                    .put("donate_my_point", row.optLong("donate_my_point") + one.optLong("donate_my_point"))
                    .put("donate_goal_point", row.optLong("donate_goal_point") + one.optLong("donate_goal_point"));
        }
        return new JSONObject().put("list_data", new JSONArray(byArtist.values())).put("done_data", doneData());
    }

    /** Moves the member's points to the artist's ongoing goal; reaching the goal closes it. */
    static Object donate(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        long point = r.lng("point", 0);
        JSONObject goal = null;
        for (JSONObject g : table("donate_goals")) {
            if (g.optInt("artist_no") == r.num("artist_no", -1) && !"Y".equals(g.optString("done_yn"))) goal = g;
        }
        if (goal == null || !"Y".equals(goal.optString("donate_active_yn"))) return r.fail(2, "기부 모금이 종료되었습니다.");
        if (point < 10) return r.fail(3, "10P 부터 기부할 수 있습니다.");
        if (point > m.optDouble("point", 0)) return r.fail(4, "보유 포인트가 부족합니다.");
        m.put("point", m.optDouble("point", 0) - point);
        m.put("point_use", m.optDouble("point_use", 0) + point);
        insert("donate_points", new JSONObject().put("donate_goal_no", goal.optInt("no"))
                .put("member_no", m.optString("member_no")).put("mem_no", m.optInt("no"))
                .put("member_nick", m.optString("nick")).put("point", point));
        if (points(goal, null) >= goal.optLong("donate_goal_point")) {
            goal.put("donate_active_yn", "N").put("donate_end_dttm", now());
        }
        MissionActions.progress(m.optString("member_no"), "DONATION", 1);
        JSONObject artist = find(table("artists"), "no", goal.optInt("artist_no"));
        insert("point_history", new JSONObject().put("member_no", m.optString("member_no")).put("type", "USE")
                .put("gubun_dtl", "USE_DONATE").put("point_amount", point).put("artist_name", artist == null ? "" : artist.optString("name")));
        r.msg(String.format("%s 님의 %d차 기부에 %,dP를 기부하였습니다.\n감사합니다.",
                artist == null ? "" : artist.optString("name"), goal.optInt("donate_nth"), point));
        return new JSONObject().put("point", m.optDouble("point", 0));
    }

    /** Donors of one goal, or of all the artist's finished goals (goal -1), by their summed points. */
    static Object memberList(StubServer.Req r) throws Exception {
        int goalNo = r.num("donate_goal_no", -1);
        int artistNo = r.num("artist_no", -1);
        Map<String, JSONObject> byMember = new LinkedHashMap<>();
        for (JSONObject p : table("donate_points")) {
            JSONObject goal = find(table("donate_goals"), "no", p.optInt("donate_goal_no"));
            if (goal == null) continue;
            boolean in = goalNo > 0 ? goal.optInt("no") == goalNo
                    : goal.optInt("artist_no") == artistNo && "Y".equals(goal.optString("done_yn"));
            if (!in) continue;
            JSONObject row = byMember.get(p.optString("member_no"));
            if (row == null) {
                row = new JSONObject().put("member_no", p.optString("member_no")).put("mem_no", p.optInt("mem_no"))
                        .put("member_nick", p.optString("member_nick")).put("sum_point", 0L);
                byMember.put(p.optString("member_no"), row);
            }
            row.put("sum_point", row.optLong("sum_point") + p.optLong("point"));
        }
        List<JSONObject> rows = new ArrayList<>(byMember.values());
        rows.sort((x, y) -> Long.compare(y.optLong("sum_point"), x.optLong("sum_point")));
        for (int i = 0; i < rows.size(); i++) rows.get(i).put("no", i + 1);
        return page("list_data", rows, r.num("count", 30), r.str("last_no"));
    }
}
