package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's servers, used by the tests and by the start (the app hosted by Robolectric):
 * the content server (country check, games and home page content, jackpots, bingo schedule, opt-in,
 * offer look-up, log posts), the sign-in server (methods, login, session data, logout, PIN rules,
 * set PIN, token revert, reality checks) and the web pages and images they serve. One small HTTP
 * server on 127.0.0.1 on a free port (JDK com.sun.net.httpserver), started in-process.
 *
 * Its content comes from the JSON files in stubs/server/data; what depends on the request (content
 * hashes, credentials, sessions and cookies, countdowns, opt-ins) is computed here. In data strings
 * "{base}" stands for {@link #url()} and "{pd}" for {@link #performantDomain()}. The app reaches it with
 * its base URLs set to "http://" and the performant domain "127.0.0.1:<port>" (the "PD" it answers).
 */
public final class StandInServer {
    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    private final HttpServer http;
    private final Map<String, Object> data = new LinkedHashMap<>();
    private final List<Received> received = new ArrayList<>();
    private final long startMillis = System.currentTimeMillis();
    private long clockOffsetMillis;
    final ContentApi content = new ContentApi(this);
    final AuthApi auth = new AuthApi(this);
    final Pages pages = new Pages(this);

    /** Starts a server on the data in stubs/server/data (or the system property "stub.server.data"). */
    public static StandInServer start() {
        return start(Paths.get(System.getProperty("stub.server.data", DEFAULT_DATA_DIR)));
    }

    public static StandInServer start(Path dataDir) {
        try {
            return new StandInServer(dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInServer(Path dataDir) throws IOException {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path f : files) {
                String name = f.getFileName().toString().replaceFirst("\\.json$", "");
                data.put(name, Json.parse(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>", without a trailing slash. */
    public String url() {
        return "http://" + performantDomain();
    }

    /** "127.0.0.1:<port>": the performant domain the country check answers as "PD". */
    public String performantDomain() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- conditions a test sets ----------------------------------------------------------------

    /** The country check answers R:true for the countries listed in server.json "countries". */
    public synchronized void allowCountry(String iso2) {
        countries().add(iso2.toUpperCase(Locale.US));
    }

    public synchronized void denyCountry(String iso2) {
        countries().removeIf(c -> c.equalsIgnoreCase(iso2));
    }

    /** The next request to {@code path} (e.g. "/GamesPage/Content") gets the error envelope E {C, D}. */
    public synchronized void failNext(String path, int code, String description) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("C", (long) code);
        error.put("D", description);
        planError(path, error, 1);
    }

    /** The next {@code times} requests to {@code path} get the HTTP status (e.g. 500) and no JSON. */
    public synchronized void failNextWithStatus(String path, int status, int times) {
        planError(path, mapOf("Status", (long) status), times);
    }

    /**
     * Content requests whose app version is lower than {@code version} get the upgrade error (code 6) of server.json
     * "upgrade", whose "acceptsFrom" this sets; returns the version accepted before.
     */
    public synchronized String acceptVersionsFrom(String version) {
        return (String) this.<Map<String, Object>>config("upgrade").put("acceptsFrom", version);
    }

    /**
     * Adds an entry to server.json "errors": path -> {"C","D"[,"A"]} (an error envelope) or {"Status"}
     * (an HTTP status); "Times" counts how many requests it answers (absent = every request).
     */
    public synchronized void planError(String path, Map<String, Object> entry, int times) {
        entry.put("Times", (long) times);
        errors().put(path, entry);
    }

    public synchronized void clearErrors() {
        errors().clear();
    }

    /**
     * The record of a user in users.json, live: a test may change it (e.g. "kyc", "secondaryAuth",
     * "notificationsActive", "notificationsRequired", "balances", "realityCheck") and reads the server's
     * own per-user state from it ("pins", "optedIn", "failedPinAttempts", "lastLogin").
     */
    public synchronized Map<String, Object> user(String username) {
        return findUser(username);
    }

    /** The parsed content of data file {@code name}.json, live (changing it changes the answers). */
    public synchronized Object data(String name) {
        return data.get(name);
    }

    /** The user's sessions end on the server's side, as when they expire; the app finds out on its next request. */
    public synchronized void endSessions(String username) {
        auth.endSessions(username);
    }

    /** Moves the server's clock (sessions, reality checks, bingo countdowns, jackpots) forward. */
    public synchronized void advanceClock(long seconds) {
        clockOffsetMillis += seconds * 1000;
    }

    // ---- what a test reads back ----------------------------------------------------------------

    public synchronized List<Received> requests() {
        return new ArrayList<>(received);
    }

    /** The requests received on {@code path}, compared as the server routes (case and trailing "/" ignored). */
    public synchronized List<Received> requests(String path) {
        List<Received> out = new ArrayList<>();
        for (Received r : received) if (r.key.equals(key(path))) out.add(r);
        return out;
    }

    /** The posts received on /Log/<Severity> (and /AppLog/<Severity>), oldest first. */
    public synchronized List<Received> logPosts() {
        List<Received> out = new ArrayList<>();
        for (Received r : received) if (r.key.startsWith("/log/") || r.key.startsWith("/applog/")) out.add(r);
        return out;
    }

    /** The user names of the sessions now open. */
    public synchronized List<String> loggedInUsers() {
        return auth.loggedInUsers();
    }

    /** One request as received: method, path, decoded query and form parameters, cookies, raw body. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, String> cookies = new LinkedHashMap<>();
        public final String body;
        final String key;

        Received(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            key = key(path);
            query = params(ex.getRequestURI().getRawQuery());
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            form = params(body);
            for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
                for (String pair : header.split(";")) {
                    String[] kv = pair.trim().split("=", 2);
                    if (kv.length == 2) cookies.put(kv[0], kv[1]);
                }
            }
        }

        /** For a log post: the severity named by the path (e.g. "Error"). */
        public String severity() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + (form.isEmpty() ? "" : " " + form);
        }

        private static Map<String, String> params(String raw) {
            Map<String, String> out = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) return out;
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                out.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
            return out;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                return s;
            }
        }
    }

    // ---- serving -------------------------------------------------------------------------------

    /** An answer: status, content type, body, extra headers (Set-Cookie, Location). */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final List<String[]> headers = new ArrayList<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Received r = new Received(ex);
            synchronized (this) {
                received.add(r);
                reply = route(r);
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        ex.getResponseHeaders().add("Content-Type", reply.type);
        for (String[] h : reply.headers) ex.getResponseHeaders().add(h[0], h[1]);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Received r) {
        Reply planned = plannedError(r.key);
        if (planned != null) return planned;
        switch (r.key) {
            case "/country/allowed": return content.countryAllowed(r);
            case "/gamespage/content": return content.gamesPage(r);
            case "/homepage/content": return content.homePage(r);
            case "/jackpots/poll": return content.jackpots();
            case "/bingo/bingoschedule/poll": return content.bingoSchedule();
            case "/optin/optin": return content.optIn(r);
            case "/authentication/methods": return auth.methods(r);
            case "/lp/default.aspx": return auth.login(r);
            case "/session/data": return auth.sessionData(r);
            case "/session/logout":
            case "/session/realitychecklogout":
            case "/session/inactivitylogout": return auth.logout(r);
            case "/session/realitycheckcontinue": return auth.realityCheckContinue(r);
            case "/realitycheck/pollsessionstate": return auth.pollSessionState(r);
            case "/authentication/pinvalidationrules": return auth.pinRules(r);
            case "/authentication/setpin": return auth.setPin(r);
            case "/authentication/revertauthorisationtoken": return auth.revertToken(r);
            default: break;
        }
        if (r.key.startsWith("/log/") || r.key.startsWith("/applog/")) return new Reply(200, "text/plain", "");
        if (r.key.startsWith("/mem/mars/")) return content.mars(r.path.substring("/mem/mars/".length()));
        return pages.serve(r);
    }

    @SuppressWarnings("unchecked")
    private Reply plannedError(String key) {
        String planned = null;
        for (String k : errors().keySet()) if (key(k).equals(key)) planned = k;
        if (planned == null) return null;
        Map<String, Object> entry = (Map<String, Object>) errors().get(planned);
        Map<String, Object> error = Json.copy(entry);
        Object times = error.remove("Times");
        if (times != null) {
            long left = ((Number) times).longValue() - 1;
            if (left <= 0) errors().remove(planned);
            else entry.put("Times", left);
        }
        Object status = error.remove("Status");
        if (status != null) return new Reply(((Number) status).intValue(), "text/plain", "stand-in error");
        return json(mapOf("E", error));
    }

    // ---- helpers shared by the areas -----------------------------------------------------------

    /** Routing key: the path in lower case, without a trailing "/". */
    static String key(String path) {
        String k = path.toLowerCase(Locale.US);
        return k.length() > 1 && k.endsWith("/") ? k.substring(0, k.length() - 1) : k;
    }

    long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    /** Seconds on the server's clock since it started. */
    long elapsedSeconds() {
        return (now() - startMillis) / 1000;
    }

    String fill(String s) {
        return s.replace("{base}", url()).replace("{pd}", performantDomain());
    }

    Reply json(Object body) {
        return new Reply(200, "application/json; charset=utf-8", Json.write(body, this::fill));
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> map(String file) {
        return (Map<String, Object>) data.get(file);
    }

    @SuppressWarnings("unchecked")
    <T> T config(String name) {
        return (T) map("server").get(name);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> findUser(String username) {
        for (Object o : (List<Object>) data.get("users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            if (String.valueOf(u.get("username")).equalsIgnoreCase(username)) return u;
        }
        return null;
    }

    private List<String> countries() {
        return config("countries");
    }

    private Map<String, Object> errors() {
        Map<String, Object> errors = config("errors");
        if (errors == null) map("server").put("errors", errors = new LinkedHashMap<>());
        return errors;
    }

    static Map<String, Object> mapOf(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static boolean flag(Map<String, Object> m, String key) {
        return Boolean.TRUE.equals(m.get(key));
    }

    static long num(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }
}
