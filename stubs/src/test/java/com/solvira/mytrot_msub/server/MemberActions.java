package com.solvira.mytrot_msub.server;

import static com.solvira.mytrot_msub.server.StubServer.copy;
import static com.solvira.mytrot_msub.server.StubServer.find;
import static com.solvira.mytrot_msub.server.StubServer.insert;
import static com.solvira.mytrot_msub.server.StubServer.member;
import static com.solvira.mytrot_msub.server.StubServer.now;
import static com.solvira.mytrot_msub.server.StubServer.table;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** Stand-in server actions (see StubServer): app version and config, members, click logs. */
final class MemberActions {

    static void register(Map<String, StubServer.Action> a) {
        a.put("common.check_app_version", MemberActions::checkAppVersion);
        a.put("member.get_by_email", MemberActions::getByEmail);
        a.put("member.add", MemberActions::add);
        a.put("member.login", MemberActions::login);
        a.put("member.login_after", MemberActions::loginAfter);
        a.put("member.get_by_no", MemberActions::getByNo);
        a.put("logClick.my_action_info", MemberActions::myActionInfo);
        a.put("logClick.add_log", MemberActions::addLog);
        a.put("member.send_auth_pin", MemberActions::sendAuthPin);
        a.put("member.verify_auth_pin", MemberActions::verifyAuthPin);
        a.put("member.choice", MemberActions::choice);
        a.put("member.get_rcmd_code", MemberActions::getRcmdCode);
        a.put("member.put_rcmd_code", MemberActions::putRcmdCode);
        a.put("member.set_nick", MemberActions::setNick);
        a.put("member.update_favorite_artist", MemberActions::updateFavoriteArtist);
        a.put("member.out", MemberActions::out);
        a.put("memberItem.get_all", MemberActions::itemGetAll);
        a.put("fan.get", MemberActions::fanGet);
    }

