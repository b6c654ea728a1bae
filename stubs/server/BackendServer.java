// Stand-in for the app's backend (not available here): a small HTTP server on this machine with
// one route table over state seeded from a JSON file. Written from the app's own requests.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Answers the app's calls in the shape of com.biz.http.ResponseJson: {"code":0,"msg":..,"data":..}.
 * <p>
 * Each route names a path, the state collection it works on and an operation: LIST, PAGE (a
 * BasePaging of the collection, page/rows or current/size), GET (the item whose field matches a
 * parameter, key "param=field" or "field": the first item when the parameter is absent, the item
 * whose field is "" when none matches; a value that is no list is returned whole), EXISTS
 * (whether an item's field matches the parameter, key "param=field" or "field"), SAVE (add, or
 * update the item with the same key; a fixed object's fields are set too, and the answer then
 * carries no data), DELETE, ACK (a fixed answer), and the account operations LOGIN, SIGN_CODE
 * (sends the seeded code to "mobile"), SMS_CHECK, AUTO_LOGIN, LOGOUT and PASSWORD (a new MD5
 * password: by "mobile" and its SMS code, or for the caller's token after its "originPassword";
 * login takes the plain or the MD5 password).
 * Parameters are the query string plus the top-level fields of a JSON body. An unknown path
 * answers HTTP 404 with code 404, so a missing route shows.
 * <p>
 * The seed file is stubs/server/seed.json unless the system property server.seed or the
 * constructor names another.
 */
public final class BackendServer {

    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    public static final int DEFAULT_PORT = 18080;

    enum Op { LIST, PAGE, GET, SAVE, DELETE, ACK, LOGIN, SIGN_CODE, SMS_CHECK, AUTO_LOGIN, LOGOUT, PASSWORD, EXISTS }

    static final class Route {
        final String path;
        final String collection;
        final Op op;
        final String key;
        final JsonElement fixed;

        Route(String path, String collection, Op op, String key, JsonElement fixed) {
            this.path = path;
            this.collection = collection;
            this.op = op;
            this.key = key;
            this.fixed = fixed;
        }
    }

    private static final String S = "yh-smp-rest/smpscancodeapi/";

    /** The route table: path, collection, operation, key, fixed answer. */
    private static final Route[] ROUTES = {
            // account (issues 2, 3, 4)
            new Route(S + "mkuser/login", "users", Op.LOGIN, null, null),
            new Route(S + "mkuser/sendSignCode", "users", Op.SIGN_CODE, null, null),
            new Route(S + "mkuser/forgetPasswordSendSms", "users", Op.SIGN_CODE, null, null),
            new Route(S + "mkuser/bindPhoneSendSms", "users", Op.SIGN_CODE, null, null),
            new Route(S + "mkuser/forgetPasswordSmsValidate", "users", Op.SMS_CHECK, null, null),
            new Route(S + "mkuser/autoLogin", "users", Op.AUTO_LOGIN, null, null),
            new Route(S + "mkuser/logout", "users", Op.LOGOUT, null, null),
            new Route(S + "mkuser/changeCompany", null, Op.ACK, null, new JsonPrimitive(1)),
            new Route(S + "common/getModelConfig", "modelConfigs", Op.GET, "roleId=configRole", null),
            new Route(S + "common/checkUpgrade", "upgrade", Op.GET, null, null),
            new Route(S + "common/pingPong", null, Op.ACK, null, null),
            new Route(S + "mkuser/forgetPassword", "users", Op.PASSWORD, null, null),
            new Route(S + "mkuser/changePassword", "users", Op.PASSWORD, null, null),
            new Route(S + "mkuser/changeMobile", "phoneBindings", Op.SAVE, null, null),
            new Route(S + "mkuser/getProtocl", "agreement", Op.GET, null, null),
            new Route(S + "terminalAccount/isHaveRights", null, Op.ACK, null, null),
            new Route(S + "terminalAccount/getEditPhoneInfo", null, Op.ACK, null, null),
            new Route(S + "terminalAccount/applyEditPhone", "phoneApplies", Op.SAVE, "formNo", null),

            // home (issue 5)
            new Route(S + "userOperate/roleToTerminal", null, Op.ACK, null, null),
            new Route(S + "agentGroup/findGroupUnitVoList", "homeGroupUnits", Op.GET, null, null),
            new Route(S + "terminalAccount/hasApplying", "homeApplying", Op.GET, "smpCode", null),
            new Route(S + "feast/isSignTerminal", "homeSignedTerminals", Op.EXISTS, "terminalCode", null),
            new Route(S + "feast/saveSignTerminal", "homeSignedTerminals", Op.SAVE, "terminalCode", null),
            new Route(S + "terminalOrder/checkTerminalPosition", null, Op.ACK, null, null),
            new Route(S + "protocolApply/findPositionInfo", "homePositions", Op.LIST, null, null),
            new Route("yh-smp-rest/order/getPictureUrl", "homeLivePoster", Op.GET, null, null),
            new Route(S + "smpMessage/getSmpMessage", "homeProcessMessages", Op.LIST, null, null),
            new Route(S + "smpMessage/handelSmpMessage", "homeProcessMessages", Op.DELETE, "id", null),
            new Route("yh-scaner-api/rightsInfo/terminalScan/findDisplayDiscountNotices", "homeNotices", Op.LIST, null, null),
            new Route("yh-scaner-api/rightsInfo/terminalScan/findDisplayDiscountNoticeInfo", "homeNotices", Op.GET, "itemId", null),
            new Route("yh-scaner-api/rightsInfo/terminalScan/updateDisplayDiscountNoticeInfo", "homeNotices", Op.SAVE, "itemId", fields("isExpired", 2)),
            new Route(S + "notice/findNoticeList", "homeAnnouncements", Op.LIST, null, null),

            // mine (issue 6)

            // marketing activities (issue 7)

            // prize cards (issue 8)

            // rights: red packets, integral, discounts, distributors (issue 9)

            // dream club (issue 10)

            // legacy mall (issue 11)

            // bank certification (issue 12)

            // family banquets (issue 13)

            // group purchase (issue 14)

            // box-code scanning (issue 15)

            // payment centre (issue 16)

            // terminal information (issue 17)

            // integrated sales, live orders, one-key storage (issue 18)
    };

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final String seedFile;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Set<String> loggedOut = new HashSet<>();
    private final Map<String, String> signCodes = new LinkedHashMap<>();
    private JsonObject state;
    private HttpServer http;

