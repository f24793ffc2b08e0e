/*
 * Declares the Retrofit endpoints. Every method POSTs to the same script, relative to the client's
 * base URL, and returns the raw Gson JsonObject for a handler such as
 * CustomJsonHttpResponseHandler to unpack. Most methods are form-encoded with the action fixed in
 * the path's query string. From notice_listing on, the action travels in the body, so the caller
 * must supply the matching action text. Retrofit builds the implementation, as AtvVsInfo does
 * through APIClient.getClient().create; a null String field is left out of the form, and int
 * fields are sent as decimal text.
 */
package com.solvira.mytrot_msub.network;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The server's API: one script, api.php, whose action is "module.action" for the method module_action.
 * Form calls name their action in the query string; the calls that pass the action themselves send it
 * as the "action" field or, in multipart calls, as the first part. member_no is always the encoded
 * member number (data.member_no of the login answer).
 */
public interface APIInterface {
    // member / common
    @FormUrlEncoded
    @POST("api.php?action=member.login")
    Call<JsonObject> member_login(@Field("email") String email,
                                  @Field("pw") String pw,
                                  @Field("login_type") String login_type,
                                  @Field("sns_id") String sns_id);

    /**
     * Takes the same app and push fields as member_add, but names the member by member_no instead
     * of by email and password.
     */
    @FormUrlEncoded
    @POST("api.php?action=member.login_after")
    Call<JsonObject> member_login_after(@Field("member_no") String member_no,
                                        @Field("app_id") String app_id,
                                        @Field("app_key") String app_key,
                                        @Field("app_version") String app_version,
                                        @Field("push_key") String push_key);

    /**
     * Looks a member up by email alone; no password field is sent.
     */
    @FormUrlEncoded
    @POST("api.php?action=member.get_by_email")
    Call<JsonObject> member_get_by_email(@Field("email") String email);

    /**
     * Sends the four login fields of member_login together with the four app fields of
     * member_login_after in one request.
     */
    @FormUrlEncoded
    @POST("api.php?action=member.add")
    Call<JsonObject> member_add(@Field("email") String email,
                                @Field("pw") String pw,
                                @Field("login_type") String login_type,
                                @Field("sns_id") String sns_id,
                                @Field("app_id") String app_id,
                                @Field("app_key") String app_key,
                                @Field("app_version") String app_version,
                                @Field("push_key") String push_key);

    /**
     * Sends only member_no, like member_out and member_get_rcmd_code; only the action differs.
     */
    @FormUrlEncoded
    @POST("api.php?action=member.get_by_no")
    Call<JsonObject> member_get_by_no(@Field("member_no") String member_no);

    /**
     * artist_no is a primitive int, so it is always sent, while a null member_no would drop that
     * field from the form.
     */
    @FormUrlEncoded
    @POST("api.php?action=fan.get")
    Call<JsonObject> fan_get(@Field("member_no") String member_no, @Field("artist_no") int artist_no);

    /**
     * Sends the phone alone; member_verify_auth_pin sends the same phone field with auth_pin and
     * app_key.
     */
    @FormUrlEncoded
    @POST("api.php?action=member.send_auth_pin")
    Call<JsonObject> member_send_auth_pin(@Field("phone") String phone);

    /**
     * Uses the same phone field name as member_send_auth_pin, and app_key goes with the pin.
     */
    @FormUrlEncoded
    @POST("api.php?action=member.verify_auth_pin")
    Call<JsonObject> member_verify_auth_pin(@Field("phone") String phone,
                                            @Field("auth_pin") String auth_pin,
                                            @Field("app_key") String app_key);

    /**
     * Sends member_no and phone with app_key, app_version and push_key, but no app_id, unlike
     * member_login_after.
     */
    @FormUrlEncoded
    @POST("api.php?action=member.choice")
    Call<JsonObject> member_choice(@Field("member_no") String member_no,
                                   @Field("phone") String phone,
                                   @Field("app_key") String app_key,
                                   @Field("app_version") String app_version,
                                   @Field("push_key") String push_key);

