package com.solvira.mytrot_msub.server;

import static com.solvira.mytrot_msub.server.StubServer.copy;
import static com.solvira.mytrot_msub.server.StubServer.find;
import static com.solvira.mytrot_msub.server.StubServer.insert;
import static com.solvira.mytrot_msub.server.StubServer.member;
import static com.solvira.mytrot_msub.server.StubServer.page;
import static com.solvira.mytrot_msub.server.StubServer.table;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Stand-in server actions (see StubServer): artists and their videos, bookmarks, plays, the video point. */
final class VodActions {

    static void register(Map<String, StubServer.Action> a) {
        a.put("artistvod.listing", VodActions::listing);
        a.put("artist.vote_listing", VodActions::artistListing);
        a.put("memberBookmark.set", VodActions::bookmarkSet);
        a.put("memberBookmark.del", VodActions::bookmarkDel);
        a.put("memberBookmark.get_all", VodActions::bookmarkGetAll);
        a.put("artistvod.play_start", VodActions::playStart);
        a.put("artistvod.play_end", VodActions::playEnd);
        a.put("point.vod_point", VodActions::vodPoint);
    }

    /** Points a member gets for watching a video (point_vod_point). */
    static final int VOD_POINT = 10;

    /** A video row as the lists send it: the seed row, its artist's name, and the member's bookmark and plays. */
    static JSONObject vodRow(JSONObject vod, JSONObject m) throws Exception {
        JSONObject row = copy(vod);
        JSONObject artist = find(table("artists"), "no", vod.optInt("artist_no"));
        String memberNo = m == null ? "" : m.optString("member_no");
        int myPlays = 0;
        for (JSONObject p : table("vod_plays")) {
            if (p.optInt("vod_no") == vod.optInt("no") && p.optString("member_no").equals(memberNo)) myPlays++;
        }
        boolean bookmarked = false;
        for (JSONObject b : table("bookmarks")) {
            bookmarked |= b.optInt("vod_no") == vod.optInt("no") && b.optString("member_no").equals(memberNo);
        }
        return row.put("vod_no", vod.optInt("no")).put("vod_no_col_name", "no")
                .put("artist_name", artist == null ? "" : artist.optString("name"))
                .put("my_play_cnt", myPlays).put("is_bookmark", bookmarked ? 1 : 0);
    }

