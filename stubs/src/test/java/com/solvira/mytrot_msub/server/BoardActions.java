package com.solvira.mytrot_msub.server;

import static com.solvira.mytrot_msub.server.StubServer.copy;
import static com.solvira.mytrot_msub.server.StubServer.find;
import static com.solvira.mytrot_msub.server.StubServer.insert;
import static com.solvira.mytrot_msub.server.StubServer.member;
import static com.solvira.mytrot_msub.server.StubServer.page;
import static com.solvira.mytrot_msub.server.StubServer.saveFile;
import static com.solvira.mytrot_msub.server.StubServer.table;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server actions (see StubServer): cheer board, gallery, posts, comments, reports, blocks and VS.
 * Posts of every category (1 cheer, 2 gallery, 3 promo) are rows of one table "boards", so their
 * numbers are unique across them; likes are rows of "board_likes", comments of "board_comments",
 * reports of "accuses", blocks of "member_blocks"; the VS boards come from the seed ("vs_boards").
 */
final class BoardActions {

    static void register(Map<String, StubServer.Action> a) {
        a.put("board.listing", BoardActions::listing);
        a.put("board.artist_stat", BoardActions::artistStat);
        a.put("board.view", BoardActions::view);
        a.put("board.ins", BoardActions::ins);
        a.put("board.del", BoardActions::del);
        a.put("board.cmt_ins", BoardActions::cmtIns);
        a.put("board.cmt_del", BoardActions::cmtDel);
        a.put("board.inc_like", BoardActions::incLike);
        a.put("boardPromo.inc_like", BoardActions::incLike);
        a.put("board.inc_download", BoardActions::incDownload);
        a.put("accuse.ins_direct", BoardActions::accuse);
        a.put("accuse.ins", BoardActions::accuse);
        a.put("memberBlock.block_by_board", BoardActions::blockByBoard);
        a.put("vs.listing", BoardActions::vsListing);
    }

    /** A live post by number (any category), or null. */
    static JSONObject post(int no) {
        JSONObject row = find(table("boards"), "no", no);
        return row == null || "Y".equals(row.optString("del_yn")) ? null : row;
    }

    static boolean blocked(String me, String author) {
        for (JSONObject b : table("member_blocks")) {
            if (b.optString("member_no").equals(me) && b.optString("target_member_no").equals(author)) return true;
        }
        return false;
    }

    static boolean likes(String me, int no) {
        for (JSONObject l : table("board_likes")) {
            if (l.optString("member_no").equals(me) && l.optInt("board_no") == no) return true;
        }
        return false;
    }

    /** The post as the app reads it: the author as member_info and the asker's like. */
    static JSONObject out(JSONObject row, String me) throws Exception {
        JSONObject o = copy(row);
        int mine = likes(me, row.optInt("no")) ? 1 : 0;
        o.put("is_ilike", mine).put("my_like_cnt", mine);
        o.put("member_info", new JSONObject().put("member_no", row.optString("member_no"))
                .put("nick", row.optString("nick")).put("lv", row.optInt("lv")));
        return o;
    }