    /**
     * nick goes as a plain form field, and form encoding percent-escapes non-ASCII text such as
     * Korean nicknames.
     */
    @FormUrlEncoded
    @POST("api.php?action=member.set_nick")
    Call<JsonObject> member_set_nick(@Field("member_no") String member_no,
                                     @Field("nick") String nick);

    /**
     * The write side of the rcmd_code pair; the code travels as text.
     */
    @FormUrlEncoded
    @POST("api.php?action=member.put_rcmd_code")
    Call<JsonObject> member_put_rcmd_code(@Field("member_no") String member_no,
                                          @Field("rcmd_code") String rcmd_code);

    /**
     * The read side of the rcmd_code pair; only member_no is sent.
     */
    @FormUrlEncoded
    @POST("api.php?action=member.get_rcmd_code")
    Call<JsonObject> member_get_rcmd_code(@Field("member_no") String member_no);

    /**
     * artist_no is an int, so a caller cannot leave it out the way a null String field is left
     * out.
     */
    @FormUrlEncoded
    @POST("api.php?action=member.update_favorite_artist")
    Call<JsonObject> member_update_favorite_artist(@Field("member_no") String member_no,
                                                   @Field("artist_no") int artist_no);

    /**
     * Only member_no is sent.
     */
    @FormUrlEncoded
    @POST("api.php?action=member.out")
    Call<JsonObject> member_out(@Field("member_no") String member_no);

    /**
     * period is sent as the caller's text, unchanged; artist_no is an int.
     */
    @FormUrlEncoded
    @POST("api.php?action=member.get_cert_info")
    Call<JsonObject> member_get_cert_info(@Field("member_no") String member_no,
                                          @Field("artist_no") int artist_no,
                                          @Field("period") String period);

    /**
     * Only member_no is sent.
     */
    @FormUrlEncoded
    @POST("api.php?action=member.get_level_top_n")
    Call<JsonObject> member_get_level_top_n(@Field("member_no") String member_no);

    /**
     * Shares app_id, app_version and app_key with member_login_after but sends no push_key.
     */
    @FormUrlEncoded
    @POST("api.php?action=common.check_app_version")
    Call<JsonObject> common_check_app_version(@Field("member_no") String member_no,
                                              @Field("app_id") String app_id,
                                              @Field("app_version") String app_version,
                                              @Field("app_key") String app_key);

    /**
     * Sends the same two fields, member_no and code, as logClick_add_log; only the action differs.
     */
    @FormUrlEncoded
    @POST("api.php?action=logClick.my_action_info")
    Call<JsonObject> logClick_my_action_info(@Field("member_no") String member_no,
                                             @Field("code") String code);

    /**
     * The same member_no and code pair as logClick_my_action_info, under the add_log action.
     */
    @FormUrlEncoded
    @POST("api.php?action=logClick.add_log")
    Call<JsonObject> logClick_add_log(@Field("member_no") String member_no,
                                      @Field("code") String code);
    // artists / videos
    @FormUrlEncoded
    @POST("api.php?action=artist.vote_listing")
    Call<JsonObject> artist_vote_listing(@Field("member_no") String member_no,
                                         @Field("count") int count,
                                         @Field("last_no") int last_no,
                                         @Field("sort") String sort,
                                         @Field("gender") String gender);

    /**
     * The like and unlike calls take the same artist_pic_no field, so one id serves both
     * directions.
     */
    @FormUrlEncoded
    @POST("api.php?action=artist.artist_pic_like")
    Call<JsonObject> artist_artist_pic_like(@Field("member_no") String member_no,
                                            @Field("artist_pic_no") int artist_pic_no);

    /**
     * Mirror of artist_artist_pic_like, with identical fields.
     */
    @FormUrlEncoded
    @POST("api.php?action=artist.artist_pic_unlike")
    Call<JsonObject> artist_artist_pic_unlike(@Field("member_no") String member_no,
                                              @Field("artist_pic_no") int artist_pic_no);

