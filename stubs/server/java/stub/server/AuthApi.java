package stub.server;

import static stub.server.StandInServer.flag;
import static stub.server.StandInServer.mapOf;
import static stub.server.StandInServer.num;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * Stand-in for the app's sign-in server: authentication methods, login (password, keep me logged in,
 * PIN, fingerprint), session data, logout, reality checks, PIN rules, set PIN and token revert.
 * Users, their balances, flags and reality-check settings come from users.json; methods, PIN rules,
 * token lifetime and PIN attempts from server.json. Sessions live in the pstk cookie (value ending
 * "004"), the aaat cookie carries "di=<device id>&un=<user name>".
 */
@SuppressWarnings("unchecked")
final class AuthApi {
    /** A signed-in session and its clock (started; the point the next reality check counts from). */
    static final class Session {
        final String id;
        final Map<String, Object> user;
        final long started;
        long checkFrom;

        Session(String id, Map<String, Object> user, long now) {
            this.id = id;
            this.user = user;
            this.started = now;
            this.checkFrom = now;
        }
    }

    /** An authentication token: kind "Standard", or "Pin"/"Fingerprint" for an alternative token. */
    private static final class Token {
        final String id;
        final Map<String, Object> user;
        final String deviceId;
        final long expires;
        String kind;

        Token(String id, Map<String, Object> user, String deviceId, String kind, long expires) {
            this.id = id;
            this.user = user;
            this.deviceId = deviceId;
            this.kind = kind;
            this.expires = expires;
        }
    }

    /** The login's AuthenticationMethod values and the method names the methods list uses. */
    private static final Map<String, String> LOGIN_METHODS = Map.of("0", "Standard", "3", "KML", "1", "Pin", "5", "Fingerprint");
    /** The token expiry form the app parses (yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZZZZ on the host: +0000). */
    private static final DateTimeFormatter EXPIRY = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.0000000+0000'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter LAST_LOGIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private final StandInServer server;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Random random = new Random();

    AuthApi(StandInServer server) {
        this.server = server;
    }

    Session session(StandInServer.Received r) {
        String id = r.cookies.containsKey("pstk") ? r.cookies.get("pstk") : r.cookies.get("gstk");
        return id == null ? null : sessions.get(id);
    }

    /** Ends the user's sessions on the server's side (expired, or ended elsewhere); the app still holds its cookie. */
    void endSessions(String username) {
        sessions.values().removeIf(s -> String.valueOf(s.user.get("username")).equalsIgnoreCase(username));
    }

    List<String> loggedInUsers() {
        List<String> names = new ArrayList<>();
        for (Session s : sessions.values()) names.add((String) s.user.get("username"));
        return names;
    }

    /** POST /Authentication/Methods CountryCode=: server.json "authenticationMethods" for that country. */
    StandInServer.Reply methods(StandInServer.Received r) {
        return server.json(mapOf("AuthenticationMethods", allowedMethods(r.form.get("CountryCode"))));
    }

    private List<String> allowedMethods(String country) {
        Map<String, Object> methods = server.config("authenticationMethods");
        Map<String, Object> byCountry = (Map<String, Object>) methods.get("byCountry");
        return (List<String>) (byCountry.containsKey(country) ? byCountry.get(country) : methods.get("default"));
    }

