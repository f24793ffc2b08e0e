package com.solvira.mytrot_msub.server;

import static com.solvira.mytrot_msub.server.StubServer.copy;
import static com.solvira.mytrot_msub.server.StubServer.find;
import static com.solvira.mytrot_msub.server.StubServer.member;
import static com.solvira.mytrot_msub.server.StubServer.page;
import static com.solvira.mytrot_msub.server.StubServer.table;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Stand-in server actions (see StubServer): artists' videos. */
final class VodActions {

    static void register(Map<String, StubServer.Action> a) {
        a.put("artistvod.listing", VodActions::listing);
    }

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
}