    /**
     * Here last_no is a String, whereas most listings send it as an int, so a null value omits it.
     * field and value are a further free-text pair.
     */
    @FormUrlEncoded
    @POST("api.php?action=artistvod.listing")
    Call<JsonObject> artistvod_listing(@Field("member_no") String member_no,
                                       @Field("artist_no") int artist_no,
                                       @Field("keyword") String keyword,
                                       @Field("sort") String sort,
                                       @Field("count") int count,
                                       @Field("last_no") String last_no,
                                       @Field("field") String field,
                                       @Field("value") String value);

    /**
     * play_start and play_end send identical fields and differ only in the action.
     */
    @FormUrlEncoded
    @POST("api.php?action=artistvod.play_start")
    Call<JsonObject> artistvod_play_start(@Field("member_no") String member_no,
                                          @Field("vod_no") int vod_no);

    /**
     * Same member_no and vod_no as artistvod_play_start, under the end action.
     */
    @FormUrlEncoded
    @POST("api.php?action=artistvod.play_end")
    Call<JsonObject> artistvod_play_end(@Field("member_no") String member_no,
                                        @Field("vod_no") int vod_no);

    /**
     * Keyed by the same int vod_no that the play calls send.
     */
    @FormUrlEncoded
    @POST("api.php?action=point.vod_point")
    Call<JsonObject> point_vod_point(@Field("member_no") String member_no,
                                     @Field("vod_no") int vod_no);

    /**
     * set and del take the same three fields; artist_no and vod_no are both ints, so both are
     * always sent, even when a caller means only one.
     */
    @FormUrlEncoded
    @POST("api.php?action=memberBookmark.set")
    Call<JsonObject> memberBookmark_set(@Field("member_no") String member_no,
                                        @Field("artist_no") int artist_no,
                                        @Field("vod_no") int vod_no);

    /**
     * Mirror of memberBookmark_set, with identical fields.
     */
    @FormUrlEncoded
    @POST("api.php?action=memberBookmark.del")
    Call<JsonObject> memberBookmark_del(@Field("member_no") String member_no,
                                        @Field("artist_no") int artist_no,
                                        @Field("vod_no") int vod_no);

    /**
     * gb is sent as given; artist_no, count and last_no are ints.
     */
    @FormUrlEncoded
    @POST("api.php?action=memberBookmark.get_all")
    Call<JsonObject> memberBookmark_get_all(@Field("member_no") String member_no,
                                            @Field("gb") String gb,
                                            @Field("artist_no") int artist_no,
                                            @Field("count") int count,
                                            @Field("last_no") int last_no);
    // vote / tickets / points
    @FormUrlEncoded
    @POST("api.php?action=vote.my_vote_ticket_info")
    Call<JsonObject> vote_my_vote_ticket_info(@Field("member_no") String member_no);

    /**
     * Only member_no is sent.
     */
    @FormUrlEncoded
    @POST("api.php?action=vote.put_ticket_init")
    Call<JsonObject> vote_put_ticket_init(@Field("member_no") String member_no);

    /**
     * amount is an int, and memo is free text sent unchanged.
     */
    @FormUrlEncoded
    @POST("api.php?action=vote.put_ticket_ad")
    Call<JsonObject> vote_put_ticket_ad(@Field("member_no") String member_no,
                                        @Field("amount") int amount,
                                        @Field("memo") String memo);

    /**
     * Sends the artist and an int amount; no ticket id is part of the request.
     */
    @FormUrlEncoded
    @POST("api.php?action=vote.do_vote")
    Call<JsonObject> vote_do_vote(@Field("member_no") String member_no,
                                  @Field("artist_no") int artist_no,
                                  @Field("amount") int amount);