    public BackendServer() {
        this(System.getProperty("server.seed", DEFAULT_SEED));
    }

    public BackendServer(String seedFile) {
        this.seedFile = seedFile;
        for (Route route : ROUTES) {
            routes.put(route.path, route);
        }
    }

    /**
     * Loads the seed and listens on 127.0.0.1; port 0 takes a free port. Returns the port.
     */
    public synchronized int start(int port) throws IOException {
        state = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The current state of a collection (a copy), e.g. to see what a write left there. */
    public synchronized JsonElement state(String collection) {
        JsonElement e = state.get(collection);
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        JsonObject params = new JsonObject();
        JsonElement body = JsonNull.INSTANCE;
        try {
            readQuery(exchange.getRequestURI().getRawQuery(), params);
            String text = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && !text.trim().isEmpty()) {
                body = new JsonParser().parse(text);
                if (body.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                        params.add(e.getKey(), e.getValue());
                    }
                }
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, answer(400, "bad request: " + e.getMessage(), null));
            return;
        }
        Route route = routes.get(path);
        if (route == null) {
            reply(exchange, 404, answer(404, "no route: " + path, null));
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("AuthenToken");
        JsonObject result;
        synchronized (this) {
            result = run(route, params, body, token);
        }
        reply(exchange, 200, result);
    }