    /** Every word of the keyword is in the title or the artist's name. */
    static boolean matches(JSONObject row, String keyword) {
        String text = (row.optString("title") + " " + row.optString("artist_name")).toLowerCase(Locale.ROOT);
        for (String word : keyword.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.contains(word)) return false;
        }
        return true;
    }

    static Comparator<JSONObject> order(String sort) {
        Comparator<JSONObject> byNo = Comparator.comparingInt(v -> -v.optInt("no"));
        switch (sort) {
            case "title": return Comparator.comparing((JSONObject v) -> v.optString("title")).thenComparing(byNo);
            case "play": return Comparator.comparingLong((JSONObject v) -> -v.optLong("play_cnt")).thenComparing(byNo);
            case "editor_score": return Comparator.comparingDouble((JSONObject v) -> -v.optDouble("editor_score", 0)).thenComparing(byNo);
            default: return Comparator.comparing((JSONObject v) -> v.optString("reg_dttm")).reversed().thenComparing(byNo);
        }
    }

    /** artist_no -1 = all artists; field/value (a two-word search) filter on that column when the rows have it. */
    static Object listing(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        int artistNo = r.num("artist_no", -1);
        String field = r.str("field");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject vod : table("vods")) {
            if (artistNo > 0 && vod.optInt("artist_no") != artistNo) continue;
            JSONObject row = vodRow(vod, m);
            if (!field.isEmpty() && row.has(field) ? row.optString(field).contains(r.str("value")) : matches(row, r.str("keyword")))
                rows.add(row);
        }
        rows.sort(order(r.str("sort")));
        return page("list_data", rows, r.num("count", 30), r.str("last_no"));
    }

    /**
     * Artists with their counts of videos by kind (vod_tro_cnt, vod_ent_cnt, vod_etc_cnt, vod_cnt); gender "M"/"F"
     * filters; a sort naming a count (vote_cnt, vote_cnt_week, vote_cnt_month, vod_cnt) ranks by it, highest first;
     * any other sort keeps the seed order. The app pins the favourite itself, so the order is left as ranked.
     * The answer also carries the ad reward of the config: amount_ticket_ad tickets and point_amount points.
     */
    static Object artistListing(StubServer.Req r) throws Exception {
        String gender = r.str("gender");
        String sort = r.str("sort");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject artist : table("artists")) {
            if (!gender.isEmpty() && !gender.equals(artist.optString("gender"))) continue;
            JSONObject row = copy(artist);
            int tro = 0, ent = 0, etc = 0;
            for (JSONObject vod : table("vods")) {
                if (vod.optInt("artist_no") != artist.optInt("no")) continue;
                String gb = vod.optString("gb");
                if (gb.equals("TRO")) tro++;
                else if (gb.equals("ENT")) ent++;
                else etc++;
            }
            rows.add(row.put("vod_tro_cnt", tro).put("vod_ent_cnt", ent).put("vod_etc_cnt", etc).put("vod_cnt", tro + ent + etc)
                    .put("my_vote_cnt", VoteActions.myVotes(member(r), artist.optInt("no"))));
        }
        if (sort.equals("vod_cnt") || sort.startsWith("vote_cnt"))
            rows.sort(Comparator.comparingLong((JSONObject a) -> -a.optLong(sort)).thenComparingInt(a -> a.optInt("no")));
        return page("list_data", rows, r.num("count", 30), r.str("last_no"))
                .put("amount_ticket_ad", StubServer.config().optInt("amount_ticket_ad"))
                .put("point_amount", StubServer.config().optInt("amount_point_ad"));
    }

    static JSONObject bookmark(JSONObject m, int vodNo) {
        for (JSONObject b : table("bookmarks")) {
            if (b.optInt("vod_no") == vodNo && b.optString("member_no").equals(m.optString("member_no"))) return b;
        }
        return null;
    }

    static Object bookmarkSet(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        JSONObject vod = find(table("vods"), "no", r.num("vod_no", -1));
        if (vod == null) return r.fail(1, "영상 정보가 없습니다.");
        if (bookmark(m, vod.optInt("no")) != null) return r.fail(1, "이미 보관함에 담긴 영상입니다.");
        insert("bookmarks", new JSONObject().put("member_no", m.optString("member_no"))
                .put("artist_no", vod.optInt("artist_no")).put("vod_no", vod.optInt("no")));
        return null;
    }

    static Object bookmarkDel(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        JSONObject b = bookmark(m, r.num("vod_no", -1));
        if (b == null) return r.fail(1, "보관함에 없는 영상입니다.");
        table("bookmarks").remove(b);
        return null;
    }

    /**
     * The member's bookmarks, newest first, as "list": gb "A" one row per artist (artist_no, name, artist_pic, cnt);
     * gb "V" the video rows (of one artist when artist_no > 0), whose "no" is the bookmark's and "vod_no" the video's.
     */
    static Object bookmarkGetAll(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        int artistNo = r.num("artist_no", -1);
        List<JSONObject> marks = new ArrayList<>();
        for (JSONObject b : table("bookmarks")) {
            if (b.optString("member_no").equals(m.optString("member_no")) && (artistNo < 1 || b.optInt("artist_no") == artistNo))
                marks.add(b);
        }
        Collections.reverse(marks);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : marks) {
            JSONObject vod = find(table("vods"), "no", b.optInt("vod_no"));
            if (vod == null) continue;
            if (r.str("gb").equals("A")) {
                JSONObject row = find(rows, "artist_no", b.optInt("artist_no"));
                if (row == null) {
                    JSONObject artist = find(table("artists"), "no", b.optInt("artist_no"));
                    rows.add(row = new JSONObject().put("artist_no", b.optInt("artist_no")).put("cnt", 0)
                            .put("name", artist == null ? "" : artist.optString("name"))
                            .put("artist_pic", artist == null ? "" : artist.optString("pic")));
                }
                row.put("cnt", row.optInt("cnt") + 1);
            } else {
                rows.add(vodRow(vod, m).put("no", b.optInt("no")).put("vod_no_col_name", "vod_no"));
            }
        }
        return page("list", rows, r.num("count", 30), r.str("last_no"));
    }

    /** A play of the member: the video's play_cnt and the member's vod_cnt go up; play_end closes it. */
    static Object playStart(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        JSONObject vod = find(table("vods"), "no", r.num("vod_no", -1));
        if (vod == null) return r.fail(1, "영상 정보가 없습니다.");
        vod.put("play_cnt", vod.optLong("play_cnt") + 1);
        m.put("vod_cnt", m.optInt("vod_cnt") + 1);
        insert("vod_plays", new JSONObject().put("member_no", m.optString("member_no")).put("vod_no", vod.optInt("no"))
                .put("start_ms", System.currentTimeMillis()));
        return null;
    }

    /** Ends the member's open play of the video: its seconds go to the member's vod_time. */
    static Object playEnd(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        for (JSONObject p : table("vod_plays")) {
            if (p.optInt("vod_no") == r.num("vod_no", -1) && p.optString("member_no").equals(m.optString("member_no")) && !p.has("end_ms")) {
                p.put("end_ms", System.currentTimeMillis());
                m.put("vod_time", m.optLong("vod_time") + (p.optLong("end_ms") - p.optLong("start_ms")) / 1000);
            }
        }
        return null;
    }

    /** The video point: the member's point and point_get go up, and a GET row goes to point_history. */
    static Object vodPoint(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        JSONObject vod = find(table("vods"), "no", r.num("vod_no", -1));
        if (vod == null) return r.fail(1, "영상 정보가 없습니다.");
        MemberActions.addPoint(m, VOD_POINT);
        JSONObject artist = find(table("artists"), "no", vod.optInt("artist_no"));
        insert("point_history", new JSONObject().put("member_no", m.optString("member_no")).put("type", "GET")
                .put("gubun_dtl", "GET_VOD").put("point_amount", VOD_POINT).put("vod_no", vod.optInt("no"))
                .put("vod_name", vod.optString("title")).put("artist_name", artist == null ? "" : artist.optString("name")));
        return new JSONObject().put("point", m.optDouble("point"));
    }
}