    /**
     * A type string followed by int count and last_no, the shape that memberPointHistory_listing
     * also uses.
     */
    @FormUrlEncoded
    @POST("api.php?action=vote.get_all_history")
    Call<JsonObject> vote_get_all_history(@Field("member_no") String member_no,
                                          @Field("type") String type,
                                          @Field("count") int count,
                                          @Field("last_no") int last_no);

    /**
     * Takes the same five fields as point_ranking_get_all, with term last, but under the vote
     * module.
     */
    @FormUrlEncoded
    @POST("api.php?action=vote.ranking_get_all")
    Call<JsonObject> vote_ranking_get_all(@Field("member_no") String member_no,
                                          @Field("type") String type,
                                          @Field("count") int count,
                                          @Field("last_no") int last_no,
                                          @Field("term") String term);

    /**
     * Same field list and order as vote_ranking_get_all, under the point module.
     */
    @FormUrlEncoded
    @POST("api.php?action=point.ranking_get_all")
    Call<JsonObject> point_ranking_get_all(@Field("member_no") String member_no,
                                           @Field("type") String type,
                                           @Field("count") int count,
                                           @Field("last_no") int last_no,
                                           @Field("term") String term);

    /**
     * Same type, count and last_no shape as vote_get_all_history.
     */
    @FormUrlEncoded
    @POST("api.php?action=memberPointHistory.listing")
    Call<JsonObject> memberPointHistory_listing(@Field("member_no") String member_no,
                                                @Field("type") String type,
                                                @Field("count") int count,
                                                @Field("last_no") int last_no);

    /**
     * Only member_no and type are sent, with no count or last_no.
     */
    @FormUrlEncoded
    @POST("api.php?action=memberItem.get_all")
    Call<JsonObject> memberItem_get_all(@Field("member_no") String member_no,
                                        @Field("type") String type);

    /**
     * AtvVsInfo calls this with count 99999, last_no -1 and an empty sort; the empty string is
     * still sent, whereas null would omit the field.
     */
    @FormUrlEncoded
    @POST("api.php?action=vs.listing")
    Call<JsonObject> vs_listing(@Field("member_no") String member_no,
                                @Field("count") int count,
                                @Field("last_no") int last_no,
                                @Field("sort") String sort);
    // missions / attendance / events
    @FormUrlEncoded
    @POST("api.php?action=memberMission.get")
    Call<JsonObject> memberMission_get(@Field("member_no") String member_no);

    /**
     * Only member_no is sent, as in every memberMission call here; the action text is the only
     * difference.
     */
    @FormUrlEncoded
    @POST("api.php?action=memberMission.bonus")
    Call<JsonObject> memberMission_bonus(@Field("member_no") String member_no);

    /**
     * member_no only; the action names the mission to check.
     */
    @FormUrlEncoded
    @POST("api.php?action=memberMission.check_mission_view_blog")
    Call<JsonObject> memberMission_check_mission_view_blog(@Field("member_no") String member_no);

    /**
     * member_no only, like the other mission checks.
     */
    @FormUrlEncoded
    @POST("api.php?action=memberMission.check_mission_ad_movie")
    Call<JsonObject> memberMission_check_mission_ad_movie(@Field("member_no") String member_no);

    /**
     * member_no only, like the other mission checks.
     */
    @FormUrlEncoded
    @POST("api.php?action=memberMission.check_mission_podong")
    Call<JsonObject> memberMission_check_mission_podong(@Field("member_no") String member_no);

    /**
     * member_no only, like the other mission checks.
     */
    @FormUrlEncoded
    @POST("api.php?action=memberMission.check_mission_get_cert")
    Call<JsonObject> memberMission_check_mission_get_cert(@Field("member_no") String member_no);

    /**
     * Only member_no is sent.
     */
    @FormUrlEncoded
    @POST("api.php?action=attendance.attendance")
    Call<JsonObject> attendance_attendance(@Field("member_no") String member_no);