    /**
     * POST /lp/default.aspx: txtUsername/txtPassword (AuthenticationMethod 0, or 3 = keep me logged
     * in), or AuthenticationToken + DeviceID alone (3, re-authentication) or with pin (1 = PIN,
     * 5 = fingerprint). On success: a session (pstk, aaat cookies) and the user's token.
     */
    StandInServer.Reply login(StandInServer.Received r) {
        Map<String, String> f = r.form;
        String method = LOGIN_METHODS.getOrDefault(f.getOrDefault("AuthenticationMethod", "0"), "Standard");
        String device = f.containsKey("DeviceID") ? f.get("DeviceID") : "D" + hex(12);
        Map<String, Object> reply = mapOf("authenticationStatus", "NotAuthenticated");
        Map<String, Object> user;
        Token token = null;
        if (f.containsKey("txtUsername")) {
            user = server.findUser(f.get("txtUsername"));
            if (user == null || !Objects.equals(user.get("password"), f.get("txtPassword"))) return server.json(reply);
        } else {
            token = liveToken(f.get("AuthenticationToken"), device);
            if (token == null) return server.json(reply);
            user = token.user;
        }
        if (!allowedMethods((String) user.get("countryCode")).contains(method)) {
            reply.put("authenticationMethodNotAllowed", true);
            return server.json(reply);
        }
        if (f.containsKey("pin")) {
            Map<String, Object> pins = (Map<String, Object>) user.computeIfAbsent("pins", k -> new LinkedHashMap<>());
            if (!pins.containsKey(method)) {
                reply.put("noPinSet", true);
                return server.json(reply);
            }
            if (!pins.get(method).equals(f.get("pin"))) {
                long failed = num(user, "failedPinAttempts") + 1;
                user.put("failedPinAttempts", failed);
                if (failed >= num(server.map("server"), "maxPinAttempts")) {
                    pins.remove(method);
                    user.put("failedPinAttempts", 0L);
                    reply.put("exceededAttempts", true);
                }
                return server.json(reply);
            }
            user.put("failedPinAttempts", 0L);
        }
        if (token == null) token = newToken(user, device, "Standard");

        boolean furtherAuth = flag(user, "kyc") || flag(user, "secondaryAuth");
        reply.put("authenticationStatus", furtherAuth ? "PartiallyAuthenticated" : "Authenticated");
        String tokenKey = token.kind.equals("Standard") ? "standardAtTkn" : "alternateAtTkn";
        reply.put(tokenKey, token.id);
        reply.put(tokenKey + "Expires", EXPIRY.format(Instant.ofEpochMilli(token.expires)));
        reply.put("deviceId", device);
        reply.put("countryCode", user.get("countryCode"));
        for (String k : new String[]{"kyc", "secondaryAuth", "notificationsActive", "notificationsRequired"}) {
            reply.put(k, flag(user, k));
        }
        if (furtherAuth) reply.put("urlKycSecondaryAuth", server.url() + user.get("kycPath"));

        Session session = new Session(hex(24) + "004", user, server.now());
        sessions.put(session.id, session);
        user.put("previousLogin", user.get("lastLogin"));
        user.put("lastLogin", LAST_LOGIN.format(Instant.ofEpochMilli(server.now())));
        return server.json(reply)
                .header("Set-Cookie", "pstk=" + session.id + "; Path=/")
                .header("Set-Cookie", "aaat=di=" + device + "&un=" + URLEncoder.encode((String) user.get("username"), StandardCharsets.UTF_8)
                        + "; Path=/; Max-Age=31536000");
    }

    /**
     * The join page's form (POST /he/openaccount/ txtUsername, txtPassword): a new user from server.json
     * "newUser", signed in at once (pstk cookie), as the members site does after a registration; null when
     * the name is taken or a field is empty.
     */
    Session register(StandInServer.Received r) {
        String name = r.form.get("txtUsername");
        String password = r.form.get("txtPassword");
        if (name == null || name.isEmpty() || password == null || password.isEmpty() || server.findUser(name) != null) return null;
        Map<String, Object> user = Json.copy(server.<Map<String, Object>>config("newUser"));
        user.putAll(mapOf("username", name, "password", password, "customerId", "C" + hex(6),
                "lastLogin", LAST_LOGIN.format(Instant.ofEpochMilli(server.now()))));
        ((List<Object>) server.data("users")).add(user);
        Session session = new Session(hex(24) + "004", user, server.now());
        sessions.put(session.id, session);
        return session;
    }

    /** GET /Session/Data/: the session user's details (UD), balances (UB) and reality-check state (RC). */
    StandInServer.Reply sessionData(StandInServer.Received r) {
        Session s = session(r);
        if (s == null) return server.json(mapOf("UD", mapOf("A", false)));
        Map<String, Object> u = s.user;
        boolean secondaryAuth = flag(u, "kyc") || flag(u, "secondaryAuth");
        Map<String, Object> ud = mapOf("UN", u.get("username"), "CN", u.get("countryCode"), "A", true, "SA", secondaryAuth);
        if (secondaryAuth) ud.put("SAU", u.get("kycPath"));
        ud.putAll(mapOf("GR", u.get("customerId"), "NA", flag(u, "notificationsActive"), "NR", flag(u, "notificationsRequired"),
                "LL", Objects.toString(u.get("previousLogin"), ""), "CF", "", "TB", "",
                "PA", !Boolean.FALSE.equals(u.get("playAllowed")), "AO", flag(u, "activeOffers")));
        Map<String, Object> ub = new LinkedHashMap<>((Map<String, Object>) u.get("balances"));
        ub.put("CC", u.get("currency"));
        Map<String, Object> reply = mapOf("UD", ud, "UB", ub);
        Map<String, Object> rc = realityCheck(s);
        if (rc != null) reply.put("RC", rc);
        return server.json(reply);
    }

    /** GET /Session/Logout, /Session/RealityCheckLogout, /Session/InactivityLogout: ends the session. */
    StandInServer.Reply logout(StandInServer.Received r) {
        Session s = session(r);
        if (s != null) sessions.remove(s.id);
        return server.json(mapOf("R", true)).header("Set-Cookie", "pstk=; Path=/; Max-Age=0");
    }

    /** POST /Session/RealityCheckContinue: the next check counts from now. */
    StandInServer.Reply realityCheckContinue(StandInServer.Received r) {
        Session s = session(r);
        if (s == null) return unauthenticated();
        s.checkFrom = server.now();
        Map<String, Object> rc = realityCheck(s);
        return server.json(rc == null ? mapOf() : mapOf("RC", rc));
    }

