/*
 * Serves attendance and notification actions over StubServer's attendances, members and alarms
 * rows. A check-in is refused if the member's newest row is dated today; otherwise the streak is
 * that row's combo plus one when it is dated yesterday or later, else 1, and pays 1 point plus 5
 * on every tenth day, so day 10 pays 6. Listed alarms are marked read.
 */
package com.solvira.mytrot_msub.server;

import static com.solvira.mytrot_msub.server.StubServer.insert;
import static com.solvira.mytrot_msub.server.StubServer.member;
import static com.solvira.mytrot_msub.server.StubServer.page;
import static com.solvira.mytrot_msub.server.StubServer.table;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in server actions (see StubServer): attendance and notifications. */
final class AttendActions {

    /** Points for a day's attendance, and the bonus at every tenth day in a row. */
    static final int ATTEND_POINT = 1;
    static final int ATTEND_BONUS = 5;

    static void register(Map<String, StubServer.Action> a) {
        a.put("attendance.attendance", AttendActions::attend);
        a.put("attendance.listing", AttendActions::listing);
        a.put("attendance.ranking", AttendActions::ranking);
        a.put("alram.listing", AttendActions::alarms);
    }

    /** The member's attendance rows, newest first. */
    static List<JSONObject> attendances(String memberNo) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table("attendances")) if (row.optString("member_no").equals(memberNo)) rows.add(0, row);
        return rows;
    }

    /** Days in a row up to today or yesterday (0 when the last attendance is older). */
    static int combo(String memberNo) {
        List<JSONObject> rows = attendances(memberNo);
        if (rows.isEmpty()) return 0;
        String last = rows.get(0).optString("reg_dttm").substring(0, 10);
        return last.compareTo(LocalDate.now().minusDays(1).toString()) >= 0 ? rows.get(0).optInt("combo") : 0;
    }

    static Object attend(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        String memberNo = m.optString("member_no");
        List<JSONObject> rows = attendances(memberNo);
        if (!rows.isEmpty() && rows.get(0).optString("reg_dttm").startsWith(LocalDate.now().toString()))
            return r.fail(1, "오늘은 이미 출석하셨습니다.");
        int combo = combo(memberNo) + 1;
        int point = ATTEND_POINT + (combo % 10 == 0 ? ATTEND_BONUS : 0);
        m.put("point", m.optDouble("point", 0) + point);
        insert("attendances", new JSONObject().put("member_no", memberNo).put("combo", combo).put("point", point)
                .put("message", combo + "일 연속 출석"));
        r.msg("출석 체크 되었습니다. " + point + "P 지급!");
        return null;
    }

    static Object listing(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        List<JSONObject> rows = attendances(m.optString("member_no"));
        int total = 0;
        for (JSONObject row : rows) total += row.optInt("point");
        return page("list_data", rows, r.num("count", 30), r.str("last_no")).put("point", total).put("bonus", ATTEND_BONUS);
    }

    /** Members by their current days in a row. */
    static Object ranking(StubServer.Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : table("members")) {
            int combo = combo(m.optString("member_no"));
            if (combo > 0) rows.add(new JSONObject().put("nick", m.optString("nick")).put("combo", combo)
                    .put("message", combo + "일 연속 출석"));
        }
        rows.sort((a, b) -> b.optInt("combo") - a.optInt("combo"));
        return page("list_data", rows, r.num("count", 100), r.str("last_no"));
    }

    /** The member's notifications, newest first; last_no is the "no" of the last row shown (-1: first page). Listed ones are read. */
    static Object alarms(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        int lastNo = r.num("last_no", -1);
        List<JSONObject> rows = new ArrayList<>(table("alarms"));
        rows.sort((a, b) -> b.optInt("no") - a.optInt("no"));
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            if (list.length() >= r.num("count", 30)) break;
            if (!row.optString("member_no").equals(m.optString("member_no")) || (lastNo > 0 && row.optInt("no") >= lastNo)) continue;
            list.put(row);
            row.put("read_yn", "Y");
        }
        return new JSONObject().put("list_data", list);
    }
}