    /**
     * last_no is an int here, while attendance_ranking sends it as a String.
     */
    @FormUrlEncoded
    @POST("api.php?action=attendance.listing")
    Call<JsonObject> attendance_listing(@Field("member_no") String member_no,
                                        @Field("count") int count,
                                        @Field("last_no") int last_no);

    /**
     * last_no is a String, so a null value leaves it out of the form.
     */
    @FormUrlEncoded
    @POST("api.php?action=attendance.ranking")
    Call<JsonObject> attendance_ranking(@Field("member_no") String member_no,
                                        @Field("count") int count,
                                        @Field("last_no") String last_no);

    /**
     * Only member_no is sent.
     */
    @FormUrlEncoded
    @POST("api.php?action=luckyNumber.get_today_number_list")
    Call<JsonObject> luckyNumber_get_today_number_list(@Field("member_no") String member_no);

    /**
     * level is an int and is always sent.
     */
    @FormUrlEncoded
    @POST("api.php?action=slidePuzzle.ranking")
    Call<JsonObject> slidePuzzle_ranking(@Field("member_no") String member_no,
                                         @Field("level") int level);

    /**
     * Only member_no is sent.
     */
    @FormUrlEncoded
    @POST("api.php?action=ppobkki.get_list")
    Call<JsonObject> ppobkki_get_list(@Field("member_no") String member_no);

    /**
     * ppobkki_play and ppobkkiAd_play send the same ppobkki_no field under different modules.
     */
    @FormUrlEncoded
    @POST("api.php?action=ppobkki.play")
    Call<JsonObject> ppobkki_play(@Field("member_no") String member_no,
                                  @Field("ppobkki_no") int ppobkki_no);

    /**
     * Only member_no is sent.
     */
    @FormUrlEncoded
    @POST("api.php?action=ppobkkiAd.get_ready")
    Call<JsonObject> ppobkkiAd_get_ready(@Field("member_no") String member_no);

    /**
     * Mirror of ppobkki_play under the ppobkkiAd module.
     */
    @FormUrlEncoded
    @POST("api.php?action=ppobkkiAd.play")
    Call<JsonObject> ppobkkiAd_play(@Field("member_no") String member_no,
                                    @Field("ppobkki_no") int ppobkki_no);
    // donations
    @FormUrlEncoded
    @POST("api.php?action=donate.ing_list")
    Call<JsonObject> donate_ing_list(@Field("member_no") String member_no,
                                     @Field("count") int count,
                                     @Field("last_no") int last_no);

    /**
     * Same fields and order as donate_ing_list.
     */
    @FormUrlEncoded
    @POST("api.php?action=donate.done_list")
    Call<JsonObject> donate_done_list(@Field("member_no") String member_no,
                                      @Field("count") int count,
                                      @Field("last_no") int last_no);

    /**
     * Only member_no, with no count or last_no, unlike the two donate lists above.
     */
    @FormUrlEncoded
    @POST("api.php?action=donate.done_st_list")
    Call<JsonObject> donate_done_st_list(@Field("member_no") String member_no);

    /**
     * point is a long, the only long field in this interface.
     */
    @FormUrlEncoded
    @POST("api.php?action=donate.donate")
    Call<JsonObject> donate_donate(@Field("member_no") String member_no,
                                   @Field("artist_no") int artist_no,
                                   @Field("point") long point);

    /**
     * artist_no and donate_goal_no are both ints, followed by the count and last_no pair.
     */
    @FormUrlEncoded
    @POST("api.php?action=donate.member_list")
    Call<JsonObject> donate_member_list(@Field("member_no") String member_no,
                                        @Field("artist_no") int artist_no,
                                        @Field("donate_goal_no") int donate_goal_no,
                                        @Field("count") int count,
                                        @Field("last_no") int last_no);
    // boards
    @FormUrlEncoded
    @POST("api.php?action=board.listing")
    Call<JsonObject> board_listing(@Field("member_no") String member_no,
                                   @Field("sort") String sort,
                                   @Field("count") int count,
                                   @Field("last_no") String last_no,
                                   @Field("category") int category,
                                   @Field("artist_no") String artist_no);

