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
    }

    /** The member as the app sees it: no password, days since joining. */
    static JSONObject info(JSONObject m) throws Exception {
        JSONObject info = copy(m);
        info.remove("pw");
        long joined = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).parse(m.optString("reg_dttm")).getTime();
        info.put("reg_days", (new Date().getTime() - joined) / 86400000L + 1);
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
}
