package com.solvira.mytrot_msub.server;

import static com.solvira.mytrot_msub.server.StubServer.copy;
import static com.solvira.mytrot_msub.server.StubServer.find;
import static com.solvira.mytrot_msub.server.StubServer.insert;
import static com.solvira.mytrot_msub.server.StubServer.member;
import static com.solvira.mytrot_msub.server.StubServer.now;
import static com.solvira.mytrot_msub.server.StubServer.table;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server actions (see StubServer): missions, lucky numbers and the draw event. The day's
 * missions are the seed's "missions"; a member's progress of the day is in mission_progress, the
 * rewards given in mission_rewards. The draw slots are ppobkki_slots (bonus_num: the prize rank hidden
 * in the slot), the plays ppobkki_plays; seed "ppobkki" holds the prizes and the wait between plays.
 */
final class MissionActions {

    static void register(Map<String, StubServer.Action> a) {
        a.put("memberMission.get", MissionActions::get);
        a.put("memberMission.bonus", MissionActions::bonus);
        a.put("memberMission.check_mission_view_blog", r -> check(r, "READ_BLOG"));
        a.put("memberMission.check_mission_ad_movie", r -> check(r, "READ_AD_MOVIE"));
        a.put("memberMission.check_mission_podong", r -> check(r, "READ_PODONG"));
        a.put("memberMission.check_mission_get_cert", r -> check(r, "GET_CERTI"));
        a.put("luckyNumber.get_today_number_list", MissionActions::luckyNumbers);
        a.put("ppobkki.get_list", MissionActions::ppobkkiList);
        a.put("ppobkki.play", MissionActions::ppobkkiPlay);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(new Date());
    }

    /** Today's progress row of the member's mission, made when missing. */
    static JSONObject progressRow(String memberNo, String code) throws Exception {
        for (JSONObject p : table("mission_progress")) {
            if (p.optString("member_no").equals(memberNo) && p.optString("code").equals(code)
                    && p.optString("date").equals(today())) return p;
        }
        return insert("mission_progress", new JSONObject().put("member_no", memberNo).put("code", code)
                .put("date", today()).put("stat", 0));
    }

    /** Counts n more of the member's mission of today (other actions call it for their own missions). */
    static void progress(String memberNo, String code, int n) throws Exception {
        JSONObject p = progressRow(memberNo, code);
        p.put("stat", p.optInt("stat") + n);
    }

    static boolean rewarded(String memberNo) {
        for (JSONObject w : table("mission_rewards")) {
            if (w.optString("member_no").equals(memberNo) && w.optString("date").equals(today())) return true;
        }
        return false;
    }

    static boolean allDone(String memberNo) throws Exception {
        for (JSONObject mission : table("missions")) {
            if (progressRow(memberNo, mission.optString("code")).optInt("stat") < mission.optInt("cnt")) return false;
        }
        return true;
    }

    static Object get(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        String memberNo = m.optString("member_no");
        JSONArray list = new JSONArray();
        for (JSONObject mission : table("missions")) {
            JSONObject row = copy(mission);
            int stat = progressRow(memberNo, mission.optString("code")).optInt("stat");
            row.put("stat", stat).put("complete_yn", stat >= mission.optInt("cnt") ? "Y" : "N");
            list.put(row);
        }
        int successCnt = 0;
        for (JSONObject w : table("mission_rewards")) if (w.optString("date").equals(today())) successCnt++;
        int unread = 0;
        for (JSONObject p : table("alarms")) {
            if (p.optString("member_no").equals(memberNo) && !"Y".equals(p.optString("read_yn"))) unread++;
        }
        JSONObject info = StubServer.seedObject("mission_info");
        return new JSONObject().put("list", list).put("success_cnt", successCnt)
                .put("reward", new JSONObject().put("reward_vote", info.optInt("reward_vote")).put("reward_point", info.optInt("reward_point")))
                .put("reward_yn", rewarded(memberNo) ? "Y" : "N").put("can_reward_yn", allDone(memberNo) ? "Y" : "N")
                .put("podong_url", info.optString("podong_url")).put("push_unread_cnt", unread);
    }

    /** The day's reward once all missions are done: tickets and points, once a day. */
    static Object bonus(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        String memberNo = m.optString("member_no");
        if (rewarded(memberNo)) return r.fail(2, "오늘의 미션 보상을 이미 받았습니다.");
        if (!allDone(memberNo)) return r.fail(3, "오늘의 미션을 모두 달성하면 보상을 받을 수 있습니다.");
        JSONObject info = StubServer.seedObject("mission_info");
        int vote = info.optInt("reward_vote");
        int point = info.optInt("reward_point");
        VoteActions.addTickets(m, vote, "미션 보상");
        MemberActions.addPoint(m, point);
        insert("mission_rewards", new JSONObject().put("member_no", memberNo).put("date", today()));
        insert("point_history", new JSONObject().put("member_no", memberNo).put("type", "GET")
                .put("gubun_dtl", "GET_MISSION").put("point_amount", point).put("subject", "오늘의 미션 달성"));
        r.msg(String.format("오늘의 미션 보상으로\n투표권 %d장과 포인트 %dP를 받았습니다.", vote, point));
        return new JSONObject().put("reward_yn", "Y");
    }

