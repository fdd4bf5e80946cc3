// Stand-in for the game's own account server (that server is not rebuilt): it is not that server
// and holds none of its code. It keeps accounts in memory and answers the SDK's report classes
// (com.sydanix.report) from them, on 127.0.0.1 ports 16668 (accounts, 5xx), 16888 (codes, 7xx)
// and 17888 (role reports, 6xx). Each reply is JSON whose "error" is "00" on success, else a short
// sentence that the player can read, one for each kind of refusal below.
package gameserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class GameServer {
    public static final String OK = "00";
    // A refusal is a sentence for the player: the SDK shows "error" itself as the alert's message.
    // body no JSON object, a field missing or malformed
    public static final String BAD_REQUEST = "The request could not be read. Please try again.";
    public static final String UNKNOWN_PATH = "This service is not available."; // no such code on this port
    public static final String NO_ACCOUNT = "No such account was found."; // or guest id no longer a guest
    public static final String WRONG_PASSWORD = "The password is wrong.";
    // account exists / id bound to another account
    public static final String TAKEN = "That name or id is already in use by another account.";
    // loginid + token are not those of a login
    public static final String BAD_SESSION = "Your login is no longer valid. Please log in again.";

    private static final Set<String> CODES = Set.of(
            "507", "508", "510", "511", "513", "514", "515", "516", "517", "518", "519", "520", "521",
            "522", "523", "524", "525", "527", "530", "535", "536", "605", "606", "607", "701", "702",
            "706", "707");
    private static final String[] ROLE_FIELDS = {"realname", "birthdayyear", "birthdaymonth",
            "birthdayday", "gender", "countrycode", "mobilephone", "email", "address"};

    private static final class Account {
        final String loginid;
        boolean guest;
        String passwordMd5 = "";
        String countrycode = "";
        String mobilephone = "";
        String email = "";
        final Map<String, String> roleInfo = new HashMap<>();
        int[] badges = new int[2];   // dataredpoint, qaredpoint
        int[] actions = {0};         // actionredpoint, a count for each action
        int[] gifts = {0};           // allgiftdata, a count for each gift

        Account(String loginid) {
            this.loginid = loginid;
        }
    }

    private final List<HttpServer> servers = new ArrayList<>();
    // Keys "id:<loginid>", "device:<equipment ids>", "name:", "phone:", "email:", "fb:", "gp:",
    // "naver:" followed by the value; several keys lead to one account once it is bound.
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();   // loginid -> token of its last login
    private final Map<String, String> codes = new HashMap<>();    // name/phone/e-mail -> last code
    private final Map<String, List<JsonObject>> reports = new HashMap<>();
    private final Random random = new Random();
    private int nextLoginid = 100001;

    private GameServer() {
    }

    /** Binds 127.0.0.1:16668, 16888 and 17888 and starts answering. */
    public static GameServer start() {
        GameServer gs = new GameServer();
        try {
            gs.listen(16668, '5');
            gs.listen(16888, '7');
            gs.listen(17888, '6');
        } catch (IOException e) {
            gs.stop();
            throw new UncheckedIOException(e);
        }
        return gs;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** The reports 605/606/607 received for this loginid, oldest first; each body has "code" added. */
    public synchronized List<JsonObject> reports(String loginid) {
        return new ArrayList<>(reports.getOrDefault(loginid, List.of()));
    }

    /** The last verify/check code issued (701/702/706/707) for this name, phone number or e-mail. */
    public synchronized String codeFor(String account) {
        return codes.get(account);
    }

    /** Sets role info fields (RoleInfoResponse's JSON names) that 523 returns for this account. */
    public synchronized void setRoleInfo(String loginid, Map<String, String> fields) {
        Account a = accounts.get("id:" + loginid);
        if (a == null || !List.of(ROLE_FIELDS).containsAll(fields.keySet())) {
            throw new IllegalArgumentException("no account " + loginid + " or unknown field in " + fields);
        }
        a.roleInfo.putAll(fields);
    }

    /** Sets the badge counts that this account's logins return (all 0 unless set). */
    public synchronized void setBadges(String loginid, int dataRedPoint, int qaRedPoint, int[] actions, int[] gifts) {
        Account a = accounts.get("id:" + loginid);
        a.badges = new int[] {dataRedPoint, qaRedPoint};
        a.actions = actions;
        a.gifts = gifts;
    }

    private void listen(int port, char series) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(exchange, series));
        server.start();
        servers.add(server);
    }

    private void serve(HttpExchange exchange, char series) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String code = exchange.getRequestURI().getPath().substring(1);
            boolean known = CODES.contains(code) && code.charAt(0) == series;
            byte[] reply = (known ? answer(code, body) : error(UNKNOWN_PATH)).toString()
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        } finally {
            exchange.close();
        }
    }

    private synchronized JsonObject answer(String code, String body) {
        try {
            JsonElement parsed = JsonParser.parseString(body);
            if (!parsed.isJsonObject()) {
                return error(BAD_REQUEST);
            }
            return dispatch(code, parsed.getAsJsonObject());
        } catch (RuntimeException e) {
            System.out.println("GameServer: bad request /" + code + ": " + e);
            return error(BAD_REQUEST);
        }
    }

    private JsonObject dispatch(String code, JsonObject q) {
        switch (code) {
            case "517": return deviceQuery(q);
            case "518": return guestLogin(q);
            case "508": return register("name:" + str(q, "name"), q, null);
            case "513": return register("phone:" + str(q, "mobilephone"), q, null);
            case "515": return register("email:" + str(q, "email"), q, null);
            case "510": return lookup("name:" + str(q, "name"));
            case "514": return lookup("phone:" + str(q, "mobilephone"));
            case "516": return lookup("email:" + str(q, "email"));
            case "507": return login("name:" + str(q, "name"), q);
            case "519": return login("phone:" + str(q, "mobilephone"), q);
            case "520": return login("email:" + str(q, "email"), q);
            case "511": return changePassword(q);
            case "525": return socialLogin("gp:", str(q, "gpid"), q);
            case "530": return socialLogin("naver:", str(q, "naverid"), q);
            case "535": return socialLogin("fb:", str(q, "fbcompanyid"), q);
            case "521": return bindExisting(q);
            case "522": return bindNew(q);
            case "527": return q.has("gpid") ? bindSocial("gp:", str(q, "gpid"), q)
                    : bindSocial("naver:", str(q, "naverid"), q);
            case "536": return bindSocial("fb:", str(q, "fbcompanyid"), q);
            case "523": return tokenCheck(q);
            case "524": return error(session(q, true) == null ? BAD_SESSION : OK);
            case "605": case "606": case "607": return roleReport(code, q);
            default: return issueCode(code, q);   // 701, 702, 706, 707
        }
    }

    // 517: one guest id per device, made on the device's first query (and again once it is bound).
    private JsonObject deviceQuery(JsonObject q) {
        String key = "device:" + str(q, "equipmentid1") + "|" + str(q, "equipmentid2") + "|"
                + str(q, "equipmentid3");
        Account a = accounts.get(key);
        if (a == null) {
            a = newAccount();
            a.guest = true;
            accounts.put(key, a);
        }
        return withLoginid(error(OK), a);
    }

    private JsonObject guestLogin(JsonObject q) {
        String id = str(q, "loginid");
        Account a = accounts.get("id:" + id);
        if (a == null || !a.guest) {
            return error(NO_ACCOUNT);
        }
        if (id.length() < 5 || !md5(id.substring(0, 5)).equals(str(q, "password"))) {
            return error(WRONG_PASSWORD);
        }
        return loggedIn(a);
    }

    // 508/513/515 make a new account (a == null); 522 gives the session's account this identity.
    private JsonObject register(String key, JsonObject q, Account a) {
        if (key.endsWith(":") || str(q, "password").isEmpty()) {
            return error(BAD_REQUEST);
        }
        if (accounts.containsKey(key)) {
            return error(TAKEN);
        }
        if (a == null) {
            a = newAccount();
        } else {
            unguest(a);
        }
        accounts.put(key, a);
        a.passwordMd5 = md5(str(q, "password"));   // register sends the plain text
        if (key.startsWith("phone:")) {
            a.countrycode = str(q, "countrycode");
            a.mobilephone = str(q, "mobilephone");
        } else if (key.startsWith("email:")) {
            a.email = str(q, "email");
        }
        return withLoginid(error(OK), a);
    }

    private JsonObject lookup(String key) {
        JsonObject r = error(OK);
        r.addProperty("result", accounts.containsKey(key) ? 1 : 0);
        return r;
    }

    private JsonObject login(String key, JsonObject q) {
        Account a = accounts.get(key);
        if (a == null) {
            return error(NO_ACCOUNT);
        }
        return a.passwordMd5.equals(str(q, "password")) ? loggedIn(a) : error(WRONG_PASSWORD);
    }

    private JsonObject changePassword(JsonObject q) {
        Account a = accounts.get(typedKey(q));
        if (a == null) {
            return error(NO_ACCOUNT);
        }
        if (!a.passwordMd5.equals(str(q, "password"))) {
            return error(WRONG_PASSWORD);
        }
        if (str(q, "newpassword").isEmpty()) {
            return error(BAD_REQUEST);
        }
        a.passwordMd5 = md5(str(q, "newpassword"));
        return error(OK);
    }

    // Facebook, Google, Naver: the account is made on the id's first login.
    private JsonObject socialLogin(String kind, String id, JsonObject q) {
        if (!socialPassword(id).equals(str(q, "password"))) {
            return error(WRONG_PASSWORD);
        }
        Account a = accounts.get(kind + id);
        if (a == null) {
            a = newAccount();
            accounts.put(kind + id, a);
        }
        return loggedIn(a);
    }

    // 521: the session's account is linked to an existing account: every key that led to the one
    // (its loginid included) leads to the other from now on.
    private JsonObject bindExisting(JsonObject q) {
        Account from = session(q, false);
        if (from == null) {
            return error(BAD_SESSION);
        }
        Account to = accounts.get(typedKey(q));
        if (to == null) {
            return error(NO_ACCOUNT);
        }
        if (!to.passwordMd5.equals(str(q, "password"))) {
            return error(WRONG_PASSWORD);
        }
        unguest(from);
        accounts.replaceAll((key, a) -> a == from ? to : a);
        return error(OK);
    }

    private JsonObject bindNew(JsonObject q) {
        Account a = session(q, false);
        return a == null ? error(BAD_SESSION) : register(typedKey(q), q, a);
    }

    private JsonObject bindSocial(String kind, String id, JsonObject q) {
        Account a = session(q, false);
        if (a == null) {
            return error(BAD_SESSION);
        }
        if (!socialPassword(id).equals(str(q, "password"))) {
            return error(WRONG_PASSWORD);
        }
        Account owner = accounts.get(kind + id);
        if (owner != null && owner != a) {
            return error(TAKEN);
        }
        unguest(a);
        accounts.put(kind + id, a);
        return error(OK);
    }

    // 523: role info, the phone/e-mail the account registered with unless a test set others.
    private JsonObject tokenCheck(JsonObject q) {
        Account a = session(q, false);
        if (a == null) {
            return error(BAD_SESSION);
        }
        JsonObject r = error(OK);
        for (String field : ROLE_FIELDS) {
            r.addProperty(field, "");
        }
        r.addProperty("countrycode", a.countrycode);
        r.addProperty("mobilephone", a.mobilephone);
        r.addProperty("email", a.email);
        a.roleInfo.forEach(r::addProperty);
        return r;
    }

    private JsonObject roleReport(String code, JsonObject q) {
        JsonObject kept = q.deepCopy();
        kept.addProperty("code", code);
        reports.computeIfAbsent(str(q, "loginid"), id -> new ArrayList<>()).add(kept);
        System.out.println("GameServer: report " + code + " " + q);
        return error(session(q, false) == null ? BAD_SESSION : OK);
    }

    // 701/702 find password (type 1 name, 2 phone, 3 e-mail), 706 phone and 707 e-mail check code.
    private JsonObject issueCode(String code, JsonObject q) {
        String key = code.equals("706") ? "phone:" + str(q, "mobilephone")
                : code.equals("707") ? "email:" + str(q, "email") : typedKey(q);
        if (!accounts.containsKey(key)) {
            return error(NO_ACCOUNT);
        }
        String issued = String.format("%06d", random.nextInt(1_000_000));
        codes.put(key.substring(key.indexOf(':') + 1), issued);
        System.out.println("GameServer: code " + code + " for " + key + ": " + issued);
        return error(OK);
    }

    private Account newAccount() {
        Account a = new Account(String.valueOf(nextLoginid++));
        accounts.put("id:" + a.loginid, a);
        return a;
    }

    /** A bound guest id stops being a guest id; its device gets a new one on its next query. */
    private void unguest(Account a) {
        a.guest = false;
        accounts.entrySet().removeIf(e -> e.getKey().startsWith("device:") && e.getValue() == a);
    }

    /** The account of the last login that issued this loginid and token (524 adds a suffix). */
    private Account session(JsonObject q, boolean suffixAllowed) {
        String issued = tokens.get(str(q, "loginid"));
        String token = str(q, "token");
        boolean valid = issued != null && (suffixAllowed ? token.startsWith(issued) : token.equals(issued));
        return valid ? accounts.get("id:" + str(q, "loginid")) : null;
    }

    // A login's reply, UserDataResponse: a new session token; the badge counts (0 unless set).
    private JsonObject loggedIn(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(a.loginid, token);
        JsonObject r = withLoginid(error(OK), a);
        r.addProperty("token", token);
        r.addProperty("dataredpoint", a.badges[0]);
        r.addProperty("qaredpoint", a.badges[1]);
        r.add("actionredpoint", JsonParser.parseString(Arrays.toString(a.actions)));
        r.add("allgiftdata", JsonParser.parseString(Arrays.toString(a.gifts)));
        r.add("vip", JsonParser.parseString("[0]"));
        return r;
    }

    /** Key of a request whose "type" is 1 (name), 2 (mobile phone) or 3 (e-mail). */
    private static String typedKey(JsonObject q) {
        switch (str(q, "type")) {
            case "1": return "name:" + str(q, "name");
            case "2": return "phone:" + str(q, "mobilephone");
            case "3": return "email:" + str(q, "email");
            default: throw new IllegalArgumentException("type " + str(q, "type"));
        }
    }

    /** MD5 of the id's first 8 characters, or first 4 when it is shorter. */
    private static String socialPassword(String id) {
        if (id.length() < 4) {
            throw new IllegalArgumentException("id too short: " + id);
        }
        return md5(id.substring(0, id.length() >= 8 ? 8 : 4));
    }

    private static String str(JsonObject q, String name) {
        JsonElement e = q.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject error(String code) {
        JsonObject r = new JsonObject();
        r.addProperty("error", code);
        return r;
    }

    private static JsonObject withLoginid(JsonObject r, Account a) {
        r.addProperty("loginid", a.loginid);
        return r;
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return HexFormat.of().formatHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
