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
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server actions (see StubServer): star rooms and the activity certificate.
 * Tables: artist_pics (seed) and artist_pic_likes; board_star (posts, keyed by artist_board_id),
 * board_star_likes, board_star_comments. The rankings and the certificate sum what is stored:
 * star room posts, vod_plays (VodActions), votes (VoteActions), donate_points (DonateActions) and
 * the boards (BoardActions).
 */
final class StarRoomActions {

    /** Shown on the main screen's tip: a gallery picture with this many likes and comments becomes a candidate. */
    static final int CANDIDATE_LIKE_CNT = 5;
    static final int CANDIDATE_COMMENT_CNT = 5;

    static void register(Map<String, StubServer.Action> a) {
        a.put("boardStar.get_starroom_main_data", StarRoomActions::mainData);
        a.put("boardStar.listing", StarRoomActions::listing);
        a.put("boardStar.ins", StarRoomActions::ins);
        a.put("boardStar.view", StarRoomActions::view);
        a.put("boardStar.inc_like", StarRoomActions::incLike);
        a.put("boardStar.inc_download", StarRoomActions::incDownload);
        a.put("boardStar.cmt_ins", StarRoomActions::cmtIns);
        a.put("boardStar.cmt_del", StarRoomActions::cmtDel);
        a.put("boardStar.del", StarRoomActions::del);
        a.put("artist.artist_pic_like", r -> picLike(r, true));
        a.put("artist.artist_pic_unlike", r -> picLike(r, false));
        a.put("member.get_cert_info", StarRoomActions::certInfo);
        // star room rankings (starroom_rank_type sends the action): the vote and donate names are
        // shared with the general rankings, so only a request for a star room (artist_board_id
        // sent) is answered here
        for (String kind : new String[]{"starroom", "artistVod", "vote", "donate"}) {
            String action = kind + ".ranking_get_all";
            StubServer.Action other = a.get(action);
            a.put(action, r -> other != null && !r.fields.containsKey("artist_board_id") ? other.run(r) : ranking(r, kind));
        }
        // the mission credit for getting a certificate, unless the mission actions serve it
        a.putIfAbsent("memberMission.check_mission_get_cert", r -> {
            JSONObject m = member(r);
            if (m == null) return r.fail(1, "회원 정보가 없습니다.");
            insert("mission_checks", new JSONObject().put("member_no", m.optString("member_no")).put("mission", "get_cert"));
            return null;
        });
    }

    // ------------------------------------------------------------------ posts

    static JSONObject post(StubServer.Req r) {
        for (JSONObject p : table("board_star")) {
            if (p.optInt("no") == r.num("board_no", -1) && p.optString("artist_board_id").equals(r.str("artist_board_id"))) return p;
        }
        return null;
    }

    static int count(String tableName, String key, Object value, String memberNo) {
        int n = 0;
        for (JSONObject row : table(tableName)) {
            if (row.optString(key).equals(String.valueOf(value)) && (memberNo == null || row.optString("member_no").equals(memberNo))) n++;
        }
        return n;
    }

    /** A post as the lists and the detail screen read it, with its counts and the member's like. */
    static JSONObject postRow(JSONObject p, JSONObject m) throws Exception {
        JSONObject row = copy(p);
        JSONObject author = find(table("members"), "member_no", p.optString("member_no"));
        String nick = author != null ? author.optString("nick") : p.optString("nick");
        int lv = author != null ? author.optInt("lv") : p.optInt("lv");
        int mine = m == null ? 0 : count("board_star_likes", "board_no", p.optInt("no"), m.optString("member_no"));
        return row.put("nick", nick).put("lv", lv).put("member_nick", nick).put("member_lv", lv)
                .put("member_info", new JSONObject().put("member_no", p.optString("member_no")).put("nick", nick).put("lv", lv))
                .put("board_no", p.optInt("no"))
                .put("like_cnt", count("board_star_likes", "board_no", p.optInt("no"), null))
                .put("comment_cnt", count("board_star_comments", "board_no", p.optInt("no"), null))
                .put("my_like_cnt", mine).put("is_ilike", mine);
    }

