package com.solvira.mytrot_msub.server;

import static com.solvira.mytrot_msub.server.StubServer.copy;
import static com.solvira.mytrot_msub.server.StubServer.find;
import static com.solvira.mytrot_msub.server.StubServer.insert;
import static com.solvira.mytrot_msub.server.StubServer.member;
import static com.solvira.mytrot_msub.server.StubServer.now;
import static com.solvira.mytrot_msub.server.StubServer.page;
import static com.solvira.mytrot_msub.server.StubServer.saveFile;
import static com.solvira.mytrot_msub.server.StubServer.table;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server actions (see StubServer): notices, promotions, requests, alarm settings, levels, points and the puzzle ranking.
 * Notices, FAQs and the blog rows shown before the notices come from the seed ("notices", "faqs", "notice_blogs"), reads
 * are rows of "notice_reads"; promotion posts are category 3 rows of BoardActions' "boards"; requests and inquiries are rows
 * of "shuttles", alarm settings of "member_alrams"; a member's point history is rows of "point_history" (member_no, type
 * GET/USE, point_amount, gubun_dtl, subject, artist_name, vod_name); puzzle records come from the seed ("puzzle_records").
 */
final class MoreActions {

    static void register(Map<String, StubServer.Action> a) {
        a.put("notice.listing", r -> noticeListing(r, "notices"));
        a.put("faq.listing", r -> noticeListing(r, "faqs"));
        a.put("notice.read", r -> noticeRead(r, "notices"));
        a.put("faq.read", r -> noticeRead(r, "faqs"));
        a.put("boardPromo.listing", MoreActions::promoListing);
        a.put("boardPromo.ins", MoreActions::promoIns);
        a.put("shuttle.put", MoreActions::shuttlePut);
        a.put("memberAlram.get", MoreActions::alramGet);
        a.put("memberAlram.set_all", MoreActions::alramSetAll);
        a.put("member.get_level_top_n", MoreActions::levelTopN);
        a.put("memberPointHistory.listing", MoreActions::pointHistory);
        a.put("point.ranking_get_all", MoreActions::pointRanking);
        a.put("slidePuzzle.ranking", MoreActions::puzzleRanking);
    }