    /**
     * GET /realityCheck/PollSessionState/: T = seconds to the next check (0 when due); -1 once the session
     * has ended, which a check left unanswered longer than the user's logout timeout does.
     */
    StandInServer.Reply pollSessionState(StandInServer.Received r) {
        Session s = session(r);
        Map<String, Object> settings = s == null ? null : (Map<String, Object>) s.user.get("realityCheck");
        if (s == null || num(settings, "interval") <= 0) return server.json(mapOf("T", -1L));
        long sinceCheck = (server.now() - s.checkFrom) / 1000;
        long timeout = num(settings, "logoutTimeout");
        if (timeout > 0 && sinceCheck - num(settings, "interval") > timeout) {
            sessions.remove(s.id);
            return server.json(mapOf("T", -1L));
        }
        return server.json(mapOf("T", Math.max(0, num(settings, "interval") - sinceCheck)));
    }

    /** RC: interval I, logged-in seconds LT, seconds until the check TU, logout timeout LTO; null when off. */
    private Map<String, Object> realityCheck(Session s) {
        Map<String, Object> settings = (Map<String, Object>) s.user.get("realityCheck");
        long interval = num(settings, "interval");
        if (interval <= 0) return null;
        long now = server.now();
        return mapOf("I", interval, "LT", (now - s.started) / 1000,
                "TU", Math.max(0, interval - (now - s.checkFrom) / 1000), "LTO", num(settings, "logoutTimeout"));
    }

    /** POST /Authentication/PinValidationRules: server.json "pinRules", for a live token of the device. */
    StandInServer.Reply pinRules(StandInServer.Received r) {
        if (liveToken(r.form.get("StandardAuthenticationToken"), r.form.get("DeviceID")) == null) return unauthenticated();
        return server.json(server.config("pinRules"));
    }

    /**
     * POST /Authentication/SetPin: checks the PIN against the rules (Status 2 when refused), stores it for
     * the user under the AuthenticationMethod ("Pin" or "Fingerprint") and answers a new alternative token.
     */
    StandInServer.Reply setPin(StandInServer.Received r) {
        Map<String, String> f = r.form;
        Token token = liveToken(f.get("StandardAuthenticationToken"), f.get("DeviceID"));
        if (token == null) return unauthenticated();
        String method = f.get("AuthenticationMethod");
        String pin = f.get("pin");
        if (!pinAllowed(pin)) return server.json(mapOf("Status", 2L, "AuthenticationMethod", method));
        ((Map<String, Object>) token.user.computeIfAbsent("pins", k -> new LinkedHashMap<>())).put(method, pin);
        token.user.put("failedPinAttempts", 0L);
        Token alternative = newToken(token.user, token.deviceId, method);
        return server.json(mapOf("Status", 1L,
                "LoginToken", mapOf("Id", alternative.id, "Expires", EXPIRY.format(Instant.ofEpochMilli(alternative.expires))),
                "AuthenticationMethod", method));
    }

    /** A PIN is refused when it is listed in SpecificInvalidPins or an InvalidPinPatterns regex matches it whole. */
    private boolean pinAllowed(String pin) {
        Map<String, Object> rules = server.config("pinRules");
        if (pin == null || ((List<Object>) rules.get("SpecificInvalidPins")).contains(pin)) return false;
        for (Object regex : ((Map<String, Object>) rules.get("InvalidPinPatterns")).values()) {
            if (pin.matches((String) regex)) return false;
        }
        return true;
    }

    /** POST /Authentication/RevertAuthorisationToken: the token becomes standard again; its PIN is dropped. */
    StandInServer.Reply revertToken(StandInServer.Received r) {
        Token token = liveToken(r.form.get("AuthenticationToken"), r.form.get("DeviceID"));
        if (token == null) return unauthenticated();
        Map<String, Object> pins = (Map<String, Object>) token.user.get("pins");
        if (pins != null) pins.remove(token.kind);
        token.kind = "Standard";
        return server.json(mapOf());
    }

    private Token liveToken(String id, String deviceId) {
        Token t = id == null ? null : tokens.get(id);
        return t != null && t.deviceId.equals(deviceId) && t.expires > server.now() ? t : null;
    }

    private Token newToken(Map<String, Object> user, String deviceId, String kind) {
        long lifetime = num(server.map("server"), "tokenLifetimeDays") * 24 * 3600 * 1000;
        Token t = new Token("T" + hex(32), user, deviceId, kind, server.now() + lifetime);
        tokens.put(t.id, t);
        return t;
    }

    private StandInServer.Reply unauthenticated() {
        return server.json(mapOf("E", mapOf("C", 2L, "D", "Your session has expired. Please log in again.")));
    }

    private String hex(int length) {
        StringBuilder b = new StringBuilder();
        while (b.length() < length) b.append(Integer.toHexString(random.nextInt(16)));
        return b.toString();
    }
}