    static Object listing(StubServer.Req r) throws Exception {
        String me = r.str("member_no");
        int category = r.num("category", 1);
        String artistNo = r.str("artist_no");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table("boards")) {
            if (row.optInt("category") != category || "Y".equals(row.optString("del_yn"))) continue;
            if (!artistNo.isEmpty() && !artistNo.equals(row.optString("artist_no"))) continue;
            if (blocked(me, row.optString("member_no"))) continue;
            rows.add(out(row, me));
        }
        Comparator<JSONObject> newest = Comparator.comparingInt(o -> -o.optInt("no"));
        String sort = r.str("sort");
        if (sort.equals("popular")) rows.sort(Comparator.<JSONObject>comparingInt(o -> -o.optInt("like_cnt")).thenComparing(newest));
        else if (sort.equals("comment")) rows.sort(Comparator.<JSONObject>comparingInt(o -> -o.optInt("comment_cnt")).thenComparing(newest));
        else rows.sort(newest);
        return page("list_data", rows, r.num("count", 30), r.str("last_no"));
    }

    /** Cheer posts and their likes per artist, all and the asker's own. */
    static Object artistStat(StubServer.Req r) throws Exception {
        String me = r.str("member_no");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject artist : table("artists")) {
            int bbs = 0, myBbs = 0, like = 0, myLike = 0;
            for (JSONObject row : table("boards")) {
                if (row.optInt("category") != 1 || "Y".equals(row.optString("del_yn")) || row.optInt("artist_no") != artist.optInt("no")) continue;
                bbs++;
                like += row.optInt("like_cnt");
                if (row.optString("member_no").equals(me)) myBbs++;
                if (likes(me, row.optInt("no"))) myLike++;
            }
            rows.add(new JSONObject().put("no", artist.optInt("no")).put("name", artist.optString("name"))
                    .put("pic", artist.optString("pic")).put("bbs_cnt", bbs).put("my_bbs_cnt", myBbs)
                    .put("like_cnt", like).put("my_like_cnt", myLike));
        }
        rows.sort(Comparator.comparingInt(o -> -o.optInt("bbs_cnt")));
        return page("list_data", rows, r.num("count", 99999), "-1");
    }

    static Object view(StubServer.Req r) throws Exception {
        String me = r.str("member_no");
        JSONObject row = post(r.num("board_no", -1));
        if (row == null) return r.fail(1, "삭제되었거나 없는 게시글입니다.");
        row.put("read_cnt", row.optInt("read_cnt") + 1);
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject c : table("board_comments")) {
            if (c.optInt("board_no") != row.optInt("no") || blocked(me, c.optString("member_no"))) continue;
            JSONObject o = copy(c);
            o.put("member_info", new JSONObject().put("member_no", c.optString("member_no"))
                    .put("nick", c.optString("nick")).put("lv", c.optInt("lv")));
            comments.add(0, o);
        }
        JSONObject view = out(row, me);
        return new JSONObject().put("is_ilike", view.optInt("is_ilike")).put("view_data", view)
                .put("comment_data", page("list_data", comments, r.num("count", 2000), String.valueOf(r.num("last_no", -1))));
    }

    /** board.ins: the cheer form (member, artist, nick, content) or the gallery multipart (category 2, pic1). */
    static Object ins(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        if (m == null) return r.fail(1, "회원 정보가 없습니다.");
        JSONObject artist = find(table("artists"), "no", r.num("artist_no", -1));
        if (artist == null) return r.fail(1, "가수를 선택해 주세요.");
        if (r.str("cont").trim().isEmpty()) return r.fail(1, "내용을 입력해 주세요.");
        int category = r.num("category", 1);
        String img = saveFile(r, "pic1");
        if (category == 2 && img.isEmpty()) return r.fail(1, "이미지를 선택해 주세요.");
        String nick = r.str("nick").isEmpty() ? m.optString("nick") : r.str("nick");
        insert("boards", new JSONObject().put("category", category).put("member_no", m.optString("member_no"))
                .put("nick", nick).put("lv", m.optInt("lv")).put("artist_no", artist.optInt("no"))
                .put("artist_name", artist.optString("name")).put("artist_pic", artist.optString("pic"))
                .put("cont", r.str("cont")).put("img01", img).put("like_cnt", 0).put("hate_cnt", 0)
                .put("comment_cnt", 0).put("read_cnt", 0).put("download_cnt", 0));
        m.put("board_write_cnt", m.optInt("board_write_cnt") + 1);
        if (category == 1) MissionActions.progress(m.optString("member_no"), "CHEERUP_WRTE", 1);
        return null;
    }

    static Object del(StubServer.Req r) throws Exception {
        JSONObject row = post(r.num("board_no", -1));
        if (row == null || !row.optString("member_no").equals(r.str("member_no")))
            return r.fail(1, "본인이 작성한 글만 삭제할 수 있습니다.");
        row.put("del_yn", "Y");
        return null;
    }

    static Object cmtIns(StubServer.Req r) throws Exception {
        JSONObject m = member(r);
        JSONObject row = post(r.num("board_no", -1));
        if (m == null || row == null) return r.fail(1, "삭제되었거나 없는 게시글입니다.");
        if (r.str("cont").trim().isEmpty()) return r.fail(1, "내용을 입력해 주세요.");
        insert("board_comments", new JSONObject().put("board_no", row.optInt("no")).put("member_no", m.optString("member_no"))
                .put("nick", m.optString("nick")).put("lv", m.optInt("lv")).put("cont", r.str("cont")));
        row.put("comment_cnt", row.optInt("comment_cnt") + 1);
        r.msg("댓글이 등록되었습니다.");
        return null;
    }

    static Object cmtDel(StubServer.Req r) throws Exception {
        JSONObject c = find(table("board_comments"), "no", r.num("comment_no", -1));
        if (c == null || !c.optString("member_no").equals(r.str("member_no")))
            return r.fail(1, "본인이 작성한 댓글만 삭제할 수 있습니다.");
        table("board_comments").remove(c);
        JSONObject row = find(table("boards"), "no", c.optInt("board_no"));
        if (row != null) row.put("comment_cnt", Math.max(0, row.optInt("comment_cnt") - 1));
        return null;
    }

    /** Toggles the asker's like: "inc" when now liked, "dec" when taken back. */
    static Object incLike(StubServer.Req r) throws Exception {
        String me = r.str("member_no");
        JSONObject row = post(r.num("board_no", -1));
        if (row == null || me.isEmpty()) return r.fail(1, "삭제되었거나 없는 게시글입니다.");
        int no = row.optInt("no");
        if (likes(me, no)) {
            table("board_likes").removeIf(l -> l.optString("member_no").equals(me) && l.optInt("board_no") == no);
            row.put("like_cnt", row.optInt("like_cnt") - 1);
            return "dec";
        }
        table("board_likes").add(new JSONObject().put("member_no", me).put("board_no", no));
        row.put("like_cnt", row.optInt("like_cnt") + 1);
        return "inc";
    }

    static Object incDownload(StubServer.Req r) throws Exception {
        JSONObject row = post(r.num("board_no", -1));
        if (row == null) return r.fail(1, "삭제되었거나 없는 게시글입니다.");
        row.put("download_cnt", row.optInt("download_cnt") + 1);
        return null;
    }

    /** accuse.ins_direct (reasons as text) and accuse.ins (a reason code, up to 3 photos). */
    static Object accuse(StubServer.Req r) throws Exception {
        if (member(r) == null) return r.fail(1, "회원 정보가 없습니다.");
        if (r.str("target_member_no").isEmpty() || r.str("dep_codes").isEmpty()) return r.fail(1, "신고 사유를 선택해주세요.");
        JSONObject row = new JSONObject();
        for (String key : new String[]{"action", "member_no", "target_member_no", "accuse_type", "dep_codes", "content", "board_no", "artist_board_id", "comment_no"})
            row.put(key, r.str(key));
        JSONArray pics = new JSONArray();
        for (String part : new String[]{"pic1", "pic2", "pic3"}) {
            String url = saveFile(r, part);
            if (!url.isEmpty()) pics.put(url);
        }
        insert("accuses", row.put("pics", pics));
        r.msg("신고가 접수되었습니다.");
        return null;
    }

    /** Blocks the post's author for the asker: their posts and comments are no longer listed to the asker. */
    static Object blockByBoard(StubServer.Req r) throws Exception {
        String me = r.str("member_no");
        JSONObject row = find(table("boards"), "no", r.num("board_no", -1));
        if (row == null || me.isEmpty()) return r.fail(1, "삭제되었거나 없는 게시글입니다.");
        if (!blocked(me, row.optString("member_no")))
            insert("member_blocks", new JSONObject().put("member_no", me).put("target_member_no", row.optString("member_no")));
        return null;
    }

    static Object vsListing(StubServer.Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>(table("vs_boards"));
        String sort = r.str("sort");
        Comparator<JSONObject> newest = Comparator.comparing(o -> o.optString("reg_dttm"), Comparator.reverseOrder());
        if (sort.equals("vs_pick_cnt") || sort.equals("read_cnt")) rows.sort(Comparator.<JSONObject>comparingInt(o -> -o.optInt(sort)).thenComparing(newest));
        else if (sort.equals("comment")) rows.sort(Comparator.<JSONObject>comparingInt(o -> -o.optInt("comment_cnt")).thenComparing(newest));
        else rows.sort(newest);
        return page("list_data", rows, r.num("count", 99999), r.str("last_no"));
    }
}
