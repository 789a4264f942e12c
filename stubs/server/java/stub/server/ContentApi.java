package stub.server;

import static stub.server.StandInServer.mapOf;
import static stub.server.StandInServer.num;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server: country check, games page and home page content (with
 * their hash, or the upgrade error for an older app), jackpots, bingo schedule, opt-in and the offer look-up.
 * Data: server.json ("countries", "upgrade"), games.json, gamespage.json, homepage.json, jackpots.json, bingo.json, offers.json.
 */
@SuppressWarnings("unchecked")
final class ContentApi {
    private final StandInServer server;

    ContentApi(StandInServer server) {
        this.server = server;
    }

    /** GET /Country/Allowed?iso2Code=XX: R = XX is one of the listed countries; PD = this server. */
    StandInServer.Reply countryAllowed(StandInServer.Received r) {
        String cc = r.query.get("iso2Code");
        boolean allowed = false;
        for (String c : (List<String>) server.config("countries")) allowed |= c.equalsIgnoreCase(cc);
        return server.json(mapOf("R", allowed, "PD", server.performantDomain()));
    }

    /** GET /GamesPage/Content?...&Hash=h: gamespage.json with the games of games.json filled in. */
    StandInServer.Reply gamesPage(StandInServer.Received r) {
        if (tooOld(r.query.get("version"))) return upgrade();
        Map<String, Object> body = Json.copy(server.map("gamespage"));
        fillGames((Map<String, Object>) body.get("GP"));
        return hashed(body, r.query.get("Hash"));
    }

    /** GET /HomePage/Content?...&Hash=h: homepage.json with the games of games.json filled in. */
    StandInServer.Reply homePage(StandInServer.Received r) {
        if (tooOld(r.query.get("version"))) return upgrade();
        Map<String, Object> body = Json.copy(server.map("homepage"));
        fillGames((Map<String, Object>) body.get("HP"));
        return hashed(body, r.query.get("Hash"));
    }

    /** Whether the app's version is lower than server.json "upgrade" "acceptsFrom", dotted numbers compared part by part. */
    private boolean tooOld(String version) {
        String[] sent = String.valueOf(version).split("\\.");
        String[] accepted = String.valueOf(((Map<String, Object>) server.config("upgrade")).get("acceptsFrom")).split("\\.");
        try {
            for (int i = 0; i < Math.max(sent.length, accepted.length); i++) {
                long a = i < sent.length ? Long.parseLong(sent[i]) : 0;
                long b = i < accepted.length ? Long.parseLong(accepted[i]) : 0;
                if (a != b) return a < b;
            }
        } catch (NumberFormatException notAVersion) {
            // no version to compare: the content
        }
        return false;
    }

    /** The upgrade error (code 6) of server.json "upgrade". */
    private StandInServer.Reply upgrade() {
        Map<String, Object> error = Json.copy(server.config("upgrade"));
        error.remove("acceptsFrom");
        return server.json(mapOf("E", error));
    }

    /** H is a hash of the content as sent; a request already holding it gets only {"H"} (unchanged). */
    private StandInServer.Reply hashed(Map<String, Object> body, String sentHash) {
        String h = sha256(Json.write(body, server::fill)).substring(0, 16);
        if (h.equals(sentHash)) return server.json(mapOf("H", h));
        Map<String, Object> out = mapOf("H", h);
        out.putAll(body);
        return server.json(out);
    }

    /** A category's "G" may list game ids; each becomes that game's entry from games.json (an id it lacks drops out). */
    private void fillGames(Map<String, Object> page) {
        for (Object c : (List<Object>) page.get("CT")) {
            List<Object> games = (List<Object>) ((Map<String, Object>) c).get("G");
            for (int i = games.size() - 1; i >= 0; i--) {
                if (!(games.get(i) instanceof Number)) continue;
                Map<String, Object> game = game(((Number) games.get(i)).longValue());
                if (game == null) games.remove(i);
                else games.set(i, Json.copy(game));
            }
        }
    }

    Map<String, Object> game(long id) {
        for (Object g : (List<Object>) server.data("games")) {
            if (num((Map<String, Object>) g, "ID") == id) return (Map<String, Object>) g;
        }
        return null;
    }