    /**
     * Sends count without last_no.
     */
    @FormUrlEncoded
    @POST("api.php?action=board.artist_stat")
    Call<JsonObject> board_artist_stat(@Field("member_no") String member_no,
                                       @Field("count") int count);

    /**
     * last_no comes before count here, unlike most listings; both are ints, so swapped arguments
     * still compile.
     */
    @FormUrlEncoded
    @POST("api.php?action=board.view")
    Call<JsonObject> board_view(@Field("member_no") String member_no,
                                @Field("board_no") int board_no,
                                @Field("last_no") int last_no,
                                @Field("count") int count,
                                @Field("sort") String sort);

    /**
     * The form version takes no category, picture or artist_board_id; the multipart overload of
     * the same name carries those and sends the action as a part.
     */
    @FormUrlEncoded
    @POST("api.php?action=board.ins")
    Call<JsonObject> board_ins(@Field("member_no") String member_no,
                               @Field("artist_no") int artist_no,
                               @Field("nick") String nick,
                               @Field("cont") String cont);

    /**
     * Only member_no and board_no are sent.
     */
    @FormUrlEncoded
    @POST("api.php?action=board.del")
    Call<JsonObject> board_del(@Field("member_no") String member_no,
                               @Field("board_no") int board_no);

    /**
     * cont is free text, percent-escaped by form encoding.
     */
    @FormUrlEncoded
    @POST("api.php?action=board.cmt_ins")
    Call<JsonObject> board_cmt_ins(@Field("member_no") String member_no,
                                   @Field("board_no") int board_no,
                                   @Field("cont") String cont);

    /**
     * Takes comment_no rather than board_no.
     */
    @FormUrlEncoded
    @POST("api.php?action=board.cmt_del")
    Call<JsonObject> board_cmt_del(@Field("member_no") String member_no,
                                   @Field("comment_no") int comment_no);

    /**
     * The member_no and board_no pair also used by board_inc_hate and board_inc_download.
     */
    @FormUrlEncoded
    @POST("api.php?action=board.inc_like")
    Call<JsonObject> board_inc_like(@Field("member_no") String member_no,
                                    @Field("board_no") int board_no);

    /**
     * Same fields as board_inc_like, with the hate action.
     */
    @FormUrlEncoded
    @POST("api.php?action=board.inc_hate")
    Call<JsonObject> board_inc_hate(@Field("member_no") String member_no,
                                    @Field("board_no") int board_no);

    /**
     * Same fields as board_inc_like, with the download action.
     */
    @FormUrlEncoded
    @POST("api.php?action=board.inc_download")
    Call<JsonObject> board_inc_download(@Field("member_no") String member_no,
                                        @Field("board_no") int board_no);

    /**
     * last_no comes before count, and both are ints, so a swapped call compiles unnoticed.
     */
    @FormUrlEncoded
    @POST("api.php?action=boardPromo.listing")
    Call<JsonObject> boardPromo_listing(@Field("member_no") String member_no,
                                        @Field("last_no") int last_no,
                                        @Field("count") int count);

    /**
     * Same member_no and board_no pair as board_inc_like, under the boardPromo module.
     */
    @FormUrlEncoded
    @POST("api.php?action=boardPromo.inc_like")
    Call<JsonObject> boardPromo_inc_like(@Field("member_no") String member_no,
                                         @Field("board_no") int board_no);

    /**
     * artist_no is an int and always sent.
     */
    @FormUrlEncoded
    @POST("api.php?action=boardStar.get_starroom_main_data")
    Call<JsonObject> boardStar_get_starroom_main_data(@Field("member_no") String member_no,
                                                      @Field("artist_no") int artist_no);

    /**
     * artist_board_id and last_no are both Strings, so either is omitted when null.
     */
    @FormUrlEncoded
    @POST("api.php?action=boardStar.listing")
    Call<JsonObject> boardStar_listing(@Field("member_no") String member_no,
                                       @Field("artist_board_id") String artist_board_id,
                                       @Field("count") int count,
                                       @Field("last_no") String last_no);