    static Object check(StubServer.Req r, String code) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        progress(m.optString("member_no"), code, 1);
        return null;
    }

    /** The days' numbers, latest first, and the twelve numbers seen most often (then the lower first). */
    static Object luckyNumbers(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        progress(m.optString("member_no"), "READ_LUCKY", 1);
        List<JSONObject> days = new ArrayList<>(table("lucky_numbers"));
        days.sort((x, y) -> y.optString("dates").compareTo(x.optString("dates")));
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JSONObject day : days) {
            for (int i = 1; i <= 12; i++) counts.merge(day.optInt(String.format("num%02d", i)), 1, Integer::sum);
        }
        List<Map.Entry<Integer, Integer>> most = new ArrayList<>(counts.entrySet());
        most.sort((x, y) -> x.getValue().equals(y.getValue()) ? x.getKey() - y.getKey() : y.getValue() - x.getValue());
        JSONArray duplicate = new JSONArray();
        for (int i = 0; i < most.size() && i < 12; i++)
            duplicate.put(new JSONObject().put("num", most.get(i).getKey()).put("count", most.get(i).getValue()));
        return new JSONObject().put("list", new JSONArray(days)).put("duplicate_list2", duplicate);
    }

    /** Seconds the member still waits before the next draw (0 when free to draw). */
    static long waitLeft(String memberNo) throws Exception {
        long wait = StubServer.seedObject("ppobkki").optLong("wait_sec");
        long left = 0;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        for (JSONObject play : table("ppobkki_plays")) {
            if (!play.optString("member_no").equals(memberNo)) continue;
            long since = (new Date().getTime() - f.parse(play.optString("reg_dttm")).getTime()) / 1000;
            left = Math.max(left, wait - since);
        }
        return left;
    }

    /** The slots as the grid shows them: number and whether drawn (not the prize inside). */
    static JSONArray slots() throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject s : table("ppobkki_slots"))
            list.put(new JSONObject().put("no", s.optInt("no")).put("use_yn", s.optString("use_yn")));
        return list;
    }

    static Object ppobkkiList(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        return new JSONObject().put("list", slots()).put("diff", waitLeft(m.optString("member_no")))
                .put("bonus", StubServer.seedObject("ppobkki").optJSONObject("bonus"));
    }

    /** Opens a slot: its prize (tickets and points of its rank) goes to the member. */
    static Object ppobkkiPlay(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        JSONObject slot = find(table("ppobkki_slots"), "no", r.num("ppobkki_no", -1));
        if (slot == null) return r.fail(1, "진행중인 뽑기가 없습니다.");
        String memberNo = m.optString("member_no");
        if (waitLeft(memberNo) > 0) return r.fail(2, "아직 뽑기를 선택할 수 없습니다.\n\n잠시 후에 이용해주세요.");
        if (!"N".equals(slot.optString("use_yn"))) {
            r.fail(3, "다른 분이 이미 뽑았습니다.\n\n다른 뽑기를 선택해주세요.");
            return new JSONObject().put("list", slots());
        }
        int rank = slot.optInt("bonus_num");
        slot.put("use_yn", "Y").put("member_no", memberNo);
        insert("ppobkki_plays", new JSONObject().put("member_no", memberNo).put("ppobkki_no", slot.optInt("no"))
                .put("bonus_num", rank).put("reg_dttm", now()));
        progress(memberNo, "PPOBKKI", 1);
        JSONObject prize = StubServer.seedObject("ppobkki").optJSONObject("bonus").optJSONObject(String.valueOf(rank));
        if (prize == null) {
            r.msg("아쉽지만 꽝입니다.\n\n다음 기회를 노려보세요.");
            return new JSONObject().put("bonus_num", rank);
        }
        int vote = prize.optInt("bonus_vote_cnt");
        int point = prize.optInt("bonus_point");
        if (vote > 0) VoteActions.addTickets(m, vote, "추억의 뽑기 " + rank + "등");
        MemberActions.addPoint(m, point);
        if (point > 0) insert("point_history", new JSONObject().put("member_no", memberNo).put("type", "GET")
                .put("gubun_dtl", "GET_PPOBKKI").put("point_amount", point).put("subject", "추억의 뽑기 " + rank + "등"));
        r.msg(String.format("축하합니다! %d등에 당첨되었습니다.\n\n투표권 %d장, 포인트 %dP", rank, vote, point));
        return new JSONObject().put("bonus_num", rank);
    }
}