    /** GET /Jackpots/Poll/?currencyCode=: the amounts of jackpots.json, grown since the server started. */
    StandInServer.Reply jackpots() {
        Map<String, Object> data = server.map("jackpots");
        double growth = ((Number) data.getOrDefault("GrowthPerSecond", 0)).doubleValue() * server.elapsedSeconds();
        Map<String, Object> amounts = new LinkedHashMap<>();
        ((Map<String, Object>) data.get("Amounts")).forEach((id, amount) ->
                amounts.put(id, Math.round((((Number) amount).doubleValue() + growth) * 100) / 100.0));
        return server.json(mapOf("Success", true, "Amounts", amounts));
    }

    /**
     * GET /Bingo/BingoSchedule/Poll: the rooms of bingo.json, each with Strt = seconds until its start
     * ("StartsIn" seconds after the server started, then every "Every" seconds); started rooms drop out.
     */
    StandInServer.Reply bingoSchedule() {
        long elapsed = server.elapsedSeconds();
        List<Map<String, Object>> schedule = new ArrayList<>();
        for (Object o : (List<Object>) server.map("bingo").get("rooms")) {
            Map<String, Object> room = Json.copy((Map<String, Object>) o);
            long startsIn = num(room, "StartsIn") - elapsed;
            long every = num(room, "Every");
            if (startsIn <= 0 && every > 0) startsIn = every - Math.floorMod(-startsIn, every);
            if (startsIn <= 0) continue;
            room.remove("StartsIn");
            room.remove("Every");
            room.put("Strt", startsIn);
            schedule.add(room);
        }
        schedule.sort(Comparator.comparingLong(room -> num(room, "Strt")));
        return server.json(mapOf("Schedule", schedule));
    }

    /**
     * POST /Optin/Optin offerId=: from the session's user and offers.json "optin" (ids compared ignoring case, as the
     * promotions page's links reach it lower-cased); a second opt-in is refused.
     */
    StandInServer.Reply optIn(StandInServer.Received r) {
        String offerId = r.form.get("offerId");
        AuthApi.Session session = server.auth.session(r);
        Map<String, Object> offers = (Map<String, Object>) server.map("offers").get("optin");
        for (String id : offers.keySet()) if (id.equalsIgnoreCase(offerId)) offerId = id;
        Map<String, Object> offer = (Map<String, Object>) offers.get(offerId);
        String status;
        if (session == null) {
            status = "UserIsNotCurrentlyLoggedIn";
        } else if (offer == null || !StandInServer.flag(offer, "available")) {
            status = "OfferIsNotAvailable";
        } else {
            List<Object> optedIn = (List<Object>) session.user.computeIfAbsent("optedIn", k -> new ArrayList<>());
            if (optedIn.contains(offerId)) {
                status = "UserHasTriedToOptInButWasAlreadyOptedInToThisOffer";
            } else {
                optedIn.add(offerId);
                status = "UserHasJustSuccessfullyOptedIn";
            }
        }
        return server.json(mapOf("Status", status));
    }

    /** GET /mem/mars/{offerId}: the app and web links of offers.json "mars" (case kept); unknown: 404. */
    StandInServer.Reply mars(String offerId) {
        Object links = ((Map<String, Object>) server.map("offers").get("mars")).get(offerId);
        return links == null ? server.pages.notFound() : server.json(links);
    }

    /** The name the content gives a game, bingo room (Id) or lobby (home page button), or null. */
    String gameName(long id) {
        Map<String, Object> game = game(id);
        if (game != null) return (String) game.get("GN");
        for (Object o : (List<Object>) server.map("bingo").get("rooms")) {
            Map<String, Object> room = (Map<String, Object>) o;
            if (num(room, "Id") == id) return (String) room.get("Rnm");
        }
        Map<String, Object> cta = (Map<String, Object>) ((Map<String, Object>) server.map("homepage").get("HP")).get("CTA");
        return cta != null && String.valueOf(id).equals(cta.get("ID")) ? (String) cta.get("TX") : null;
    }

    /** Whether a requested path is an image the content names: its "IL" followed by a path in the content. */
    boolean namesImage(String path) {
        String il = server.fill((String) server.map("gamespage").get("IL")).replace(server.url(), "");
        return path.startsWith(il + "/") && mentions(List.of(server.data("games"), server.data("gamespage"), server.data("homepage")),
                path.substring(il.length()));
    }

    private static boolean mentions(Object data, String text) {
        if (data instanceof Map) data = ((Map<String, Object>) data).values();
        if (!(data instanceof Collection)) return text.equals(data);
        for (Object o : (Collection<Object>) data) if (mentions(o, text)) return true;
        return false;
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