    /**
     * Same paging trio as board_view, with artist_board_id placed between board_no and last_no.
     */
    @FormUrlEncoded
    @POST("api.php?action=boardStar.view")
    Call<JsonObject> boardStar_view(@Field("member_no") String member_no,
                                    @Field("board_no") int board_no,
                                    @Field("artist_board_id") String artist_board_id,
                                    @Field("last_no") int last_no,
                                    @Field("count") int count,
                                    @Field("sort") String sort);

    /**
     * board_no together with artist_board_id, the pair every boardStar write call uses.
     */
    @FormUrlEncoded
    @POST("api.php?action=boardStar.inc_like")
    Call<JsonObject> boardStar_inc_like(@Field("member_no") String member_no,
                                        @Field("board_no") int board_no,
                                        @Field("artist_board_id") String artist_board_id);

    /**
     * Same fields as boardStar_inc_like, with the download action.
     */
    @FormUrlEncoded
    @POST("api.php?action=boardStar.inc_download")
    Call<JsonObject> boardStar_inc_download(@Field("member_no") String member_no,
                                            @Field("board_no") int board_no,
                                            @Field("artist_board_id") String artist_board_id);

    /**
     * cont is sent before artist_board_id, unlike board_cmt_ins, which has no board id field.
     */
    @FormUrlEncoded
    @POST("api.php?action=boardStar.cmt_ins")
    Call<JsonObject> boardStar_cmt_ins(@Field("member_no") String member_no,
                                       @Field("board_no") int board_no,
                                       @Field("artist_board_id") String artist_board_id,
                                       @Field("cont") String cont);

    /**
     * Same fields as boardStar_inc_like, with the delete action.
     */
    @FormUrlEncoded
    @POST("api.php?action=boardStar.del")
    Call<JsonObject> boardStar_del(@Field("member_no") String member_no,
                                   @Field("board_no") int board_no,
                                   @Field("artist_board_id") String artist_board_id);

    /**
     * Takes comment_no instead of board_no, plus artist_board_id.
     */
    @FormUrlEncoded
    @POST("api.php?action=boardStar.cmt_del")
    Call<JsonObject> boardStar_cmt_del(@Field("member_no") String member_no,
                                       @Field("comment_no") int comment_no,
                                       @Field("artist_board_id") String artist_board_id);

    /**
     * Same board_no and artist_board_id pair as the boardStar calls, under memberBlock.
     */
    @FormUrlEncoded
    @POST("api.php?action=memberBlock.block_by_board")
    Call<JsonObject> memberBlock_block_by_board(@Field("member_no") String member_no,
                                                @Field("board_no") int board_no,
                                                @Field("artist_board_id") String artist_board_id);

    /**
     * target_member_no is a String like member_no, while board_no and comment_no are ints; this
     * form version sends no pictures, unlike accuse_ins.
     */
    @FormUrlEncoded
    @POST("api.php?action=accuse.ins_direct")
    Call<JsonObject> accuse_ins_direct(@Field("member_no") String member_no,
                                       @Field("target_member_no") String target_member_no,
                                       @Field("accuse_type") String accuse_type,
                                       @Field("dep_codes") String dep_codes,
                                       @Field("content") String content,
                                       @Field("board_no") int board_no,
                                       @Field("artist_board_id") String artist_board_id,
                                       @Field("comment_no") int comment_no);
    // notices / alarms
    @FormUrlEncoded
    @POST("api.php?action=alram.listing")
    Call<JsonObject> alram_listing(@Field("member_no") String member_no,
                                   @Field("last_no") int last_no,
                                   @Field("count") int count);

    /**
     * Only member_no is sent.
     */
    @FormUrlEncoded
    @POST("api.php?action=memberAlram.get")
    Call<JsonObject> memberAlram_get(@Field("member_no") String member_no);