    /** The member as the app sees it: no password, days since joining. */
    static JSONObject info(JSONObject m) throws Exception {
        JSONObject info = copy(m);
        info.remove("pw");
        long joined = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).parse(m.optString("reg_dttm")).getTime();
        info.put("reg_days", (new Date().getTime() - joined) / 86400000L + 1);
        info.put("artist_pan_count", fans(m.optInt("artist_no")));
        return info;
    }

    static Object checkAppVersion(StubServer.Req r) throws Exception {
        boolean offer = !StubServer.newAppVersion.isEmpty() && !StubServer.newAppVersion.equals(r.str("app_version"));
        JSONObject config = copy(StubServer.config());
        int lastNotice = -1;
        for (JSONObject n : table("notices")) lastNotice = Math.max(lastNotice, n.optInt("no"));
        config.put("lastest_notice_no", lastNotice);
        return new JSONObject()
                .put("new_app_version", offer ? StubServer.newAppVersion : "")
                .put("new_must_update", offer ? StubServer.newMustUpdate : "")
                .put("config_info", config);
    }

    static Object getByEmail(StubServer.Req r) throws Exception {
        JSONObject m = find(table("members"), "email", r.str("email"));
        if (m == null) return new JSONObject();
        return new JSONObject().put("member_no", m.optString("member_no"))
                .put("sns_id", m.optString("sns_id")).put("login_type", m.optString("login_type"));
    }

    static Object add(StubServer.Req r) throws Exception {
        for (JSONObject m : table("members")) {
            if (m.optString("email").equals(r.str("email")) && m.optString("login_type").equals(r.str("login_type")))
                return r.fail(1, "이미 가입된 회원입니다.");
        }
        JSONObject m = copy(StubServer.seedObject("new_member"));
        for (String key : new String[]{"email", "pw", "login_type", "sns_id", "app_id", "app_key", "app_version", "push_key"})
            m.put(key, r.str(key));
        insert("members", m);
        // the member number the app sends back is an encoded form of "no"
        m.put("member_no", "M" + Long.toString(m.optInt("no") * 7919L + 104729L, 36).toUpperCase(Locale.ROOT));
        m.put("nick", m.optString("nick") + m.optInt("no"));
        return info(m);
    }

    static Object login(StubServer.Req r) throws Exception {
        for (JSONObject m : table("members")) {
            if (m.optString("email").equals(r.str("email")) && m.optString("login_type").equals(r.str("login_type"))
                    && m.optString("sns_id").equals(r.str("sns_id")) && m.optString("pw").equals(r.str("pw"))) {
                m.put("login_dttm", now());
                return info(m);
            }
        }
        return r.fail(1, "회원 정보가 없습니다.");
    }

    static Object getByNo(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        return m == null ? r.fail(1, "회원 정보가 없습니다.") : info(m);
    }

    static Object loginAfter(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        for (String key : new String[]{"app_id", "app_key", "app_version", "push_key"}) m.put(key, r.str(key));
        m.put("login_dttm", now());
        return null;
    }

    /** How often the member logged a code starting with the one asked ("REVIEW" counts REVIEW_01, REVIEW_02). */
    static Object myActionInfo(StubServer.Req r) throws Exception {
        int cnt = 0;
        for (JSONObject log : table("click_logs")) {
            if (log.optString("member_no").equals(r.str("member_no")) && log.optString("code").startsWith(r.str("code"))) cnt++;
        }
        return new JSONObject().put("cnt", cnt);
    }

    static Object addLog(StubServer.Req r) throws Exception {
        insert("click_logs", new JSONObject().put("member_no", r.str("member_no")).put("code", r.str("code")));
        return null;
    }

    // ------------------------------------------------------------------ the More tab (issue 12)

    static int fans(int artistNo) {
        int cnt = 0;
        for (JSONObject m : table("members")) if (artistNo > 0 && m.optInt("artist_no") == artistNo) cnt++;
        return cnt;
    }

    /** Sends a 6-digit pin to the phone (kept in "auth_pins", where a test reads it). */
    static Object sendAuthPin(StubServer.Req r) throws Exception {
        String pin = String.format(Locale.ROOT, "%06d", new java.util.Random().nextInt(1000000));
        table("auth_pins").removeIf(p -> p.optString("phone").equals(r.str("phone")));
        insert("auth_pins", new JSONObject().put("phone", r.str("phone")).put("pin", pin));
        r.msg("인증번호가 발송되었습니다.");
        return null;
    }

    /** A right pin: the member who already holds that phone comes back as old_member_info, else no data. */
    static Object verifyAuthPin(StubServer.Req r) throws Exception {
        JSONObject pin = find(table("auth_pins"), "phone", r.str("phone"));
        if (pin == null || !pin.optString("pin").equals(r.str("auth_pin"))) return r.fail(1, "인증 번호가 일치하지 않습니다.");
        pin.put("verified", "Y");
        JSONObject old = find(table("members"), "phone", r.str("phone"));
        return old == null ? null : new JSONObject().put("old_member_info", info(old));
    }

    /** The member keeps the verified phone. */
    static Object choice(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        JSONObject pin = find(table("auth_pins"), "phone", r.str("phone"));
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        if (pin == null || !pin.optString("verified").equals("Y")) return r.fail(1, "인증되지 않은 번호입니다.");
        for (String key : new String[]{"phone", "app_key", "app_version", "push_key"}) m.put(key, r.str(key));
        return info(m);
    }

    /** The member's own code (made on first ask), how many entered it, and the points of both sides. */
    static Object getRcmdCode(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        int cnt = 0;
        for (JSONObject o : table("members")) if (o.optString("put_rcmd_code").equals(rcmdCode(m))) cnt++;
        JSONObject reward = StubServer.seedObject("rcmd_reward");
        return new JSONObject().put("rcmd_code", rcmdCode(m)).put("rcmd_cnt", cnt)
                .put("point", reward.optInt("point")).put("point_target", reward.optInt("point_target"));
    }

    /** Entering another member's code: both get their points, once. */
    static Object putRcmdCode(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        if (!m.optString("put_rcmd_code").isEmpty()) return r.fail(1, "추천인 코드를 이미 등록 하셨습니다.");
        JSONObject target = null;
        for (JSONObject o : table("members")) if (rcmdCode(o).equalsIgnoreCase(r.str("rcmd_code"))) target = o;
        if (target == null || target == m) return r.fail(1, "추천인 코드가 올바르지 않습니다.");
        JSONObject reward = StubServer.seedObject("rcmd_reward");
        m.put("put_rcmd_code", rcmdCode(target));
        addPoint(m, reward.optInt("point"));
        addPoint(target, reward.optInt("point_target"));
        r.msg("추천인 코드가 등록 되었습니다.");
        return null;
    }

    /** Every member's 6-character code, made from its number. */
    static String rcmdCode(JSONObject m) {
        return Long.toString(100000000L + m.optInt("no") * 7919L, 36).toUpperCase(Locale.ROOT).substring(0, 6);
    }

    static void addPoint(JSONObject m, int point) throws Exception {
        m.put("point", m.optInt("point") + point);
        m.put("point_get", m.optInt("point_get") + point);
    }

    static Object setNick(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        if (r.str("nick").trim().isEmpty()) return r.fail(1, "닉네임을 입력해주세요.");
        m.put("nick", r.str("nick"));
        return null;
    }

    /** A seeded artist becomes the favourite; -1 clears it. */
    static Object updateFavoriteArtist(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        JSONObject artist = find(table("artists"), "no", r.num("artist_no", -1));
        if (artist == null && r.num("artist_no", -1) != -1) return r.fail(1, "가수 정보가 없습니다.");
        m.put("artist_no", artist == null ? -1 : artist.optInt("no"));
        m.put("artist_name", artist == null ? "" : artist.optString("name"));
        m.put("artist_board_id", artist == null ? "" : artist.optString("artist_board_id"));
        return info(m);
    }

    static Object out(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        table("members").remove(m);
        r.msg("탈퇴 처리 되었습니다.\n\n그동안 마이트롯을 이용해주셔서 감사합니다.");
        return null;
    }

    /** The member's items ("member_items" rows: member_no, sku, type). */
    static Object itemGetAll(StubServer.Req r) throws Exception {
        org.json.JSONArray list = new org.json.JSONArray();
        for (JSONObject item : table("member_items")) {
            if (item.optString("member_no").equals(r.str("member_no"))
                    && (r.str("type").isEmpty() || item.optString("type", r.str("type")).equals(r.str("type")))) list.put(item);
        }
        return list;
    }

    static Object fanGet(StubServer.Req r) throws Exception {
        return new JSONObject().put("pan_count", fans(r.num("artist_no", -1)));
    }
}