    /** The posts of one star room, newest first. */
    static List<JSONObject> posts(String artistBoardId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : table("board_star")) {
            if (p.optString("artist_board_id").equals(artistBoardId)) rows.add(0, p);
        }
        return rows;
    }

    static Object listing(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : posts(r.str("artist_board_id"))) rows.add(postRow(p, m));
        return StubServer.page("list_data", rows, r.num("count", 30), r.str("last_no"));
    }

    /** multipart board_ins with "boardStar.ins": the room is artist_board_id, the picture optional. */
    static Object ins(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        JSONObject artist = find(table("artists"), "artist_board_id", r.str("artist_board_id"));
        if (artist == null) return r.fail(1, "존재하지 않는 별방입니다.");
        insert("board_star", new JSONObject().put("artist_board_id", r.str("artist_board_id"))
                .put("artist_no", artist.optInt("no")).put("artist_name", artist.optString("name"))
                .put("member_no", m.optString("member_no")).put("nick", m.optString("nick")).put("lv", m.optInt("lv"))
                .put("category", 2).put("cont", r.str("cont")).put("img01", StubServer.saveFile(r, "pic1"))
                .put("read_cnt", 0).put("download_cnt", 0));
        return null;
    }

    static Object view(StubServer.Req r) throws Exception {
        JSONObject p = post(r);
        if (p == null) return r.fail(1, "삭제된 게시글입니다.");
        p.put("read_cnt", p.optInt("read_cnt") + 1);
        JSONObject row = postRow(p, member(r));
        JSONArray comments = new JSONArray();
        List<JSONObject> all = table("board_star_comments");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject c = all.get(i);
            if (c.optInt("board_no") != p.optInt("no")) continue;
            JSONObject author = find(table("members"), "member_no", c.optString("member_no"));
            comments.put(copy(c).put("member_info", new JSONObject().put("member_no", c.optString("member_no"))
                    .put("nick", author == null ? "" : author.optString("nick")).put("lv", author == null ? 0 : author.optInt("lv"))));
        }
        return new JSONObject().put("is_ilike", row.optInt("is_ilike")).put("view_data", row)
                .put("comment_data", new JSONObject().put("list_data", comments));
    }

    /** Toggles the member's like: "inc" when it is now liked, "dec" when taken back. */
    static Object incLike(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        JSONObject p = post(r);
        if (m == null || p == null) return r.fail(1, p == null ? "삭제된 게시글입니다." : "회원 정보가 없습니다.");
        List<JSONObject> likes = table("board_star_likes");
        for (JSONObject l : likes) {
            if (l.optInt("board_no") == p.optInt("no") && l.optString("member_no").equals(m.optString("member_no"))) {
                likes.remove(l);
                return "dec";
            }
        }
        insert("board_star_likes", new JSONObject().put("board_no", p.optInt("no")).put("member_no", m.optString("member_no")));
        return "inc";
    }

    static Object incDownload(StubServer.Req r) throws Exception {
        JSONObject p = post(r);
        if (p == null) return r.fail(1, "삭제된 게시글입니다.");
        p.put("download_cnt", p.optInt("download_cnt") + 1);
        return null;
    }

    static Object cmtIns(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        JSONObject p = post(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        if (p == null) return r.fail(1, "삭제된 게시글입니다.");
        insert("board_star_comments", new JSONObject().put("board_no", p.optInt("no"))
                .put("artist_board_id", p.optString("artist_board_id")).put("member_no", m.optString("member_no")).put("cont", r.str("cont")));
        return null;
    }

    /** Only the author deletes a comment or a post. */
    static Object cmtDel(StubServer.Req r) throws Exception {
        JSONObject c = find(table("board_star_comments"), "no", r.num("comment_no", -1));
        if (c == null || !c.optString("member_no").equals(r.str("member_no"))) return r.fail(1, "삭제할 수 없는 댓글입니다.");
        table("board_star_comments").remove(c);
        return null;
    }

    static Object del(StubServer.Req r) throws Exception {
        JSONObject p = post(r);
        if (p == null || !p.optString("member_no").equals(r.str("member_no"))) return r.fail(1, "삭제할 수 없는 게시글입니다.");
        table("board_star").remove(p);
        return null;
    }

    // ------------------------------------------------------------------ main data, pictures

    static Object picLike(StubServer.Req r, boolean like) throws Exception {
        JSONObject m = member(r);
        JSONObject pic = find(table("artist_pics"), "no", r.num("artist_pic_no", -1));
        if (m == null || pic == null) return r.fail(1, pic == null ? "삭제된 사진입니다." : "회원 정보가 없습니다.");
        List<JSONObject> likes = table("artist_pic_likes");
        JSONObject mine = null;
        for (JSONObject l : likes) {
            if (l.optInt("artist_pic_no") == pic.optInt("no") && l.optString("member_no").equals(m.optString("member_no"))) mine = l;
        }
        if (like && mine == null) insert("artist_pic_likes", new JSONObject().put("artist_pic_no", pic.optInt("no")).put("member_no", m.optString("member_no")));
        if (!like && mine != null) likes.remove(mine);
        return null;
    }

    static Object mainData(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        JSONObject artist = find(table("artists"), "no", r.num("artist_no", -1));
        if (artist == null) return r.fail(1, "존재하지 않는 별방입니다.");
        String memberNo = m == null ? "" : m.optString("member_no");
        JSONArray pics = new JSONArray();
        for (JSONObject pic : table("artist_pics")) {
            if (pic.optInt("artist_no") != artist.optInt("no")) continue;
            int mine = count("artist_pic_likes", "artist_pic_no", pic.optInt("no"), memberNo);
            pics.put(copy(pic).put("like_cnt", pic.optInt("like_cnt") + count("artist_pic_likes", "artist_pic_no", pic.optInt("no"), null))
                    .put("like_yn", mine > 0 ? "Y" : "N"));
        }
        JSONArray last = new JSONArray();
        for (JSONObject p : posts(artist.optString("artist_board_id"))) {
            if (last.length() < 5) last.put(postRow(p, m));
        }
        JSONObject data = new JSONObject().put("list_artist_pic", new JSONObject().put("list", pics))
                .put("last_board_star", new JSONObject().put("list_data", last))
                .put("like_cnt", CANDIDATE_LIKE_CNT).put("comment_cnt", CANDIDATE_COMMENT_CNT);
        String[][] tops = {{"top_starroom", "starroom"}, {"top_vod", "artistVod"}, {"top_vote", "vote"}, {"top_donate", "donate"}};
        for (String[] top : tops) {
            JSONArray list = rankList(top[1], artist, monthStart(), null);
            JSONArray three = new JSONArray();
            for (int i = 0; i < Math.min(3, list.length()); i++) three.put(list.get(i));
            data.put(top[0], new JSONObject().put("list", three));
        }
        return data;
    }

    // ------------------------------------------------------------------ rankings and the certificate

    static String monthStart() {
        return new SimpleDateFormat("yyyy-MM-01 00:00:00", Locale.KOREA).format(Calendar.getInstance().getTime());
    }

    /**
     * What a member did for the artist from the given time (to the given time, or on): star room
     * posts, plays of the artist's videos, votes and donated points, by member in order of doing.
     */
    static Map<String, Integer> sums(String kind, JSONObject artist, String from, String to) {
        Map<String, Integer> sums = new LinkedHashMap<>();
        String tableName = kind.equals("starroom") ? "board_star" : kind.equals("artistVod") ? "vod_plays"
                : kind.equals("vote") ? "votes" : "donate_points";
        for (JSONObject row : table(tableName)) {
            String at = row.optString("reg_dttm");
            if (at.compareTo(from) < 0 || (to != null && at.compareTo(to) >= 0)) continue;
            int n;
            if (kind.equals("starroom")) {
                n = row.optString("artist_board_id").equals(artist.optString("artist_board_id")) ? 1 : 0;
            } else if (kind.equals("artistVod")) {
                JSONObject vod = find(table("vods"), "no", row.optInt("vod_no"));
                n = vod != null && vod.optInt("artist_no") == artist.optInt("no") ? 1 : 0;
            } else if (kind.equals("vote")) {
                n = row.optInt("artist_no") == artist.optInt("no") ? row.optInt("amount") : 0;
            } else {
                JSONObject goal = find(table("donate_goals"), "no", row.optInt("donate_goal_no"));
                n = goal != null && goal.optInt("artist_no") == artist.optInt("no") ? row.optInt("point") : 0;
            }
            if (n > 0) sums.merge(row.optString("member_no"), n, Integer::sum);
        }
        return sums;
    }

    /** Rows by sum, highest first: member_no, nick, lv, rank, reg_dttm (the time of counting), the sum. */
    static JSONArray rankList(String kind, JSONObject artist, String from, String to) throws Exception {
        Map<String, Integer> sums = sums(kind, artist, from, to);
        List<String> members = new ArrayList<>(sums.keySet());
        members.sort((a, b) -> sums.get(b) - sums.get(a));
        String sumKey = kind.equals("artistVod") ? "vod_sum" : kind + "_sum";
        JSONArray list = new JSONArray();
        for (int i = 0; i < members.size(); i++) {
            JSONObject m = find(table("members"), "member_no", members.get(i));
            list.put(new JSONObject().put("member_no", members.get(i)).put("nick", m == null ? "" : m.optString("nick"))
                    .put("lv", m == null ? 0 : m.optInt("lv")).put("rank", i + 1).put("reg_dttm", now())
                    .put(sumKey, sums.get(members.get(i))));
        }
        return list;
    }

    /** starroom_rank_type: this month's ranking of the star room's artist, and the member's own rank. */
    static Object ranking(StubServer.Req r, String kind) throws Exception {
        JSONObject artist = find(table("artists"), "no", r.num("artist_no", -1));
        if (artist == null) return r.fail(1, "존재하지 않는 별방입니다.");
        JSONArray all = rankList(kind, artist, monthStart(), null);
        JSONArray list = new JSONArray();
        int myRank = 0;
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("member_no").equals(r.str("member_no"))) myRank = i + 1;
            if (i < r.num("count", 100)) list.put(all.get(i));
        }
        return new JSONObject().put("list", list).put("my_ranking", new JSONObject().put("rank", myRank));
    }

    /** What the member did for the artist today or yesterday, and that day. */
    static Object certInfo(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        JSONObject artist = find(table("artists"), "no", r.num("artist_no", -1));
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        if (artist == null) return r.fail(1, "가수를 선택해 주세요.");
        Calendar day = Calendar.getInstance();
        if (r.str("period").equals("yesterday")) day.add(Calendar.DATE, -1);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        String from = f.format(day.getTime());
        day.add(Calendar.DATE, 1);
        String to = f.format(day.getTime());
        String me = m.optString("member_no");
        int board1 = 0, board2 = 0;
        for (JSONObject b : table("boards")) {
            if (!b.optString("member_no").equals(me) || b.optInt("artist_no") != artist.optInt("no") || "Y".equals(b.optString("del_yn"))
                    || b.optString("reg_dttm").compareTo(from) < 0 || b.optString("reg_dttm").compareTo(to) >= 0) continue;
            if (b.optInt("category") == 1) board1++;
            if (b.optInt("category") == 2) board2++;
        }
        return new JSONObject()
                .put("pnt_play", sums("artistVod", artist, from, to).getOrDefault(me, 0))
                .put("pnt_vote", sums("vote", artist, from, to).getOrDefault(me, 0))
                .put("pnt_donate", sums("donate", artist, from, to).getOrDefault(me, 0))
                .put("pnt_board1", board1).put("pnt_board2", board2)
                .put("pnt_starroom", sums("starroom", artist, from, to).getOrDefault(me, 0))
                .put("date_st", from);
    }
}
