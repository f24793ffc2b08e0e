package com.solvira.mytrot_msub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend server (api.php, the answer to network/APIInterface): a JDK HTTP
 * server on the loopback address, started in-process by tests and the launcher. The action is
 * "module.action", from the query string or the form/multipart field "action"; the answer is the
 * envelope {"result": 0 = ok, "msg": text, "data": ...}. State is kept in memory as tables of rows:
 * what the app never writes starts from the seed file (seed.json), the rest is what the app posted.
 * Each action is one handler in MemberActions, VodActions, VoteActions, ...
 */
public final class StubServer {

    /** One action: reads the request, returns the answer's data (or calls fail). */
    public interface Action {
        Object run(Req r) throws Exception;
    }

    static final Map<String, Action> ACTIONS = new HashMap<>();

    static {
        MemberActions.register(ACTIONS);
        VodActions.register(ACTIONS);
        VoteActions.register(ACTIONS);
        AttendActions.register(ACTIONS);
        DonateActions.register(ACTIONS);
        MissionActions.register(ACTIONS);
        BoardActions.register(ACTIONS);
        StarRoomActions.register(ACTIONS);
        MoreActions.register(ACTIONS);
    }

    private static HttpServer server;
    private static String baseUrl;
    private static String seedText;
    private static JSONObject seed;
    private static final Map<String, List<JSONObject>> tables = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    static String newAppVersion = "";
    static String newMustUpdate = "";
    static final Set<String> failing = new HashSet<>();

    /** Starts the server once (later calls give the same one) and points APIClient at it. */
    public static synchronized String start() throws Exception {
        if (server == null) {
            reset();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::exchange);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty("mytrot.api.url", baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Back to the seed: members, posts, logs and test settings are dropped. */
    public static synchronized void reset() throws Exception {
        if (seedText == null) {
            InputStream in = StubServer.class.getResourceAsStream("/seed.json");
            seedText = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(new File("stubs/src/test/resources/seed.json").toPath()), StandardCharsets.UTF_8);
        }
        seed = new JSONObject(seedText);
        tables.clear();
        files.clear();
        newAppVersion = "";
        newMustUpdate = "";
        failing.clear();
    }

    /** Test hook: requests for these actions fail (HTTP 503) until reset, as when the network is down. */
    public static synchronized void fail(String... actions) {
        failing.addAll(Arrays.asList(actions));
    }

    /** Test hook: common_check_app_version offers this version ("Y" must / "N" may update). */
    public static synchronized void setNewAppVersion(String version, String mustUpdate) {
        newAppVersion = version;
        newMustUpdate = mustUpdate;
    }

    /** The live config_info that common_check_app_version sends (tests may change keys). */
    public static synchronized JSONObject config() {
        return seed.optJSONObject("config_info");
    }

    /** A table of rows by name: a seed array at first, or empty; tests may read and change it. */
    public static synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            JSONArray arr = seed.optJSONArray(name);
            for (int i = 0; arr != null && i < arr.length(); i++) rows.add(arr.optJSONObject(i));
            tables.put(name, rows);
        }
        return rows;
    }

    // ------------------------------------------------------------------ helpers for the actions

    static JSONObject seedObject(String name) {
        return seed.optJSONObject(name);
    }

    static JSONObject find(List<JSONObject> rows, String key, Object value) {
        for (JSONObject row : rows) {
            if (String.valueOf(value).equals(row.optString(key))) return row;
        }
        return null;
    }

    static int nextNo(List<JSONObject> rows) {
        int max = 0;
        for (JSONObject row : rows) max = Math.max(max, row.optInt("no"));
        return max + 1;
    }

    /** Adds a row with the next "no" and the time of now as "reg_dttm". */
    static JSONObject insert(String table, JSONObject row) throws Exception {
        List<JSONObject> rows = table(table);
        row.put("no", nextNo(rows));
        if (!row.has("reg_dttm")) row.put("reg_dttm", now());
        rows.add(row);
        return row;
    }

    /** The member whose encoded number the request sends as "member_no", or null. */
    static JSONObject member(Req r) {
        String memberNo = r.str("member_no");
        return memberNo.isEmpty() ? null : find(table("members"), "member_no", memberNo);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date());
    }

    static JSONObject copy(JSONObject row) throws Exception {
        return new JSONObject(row.toString());
    }

    /**
     * One page of rows: "-1" (or empty, 0) is the first page, the answer's "last_no" is the cursor
     * of the next page (the count of rows sent so far); a page after the last one is empty.
     */
    static JSONObject page(String listKey, List<JSONObject> rows, int count, String lastNo) throws Exception {
        int from = 0;
        try {
            from = Math.max(0, Integer.parseInt(lastNo.trim()));
        } catch (NumberFormatException e) {
        }
        int to = Math.min(rows.size(), from + Math.max(count, 0));
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) list.put(rows.get(i));
        return new JSONObject().put(listKey, list).put("last_no", String.valueOf(Math.max(from, to)));
    }

    /** Stores an uploaded file part (pic1, ...) and gives the URL it is served at, or "" when none was sent. */
    static String saveFile(Req r, String part) {
        Upload up = r.files.get(part);
        if (up == null) return "";
        String name = "files/" + (files.size() + 1) + "_" + up.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, up.bytes);
        return baseUrl + name;
    }

    // ------------------------------------------------------------------ HTTP

    /** A parsed request; "out" is the envelope being answered (handlers may add top-level keys). */
    public static final class Req {
        public final String action;
        public final Map<String, String> fields;
        public final Map<String, Upload> files;
        public final JSONObject out = new JSONObject();

        Req(Map<String, String> fields, Map<String, Upload> files) throws Exception {
            this.fields = fields;
            this.files = files;
            this.action = str("action");
            out.put("result", 0).put("msg", "");
        }

        public String str(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }

        public int num(String key, int def) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public long lng(String key, long def) {
            try {
                return Long.parseLong(str(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Answers an error: result (not 0) and the message the app shows. */
        public Object fail(int result, String msg) throws Exception {
            out.put("result", result).put("msg", msg);
            return null;
        }

        public void msg(String msg) throws Exception {
            out.put("msg", msg);
        }
    }

    public static final class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private static void exchange(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                byte[] body;
                synchronized (StubServer.class) {
                    body = files.get(path);
                }
                send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body, "application/octet-stream");
                return;
            }
            Map<String, String> fields = new HashMap<>();
            Map<String, Upload> uploads = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), fields);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), fields, uploads);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            Req r = new Req(fields, uploads);
            Object data;
            synchronized (StubServer.class) {
                if (failing.contains(r.action)) {
                    send(ex, 503, new byte[0], "text/plain");
                    return;
                }
                Action action = ACTIONS.get(r.action);
                data = action == null ? r.fail(-1, "알 수 없는 요청입니다: " + r.action) : action.run(r);
            }
            r.out.put("data", data == null ? JSONObject.NULL : data);
            send(ex, 200, r.out.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, String.valueOf(t).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> fields) throws Exception {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: text parts go to fields, parts with a filename to uploads. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Upload> uploads) {
        // ISO-8859-1 maps bytes to chars one to one, so file bytes come back unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) uploads.put(name, new Upload(fileName, bytes));
            else if (name != null) fields.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }
}