    private JsonObject run(Route route, JsonObject params, JsonElement body, String token) {
        JsonElement coll = route.collection == null ? null : state.get(route.collection);
        switch (route.op) {
            case LIST:
                return ok(coll == null ? new JsonArray() : coll.deepCopy());
            case PAGE:
                return ok(page(array(route.collection), params));
            case GET: {
                if (coll != null && !coll.isJsonArray()) {
                    return ok(coll.deepCopy());
                }
                JsonObject item = find(array(route.collection), route.key, params);
                return item == null ? answer(404, "not found", null) : ok(item.deepCopy());
            }
            case SAVE: {
                JsonObject values = (body.isJsonObject() ? body.getAsJsonObject() : params).deepCopy();
                if (route.fixed != null && route.fixed.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : route.fixed.getAsJsonObject().entrySet()) {
                        values.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
                JsonObject saved = save(array(route.collection), route.key, values);
                return ok(route.fixed == null ? saved : null);
            }
            case DELETE: {
                JsonArray items = array(route.collection);
                JsonObject item = find(items, route.key, params);
                if (item != null) {
                    items.remove(item);
                }
                return ok(null);
            }
            case ACK:
                return ok(route.fixed == null ? null : route.fixed.deepCopy());
            case LOGIN:
                return login(array(route.collection), params);
            case SIGN_CODE: {
                String mobile = string(params, "mobile");
                if (mobile.isEmpty()) {
                    return answer(1002, "请输入手机号", null);
                }
                signCodes.put(mobile, state.get("signCode").getAsString());
                return ok(null);
            }
            case SMS_CHECK: {
                String code = signCodes.get(string(params, "mobile"));
                return code != null && code.equals(string(params, "smsCode")) ? ok(null) : answer(1003, "验证码错误", null);
            }
            case AUTO_LOGIN: {
                JsonObject user = token == null || loggedOut.contains(token) ? null : match(array(route.collection), "token", token);
                return user == null ? answer(401, "登录已失效，请重新登录", null) : ok(publicUser(user));
            }
            case EXISTS: {
                String field = route.key.contains("=") ? route.key.substring(route.key.indexOf('=') + 1) : route.key;
                String param = route.key.contains("=") ? route.key.substring(0, route.key.indexOf('=')) : route.key;
                return ok(new JsonPrimitive(match(array(route.collection), field, string(params, param)) != null));
            }
            case PASSWORD:
                return password(array(route.collection), params, token);
            case LOGOUT:
                if (token != null) {
                    loggedOut.add(token);
                }
                return ok(null);
            default:
                return answer(500, "unsupported", null);
        }
    }

    private JsonObject login(JsonArray users, JsonObject params) {
        String username = string(params, "username");
        String password = string(params, "password");
        String phone = string(params, "phone");
        String code = string(params, "signCode");
        JsonObject user = null;
        if (!username.isEmpty()) {
            JsonObject found = match(users, "smpAccount", username);
            if (found == null) {
                found = match(users, "phone", username);
            }
            if (found != null && (password.equals(string(found, "password")) || md5(password).equals(string(found, "password")))) {
                user = found;
            }
        } else if (!phone.isEmpty() && !code.isEmpty() && code.equals(signCodes.get(phone))) {
            user = match(users, "phone", phone);
        }
        if (user == null) {
            return answer(1001, "用户名或密码错误", null);
        }
        loggedOut.remove(string(user, "token"));
        return ok(publicUser(user));
    }

    private JsonObject password(JsonArray users, JsonObject params, String token) {
        JsonObject user;
        if (params.has("smsCode")) {
            String mobile = string(params, "mobile");
            String code = signCodes.get(mobile);
            if (code == null || !code.equals(string(params, "smsCode"))) {
                return answer(1003, "验证码错误", null);
            }
            user = match(users, "phone", mobile);
        } else {
            user = token == null || loggedOut.contains(token) ? null : match(users, "token", token);
            String old = user == null ? "" : string(user, "password");
            if (user != null && !old.equals(string(params, "originPassword")) && !md5(old).equals(string(params, "originPassword"))) {
                return answer(1004, "原密码错误", null);
            }
        }
        if (user == null) {
            return answer(1005, "用户不存在", null);
        }
        user.addProperty("password", string(params, params.has("newPassword") ? "newPassword" : "password"));
        return ok(null);
    }

    private static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject fields(String name, int value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject page(JsonArray items, JsonObject params) {
        int page = Math.max(1, number(params, "page", number(params, "current", 1)));
        int rows = Math.max(1, number(params, "rows", number(params, "size", 20)));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(items.size(), page * rows); i++) {
            slice.add(items.get(i).deepCopy());
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("total", items.size());
        paging.addProperty("size", rows);
        paging.addProperty("current", page);
        paging.addProperty("pages", (items.size() + rows - 1) / rows);
        paging.add("records", slice);
        paging.add("list", slice.deepCopy());
        return paging;
    }

    private static JsonObject save(JsonArray items, String key, JsonObject values) {
        String field = key == null ? "id" : key.contains("=") ? key.substring(key.indexOf('=') + 1) : key;
        String param = key == null ? "id" : key.contains("=") ? key.substring(0, key.indexOf('=')) : key;
        String id = string(values, param);
        JsonObject item = id.isEmpty() ? null : match(items, field, id);
        if (item == null) {
            item = new JsonObject();
            items.add(item);
            if (id.isEmpty()) {
                id = String.valueOf(items.size() + System.currentTimeMillis() % 100000);
            }
        }
        for (Map.Entry<String, JsonElement> e : values.entrySet()) {
            item.add(e.getKey(), e.getValue().deepCopy());
        }
        item.addProperty(field, id);
        return item.deepCopy();
    }

    /**
     * key "param=field" or "field". With the parameter absent, the first item; with no match, the
     * default item (the one whose field is ""), if any.
     */
    private static JsonObject find(JsonArray items, String key, JsonObject params) {
        if (key == null) {
            return items.size() > 0 ? items.get(0).getAsJsonObject() : null;
        }
        String param = key.contains("=") ? key.substring(0, key.indexOf('=')) : key;
        String field = key.contains("=") ? key.substring(key.indexOf('=') + 1) : key;
        String value = string(params, param);
        if (value.isEmpty()) {
            return items.size() > 0 ? items.get(0).getAsJsonObject() : null;
        }
        JsonObject item = match(items, field, value);
        return item != null ? item : match(items, field, "");
    }

    private static JsonObject match(JsonArray items, String field, String value) {
        for (JsonElement e : items) {
            if (e.isJsonObject() && value.equals(string(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray array(String collection) {
        JsonElement e = state.get(collection);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            state.add(collection, e);
        }
        return e.getAsJsonArray();
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int number(JsonObject o, String name, int dft) {
        try {
            String s = string(o, name);
            return s.isEmpty() ? dft : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return dft;
        }
    }

    private static void readQuery(String raw, JsonObject params) throws UnsupportedEncodingException {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.addProperty(k, v);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private JsonObject ok(JsonElement data) {
        return answer(0, "成功", data);
    }

    private JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("ts", System.currentTimeMillis());
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private void reply(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: [port (default 18080)] [seed file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer server = args.length > 1 ? new BackendServer(args[1]) : new BackendServer();
        port = server.start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/ (seed " + server.seedFile + ")");
    }
}