    /**
     * Each of the five *_yn fields is sent as the caller's string, unchanged.
     */
    @FormUrlEncoded
    @POST("api.php?action=memberAlram.set_all")
    Call<JsonObject> memberAlram_set_all(@Field("member_no") String member_no,
                                         @Field("favorite_yn") String favorite_yn,
                                         @Field("community_yn") String community_yn,
                                         @Field("event_yn") String event_yn,
                                         @Field("admin_yn") String admin_yn,
                                         @Field("etc_yn") String etc_yn);
    // the action is passed by the caller
    @FormUrlEncoded
    @POST("api.php")
    Call<JsonObject> notice_listing(@Field("action") String action,
                                    @Field("member_no") String member_no,
                                    @Field("last_no") int last_no,
                                    @Field("count") int count,
                                    @Field("blog_yn") String blog_yn);

    /**
     * Like notice_listing, the action text comes first, here with notice_no.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<JsonObject> notice_read(@Field("action") String action,
                                 @Field("member_no") String member_no,
                                 @Field("notice_no") int notice_no);

    /**
     * The action comes from the caller, followed by term, type, count, artist_no and
     * artist_board_id.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<JsonObject> starroom_rank_type(@Field("action") String action,
                                        @Field("member_no") String member_no,
                                        @Field("term") String term,
                                        @Field("type") String type,
                                        @Field("count") int count,
                                        @Field("artist_no") int artist_no,
                                        @Field("artist_board_id") String artist_board_id);
    // multipart: the first part is the action
    @Multipart
    @POST("api.php")
    Call<JsonObject> board_ins(@Part("action") RequestBody action,
                               @Part("member_no") RequestBody member_no,
                               @Part("artist_no") RequestBody artist_no,
                               @Part("category") RequestBody category,
                               @Part("nick") RequestBody nick,
                               @Part("cont") RequestBody cont,
                               @Part MultipartBody.Part pic1,
                               @Part("artist_board_id") RequestBody artist_board_id);

    /**
     * pic1 to pic3 are unnamed MultipartBody.Part values, so each must carry its own name and
     * filename; a null part is left out of the body.
     */
    @Multipart
    @POST("api.php")
    Call<JsonObject> accuse_ins(@Part("action") RequestBody action,
                                @Part("member_no") RequestBody member_no,
                                @Part("target_member_no") RequestBody target_member_no,
                                @Part("accuse_type") RequestBody accuse_type,
                                @Part("dep_codes") RequestBody dep_codes,
                                @Part("content") RequestBody content,
                                @Part("board_no") RequestBody board_no,
                                @Part MultipartBody.Part pic1,
                                @Part MultipartBody.Part pic2,
                                @Part MultipartBody.Part pic3,
                                @Part("artist_board_id") RequestBody artist_board_id);

    /**
     * Uses the same three-picture layout as accuse_ins, with title, desc and url sent as named
     * parts.
     */
    @Multipart
    @POST("api.php")
    Call<JsonObject> boardPromo_ins(@Part("action") RequestBody action,
                                    @Part("member_no") RequestBody member_no,
                                    @Part("nick") RequestBody nick,
                                    @Part("title") RequestBody title,
                                    @Part("desc") RequestBody desc,
                                    @Part("url") RequestBody url,
                                    @Part MultipartBody.Part pic1,
                                    @Part MultipartBody.Part pic2,
                                    @Part MultipartBody.Part pic3);

    /**
     * Sends type and comment parts with up to three pictures, and the action is again the first
     * part.
     */
    @Multipart
    @POST("api.php")
    Call<JsonObject> shuttle_put(@Part("action") RequestBody action,
                                 @Part("member_no") RequestBody member_no,
                                 @Part("type") RequestBody type,
                                 @Part("comment") RequestBody comment,
                                 @Part MultipartBody.Part pic1,
                                 @Part MultipartBody.Part pic2,
                                 @Part MultipartBody.Part pic3);
}