    /** Newest first; a page after the cursor (the last "no" already sent, -1 = first page). */
    static List<JSONObject> after(List<JSONObject> rows, int lastNo, int count) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) if (lastNo < 1 || row.optInt("no") < lastNo) out.add(row);
        out.sort(Comparator.comparingInt(row -> -row.optInt("no")));
        return out.subList(0, Math.min(out.size(), Math.max(count, 0)));
    }

    /** blog_data (the blog rows, on the first notice page when blog_yn is "Y") and list_data. */
    static Object noticeListing(StubServer.Req r, String table) throws Exception {
        int lastNo = r.num("last_no", -1);
        JSONArray blogs = new JSONArray();
        if (lastNo < 1 && table.equals("notices") && "Y".equals(r.str("blog_yn")))
            for (JSONObject row : table("notice_blogs")) blogs.put(row);
        return new JSONObject().put("blog_data", blogs)
                .put("list_data", new JSONArray(after(table(table), lastNo, r.num("count", 30))));
    }

    static Object noticeRead(StubServer.Req r, String table) throws Exception {
        JSONObject row = find(table(table), "no", r.num("notice_no", -1));
        if (row == null) return r.fail(1, "삭제된 글입니다.");
        row.put("read_cnt", row.optInt("read_cnt") + 1);
        insert("notice_reads", new JSONObject().put("member_no", r.str("member_no")).put("kind", table).put("notice_no", row.optInt("no")));
        return null;
    }

    static Object promoListing(StubServer.Req r) throws Exception {
        List<JSONObject> promos = new ArrayList<>();
        for (JSONObject row : table("boards"))
            if (row.optInt("category") == 3 && !"Y".equals(row.optString("del_yn"))) promos.add(row);
        JSONArray list = new JSONArray();
        for (JSONObject row : after(promos, r.num("last_no", -1), r.num("count", 30)))
            list.put(BoardActions.out(row, r.str("member_no")));
        return new JSONObject().put("list_data", list);
    }

    /** A promotion proof: a category 3 post, rewarded later by an administrator. */
    static Object promoIns(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        if (r.str("title").trim().isEmpty() || !r.files.containsKey("pic1")) return r.fail(1, "제목과 첫번째 사진을 등록해 주세요.");
        insert("boards", new JSONObject().put("category", 3).put("member_no", m.optString("member_no"))
                .put("nick", r.str("nick").isEmpty() ? m.optString("nick") : r.str("nick")).put("lv", m.optInt("lv"))
                .put("title", r.str("title")).put("cont", r.str("desc")).put("url", r.str("url"))
                .put("img01", saveFile(r, "pic1")).put("img02", saveFile(r, "pic2")).put("img03", saveFile(r, "pic3"))
                .put("like_cnt", 0).put("hate_cnt", 0).put("comment_cnt", 0).put("read_cnt", 0).put("download_cnt", 0));
        m.put("board_write_cnt", m.optInt("board_write_cnt") + 1);
        return null;
    }

    /** A video request (type 1) or an inquiry (type 2, up to three pictures). */
    static Object shuttlePut(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        if (r.str("comment").trim().isEmpty()) return r.fail(1, "내용을 입력해 주세요.");
        insert("shuttles", new JSONObject().put("member_no", m.optString("member_no")).put("type", r.str("type"))
                .put("comment", r.str("comment")).put("pic1", saveFile(r, "pic1"))
                .put("pic2", saveFile(r, "pic2")).put("pic3", saveFile(r, "pic3")));
        return null;
    }

    static final String[] ALRAM_KEYS = {"favorite_yn", "community_yn", "event_yn", "admin_yn", "etc_yn"};

    /** A member's alarm settings; all on until the member saves them. */
    static JSONObject alram(String memberNo) throws Exception {
        JSONObject row = find(table("member_alrams"), "member_no", memberNo);
        if (row == null) {
            row = new JSONObject().put("member_no", memberNo);
            for (String k : ALRAM_KEYS) row.put(k, "Y");
            insert("member_alrams", row);
        }
        return row;
    }

    static Object alramGet(StubServer.Req r) throws Exception {
        if (member(r) == null) return r.fail(1, "회원 정보가 없습니다.");
        return copy(alram(r.str("member_no")));
    }

    static Object alramSetAll(StubServer.Req r) throws Exception {
        if (member(r) == null) return r.fail(1, "회원 정보가 없습니다.");
        JSONObject row = alram(r.str("member_no"));
        for (String k : ALRAM_KEYS) row.put(k, "Y".equals(r.str(k)) ? "Y" : "N");
        return null;
    }

    /** Ranked rows (rank 1..) of the sorted rows; my_ranking is the asker's row, or rank 0. */
    static JSONObject ranked(List<JSONObject> rows, String me, String listKey) throws Exception {
        JSONArray list = new JSONArray();
        JSONObject mine = new JSONObject().put("rank", 0);
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.get(i).put("rank", i + 1);
            list.put(row);
            if (row.optString("member_no").equals(me)) mine = row;
        }
        return new JSONObject().put(listKey, list).put("my_ranking", mine);
    }

    /** Members by level points, the top 100. */
    static Object levelTopN(StubServer.Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : table("members"))
            rows.add(new JSONObject().put("member_no", m.optString("member_no")).put("nick", m.optString("nick"))
                    .put("lv", m.optInt("lv")).put("lv_pnt", m.optDouble("lv_pnt", 0)));
        rows.sort(Comparator.comparingDouble(row -> -row.optDouble("lv_pnt")));
        return ranked(rows.subList(0, Math.min(rows.size(), 100)), r.str("member_no"), "list");
    }

    static Object pointHistory(StubServer.Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table("point_history"))
            if (row.optString("member_no").equals(r.str("member_no")) && row.optString("type").equals(r.str("type"))) rows.add(row);
        return new JSONObject().put("list", new JSONArray(after(rows, r.num("last_no", -1), r.num("count", 30))));
    }

    /** Members by the points they got (GET) or used (USE) this week, this month or in all. */
    static Object pointRanking(StubServer.Req r) throws Exception {
        String term = r.str("term");
        String since = term.equals("week") ? daysAgo(7) : term.equals("month") ? now().substring(0, 7) : "";
        Map<String, Double> sums = new HashMap<>();
        for (JSONObject row : table("point_history")) {
            if (!row.optString("type").equals(r.str("type")) || row.optString("reg_dttm").compareTo(since) < 0) continue;
            sums.merge(row.optString("member_no"), row.optDouble("point_amount", 0), Double::sum);
        }
        List<JSONObject> rows = new ArrayList<>();
        String updated = now();
        for (Map.Entry<String, Double> e : sums.entrySet()) {
            JSONObject m = find(table("members"), "member_no", e.getKey());
            rows.add(new JSONObject().put("member_no", e.getKey()).put("nick", m == null ? "" : m.optString("nick"))
                    .put("lv", m == null ? 1 : m.optInt("lv")).put("point_sum", e.getValue()).put("reg_dttm", updated));
        }
        rows.sort(Comparator.comparingDouble(row -> -row.optDouble("point_sum")));
        JSONObject all = ranked(rows, r.str("member_no"), "list");
        JSONObject out = page("list", toList(all.getJSONArray("list")), r.num("count", 100), r.str("last_no"));
        return out.put("my_ranking", all.get("my_ranking"));
    }

    static String daysAgo(int days) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.KOREA)
                .format(new java.util.Date(System.currentTimeMillis() - days * 86400000L));
    }

    static List<JSONObject> toList(JSONArray arr) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) out.add(arr.optJSONObject(i));
        return out;
    }

    /** The puzzle records of a level, fastest first (data is the array itself). */
    static Object puzzleRanking(StubServer.Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject rec : table("puzzle_records"))
            if (rec.optInt("level") == r.num("level", 3)) rows.add(copy(rec));
        rows.sort(Comparator.comparingDouble(row -> row.optDouble("duration")));
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.size(); i++) out.put(rows.get(i).put("ranking", i + 1));
        return out;
    }
}
